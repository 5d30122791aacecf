// Stand-in for the outside Mobclix SDK's listener (com.mobclix.android.sdk), which cannot be had
// here. b() = failed to receive an ad.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void a();
	void b();
	boolean c();
	void d();
	void e();
	String f();
	String g();
}

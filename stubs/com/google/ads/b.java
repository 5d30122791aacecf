// Stand-in for the outside AdMob SDK's ad listener (com.google.ads.b), which cannot be had here.
// b() = failed to receive an ad.
package com.google.ads;

public interface b {
	void a();
	void b();
	void c();
	void d();
	void e();
}

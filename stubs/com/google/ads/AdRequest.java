// Stand-in for the outside AdMob SDK's AdRequest (com.google.ads), which cannot be had here.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String deviceId) {
	}
}

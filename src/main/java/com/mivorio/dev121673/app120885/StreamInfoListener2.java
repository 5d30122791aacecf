package com.mivorio.dev121673.app120885;

/**
 * Receives a stream-info result on the UI thread. The result may be null or StreamInfo.empty().
 */
interface StreamInfoListener2 {

	void onStreamInfo(StreamInfo info);
}

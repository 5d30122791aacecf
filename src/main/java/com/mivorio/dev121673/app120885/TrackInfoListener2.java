package com.mivorio.dev121673.app120885;

/**
 * Receives a track-info result on the UI thread. The result may be null or TrackInfo.empty().
 */
interface TrackInfoListener2 {

	void onTrackInfo(TrackInfo info);
}

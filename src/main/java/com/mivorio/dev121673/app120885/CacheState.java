package com.mivorio.dev121673.app120885;

/**
 * State of one cache entry. The STATUS extra of the STATUS_CHANGE broadcast carries its name().
 */
public enum CacheState {
	NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}

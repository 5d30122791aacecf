package com.mivorio.dev121673.app120885;

/**
 * Repeat setting of a playlist; stored by name under "REPEAT_MODE".
 */
enum RepeatMode {
	OFF,
	ONE_TRACK,
	ALL_TRACKS
}

package com.mivorio.dev121673.app120885;

/**
 * How a playlist was loaded; stored with the playlist.
 */
enum PlaylistLoadMode {
	AUTOMATIC
}

package com.mivorio.dev121673.app120885;

/**
 * Order in which a playlist is played; stored by name under "PLAYLIST_MODE".
 */
enum PlaylistMode {
	SEQUENTIAL,
	SHUFFLE
}

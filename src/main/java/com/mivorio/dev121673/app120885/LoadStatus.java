package com.mivorio.dev121673.app120885;

/**
 * Outcome of a PlaylistLoader run, sent by name as its STATUS extra.
 */
enum LoadStatus {
	LOADING,
	FRESH,
	STALE,
	NOT_FOUND,
	ERROR
}

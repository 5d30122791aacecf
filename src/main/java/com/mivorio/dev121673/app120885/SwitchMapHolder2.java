package com.mivorio.dev121673.app120885;

/**
 * Maps enum ordinals to 1-based case numbers for switches over PlaylistMode, PlayerState and
 * RepeatMode. The arrays are sized from values(), so any constant without an entry maps to 0 and
 * matches no case.
 */
final class SwitchMapHolder2 {
	static final int[] playOrderMap = new int[PlaylistMode.values().length];
	static final int[] fieldMap;
	static final int[] repeatModeMap;
	static {
		// Each entry has its own try block, so a missing constant leaves only its own slot at 0.
		try {
			playOrderMap[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			playOrderMap[PlaylistMode.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		fieldMap = new int[PlayerState.values().length];
		try {
			fieldMap[PlayerState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			fieldMap[PlayerState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			fieldMap[PlayerState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			fieldMap[PlayerState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		repeatModeMap = new int[RepeatMode.values().length];
		try {
			repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
	}
}

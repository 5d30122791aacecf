/*
 * Holds lookup tables that turn the ordinal of a PlaylistMode, PlayerState or RepeatMode constant
 * into a small case number, so a switch can branch on fixed numbers. Each table is sized to its
 * enum's constant count and filled once in the static initializer. Entries left unset stay 0,
 * which matches no case.
 */
package com.mivorio.dev121673.app120885;

/**
 * Maps enum constants to the case numbers used by switch statements
 */
final class EnumSwitchMaps6 {
	/**
	 * Example: the slot at SHUFFLE's ordinal holds 2, wherever SHUFFLE sits in the enum.
	 */
	static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode
			.values().length];
	static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
	static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;

	static {
		// Each assignment has its own try. A constant missing from the enum at run time raises
		// NoSuchFieldError for that entry alone; the error is swallowed, that entry stays 0 and
		// the remaining entries are still filled.
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL
					.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE
					.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState
				.values().length];
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing
					.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped
					.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing
					.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused
					.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode
				.values().length];
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF
					.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK
					.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS
					.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}

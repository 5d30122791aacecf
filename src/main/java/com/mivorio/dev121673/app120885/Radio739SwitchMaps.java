/*
 * Builds three int tables, indexed by the ordinal of a PlaylistMode, PlayerState or RepeatMode
 * constant. Each gives a fixed case number that starts at 1 and does not depend on declaration
 * order. Each array is sized by its enum's values().length, so any constant not listed keeps slot
 * value 0.
 */
package com.mivorio.dev121673.app120885;

final class Radio739SwitchMaps
{
	/**
	 * SEQUENTIAL maps to 1 and SHUFFLE to 2.
	 */
	static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode.values().length];
	static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
	static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;

	static
	{
		// enum constants missing at runtime are skipped
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		// Preparing 1, Stopped 2, Playing 3, Paused 4; if Paused has ordinal 0, then slot 0 holds
		// 4.
		$SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}

		// OFF maps to 1, ONE_TRACK to 2 and ALL_TRACKS to 3.
		$SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}

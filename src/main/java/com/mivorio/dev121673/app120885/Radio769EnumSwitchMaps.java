/*
 * Holds lookup arrays that switches over PlaylistMode, PlayerState and RepeatMode index by
 * ordinal(). Each array gives a constant its case number, counting from 1. Every array is sized
 * from values(), so it has one slot per constant that exists at run time.
 */
package com.mivorio.dev121673.app120885;

// Ordinal lookup tables for switches over the playback enums.
final class Radio769EnumSwitchMaps {
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;

    static {
        // Every store has its own try. If a constant is missing at run time, NoSuchFieldError is
        // swallowed and only that slot stays 0, which selects no case; the remaining slots are
        // still filled.
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        // Filled like the PlaylistMode table: Preparing is 1, Stopped is 2, Playing is 3 and
        // Paused is 4, so a paused player selects case number 4.
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }
        // RepeatMode uses the same scheme: OFF is 1, ONE_TRACK is 2 and ALL_TRACKS is 3, and any
        // unfilled slot stays 0.
        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
    }
}

/*
 * Holds the same three ordinal-indexed tables and the same case numbers as PlayerSwitchMap:
 * PlaylistMode, PlayerState and RepeatMode constants mapped to 1, 2, 3 and so on, with 0 meaning
 * no case. Each array is sized from values().length when the class loads, so every current
 * constant has a slot and switches over these enums can branch on the stored numbers.
 */
package com.mivorio.dev121673.app120885;

// Ordinal lookup tables for switches over the playback enums.
final class PlaylistSwitchMap {

    static final int $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[] = new int[PlaylistMode.values().length];
    static final int $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[];
    static final int $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[];

    static {
        // Wrapping each store in its own try means a constant missing at run time raises
        // NoSuchFieldError that is swallowed, leaving that slot at 0 instead of breaking class
        // initialization.
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {
        }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }

        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e6) {
        }

        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e7) {
        }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e8) {
        }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e9) {
        }
    }
}

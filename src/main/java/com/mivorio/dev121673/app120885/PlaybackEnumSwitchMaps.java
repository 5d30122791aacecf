/*
 * Holds lookup tables that map each constant of PlaylistMode, PlayerState and RepeatMode, by its
 * ordinal, to a fixed case number starting at 1. Code can then switch on stable numbers whatever
 * order the enums declare their constants in. Each array is sized to its enum's values().length
 * and filled once in the static initializer. If a constant is missing at runtime, NoSuchFieldError
 * is caught, its slot stays 0, and the remaining entries are still filled.
 */
package com.mivorio.dev121673.app120885;

final class PlaybackEnumSwitchMaps {
    /**
     * Example: if SHUFFLE were declared before SEQUENTIAL, index 0 would hold 2 and index 1 would
     * hold 1. Lookups always go through ordinal(), so the case numbers stay the same.
     */
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode
            .values().length];
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;

    static {
        // Each entry has its own try, so one missing constant does not stop the later entries from
        // being filled.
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
        // Created in the static block after the PlaylistMode entries. A constant with no entry,
        // for example one added to the enum later, maps to 0.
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
        // Maps OFF, ONE_TRACK and ALL_TRACKS to 1, 2 and 3. Any other RepeatMode constant reads 0.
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

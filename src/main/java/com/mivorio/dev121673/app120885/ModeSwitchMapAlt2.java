/*
 * Fills three static int tables once, when the class is first initialised: PlaylistMode constants
 * map to 1 and 2, PlayerState constants to 1 through 4, and RepeatMode constants to 1 through 3,
 * in the order the assignments appear.
 */
package com.mivorio.dev121673.app120885;

final class ModeSwitchMapAlt2 {
    /**
     * Sized from values(), so each constant has a slot; slots never assigned stay 0 and match no
     * case.
     */
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;

    // A constant missing at runtime is simply left unmapped.
    static {
        // Separate try blocks let each constant be mapped independently of the others.
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // This final table is created inside the static block, after the PlaylistMode entries.
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // Example: a lookup with Paused.ordinal() returns 4, and with Preparing.ordinal()
            // returns 1.
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

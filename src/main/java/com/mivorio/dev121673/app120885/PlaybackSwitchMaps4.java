/*
 * Builds lookup tables, once at class initialization, that map the ordinal of each PlaylistMode,
 * PlayerState and RepeatMode constant to a case number starting at 1.
 */
package com.mivorio.dev121673.app120885;

/**
 * Switch case tables for enums which are declared elsewhere in the package.
 */
final class PlaybackSwitchMaps4 {
    /**
     * Sized to the enum's constant count at runtime; ordinals not assigned below stay 0 because
     * new int arrays are zero-filled.
     */
    static final int[] playOrderCases = new int[PlaylistMode.values().length];
    static final int[] playerStateCases;
    static final int[] repeatModeCases;

    // Constants missing at runtime are skipped
    static {
        try {
            // Each assignment has its own try, so a constant absent at runtime raises
            // NoSuchFieldError and leaves only its own entry at 0; for example, if SHUFFLE has
            // ordinal 1, playOrderCases[1] becomes 2.
            playOrderCases[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playOrderCases[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        playerStateCases = new int[PlayerState.values().length];
        try {
            playerStateCases[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playerStateCases[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            playerStateCases[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            playerStateCases[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        repeatModeCases = new int[RepeatMode.values().length];
        try {
            repeatModeCases[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatModeCases[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatModeCases[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}

/*
 * Maps the ordinals of PlaylistMode, PlayerState and RepeatMode to case numbers starting at 1;
 * each array is sized by values().length, so any constant not listed keeps 0.
 */
package com.mivorio.dev121673.app120885;

/* Switch tables for the playback enums */
final class EnumSwitchMaps {
    static final int[] playOrderMap = new int[PlaylistMode.values().length];
    static final int[] playerStateMap;
    static final int[] repeatModeMap;

    static {
        // Each store sits in its own try block, so a constant missing at run time skips only its
        // own entry, which stays 0, instead of failing class initialization.
        try {
            playOrderMap[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playOrderMap[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        playerStateMap = new int[PlayerState.values().length];
        try {
            // For example, playerStateMap[PlayerState.Paused.ordinal()] holds 4 whatever Paused's
            // ordinal is, so reordering the enum constants does not change the case numbers.
            playerStateMap[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playerStateMap[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playerStateMap[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            playerStateMap[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        repeatModeMap = new int[RepeatMode.values().length];
        try {
            repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

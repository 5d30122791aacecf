/*
 * Holds three lookup tables, one per enum, filled once in the static initializer. A switch indexes
 * a table by a constant's ordinal and branches on the case number stored there.
 */
package com.mivorio.dev121673.app120885;

/**
 * Maps each enum constant's ordinal to a fixed case number (1, 2, ...), so switches over
 * PlaylistMode, PlayerState and RepeatMode keep their cases if constants are reordered.
 */
final class Radio760SwitchMaps {
    Radio760SwitchMaps() {
    }

    /**
     * Each array is sized to the enum's constant count at run time. A slot with no assignment
     * stays 0, which matches no case.
     */
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;

    static {
        // Each assignment has its own try block. A constant missing at run time throws
        // NoSuchFieldError, which is swallowed, so only that slot stays 0 and the later entries
        // are still filled.
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }

        // Assigned in the static block after the PlaylistMode entries, so this final field is set
        // exactly once before any switch reads it.
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];

        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }

        try {
            // Example: if Playing had ordinal 0, index 0 would hold 3, and a switch on Playing
            // would take case 3.
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }

        // Filled in the same way as the other two tables. OFF, ONE_TRACK and ALL_TRACKS map to
        // cases 1, 2 and 3 whatever their declared order.
        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];

        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }
}

/*
 * Holds three tables that turn an enum constant's ordinal into a fixed case number. In
 * PlaylistMode, PlayerState and RepeatMode, the listed constants get 1, 2, 3 and so on in the
 * order they are listed here. Each table is sized from values(), so any constant not listed keeps
 * 0. Every assignment sits in its own try that swallows NoSuchFieldError. A constant missing at
 * run time then leaves only its own slot at 0 instead of failing class initialisation.
 */
package com.mivorio.dev121673.app120885;

final class ModeSwitchMap {
    static final int $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[] = new int[PlaylistMode.values().length];
    static final int $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[];
    static final int $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[];

    static  {
        try {
            // For example, if SEQUENTIAL had ordinal 0, slot 0 becomes 1 and a lookup of
            // SEQUENTIAL yields case 1.
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror2) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror3) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror4) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror5) { }
        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror6) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror7) { }
        try {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror8) { }
    }
}

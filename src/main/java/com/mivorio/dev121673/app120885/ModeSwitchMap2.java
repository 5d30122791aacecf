/*
 * Fills three static int tables once, when the class is first initialised. PlaylistMode SEQUENTIAL
 * and SHUFFLE map to 1 and 2; PlayerState Preparing, Stopped, Playing and Paused map to 1 through
 * 4; and RepeatMode OFF, ONE_TRACK and ALL_TRACKS map to 1 through 3.
 */
package com.mivorio.dev121673.app120885;

/**
 * Lookup tables for switches over PlaylistMode, PlayerState and RepeatMode. Each array is indexed
 * by a constant's ordinal and holds that constant's case number.
 */
final class ModeSwitchMap2
{
    /**
     * Each table is sized from values(), so every constant has a slot, and a slot never assigned
     * keeps Java's default 0, which matches no case number.
     */
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;

    // A constant missing at runtime is simply left unmapped.
    static
    {
        // Each assignment has its own try, so one missing constant cannot stop the others from
        // being mapped.
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        { }
        // The other two tables are blank finals, so they are created here in the static block,
        // after the PlaylistMode entries are set.
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e)
        { }
        try
        {
            // Whatever ordinal Paused has, the slot at that index receives 4, so a lookup by
            // Paused.ordinal() yields case 4.
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e)
        { }
        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e)
        { }
    }
}

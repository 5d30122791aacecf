/*
 * Holds three lookup tables that turn the ordinals of PlaylistMode, PlayerState and RepeatMode
 * into case numbers starting at 1. They are filled once in the static initializer when the class
 * is first used. A switch on one of these enums indexes the matching array by ordinal() and
 * branches on the stored number, so the cases do not depend on declaration order.
 */
package com.mivorio.dev121673.app120885;

/**
 * Maps enum constants to the case indexes used by switch statements.
 */
final class SwitchMapHolder3
{
    /**
     * Sized to the enum's constant count; a constant with no entry keeps 0, which matches no case.
     */
    static final int $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[] = new int[PlaylistMode.values().length];
    static final int $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[];
    static final int $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[];

    static
    {
        // Each entry has its own try, so a NoSuchFieldError for a constant absent at run time
        // skips only that entry.
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        // Preparing maps to 1, Stopped to 2, Playing to 3 and Paused to 4; for example,
        // Paused.ordinal() indexes the slot holding 4.
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) { }
        // OFF maps to 1, ONE_TRACK to 2 and ALL_TRACKS to 3.
        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) { }
    }
}

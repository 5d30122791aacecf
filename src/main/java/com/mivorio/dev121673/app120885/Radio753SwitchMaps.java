/*
 * Holds three lookup tables that turn the ordinal of a PlaylistMode, PlayerState or RepeatMode
 * constant into a fixed case number. Each table is sized to its enum's values() and filled once,
 * when the class initializes. The numbers follow the order listed: SEQUENTIAL 1 and SHUFFLE 2;
 * Preparing 1, Stopped 2, Playing 3 and Paused 4; OFF 1, ONE_TRACK 2 and ALL_TRACKS 3.
 */
package com.mivorio.dev121673.app120885;

final class Radio753SwitchMaps
{
  static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode.values().length];
  static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
  static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;

  static
  {
    // Each assignment has its own try. If a constant is missing from its enum at run time, only
    // that entry fails with NoSuchFieldError and stays 0, while the other entries are still
    // filled.
    try
    {
      $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError1)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError2)
    {
    }
    // Any ordinal not assigned below keeps the array default of 0, a value no listed constant maps
    // to.
    $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];
    try
    {
      $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError3)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError4)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError5)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError6)
    {
    }
    $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];
    try
    {
      $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError7)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError8)
    {
    }
    try
    {
      $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError9)
    {
    }
  }
}

/*
 * Maps the constants of PlaylistMode, PlayerState and RepeatMode to small case numbers, one int
 * array per enum indexed by ordinal, so a switch over those enums can look up a fixed number. Each
 * array is sized by values().length so that every ordinal has a slot, and all of them are filled
 * once in the static block; any slot without an assignment keeps the default 0.
 */
package com.mivorio.dev121673.app120885;

final class AltEnumSwitchMaps
  {
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;

    static
    {
      // Each lookup has its own try, so a constant missing at run time throws NoSuchFieldError
      // that is swallowed: that slot stays 0 and the other entries are still filled.
      try
      {
        $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
        $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
      }
      catch (NoSuchFieldError e)
      {
      }
      // PlayerState gets 1 to 4 in the order listed, so Preparing maps to 1 and Playing to 3;
      // RepeatMode below follows the same scheme with 1 to 3.
      $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];
      try
      {
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
        $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
      }
      catch (NoSuchFieldError e)
      {
      }
      $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];
      try
      {
        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
        $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
      }
      catch (NoSuchFieldError e)
      {
      }
    }
  }

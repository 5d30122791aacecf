/*
 * Each table is indexed by an enum constant's ordinal and holds a small case number, so a switch
 * can branch on fixed numbers that do not depend on ordinal order. The tables are sized from
 * values() when the class initialises. Any constant not listed keeps 0, which matches no case.
 * Each store sits in its own try, so a constant missing at run time (NoSuchFieldError) leaves only
 * that slot at 0 and the rest are still filled.
 */
package com.mivorio.dev121673.app120885;

// Ordinal lookup tables for switches over the playback enums.
final class PlaybackEnumSwitchMap {
   /**
    * SEQUENTIAL maps to 1 and SHUFFLE to 2.
    */
   static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode = new int[PlaylistMode.values().length];
   /**
    * Assigned in the static block after the PlaylistMode slots are filled.
    */
   static final int[] $SwitchMap$com$mivorio$dev121673$app120885$PlayerState;
   static final int[] $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode;


   static {
      try {
         $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivorio$dev121673$app120885$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      // Preparing, Stopped, Playing and Paused get 1 to 4, in that order.
      $SwitchMap$com$mivorio$dev121673$app120885$PlayerState = new int[PlayerState.values().length];

      try {
         $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Preparing.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Stopped.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Playing.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivorio$dev121673$app120885$PlayerState[PlayerState.Paused.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      // OFF, ONE_TRACK and ALL_TRACKS get 1 to 3. For example, looking up ALL_TRACKS by its
      // ordinal yields 3.
      $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode = new int[RepeatMode.values().length];

      try {
         $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivorio$dev121673$app120885$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}

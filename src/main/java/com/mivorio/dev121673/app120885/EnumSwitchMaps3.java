/*
 * Maps enum ordinals to small case numbers for three enums, so switch statements can branch on a
 * plain int. Each table is sized to its enum's value count, and any slot not listed stays 0. Each
 * store sits in its own try that swallows NoSuchFieldError, so a missing constant leaves only its
 * own slot at 0 while the rest still fill.
 */
package com.mivorio.dev121673.app120885;

final class EnumSwitchMaps3 {
   /**
    * Example: the slot at SEQUENTIAL's ordinal holds 1 and the slot at SHUFFLE's ordinal holds 2.
    */
   static final int[] playOrderSwitchMap = new int[PlaylistMode.values().length];
   static final int[] playerStateSwitchMap;
   static final int[] repeatModeSwitchMap;

   static {
      try {
         playOrderSwitchMap[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         playOrderSwitchMap[PlaylistMode.SHUFFLE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      playerStateSwitchMap = new int[PlayerState.values().length];

      try {
         playerStateSwitchMap[PlayerState.Preparing.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         playerStateSwitchMap[PlayerState.Stopped.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         playerStateSwitchMap[PlayerState.Playing.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         playerStateSwitchMap[PlayerState.Paused.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      repeatModeSwitchMap = new int[RepeatMode.values().length];

      try {
         repeatModeSwitchMap[RepeatMode.OFF.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         repeatModeSwitchMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         repeatModeSwitchMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}

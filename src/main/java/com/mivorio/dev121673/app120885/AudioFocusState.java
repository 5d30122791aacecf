/*
 * Lists three audio focus states, telling apart whether ducking is allowed while unfocused.
 */
package com.mivorio.dev121673.app120885;

enum AudioFocusState {
   NoFocusNoDuck,
   NoFocusCanDuck,
   Focused
}

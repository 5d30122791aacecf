/*
 * Blinks the Radio757 time view: each run shows it when trackInfoEnabled is set, hides it as
 * INVISIBLE (4) otherwise, then flips the flag; nothing happens while the view is null.
 */
package com.mivorio.dev121673.app120885;

final class AltVisibilityToggler implements Runnable
  {
    final Radio757 radio;

    AltVisibilityToggler(Radio757 radio)
    {
      this.radio = radio;
    }

    public final void run()
    {
      if (radio.currentTimeView != null)
      {
        if (radio.trackInfoEnabled)
          radio.currentTimeView.setVisibility(0);
        else
          radio.currentTimeView.setVisibility(4);
        radio.trackInfoEnabled = (!radio.trackInfoEnabled);
      }
    }
  }

/*
 * Each run shows currentTimeView when expandRequested is true and hides it when it is false, then
 * inverts expandRequested, so successive runs make the view blink; nothing happens while the view
 * is null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio753BlinkTask implements Runnable
{
  Radio753BlinkTask(Radio753 r)
  {
    this.radio = r;
  }

  final Radio753 radio;


  @Override
  public final void run()
  {
    boolean flag = false;
    if (this.radio.currentTimeView != null)
    {
      // expandRequested toggle
      if (this.radio.expandRequested)
      {
        this.radio.currentTimeView.setVisibility(View.VISIBLE);
      }
      else
      {
        this.radio.currentTimeView.setVisibility(View.INVISIBLE);
      }

      if (!this.radio.expandRequested)
      {
        flag = true;
      }
      this.radio.expandRequested = flag;
    }
  }
}

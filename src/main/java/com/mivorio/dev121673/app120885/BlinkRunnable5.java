/*
 * On each run, toggles the current-time view between visible and invisible and flips isBusy; it
 * does nothing while the view is null.
 */
package com.mivorio.dev121673.app120885;

final class BlinkRunnable5
  implements Runnable
{
  final Radio771 radio;

  BlinkRunnable5(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void run() {
    if (this.radio.currentTimeView != null) {
      if (this.radio.isBusy) {
        this.radio.currentTimeView.setVisibility(0);
      }
      else {
        this.radio.currentTimeView.setVisibility(4);
      }

      this.radio.isBusy = (!this.radio.isBusy);
    }
  }
}

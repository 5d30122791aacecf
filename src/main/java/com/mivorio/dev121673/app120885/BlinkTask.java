/*
 * Each run switches the current-time view between visible (0) and invisible (4), using autoStart
 * as the toggle state; while the view is null, nothing changes.
 */
package com.mivorio.dev121673.app120885;

final class BlinkTask implements Runnable {
  final Radio671 radio;

  BlinkTask(Radio671 radio) {
    this.radio = radio;
  }

  @Override
  public final void run() {
    boolean show = false;
    if (this.radio.currentTimeView != null) {
      if (this.radio.autoStart) {
        this.radio.currentTimeView.setVisibility(0);
      } else {
        this.radio.currentTimeView.setVisibility(4);
      }
      if (!this.radio.autoStart) {
        show = true;
      }
      this.radio.autoStart = show;
    }
  }
}

/*
 * Each run shows the current-time view when hasPendingTrack is true and hides it otherwise, then
 * flips the flag, so successive runs alternate. It does nothing when the view is null and never
 * reposts itself.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio758BlinkRunnable implements Runnable {
    final Radio758 radio;

    Radio758BlinkRunnable(Radio758 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        boolean flag = true;
        if(radio.currentTimeView != null)
        {
            if(radio.hasPendingTrack)
                radio.currentTimeView.setVisibility(View.VISIBLE);
            else
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            Radio758 radio1 = radio;
            boolean flag1;
            if(!radio.hasPendingTrack)
                flag1 = flag;
            else
                flag1 = false;
            radio1.hasPendingTrack = flag1;
        }
    }
}

/*
 * Each run toggles the Radio765 current-time view between visible and invisible, using dirty as
 * the phase. With no view, nothing changes, not even the flag.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class IndicatorBlinkRunnable implements Runnable {
    final Radio765 radio;

    IndicatorBlinkRunnable(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void run() {
        if(radio.currentTimeView != null) {
            if(radio.dirty)
                radio.currentTimeView.setVisibility(View.VISIBLE);
            else
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            // Inverts dirty so the next run shows the opposite state.
            boolean flag = radio.dirty;
            boolean flag1 = false;
            if(!flag)
                flag1 = true;
            radio.dirty = flag1;
        }
    }
}

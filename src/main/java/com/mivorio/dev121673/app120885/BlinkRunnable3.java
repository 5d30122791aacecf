/*
 * Each run toggles the current-time view between visible and invisible, using listFlag as the
 * phase. With no view, nothing changes, not even the flag.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable3 implements Runnable {
    final Radio766 radio;

    BlinkRunnable3(Radio766 radio766) {
        radio = radio766;
    }

    @Override
    public final void run() {
        if(radio.currentTimeView != null) {
            if(radio.listFlag)
                radio.currentTimeView.setVisibility(View.VISIBLE);
            else
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            // Inverts listFlag so the next run shows the opposite state.
            boolean flag = radio.listFlag;
            boolean flag1 = false;
            if(!flag)
                flag1 = true;
            radio.listFlag = flag1;
        }
    }
}

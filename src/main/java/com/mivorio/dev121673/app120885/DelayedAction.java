/*
 * Posts the wrapper runnable once on a Handler after delayMillis; the running flag makes further
 * start calls no-ops until stop removes the pending post and clears the flag.
 */
package com.mivorio.dev121673.app120885;

import android.os.Handler;

public final class DelayedAction {

    int delayMillis = 500;

    Handler handler;

    Runnable callback;

    Runnable wrapper;

    private boolean running;

    public DelayedAction(Runnable r) {
        if (r != null) {
            callback = r;
            wrapper = new RepeatingTask(this);
        }

        // new Handler() binds to the Looper of the constructing thread, so the posted wrapper runs
        // on that thread.
        handler = new Handler();
    }

    public final void start() {
        if (!running) {
            handler.postDelayed(wrapper, delayMillis);
            running = true;
        }
    }

    public final void stop() {
        handler.removeCallbacks(wrapper);
        running = false;
    }

}

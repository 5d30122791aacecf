package com.mivorio.dev121673.app120885;

final class VisibilityToggler implements Runnable {
    final Radio756 radio;
    
    VisibilityToggler(Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    /**
     * Each run flips pendingRefresh, so repeated runs blink the time view. INVISIBLE (4) keeps its layout
     * space, so nothing shifts.
     */
    public final void run() {
        if ( radio.currentTimeView != null ) {
            if ( radio.pendingRefresh ) {
                radio.currentTimeView.setVisibility( 0 );
            } else {
                radio.currentTimeView.setVisibility( 4 );
            }
            radio.pendingRefresh = radio.pendingRefresh == false ? true : false;
        }
    }
}

package com.mivorio.dev121673.app120885;

final class VisibilityToggler implements Runnable {
    final Radio756 radio;
    
    VisibilityToggler(Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    /**
     * Each run flips loaded, so repeated runs blink the time view. INVISIBLE (4) keeps its layout
     * space, so nothing shifts.
     */
    public final void run() {
        if ( radio.currentTimeView != null ) {
            if ( radio.loaded ) {
                radio.currentTimeView.setVisibility( 0 );
            } else {
                radio.currentTimeView.setVisibility( 4 );
            }
            radio.loaded = radio.loaded == false ? true : false;
        }
    }
}

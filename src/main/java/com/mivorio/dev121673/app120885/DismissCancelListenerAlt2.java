/*
 * Sets Radio732's showingTrackInfo back to false whenever the dialog it is attached to is
 * cancelled, for example by the back key.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissCancelListenerAlt2 implements DialogInterface.OnCancelListener
{
    final Radio732 radio;
    
    DismissCancelListenerAlt2(final Radio732 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        radio.showingTrackInfo = false;
    }
}

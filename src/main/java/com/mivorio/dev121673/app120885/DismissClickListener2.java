/*
 * Sets Radio731's showingTrackInfo to false on any button click in the dialog; the which argument
 * is not checked.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener
{
    final Radio731 radio;
    
    DismissClickListener2(final Radio731 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        radio.showingTrackInfo = false;
    }
}

/*
 * Cancelling the dialog cancels Radio731's playlist loader and then its expander, and only after
 * both does it finish the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ExitOnCancelListener4 implements DialogInterface.OnCancelListener
{
    final Radio731 radio;
    
    ExitOnCancelListener4(final Radio731 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        radio.cancelPlaylistLoader();
        radio.cancelPlaylistExpander();
        radio.finish();
    }
}

/*
 * Cancelling the dialog cancels Radio732's playlist load and then its expand, and only after both
 * does it finish the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ExitOnCancelListenerAlt2 implements DialogInterface.OnCancelListener
{
    final Radio732 radio;
    
    ExitOnCancelListenerAlt2(final Radio732 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        radio.cancelPlaylistLoad();
        radio.cancelPlaylistExpand();
        radio.finish();
    }
}

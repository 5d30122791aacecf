/*
 * Removes the progress dialog and shows a toast saying track info is unavailable. The info task is
 * not cleared here.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio767TrackInfoErrorRunnable
    implements Runnable
{
    final Radio767 radio;

    Radio767TrackInfoErrorRunnable(Radio767 radio)
    {
        this.radio = radio;
    }

    public final void run()
    {
        radio.removeDialog(Radio767.DIALOG_GETTING_TRACK_INFO);
        // The duration 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(radio, "Unable to get track info for that item.", 1).show();
    }
}

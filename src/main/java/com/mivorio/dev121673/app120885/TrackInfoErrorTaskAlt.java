/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched; no track-info
 * field is changed.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorTaskAlt implements Runnable
{
    final Radio732 radio;
    
    TrackInfoErrorTaskAlt(final Radio732 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void run()
    {
        radio.removeDialog(3);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}

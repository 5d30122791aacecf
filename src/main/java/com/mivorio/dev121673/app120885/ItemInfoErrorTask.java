/*
 * Handles a failed track-info lookup: removes dialog 3 and shows a long toast saying the item's
 * info is unavailable.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class ItemInfoErrorTask implements Runnable {

    final Radio742 radio;

    ItemInfoErrorTask(final Radio742 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}

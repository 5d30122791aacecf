/*
 * When the attached dialog is cancelled, cancels the activity's loader and expander, then finishes
 * the activity, in that order.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio776StopOnCancelListener implements DialogInterface.OnCancelListener {

    final Radio776 activity;

    Radio776StopOnCancelListener(Radio776 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelLoader();
        activity.cancelExpander();
        activity.finish();
    }

}

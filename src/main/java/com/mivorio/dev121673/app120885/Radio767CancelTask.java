/*
 * When its dialog is cancelled during a track-info fetch, it cancels the task, resets the dialog,
 * clears the task and removes the progress dialog. With no task running, it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio767CancelTask
    implements android.content.DialogInterface.OnCancelListener
{
    final Radio767 radio;

    Radio767CancelTask(Radio767 radio)
    {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        if(radio.infoTask != null)
        {
            // cancel(true) lets AsyncTask interrupt the worker thread if the task is already
            // running.
            radio.infoTask.cancel(true);
            radio.resetTrackInfoDialog();
            radio.clearInfoTask();
            radio.removeDialog(Radio767.DIALOG_GETTING_TRACK_INFO);
        }
    }
}

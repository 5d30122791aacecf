package com.mivorio.dev121673.app120885;

/**
 * A running track-info lookup as the screens keep it: they only cancel it. AsyncTask.cancel
 * implements it.
 */
interface TrackInfoTask {

	boolean cancel(boolean mayInterruptIfRunning);
}

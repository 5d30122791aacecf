package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for AudioCacheService broadcasts.
 */
public class Radio736$AudioCacheServiceReceiver extends BroadcastReceiver {

    /**
     * Parent activity.
     */
    Radio736 radio;


    /**
     * Handler for a received broadcast Intent.
     *
     * @param context Context in which receiving is happening.
     * @param intent  The broadcast Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the caching flag is queried; there is no UI to update.
        Radio736.isCachingEnabled();
    }
}

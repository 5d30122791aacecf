package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio781$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Radio781 activity;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Cache events are not acted on by this screen.
    }
}

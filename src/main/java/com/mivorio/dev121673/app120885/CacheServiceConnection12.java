package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection12 implements ServiceConnection
{
    final Radio732 radio;
    
    CacheServiceConnection12(final Radio732 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder service)
    {
        // Bound to the cache service; get its instance from the binder.
        final ServiceBinder binder = (ServiceBinder)service;
        // Assumes the binder is a ServiceBinder.
        radio.audioCacheService = (AudioCacheService)binder.getService();
        radio.audioCacheBound = true;
        
        // Load the cache index.
        radio.audioCacheService.queueLoad("Radio732_cache.dat");
        
        Radio732.getPlaybackMode();
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName)
    {
        radio.audioCacheBound = false;
        
        // onCacheServiceLost runs after the flag is cleared.
        radio.onCacheServiceLost();
        
        Radio732.getPlaybackMode();
    }
}

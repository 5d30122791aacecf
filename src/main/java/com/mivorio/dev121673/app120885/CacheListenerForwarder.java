/*
 * Relays every cache status change for a URL to the service's own broadcast first, then to the
 * service's listener field when one is set.
 */
package com.mivorio.dev121673.app120885;

final class CacheListenerForwarder
        implements OnStatusListener {

    CacheListenerForwarder(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public final void onStatusChanged(String url, CacheState state) {
        service.broadcastStatusChange(url, state);
        if (service.listener != null)
            service.listener.onStatusChanged(url, state);
    }

    final AudioCacheService service;
}

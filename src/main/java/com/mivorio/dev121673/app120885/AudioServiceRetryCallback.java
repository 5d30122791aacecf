/*
 * Handles a retry callback from the audio service. It swaps the current item's URL for whichever
 * of two candidate URLs is usable, then reschedules the next attempt with a minimum delay. The
 * first URL also restarts playback; the second only updates the item and counts as a failed
 * attempt.
 */
package com.mivorio.dev121673.app120885;

final class AudioServiceRetryCallback implements RetryListener {
    final AudioService service;

    AudioServiceRetryCallback(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onRetry(String correctStreamUrl, String altStreamUrl) {
        // The delay has a floor of 10000 ms: a retryDelay of 4000 gives 10000, while 25000 stays
        // 25000.
        long l = AudioService.retryDelay;
        if (l < 10000L)
        l = 10000L;
        // An empty string or "unspecified", in any letter case, marks a URL as unusable.
        if (!"".equals(correctStreamUrl) && !"unspecified".equalsIgnoreCase(correctStreamUrl)) {
            service.currentItem = (new AudioItemBuilder(service.currentItem)).setUrl(correctStreamUrl).build();
            service.setPlaybackMode(service.getPlaybackMode());
            service.notifyItemChanged();
            service.playResolvedStream();
        } else {
            if (!"".equals(altStreamUrl) && !"unspecified".equalsIgnoreCase(altStreamUrl)) {
                service.currentItem = (new AudioItemBuilder(service.currentItem)).setUrl(altStreamUrl).build();
                service.setPlaybackMode(service.getPlaybackMode());
                service.notifyItemChanged();
            }
            service.retryCount++;
            // Doubles the base delay, with a 60000 ms floor: 20000 gives 60000, 45000 gives 90000.
            l = AudioService.retryDelay * 2L;
            if (l < 60000L)
            l = 60000L;
        }
        service.cancelRetry();
        // A retry is scheduled only while the count stays below maxRetries.
        if (service.retryCount < AudioService.maxRetries)
            service.scheduleRetry(service.currentItem.getUri(), l);
        service.finishUrlCheck();
    }
}

/*
 * Defers service.loadUrl(url) to whichever thread runs this task; both values are fixed at
 * construction.
 */
package com.mivorio.dev121673.app120885;

final class ServiceStringRunnable implements Runnable {
    final String url;
    final AudioService service;

    ServiceStringRunnable(AudioService audioservice, String s) {
        service = audioservice;
        url = s;
    }

    @Override
    public final void run() {
        service.loadUrl(url);
    }
}

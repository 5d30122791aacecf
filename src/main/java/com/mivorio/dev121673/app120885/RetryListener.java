package com.mivorio.dev121673.app120885;

/**
 * Receives the stream URLs found for a stream that failed: the corrected one and an alternative.
 */
interface RetryListener
{
    void onRetry(String correctStreamUrl, String altStreamUrl);
}

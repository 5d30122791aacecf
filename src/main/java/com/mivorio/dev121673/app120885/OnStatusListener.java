/*
 * Callback that receives the new cache state for the given URL.
 */
package com.mivorio.dev121673.app120885;

public interface OnStatusListener {
    void onStatusChanged(String url, CacheState state);
}

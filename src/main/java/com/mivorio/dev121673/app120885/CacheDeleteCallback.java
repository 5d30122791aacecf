/*
 * Handles the result of deleting the cached file for one item key. On success the cache entry is
 * unpinned, set back to READY and a deletion broadcast is sent for the key and file name. On
 * failure an error message that names the file is broadcast for that key.
 */
package com.mivorio.dev121673.app120885;

final class CacheDeleteCallback implements FileDeleteListener {

  final AudioCacheService cache;
  final String itemKey;
  final String fileName;

  CacheDeleteCallback(AudioCacheService audioCacheService, String itemKey,
                      String fileName)
  {
    cache = audioCacheService;
    this.itemKey = itemKey;
    this.fileName = fileName;
  }

  @Override
  public final void onDeleteResult(boolean success) {
    if (success)
    {
      // Both the pin and the state are reset, so the entry no longer shows as pinned.
      cache.cache.setPinned(itemKey, false);
      cache.cache.setState(itemKey, CacheState.READY);
      cache.broadcastDeleted(itemKey, fileName);
    }
    else
    {
      cache.broadcastErrorMessage(itemKey, "Unable to delete file: '" + fileName + "'");
    }
  }

}

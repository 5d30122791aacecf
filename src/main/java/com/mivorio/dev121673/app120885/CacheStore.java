/*
 * Declares a store of cache entries indexed by a string key. Callers write progress, state, path
 * and pinning for each key. They can ask whether a key is cached or complete, and read its item,
 * state, path, file name and URL. Status listeners can also be registered.
 */
package com.mivorio.dev121673.app120885;

public interface CacheStore {
    public void addCacheListener(final OnStatusListener listener);

	public void setProgress(final String key, final int progress);

	/**
	 * Sets progress and state together in one call, for callers that change both at once.
	 */
	public void setItemState(final String key, final int progress, final CacheState state);

	public void setState(final String key, final CacheState state);

	public void setPath(final String key, final String path);

	public void setPinned(final String key, final boolean pinned);

	public boolean isCached(final String key);

	public boolean isComplete(final String key);

	public CacheItem getCacheItem(final String key);

	public CacheState getState(final String key);

	public String getCurrentKey();

	public String getPath(final String key);

	public String getFileName(final String key);

	public String getUrl(final String key);

}

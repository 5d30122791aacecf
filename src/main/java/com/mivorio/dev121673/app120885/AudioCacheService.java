/*
 * Acts as the hub of an audio cache. It holds the in-memory cache map, answers CacheStore calls by
 * delegating to that map, and starts separate services that save, load and download. Those
 * services reply by broadcast. Three receivers registered in onCreate write the replies back into
 * this class's package-private fields (cache, saving/saveFileName, loading/loadFileName,
 * pendingFileName, loadedFileName) and call its broadcast helpers, which re-emit results under the
 * AudioCache action names. Requests arrive either as intent actions in onStartCommand or as direct
 * calls through the binder from onBind.
 */
package com.mivorio.dev121673.app120885;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * The service managing audio cache operations.
 * 
 */
public class AudioCacheService extends Service implements CacheStore{

    
  private final Handler handler = new Handler();
  
  private AudioCacheLoaderReceiver loaderReceiver; 
  private AudioCacheSaverReceiver saverReceiver;
  private FileDownloaderReceiver  downloaderReceiver;
  
  /**
   * This is the live cache. The loader receiver replaces it after each load and onDestroy sets it
   * to null, which is why most methods test it for null first.
   */
  CacheStore cache = new AudioCacheMap();
  OnStatusListener listener;
  
  
  boolean saving;
  /**
   * Holds the last file successfully loaded, with "" meaning none. queueLoad saves the cache back
   * to this file before switching to another.
   */
  String loadedFileName = "";
  /**
   * Holds the file being saved, with "" when idle. It stays null until onCreate resets it.
   */
  String saveFileName;
  
  boolean loading;
  /**
   * Holds the file being loaded, with "" when idle. The loader receiver accepts replies only for
   * this name.
   */
  String loadFileName;

  /**
   * Holds a file waiting to load once the current save ends. "" means nothing is queued.
   */
  String pendingFileName = "";
  
  @Override
  public void onCreate() {  
    
    final File directory = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    // The static directory is shared by all AudioCacheMap instances. It uses the app's external
    // music folder, or internal storage when getExternalFilesDir returns null, for example when
    // external storage is unavailable.
    AudioCacheMap.directory = (directory != null ? directory : getFilesDir()).getAbsolutePath();

    // A null or EMPTY map is replaced so that the listener added below and later writes have a
    // real map to act on.
    if (cache == null || cache == AudioCacheMap.EMPTY) {
      cache = new AudioCacheMap();
    }
    
    cache.addCacheListener(new CacheListenerForwarder(this));
    
    // Each receiver is created and registered only while its field is null, so a receiver is never
    // registered twice. onDestroy sets the fields back to null after unregistering.
    if (downloaderReceiver == null) {
      IntentFilter downloaderIntentFilter = new IntentFilter("com.mivorio.dev121673.app120885.FileDownloader.broadcast.DOWNLOADED");
      downloaderIntentFilter.addAction("com.mivorio.dev121673.app120885.FileDownloader.broadcast.DOWNLOADING");
      downloaderIntentFilter.addAction("com.mivorio.dev121673.app120885.FileDownloader.broadcast.CANCELLED");
      downloaderIntentFilter.addAction("com.mivorio.dev121673.app120885.FileDownloader.broadcast.ERROR");
      downloaderIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
  
      downloaderReceiver   = new FileDownloaderReceiver(this);
      if (downloaderReceiver != null) {
        registerAppReceiver(this.downloaderReceiver, downloaderIntentFilter);
      }
    }
    
    if (saverReceiver == null) {
      IntentFilter saverIntentFilter  = new IntentFilter("com.mivorio.dev121673.app120885.AudioCacheSaver.broadcast.SAVED");
      saverIntentFilter.addAction("com.mivorio.dev121673.app120885.AudioCacheSaver.broadcast.CANCELLED");
      saverIntentFilter.addAction("com.mivorio.dev121673.app120885.AudioCacheSaver.broadcast.ERROR");
      saverIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
      
      saverReceiver   = new AudioCacheSaverReceiver(this);
      
      if (saverReceiver != null) {
        registerAppReceiver(this.saverReceiver, saverIntentFilter);
        // Save state starts idle together with its receiver, so the first startSave is not blocked
        // by a stale name.
        saving = false;
        saveFileName = "";
      }
      
    }
    
    if (loaderReceiver == null) {
      IntentFilter loaderIntentFilter = new IntentFilter("com.mivorio.dev121673.app120885.AudioCacheLoader.broadcast.LOADED");
      loaderIntentFilter.addAction("com.mivorio.dev121673.app120885.AudioCacheLoader.broadcast.CANCELLED");
      loaderIntentFilter.addAction("com.mivorio.dev121673.app120885.AudioCacheLoader.broadcast.ERROR");
      loaderIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
  
      loaderReceiver   = new AudioCacheLoaderReceiver(this);

      if (loaderReceiver != null) {
        registerAppReceiver(this.loaderReceiver, loaderIntentFilter);
        loading = false;
        loadFileName = "";
      }
    }

  }
  
  
  /**
   * From TIRAMISU on, the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
   * from this app reach it. Older versions do not have that flag.
   */
  private void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      this.registerReceiver(receiver, filter);
    }
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
  
    // Dispatches on the action string. START and SET_ITEM are accepted but do nothing, and
    // unrecognised actions fall through to the return.
    final String action = intent.getAction();
    
    if (action.equals("com.mivorio.dev121673.app120885.AudioCache.action.START")) {
      // nothing to do
    } else if (action.equals("com.mivorio.dev121673.app120885.AudioCache.action.SAVE_CACHE")) {

      String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");
      
      // A missing or empty FILENAME falls back to the fixed default cache file. LOAD_CACHE uses
      // the same default.
      if (filename == null || filename.length() == 0) {
        filename = "com.mivorio.dev121673.app120885_cache.dat";
      }

      startSave(filename);

    } else if (action.equals("com.mivorio.dev121673.app120885.AudioCache.action.LOAD_CACHE")) {

      String filename = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FILENAME");
      
      if (filename == null || filename.length() == 0) {
        filename = "com.mivorio.dev121673.app120885_cache.dat";
      }

      startLoad(filename);
      
    } else if (action.equals("com.mivorio.dev121673.app120885.AudioCache.action.SET_ITEM")) {

      // not handled

    } else if (action.equals("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD")) {

      String url = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FROM_URI");

      boolean overwrite = intent.getBooleanExtra("com.mivorio.dev121673.app120885.extra.OVERWRITE", false);
      
      boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);

      // The result of download is ignored here, so a refused request is silent to the caller of
      // startService.
      download(url, overwrite, autoPlay);

    } else if (action.equals("com.mivorio.dev121673.app120885.AudioCache.action.DELETE")) {

      String url = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.FROM_URI");

      deleteCache(url);

    }
    
    // START_NOT_STICKY means the system does not recreate the service after killing it, unless it
    // has intents still to deliver.
    return START_NOT_STICKY;
    
  }
  
  /**
   * Sends the whole cache map to AudioCacheSaver as an intent extra, which requires cache to be an
   * AudioCacheMap. A second request for the file already being saved is ignored until the saver
   * receiver clears saveFileName.
   */
  private void startSave(final String filename) {

    if (filename != null && filename.length() > 0 && cache != null) {
      
      if (!filename.equals(saveFileName)) {
        
        Intent saveIntent = new Intent(this, AudioCacheSaver.class);
        AudioCacheMap cacheMap = (AudioCacheMap)cache;
        saveIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUDIO_CACHE", cacheMap);
        saveIntent.putExtra("com.mivorio.dev121673.app120885.extra.FILENAME", filename);
        
        // The flags are set before the service starts, so the saver's reply matches saveFileName
        // when it arrives.
        saving = true;
        saveFileName = filename;
        startService(saveIntent);
      }
    }
  }
  
  /**
   * Starts AudioCacheLoader with only the file name. The new map comes back in the LOADED
   * broadcast. A repeat request for the file already loading is skipped.
   */
  final void startLoad(final String filename) {

    if (filename != null && filename.length() > 0 && cache != null) {
        
      if (!filename.equals(loadFileName)) {
        
        Intent loadIntent = new Intent(this, AudioCacheLoader.class);
        loadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FILENAME", filename);
        
        loading = true;
        loadFileName = filename;
        startService(loadIntent);
      
        if (filename.equals(pendingFileName)) {
          pendingFileName = "";
        }
      }
    }
  }
    
  /**
   * If nothing is loaded yet, the file loads at once. Otherwise the current cache is first saved
   * under loadedFileName and the file is parked in pendingFileName, and the saver receiver starts
   * the load when the save ends. Asking for the file that is already loaded only clears any
   * pending name.
   */
  public final void queueLoad(final String filename) {
    if (filename != null && filename.length() > 0) {
      final boolean loadedIsEmpty = loadedFileName == null || loadedFileName.length() == 0;
      if (loadedIsEmpty) {
        startLoad(filename);
      } else {
        if (!filename.equals(loadedFileName)) {
          pendingFileName = filename;
          startSave(loadedFileName);
        } else {
          pendingFileName = "";
        }
      }
    }
  }

  /**
   * Returns true when the item was already cached or a download was started. It returns false for
   * a null cache, a null or empty URL, or unavailable storage.
   */
  public final boolean download(final String from, final boolean overwrite, final boolean play) {
    
    if (cache != null && from != null && from.length() > 0) {
    
      // Without overwrite, a complete entry whose file still exists skips the network. It is
      // marked READY and announced with ALREADY_IN_CACHE.
      if (!overwrite && cache.isComplete(from)) {
        // already cached: mark the item ready and notify
        
        final String path = cache.getPath(from);
        File file = new File(path);
        // If the recorded file no longer exists, the code falls through and downloads the item
        // again.
        if (file.exists()) {
  
          cache.setState(from, CacheState.READY);
          
          Intent readyIntent = new Intent();
          readyIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.ALREADY_IN_CACHE");
          readyIntent.addCategory(Intent.CATEGORY_DEFAULT);
          readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", from);
          readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.TO_PATH", path);
          readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", play);
        
          sendBroadcast(readyIntent);
          
          return true;
        
        }
        
      }
        
      if (CacheSettings.isStorageAvailable()) {
        cache.setState(from, CacheState.QUEUED);
      
        // The current key is used as the target directory. mkdirs creates it if needed, and its
        // result is not checked.
        final String saveDirectory = cache.getCurrentKey();
          
        new File(saveDirectory).mkdirs();
          
        // The value returned by cache.getUrl(from) is stored as the item's path and then read back
        // for TO_PATH.
        final String to = cache.getUrl(from);
          
        cache.setPath(from, to);
          
        final Intent intent = new Intent(AudioCacheService.this, FileDownloader.class);
    
        intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", from);
        intent.putExtra("com.mivorio.dev121673.app120885.extra.TO_PATH", cache.getPath(from));
        intent.putExtra("com.mivorio.dev121673.app120885.extra.ACCEPT_HEADER", "audio/*");
        intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", play);
        final ArrayList<String> unacceptableTypes = new ArrayList<String>();
        unacceptableTypes.add("text/html");
        intent.putStringArrayListExtra("com.mivorio.dev121673.app120885.extra.UNACCEPTABLE_MIME_TYPES", unacceptableTypes);
          
        startService(intent);
          
        return true;
          
      }
    
    }
    
    return false;
    
  }
  
  /**
   * Sends a CANCEL to FileDownloader only for items in DOWNLOADING state. QUEUED items and all
   * other states are left as they are.
   */
  public final void cancelDownload(final String url) {
    
    if (cache != null && url != null && url.length() > 0) {
    
      final CacheState state = cache.getState(url);
      
      if (state == CacheState.QUEUED) {
        
        // queued downloads are not cancelled
        
      } else if (state == CacheState.DOWNLOADING) {
        
        final Intent intent = new Intent("com.mivorio.dev121673.app120885.FileDownloader.action.CANCEL");
        intent.setClass(this, FileDownloader.class);
  
        intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", url);
        
        startService(intent);
        
      }
      
    }
    
  }
  
  /**
   * Returns true whenever storage is available and the entry is complete, whether or not a file
   * was removed. The removal itself runs in a DeleteTask, which gets a CacheDeleteCallback holding
   * the URL and path. If the recorded file is already gone, the entry is unpinned and set READY
   * directly.
   */
  public final boolean deleteCache(final String url) {
    
    if (cache != null && url != null && url.length() > 0) {
      
      if (CacheSettings.isStorageAvailable()) {
          
        if (cache.isComplete(url)) {
            
          final String path = cache.getPath(url);
        
          if (path != null && path.length() > 0) {
        
            if (new File(path).exists()) {
                
              DeleteTask task = new DeleteTask(new CacheDeleteCallback(this, url, path));
  
              task.execute(path);
                
            } else {
              
              // fix state
              cache.setPinned(url, false);
              cache.setState(url, CacheState.READY);
                
            }
              
          }
              
          return true;
      
        }

      }
  
    }
    
    return false;
    
  }
  
  
  /**
   * The CacheStore methods below delegate to cache. Once onDestroy sets cache to null, the getters
   * return "", false, CacheState.NONE or CacheItem.empty(), and the setters do nothing.
   */
  @Override
  public final String getCurrentKey() {
    
    return cache != null ? cache.getCurrentKey() : "";
    
  }

  @Override
  public final CacheItem getCacheItem(final String key) {

    return cache != null ? cache.getCacheItem(key) : CacheItem.empty();
    
  }

  @Override
  public final boolean isCached(final String key) {

    return cache != null ? cache.isCached(key) : false;
    
  }


  @Override
  public final boolean isComplete(final String key) {

    return cache != null ? cache.isComplete(key) : false;
    
  }

  @Override
  public final void setPinned(final String key, final boolean pinned) {

    if (cache != null) {
      cache.setPinned(key, pinned);
    }

  }

  @Override
  public final void setProgress(final String key, final int progress) {

    if (cache != null) {
      cache.setProgress(key, progress);
    }

  }

  @Override
  public final CacheState getState(final String key) {

    return cache != null ? cache.getState(key) : CacheState.NONE;
    
  }

  @Override
  public final void setState(final String key, final CacheState state) {

    if (cache != null) {
      cache.setState(key, state);
    }

  }

  @Override
  public final void setItemState(final String key, final int progress, CacheState state) {
    
    if (cache != null) {
      cache.setItemState(key, progress, state);
    }
    
  }

  @Override
  public final void setPath(final String key, final String to) {

    if (cache != null) {
      cache.setPath(key, to);
    }

  }

  @Override
  public final String getPath(final String key) {

    return cache != null ? cache.getPath(key) : "";
    
  }

  @Override
  public final String getFileName(final String key) {

    return cache != null ? cache.getFileName(key) : "";
    
  }

  @Override
  public final String getUrl(final String url) {

    return cache != null ? cache.getUrl(url) : "";
    
  }

  
  /**
   * The listener is stored on the service itself and not passed on to the map. Each call replaces
   * the previous listener.
   */
  @Override
  public final void addCacheListener(final OnStatusListener listener) {
    
    this.listener = listener;
    
  }


  
  
  /**
   * The order matters here. The receivers are unregistered and the flags reset, then the cache is
   * saved under loadedFileName, and only then is cache set to null. startSave needs a non-null
   * cache, and it does nothing when loadedFileName is empty.
   */
  @Override
  public void onDestroy() {

    if (downloaderReceiver != null) {
      this.unregisterReceiver(downloaderReceiver);
      downloaderReceiver = null;
    }
      
    if (saverReceiver != null) {
      this.unregisterReceiver(saverReceiver);
     
      saverReceiver = null;
      
      saving = false;
      saveFileName = "";
      
    }
      
    if (loaderReceiver != null) {
      this.unregisterReceiver(loaderReceiver);
     
      loaderReceiver = null;
      
      loading = false;
      loadFileName = "";
      
    }

    startSave(loadedFileName);
    
    if (cache != null) {
      // The cache's listener is cleared before the reference is dropped.
      cache.addCacheListener(null);
    }

    cache = null;
    
    
  }
  

  
  @Override
  public IBinder onBind(Intent intent) {
    
    // Each bind returns a new ServiceBinder wrapping this service.
    return new ServiceBinder(this);
    
  }
  
  @Override
  public boolean onUnbind(final Intent intent) {
      
    // Returning true asks the system to call onRebind when clients bind again after all have
    // unbound.
    return true;
    
  }
  
  
  /**
   * Each broadcast helper sends an implicit intent in the DEFAULT category under an AudioCache
   * action, with the listed extras.
   */
  final void broadcastDownloading(final String from, final String to) {
    final Intent readyIntent = new Intent();
    readyIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.DOWNLOADING");
    readyIntent.addCategory(Intent.CATEGORY_DEFAULT);
    readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", from);
    readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.TO_PATH", to);
  
    sendBroadcast(readyIntent);
  }
  
  final void broadcastDownloaded(final String from, final String to, final boolean play) {
    final Intent readyIntent = new Intent();
    readyIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.DOWNLOADED");
    readyIntent.addCategory(Intent.CATEGORY_DEFAULT);
    readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", from);
    readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.TO_PATH", to);
    readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", play);
  
    sendBroadcast(readyIntent);
  }
  
  final void broadcastStatusChange(final String item, final CacheState status) {
    final Intent readyIntent = new Intent();
    readyIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.STATUS_CHANGE");
    readyIntent.addCategory(Intent.CATEGORY_DEFAULT);
    // The state travels as its enum name string, not as the enum value.
    readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.STATUS", status.name());
    readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.FILE", item);
  
    sendBroadcast(readyIntent);
  }
  
  final void broadcastSaved(final String filename) {
    final Intent savedIntent = new Intent();
    savedIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.SAVED");
    savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    savedIntent.putExtra("com.mivorio.dev121673.app120885.extra.FILENAME", filename);
          
    sendBroadcast(savedIntent);
  }
  
  final void broadcastLoaded(final String filename) {
    final Intent loadedIntent = new Intent();
    loadedIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.LOADED");
    loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    loadedIntent.putExtra("com.mivorio.dev121673.app120885.extra.FILENAME", filename);
                      
    sendBroadcast(loadedIntent);
  }

  final void broadcastCancelled(final String filename) {
    final Intent cancelledIntent = new Intent();
    cancelledIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.CANCELLED");
    cancelledIntent.addCategory(Intent.CATEGORY_DEFAULT);
    cancelledIntent.putExtra("com.mivorio.dev121673.app120885.extra.FILENAME", filename);
                      
    sendBroadcast(cancelledIntent);
  }

  final void broadcastDeleted(final String from, final String to) {
    final Intent readyIntent = new Intent();
    readyIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.DELETED");
    readyIntent.addCategory(Intent.CATEGORY_DEFAULT);
    readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", from);
    readyIntent.putExtra("com.mivorio.dev121673.app120885.extra.TO_PATH", to);
  
    sendBroadcast(readyIntent);
  }

  
  /**
   * All three error helpers share the ERROR action. This one sends an empty FILE,
   * broadcastErrorFile sends the given name, and broadcastErrorMessage also adds ERROR_MESSAGE.
   */
  final void broadcastError() {
    
    final Intent errorIntent = new Intent();
    errorIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.ERROR");
    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    errorIntent.putExtra("com.mivorio.dev121673.app120885.extra.FILE", "");
              
    sendBroadcast(errorIntent);

  }
  
  final void broadcastErrorFile(final String filename) {
    
    final Intent errorIntent = new Intent();
    errorIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.ERROR");
    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    errorIntent.putExtra("com.mivorio.dev121673.app120885.extra.FILE", filename);
              
    sendBroadcast(errorIntent);

  }
  
  final void broadcastErrorMessage(final String file, final String message) {
    
    final Intent errorIntent = new Intent();
    errorIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.broadcast.ERROR");
    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    errorIntent.putExtra("com.mivorio.dev121673.app120885.extra.ERROR_MESSAGE", message);
    errorIntent.putExtra("com.mivorio.dev121673.app120885.extra.FILE", file);
                  
    sendBroadcast(errorIntent);

  }
  
}

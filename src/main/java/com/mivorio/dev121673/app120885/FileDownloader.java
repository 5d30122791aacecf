/*
 * Runs file downloads as an IntentService: each request intent names a source URL and a target
 * path and is handled in turn on the worker thread, which holds a wifi lock while FileFetcher
 * writes the file. Progress and outcome go out as broadcasts for downloading, progress,
 * downloaded, error and cancelled. Cancel intents are handled on the main thread in
 * onStartCommand, which sets the volatile cancelled flag and cancels the running DownloadCallback.
 * The worker reads that flag once the fetch returns to choose between the cancelled and downloaded
 * broadcasts, and currentUrl is shared the same way so a cancel can be matched to the active
 * download.
 */
package com.mivorio.dev121673.app120885;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {
	public static final String ACTION_CANCEL_DOWNLOAD = "com.mivorio.dev121673.app120885.FileDownloader.action.CANCEL";
	private static final String BROADCAST_DOWNLOADING = "com.mivorio.dev121673.app120885.FileDownloader.broadcast.DOWNLOADING";
	private static final String BROADCAST_PROGRESS = "com.mivorio.dev121673.app120885.FileDownloader.broadcast.PROGRESS";
	private static final String BROADCAST_DOWNLOADED = "com.mivorio.dev121673.app120885.FileDownloader.broadcast.DOWNLOADED";
	public static final String BROADCAST_ERROR = "com.mivorio.dev121673.app120885.FileDownloader.broadcast.ERROR";
	public static final String BROADCAST_CANCELLED = "com.mivorio.dev121673.app120885.FileDownloader.broadcast.CANCELLED";
	public static final String EXTRA_FROM_URI = "com.mivorio.dev121673.app120885.extra.FROM_URI";
	public static final String EXTRA_TO_PATH = "com.mivorio.dev121673.app120885.extra.TO_PATH";
	public static final String EXTRA_ACCEPT_HEADER = "com.mivorio.dev121673.app120885.extra.ACCEPT_HEADER";
	public static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev121673.app120885.extra.ERROR_MESSAGE";
	protected static final String EXTRA_PROGRESS_BYTES = "com.mivorio.dev121673.app120885.extra.PROGRESS_BYTES";
	protected static final String EXTRA_TOTAL_BYTES = "com.mivorio.dev121673.app120885.extra.TOTAL_BYTES";
	private static final String EXTRA_AUTOPLAY = "com.mivorio.dev121673.app120885.extra.AUTOPLAY";
	public static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev121673.app120885.extra.UNACCEPTABLE_MIME_TYPES";

	/**
	 * Callback for the download in progress, replaced on each request and cancelled from
	 * onStartCommand or onDestroy.
	 */
	DownloadCallback downloadTask;
	private volatile boolean cancelled;
	private volatile String currentUrl;

	public FileDownloader() {
		super("FileDownloader");
	}

	@Override
	public void onDestroy() {
		// Stopping the service also cancels any running fetch, so the worker sees cancelled set
		// when it returns.
		cancelled = true;
		if (downloadTask != null) {
			downloadTask.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)
		{
			String action = intent.getAction();
			if (action != null)
			{
				if (action.equals(ACTION_CANCEL_DOWNLOAD))
				{
					String fromUri = intent.getStringExtra(EXTRA_FROM_URI);
					if (fromUri == null || (fromUri.length() > 0 && fromUri.equals(currentUrl))) {
						cancelled = true;
						if (downloadTask != null) {
							downloadTask.cancel();
						}
						broadcastCancelled(currentUrl);
						if (fromUri == null) {
							stopSelf();
						}
					}
				}
			}
		}
		// The cancel intent is still queued to onHandleIntent here, which is why that method
		// returns early on the cancel action.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A cancel was already acted on in onStartCommand; it is not a download request.
		if (ACTION_CANCEL_DOWNLOAD.equals(intent.getAction())) {
			return;
		}
		// Reset per request, so a cancel applies only to the download running when it arrives.
		cancelled = false;
		currentUrl = intent.getStringExtra(EXTRA_FROM_URI);
		String toPath = intent.getStringExtra(EXTRA_TO_PATH);
		String acceptHeader = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);

		// Without both a source and a target no fetch is tried, and the error broadcast may carry
		// a null URL.
		if (currentUrl == null || toPath == null) {
			broadcastError(currentUrl, "Invalid Parameters");
			return;
		}

		File outputFile = downloadFile(currentUrl, toPath, acceptHeader, unacceptableMimeTypes);

		// If result was cancelled then broadcast the cancel event and ignore the ready to play event
		if (cancelled) {
			broadcastCancelled(currentUrl);
		} else {
			// A null file means downloadFile already broadcast an error, so nothing more is sent.
			if(outputFile != null)
			{
				boolean autoPlay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
				broadcastDownloaded(currentUrl, outputFile.getAbsolutePath(), autoPlay);
			}
		}
	}

	private File downloadFile(String fromUri, String toUri, String acceptHeader, Collection<String> unacceptableMimeTypes)
	{
		File outputFile = null;
		if (fromUri != null && toUri != null) {
			File file = new File(toUri);
			if (file.isDirectory()) {
				String filename = URLUtil.guessFileName(fromUri, null, null);
				if (filename == null) {
					throw new IllegalArgumentException("Could not determine filename.");
				}
				file = new File(file, filename);
			}
			outputFile = file;

			// Lock wifi so that download continues in background
			WifiManager wm =(WifiManager)getSystemService(Context.WIFI_SERVICE);
			WifiManager.WifiLock wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");

			try {
				// Acquire lock if possible
				if (wifiLock != null) {
					// Not reference counted, so one release frees the lock. If acquire fails with
					// UnsupportedOperationException, that is logged and the download goes on
					// without the lock.
					wifiLock.setReferenceCounted(false);
					try {
						wifiLock.acquire();
					} catch (UnsupportedOperationException e) {
						e.printStackTrace();
					}
				}

				broadcastDownloading(fromUri, file.getAbsolutePath());
				downloadTask = new DownloadCallback(this, fromUri);

				FileFetcher.fetch(fromUri, file, acceptHeader, unacceptableMimeTypes, downloadTask);

			} catch (IOException e) {
				e.printStackTrace();
				broadcastError(fromUri, e.getMessage());
				outputFile = null;
			} finally {
				// Release lock
				if (wifiLock != null && wifiLock.isHeld()) {
					wifiLock.release();
				}
			}
		}

		return outputFile;
	}

	private void broadcastDownloading(String uri, String outputPath)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DOWNLOADING);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, uri);
		intent.putExtra(EXTRA_TO_PATH, outputPath);
		sendBroadcast(intent);
	}

	/**
	 * Not private, so other classes in this package can report progress through it.
	 */
	final void broadcastProgress(String uri, long progressBytes, long totalBytes)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PROGRESS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, uri);
		intent.putExtra(EXTRA_PROGRESS_BYTES, progressBytes);
		intent.putExtra(EXTRA_TOTAL_BYTES, totalBytes);
		sendBroadcast(intent);
	}

	private void broadcastDownloaded(String uri, String outputPath, boolean autoPlay)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DOWNLOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, uri);
		intent.putExtra(EXTRA_TO_PATH, outputPath);
		intent.putExtra(EXTRA_AUTOPLAY, autoPlay);
		sendBroadcast(intent);
	}

	private void broadcastCancelled(String uri)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_CANCELLED);
		intent.putExtra(EXTRA_FROM_URI, uri);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}

	private void broadcastError(String uri, String message)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, uri);
		intent.putExtra(EXTRA_ERROR_MESSAGE, message);
		sendBroadcast(intent);
	}
}

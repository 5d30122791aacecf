package com.mivorio.dev121673.app120885;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;

/**
 * Plays the playlist the screens hand it through one MediaPlayerWrapper: bundled assets, remote
 * files (streamed, or downloaded through AudioCacheService first) and live streams. Commands
 * arrive as start intents with the get*Action() actions; every change of state, position, text
 * or track is broadcast for the screens' AudioServiceReceivers.
 */
public class AudioService extends Service
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
               MediaPlayer.OnErrorListener, PlaybackListener
{
	/** Base delay of a stream retry, in ms. */
	static long retryDelay = 10000L;

	/** Stream retries after which the service gives up. */
	static int maxRetries = 3;

	private static final String PREFIX = "com.mivorio.dev121673.app120885.";

	private static final String CHANNEL_ID = "playback";

	MediaPlayerWrapper mediaPlayer;
	PlayerState playerState = PlayerState.Stopped;
	AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;
	AudioFocusHelper focusController;

	/** The item in the player; null when none. */
	AudioItem currentItem;

	AudioCacheService cacheService;
	boolean bound;
	boolean hasError;
	Handler handler;
	Runnable updateRunnable;

	/** Held while a network source plays. */
	WifiManager.WifiLock playbackLock;

	int retryCount;

	private Playlist playlist;
	private String nowPlayingText = "";
	private boolean autoPlay;
	private PlaybackMode playbackMode = PlaybackMode.STREAM;
	private RepeatMode repeatMode = RepeatMode.OFF;

	/** The source last set in the player. */
	private String currentUrl = "";

	/** The remote file whose download is awaited before it plays. */
	private String pendingUrl;

	private Runnable retryRunnable;
	private boolean pausedByFocusLoss;
	private AudioServiceConnection4 cacheConnection;
	private BroadcastReceiver cacheReceiver;

	@Override
	public void onCreate()
	{
		super.onCreate();
		handler = new Handler();
		updateRunnable = new AudioServiceTaskRunnable(this);
		nowPlayingText = getString(R.string.no_track);
		playbackMode = PodcastPreferences.getDefaultPlayMode(this);

		mediaPlayer = new MediaPlayerWrapper();
		mediaPlayer.setWakeMode(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		focusController = new AudioFocusHelper(this, this);

		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		playbackLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "AudioService");
		playbackLock.setReferenceCounted(false);

		if (Build.VERSION.SDK_INT >= 26)
		{
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}

		cacheConnection = new AudioServiceConnection4(this);
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);

		// A finished download plays when it was asked for with AUTOPLAY.
		cacheReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				playDownloaded(intent.getStringExtra(PREFIX + "extra.FROM_URI"), intent.getStringExtra(PREFIX + "extra.TO_PATH"),
						intent.getBooleanExtra(PREFIX + "extra.AUTOPLAY", false));
			}
		};
		IntentFilter filter = new IntentFilter(PREFIX + "AudioCache.broadcast.DOWNLOADED");
		filter.addAction(PREFIX + "AudioCache.broadcast.ALREADY_IN_CACHE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (Build.VERSION.SDK_INT >= 33)
		{
			registerReceiver(cacheReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(cacheReceiver, filter);
		}
	}

	@Override
	public void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(cacheReceiver);
		unbindService(cacheConnection);
		mediaPlayer.release();
		focusController.abandonFocus();
		playbackLock.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new ServiceBinder<AudioService>(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String action = intent.getAction();
		// Intents with any other action are ignored.
		if (getPlayAction().equals(action))
		{
			handlePlay(intent);
		}
		else if (getPauseAction().equals(action))
		{
			handlePause();
		}
		else if (getStopAction().equals(action))
		{
			handleStop();
		}
		else if (getSkipAction().equals(action))
		{
			handleSkip();
		}
		else if (getRewindAction().equals(action))
		{
			handleRewind();
		}
		return START_NOT_STICKY;
	}

	int getPrimaryCode()
	{
		return 3;
	}

	int getSecondaryCode()
	{
		return 4;
	}

	public String getPlayAction()
	{
		return PREFIX + "audio.action.PLAY";
	}

	public String getPauseAction()
	{
		return PREFIX + "audio.action.PAUSE";
	}

	public String getStopAction()
	{
		return PREFIX + "audio.action.STOP";
	}

	public String getSkipAction()
	{
		return PREFIX + "audio.action.NEXT";
	}

	public String getRewindAction()
	{
		return PREFIX + "audio.action.PREVIOUS";
	}

	// Commands

	/**
	 * TRACK_INDEX names the track to play; the current one resumes when paused. Without it a paused
	 * track resumes and a stopped player starts the playlist's current (or first) track.
	 */
	void handlePlay(Intent intent)
	{
		int index = intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", -1);
		if (playlist != null && playlist.isValidIndex(index))
		{
			if (playerState == PlayerState.Paused && AudioItem.isSame(currentItem, playlist.getItem(index)))
			{
				resume();
			}
			else
			{
				playIndex(index);
			}
		}
		else if (playerState == PlayerState.Paused)
		{
			resume();
		}
		else if (playerState == PlayerState.Stopped && playlist != null)
		{
			playIndex(Math.max(0, playlist.getCurrentIndex()));
		}
	}

	void handlePause()
	{
		if (playerState == PlayerState.Playing)
		{
			if (mediaPlayer.canPerform(PlayerAction.PAUSE))
			{
				mediaPlayer.pause();
			}
			setPlayerState(PlayerState.Paused);
			onPauseAction();
			stopForeground(false);
		}
	}

	void handleStop()
	{
		if (playerState != PlayerState.Stopped)
		{
			onStopAction();
			cancelRetry();
			pendingUrl = null;
			mediaPlayer.reset();
			setPlayerState(PlayerState.Stopped);
			focusController.abandonFocus();
			audioFocusState = AudioFocusState.NoFocusNoDuck;
			stopForeground(true);
		}
	}

	void handleSkip()
	{
		onSkipAction();
	}

	void handleRewind()
	{
		onRewindAction();
	}

	/**
	 * Plays the intent's data URL as a single item, outside the playlist.
	 */
	void handleUrl(Intent intent)
	{
		String url = intent.getDataString();
		if (url != null)
		{
			currentItem = new AudioItemBuilder().setId(url).setUrl(url).setTitle(url).build();
			notifyItemChanged();
			loadUrl(url);
		}
	}

	private void resume()
	{
		setPlayerState(PlayerState.Playing);
		startPlayer();
	}

	// Hooks

	/** Remembers the source just set in the player. */
	protected void setSource(String url)
	{
		currentUrl = url;
		hasError = false;
	}

	/** Restores a saved resume position of the source. */
	protected void seekTo(String url, long position)
	{
		if (position > 0 && mediaPlayer.canPerform(PlayerAction.SEEK_TO))
		{
			mediaPlayer.seekTo((int) position);
		}
	}

	protected void onPauseAction()
	{
		saveProgress(currentItem, getPosition());
		playbackLock.release();
	}

	protected void onStopAction()
	{
		saveProgress(currentItem, getPosition());
		playbackLock.release();
	}

	/** Next track; past the end it wraps only when all tracks repeat, else playback stops. */
	protected void onSkipAction()
	{
		if (playlist == null)
		{
			return;
		}
		int next = nextIndex(playlist.getCurrentIndex(), 1);
		if (next == -1 && repeatMode == RepeatMode.ALL_TRACKS)
		{
			next = nextIndex(-1, 1);
		}
		if (next == -1)
		{
			handleStop();
		}
		else
		{
			playIndex(next);
		}
	}

	/** Previous track; at the first one it wraps when all tracks repeat, else restarts it. */
	protected void onRewindAction()
	{
		if (playlist == null)
		{
			return;
		}
		int previous = nextIndex(playlist.getCurrentIndex(), -1);
		if (previous == -1 && repeatMode == RepeatMode.ALL_TRACKS)
		{
			previous = nextIndex(-1, -1);
		}
		if (previous != -1)
		{
			playIndex(previous);
		}
		else if (hasTrack())
		{
			seekTo(0);
		}
	}

	void requestAudioFocus()
	{
		if (audioFocusState != AudioFocusState.Focused && focusController.requestFocus(AudioManager.AUDIOFOCUS_GAIN))
		{
			audioFocusState = AudioFocusState.Focused;
		}
	}

	// Loading

	/**
	 * Makes item index of the playlist current and loads it by its kind of source.
	 */
	private void playIndex(int index)
	{
		saveProgress(currentItem, getPosition());
		cancelRetry();
		retryCount = 0;
		pendingUrl = null;
		playlist.setCurrentIndex(index);
		currentItem = playlist.getItem(index);
		notifyItemChanged();

		String uri = currentItem.getUri();
		if (currentItem.isAsset())
		{
			String folder = playlist.getFolder();
			mediaPlayer.reset();
			try
			{
				AssetFileDescriptor afd = getAssets().openFd(folder == null || "".equals(folder) ? uri : folder + "/" + uri);
				mediaPlayer.setDataSourceFd(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				prepare(uri);
			}
			catch (Exception e)
			{
				reportError();
			}
		}
		else if (!currentItem.getTrackType().isStream() && bound && cacheService.isComplete(uri)
				&& new File(cacheService.getPath(uri)).exists())
		{
			loadUrl(cacheService.getPath(uri));
		}
		else if (playbackMode == PlaybackMode.DOWNLOAD_AND_PLAY && currentItem.isDownloadable())
		{
			// Plays once the cache reports the file (playDownloaded).
			mediaPlayer.reset();
			pendingUrl = uri;
			autoPlay = true;
			if (bound)
			{
				cacheService.download(uri, false, true);
			}
			else
			{
				startService(new Intent(PREFIX + "AudioCache.action.DOWNLOAD").setClass(this, AudioCacheService.class)
						.putExtra(PREFIX + "extra.FROM_URI", uri).putExtra(PREFIX + "extra.AUTOPLAY", true));
			}
			setPlayerState(PlayerState.Preparing);
		}
		else
		{
			loadUrl(uri);
		}
	}

	/**
	 * Loads a path or URL into the player for the current item.
	 */
	void loadUrl(String url)
	{
		mediaPlayer.reset();
		try
		{
			mediaPlayer.setDataSource(url);
			prepare(url);
		}
		catch (Exception e)
		{
			reportError();
		}
	}

	private void prepare(String url)
	{
		mediaPlayer.setMusicStreamType();
		setSource(url);
		mediaPlayer.prepareAsync();
		setPlayerState(PlayerState.Preparing);
	}

	private void playDownloaded(String from, String to, boolean play)
	{
		int index = play && playlist != null ? playlist.indexOfUri(from) : -1;
		boolean awaited = from != null && from.equals(pendingUrl);
		if (index != -1 && (autoPlay || !awaited))
		{
			autoPlay = false;
			pendingUrl = null;
			playlist.setCurrentIndex(index);
			currentItem = playlist.getItem(index);
			notifyItemChanged();
			loadUrl(to);
		}
		else if (awaited)
		{
			// setAutoPlay(false) cancelled the deferred start.
			handleStop();
		}
	}

	/**
	 * Item index after (step 1) or before (step -1) itemIndex in play order, -1 past the end or
	 * the start; itemIndex -1 gives the first or the last.
	 */
	private int nextIndex(int itemIndex, int step)
	{
		int size = playlist.size();
		boolean shuffled = playlist.getPlaylistMode() == PlaylistMode.SHUFFLE;
		int position = step > 0 ? -1 : size;
		for (int i = 0; i < size; i++)
		{
			if ((shuffled ? playlist.order[i] : i) == itemIndex)
			{
				position = i;
			}
		}
		position += step;
		if (position < 0 || position >= size)
		{
			return -1;
		}
		return shuffled ? playlist.order[position] : position;
	}

	private void saveProgress(AudioItem item, int position)
	{
		if (bound && item != null && item.isDownloadable() && position >= 0)
		{
			cacheService.setProgress(item.getUri(), position);
		}
	}

	private void reportError()
	{
		hasError = true;
		setStatusMessage(getString(R.string.error_accessing_audio_file));
		sendBroadcast(broadcast("ERROR"));
		handleStop();
	}

	// MediaPlayer callbacks

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		if (currentItem != null && currentItem.isDownloadable() && bound)
		{
			seekTo(currentUrl, cacheService.getCacheItem(currentItem.getUri()).progress);
		}
		setPlayerState(PlayerState.Playing);
		setStatusMessage(getCurrentTitle());
		if (currentItem != null && currentItem.getTrackType().isStream())
		{
			// A live stream starts once its server reports it online (AudioServiceResultHandler).
			new StreamInfoTask(new AudioServiceResultHandler(this)).execute(currentUrl);
		}
		else
		{
			startPlayer();
		}
	}

	/**
	 * The next track by repeat and playlist mode; a live stream ending lost its connection and is
	 * retried.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		AudioItem finished = currentItem;
		if (finished != null && finished.getTrackType().isStream())
		{
			if (retryCount < maxRetries)
			{
				retryCount++;
				scheduleRetry(finished.getUri(), retryDelay);
			}
			else
			{
				handleStop();
			}
			return;
		}
		if (playlist == null || finished == null)
		{
			handleStop();
			return;
		}
		int next = playlist.getCurrentIndex();
		if (repeatMode != RepeatMode.ONE_TRACK)
		{
			next = nextIndex(next, 1);
			if (next == -1 && repeatMode == RepeatMode.ALL_TRACKS)
			{
				next = nextIndex(-1, 1);
			}
		}
		if (next == -1)
		{
			handleStop();
		}
		else
		{
			playIndex(next);
		}
		// Only now: playIndex saved the position the track ended at.
		saveProgress(finished, 0);
	}

	/**
	 * Returns true, so MediaPlayer does not go on to onCompletion and skip ahead.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		reportError();
		return true;
	}

	// Audio focus (PlaybackListener)

	/** Focus gained: full volume, and playback resumes if a focus loss paused it. */
	@Override
	public void refresh()
	{
		audioFocusState = AudioFocusState.Focused;
		if (mediaPlayer.canPerform(PlayerAction.SET_VOLUME))
		{
			mediaPlayer.setVolume(1.0f, 1.0f);
		}
		if (pausedByFocusLoss && playerState == PlayerState.Paused)
		{
			resume();
		}
		pausedByFocusLoss = false;
	}

	/** Focus lost: ducked to 0.1 when allowed, else paused. */
	@Override
	public void setActive(boolean canDuck)
	{
		if (canDuck)
		{
			audioFocusState = AudioFocusState.NoFocusCanDuck;
			if (mediaPlayer.canPerform(PlayerAction.SET_VOLUME))
			{
				mediaPlayer.setVolume(0.1f, 0.1f);
			}
		}
		else
		{
			audioFocusState = AudioFocusState.NoFocusNoDuck;
			pausedByFocusLoss = playerState == PlayerState.Playing;
			handlePause();
		}
	}

	// State and broadcasts

	void startPlayer()
	{
		requestAudioFocus();
		if (audioFocusState == AudioFocusState.NoFocusNoDuck)
		{
			return;
		}
		float volume = audioFocusState == AudioFocusState.NoFocusCanDuck ? 0.1f : 1.0f;
		mediaPlayer.setVolume(volume, volume);
		if (isStreaming())
		{
			playbackLock.acquire();
		}
		mediaPlayer.start();
		startForeground(getPrimaryCode(), buildNotification());
		handler.removeCallbacks(updateRunnable);
		handler.post(updateRunnable);
	}

	/** Progress tick while playing, every second. */
	void performTask()
	{
		if (playerState == PlayerState.Playing)
		{
			sendBroadcast(broadcast("POSITION_CHANGED").putExtra(PREFIX + "extra.SEEK_POSITION", getPosition()));
			handler.postDelayed(updateRunnable, 1000L);
		}
	}

	void setPlayerState(PlayerState state)
	{
		playerState = state;
		if (playlist != null)
		{
			playlist.setPlayerState(state);
		}
		sendBroadcast(broadcast("STATE_CHANGED").putExtra(PREFIX + "extra.STATE", state.name())
				.putExtra(PREFIX + "extra.PLAYER_TYPE", 0));
		updateNotification(this);
	}

	void setStatusMessage(String text)
	{
		nowPlayingText = text;
		sendBroadcast(broadcast("NOW_PLAYING_TEXT_CHANGED").putExtra(PREFIX + "extra.NOW_PLAYING_TEXT", text));
	}

	void notifyItemChanged()
	{
		setStatusMessage(getCurrentTitle());
		sendBroadcast(broadcast("TRACK_CHANGED"));
	}

	String getCurrentTitle()
	{
		return currentItem != null ? currentItem.getTitle() : "";
	}

	private Intent broadcast(String name)
	{
		return new Intent(PREFIX + "broadcast." + name).addCategory(Intent.CATEGORY_DEFAULT);
	}

	private Notification buildNotification()
	{
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(getString(R.string.app_name))
				.setContentText(nowPlayingText).setOngoing(true);
		if (playlist != null && !"".equals(playlist.getOwner()))
		{
			Intent open = new Intent().setClassName(this, playlist.getOwner());
			builder.setContentIntent(PendingIntent.getActivity(this, getSecondaryCode(), open, PendingIntent.FLAG_IMMUTABLE));
		}
		return builder.build();
	}

	/** Re-posts the notification with the now-playing text while a track is loaded. */
	static void updateNotification(AudioService service)
	{
		if (service.hasTrack())
		{
			NotificationManager nm = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
			nm.notify(service.getPrimaryCode(), service.buildNotification());
		}
	}

	static void showToast(AudioService service, String text)
	{
		Toast.makeText(service, text, Toast.LENGTH_LONG).show();
	}

	// Stream retries (AudioServiceRetryCallback)

	void scheduleRetry(String url, long ms)
	{
		retryRunnable = new ServiceStringRunnable(this, url);
		handler.postDelayed(retryRunnable, ms);
	}

	void cancelRetry()
	{
		if (retryRunnable != null)
		{
			handler.removeCallbacks(retryRunnable);
		}
	}

	/** No URL check is tracked, so there is nothing to clear. */
	void finishUrlCheck()
	{
	}

	void playResolvedStream()
	{
		retryCount = 0;
		loadUrl(currentItem.getUri());
	}

	// Members the screens call

	public Playlist getPlaylist()
	{
		return playlist;
	}

	/** Stores the reference only; callers have set its index and state. */
	public void setPlaylist(Playlist playlist)
	{
		this.playlist = playlist;
	}

	/**
	 * Re-syncs with the playlist just handed over, without touching playback: its current index
	 * follows the current item, its state the player's, and its repeat mode is taken.
	 */
	public void refreshPlaylist()
	{
		if (playlist != null)
		{
			int index = currentItem != null ? playlist.indexOf(currentItem) : -1;
			if (index != -1)
			{
				playlist.setCurrentIndex(index);
			}
			playlist.setPlayerState(playerState);
			repeatMode = playlist.getRepeatMode();
			updateNotification(this);
		}
	}

	/** The "start by yourself" flag of a deferred (download-and-play) start; false cancels it. */
	public void setAutoPlay(boolean autoPlay)
	{
		this.autoPlay = autoPlay;
	}

	public void setPlaybackMode(PlaybackMode mode)
	{
		playbackMode = mode;
	}

	public PlaybackMode getPlaybackMode()
	{
		return playbackMode;
	}

	public PlayerState getState()
	{
		return playerState;
	}

	public boolean isPlaying()
	{
		return playerState == PlayerState.Playing;
	}

	public boolean isPaused()
	{
		return playerState == PlayerState.Paused;
	}

	/** A track is prepared in the player (playing or paused). */
	public boolean hasTrack()
	{
		return playerState == PlayerState.Playing || playerState == PlayerState.Paused;
	}

	public boolean isStreaming()
	{
		return mediaPlayer.isNetworkSource();
	}

	public AudioItem getCurrentItem()
	{
		return currentItem;
	}

	public String getNowPlayingText()
	{
		return nowPlayingText;
	}

	/** In ms; -1 when no track is loaded. */
	public int getPosition()
	{
		return hasTrack() ? mediaPlayer.getCurrentPosition() : -1;
	}

	/** In ms; -1 when unknown (no track, or a live stream). */
	public int getDuration()
	{
		return hasTrack() && !currentItem.getTrackType().isStream() ? mediaPlayer.getDuration() : -1;
	}

	public void seekTo(int ms)
	{
		if (hasTrack() && mediaPlayer.canPerform(PlayerAction.SEEK_TO))
		{
			mediaPlayer.seekTo(ms);
			saveProgress(currentItem, ms);
			sendBroadcast(broadcast("POSITION_CHANGED").putExtra(PREFIX + "extra.SEEK_POSITION", ms));
		}
	}

	public void setRepeatMode(RepeatMode mode)
	{
		repeatMode = mode;
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
	}

	public RepeatMode getRepeatMode()
	{
		return repeatMode;
	}

	public PlaylistMode getPlaylistMode()
	{
		return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
	}
}

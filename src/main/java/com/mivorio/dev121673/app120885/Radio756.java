/*
 * Shows a playlist built from resource arrays in a list with player controls, and drives a
 * separately bound audio service and audio cache service. The playlist is either built at once or,
 * when Playlist.needsExpansion says so, requested from the PlaylistLoader service, with
 * PlaylistExpander as the fallback and PlaylistSaver storing the results. Replies arrive through
 * the receiver classes, which share this activity's package-visible fields and its started flags.
 * Services are bound and receivers registered in onStart and released in onStop; onStart then
 * requests the playlist again if none was installed. Shuffle and repeat live in shared
 * preferences, and a track info lookup runs under a progress dialog before its fields fill the
 * info dialog.
 */
package com.mivorio.dev121673.app120885;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.io.IOException;

public class Radio756 extends ListActivity implements View.OnClickListener {
	/**
	 * Each receiver field is non-null exactly while that receiver is registered. onStart creates
	 * and registers a receiver only when its field is null, and onStop unregisters it and sets the
	 * field back to null.
	 */
	private Radio756$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio756$SavedPlaylistReceiver savedPlaylistReceiver;
	/**
	 * Cache refresh task. startCacheRefresh replaces it, and onStop and onCacheServiceLost cancel
	 * it, so at most one task is referenced at a time.
	 */
	private CacheRefreshTask11 loadTask;

	// Show/hide track info
	private View trackInfoView;
	/**
	 * Scroll offset of the track info dialog. It is captured in onSaveInstanceState only while
	 * that dialog is showing, and read back in onRestoreInstanceState with 0 as the default.
	 */
	int trackInfoScrollY;
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	/**
	 * Item whose info is being fetched. Context item 6 sets it before showing the progress dialog,
	 * onPrepareDialog starts the lookup for it, and it survives recreation under the key
	 * GettingTrackInfo.
	 */
	AudioItem pendingTrackInfo;
	TrackInfoTask trackInfoTask;

	/**
	 * Each flag is true while its service request is outstanding. It is set just before
	 * startService and cleared by its receiver, a cancel method or onStop. The bundle carries the
	 * flags, so a recreated activity does not start a second load while one is running.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;
	// Temporary storage for playlist task ids
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;

	private boolean retainingConfig;
	/**
	 * List scroll state held from onSaveInstanceState or onRestoreInstanceState until onResume,
	 * which applies it once and clears it.
	 */
	private Parcelable listState;
	/**
	 * Action bar refresh item, added in onCreate only when the playlist needs expansion.
	 */
	private com.markupartist.android.widget.e refreshAction;
	boolean showingTrackInfo;
	/**
	 * Added to a list position to get a playlist index. It starts at 0 and drops by one for each
	 * header row added. With one header row, position 1 maps to index 0 and the header itself maps
	 * to -1.
	 */
	private int headerOffset;

	/**
	 * Playlist currently in use.
	 */
	Playlist playlist;

	CacheStore playTask;

	View footerView;
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * Communication channel with AudioService.
	 */
	AudioService audioService;
	/**
	 * Listens for audio service broadcasts.
	 */
	private Radio756$AudioServiceReceiver audioServiceReceiver;

	/**
	 * Together with cacheBindPending, tells onStop whether the cache connection must be unbound.
	 */
	boolean cacheServiceBound;
	private boolean cacheBindPending = false;
	AudioCacheService audioCacheService;

	private Radio756$SetRingtoneReceiver setRingtoneReceiver;

	/**
	 * Used to get items for a playlist.
	 */
	private Radio756$LoadedPlaylistReceiver loadedPlaylistReceiver;

	/**
	 * -1 means no color has been chosen yet. onCreate then takes the app id from AppInfo, and the
	 * same index themes the action bar in onStart.
	 */
	int colorIndex = -1;

	/**
	 * Allows the ad rows that updateListView and addFooterView add to the list as header and
	 * footer.
	 */
	boolean showHeaderRow = true;

	/**
	 * Static, so every instance shares it. onStart rereads it from the preferences before binding.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;

	/**
	 * Created once and reused, so repeated shuffle or repeat toggles change the text of one toast
	 * instead of stacking several.
	 */
	private Toast statusToast = null;

	/* Used to determine whether to bind or unbind to audio service. */
	boolean serviceBound = false;
	/**
	 * Set when bindService is called and cleared only in onStop. While it is set, onStart does not
	 * bind again. onStop unbinds a pending binding as well as an established one.
	 */
	private boolean bindPending = false;

	// Hidden options
	private boolean supportsRingtone = false;
	private boolean supportsNotificationSound = false;
	private boolean supportsAlarmSound = false;
	/**
	 * showShare gates the share item in the context menu; onCreateOptionsMenu removes the options
	 * menu share item while canShare is false.
	 */
	private boolean showShare = true;
	private boolean canShare = false;
	boolean pendingRefresh = false;

	/**
	 * Posts the track info result and error runnables back onto the thread that created the
	 * activity.
	 */
	private final Handler handler = new Handler();
	private boolean destroyed = false;

	/**
	 * How the audio service connection gets established.
	 */
	private ServiceConnection audioConnection = new PlaybackConnection(this);
	/**
	 * How the cache service connection gets established.
	 */
	private ServiceConnection playlistConnection = new CacheConnection(this);

	/**
	 * progressTimer runs while playback is paused; the ticker methods start and stop it.
	 * progressRunnable is posted one second after updateProgress finds the service playing.
	 */
	DelayedAction progressTimer = new DelayedAction(new VisibilityToggler(this));
	Runnable progressRunnable = new ProgressUpdater7(this);

	private final static int DIALOG_ID_DEFAULT = 0; // About dialog
	private final static int DIALOG_ID_LOADING_PROGRESS = 1; // Progress dialog while task runs
	private final static int DIALOG_ID_TRACK_INFO = 2; // User is asking for track info
	private final static int DIALOG_ID_PLAY_PAUSE_PROGRESS = 3; // Progress dialog while track info is fetched

	/**
	 * Builds the view and wires the player buttons. When a saved bundle exists, it restores the
	 * playlist task state and cancels tasks that belong to other activities. It then either asks
	 * the loader service for the playlist or builds the playlist directly from resource arrays.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show layout for theme
		setContentView(R.layout.audio_list);

		// Player
		if (this.playButton == null)
			this.playButton = (ImageButton)this.findViewById(R.id.play);
		if (this.playButton != null)
			this.playButton.setOnClickListener(this);
		if (this.pauseButton == null)
			this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
		if (this.pauseButton != null)
			this.pauseButton.setOnClickListener(this);
		ImageButton b = (ImageButton)this.findViewById(R.id.prev);
		if (b != null)
			b.setOnClickListener(this);
		b = (ImageButton)this.findViewById(R.id.next);
		if (b != null)
			b.setOnClickListener(this);

		View box = this.findViewById(R.id.indicator_shuffle_box);
		if (box != null)
			box.setOnClickListener(this);
		box = this.findViewById(R.id.indicator_repeat_box);
		if (box != null)
			box.setOnClickListener(this);

		if (colorIndex == -1)
			colorIndex = AppInfo.getAppId(this);

		// Restore backgrounds
		AppInfo.applyTheme(this, colorIndex, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, colorIndex);

		ListView listView = this.getListView();
		// Long-pressing a row opens the menu that onCreateContextMenu builds.
		this.registerForContextMenu(listView);

		// Background frosting
		View frostedView = this.findViewById(R.id.background_frosting);
		if (frostedView != null)
			frostedView.setBackgroundColor(0x7F333333);

		// True when the bundle shows track info was open or being fetched. In that case the
		// loader's max age is set to 0.
		boolean trackInfoShown = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackInfo = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoShown = (pendingTrackInfo != null) || showingTrackInfo;

			// Find out what type of playlist task is running
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			// A task started by another activity is cancelled
			if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName()))
				cancelPlaylistLoader();
			if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName()))
				cancelPlaylistExpander();
		}

		// If no playlist task is running, load the playlist
		if (!playlistLoaderStarted && !playlistExpanderStarted) {
			// When the resource arrays need expanding, the playlist comes from the loader service
			// and its result arrives in LoadedPlaylistReceiver. Otherwise the playlist is built
			// here synchronously and shown at once.
			if (Playlist.needsExpansion(this, R.array.Radio756_track_types, R.array.Radio756_track_files)) {
				// Request the latest playlist in the background
				ActionBar actionBar = (ActionBar)this.findViewById(R.id.actionbar);
				if (actionBar != null) {
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null) {
						refreshAction.a(new RefreshMenuItemClickListener22(this));
						actionBar.a(refreshAction);
					}
				}
				Intent loadPlaylistIntent = new Intent(this, PlaylistLoader.class);
				loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio756_playlist.json");
				// The max age is 0 when track info was open or pending before recreation,
				// otherwise 24 hours.
				loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
						(!showingTrackInfo && !trackInfoShown) ? 86400000L : 0L); // 24 hours
				// The flag is set before startService, so a state save during the request records
				// the load as running.
				playlistLoaderStarted = true;
				this.startService(loadPlaylistIntent);
			}
			else {
				// The owner is this class name, the same owner the playlist sent to the expander
				// carries and the value both playlist receivers compare against.
				playlist = (new PlaylistBuilder(this))
					.setPath("Radio756/radio_playlist_120885_121673_756")
					.addTracks(this, R.array.Radio756_track_files, R.array.Radio756_track_titles, R.array.Radio756_track_descriptions, R.array.Radio756_track_types)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(this.getClass().getName())
					.build();

				updateListView(listView);
			}
		}

		// Hardware volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Update theme
		ActionBar actionBar = (ActionBar)this.findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.b(colorIndex);

		// Reread on every start, so a change made in the preferences screen applies to the next
		// binding.
		playerType = PodcastPreferences.getDefaultPlayMode(this);
		// The audio service is bound at most once until onStop clears bindPending.
		if (!this.serviceBound && !this.bindPending) {
			bindPending = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			// The bind intent always carries player type 0.
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!this.cacheServiceBound) {
			cacheBindPending = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, playlistConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered here and removed in onStop, so its broadcasts are only
		// handled between those two calls.
		if (audioServiceReceiver == null) {
			// Listen for new tracks being played
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio756$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, intentFilter);
		}

		if (this.setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio756$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
				registerReceiver(setRingtoneReceiver, intentFilter);
		}

		if (this.loadedPlaylistReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio756$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null)
				registerReceiver(loadedPlaylistReceiver, intentFilter);
		}

		if (this.expandedPlaylistReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio756$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null)
				registerReceiver(expandedPlaylistReceiver, intentFilter);
		}

		if (this.savedPlaylistReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio756$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null)
				registerReceiver(savedPlaylistReceiver, intentFilter);
		}

		// A load whose result was missed while stopped (onStop clears its flags) starts again.
		if (this.playlist == null && !this.playlistLoaderStarted && !this.playlistExpanderStarted
				&& Playlist.needsExpansion(this, R.array.Radio756_track_types, R.array.Radio756_track_files)) {
			Intent loadPlaylistIntent = new Intent(this, PlaylistLoader.class);
			loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio756_playlist.json");
			loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
					(showingTrackInfo || pendingTrackInfo != null) ? 0L : 86400000L);
			playlistLoaderStarted = true;
			this.startService(loadPlaylistIntent);
		}

		// Update progress display
		this.updateProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// listState is used once and then cleared, so later resumes keep the user's own scroll.
		if (this.listState != null) {
			// Restore previous list position
			ListView listView = this.getListView();
			listView.onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The scroll position and playlist state are written on every pause, because the activity
		// may be killed after it.
		savePosition();
		retainingConfig = false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The cache refresh task is cancelled with interruption, and startCacheRefresh creates a
		// new one later.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}

		// Disconnect from the playback service
		if (this.serviceBound || this.bindPending) {
			unbindService(this.audioConnection);
			this.serviceBound = false;
			this.bindPending = false;
		}
		if (this.cacheServiceBound || this.cacheBindPending) {
			unbindService(this.playlistConnection);
			this.cacheServiceBound = false;
			this.cacheBindPending = false;
		}

		if (this.audioServiceReceiver != null) {
			unregisterReceiver(this.audioServiceReceiver);
			this.audioServiceReceiver = null;
		}

		if (this.setRingtoneReceiver != null) {
			unregisterReceiver(this.setRingtoneReceiver);
			this.setRingtoneReceiver = null;
		}

		// Results broadcast while a receiver is unregistered are lost, so each task flag is
		// cleared together with its receiver. Otherwise a restart would treat the lost request as
		// still running.
		if (this.loadedPlaylistReceiver != null) {
			unregisterReceiver(this.loadedPlaylistReceiver);
			this.loadedPlaylistReceiver = null;
			this.playlistLoaderStarted = false;
		}

		if (this.expandedPlaylistReceiver != null) {
			unregisterReceiver(this.expandedPlaylistReceiver);
			this.expandedPlaylistReceiver = null;
			this.playlistExpanderStarted = false;
		}

		if (this.savedPlaylistReceiver != null) {
			unregisterReceiver(this.savedPlaylistReceiver);
			this.savedPlaylistReceiver = null;
			this.playlistSaverStarted = false;
		}

		// Set to null so these will be re-assigned on start
		this.trackTitleView = null;
		this.seekBar = null;

		ActionBar actionBar = (ActionBar)this.findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.c(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AudioService audioService = this.audioService;

		// A running track info lookup is cancelled, and the pending item, the service reference
		// and the album art drawables are dropped.
		if (this.trackInfoTask != null) {
			this.trackInfoTask.cancel(true);
			this.trackInfoTask = null;
		}
		this.pendingTrackInfo = null;
		this.audioService = null;

		// Clearing the image and background releases the drawables that the view holds.
		if (this.albumArtView != null) {
			this.albumArtView.setImageDrawable(null);
			this.albumArtView.setBackgroundDrawable(null);
			this.albumArtView = null;
		}
	}

	/**
	 * Sends the loader a CANCEL action through startService, then stops the service. The flag is
	 * cleared here at once rather than by a receiver, and the id becomes empty.
	 */
	final void cancelPlaylistLoader() {
		Intent intent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		this.startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		this.stopService(intent);
	}

	/**
	 * Same sequence as cancelPlaylistLoader, applied to the expander service and its flag and id.
	 */
	final void cancelPlaylistExpander() {
		Intent intent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		this.startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		this.stopService(intent);
	}

	/**
	 * Marks a configuration change in progress; onPause clears the mark.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		this.retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the task flags and ids, list scroll, track info state and the info fields. onCreate
	 * reads the task keys back, and onRestoreInstanceState reads the rest.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Find if any of the playlist tasks are running
		outState.putBoolean("PlaylistLoaderStarted", this.playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", this.playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", this.playlistSaverStarted);
		outState.putString("PlaylistLoaderId", this.playlistLoaderId);
		outState.putString("PlaylistExpanderId", this.playlistExpanderId);
		outState.putString("PlaylistSaverId", this.playlistSaverId);

		// Retain list (scroll) position
		listState = this.getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (this.pendingTrackInfo != null)
			outState.putParcelable("GettingTrackInfo", this.pendingTrackInfo);
		outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
		// The scroll offset is only captured while the info dialog is showing and its view exists.
		if (this.showingTrackInfo && this.trackInfoView != null) {
			View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", this.trackTitle);
		outState.putString("TrackInfoAlbum", this.trackAlbum);
		outState.putString("TrackInfoArtist", this.trackArtist);
		outState.putString("TrackInfoYear", this.trackYear);
		outState.putString("TrackInfoShoutcast", this.trackShoutcast);
		outState.putString("TrackInfoDescription", this.trackDescription);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onStart. The playlist task flags and ids are not reread: onCreate already took
		// them from the same bundle and may have changed them.
		this.listState = savedInstanceState.getParcelable("listState");
		this.pendingTrackInfo = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
		this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		this.trackTitle = savedInstanceState.getString("TrackInfoTitle");
		this.trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
		this.trackArtist = savedInstanceState.getString("TrackInfoArtist");
		this.trackYear = savedInstanceState.getString("TrackInfoYear");
		this.trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		this.trackDescription = savedInstanceState.getString("TrackInfoDescription");
		this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}

	/**
	 * Returns whether the given track has been stored in the audio cache.
	 */
	boolean isCached(String uri) {
		// Returns false until the cache service is connected, and for a null or empty URI.
		// Otherwise it checks whether a file exists at the service's path for the URI.
		return this.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(this.audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Asks the playlist expander service to build the full playlist, showing progress meanwhile.
	 */
	void startPlaylistExpander() {
		Intent intent = new Intent(this, PlaylistExpander.class);
		// The playlist sent carries only path, load mode, modes and owner. The expander fills in
		// the tracks from the four resource arrays passed as ids.
		Playlist expandPlaylist = (new PlaylistBuilder(this))
			.setPath("Radio756/radio_playlist_120885_121673_756")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(this.getClass().getName())
			.build();
		if (expandPlaylist != null) {
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandPlaylist);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio756_track_files);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio756_track_titles);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio756_track_descriptions);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio756_track_types);
			// The loading dialog stays up until ExpandedPlaylistReceiver removes it on success or
			// error.
			playlistExpanderStarted = true;
			this.startService(intent);
			this.showDialog(DIALOG_ID_LOADING_PROGRESS);
		}
		else {
			// If no playlist could be built, the list is refreshed with whatever playlist is
			// current.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			updateListView(this.getListView());
		}
	}

	/**
	 * Hands the new playlist to the audio service, keeping the track it is currently on.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if (this.audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = this.audioService.getPlaylist();
			// When the service has no playlist, the new one is handed over as it is, with no index
			// or player state carried across.
			if (servicePlaylist != null) {
				Playlist.ensureInitialized();
				// If the service already plays the activity's current playlist, only the player
				// state is copied. Otherwise a service list that does not match the new one is
				// left alone, and nothing is handed over.
				if (!servicePlaylist.equals(this.playlist)) {
					if (!servicePlaylist.matches(newPlaylist))
						return;
					// Remember where we are
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service playlist's index is used only if its item is the service's
					// current item. Otherwise the current item is searched in the new list, first
					// as an item and then by URI. For example, if the playing track sits at index
					// 3 of the new list, trackIndex becomes 3.
					if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), this.audioService.getCurrentItem())) {
						AudioItem trackItem = this.audioService.getCurrentItem();
						if (trackItem != null) {
							trackIndex = newPlaylist.indexOf(trackItem);
							if (trackIndex == -1)
								// Just check the filename
								trackIndex = newPlaylist.indexOfUri(trackItem.getUri());
						}
						else
							trackIndex = -1;
					}
					// An index of -1 or out of range leaves the new playlist's own current index
					// in place.
					if (newPlaylist.isValidIndex(trackIndex))
						newPlaylist.setCurrentIndex(trackIndex);
				}
				newPlaylist.setPlayerState(this.audioService.getState());
			}
			// Reached whenever the mismatch return above was not taken. The service then takes the
			// new playlist and refreshes.
			this.audioService.setPlaylist(newPlaylist);
			this.audioService.refreshPlaylist();
		}
	}

	/**
	 * Adds an ad view as the list footer; updateListView removes it on the next refresh.
	 */
	void addFooterView() {
		if (this.showHeaderRow) {
			this.footerView = AdLoader.inflateAdView(this.getLayoutInflater());
			if (this.footerView != null)
				this.getListView().addFooterView(this.footerView);
		}
	}

	/**
	 * Resets (clears or sets to playlist items) the list and optionally displays a header row.
	 * @param listView ListView to update.
	 */
	void updateListView(ListView listView) {
		if (listView != null) {
			// First time only, add the header row if it is allowed
			if (listView.getAdapter() == null && this.showHeaderRow) {
				View headerView = AdLoader.inflateAdView(this.getLayoutInflater());
				if (headerView != null) {
					this.getListView().addHeaderView(headerView);
					this.headerOffset--;
				}
			}
			if (this.footerView != null) {
				listView.removeFooterView(this.footerView);
				this.footerView = null;
			}
			if (this.showHeaderRow) {
				// A new LayoutMeasurer is attached on each refresh while the header row is
				// allowed.
				ViewTreeObserver vto = listView.getViewTreeObserver();
				if (vto.isAlive())
					vto.addOnGlobalLayoutListener(new LayoutMeasurer(this));
			}

			// Set the list view
			if (this.getListAdapter() == null) {
				this.setListAdapter(new PlaylistAdapter(this, this.playlist,
					R.layout.audio_list_row_radio756
					));
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(this.playlist);
			}

			// Finally, restore playlist position on screen
			SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				int firstVisibleItem = preferences.getInt("listIndex", 0);
				int firstVisibleTop = preferences.getInt("listTop", 0);
				this.getListView().setSelectionFromTop(firstVisibleItem, firstVisibleTop);
			}
		}
	}

	/**
	 * index is a playlist index, already adjusted by headerOffset. The method makes it current,
	 * hands the playlist to the service and starts playback through the play action.
	 */
	private void playTrack(int index) {
		// Make the requested position the current track
		if (this.playlist != null)
			this.playlist.setCurrentIndex(index);
		// The item is read from the PlaylistAdapter at the same index; the header is not part of
		// that adapter.
		AudioItem audioItem = (AudioItem)this.getListAdapter().getItem(index);
		if (audioItem != null && this.audioService != null) {
			if (this.audioService != null) {
				this.audioService.setPlaylist(this.playlist);
				this.audioService.refreshPlaylist();
				// Autoplay is turned off, and the play intent's TRACK_INDEX extra selects the
				// track instead.
				this.audioService.setAutoPlay(false);
			}

			// The StartCommand will automatically play the current track
			Intent startServiceIntent = new Intent(this.audioService.getPlayAction());
			startServiceIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", index);
			this.startService(startServiceIntent);
			// Nulling the title view makes updateProgress look it up again and set the new title.
			this.trackTitleView = null;
			// A fresh bind is made when the service is not bound. Once bound, updateProgress
			// refreshes the controls at once.
			if (!this.serviceBound) {
				this.bindPending = true;
				this.bindService(startServiceIntent, this.audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
				// Update bound controls for playing track
				this.updateProgress();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Example: with one header row, headerOffset is -1. Position 2 then plays index 1, while a
		// click on the header at position 0 gives -1 and is ignored.
		int index = this.headerOffset + position;
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Applies a shuffle setting to both the activity's playlist and the service's playlist. It
	 * then updates the indicator, stores the setting and shows the message.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String message) {
		if (this.playlist != null) {
			this.playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE)
				this.playlist.shuffle();
		}
		Playlist servicePlaylist;
		if (this.audioService != null)
			servicePlaylist = this.audioService.getPlaylist();
		else
			servicePlaylist = null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(playlistMode);
			// The service list is shuffled separately only when its order differs from the freshly
			// shuffled local list. A service list in the same order is therefore not reshuffled
			// into a different one.
			if (playlistMode == PlaylistMode.SHUFFLE && (this.playlist == null || !servicePlaylist.hasSameOrder(this.playlist)))
				servicePlaylist.shuffle();
		}
		// Update indicator
		this.updateShuffleIndicator(playlistMode);
		// Remember setting for next time an audio list is opened
		SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			if (sharedPreferencesEditor != null) {
				sharedPreferencesEditor.putString("PLAYLIST_MODE", playlistMode.name());
				sharedPreferencesEditor.commit();
			}
		}
		// Let user know state of shuffle
		if ((message != null) && (message.length() > 0))
			showToast(message);
	}

	/**
	 * Follows the same pattern as setPlaylistMode, but the service receives the repeat mode
	 * directly rather than through its playlist.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (this.audioService != null)
			this.audioService.setRepeatMode(repeatMode);
		if (this.playlist != null)
			this.playlist.setRepeatMode(repeatMode);
		// Update indicator
		this.updateRepeatIndicator(repeatMode);
		// Remember setting for next time an audio list is opened
		SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			if (sharedPreferencesEditor != null) {
				sharedPreferencesEditor.putString("REPEAT_MODE", repeatMode.name());
				sharedPreferencesEditor.commit();
			}
		}
		// Let user know state of repeat
		if ((message != null) && (message.length() > 0))
			showToast(message);
	}

	/**
	 * Prefers the stored setting; when nothing is stored, the default name yields OFF. valueOf
	 * throws if a stored name is not a RepeatMode constant. The playlist and service fallbacks
	 * apply only when the preferences object is null.
	 */
	final RepeatMode getRepeatMode() {
		// Check preferences (set by user)
		SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		RepeatMode repeatMode = (sharedPreferences != null)
			? RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()))
			: null;
		// If the setting was not user defined, use that of the playlist (or audio service if it has it)
		if (repeatMode == null) {
			if (this.playlist != null)
				repeatMode = this.playlist.getRepeatMode();
			else if (this.audioService != null)
				repeatMode = this.audioService.getRepeatMode();
			else
				repeatMode = RepeatMode.OFF;
		}
		return repeatMode;
	}

	/**
	 * Works like getRepeatMode, with SEQUENTIAL as the default when nothing is stored.
	 */
	final PlaylistMode getPlaylistMode() {
		// Check preferences (set by user)
		SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		PlaylistMode playlistMode = (sharedPreferences != null)
			? PlaylistMode.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()))
			: null;
		// If the setting was not user defined, use that of the playlist (or audio service if it has it)
		if (playlistMode == null) {
			if (this.playlist != null)
				playlistMode = this.playlist.getPlaylistMode();
			else if (this.audioService != null)
				playlistMode = this.audioService.getPlaylistMode();
			else
				playlistMode = PlaylistMode.SEQUENTIAL;
		}
		return playlistMode;
	}

	/**
	 * Saves the scroll position of the list view and the playlist state.
	 */
	final void savePosition() {
		// Find first visible item in list view to save as preference
		int firstVisibleItem = this.getListView().getFirstVisiblePosition();
		View view = this.getListView().getChildAt(0);
		// Pixel offset of the first visible row's top, negative when that row is partly scrolled
		// off. It is 0 when the list has no children.
		int firstVisibleTop = (view == null) ? 0 : (view.getTop());
		SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisibleItem);
				editor.putInt("listTop", firstVisibleTop);
				// playerState and currentTrack are written only when a playlist exists.
				if (this.playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Shuffle mode
		MenuItem shuffleMode = menu.findItem(R.id.shuffle_mode);
		if (shuffleMode != null) {
			// The item names the action a tap would take. In SEQUENTIAL mode it offers shuffle on,
			// and in any other mode shuffle off.
			if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				shuffleMode.setTitle(this.getString(R.string.audio_options_menu_shuffle_on));
				shuffleMode.setIcon(R.drawable.ic_menu_shuffle);
			}
			else {
				shuffleMode.setTitle(this.getString(R.string.audio_options_menu_shuffle_off));
				shuffleMode.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		// Repeat mode
		MenuItem menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				RepeatMode repeatMode = this.getRepeatMode();
				// OFF is checked for any mode other than ONE_TRACK or ALL_TRACKS.
				int checkedItem = R.id.repeat_mode_off;
				switch (repeatMode) {
					case ONE_TRACK:
						checkedItem = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						checkedItem = R.id.repeat_mode_all;
						break;
					default:
						break;
				}
				MenuItem subMenuItem = subMenu.findItem(checkedItem);
				if (subMenuItem != null)
					subMenuItem.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);
		// The share item is removed while canShare is false.
		if (!this.canShare)
			menu.removeItem(R.id.share);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
			case R.id.shuffle_mode:
				PlaylistMode playlistMode = this.getPlaylistMode();
				if (playlistMode == PlaylistMode.SEQUENTIAL) {
					this.setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				}
				else {
					this.setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				}
				handled = true;
				break;
			// Repeat items count as handled only when a playlist exists; otherwise the item falls
			// through to the superclass.
			case R.id.repeat_mode_off:
				if (this.playlist != null) {
					this.setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					handled = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (this.playlist != null) {
					this.setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					handled = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (this.playlist != null) {
					this.setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					handled = true;
				}
				break;
			case R.id.share: {
				// The message is chosen in this order: the service's now-playing text (unless it
				// equals the no-track string) followed by a shareable URI; else describeTrack of
				// the playlist's current item; else the app name. For example, now-playing text T
				// and URI U give the listening-to string, then T, then U.
				String message = "";
				if (this.audioService != null && this.audioService.hasTrack()) {
					String nowPlaying = this.audioService.getNowPlayingText();
					if ((nowPlaying != null) && (nowPlaying.length() > 0) && !nowPlaying.equals(this.getString(R.string.no_track)))
						message = this.getString(R.string.listening_to) + " " + nowPlaying;
					AudioItem audioItem = this.audioService.getCurrentItem();
					if (audioItem != null && audioItem.hasShareableUri()) {
						if (message.length() > 0)
							message = message + " ";
						message = message + audioItem.getUri();
					}
				}
				else if ((this.playlist != null) && (this.playlist.getCurrentIndex() != -1)) {
					message = describeTrack(this.playlist.getCurrentItem());
				}
				if (message.length() == 0) {
					// Knowing app name is better than nothing
					String appName = AppInfo.getAppName(this, this.colorIndex);
					message = this.getString(R.string.listening_to) + " " + appName;
				}
				// Share with designated intent
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				this.startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_using)));
				handled = true;
				break;
			}
			case R.id.about:
				this.showDialog(DIALOG_ID_DEFAULT);
				handled = true;
				break;
			case R.id.settings:
				Intent startPreferencesActivityIntent = new Intent(this, PodcastPreferences.class);
				this.startActivity(startPreferencesActivityIntent);
				handled = true;
				break;
			default:
				break;
		}
		if (!handled)
			handled = super.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Uses the same position-to-index mapping as a row click, so no menu entries are added for
		// the header or for rows outside the playlist.
		int index = info.position + this.headerOffset;
		if ((this.playlist != null) && this.playlist.isValidIndex(index)) {
			AudioItem audioItem = this.playlist.getItem(index);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				// The group id selects the action, and the raw list position is stored as the item
				// id; onContextItemSelected reapplies headerOffset to it. Track info is offered
				// only for a non-null item.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (this.supportsRingtone)
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			if (this.supportsNotificationSound)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (this.supportsAlarmSound)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (this.showShare)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean handled = false;
		// The item id is the list position stored by onCreateContextMenu; an id of -1 is left to
		// the superclass.
		int index = menuItem.getItemId();
		if (index != -1) {
			handled = true;
			int position = this.headerOffset + index;
			// An unknown group returns the superclass result directly and skips the handled flag.
			switch (menuItem.getGroupId()) {
				case 1:
					if (this.supportsRingtone)
						setRingtone(position, RingtoneManager.TYPE_RINGTONE);
					break;
				case 2:
					if (this.supportsNotificationSound)
						setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					break;
				case 3:
					if (this.supportsAlarmSound)
						setRingtone(position, RingtoneManager.TYPE_ALARM);
					break;
				case 4:
					// Share pressed
					if (this.showShare) {
						Intent intent = null;
						if (this.playlist != null) {
							AudioItem audioItem = this.playlist.getItem(position);
							if (audioItem != null) {
								String message = describeTrack(audioItem);
								if (message.length() == 0) {
									// Knowing app name is better than nothing
									String appName = AppInfo.getAppName(this, this.colorIndex);
									message = this.getString(R.string.listening_to) + " " + appName;
								}
								// Share with designated intent
								Intent shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, message);
								intent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
							}
							else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else {
							Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
						}
						if (intent != null)
							this.startActivity(intent);
					}
					break;
				case 5: // Stop
					if (this.audioService != null) {
						Intent stopIntent = new Intent(this.audioService.getStopAction());
						this.startService(stopIntent);
					}
					break;
				case 6:
					// Track info pressed
					if (this.playlist != null) {
						AudioItem audioItem = this.playlist.getItem(position);
						if (audioItem != null) {
							audioItem.getTrackType().isStream();
							// The item is stored before the dialog is shown, because
							// onPrepareDialog reads it to start the lookup.
							this.pendingTrackInfo = audioItem;
							this.showDialog(DIALOG_ID_PLAY_PAUSE_PROGRESS);
						}
					}
					break;
				case 11:
					// Start downloading this file, playing it when done
					if (this.playlist != null) {
						AudioItem audioItem = this.playlist.getItem(position);
						if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
							// A bound cache service downloads directly. Otherwise a DOWNLOAD
							// intent carries the URI with autoplay set to true.
							if (audioCacheService != null)
								audioCacheService.download(audioItem.getUri(), false, true);
							else {
								Intent cacheServiceIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								cacheServiceIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								cacheServiceIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
								this.startService(cacheServiceIntent);
							}
						}
					}
					break;
				case 12:
					// Download this file without playing it
					if (this.playlist != null) {
						AudioItem audioItem = this.playlist.getItem(position);
						if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
							// Same as the group above, but autoplay is false, so the file is only
							// downloaded.
							if (audioCacheService != null)
								audioCacheService.download(audioItem.getUri(), false, false);
							else {
								Intent cacheServiceIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								cacheServiceIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								cacheServiceIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
								this.startService(cacheServiceIntent);
							}
						}
					}
					break;
				case 13:
					// Cancel this download
					if ((this.playlist != null) && (this.audioCacheService != null)) {
						AudioItem audioItem = this.playlist.getItem(position);
						if (audioItem != null)
							audioCacheService.cancelDownload(audioItem.getUri());
					}
					break;
				case 14: // Play (from context menu)
					this.playTrack(position);
					break;
				case 15:
					// Play (from long press context menu)
					this.playTrack(position);
					break;
				// Pause acts only when the service's list matches this one and the row is its
				// current track.
				case 16:
					// Pause the current track
					if ((this.audioService != null) && (this.playlist != null) && this.playlist.matches(this.audioService.getPlaylist())
							&& this.playlist.isCurrentIndex(position)) {
						this.audioService.refreshPlaylist();
						this.audioService.setAutoPlay(false);

						Intent pauseIntent = new Intent(this.audioService.getPauseAction());
						this.startService(pauseIntent);
					}
					break;
				// Stop acts under the same match-and-current-track check as pause.
				case 17:
					// Stop the current track
					if ((this.audioService != null) && (this.playlist != null) && this.playlist.matches(this.audioService.getPlaylist())
							&& this.playlist.isCurrentIndex(position)) {
						this.audioService.refreshPlaylist();
						this.audioService.setAutoPlay(false);

						Intent stopTrackIntent = new Intent(this.audioService.getStopAction());
						this.startService(stopTrackIntent);
					}
					break;
				case 18:
					// Reset to the start of the track
					if ((this.audioService != null) && (this.playlist != null)) {
						// Seeking to 0 applies only to the current track of a matching list; any
						// other row only has its stored cache progress zeroed. The rows are
						// redrawn when either of these happened.
						boolean changed = false;
						if (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
							this.audioService.refreshPlaylist();
							this.audioService.setAutoPlay(false);
							this.audioService.seekTo(0);
							if (this.audioCacheService != null)
								this.audioCacheService.setProgress(this.playlist.getItemKey(position), 0);
							changed = true;
						}
						else if (this.audioCacheService != null) {
							this.audioCacheService.setProgress(this.playlist.getItemKey(position), 0);
							changed = true;
						}
						if (changed) {
							BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					break;
				case 19: // Delete from local cache
					if (this.playlist != null) {
						AudioItem audioItem = this.playlist.getItem(position);
						if (audioItem != null) {
							if (audioCacheService != null)
								audioCacheService.deleteCache(audioItem.getUri());
							else {
								Intent cacheServiceIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
								cacheServiceIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								this.startService(cacheServiceIntent);
							}
						}
					}
					break;
				default:
					return super.onContextItemSelected(menuItem);
			}
		}
		if (!handled)
			handled = super.onContextItemSelected(menuItem);
		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each dialog is created once per id and reused; the content for each showing is set in
		// onPrepareDialog.
		Dialog dialog = null;
		switch (id) {
			case DIALOG_ID_DEFAULT: {
				try {
					// If the package info cannot be found, the dialog stays null.
					dialog = AboutDialogFactory.create(this);
				}
				catch (PackageManager.NameNotFoundException e) {
					// ignore and return whatever was set
				}
				break;
			}
			case DIALOG_ID_LOADING_PROGRESS: {
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelFinishListener5(this));
				break;
			}
			case DIALOG_ID_TRACK_INFO: {
				// Inflate XML layout for popup view
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(R.string.ok, new ClickDismissListener(this))
					.setOnCancelListener(new DismissFlagListener3(this))
					.create();
				break;
			}
			case DIALOG_ID_PLAY_PAUSE_PROGRESS: {
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new CancelTaskOnDialogCancelListener2(this));
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The info dialog is also refreshed through refreshTrackInfoViews, which passes a null
		// dialog; this branch never reads the dialog argument.
		if (id == DIALOG_ID_TRACK_INFO) {
			// Show the track info
			if (showingTrackInfo && trackInfoView != null) {
				// Fields are filled only while showingTrackInfo is set, and the title falls back
				// to the no-title string. Each optional field below shows its heading, divider and
				// text together when non-empty, and hides all three otherwise.
				TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (this.trackTitle != null && this.trackTitle.length() > 0)
						textView.setText(this.trackTitle);
					else
						textView.setText(this.getString(R.string.no_title));
				}

				// Artist
				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
				if (this.trackArtist != null && this.trackArtist.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(this.trackArtist);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}

				// Album
				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)this.trackInfoView.findViewById(R.id.album_text);
				if (this.trackAlbum != null && this.trackAlbum.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(this.trackAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}

				// Year
				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)this.trackInfoView.findViewById(R.id.year_text);
				if (this.trackYear != null && this.trackYear.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(this.trackYear);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}

				// Shoutcast
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
				if (this.trackShoutcast != null && this.trackShoutcast.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(this.trackShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}

				// Description
				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)this.trackInfoView.findViewById(R.id.description_text);
				if (this.trackDescription != null && this.trackDescription.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (textView != null) {
						textView.setText(this.trackDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							// Restore the saved scroll position once laid out
							scrollView.post(new ScrollToPositionRunnable24(this, scrollView));
					}
				}
				else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (textView != null)
						textView.setVisibility(View.GONE);
				}
			}
		}
		else if (id == DIALOG_ID_PLAY_PAUSE_PROGRESS) {
			// Fetch the track info in the background
			AudioItem audioItem = this.pendingTrackInfo;
			// Streams are queried by URI with StreamInfoTask, assets are read through a file
			// descriptor, and other items go to TrackInfoLoader. Each task is kept in
			// trackInfoTask so it can be cancelled.
			if (audioItem != null) {
				if (audioItem.getTrackType().isStream()) {
					this.pendingTrackInfo = audioItem;
					StreamInfoCallback10 callback = new StreamInfoCallback10(this, audioItem);
					StreamInfoTask streamTask = new StreamInfoTask(callback);
					this.trackInfoTask = streamTask;
					streamTask.execute(new String[] {audioItem.getUri()});
				}
				else {
					this.pendingTrackInfo = audioItem;
					TrackInfoCallback12 callback = new TrackInfoCallback12(this, audioItem);
					if (audioItem.isAsset()) {
						MetadataExtractTask assetTask = new MetadataExtractTask(callback);
						this.trackInfoTask = assetTask;
						try {
							String fileName = audioItem.getUri();
							String folder = (this.playlist != null) ? this.playlist.getFolder() : null;
							// The asset path joins the playlist folder and the file name: folder F
							// and file a.mp3 give F/a.mp3, while a null or empty folder gives
							// a.mp3.
							String assetPath = (folder != null && !"".equals(folder)) ? folder + "/" + fileName : fileName;
							assetTask.execute(new AssetFileDescriptor[] {this.getAssets().openFd(assetPath)});
						}
						catch (IOException e) {
							// If the asset cannot be opened, the task and pending item are cleared
							// and ShowItemInfoRunnable2 is posted for the item.
							e.printStackTrace();
							this.trackInfoTask = null;
							this.pendingTrackInfo = null;
							if (this.handler != null)
								this.handler.post(new ShowItemInfoRunnable2(this, audioItem));
						}
					}
					else {
						TrackInfoLoader audioInfoTask = new TrackInfoLoader(callback);
						this.trackInfoTask = audioInfoTask;
						audioInfoTask.execute(new String[] {audioItem.getUri()});
					}
				}
			}
			else if (this.handler != null) {
				// Let user know could not get track info for this item
				this.handler.post(new TrackInfoErrorRunnable11(this));
			}
		}
		else {
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requires mounted external storage, a playlist, a valid index and a non-stream item. The
	 * request goes to SetRingtoneService with the item, the playlist folder and the type, and
	 * SetRingtoneReceiver listens for the service's RINGTONE_SET broadcast.
	 */
	private void setRingtone(int position, int ringtoneType) {
		boolean mediaMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!mediaMounted)
			Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage,
					getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		else if (this.playlist != null) {
			// An out-of-range position yields null and the could-not-get-item toast.
			AudioItem audioItem = this.playlist.isValidIndex(position) ? this.playlist.getItem(position) : null;
			if (audioItem != null)
				if (audioItem.getTrackType().isStream())
					Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream,
							getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
				else {
					Intent setRingtoneServiceIntent = new Intent(this, SetRingtoneService.class);
					setRingtoneServiceIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
					setRingtoneServiceIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					setRingtoneServiceIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
					this.startService(setRingtoneServiceIntent);
				}
			else
				// Warn user that item could not be obtained
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
		}
		else {
			// Warn user request not honored because there is no attached playlist
			Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
		}
	}

	private String getRingtoneTypeName(int ringtoneType) {
		String ringtoneTypeName;
		// Only the three RingtoneManager types that the context menu uses are accepted; any other
		// value throws.
		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE:
				ringtoneTypeName = this.getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				ringtoneTypeName = this.getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				ringtoneTypeName = this.getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return ringtoneTypeName;
	}

	/**
	 * Builds the text shared for a track: title, details in parentheses and optionally its address.
	 */
	private String describeTrack(AudioItem audioItem) {
		// Example: title S, artist A, no album and year Y give the listening-to string, then S (A,
		// Y), with a shareable URI appended after a space. Without a title, the URI alone follows
		// the listening-to string. With no URI either, the result is empty, and callers replace it
		// with the app name.
		String message = "";
		if (audioItem != null) {
			String listeningTo = this.getString(R.string.listening_to);
			String title = audioItem.getTitle();
			if (title != null && title.length() > 0) {
				message = listeningTo + " " + title;
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					String details = message + " (";
					if (hasArtist) {
						details = details + artist;
						if (hasAlbum)
							details = details + ", " + album;
						if (hasYear)
							details = details + ", " + year;
					}
					else if (hasAlbum) {
						details = details + album;
						if (hasYear)
							details = details + ", " + year;
					}
					else if (hasYear) {
						details = details + year;
					}
					message = details + ")";
				}
				if (audioItem.hasShareableUri()) {
					if (message.length() > 0)
						message = message + " ";
					message = message + audioItem.getUri();
				}
			}
			else {
				String uri = audioItem.getUri();
				if (uri != null && uri.length() > 0)
					message = listeningTo + " " + audioItem.getUri();
			}
		}
		return message;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.play && this.audioService != null) {
			// Play hands over the activity's playlist only when the service has none, so a list
			// the service already holds is kept.
			if (this.audioService != null && this.audioService.getPlaylist() == null) {
				this.audioService.setPlaylist(this.playlist);
				this.audioService.refreshPlaylist();
			}
			Intent playIntent = new Intent(this.audioService.getPlayAction());
			this.startService(playIntent);
		}
		else if (id == R.id.pause && this.audioService != null) {
			Intent pauseIntent = new Intent(this.audioService.getPauseAction());
			this.startService(pauseIntent);
		}
		else if (id == R.id.prev && this.audioService != null) {
			Intent prevIntent = new Intent(this.audioService.getRewindAction());
			this.startService(prevIntent);
		}
		else if (id == R.id.next && this.audioService != null) {
			Intent nextIntent = new Intent(this.audioService.getSkipAction());
			this.startService(nextIntent);
		}
		else if (id == R.id.indicator_shuffle_box) {
			PlaylistMode playlistMode = this.getPlaylistMode();
			if (playlistMode == PlaylistMode.SEQUENTIAL)
				this.setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			else
				this.setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
		}
		else if (id == R.id.indicator_repeat_box) {
			// Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS, then back to OFF.
			RepeatMode repeatMode = this.getRepeatMode();
			switch (repeatMode) {
				case OFF:
					this.setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					break;
				case ONE_TRACK:
					this.setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					break;
				case ALL_TRACKS:
					this.setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Initializes elapsed and total times of track, also progress of seek bar.
	 */
	final void updateProgress() {
		// Looked up on every call, since onStop nulls it.
		this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		if (this.seekBar != null && this.audioService != null) {
			if (this.audioService.hasTrack()) {
				// The seek bar's range is the service's duration, so positions from getPosition
				// and POSITION_CHANGED map onto it directly.
				this.seekBar.setMax(this.audioService.getDuration());

				// The title is set only when the view is not yet cached; playTrack and onStop null
				// it to force a refresh.
				if (this.trackTitleView == null) {
					this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
					this.trackTitleView.setText(this.audioService.getNowPlayingText());
				}
				int position = this.audioService.getPosition();
				// -1 means no position and is shown as 0:00; the duration below follows the same
				// rule.
				if (position != -1) {
					this.seekBar.setProgress(position);
					this.setCurrentTime(TimeFormatter.format(position));
				}
				else {
					this.seekBar.setProgress(0);
					this.setCurrentTime("0:00");
				}

				int length = this.audioService.getDuration();
				if (length != -1) {
					this.setTotalTime(TimeFormatter.format(length));
				}
				else {
					this.setTotalTime("0:00");
				}

				// Kick off the timer if playing
				if (this.audioService.isPlaying())
					this.seekBar.postDelayed(this.progressRunnable, 1000L);
			}
			else
				this.seekBar.setProgress(0);

			// A new seek listener replaces the previous one on each call.
			this.seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener2(this));

			updatePlayButtons(this.audioService.isPlaying());
		}
	}

	void resetProgress() {
		if (this.seekBar == null)
			this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		if (this.seekBar != null)
			this.seekBar.setProgress(0);
		this.setCurrentTime("0:00");
	}

	void stopProgressTicker() {
		// Only acts once the current time view has been looked up. After the timer stops, the
		// current time view is left visible.
		if (this.progressTimer != null && this.currentTimeView != null) {
			this.progressTimer.stop();
			this.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	void startProgressTicker() {
		if (this.progressTimer != null)
			this.progressTimer.start();
	}

	/**
	 * The playback mode handed to the service when it connects; onStart rereads it from the
	 * preferences before binding.
	 */
	static PlaybackMode getPlaybackMode() {
		return playerType;
	}

	/**
	 * Resets the lookup state: no item is waiting for track info.
	 */
	void removeTrackInfoHandler() {
		this.pendingTrackInfo = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	void dismissTrackInfoDialog() {
		this.trackInfoTask = null;
	}

	/**
	 * Pushes the track fields into the info views, as onPrepareDialog does for dialog 2. All
	 * fields must be set before this refresh.
	 */
	void refreshTrackInfoViews() {
		// Does nothing until the info dialog view has been created. Null is passed because that
		// dialog's branch does not use the argument.
		if (this.trackInfoView != null)
			onPrepareDialog(DIALOG_ID_TRACK_INFO, null);
	}

	/**
	 * Runs when the cache service is lost: the cache refresh stops.
	 */
	void onCacheServiceLost() {
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
	}

	/**
	 * Runs on every audio service connect: the cache refresh starts again.
	 */
	void startCacheRefresh() {
		// Any running refresh is cancelled first, so only the new task is referenced.
		onCacheServiceLost();
		this.loadTask = new CacheRefreshTask11();
		// The task gets the activity reference before execute.
		this.loadTask.radio = this;
		this.loadTask.execute();
	}

	void updateIndicators() {
		this.updateShuffleIndicator(this.getPlaylistMode());
		this.updateRepeatIndicator(this.getRepeatMode());
	}

	/**
	 * Stores the current playlist through the playlist saver service.
	 */
	void savePlaylist() {
		Intent saveIntent = new Intent(this, PlaylistSaver.class);
		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", this.playlist);
		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio756_playlist.json");
		// playlistSaverStarted stays true until SavedPlaylistReceiver hears success or error, or
		// until onStop clears it.
		this.playlistSaverStarted = true;
		this.startService(saveIntent);
	}

	/**
	 * Once both buttons are found, exactly one of them is visible: pause while playing, play
	 * otherwise.
	 */
	void updatePlayButtons(boolean isPlaying) {
		if (this.playButton == null)
			this.playButton = (ImageButton)this.findViewById(R.id.play);
		if (this.playButton != null)
			this.playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		if (this.pauseButton == null)
			this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
		if (this.pauseButton != null)
			this.pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
	}

	private void updateShuffleIndicator(PlaylistMode playlistMode) {
		// Any mode other than SHUFFLE shows the shuffle-off icon; updateRepeatIndicator likewise
		// falls back to repeat-off.
		ImageView imageView = (ImageView)findViewById(R.id.indicator_shuffle);
		if (imageView != null)
			switch (playlistMode) {
				case SEQUENTIAL:
					imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
	}

	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView imageView = (ImageView)findViewById(R.id.indicator_repeat);
		if (imageView != null)
			switch (repeatMode) {
				case OFF:
					imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
	}

	/**
	 * Shows a message on a reused toast.
	 *
	 * @param message Message to show on toast.
	 */
	private void showToast(String message) {
		// Null or empty messages show nothing.
		if ((message != null) && (message.length() > 0)) {
			if (this.statusToast == null)
				this.statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (this.statusToast != null) {
				this.statusToast.setText(message);
				this.statusToast.show();
			}
		}
	}

	private void setTotalTime(String time) {
		// The view is looked up lazily and cached; if it is missing, the call does nothing.
		if (this.totalTimeView == null)
			this.totalTimeView = (TextView)this.findViewById(R.id.time_total);
		if (this.totalTimeView != null)
			this.totalTimeView.setText(time);
	}

	/**
	 * Sets the text in the current time view.
	 * @param time Text of time
	 */
	void setCurrentTime(String time) {
		if (this.currentTimeView == null)
			this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
		if (this.currentTimeView != null) {
			this.currentTimeView.setText(time);
		}
	}
}

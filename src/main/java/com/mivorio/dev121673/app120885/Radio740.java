/*
 * A ListActivity that lists one radio playlist and drives playback through a bound AudioService,
 * with downloads and saved progress handled by an AudioCacheService. onCreate builds the playlist
 * from resource arrays or, when it needs expansion, starts PlaylistLoader. The loader,
 * PlaylistExpander and PlaylistSaver reply through receivers registered in onStart and removed in
 * onStop, while the *Started flags mark outstanding requests. The playback receiver writes into
 * shared view fields such as seekBar and trackTitleView, which are looked up lazily and cleared in
 * onStop. Repeat and shuffle choices persist in shared preferences and are copied onto both the
 * activity's and the service's playlist.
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

public class Radio740 extends ListActivity implements View.OnClickListener {
	/**
	 * -1 means not yet looked up; onCreate fetches it once, and it is then used for theming, the
	 * action bar and app-name lookups.
	 */
	int appId = -1;
	/**
	 * Each receiver is created and registered in onStart, then unregistered and nulled in onStop,
	 * so null means not registered.
	 */
	private Radio740$AudioServiceReceiver audioServiceReceiver;
	private Radio740$SetRingtoneReceiver setRingtoneReceiver;
	private Radio740$LoadedPlaylistReceiver loadedPlaylistReceiver;
	private Radio740$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio740$SavedPlaylistReceiver savedPlaylistReceiver;

	// Cache
	private CacheSyncTask22 syncTask;
	
	// List state restored in onResume
	private Parcelable listState;

	// Separate list header from items
	private boolean useHeaderView = true;
	/**
	 * Added to list positions to get playlist indices; refreshList subtracts 1 for each header it
	 * adds, so with one header row position 1 maps to index 0 and the header itself maps to -1.
	 */
	private int headerOffset;
	
	// Track info
	private boolean pendingRetain = false;
	/**
	 * Kept across recreation; while true, playlist loads ask for max age 0 and dialog 2 fills its
	 * views.
	 */
	boolean showingTrackInfo;
	/**
	 * Taken from the info dialog's scroll view when state is saved, and read back on restore.
	 */
	int trackInfoScrollY;
	/**
	 * Inflated when dialog 2 is created; it is null before that, which makes updateTrackInfoFields
	 * do nothing.
	 */
	private View trackInfoView;
	/**
	 * Track details for dialog 2; a null or empty value hides that row's heading, divider and
	 * text.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose details are being fetched; a non-null value after recreation counts as an
	 * outstanding lookup in onCreate and onStart.
	 */
	AudioItem trackInfoItem;
	/**
	 * Lookup started by onPrepareDialog for dialog 3; cancelled in onDestroy.
	 */
	TrackInfoTask trackInfoTask;

	// Main UI components
	Playlist playlist;
	CacheStore pendingLoad;
	/**
	 * Ad footer added by addListFooter; refreshList removes it.
	 */
	View footerView;
	/**
	 * Looked up by refreshPlaybackState or resetSeekBar and nulled in onStop; while it is null the
	 * playback receiver skips position and title-text updates.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	/**
	 * Nulled in onStop and playTrack so the next refresh looks it up again and rewrites its text.
	 */
	TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Added to the action bar by onCreate only when the playlist needs expansion.
	 */
	private com.markupartist.android.widget.e refreshAction;

	// Audio controller service
	AudioService audioService;
	/**
	 * Static, so it outlives any one activity instance; onStart rewrites it from preferences and
	 * getStartPosition returns it.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	boolean cacheServiceBound;
	/**
	 * One toast reused by showToast, so repeated messages replace each other instead of queueing.
	 */
	private Toast toast = null;
	/**
	 * bindingInProgress and cacheBinding are set as bindService is called; onStop unbinds whenever
	 * either the bound or the binding flag is set, then clears both.
	 */
	boolean serviceBound = false;
	private boolean bindingInProgress = false;
	private boolean cacheBinding = false;

	// Long presses options
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * While false, onCreateOptionsMenu removes the share item from the options menu.
	 */
	private boolean shareMenuEnabled = false;

	// Track downloading
	AudioCacheService audioCacheService;
	boolean loadingFlag = false;

	// Runnables
	private final Handler handler = new Handler();

	// Processing flags and request ids
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;
	/**
	 * Restored in onCreate, where an id other than this class name cancels that task; the cancel
	 * methods reset it to "".
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	private boolean playbackPending = false;

	// Connections
	private ServiceConnection audioConnection = new PlayerServiceConnection3(this);
	private ServiceConnection alternateConnection = new CacheServiceConnection15(this);

	// Progress poller
	DelayedAction progressPoller = new DelayedAction(new BlinkRunnable10(this));

	/**
	 * Posted on the seek bar one second after refreshPlaybackState finds the service playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable10(this);

	/**
	 * Always false; AudioCacheServiceReceiver calls it.
	 */
	static boolean cacheEventsEnabled() {
		return false;
	}

	/**
	 * True only when the cache service is bound, the url is non-empty and a file exists at the
	 * cache's path for it; with the service unbound it is false for any url.
	 */
	boolean isCached(String url) {
		return audioCacheService != null && url != null && url.length() > 0
			&& new File(audioCacheService.getPath(url)).exists();
	}

	/**
	 * The ad footer is added only while headers are in use and an ad view could be inflated.
	 */
	void addListFooter() {
		if (useHeaderView) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null) {
				getListView().addFooterView(footerView);
			}
		}
	}

	// Called on configuration changes
	/** {@inheritDoc} */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks that a configuration change is retaining this instance; onPause resets it.
		pendingRetain = true;

		return super.onRetainNonConfigurationInstance();
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set layout and connect list for context menu
		super.onCreate(savedInstanceState);
		// Must come before the findViewById lookups below, which find nothing without a layout.
		setContentView(R.layout.audio_list);

		// Play and pause are kept in fields so updatePlayButtons can toggle them without searching
		// again.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		// The previous and next buttons are only wired to onClick, not kept.
		ImageButton b;

		b = (ImageButton) findViewById(R.id.prev);
		if (b != null) {
			b.setOnClickListener(this);
		}

		b = (ImageButton) findViewById(R.id.next);
		if (b != null) {
			b.setOnClickListener(this);
		}

		View v;
		// The shuffle and repeat boxes route to onClick, which toggles shuffle or cycles the
		// repeat mode.
		v = findViewById(R.id.indicator_shuffle_box);
		if (v != null) {
			v.setOnClickListener(this);
		}

		v = findViewById(R.id.indicator_repeat_box);
		if (v != null) {
			v.setOnClickListener(this);
		}

		// Track that the app has been opened
		if (appId == -1) {
			appId = AppInfo.getAppId(this);
		}

		AppInfo.applyTheme(this, appId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, appId);

		ListView list = getListView();
		// Lets long presses on rows open onCreateContextMenu.
		registerForContextMenu(list);

		// Set background for list header
		View background_frosting = findViewById(R.id.background_frosting);
		if (background_frosting != null) {
			// ARGB value: alpha 0x7f, about half transparent, over gray 0x333333.
			background_frosting.setBackgroundColor(0x7f333333);
		}

		// Restore state information values
		boolean outstandingLoaders = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			outstandingLoaders = trackInfoItem != null || showingTrackInfo;
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			
			// A loader started under another id is cancelled; cancelPlaylistLoader also clears
			// playlistLoaderStarted, so a fresh load starts below.
			if(playlistLoaderId != null && !playlistLoaderId.equals(this.getClass().getName())) {
				cancelPlaylistLoader();
			}
			
			if(playlistExpanderId != null && !playlistExpanderId.equals(this.getClass().getName())) {
				cancelPlaylistExpander();
			}
		}
		
		// Load playlist
		if(!playlistLoaderStarted && !playlistExpanderStarted) {
			// needsExpansion chooses between loading a saved or expanded list and building one
			// straight from the resource arrays.
			if(Playlist.needsExpansion(this, R.array.Radio740_track_types, R.array.Radio740_track_files)) {
				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
				if (actionBar != null) {
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null) {
						refreshAction.a(new ShowMenuItemListener(this));
						actionBar.a(refreshAction);
					}
				}
				
				Intent playlistLoader = new Intent(this, PlaylistLoader.class);
				playlistLoader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio740_playlist.json");
				// The accepted age is 0, or 24 * 60 * 60 * 1000 = 86,400,000 ms when no track info
				// is showing or pending.
				playlistLoader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", showingTrackInfo || outstandingLoaders ? 0L : 24L * 60 * 60 * 1000);
				playlistLoaderStarted = true;
				startService(playlistLoader);
			} else {
				// The owner set here is what the loader and expander receivers compare with this
				// class name before accepting a delivered list.
				playlist = new PlaylistBuilder(this)
					.setPath("Radio740/radio_playlist_120885_121673_740")
					.addTracks(this, R.array.Radio740_track_files, R.array.Radio740_track_titles, R.array.Radio740_track_descriptions, R.array.Radio740_track_types)
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setOwner(getClass().getName())
					.build();
				refreshList(list);
			}
		}

		// This app always uses the music stream
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(appId);
		}

		// Read on every start so a change made in the settings screen applies on return.
		playerType = PodcastPreferences.getDefaultPlayMode(this);

		// Binds at most once; the flags stay set across starts until onStop unbinds.
		if (!serviceBound && !bindingInProgress) {
			bindingInProgress = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound) {
			// Marked before binding so onStop unbinds even if the connection has not reported yet.
			cacheBinding = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, alternateConnection, Context.BIND_AUTO_CREATE);
		}

		// Create AudioActivity receiver
		if (audioServiceReceiver == null) {
			// Receivers are registered here and unregistered in onStop, so broadcasts only reach a
			// started activity.
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio740$AudioServiceReceiver(this);

			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		// Create SetRingtoneService receiver
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio740$SetRingtoneReceiver(this);

			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		
		// Create PlaylistLoaded receiver
		if(loadedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio740$LoadedPlaylistReceiver(this);

			if (loadedPlaylistReceiver != null) {
				registerReceiver(loadedPlaylistReceiver, filter);
			}			
		}
		
		if(expandedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio740$ExpandedPlaylistReceiver(this);
			
			if(expandedPlaylistReceiver != null) {
				registerReceiver(expandedPlaylistReceiver, filter);
			}
		}
		
		if(savedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio740$SavedPlaylistReceiver(this);
			
			if(savedPlaylistReceiver != null) {
				registerReceiver(savedPlaylistReceiver, filter);
			}
		}

		// A load whose result was missed while stopped (onStop clears its flags) starts again
		if(playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
				&& Playlist.needsExpansion(this, R.array.Radio740_track_types, R.array.Radio740_track_files)) {
			Intent playlistLoader = new Intent(this, PlaylistLoader.class);
			playlistLoader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio740_playlist.json");
			// Same age rule as onCreate, with a pending trackInfoItem counting as an outstanding
			// lookup.
			playlistLoader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", showingTrackInfo || trackInfoItem != null ? 0L : 24L * 60 * 60 * 1000);
			playlistLoaderStarted = true;
			startService(playlistLoader);
		}

		// With audioService still null this only looks up the seek bar.
		refreshPlaybackState();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();

		// The list scroll state saved earlier is applied once and cleared, so later resumes keep
		// the user's own scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();

		// Stores list scroll and player state so refreshList can restore the scroll later.
		savePlaybackPosition();

		pendingRetain = false;
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		super.onStop();

		// The cache sync is cancelled with interruption and dropped.
		if (syncTask != null) {
			syncTask.cancel(true);
			syncTask = null;
		}

		// A bind still in progress is unbound too, matching the flags set in onStart and
		// playTrack.
		if (serviceBound || bindingInProgress) {
			unbindService(audioConnection);
			serviceBound = false;
			bindingInProgress = false;
		}
		if (cacheServiceBound || cacheBinding) {
			unbindService(alternateConnection);
			cacheServiceBound = false;
			cacheBinding = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		
		if(loadedPlaylistReceiver != null) {
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			// With the receiver gone its reply would be lost, so the flag is cleared and onStart
			// can start the load again.
			playlistLoaderStarted = false;
		}
		
		if(expandedPlaylistReceiver != null) {
			unregisterReceiver(expandedPlaylistReceiver);
			expandedPlaylistReceiver = null;
			playlistExpanderStarted = false;
		}
		
		if(savedPlaylistReceiver != null) {
			unregisterReceiver(savedPlaylistReceiver);
			savedPlaylistReceiver = null;
			playlistSaverStarted = false;
		}

		// Views are dropped so the next refresh looks them up again.
		trackTitleView = null;
		seekBar = null;

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(android.view.View.GONE);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		AudioService container = audioService;

		// The lookup is cancelled with interruption, and its item is dropped with it.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		trackInfoItem = null;
		audioService = null;

		// Album art drawables are released along with the view reference.
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	/**
	 * Sends the loader a CANCEL action first and then stops it; clearing the flag and setting the
	 * id to "" lets onCreate start a new load right afterwards.
	 */
	final void cancelPlaylistLoader() {
		Intent loader = new Intent(this, PlaylistLoader.class);			
		playlistLoaderStarted = false;
		playlistLoaderId = "";		
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(loader);
	}
	
	/**
	 * Same order as cancelPlaylistLoader: CANCEL action first, then stopService, with the flag
	 * cleared and the id reset to "".
	 */
	final void cancelPlaylistExpander() {
		Intent expander = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";		
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(expander);
	}

	/**
	 * Builds an owner-tagged playlist with no tracks and passes the resource array ids so the
	 * expander can fill it; progress dialog 1 stays up until the expander receiver removes it.
	 */
	final void startPlaylistExpander() {
		Intent expander = new Intent(this, PlaylistExpander.class);
		Playlist source = new PlaylistBuilder(this)
			.setPath("Radio740/radio_playlist_120885_121673_740")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();

		if (source != null) {
			expander.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", source);
			expander.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio740_track_files);
			expander.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio740_track_titles);
			expander.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio740_track_descriptions);
			expander.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio740_track_types);
			playlistExpanderStarted = true;
			startService(expander);
			showDialog(1);
		} else {
			// If the builder returns null, the list is refreshed with whatever playlist is
			// current.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * Saves the current playlist under the same file name the loader reads; SavedPlaylistReceiver
	 * clears the flag.
	 */
	final void startPlaylistSaver() {
		Intent saver = new Intent(this, PlaylistSaver.class);
		saver.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		saver.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio740_playlist.json");
		playlistSaverStarted = true;
		startService(saver);
	}

	/**
	 * Both modes are read from preferences, not from the playlist.
	 */
	final void refreshIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/** {@inheritDoc} */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The list state is also kept in listState, so onResume can apply it if the activity is
		// not recreated.
		super.onSaveInstanceState(outState);

		// Store track information if available
		outState.putParcelable("listState", (listState = getListView().onSaveInstanceState()));

		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}

		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The scroll offset is only captured while the info dialog is showing.
		if (showingTrackInfo && trackInfoView != null) {
			View scroller = trackInfoView.findViewById(R.id.scrollview);

			if (scroller != null) {
				trackInfoScrollY = scroller.getScrollY();

				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		
		// Flags and ids are saved so onCreate can tell whether replies are still pending and
		// cancel tasks started under another id.
		outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		
		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}

	/** {@inheritDoc} */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The list state read here is applied in onResume, which runs after this.
		super.onRestoreInstanceState(savedInstanceState);

		// Restore track information, if available
		listState = savedInstanceState.getParcelable("listState");
		trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

		trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
		trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
		trackInfoYear = savedInstanceState.getString("TrackInfoYear");
		trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");

		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
		
		// Task flags and ids are not reread: onCreate took them and may have changed them.
		
	}

	void refreshList(ListView list) {
		if (list != null) {
			// A header is added only while no adapter is set, i.e. on the first call; each header
			// lowers headerOffset by one.
			if (list.getAdapter() == null && useHeaderView) {
				View headerView = AdLoader.inflateAdView(getLayoutInflater());
				if (headerView != null) {
					getListView().addHeaderView(headerView);
					headerOffset--;
				}
			}

			// The ad footer is taken out whenever the list is refreshed.
			if (footerView != null) {
				list.removeFooterView(footerView);
				footerView = null;
			}

			if (useHeaderView) {
				// A layout listener is added on every call while headers are in use.
				ViewTreeObserver observer = list.getViewTreeObserver();
				if (observer.isAlive()) {
					observer.addOnGlobalLayoutListener(new LayoutMeasureListener3(this));
				}
			}

			// The first call creates the adapter; later calls swap the playlist into the existing
			// one.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio740));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// Restore top of list
			SharedPreferences settings = getPreferences(MODE_PRIVATE);

			// Restores the row and pixel offset savePlaybackPosition stored, defaulting to the top
			// (0, 0).
			if (settings != null) {
				int index = settings.getInt("listIndex", 0);
				int top = settings.getInt("listTop", 0);

				getListView().setSelectionFromTop(index, top);
			}
		}
	}

	/**
	 * position is a playlist index; callers have already applied headerOffset.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		AudioItem selected = (AudioItem) getListAdapter().getItem(position);

		if (selected != null) {
			if (audioService != null) {
				// The service gets the activity's playlist before the play intent, so the track
				// index refers to this list.
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}

			// The service's own play action is used when bound; otherwise the intent only serves
			// to bind.
			Intent i = new Intent(audioService != null ? audioService.getPlayAction() : "com.mivorio.dev121673.app120885.audio.action.START");
			i.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			// When the service is unbound, startService is skipped.
			if (audioService != null) {
				startService(i);
			}

			// Title view is looked up again on refresh
			trackTitleView = null;

			// Unbound: the track intent binds the service; bound: the screen is refreshed at once.
			if (!serviceBound) {
				bindingInProgress = true;
				bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshPlaybackState();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// With one header row headerOffset is -1, so position 3 plays index 2, and the header at
		// position 0 gives -1 and is ignored.
		int index = position + headerOffset;

		if (index >= 0) {
			playTrack(index);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Applies the mode to the service, the playlist and the indicator, stores it under REPEAT_MODE
	 * for getRepeatMode, then shows the message if it is non-empty.
	 */
	private void setRepeatMode(RepeatMode repeat, String message) {
		// Set repeat mode in controller
		if (audioService != null) {
			audioService.setRepeatMode(repeat);
		}

		if (playlist != null) {
			playlist.setRepeatMode(repeat);
		}

		updateRepeatIndicator(repeat);

		SharedPreferences settings = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);

		if (settings != null) {
			SharedPreferences.Editor edit = settings.edit();
			if (edit != null) {
				edit.putString("REPEAT_MODE", repeat.name());
				edit.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Shuffling the activity's list happens each time SHUFFLE is chosen; SEQUENTIAL only changes
	 * the mode.
	 */
	private void setPlaylistMode(PlaylistMode shuffle, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(shuffle);
			
			if (shuffle == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist localPlaylist = audioService != null ? audioService.getPlaylist() : null;

		if (localPlaylist != null) {
			localPlaylist.setPlaylistMode(shuffle);

			// The service's list is reshuffled only when its order differs from the activity's
			// list, or there is none, so a list both hold is not shuffled twice.
			if (shuffle == PlaylistMode.SHUFFLE && (playlist != null ? !localPlaylist.hasSameOrder(playlist) : true)) {
				localPlaylist.shuffle();
			}
		}

		updateShuffleIndicator(shuffle);

		SharedPreferences settings = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor edit = settings.edit();

			if (edit != null) {
				// Stored under PLAYLIST_MODE, where getPlaylistMode reads it back.
				edit.putString("PLAYLIST_MODE", shuffle.name());
				edit.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	// Hand the playlist to the service, keeping its current track when the lists match
	final void applyPlaylist(Playlist playlist) {
		if(audioService != null && playlist != null) {
			Playlist currentPlaylist = audioService.getPlaylist();
			if(currentPlaylist != null) {
				Playlist.ensureInitialized();
				// When the service already holds this.playlist, index matching is skipped and only
				// the player state is copied.
				if (!currentPlaylist.equals((Object) this.playlist)) {
					// A service list that does not match the new one is left alone, and nothing is
					// handed over.
					if (!currentPlaylist.matches(playlist)) {
						return;
					}

					int currentIndex = currentPlaylist.getCurrentIndex();
					// Recovers the playing track: if the service's index is -1 or points at a
					// different item than the one playing, the playing item is looked up in the
					// new list by equality, then by URI; found at 4 sets index 4.
					if (currentIndex == -1
						|| !AudioItem.isSame(currentPlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
						AudioItem current = audioService.getCurrentItem();
						if (current != null) {
							currentIndex = playlist.indexOf(current);
							if (currentIndex == -1) {
								currentIndex = playlist.indexOfUri(current.getUri());
							}
						} else {
							currentIndex = -1;
						}
					}

					// An index of -1 or one outside the new list leaves the new list's current
					// index unchanged.
					if (playlist.isValidIndex(currentIndex)) {
						playlist.setCurrentIndex(currentIndex);
					}
				}

				// The new list takes on the service's player state.
				playlist.setPlayerState(audioService.getState());
			}

			// Runs also when the service had no list yet.
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
		}
	}

	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;

		SharedPreferences settings = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);

		if (settings != null) {
			// valueOf returns a constant or throws for an unknown stored name, so the fallbacks
			// below only run when settings is null.
			repeatMode = RepeatMode.valueOf(settings.getString(
				"REPEAT_MODE",
				RepeatMode.OFF.name()));
		}

		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}

		return repeatMode;
	}

	final PlaylistMode getPlaylistMode() {
		PlaylistMode shuffleMode = null;

		SharedPreferences settings = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);

		if (settings != null) {
			// Same rule as getRepeatMode, with SEQUENTIAL as the default.
			shuffleMode = PlaylistMode.valueOf(settings.getString(
				"PLAYLIST_MODE",
				PlaylistMode.SEQUENTIAL.name()));
		}

		if (shuffleMode == null) {
			if (playlist != null) {
				shuffleMode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				shuffleMode = audioService.getPlaylistMode();
			} else {
				shuffleMode = PlaylistMode.SEQUENTIAL;
			}
		}

		return shuffleMode;
	}

	/**
	 * Stores the first visible row and its child's pixel top; row 12 scrolled 30 px under the top
	 * stores 12 and -30.
	 */
	final void savePlaybackPosition() {
		// Save the playback state, position and current point in list
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		// getPreferences is the activity's own file, separate from the AudioActivity file that
		// holds the modes.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor edit = settings.edit();
			if (edit != null) {
				edit.putInt("listIndex", index);
				edit.putInt("listTop", top);

				// Player state and current index are only written when a playlist exists.
				if (playlist != null) {
					edit.putString("playerState", playlist.getPlayerState().name());
					edit.putInt("currentTrack", playlist.getCurrentIndex());
				}

				edit.commit();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Setup menu for this item
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			PlaylistMode shuffle = getPlaylistMode();

			// The item names the action to take: in sequential mode it offers turning shuffle on.
			if (shuffle == PlaylistMode.SEQUENTIAL) {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
			} else {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		MenuItem loop_mode = menu.findItem(R.id.repeat_mode);
		if (loop_mode != null) {
			SubMenu loopMenu = loop_mode.getSubMenu();

			if (loopMenu != null) {
				RepeatMode loop = getRepeatMode();

				MenuItem icon = null;
				// Exactly one repeat entry is checked; any mode other than ONE_TRACK or ALL_TRACKS
				// checks Off.
				switch (loop) {
				case ONE_TRACK:
					icon = loopMenu.findItem(R.id.repeat_mode_single);
					break;

				case ALL_TRACKS:
					icon = loopMenu.findItem(R.id.repeat_mode_all);
					break;

				default:
					icon = loopMenu.findItem(R.id.repeat_mode_off);
					break;
				}

				if (icon != null) {
					icon.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// shareMenuEnabled starts false, so the share item is removed unless that flag is changed.
		if (!shareMenuEnabled) {
			menu.removeItem(R.id.share);
		}

		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean valid = true;

		// Setup menu for this item
		switch (item.getItemId()) {
		case R.id.shuffle_mode:
			// Toggle shuffle from menu
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			} else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
			break;

		// Repeat items need a playlist; without one they fall through to super.
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
			} else {
				valid = false;
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
			} else {
				valid = false;
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
			} else {
				valid = false;
			}
			break;

		case R.id.share:
			// Handle share
			String shareText = "";

			if (audioService != null && audioService.hasTrack()) {
				// Example: title T with a shareable URI gives listening_to + " T " + URI; the
				// no_track text is not used as a title.
				String title = audioService.getNowPlayingText();
				if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
					shareText = getString(R.string.listening_to) + " " + title;
				}

				AudioItem item2 = audioService.getCurrentItem();
				if (item2 != null && item2.hasShareableUri()) {
					if (shareText.length() > 0) {
						shareText += " ";
					}

					shareText += item2.getUri();
				}
			} else if (playlist != null && playlist.getCurrentIndex() != -1) {
				shareText = describeTrack(playlist.getCurrentItem());
			}

			// Empty text falls back to listening_to plus the app name.
			if (shareText.length() == 0) {
				String appName = AppInfo.getAppName(this, appId);
				shareText = getString(R.string.listening_to) + " " + appName;
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
			break;

		case R.id.about:
			showDialog(0);
			break;

		case R.id.settings:
			startActivity(new Intent(this, PodcastPreferences.class));
			break;

		default:
			valid = false;
		}

		// Handled items return true; anything else goes to super.
		return !valid ? super.onOptionsItemSelected(item) : valid;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Converts the raw list position to a playlist index; rows outside the playlist, such as
		// the header, get no menu.
		int position = info.position + headerOffset;

		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);

			if (item != null) {
				menu.setHeaderTitle(item.getTitle());

				// Group id holds the action and item id the raw list position;
				// onContextItemSelected adds headerOffset again. Groups 1 to 3 are sound types, 4
				// share, 5 stop, 6 info; the sound and share entries depend on their enabled
				// flags, of which only share starts true.
				menu.add(6, info.position, Menu.NONE, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled) {
				menu.add(1, info.position, Menu.NONE, R.string.audio_context_menu_ringtone);
			}

			if (notificationEnabled) {
				menu.add(2, info.position, Menu.NONE, R.string.audio_context_menu_notification_sound);
			}

			if (alarmEnabled) {
				menu.add(3, info.position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled) {
				menu.add(4, info.position, Menu.NONE, R.string.audio_context_menu_share);
			}

			// Stop is always offered.
			menu.add(5, info.position, Menu.NONE, R.string.audio_context_menu_stop);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean valid = true;

		// The item id carries the raw list position; -1 goes to super.
		int position = item.getItemId();

		if (position != -1) {
			position += headerOffset;

			switch (item.getGroupId()) {
			case 1:
				// Set as ringtone
				if (ringtoneEnabled) {
					// The enabled flag is checked again before acting.
					setRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case 2:
				// Set as notification
				if (notificationEnabled) {
					setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case 3:
				// Set as alarm
				if (alarmEnabled) {
					setRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;

			case 4:
				// Share
				if (shareEnabled) {
					// Create a new Intent to launch the share options dialog
					Intent shareIntent = null;

					if (playlist != null) {
						// Share text comes from describeTrack; an empty description falls back to
						// the app name.
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							String shareText = describeTrack(audioItem);
							// Construct default text if item does not have
							// details
							if (shareText.length() == 0) {
								String appName = AppInfo.getAppName(this, appId);
								shareText = getString(R.string.listening_to) + " " + appName;
							}

							// Share title, album, and artist in a text stream
							Intent textIntent = new Intent(Intent.ACTION_SEND);
							textIntent.setType("text/plain");

							textIntent.putExtra(Intent.EXTRA_TEXT, shareText);
							shareIntent = Intent.createChooser(textIntent, getString(R.string.share_using));
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
					}

					if (shareIntent != null) {
						startActivity(shareIntent);

					}
				}
				break;

			case 5:
				// Stop
				if (audioService != null) {
					// Stops whatever the service is playing, not necessarily this row.
					Intent intent = new Intent(audioService.getStopAction());
					startService(intent);
				}
				break;

			case 6:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						boolean stream = audioItem.getTrackType().isStream();
						// Set before showDialog(3) because onPrepareDialog reads it to start the
						// lookup.
						trackInfoItem = audioItem;
						showDialog(3);
					}
				}
				break;

			case 11:
				// Download or redownload item
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(position);
					// Only downloadable non-stream items; with the cache service unbound the
					// request goes out as a DOWNLOAD intent with AUTOPLAY true.
					if (trackItem != null && trackItem.isDownloadable() && !trackItem.getTrackType().isStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(trackItem.getUri(), false, true);
						} else {
							// Redirect request to service
							Intent i = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							i.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", trackItem.getUri());
							i.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);

							startService(i);
						}
					}
				}
				break;

			case 12:
				// Download or redownload item
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(position);
					// As the previous case, but without autoplay.
					if (trackItem != null && trackItem.isDownloadable() && !trackItem.getTrackType().isStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(trackItem.getUri(), false, false);
						} else {
							// Redirect request to service
							Intent i = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							i.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", trackItem.getUri());
							i.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);

							startService(i);
						}
					}
				}
				break;

			case 13:
				// Cancel download
				if (playlist != null && audioCacheService != null) {
					// Cancelling needs the bound cache service; otherwise nothing happens.
					AudioItem trackItem = playlist.getItem(position);
					if (trackItem != null) {
						audioCacheService.cancelDownload(trackItem.getUri());
					}
				}
				break;

			case 14:
				playTrack(position);
				break;

			case 15:
				playTrack(position);
				break;

			case 16:
				// Pause
				if (audioService != null && playlist != null) {
					Playlist currentPlaylist = audioService.getPlaylist();
					// Pauses only when the service plays this list and the row is its current
					// track.
					if (playlist.matches(currentPlaylist) && playlist.isCurrentIndex(position)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent startPlayback = new Intent(audioService.getPauseAction());
						startService(startPlayback);
					}
				}
				break;

			case 17:
				// Stop
				if (audioService != null && playlist != null) {
					Playlist currentPlaylist = audioService.getPlaylist();

					if (playlist.matches(currentPlaylist) && playlist.isCurrentIndex(position)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent startPlayback = new Intent(audioService.getStopAction());
						startService(startPlayback);
					}
				}
				break;

			case 18:
				if (audioService != null && playlist != null) {
					Playlist currentPlaylist = audioService.getPlaylist();
					// Resets saved progress: for the current track the player also seeks to 0; for
					// other rows only the cache progress is reset; the adapter redraws when
					// anything changed.
					boolean match = playlist.matches(currentPlaylist) && playlist.isCurrentIndex(position);
					boolean changed = false;

					if (match) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);

						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(position), 0);
						}
						changed = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(position), 0);
						changed = true;
					}

					if (changed) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case 19:
				if (playlist != null) {
					AudioItem trackItem = playlist.getItem(position);
					if (trackItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(trackItem.getUri());
						} else {
							// Deletion goes out as an intent when the cache service is unbound.
							Intent i = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							i.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", trackItem.getUri());
							startService(i);
						}
					}
				}
				break;

			default:
				valid = false;
				break;
			}
		} else {
			valid = false;
		}

		// Unhandled groups and a -1 position go to super.
		if (!valid) {
			return super.onContextItemSelected(item);
		}

		return valid;
	}

	/** {@inheritDoc} */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Ids: 0 about, 1 playlist-loading progress, 2 track info view, 3 track-info fetch
		// progress.
		switch (id) {
		case 0: {
			// About dialog
			try {
				// A NameNotFoundException leaves dialog null.
				dialog = AboutDialogFactory.create(this);
			} catch (PackageManager.NameNotFoundException nnfe) {
			}
		}
			break;

		case 1: {
			// Progress dialog
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;

			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new FinishOnCancelListener7(this));
		}
			break;

		case 2: {
			// Track info dialog
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

			// trackInfoView is kept in a field so onPrepareDialog and state saving can reach it.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
				.setPositiveButton(R.string.ok, new ClearEditingClickListener(this))
				.setOnCancelListener(new ClearEditingCancelListener(this)).create();
		}
			break;

		case 3: {
			// Load track parameters
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelDownloadListener(this));
		}
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/** {@inheritDoc} */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs each time dialog 2 shows: each non-empty field shows its heading, divider and text,
		// otherwise all three are hidden; an empty title shows no_title.
		if (id == 2) {
			// Update info
			if (showingTrackInfo && trackInfoView != null) {
				/* Update title */
				TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);

				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.no_title));
					}
				}

				/* Update artist field */
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);

				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}

					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}

					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				/* Update album field */
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);

				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}

					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}

					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				/* Update date field */
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);

				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}

					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}

					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				/* Update shoutcast field */
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}

					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}

					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				/* Update description field */
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);

				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}

					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}

					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scroller != null) {
							// Posted so the scroll happens after the description has been laid
							// out.
							scroller.post(new ScrollToPositionRunnable8(this, scroller));
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}

					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}

					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			// Runs each time dialog 3 shows and starts a new lookup: streams by URI, assets from
			// the app's asset file, other items by URI.
			AudioItem item = trackInfoItem;

			if (item != null) {
				if (item.getTrackType().isStream()) {
					trackInfoItem = item;

					TrackInfoCallback8 callback = new TrackInfoCallback8(this, item);
					StreamInfoTask task = new StreamInfoTask(callback);
					trackInfoTask = task;

					task.execute(new String[] {
						item.getUri()
					});
				} else {
					trackInfoItem = item;

					StreamInfoCallback6 callback = new StreamInfoCallback6(this, item);

					if (item.isAsset()) {
						MetadataExtractTask task = new MetadataExtractTask(callback);
						trackInfoTask = task;

						try {
							String dataPath = item.getUri();
							String path = playlist != null ? playlist.getFolder() : null;

							// Example: folder "radio" and URI "a.mp3" open "radio/a.mp3"; a null
							// or empty folder leaves the URI as is.
							if (path != null && !"".equals(path)) {
								dataPath = path + "/" + dataPath;
							}
							task.execute(new AssetFileDescriptor[] {
								getAssets().openFd(dataPath)
							});
						} catch (IOException ioe) {
							// When the asset cannot be opened the lookup is dropped and
							// ShowInfoRunnable2 is posted with the item.
							ioe.printStackTrace();

							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowInfoRunnable2(this, item));
							}
						}
					} else {
						TrackInfoLoader task = new TrackInfoLoader(callback);
						trackInfoTask = task;

						task.execute(new String[] {
							item.getUri()
						});
					}
				}
			} else {
				if (handler != null) {
					// With no item, an error runnable is posted instead of a lookup.
					handler.post(new TrackInfoErrorRunnable8(this));
				}
			}
		} else {
			super.onPrepareDialog(id, dialog);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Needs mounted external storage; streams are refused with a toast; otherwise
	 * SetRingtoneService gets the item, folder and type, and answers through SetRingtoneReceiver.
	 */
	private void setRingtone(int position, int type) {
		String storageState = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			if (playlist != null) {
				// An invalid position counts as a missing item.
				AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;

				if (item != null) {
					if (item.getTrackType().isStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
							Toast.LENGTH_LONG).show();
					} else {
						Intent setIntent = new Intent(this, SetRingtoneService.class);
						setIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
						setIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						setIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);

						startService(setIntent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)),
				Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only the three RingtoneManager types have names; any other type throws
	 * IllegalArgumentException.
	 */
	private String ringtoneTypeName(int type) {
		String result = null;

		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			result = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			result = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			result = getString(R.string.alarm_sound);
			break;

		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return result;
	}

	/**
	 * Builds "listening_to title (artist, album, year) URI", leaving out empty parts; title T,
	 * artist A and year Y give listening_to + " T (A, Y)". Without a title it is listening_to plus
	 * the URI, and with neither it is "".
	 */
	private String describeTrack(AudioItem item) {
		String track = "";

		if (item != null) {
			String prefix = getString(R.string.listening_to);
			String title = item.getTitle();

			if (title != null && title.length() > 0) {
				track = prefix + " " + title;
				String artist = item.getArtist();
				String album = item.getAlbum();
				// genre holds the item's year.
				String genre = item.getYear();
				boolean artistAvailable = artist != null && artist.length() > 0;
				boolean albumAvailable = album != null && album.length() > 0;
				boolean genreAvailable = genre != null && genre.length() > 0;

				if (artistAvailable || albumAvailable || genreAvailable) {
					track += " (";
					if (artistAvailable) {
						track += artist;

						if (albumAvailable) {
							track += ", " + album;
						}

						if (genreAvailable) {
							track += ", " + genre;
						}
					} else if (albumAvailable) {
						track += album;

						if (genreAvailable) {
							track += ", " + genre;
						}
					} else if (genreAvailable) {
						track += genre;
					}

					track += ")";
				}

				if (item.hasShareableUri()) {
					if (track.length() > 0) {
						track += " ";
					}

					track += item.getUri();
				}
			} else {
				String url = item.getUri();
				if (url != null && url.length() > 0) {
					track = prefix + " " + item.getUri();
				}
			}
		}

		return track;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View view) {
		// Handle clicks from main navigation
		int id = view.getId();

		// Play hands over the activity's playlist only when the service has none, so a list
		// already loaded there is kept; transport buttons need a bound service.
		if (id == R.id.play && audioService != null) {
			if (audioService != null && audioService.getPlaylist() == null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}

			Intent startPlayback = new Intent(audioService.getPlayAction());
			startService(startPlayback);
		} else if (id == R.id.pause && audioService != null) {
			Intent pausePlayback = new Intent(audioService.getPauseAction());
			startService(pausePlayback);
		} else if (id == R.id.prev && audioService != null) {
			Intent prevTrack = new Intent(audioService.getRewindAction());
			startService(prevTrack);
		} else if (id == R.id.next && audioService != null) {
			Intent nextTrack = new Intent(audioService.getSkipAction());
			startService(nextTrack);
		} else if (id == R.id.indicator_shuffle_box) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			} else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		} else if (id == R.id.indicator_repeat_box) {
			// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
			RepeatMode mode = getRepeatMode();
			switch (mode) {
			case ALL_TRACKS:
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				break;

			case OFF:
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				break;

			case ONE_TRACK:
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				break;
			}
		}
	}

	// Seekbar change and progress poller update
	final void refreshPlaybackState() {
		// The seek bar is looked up on every call; without a bound service nothing else happens.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			// Update UI to match container
			if (audioService.hasTrack()) {
				// The bar's max is the duration, so progress and position share one unit.
				int total = audioService.getDuration();
				seekBar.setMax(total);

				if (trackTitleView == null) {
					trackTitleView = (TextView) findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}

				int position = audioService.getPosition();

				// An unknown position (-1) shows 0:00.
				if (position != -1) {
					seekBar.setProgress(position);
					setCurrentTime(TimeFormatter.format(position));
				} else {
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}

				int duration = audioService.getDuration();

				if (duration != -1) {
					setTotalTime(TimeFormatter.format(duration));
				} else {
					setTotalTime("0:00");
				}

				// One delayed post after 1000 ms while the service is playing.
				if (audioService.isPlaying()) {
					seekBar.postDelayed(progressUpdater, 1000);
				}
			} else {
				seekBar.setProgress(0);
			}

			// A new listener is set on every call.
			seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener2(this));

			// The buttons follow the service whether or not it has a track.
			updatePlayButtons(audioService.isPlaying());
		}
	}

	/**
	 * Zeroes bar and time label; the label is reset even when no seek bar exists.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		setCurrentTime("0:00");
	}

	/**
	 * Acts only once the time label has been found: it stops the poller and shows the label.
	 */
	void showCurrentTime() {
		if (progressPoller != null && currentTimeView != null) {
			progressPoller.stop();

			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	void startProgressPoller() {
		if (progressPoller != null) {
			progressPoller.start();
		}
	}

	/**
	 * Exactly one of play and pause is visible: playing shows pause, otherwise play.
	 */
	void updatePlayButtons(boolean isPlaying) {
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			if (isPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (isPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	// Set state of shuffle indicator
	private void updateShuffleIndicator(PlaylistMode shuffle) {
		// Any mode other than SHUFFLE shows the off icon.
		ImageView shuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleView != null) {
			switch (shuffle) {
			case SEQUENTIAL:
				shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;

			case SHUFFLE:
				shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;

			default:
				shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	// Set state of repeat indicator
	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatView = (ImageView) findViewById(R.id.indicator_repeat);

		if (repeatView != null) {
			switch (repeatMode) {
			case OFF:
				repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;

			default:
				repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// Created once with empty text; later calls only change its text.
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	private void setTotalTime(String time) {
		// Looked up on first use and kept.
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	void setCurrentTime(String time) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	// The playback mode handed to the service on connect, as read in onStart
	static PlaybackMode getStartPosition() {
		return playerType;
	}

	// Drops the pending track-info item once its lookup has answered or was cancelled
	static void clearTrackInfoFields(Radio740 activity) {
		activity.trackInfoItem = null;
	}

	// Drops the finished or cancelled lookup task; the track fields stay as set
	static void prepareTrackInfoDialog(Radio740 activity) {
		activity.trackInfoTask = null;
	}

	// Pushes the track fields into the info views, as onPrepareDialog does for dialog 2
	static void updateTrackInfoFields(Radio740 activity) {
		if (activity.trackInfoView != null) {
			// The dialog argument is null; the id-2 branch only uses trackInfoView.
			activity.onPrepareDialog(2, null);
		}
	}

	// Cache sync starts on every connect
	static void onPlayerConnected(Radio740 activity) {
		// Any running sync task is cancelled first, so a reconnect replaces it rather than adding
		// a second; onStop also cancels it.
		handleCacheDisconnect(activity);
		activity.syncTask = new CacheSyncTask22();
		// The activity is set before execute so the task can reach it.
		activity.syncTask.activity = activity;
		activity.syncTask.execute();
	}

	// The cache sync stops when the cache service is lost
	static void handleCacheDisconnect(Radio740 activity) {
		if (activity.syncTask != null) {
			activity.syncTask.cancel(true);
			activity.syncTask = null;
		}
	}
}

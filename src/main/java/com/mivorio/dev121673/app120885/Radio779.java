package com.mivorio.dev121673.app120885;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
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

/**
 * Lists the Radio779 playlist and drives AudioService through start-service intents. The playlist
 * comes straight from string-array resources, or, when those need expansion, from a saved JSON
 * file via PlaylistLoader with PlaylistExpander as the fallback. Those results arrive through the
 * receivers registered in onStart.
 */
public class Radio779 extends ListActivity implements View.OnClickListener {
	private final static String PLAYER_STATE_KEY = "playerState";
	final static String PLAYER_TYPE_EXTRA = "com.mivorio.dev121673.app120885.extra.PLAYER_TYPE";

	/**
	 * Ids for showDialog and removeDialog. onCreateDialog and onPrepareDialog switch on them, so
	 * each must stay distinct.
	 */
	static final int ABOUT_DIALOG = 0, PROGRESS_DIALOG = 1, TRACK_INFO_DIALOG = 2, TRACK_DETAILS_PROGRESS_DIALOG = 3;

	/**
	 * Used for saving track info dialog state.
	 */
	String trackTitle, trackAlbum, trackArtist, trackYear, trackShoutcast, trackDescription;

	/**
	 * Track whose details are being fetched. It is saved under GettingTrackInfo so a recreated
	 * activity can start the fetch again.
	 */
	com.mivorio.dev121673.app120885.AudioItem trackInfoItem;

	/**
	 * Scroll offset of the track info dialog. It is saved only while that dialog is shown.
	 */
	int trackInfoScrollY;

	/**
	 * Used for saving ListView state.
	 */
	private Parcelable listState;

	/**
	 * If true, the current playlist is being loaded.
	 */
	boolean playlistLoaderStarted;

	/**
	 * If true, the current playlist is being expanded.
	 */
	boolean playlistExpanderStarted;

	/**
	 * If true, the playlist is being saved.
	 */
	boolean playlistSaverStarted;

	/**
	 * The class name of the activity that is loading the playlist.
	 */
	private String playlistLoaderId;

	/**
	 * The class name of the activity that is expanding the playlist.
	 */
	private String playlistExpanderId;

	/**
	 * The class name of the activity that is saving the playlist.
	 */
	private String playlistSaverId;

	/**
	 * If true, we are in the process of a configuration change (eg. orientation
	 * change).
	 */
	private boolean configurationChanging;

	/**
	 * -1 means not yet resolved; onCreate then asks AppInfo for it.
	 */
	int sourceId = -1;
	TextView currentTimeView;
	private TextView totalTimeView;
	TextView trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton, pauseButton;

	/**
	 * Controls both the ad header added in populateList and the ad footer added by addFooterView.
	 */
	boolean showFooter = true;

	/**
	 * Used for "Refresh" action bar item.
	 */
	private com.markupartist.android.widget.e refreshAction;

	Playlist playlist;

	boolean showingTrackInfo;

	private static PlaybackMode playerType = PlaybackMode.STREAM;

	AudioService audioService;

	private Toast toast = null;

	boolean serviceBound = false;

	/**
	 * If true, we are waiting for AudioService to be bound.
	 */
	private boolean serviceBinding = false;

	CacheStore adapterCache;

	AudioCacheService audioCacheService;

	/*
	 * The following booleans control the display of items in the track
	 * context menu. Set them to false to hide the item; otherwise set them
	 * to true.
	 */

	/**
	 * If true, displays the "Set As Ringtone" menu item.
	 */
	private boolean ringtoneEnabled = false;

	/**
	 * If true, displays the "Set As Notification Sound" menu item.
	 */
	private boolean notificationEnabled = false;

	/**
	 * If true, displays the "Set As Alarm Sound" menu item.
	 */
	private boolean alarmEnabled = false;

	/**
	 * If true, displays the "Share" context menu item.
	 */
	private boolean shareEnabled = true;

	/**
	 * If true, displays the "Share" options menu item.
	 */
	private boolean shareMenuEnabled = false;

	boolean blinkVisible = false;

	/**
	 * View containing track details in a dialog of type TRACK_INFO_DIALOG.
	 */
	private View trackInfoView;

	/**
	 * Used for getting track details.
	 */
	TrackInfoTask trackInfoTask;

	/**
	 * The offset to account for any header views.
	 */
	private int listOffset;

	/**
	 * Used to defer track info callbacks until after onPrepareDialog has returned.
	 */
	private final Handler handler = new Handler();

	private CacheSyncTask4 cacheSyncTask;

	/**
	 * Receives broadcasts from AudioService.
	 */
	private Radio779$AudioServiceReceiver audioServiceReceiver;

	/**
	 * Bound in onStart and playTrack, unbound in onStop.
	 */
	private ServiceConnection playbackConnection = new PlaybackServiceConnection2(this);
	private ServiceConnection cacheConnection = new CacheServiceConnectionAlt(this);

	/**
	 * Started when playback pauses and stopped by showCurrentTime.
	 */
	DelayedAction delayedAction = new DelayedAction(new BlinkRunnableAlt(this));
	Runnable seekUpdater = new ProgressUpdaterAlt(this);

	SeekBar seekBar;

	View footerView;

	boolean cacheBound;
	private boolean cacheBinding = false;

	/**
	 * Receives broadcasts from PlaylistLoader.
	 */
	private Radio779$LoadedPlaylistReceiver loadedPlaylistReceiver;

	/**
	 * Receives broadcasts from PlaylistExpander.
	 */
	private Radio779$ExpandedPlaylistReceiver expandedPlaylistReceiver;

	/**
	 * Receives broadcasts from PlaylistSaver.
	 */
	private Radio779$SavedPlaylistReceiver savedPlaylistReceiver;

	/**
	 * Used for setting as ringtone, notification sound or alarm sound.
	 */
	private Radio779$SetRingtoneReceiver setRingtoneReceiver;

	private boolean pendingRestore = false;

	/**
	 * Wires the player buttons; buttons missing from the layout are tolerated. It then does one of
	 * three things: waits for a running loader or expander, starts PlaylistLoader, or builds the
	 * playlist from resources.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);

		// Previous
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null)
			prevButton.setOnClickListener(this);

		// Next
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null)
			nextButton.setOnClickListener(this);

		// Shuffle indicator
		View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
		if (shuffleIndicator != null)
			shuffleIndicator.setOnClickListener(this);

		// Repeat indicator
		View repeatIndicator = findViewById(R.id.indicator_repeat_box);
		if (repeatIndicator != null)
			repeatIndicator.setOnClickListener(this);

		if (sourceId == -1) {
			sourceId = AppInfo.getAppId(this);
		}

		AppInfo.applyTheme(this, sourceId, MivorioDashboardActivity.getDashboardTheme(this));

		AppInfo.getAppName(this, sourceId);

		ListView listView = getListView();
		registerForContextMenu(listView);

		// Background colour of the frosting view
		View frostingView = findViewById(R.id.background_frosting);
		// Alpha 0x7F is 127 of 255, about half opacity.
		if (frostingView != null)
			frostingView.setBackgroundColor(0x7F333333); // semi-transparent dark grey

		boolean restoringTrackInfo = false;
		// Restored state decides whether a loader or expander is still running. It also records
		// whether track info was on screen, which changes the playlist age limit below.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			// Might have been in the process of getting track info
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			restoringTrackInfo = trackInfoItem != null || showingTrackInfo;

			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");

			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

			// The ids hold the class name of the activity that started each job. A job started by
			// a different class is cancelled rather than adopted.
			if (playlistLoaderId != null && !playlistLoaderId.equals(this.getClass().getName())) {
				// Cancel load request from previous activity
				cancelPlaylistLoad();
			}
			if (playlistExpanderId != null && !playlistExpanderId.equals(this.getClass().getName())) {
				// Cancel expand request from previous activity
				cancelPlaylistExpand();
			}
		}

		// While a load or expand is running, its broadcast will fill the list, so nothing is
		// started here.
		if (!(playlistLoaderStarted || playlistExpanderStarted)) {
			// Tracks that need expansion are filled in asynchronously. The list is populated later
			// by LoadedPlaylistReceiver or ExpandedPlaylistReceiver.
			if (com.mivorio.dev121673.app120885.Playlist.needsExpansion(this, R.array.Radio779_track_types,
					R.array.Radio779_track_files)) {
				// Set up refresh button
				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
				if (actionBar != null) {
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null) {
						refreshAction.a(new OptionsMenuItemListener(this));
						actionBar.a(refreshAction);
					}
				}
				// Start PlaylistLoader and get saved playlist
				Intent playlistLoader = new Intent(this, PlaylistLoader.class);
				playlistLoader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
						"Radio779_playlist.json");
				// A saved playlist up to a day old is accepted unless track info is being restored
				long maxPlaylistAge = 0;
				if (!this.showingTrackInfo && !restoringTrackInfo) {
					// 86400000 ms = 24 h × 60 min × 60 s × 1000 ms.
					maxPlaylistAge = 86400000L; // one day
				}
				playlistLoader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxPlaylistAge);
				// Load saved playlist
				playlistLoaderStarted = true;
				startService(playlistLoader);
			}
			else {
				// Get playlist info from resources
				playlist = new PlaylistBuilder(this).setPath("Radio779/radio_playlist_120885_121673_779")
						.addTracks(this, R.array.Radio779_track_files,
								R.array.Radio779_track_titles, R.array.Radio779_track_descriptions,
								R.array.Radio779_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(
								getRepeatMode()).setOwner(this.getClass().getName()).build();
				// A resource playlist is complete at once, so the list is filled synchronously
				// here.
				populateList(listView);
			}
		}

		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Each receiver is registered only when its field is null. onStop unregisters the receivers
	 * and nulls the fields, so every start pairs with exactly one stop.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(sourceId);
		}

		playerType = PodcastPreferences.getDefaultPlayMode(this);

		// *****************************
		// Bind to the AudioService
		// *****************************
		if (!serviceBound && !serviceBinding) {
			// Marks the bind as pending so a second onStart before the connection arrives does not
			// bind again.
			serviceBinding = true;
			Intent audioService = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			audioService.putExtra(PLAYER_TYPE_EXTRA, 0);
			bindService(audioService, playbackConnection, Context.BIND_AUTO_CREATE);
		}

		// Bind to the AudioCacheService beside the AudioService
		if (!cacheBound) {
			cacheBinding = true;
			Intent cacheService = new Intent(this, AudioCacheService.class);
			cacheService.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheService, cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// ************************************************
		// Register interest in state change broadcasts from player
		// ************************************************
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio779$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerAppReceiver(audioServiceReceiver, filter);
			}
		}

		// **************************************************
		// Register interest in ringtone set broadcasts
		// **************************************************
		if (setRingtoneReceiver == null) {
			IntentFilter filter2 = new IntentFilter(
					"com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter2.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter2.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio779$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerAppReceiver(setRingtoneReceiver, filter2);
			}
		}

		// *************************************
		// Register interest in playlist broadcasts
		// *************************************
		if (loadedPlaylistReceiver == null) {
			IntentFilter filter3 = new IntentFilter(
					"com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter3.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter3.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter3.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio779$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null) {
				registerAppReceiver(loadedPlaylistReceiver, filter3);
			}
		}

		// ********************************
		// Register interest in expanded playlist broadcasts
		// ********************************
		if (expandedPlaylistReceiver == null) {
			IntentFilter filter4 = new IntentFilter(
					"com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter4.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter4.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio779$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null) {
				registerAppReceiver(expandedPlaylistReceiver, filter4);
			}
		}

		// *************************************
		// Register interest in saved playlist broadcasts
		// *************************************
		if (savedPlaylistReceiver == null) {
			IntentFilter filter5 = new IntentFilter(
					"com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter5.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter5.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio779$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null) {
				registerAppReceiver(savedPlaylistReceiver, filter5);
			}
		}

		// A load whose result was lost while stopped is started again now that it can be
		// received.
		if (playlist == null && !(playlistLoaderStarted || playlistExpanderStarted)
				&& Playlist.needsExpansion(this, R.array.Radio779_track_types, R.array.Radio779_track_files)) {
			Intent playlistLoader = new Intent(this, PlaylistLoader.class);
			playlistLoader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
					"Radio779_playlist.json");
			playlistLoader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
					(this.showingTrackInfo || trackInfoItem != null) ? 0L : 86400000L);
			playlistLoaderStarted = true;
			startService(playlistLoader);
		}

		// Syncs the seek bar and buttons if the service is already bound. While audioService is
		// null this does nothing.
		refreshPlayerView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restore list view position
		if (listState != null) {
			// listState comes from onRestoreInstanceState or onSaveInstanceState. It is cleared so
			// a later resume does not jump back to an old position.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Writes the scroll position and current track to preferences; populateList reads the
		// position back.
		savePlaybackPosition();

		// Cleared on every pause. Only onRetainNonConfigurationInstance sets it, and that runs
		// after onPause.
		configurationChanging = false;
	}

	/**
	 * No broadcasts arrive while stopped, so each started flag is cleared together with its
	 * receiver. A reply sent in that time is not waited for.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// Disconnect from AudioService
		if (serviceBound || serviceBinding) {
			unbindService(playbackConnection);
			serviceBound = false;
			serviceBinding = false;
		}

		// Disconnect from AudioCacheService
		if (cacheBound || cacheBinding) {
			unbindService(cacheConnection);
			cacheBound = false;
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

		if (loadedPlaylistReceiver != null) {
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			playlistLoaderStarted = false;
		}

		if (expandedPlaylistReceiver != null) {
			unregisterReceiver(expandedPlaylistReceiver);
			expandedPlaylistReceiver = null;
			playlistExpanderStarted = false;
		}

		if (savedPlaylistReceiver != null) {
			unregisterReceiver(savedPlaylistReceiver);
			savedPlaylistReceiver = null;
			playlistSaverStarted = false;
		}

		// Nulled so refreshPlayerView and the receivers look the views up again. POSITION_CHANGED
		// and NOW_PLAYING_TEXT_CHANGED updates are skipped while seekBar is null.
		trackTitleView = null;
		seekBar = null;

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		AudioService audio = audioService;

		// Any pending track info fetch is cancelled, interrupting it if it is running.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;

		audioService = null;

		// Drawables are detached so the view no longer holds the image after destruction.
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Registers a receiver for broadcasts sent by this application.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED exists from API 33; with it, only broadcasts from this app reach
		// the receiver. Earlier versions take the filter alone.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Sends CANCEL to the running loader before stopping it. The id is cleared so restored state
	 * no longer names an owner for the job.
	 */
	final void cancelPlaylistLoad() {
		Intent stopPlaylistLoader = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this,
				PlaylistLoader.class));
		stopService(stopPlaylistLoader);
	}

	/**
	 * Same sequence as cancelPlaylistLoad, for PlaylistExpander.
	 */
	final void cancelPlaylistExpand() {
		Intent stopPlaylistExpander = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this,
				PlaylistExpander.class));
		stopService(stopPlaylistExpander);
	}

	/**
	 * Runs only for a configuration change, after onPause, so the flag stays true until the next
	 * pause.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		configurationChanging = true;

		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves activity state.
	 *
	 * @param bundle saved instance state
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// listState is also kept in the field, so onResume can restore it when the activity
		// returns without being recreated.
		super.onSaveInstanceState(bundle);
		listState = getListView().onSaveInstanceState();
		bundle.putParcelable("listState", listState);

		// Only a non-null item is stored. On restore a missing key yields null, which means no
		// fetch was running.
		if (trackInfoItem != null) {
			bundle.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// Preserve scroll position of track info dialog
		if (showingTrackInfo && trackInfoView != null) {
			// The scroll offset is saved only while the dialog is showing; otherwise the restored
			// value defaults to 0.
			View scrollview = trackInfoView.findViewById(R.id.scrollview);
			if (scrollview != null) {
				trackInfoScrollY = scrollview.getScrollY();
				bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		// Track info dialog contents
		bundle.putString("TrackInfoTitle", trackTitle);
		bundle.putString("TrackInfoAlbum", trackAlbum);
		bundle.putString("TrackInfoArtist", trackArtist);
		bundle.putString("TrackInfoYear", trackYear);
		bundle.putString("TrackInfoShoutcast", trackShoutcast);
		bundle.putString("TrackInfoDescription", trackDescription);
		bundle.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		bundle.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		bundle.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		bundle.putString("PlaylistLoaderId", playlistLoaderId);
		bundle.putString("PlaylistExpanderId", playlistExpanderId);
		bundle.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);

		// Runs after onStart; listState is applied in the following onResume. The job flags and ids
		// are not reread: onCreate already took them from this bundle and may have changed them.
		listState = bundle.getParcelable("listState");

		// Active track info dialog
		trackInfoItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
		showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
		trackTitle = bundle.getString("TrackInfoTitle");
		trackAlbum = bundle.getString("TrackInfoAlbum");
		trackArtist = bundle.getString("TrackInfoArtist");
		trackYear = bundle.getString("TrackInfoYear");
		trackShoutcast = bundle.getString("TrackInfoShoutcast");
		trackDescription = bundle.getString("TrackInfoDescription");

		trackInfoScrollY = bundle.getInt("TrackInfoScrollY",0);
	}

	/**
	 * Populates the list.
	 *
	 * @param listView the list to populate
	 */
	void populateList(ListView listView) {
		// May be called again whenever a new playlist arrives. The adapter is reused and only its
		// playlist is swapped.
		if (listView != null) {
			// Create header view for ad
			if (listView.getAdapter() == null) {
				// Header views are added only before the first adapter is set, since older
				// ListView versions reject addHeaderView after setAdapter.
				if (showFooter) {
					View adView = AdLoader.inflateAdView(getLayoutInflater());
					if (adView != null) {
						getListView().addHeaderView(adView);
						// With the ad header at position 0, listOffset becomes -1, so list
						// position 1 maps to playlist index 0.
						listOffset--;
					}
				}
			}

			// Any old ad footer is removed before the playlist is swapped.
			if (footerView != null) {
				listView.removeFooterView(footerView);
				footerView = null;
			}

			if (showFooter) {
				// Listen for layout changes of the list
				ViewTreeObserver vto = listView.getViewTreeObserver();
				if (vto.isAlive()) {
					vto.addOnGlobalLayoutListener(new ListLayoutListenerAlt(this));
				}
			}

			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio779));
			}
			else {
				PlaylistAdapter arrayAdapter = (PlaylistAdapter) getListAdapter();
				if (arrayAdapter != null) {
					arrayAdapter.setPlaylist(playlist);
				}
			}

			// Restores the scroll position saved by savePlaybackPosition. These are per-activity
			// preferences, unlike the shared mode settings.
			SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
			if (settings != null) {
				int listIndex = settings.getInt("listIndex", 0);
				int listTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}

	/**
	 * Adds the ad footer view to the list.
	 */
	void addFooterView() {
		if (showFooter) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null) {
				getListView().addFooterView(footerView);
			}
		}
	}

	/**
	 * Returns true if a cached copy of the given track exists.
	 *
	 * @param uri the track's URI
	 */
	boolean isPinned(String uri) {
		// Returns false when no cache service is bound or the URI is null or empty; the file
		// system is not touched in those cases.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Plays the track indicated by index.
	 *
	 * @param index
	 */
	private void playTrack(int index) {
		// Play the track now
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}

		// index is a playlist index; callers have already applied listOffset.
		AudioItem audioItem = (AudioItem) getListAdapter().getItem(index);
		if (audioItem != null) {
			if (audioService != null) {
				// The service is given our playlist before the play intent, so TRACK_INDEX refers
				// to it.
				audioService.setPlaylist(playlist);

				audioService.refreshPlaylist();

				audioService.setAutoPlay(false);
			}

			Intent player = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			if (audioService != null) {
				player.setAction(audioService.getPlayAction());
				player.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", index);
				startService(player);
			}
			// Cleared so refreshPlayerView fetches the title of the new track.
			trackTitleView = null;

			// Binds if not bound yet. The view is refreshed here only when already bound.
			if (!serviceBound) {
				serviceBinding = true;
				bindService(player, playbackConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				refreshPlayerView();
			}
		}
	}

	/**
	 * Starts playing the track given by position in the list.
	 *
	 * @param listView
	 * @param view
	 *            the view selected
	 * @param position
	 *            corresponds to the audio item's position in the playlist
	 * @param id
	 */
	@Override
	protected void onListItemClick(ListView listView, View view,
			int position, long id) {

		// A negative index means the ad header was clicked, and the click is ignored.
		int index = position + listOffset;
		if (index >= 0) {
			playTrack(index);
		}

		super.onListItemClick(listView, view, position, id);
	}

	/**
	 * Sets the repeat mode to that given by mode, updates the indicator and
	 * saves the setting to SharedPreferences object.
	 *
	 * @param mode
	 *            the new repeat mode
	 * @param message
	 *            toast message to display
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		// Set mode for service
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		// Need to set mode so that when service is started it has correct mode
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		// Update indicator
		updateRepeatIndicator(mode);

		// Save the value
		SharedPreferences settings = this.getSharedPreferences(
				"com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		// Stored as the enum name in a preferences file shared by name; getRepeatMode parses it
		// back with valueOf.
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Sets the playback mode to that given by mode, updates the indicator and
	 * saves the setting to SharedPreferences object.
	 *
	 * @param mode
	 *            the new playlist mode
	 * @param message
	 *            toast message to display
	 */
	private void setPlaylistMode(PlaylistMode mode, String message) {
		// Set mode for display
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
			// Turning shuffle on reshuffles the display playlist every time.
			if (mode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		// Set mode for service
		Playlist p = null;
		if (audioService != null) {
			p = audioService.getPlaylist();
		}
		if (p != null) {
			p.setPlaylistMode(mode);
			// Shuffle the service's playlist unless it already matches ours
			if (mode == PlaylistMode.SHUFFLE && (!(playlist != null ? p.hasSameOrder(playlist) : false))) {
				// Without our playlist, the service's copy is always reshuffled. With one, a
				// matching shuffle is kept so both orders stay aligned.
				p.shuffle();
			}
		}

		// Update indicator
		updateShuffleIndicator(mode);

		// Save the value
		SharedPreferences settings = this.getSharedPreferences(
				"com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Returns the saved repeat mode.
	 *
	 * @return RepeatMode
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences settings = this.getSharedPreferences(
				"com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		// A missing key defaults to OFF. A stored string must be a RepeatMode name, as written by
		// setRepeatMode.
		if (settings != null) {
			mode = RepeatMode.valueOf(settings.getString("REPEAT_MODE",
					RepeatMode.OFF.name()));
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			}
			else if (audioService != null) {
				mode = audioService.getRepeatMode();
			}
			else {
				mode = RepeatMode.OFF;
			}
		}
		return mode;
	}

	/**
	 * Returns the saved playlist mode.
	 *
	 * @return PlaylistMode
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		SharedPreferences settings = this.getSharedPreferences(
				"com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		// A missing key defaults to SEQUENTIAL. A stored string must be a PlaylistMode name, as
		// written by setPlaylistMode.
		if (settings != null) {
			mode = PlaylistMode.valueOf(settings.getString("PLAYLIST_MODE",
					PlaylistMode.SEQUENTIAL.name()));
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			}
			else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			}
			else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Records the first visible row and its pixel offset. When a playlist exists, it also records
	 * the player state and the current track.
	 */
	final void savePlaybackPosition() {
		// Save scroll position
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// An empty list has no child, so the offset is stored as 0.
		int top = (v == null) ? 0 : v.getTop();

		SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString(PLAYER_STATE_KEY, playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	// *******************************************
	// Menu support
	// *******************************************

	/**
	 * Changes the title of the Shuffle option (to "Shuffle On" or "Shuffle Off")
	 * and the icon to be the opposite of that displayed to indicate what it will
	 * be when the user selects it.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Update Shuffle option
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			// Shows the action the item will perform: while sequential, it offers to turn shuffle
			// on.
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				item.setTitle(getString(com.mivorio.dev121673.app120885.R.string.audio_options_menu_shuffle_on));
				item.setIcon(R.drawable.ic_menu_shuffle);
			}
			else {
				item.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		// Update Repeat option
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			int repeatModeId = R.id.repeat_mode_off;

			SubMenu repeatMenu = item.getSubMenu();
			if (repeatMenu != null) {
				// Set the corresponding menu item
				switch (getRepeatMode()) {
				case OFF:
					repeatModeId = R.id.repeat_mode_off;
					break;
				case ALL_TRACKS:
					repeatModeId = R.id.repeat_mode_all;
					break;
				case ONE_TRACK:
					repeatModeId = R.id.repeat_mode_single;
					break;
				}
				item = repeatMenu.findItem(repeatModeId);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// The Share options item is removed unless shareMenuEnabled is set. The context menu Share
		// is governed by shareEnabled instead.
		if (!shareMenuEnabled) {
			menu.removeItem(R.id.share);
		}

		return true;
	}

	/**
	 * Responds to a select options menu item selection.
	 *
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case R.id.shuffle_mode:
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
			result = true;
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				result = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				result = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				result = true;
			}
			break;
		case R.id.share:
			String message = "";
			// If we are playing then get the title of the track
			if (audioService != null && audioService.hasTrack()) {
				// With a prepared player, the now-playing text is shared unless it equals the
				// no_track placeholder. The track URI is appended when the item allows it.
				String title = audioService.getNowPlayingText();
				if (title != null && title.length() > 0 &&
						!title.equals(getString(R.string.no_track))) {
					message = getString(R.string.listening_to) + " " + title;
				}
				AudioItem item2 = audioService.getCurrentItem();
				if (item2 != null) {
					if (item2.hasShareableUri()) {
						if (message.length() > 0) {
							message = message + " ";
						}
						message = message + item2.getUri();
					}
				}
			}
			else if (playlist != null && playlist.getCurrentIndex() != -1) {
				// Without a prepared player, the playlist's current track is described instead;
				// index -1 means none is selected.
				AudioItem item2 = playlist.getCurrentItem();
				message = describeTrack(item2);
			}
			// Either path can leave the message empty, so the activity title is used as a last
			// resort.
			if (message.length() == 0) {
				String title = AppInfo.getAppName(this, sourceId);
				message = getString(R.string.listening_to) + " " + title;
			}

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(sendIntent,
					getString(R.string.share_using)));
			result = true;
			break;
		case R.id.about:
			showDialog(ABOUT_DIALOG);
			result = true;
			break;
		case R.id.settings:
			Intent intent = new Intent(this, PodcastPreferences.class);
			startActivity(intent);
			result = true;
			break;
		}

		// Unhandled items fall through to the superclass, as do repeat items while no playlist
		// exists.
		return (!result) ? super.onOptionsItemSelected(item) : result;
	}

	/**
	 * Displays a context menu for the selected item.
	 *
	 * @param menu the context menu to be displayed
	 * @param v the selected view
	 * @param menuInfo information about the selection
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position counts the ad header; adding listOffset gives the playlist index. The raw
		// position is stored as each item's id and converted again in onContextItemSelected.
		int index = info.position + listOffset;

		// Get the selected item
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// The group id picks the action in onContextItemSelected: 1 ringtone, 2
				// notification, 3 alarm, 4 share, 5 stop, 6 track info.
				menu.add(6, info.position, 0,
						R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled) {
				menu.add(1, info.position, 0,
						R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0,
						R.string.audio_context_menu_share);
			}
			menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
		}
	}

	/**
	 * Handles the selected context menu item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int itemId = 0;

		itemId = item.getItemId();
		// An id of -1 is passed to the superclass unhandled.
		if (itemId != -1) {
			result = true;

			// The id holds the list position set in onCreateContextMenu.
			int index = itemId + listOffset;

			switch (item.getGroupId()) {
			case 1: // Set as ringtone
				// The flags are checked again, so disabled actions do nothing even if their item
				// exists.
				if (ringtoneEnabled) {
					setAsRingtone(index,
							RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2: // Set as notification
				if (notificationEnabled) {
					setAsRingtone(index,
							RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3: // Set as alarm
				if (alarmEnabled) {
					setAsRingtone(index,
							RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4: // Share
				if (shareEnabled) {
					Intent chooser = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							String message = describeTrack(audioItem);
							if (message.length() == 0) {
								String title = AppInfo.getAppName(this, sourceId);
								message = getString(R.string.listening_to)
										+ " " + title;
							}

							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, message);
							chooser = Intent.createChooser(sendIntent,
									getString(R.string.share_using));
						}
						else {
							Toast.makeText(
									this,
									com.mivorio.dev121673.app120885.R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(this,
								com.mivorio.dev121673.app120885.R.string.error_no_attached_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (chooser != null) {
						startActivity(chooser);
					}
				}
				break;
			case 5: // Stop playing
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction());
					startService(intent);
				}
				break;
			case 6: // Track info
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						// Result is not used
						audioItem.getTrackType().isStream();
						// Stored before showDialog because onPrepareDialog reads the item from
						// this field to start the fetch.
						trackInfoItem = audioItem;
						showDialog(TRACK_DETAILS_PROGRESS_DIALOG);
					}
				}
				break;
			case 11: // Download track and play
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null && audioItem.isDownloadable()
							&& !audioItem.getTrackType().isStream()) {
						// A bound cache service is called directly. Otherwise the request goes out
						// as a DOWNLOAD intent with the same URI and autoplay flag.
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, true);
						}
						else {
							Intent cacheIntent = new Intent(
									"com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							cacheIntent.putExtra(
									"com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							cacheIntent.putExtra(
									"com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
							startService(cacheIntent);
						}
					}
				}
				break;
			case 12: // Download
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null && audioItem.isDownloadable()
							&& !audioItem.getTrackType().isStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, false);
						}
						else {
							Intent cacheIntent = new Intent(
									"com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							cacheIntent.putExtra(
									"com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							cacheIntent.putExtra(
									"com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
							startService(cacheIntent);
						}
					}
				}
				break;
			case 13: // Cancel download
				// Cancelling needs a bound cache service; without one nothing happens.
				if (playlist != null && audioCacheService != null) {
					final AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case 14: // Play
				playTrack(index);
				break;
			case 15: // Play
				playTrack(index);
				break;
			case 16: // Pause
				// Pause only if the selected track is the current one
				if (audioService != null && playlist != null) {
					// Acts only when the service plays the same tracks and this row is the current
					// one. A track from another playlist is therefore never paused or stopped.
					if (playlist.matches(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(index)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);

						Intent pause = new Intent(audioService.getPauseAction());
						startService(pause);
					}
				}
				break;
			case 17: // Stop
				// Stop only if the selected track is the current one
				if (audioService != null && playlist != null) {
					if (playlist.matches(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(index)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						// Stop play
						Intent stop = new Intent(audioService.getStopAction());
						startService(stop);
					}
				}
				break;
			case 18: // Seek to start
				boolean resetAdapter = false;
				// Saved progress is reset to 0 even when the track is not playing. Rows are then
				// redrawn so progress indicators update.
				if (audioService != null && playlist != null) {
					if (playlist.matches(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(index)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemKey(index), 0);
						}
						resetAdapter = true;
					}
					else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(index), 0);
						resetAdapter = true;
					}
					if (resetAdapter) {
						BaseAdapter listAdapter = (BaseAdapter) this.getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19: // Delete cache
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(audioItem.getUri());
						}
						else {
							Intent cacheIntent = new Intent(
									"com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							cacheIntent.putExtra(
									"com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							startService(cacheIntent);
						}
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Creates the about, progress and track info dialogs.
	 *
	 * @param id
	 *            one of the dialog ids
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ProgressDialog progress = null;

		switch (id) {
		case ABOUT_DIALOG:
			try {
				// If the package info is missing, dialog stays null.
				dialog = AboutDialogFactory.create(this);
			}
			catch (PackageManager.NameNotFoundException e) {
				// Name not found: this indicates a problem with the
				// application info.
			}

			break;
		case PROGRESS_DIALOG:
			progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.loading));
			progress.setIndeterminate(true);
			progress
			.setOnCancelListener(new ExitOnCancelListener2(this));
			break;
		case TRACK_INFO_DIALOG:
			// The view is kept so onPrepareDialog can fill it and onSaveInstanceState can read its
			// scroll offset.
			trackInfoView = LayoutInflater.from(this).inflate(
					R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title).setView(
					trackInfoView).setPositiveButton(R.string.ok,
							new ClearEnabledOnClickListener(this))
					.setOnCancelListener(new ClearEnabledOnCancelListener(this)).create();

			break;
		case TRACK_DETAILS_PROGRESS_DIALOG:
			// This progress dialog is displayed while track info is
			// fetched and can be cancelled by the user.
			progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress
			.setOnCancelListener(new CancelTaskListener3(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Runs on every showDialog. The track info fields are refilled each time, and a new fetch
	 * starts whenever the progress dialog is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == TRACK_INFO_DIALOG) {
			// Track info dialog
			if (showingTrackInfo && trackInfoView != null) {
				TextView keyView, valueView;

				// An empty or missing title shows the no_title string instead of hiding the row.
				keyView = (TextView) trackInfoView
				.findViewById(R.id.title_text);
				if (keyView != null) {
					if (trackTitle != null && trackTitle.length() > 0) {
						keyView.setText(trackTitle);
					}
					else {
						keyView.setText(getString(R.string.no_title));
					}
				}

				View headerView, lineView;
				headerView = trackInfoView.findViewById(R.id.artist_heading);
				lineView = trackInfoView.findViewById(R.id.artist_line);
				valueView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				// Each optional field hides its heading, divider and value together when null or
				// empty, so no heading is left without a value.
				if (trackArtist != null && trackArtist.length() > 0) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (valueView != null) {
						valueView.setText(trackArtist);
						valueView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (valueView != null) {
						valueView.setVisibility(View.GONE);
					}
				}

				headerView = trackInfoView.findViewById(R.id.album_heading);
				lineView = trackInfoView.findViewById(R.id.album_line);
				valueView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackAlbum != null && trackAlbum.length() > 0) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (valueView != null) {
						valueView.setText(trackAlbum);
						valueView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (valueView != null) {
						valueView.setVisibility(View.GONE);
					}
				}

				headerView = trackInfoView.findViewById(R.id.year_heading);
				lineView = trackInfoView.findViewById(R.id.year_line);
				valueView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackYear != null && trackYear.length() > 0) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (valueView != null) {
						valueView.setText(trackYear);
						valueView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (valueView != null) {
						valueView.setVisibility(View.GONE);
					}
				}

				headerView = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				valueView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackShoutcast != null && trackShoutcast.length() > 0) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (valueView != null) {
						valueView.setText(trackShoutcast);
						valueView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (valueView != null) {
						valueView.setVisibility(View.GONE);
					}
				}

				headerView = trackInfoView.findViewById(R.id.description_heading);
				lineView = trackInfoView.findViewById(R.id.description_line);
				valueView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackDescription != null && trackDescription.length() > 0) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (valueView != null) {
						valueView.setText(trackDescription);
						valueView.setVisibility(View.VISIBLE);

						ScrollView scrollview = (ScrollView) trackInfoView
						.findViewById(R.id.scrollview);
						if (scrollview != null) {
							// Posted so the scroll restore runs after the new description text is
							// in place.
							scrollview.post(new ScrollRunnable(this, scrollview));
						}
					}
				}
				else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (valueView != null) {
						valueView.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == TRACK_DETAILS_PROGRESS_DIALOG) {
			// Track info progress dialog
			final AudioItem audioItem = trackInfoItem;
			if (audioItem != null) {
				// There are three fetchers: stream info for live streams, a metadata extractor for
				// bundled assets, and TrackInfoLoader for other files or URLs. Each is stored in
				// trackInfoTask so it can be cancelled.
				if (audioItem.getTrackType().isStream()) {
					// Live stream
					trackInfoItem = audioItem;
					StreamInfoCallbackAlt callback = new StreamInfoCallbackAlt(this,
							audioItem);
					StreamInfoTask streamTask = new StreamInfoTask(callback);
					trackInfoTask = streamTask;
					streamTask.execute(audioItem.getUri());
				}
				else {
					trackInfoItem = audioItem;
					TrackDetailsCallbackAlt callback = new TrackDetailsCallbackAlt(this,	audioItem);
					if (audioItem.isAsset()) {
						// Bundled asset
						MetadataExtractTask metadataTask = new  MetadataExtractTask(callback);
						trackInfoTask = metadataTask;
						try {
							String assetPath = audioItem.getUri();
							// Asset paths are relative to the playlist folder; e.g. folder music
							// and URI a.mp3 give music/a.mp3. A null or empty folder leaves the
							// URI as it is.
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								assetPath = folder + "/" + assetPath;
							}
							AssetFileDescriptor afd = getAssets().openFd(assetPath);
							metadataTask.execute(afd);
						} catch (IOException e) {
							e.printStackTrace();
							// If the asset cannot be opened, the task state is cleared and
							// ShowInfoDialogRunnable is posted with the item. Posting defers it
							// until onPrepareDialog has returned.
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowInfoDialogRunnableAlt(this, audioItem));
							}
						}
					}
					else {
						// Other file or URL
						TrackInfoLoader infoTask = new TrackInfoLoader(callback);
						trackInfoTask = infoTask;
						infoTask.execute(audioItem.getUri());
					}
				}
			}
			else {
				// Post an event to the event loop to report the error
				if (handler != null) {
					// There is no item to fetch, so the error is reported from the event loop
					// rather than inside onPrepareDialog.
					handler.post(new TrackInfoErrorRunnable5(this));
				}
			}
		}
		else {
			// Unknown dialog type. Let superclass deal with this.
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
	}

	/**
	 * Sets the selected item's audio file as the specified ringtone.
	 * If external media is not currently mounted then the user is notified of the error.
	 *
	 * @param index
	 */
	private void setAsRingtone(int index, int ringtoneType) {
		// Needs mounted external storage; the toast names the requested sound type.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Toast.makeText(
					this,
					getString(
							com.mivorio.dev121673.app120885.R.string.unable_to_set_no_external_storage,
							getRingtoneTypeName(ringtoneType)),
							Toast.LENGTH_LONG).show();
		}
		else {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(index)) {
					audioItem = playlist.getItem(index);
				}
				if (audioItem != null) {
					// Live streams cannot become ringtones and are rejected with a toast.
					if (audioItem.getTrackType().isStream()) {
						Toast.makeText(this,
								getString(
										com.mivorio.dev121673.app120885.R.string.unable_to_set_live_stream,
										getRingtoneTypeName(ringtoneType)),
										Toast.LENGTH_LONG).show();
					}
					else {
						// SetRingtoneService replies with RINGTONE_SET or ERROR, which
						// SetRingtoneReceiver receives.
						Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
						setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
						setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						setRingtoneIntent
						.putExtra(
								"com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(setRingtoneIntent);
					}
				}
				else {
					Toast.makeText(
							this,
							com.mivorio.dev121673.app120885.R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this,
						com.mivorio.dev121673.app120885.R.string.error_no_attached_playlist,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private String getRingtoneTypeName(int ringtoneType) {
		String typeName;

		// Only the three RingtoneManager types are accepted; any other value throws
		// IllegalArgumentException.
		switch (ringtoneType) {
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return typeName;
	}

	/**
	 * Returns a string that describes the given audio track.
	 *
	 * @param audioItem the audio item
	 * @return a string describing the track
	 */
	private String describeTrack(AudioItem audioItem) {
		// Returns empty when the item is null or has neither title nor URI, and callers then use
		// the activity title. Example: title Song, album A and artist B give the listening_to text
		// followed by Song (A, B).
		String message = "";
		if (audioItem != null) {
			String listeningTo = getString(R.string.listening_to);
			String title = audioItem.getTitle();
			if (title != null && title.length() > 0) {
				message = listeningTo + " " + title;
				String album = audioItem.getAlbum(), artist = audioItem.getArtist(), year = audioItem
				.getYear();
				boolean albumPresent = false, artistPresent = false, yearPresent = false;
				if (album != null && album.length() > 0) {
					albumPresent = true;
				}
				if (artist != null && artist.length() > 0) {
					artistPresent = true;
				}
				if (year != null && year.length() > 0) {
					yearPresent = true;
				}
				// Parts are joined with ", " in album, artist, year order. The parentheses appear
				// only if at least one part is present.
				if (albumPresent || artistPresent || yearPresent) {
					message = message + " (";
					if (albumPresent) {
						message = message + album;
						if (artistPresent) {
							message = message + ", " + artist;
						}
						if (yearPresent) {
							message = message + ", " + year;
						}
					}
					else if (artistPresent) {
						message = message + artist;
						if (yearPresent) {
							message = message + ", " + year;
						}
					}
					else if (yearPresent) {
						message = message + year;
					}
					message = message + ")";
				}
				if (audioItem.hasShareableUri()) {
					if (message.length() > 0) {
						message = message + " ";
					}
					message = message + audioItem.getUri();
				}
			}
			else {
				// Without a title, the URI stands in, and the details and the extra URI are
				// skipped.
				title = audioItem.getUri();
				if (title != null && title.length() > 0) {
					message = listeningTo + " " + audioItem.getUri();
				}
			}
		}
		return message;
	}

	/**
	 * Responds to click events for top row buttons.
	 *
	 * @param view
	 *            the view that was clicked on
	 */
	@Override
	public void onClick(View view) {
		// Clicks from the top-row buttons and from the shuffle and repeat indicators all land
		// here.
		int id = view.getId();

		// Play
		if (id == R.id.play) {
			// A service with no playlist yet is given ours before Play, so it has something to
			// play.
			if (audioService != null && audioService.getPlaylist() == null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			if (audioService != null) {
				Intent intent = new Intent(audioService.getPlayAction());
				startService(intent);
			}
		}
		// Pause
		else if (id == R.id.pause) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getPauseAction());
				startService(intent);
			}
		}
		// Previous
		else if (id == R.id.prev) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getRewindAction());
				startService(intent);
			}
		}
		// Next
		else if (id == R.id.next) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getSkipAction());
				startService(intent);
			}
		}
		// Shuffle
		else if (id == R.id.indicator_shuffle_box) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		}
		// Repeat
		else if (id == R.id.indicator_repeat_box) {
			// Tapping cycles OFF → ONE_TRACK → ALL_TRACKS → OFF.
			RepeatMode mode = getRepeatMode();
			switch (mode) {
			case OFF:
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				break;
			case ALL_TRACKS:
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				break;
			case ONE_TRACK:
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				break;
			}
		}
	}

	final void refreshPlayerView() {
		// Looked up on every call, since onStop nulls the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null) {
				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
					// Show the track title if it is not shown yet
					if (trackTitleView == null) {
						trackTitleView = (TextView) findViewById(R.id.track_title);
						trackTitleView.setText(audioService.getNowPlayingText());
					}

					int position = audioService.getPosition();
					// -1 from the service means unknown and is shown as 0:00.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					}
					else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}

					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTimeText(TimeFormatter.format(duration));
					}
					else {
						setTotalTimeText("0:00");
					}

					if (audioService.isPlaying()) {
						// Schedules one seek update a second later while playing.
						seekBar.postDelayed(seekUpdater, 1000);
					}
				}
				else {
					seekBar.setProgress(0);
				}

				// A new listener is attached on each refresh.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener3(this));

				updatePlayButtons(audioService.isPlaying());
			}
		}
	}

	/**
	 * Exactly one of Play and Pause is visible: Pause while playing, Play otherwise.
	 */
	final void updatePlayButtons(boolean playing) {
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Displays shuffle indicator to represent shuffle mode.
	 *
	 * @param mode the mode
	 */
	final void updateShuffleIndicator(PlaylistMode mode) {
		ImageView view = (ImageView) findViewById(R.id.indicator_shuffle);
		if (view != null) {
			switch (mode) {
			case SEQUENTIAL:
				view.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				view.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				// Turn off shuffle by default
				view.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Displays repeat indicator to represent the given repeat mode.
	 *
	 * @param mode the repeat mode
	 */
	final void updateRepeatIndicator(RepeatMode mode) {
		ImageView view = (ImageView) findViewById(R.id.indicator_repeat);
		if (view != null) {
			switch (mode) {
			case OFF:
				view.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ALL_TRACKS:
				view.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			case ONE_TRACK:
				view.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			default:
				// Turn off repeat by default
				view.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Redraws both indicators from the saved preferences, not from the playlist.
	 */
	final void refreshIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Resets the seek bar and the current time.
	 */
	void resetSeekBar() {
		// Reset controls
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	/**
	 * Stops the delayed action and shows the current time.
	 */
	void showCurrentTime() {
		// Does nothing until setCurrentTimeText has looked up the current time view.
		if (delayedAction != null) {
			if (currentTimeView != null) {
				delayedAction.stop();
				currentTimeView.setVisibility(View.VISIBLE);
			}
		}
	}

	void startDelayedAction() {
		if (delayedAction != null) {
			delayedAction.start();
		}
	}

	/**
	 * Starts the playlist expander service.
	 */
	void startPlaylistExpander() {
		Intent playlistExpander = new Intent(this, PlaylistExpander.class);
		// Builds a playlist without tracks that carries the name, modes and owner.
		// PlaylistExpander fills its tracks from the resource arrays passed below.
		Playlist p = new PlaylistBuilder(this).setPath("Radio779/radio_playlist_120885_121673_779")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(
						getRepeatMode()).setOwner(this.getClass().getName()).build();
		if (p != null) {
			playlistExpander.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", p);
			playlistExpander.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
					R.array.Radio779_track_files);
			playlistExpander.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
					R.array.Radio779_track_titles);
			playlistExpander.putExtra(
					"com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
					R.array.Radio779_track_descriptions);
			playlistExpander.putExtra(
					"com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
					R.array.Radio779_track_types);
			// Set before the service starts; ExpandedPlaylistReceiver clears it and removes the
			// progress dialog.
			playlistExpanderStarted = true;
			startService(playlistExpander);
			showDialog(PROGRESS_DIALOG);
		}
		else {
			Toast.makeText(this, "Unable to expand playlist.",
					Toast.LENGTH_LONG).show();
			// Falls back to showing whatever playlist is already held.
			populateList(getListView());
		}
	}

	/**
	 * Applies a loaded playlist to the audio service.
	 *
	 * If the service already has another playlist, the new playlist is only
	 * applied when it has the same tracks; the service's current track is then
	 * selected in the new playlist.
	 *
	 * @param newPlaylist the new playlist
	 */
	void applyPlaylist(Playlist newPlaylist) {
		// Nothing is applied without a bound service or with a null playlist.
		if (audioService != null && newPlaylist != null) {
			Playlist oldPlaylist = audioService.getPlaylist();
			if (oldPlaylist != null) {

				Playlist.ensureInitialized();
				// When the service plays a playlist other than ours, the new one replaces it only
				// if it has the same tracks. Otherwise the service keeps its own playlist.
				if (!oldPlaylist.equals(playlist)) {
					if (!oldPlaylist.matches(newPlaylist)) {
						return;
					}

					int index = oldPlaylist.getCurrentIndex();
					// The service's index is trusted only if it still points at the service's
					// current item. Otherwise that item is looked up in the new playlist, first as
					// an item and then by URI.
					if (index == -1 ||
							!AudioItem.isSame(oldPlaylist.getItem(index), audioService.getCurrentItem())) {
						// Find the service's current track in the new playlist
						AudioItem currentTrack = audioService.getCurrentItem();
						if (currentTrack != null) {
							index = newPlaylist.indexOf(currentTrack);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentTrack.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					// Select track if it exists
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The new playlist takes over the service's player state.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);

			audioService.refreshPlaylist();
		}
	}

	/**
	 * Saves the playlist.
	 */
	void savePlaylist() {
		// Start PlaylistSaver
		Intent playlistSaver = new Intent(this, PlaylistSaver.class);
		playlistSaver.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST",
				this.playlist);
		playlistSaver.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME",
				"Radio779_playlist.json");
		// Cleared by SavedPlaylistReceiver on success or error.
		playlistSaverStarted = true;
		startService(playlistSaver);
	}

	/**
	 * Sets the current time indicator to the given text.
	 *
	 * @param text the current time text
	 */
	void setCurrentTimeText(String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}
	}

	/**
	 * Sets the total time indicator to the given text.
	 *
	 * @param text the total time text
	 */
	private void setTotalTimeText(String text) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(text);
		}
	}

	/**
	 * The playback mode handed to the service when it connects; onStart rereads it from the
	 * preferences before binding.
	 */
	static PlaybackMode playlistFileName() {
		return playerType;
	}

	/**
	 * Runs on every connect of the audio service: the cache sync starts.
	 */
	static void finishServiceSetup(Radio779 radio) {
		radio.cacheSyncTask = new CacheSyncTask4();
		radio.cacheSyncTask.radio = radio;
		radio.cacheSyncTask.execute();
	}

	/**
	 * The cache service is gone: the sync task that reads it is stopped.
	 */
	static void releaseAudioState(Radio779 radio) {
		if (radio.cacheSyncTask != null) {
			radio.cacheSyncTask.cancel(true);
			radio.cacheSyncTask = null;
		}
	}

	/**
	 * Resets the lookup state: no item is waiting for track info.
	 */
	static void resetTrackInfo(Radio779 radio) {
		radio.trackInfoItem = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	static void clearTrackInfoFlags(Radio779 radio) {
		radio.trackInfoTask = null;
	}

	/**
	 * Pushes the track info fields into the info dialog's views once it exists. All fields must
	 * be set before this refresh.
	 */
	static void refreshTrackInfo(Radio779 radio) {
		if (radio.trackInfoView != null) {
			radio.onPrepareDialog(TRACK_INFO_DIALOG, null);
		}
	}

	/**
	 * Displays a toast with the given message.
	 *
	 * @param message
	 *            the message to display
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// A single Toast is reused, so a new message replaces the one on screen instead of
			// queuing behind it.
			if (toast == null) {
				toast = Toast.makeText(this, "",
						Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

}

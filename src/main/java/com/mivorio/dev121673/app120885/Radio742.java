/*
 * A ListActivity that shows this station's playlist and drives the bound AudioService. onCreate
 * either builds the playlist at once from four resource arrays or, when Playlist.needsExpansion
 * says so, starts the PlaylistLoader, PlaylistExpander and PlaylistSaver services, whose replies
 * reach the receivers that onStart registers. onStart binds the player and cache services and
 * registers the receivers. onStop undoes both and clears the in-flight job flags, so a reply sent
 * while stopped is dropped and the next onStart reloads. Buttons and menus send action intents
 * taken from the service, or change the shuffle and repeat modes kept in shared preferences.
 */
package com.mivorio.dev121673.app120885;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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

public class Radio742 extends ListActivity implements View.OnClickListener {
	/**
	 * Shared-preferences file for REPEAT_MODE and PLAYLIST_MODE; list scroll and playback position
	 * go to the activity's own getPreferences file instead, so the two sets are read back from
	 * different places.
	 */
	private static final String PREFERENCES = "com.mivorio.dev121673.app120885.AudioActivity";

	/**
	 * Dialog ids for showDialog; PLAYLIST_LOADING_DLG is package-visible because the playlist
	 * receivers show and remove it.
	 */
	private final static int ABOUT_DLG = 0;
	final static int PLAYLIST_LOADING_DLG = 1;
	private final static int TRACK_INFO_DLG = 2;
	private final static int GETTING_TRACK_INFO_DLG = 3;

	/**
	 * -1 until onCreate resolves it through AppInfo; it selects the theme, is passed to the action
	 * bar in onStart and names the station in share text.
	 */
	int stationId = -1;
	/**
	 * Added to a list row position to get a playlist index. It starts at 0, and populateList
	 * lowers it by one per ad header, so with one header row 1 maps to index 0 and row 0 to -1.
	 */
	private int headerCount;

	Playlist playlist;
	CacheStore pendingUpdate;
	/**
	 * Static, so all instances share it; onStart reads it from preferences and currentIndex()
	 * returns it.
	 */
	private static PlaybackMode playbackMode = PlaybackMode.STREAM;

	/**
	 * Ad footer added by updateListLayout; populateList removes it and drops the reference.
	 */
	View footerView;

	/**
	 * View references that onStop nulls and that refreshPlayerState or the receivers look up
	 * again; seekBar, currentTimeView and trackTitleView are package-visible because the service
	 * receiver writes them.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
	TextView trackTitleView;

	private ImageView frostingImage;

	boolean showHeader = true;
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * One toast is reused, so quick mode changes replace the text rather than queue new toasts.
	 */
	private Toast statusToast = null;

	AudioService audioService;
	private Radio742$AudioServiceReceiver audioServiceReceiver;
	/**
	 * Bind guards: bindingService is set before bindService so repeated onStart calls do not bind
	 * twice, and onStop clears both flags.
	 */
	boolean serviceBound = false;
	private boolean bindingService = false;

	/**
	 * Capability flags gate the context-menu entries; canShareOption gates the share item in the
	 * options menu. Only canShareTrack starts true.
	 */
	private boolean canSetRingtone = false;
	private boolean canSetNotificationSound = false;
	private boolean canSetAlarmSound = false;
	private boolean canShareTrack = true;
	private boolean canShareOption = false;

	AudioCacheService audioCacheService;
	/**
	 * The same guard pair as for the player, for the cache service bound in onStart.
	 */
	boolean cacheAvailable;
	private boolean cacheBinding = false;

	private Radio742$SetRingtoneReceiver setRingtoneReceiver;

	private Radio742$LoadedPlaylistReceiver loadedPlaylistReceiver;
	private Radio742$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio742$SavedPlaylistReceiver savedPlaylistReceiver;

	/**
	 * Cache sync task started by refreshControls; onStop and clearCacheState cancel it.
	 */
	private Radio742CacheSyncTask playlistTask;

	private final Handler handler = new Handler();
	boolean pendingRefresh = false;
	private boolean listAttached = false;

	/**
	 * Track-info state: showingTrackInfo, trackInfoItem and the text fields go into the saved
	 * bundle, and the text fields fill the info dialog in onPrepareDialog.
	 */
	boolean showingTrackInfo;
	private View trackInfoView;
	int trackInfoScrollY;
	String trackTitle, trackAlbum, trackArtist, trackYear;
	String trackShoutcast, trackDescription;
	AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask;

	/**
	 * Job flags, each true from startService until its receiver reports or onStop clears it; they
	 * are saved in the bundle so onCreate does not start a second job.
	 */
	boolean playlistLoading;
	boolean playlistExpanding;
	boolean playlistSaving;
	/**
	 * Job owner ids restored in onCreate; an id naming another class triggers a cancel, which sets
	 * it to an empty string.
	 */
	private String playlistLoaderId, playlistExpanderId, playlistSaverId;
	/**
	 * Set while a configuration change is being retained and cleared in onPause.
	 */
	private boolean retainingConfig;
	/**
	 * List scroll state taken in onSaveInstanceState or onRestoreInstanceState, applied once in
	 * onResume, then dropped.
	 */
	private Parcelable listState;
	private com.markupartist.android.widget.e refreshAction;

	private ServiceConnection playerConnection = new AudioServiceConnection11(
			this);
	private ServiceConnection cacheConnection = new CacheServiceConnection16(
			this);

	/**
	 * Started when playback pauses, and stopped on play, stop and prepare, by the service receiver
	 * and refreshPausedState.
	 */
	DelayedAction progressTimer = new DelayedAction(new BlinkTask3(this));

	/**
	 * Posted on the seek bar one second after refreshPlayerState finds the service playing.
	 */
	Runnable progressUpdater = new ProgressUpdateTask2(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first; every findViewById below and in later methods depends on
		// it.
		setContentView(R.layout.audio_list);

		// Each lookup may return null when the layout lacks the id, so listeners are attached only
		// to views that are found.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);

		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);

		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null)
			prevButton.setOnClickListener(this);

		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null)
			nextButton.setOnClickListener(this);

		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
			shuffleBox.setOnClickListener(this);

		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
			repeatBox.setOnClickListener(this);

		// Resolved once per instance; a value already set is kept.
		if (stationId == -1)
			stationId = AppInfo.getAppId(this);
		AppInfo.applyTheme(this, stationId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, stationId);

		ListView lv = getListView();
		registerForContextMenu(lv);

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(2134061875);
		}

		boolean haveTrackInfo = false;
		// Restored job flags decide below whether a new load starts; haveTrackInfo makes the
		// load's max age 0 when track info was pending or showing.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			haveTrackInfo = trackInfoItem != null || showingTrackInfo;

			playlistLoading = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanding = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaving = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

			// A job recorded under another owner id is cancelled, which clears its flag so a fresh
			// load can start below; a null id or this class's name leaves the job running, and its
			// reply arrives through the receivers.
			if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName()))
				cancelPlaylistLoad();
			if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName()))
				cancelPlaylistExpand();
		}

		// No new playlist work starts while a restored load or expansion is still in flight.
		if (!playlistLoading && !playlistExpanding) {
			// needsExpansion chooses the path: true starts the asynchronous loader chain; false
			// builds the full playlist here from the four arrays and populates the list at once.
			if (Playlist.needsExpansion(this, R.array.Radio742_track_types, R.array.Radio742_track_files)) {
				ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
				if (actionBar != null) {
					// The refresh action is wired to RefreshMenuItemListener2 and added only on
					// the asynchronous path.
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null) {
						refreshAction.a(new RefreshMenuItemListener2(this));
						actionBar.a(refreshAction);
					}
				}

				Intent loadedPlaylistIntent = new Intent(this, PlaylistLoader.class);
				loadedPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
						"Radio742_playlist.json");
				loadedPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
						(showingTrackInfo || haveTrackInfo) ? 0 : 86400000L); // 24 hours
				playlistLoading = true;
				startService(loadedPlaylistIntent);
			} else {
				playlist = new PlaylistBuilder(this)
						.setPath("Radio742/radio_playlist_120885_121673_742")
						.addTracks(this, R.array.Radio742_track_files, R.array.Radio742_track_titles,
								R.array.Radio742_track_descriptions, R.array.Radio742_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				populateList(lv);
			}
		}

		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.b(stationId);

		// Read before binding, so the connection sees the current preference through
		// currentIndex().
		playbackMode = PodcastPreferences.getDefaultPlayMode(this);

		// The player is bound with an implicit START action carrying PLAYER_TYPE 0.
		if (!serviceBound && !bindingService) {
			bindingService = true;

			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, BIND_AUTO_CREATE);
		}

		// Unlike the player, the cache service is bound by explicit class, with its START action
		// set.
		if (!cacheAvailable) {
			cacheBinding = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheConnection, BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only while its field is null; onStop unregisters
		// and nulls it, so each start/stop pair registers exactly once.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Radio742$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				this.registerReceiver(audioServiceReceiver, filter);
		}

		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			setRingtoneReceiver = new Radio742$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null)
				this.registerReceiver(setRingtoneReceiver, filter);
		}

		if (loadedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			loadedPlaylistReceiver = new Radio742$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null)
				this.registerReceiver(loadedPlaylistReceiver, filter);
		}

		if (expandedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			expandedPlaylistReceiver = new Radio742$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null)
				this.registerReceiver(expandedPlaylistReceiver, filter);
		}

		if (savedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			savedPlaylistReceiver = new Radio742$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null)
				this.registerReceiver(savedPlaylistReceiver, filter);
		}

		// A load whose result was missed while stopped (onStop clears its flags) starts again.
		if (playlist == null && !playlistLoading && !playlistExpanding
				&& Playlist.needsExpansion(this, R.array.Radio742_track_types, R.array.Radio742_track_files)) {
			Intent loadedPlaylistIntent = new Intent(this, PlaylistLoader.class);
			loadedPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
					"Radio742_playlist.json");
			// Max age follows the same rule as in onCreate, tested here with showingTrackInfo and
			// trackInfoItem.
			loadedPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
					(showingTrackInfo || trackInfoItem != null) ? 0 : 86400000L); // 24 hours
			playlistLoading = true;
			startService(loadedPlaylistIntent);
		}

		// With audioService still null, this only looks up the seek bar again.
		refreshPlayerState();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// listState is applied once and cleared, so a later resume without a new save keeps the
		// current scroll.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// List scroll and the playlist's state and index are written on every pause; populateList
		// reads listIndex and listTop back.
		savePlaybackPosition();
		retainingConfig = false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The sync task is cancelled before the cache binding below is released.
		if (playlistTask != null) {
			playlistTask.cancel(true);
			playlistTask = null;
		}

		// A pending binding is unbound too. bindingService is cleared as well, so the next onStart
		// binds again.
		if (serviceBound || bindingService) {
			unbindService(playerConnection);
			serviceBound = false;
			bindingService = false;
		}

		// The same treatment for the cache service, pending or bound.
		if (cacheAvailable || cacheBinding) {
			unbindService(cacheConnection);
			cacheAvailable = false;
			cacheBinding = false;
		}

		if (audioServiceReceiver != null) {
			this.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			this.unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		// Clearing the job flag here means a reply arriving after this stop is dropped; onStart
		// starts a new load while playlist is still null.
		if (loadedPlaylistReceiver != null) {
			this.unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;

			playlistLoading = false;
		}

		if (expandedPlaylistReceiver != null) {
			this.unregisterReceiver(expandedPlaylistReceiver);
			expandedPlaylistReceiver = null;

			playlistExpanding = false;
		}

		if (savedPlaylistReceiver != null) {
			this.unregisterReceiver(savedPlaylistReceiver);
			savedPlaylistReceiver = null;

			playlistSaving = false;
		}

		// Dropped view references are looked up again by refreshPlayerState and the service
		// receiver.
		trackTitleView = null;
		seekBar = null;

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null)
			actionBar.c(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AudioService audioService = this.audioService;

		// A running track-info task is cancelled, so no lookup outlives this activity.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		if (trackInfoItem != null) {
			trackInfoItem = null;
		}

		// Only the reference is dropped; the binding was already released in onStop.
		this.audioService = null;

		// The frosting image's drawables are released along with the view reference.
		if (frostingImage != null) {
			frostingImage.setImageDrawable(null);
			frostingImage.setBackgroundDrawable(null);
			frostingImage = null;
		}
	}

	/**
	 * Sends the loader's CANCEL action before stopService; the cleared flag and empty id mean
	 * onSaveInstanceState records no load in flight.
	 */
	final void cancelPlaylistLoad() {
		Intent loadedPlaylistIntent = new Intent(this, PlaylistLoader.class);
		playlistLoading = false;
		playlistLoaderId = "";

		Intent cancelLoaderIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL",
				null, this, PlaylistLoader.class);
		startService(cancelLoaderIntent);
		stopService(loadedPlaylistIntent);
	}

	/**
	 * The same steps for the expander, with its own CANCEL action.
	 */
	final void cancelPlaylistExpand() {
		Intent expandPlaylistIntent = new Intent(this, PlaylistExpander.class);
		playlistExpanding = false;
		playlistExpanderId = "";

		Intent cancelExpanderIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL",
				null, this, PlaylistExpander.class);
		startService(cancelExpanderIntent);
		stopService(expandPlaylistIntent);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Only marks the retention; the returned object is whatever the superclass returns.
		retainingConfig = true;

		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The scroll state also stays in listState, so onResume can reapply it.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null)
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		// showingTrackInfo is always written, GettingTrackInfo only when an item is pending, so
		// onCreate reads null otherwise.
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is stored only while the info dialog shows and its scroll view exists;
		// otherwise onRestoreInstanceState reads 0.
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}

		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackYear);
		outState.putString("TrackInfoShoutcast", trackShoutcast);
		outState.putString("TrackInfoDescription", trackDescription);

		// onCreate reads these back to avoid starting a job that is still running and to cancel
		// jobs with another owner id.
		outState.putBoolean("PlaylistLoaderStarted", playlistLoading);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanding);
		outState.putBoolean("PlaylistSaverStarted", playlistSaving);

		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onStart and before onResume, which applies listState.
		listState = savedInstanceState.getParcelable("listState");

		trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		trackTitle = savedInstanceState.getString("TrackInfoTitle");
		trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackArtist = savedInstanceState.getString("TrackInfoArtist");
		trackYear = savedInstanceState.getString("TrackInfoYear");
		trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackDescription = savedInstanceState.getString("TrackInfoDescription");
		// The offset defaults to 0 when the dialog was not showing at save time.
		trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

		// The job flags and ids are not reread: onCreate took them and may have changed them.
	}

	// True when the given audio has a file in the download cache
	boolean isFreeSpaceEnough(String uri) {
		// A null or empty uri, or no bound cache service, gives false; otherwise only the
		// existence of the path that getPath returns is tested.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	void updateListLayout() {
		// Adds an ad footer only when showHeader is set; populateList removes it again on its next
		// call.
		if (showHeader) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null)
				getListView().addFooterView(footerView);
		}
	}

	void populateList(ListView lv) {
		// A null list view leaves everything unchanged.
		if (lv == null)
			return;

		// The ad header is added only before the first adapter is set; headerCount drops by one
		// per header, and onListItemClick and the context menu use it to skip that row.
		if (lv.getAdapter() == null) {
			if (showHeader) {
				View view = AdLoader.inflateAdView(getLayoutInflater());
				if (view != null) {
					getListView().addHeaderView(view);
					headerCount--;
				}
			}
		}

		if (footerView != null) {
			lv.removeFooterView(footerView);
			footerView = null;
		}

		// A layout listener is added on each call while showHeader is set and the observer is
		// still alive, since adding to a dead observer throws.
		if (showHeader) {
			ViewTreeObserver vto = lv.getViewTreeObserver();
			if (vto.isAlive())
				vto.addOnGlobalLayoutListener(new ListSizeLayoutListener2(this));
		}

		// The first call creates the adapter with this row layout; later calls hand the current
		// playlist to the existing adapter.
		if (getListAdapter() == null)
			setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio742));
		else {
			PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
			if (adapter != null)
				adapter.setPlaylist(playlist);
		}

		// Restores the scroll saved by savePlaybackPosition; with nothing saved it opens at row 0
		// with offset 0. The saved index counts list rows, header included.
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		if (pref != null) {
			int index = pref.getInt("listIndex", 0);
			int padding = pref.getInt("listTop", 0);

			getListView().setSelectionFromTop(index, padding);
		}
	}

	private void playTrackAt(int position) {
		// The current index is set before the service gets the playlist, so the service receives a
		// list already pointing at the chosen track.
		if (playlist != null)
			playlist.setCurrentIndex(position);

		// The adapter is read with the playlist index, and nothing is started unless that item
		// exists.
		AudioItem selectedItem = (AudioItem) getListAdapter().getItem(position);
		if (selectedItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}

			// The play action comes from the service when one is bound; otherwise the generic
			// START action, which onStart also binds with. TRACK_INDEX carries the playlist index,
			// not the row.
			Intent intent = new Intent(audioService != null ? audioService.getPlayAction()
					: "com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			startService(intent);

			// Dropping the title view makes refreshPlayerState look it up again and rewrite its
			// text.
			trackTitleView = null;

			// When the service is not bound, the same intent is used to bind it. Otherwise
			// the controls refresh at once.
			if (!serviceBound) {
				bindingService = true;
				bindService(intent, playerConnection, BIND_AUTO_CREATE);
			} else
				refreshPlayerState();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// With one ad header, headerCount is -1: row 3 maps to track 2, and header row 0 gives -1,
		// which is skipped.
		final int adjustedPosition = headerCount + position;

		if (adjustedPosition >= 0)
			playTrackAt(adjustedPosition);

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Service, activity playlist, indicator and preferences are all updated; commit writes
	 * synchronously, so getRepeatMode reads the new mode at once. An empty or null name shows no
	 * toast.
	 */
	private void setRepeatMode(RepeatMode mode, String modeName) {
		if (audioService != null)
			audioService.setRepeatMode(mode);

		if (playlist != null)
			playlist.setRepeatMode(mode);

		updateRepeatIndicator(mode);

		SharedPreferences pref = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor prefsEditor = pref.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("REPEAT_MODE", mode.name());
				prefsEditor.commit();
			}
		}

		if (modeName != null && modeName.length() > 0)
			showStatusToast(modeName);
	}

	private void setPlaylistMode(PlaylistMode playlistMode, String modeName) {
		// The activity list is shuffled first; the service's list is then shuffled only when the
		// activity list is null or the two orders differ.
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE)
				playlist.shuffle();
		}

		Playlist audioPlaylist = null;
		if (audioService != null)
			audioPlaylist = audioService.getPlaylist();

		if (audioPlaylist != null) {
			audioPlaylist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				if (playlist == null || !audioPlaylist.hasSameOrder(playlist))
					audioPlaylist.shuffle();
			}
		}

		updateShuffleIndicator(playlistMode);

		SharedPreferences pref = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor prefsEditor = pref.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("PLAYLIST_MODE", playlistMode.name());
				prefsEditor.commit();
			}
		}

		if (modeName != null && modeName.length() > 0)
			showStatusToast(modeName);
	}

	final RepeatMode getRepeatMode() {
		// Preferences come first, with OFF as the default; valueOf throws IllegalArgumentException
		// for a stored name that matches no constant. The playlist, service and OFF fallbacks
		// apply only when no preferences object is returned.
		RepeatMode repeatMode = null;
		SharedPreferences pref = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		if (pref != null) {
			final String repeat = pref.getString("REPEAT_MODE", RepeatMode.OFF.name());
			repeatMode = RepeatMode.valueOf(repeat);
		}

		if (repeatMode == null) {
			if (playlist != null)
				repeatMode = playlist.getRepeatMode();
			else if (audioService != null)
				repeatMode = audioService.getRepeatMode();
			else
				repeatMode = RepeatMode.OFF;
		}

		return repeatMode;
	}

	final PlaylistMode getPlaylistMode() {
		// Same rules as getRepeatMode, with SEQUENTIAL as the default.
		PlaylistMode playlistMode = null;
		SharedPreferences pref = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		if (pref != null) {
			final String playlistModeValue =
					pref.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
			playlistMode = PlaylistMode.valueOf(playlistModeValue);
		}

		if (playlistMode == null) {
			if (playlist != null)
				playlistMode = playlist.getPlaylistMode();
			else if (audioService != null)
				playlistMode = audioService.getPlaylistMode();
			else
				playlistMode = PlaylistMode.SEQUENTIAL;
		}

		return playlistMode;
	}

	final void savePlaybackPosition() {
		// The index and pixel offset of the first visible row together restore the exact scroll:
		// row 5 scrolled 12 px up gives listIndex 5 and listTop -12.
		int firstVisibleElement = getListView().getFirstVisiblePosition();
		View firstVisibleView = getListView().getChildAt(0);
		int padding = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();

		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editPrefs = pref.edit();
			if (editPrefs != null) {
				editPrefs.putInt("listIndex", firstVisibleElement);
				editPrefs.putInt("listTop", padding);

				// Player state and current index are stored only when a playlist exists.
				if (playlist != null) {
					editPrefs.putString("playerState", playlist.getPlayerState().name());
					editPrefs.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editPrefs.commit();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			// The shuffle item names the action it will take: while the mode is sequential, it
			// offers shuffle on.
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				menuItem.setTitle(
						this.getString(R.string.audio_options_menu_shuffle_on));
				menuItem.setIcon(R.drawable.ic_menu_shuffle);
			} else {
				menuItem.setTitle(
						this.getString(R.string.audio_options_menu_shuffle_off));
				menuItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}

		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				// The repeat submenu checks the entry for the stored mode; an unknown mode checks
				// the off entry.
				RepeatMode mode = getRepeatMode();

				final int id;
				switch (mode) {
					case OFF:
						id = R.id.repeat_mode_off;
						break;

					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;

					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;

					default:
						id = R.id.repeat_mode_off;
						break;
				}

				MenuItem modeMenuItem = subMenu.findItem(id);
				if (modeMenuItem != null)
					modeMenuItem.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// The share item is removed while canShareOption is false.
		if (!canShareOption)
			menu.removeItem(R.id.share);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
			case R.id.shuffle_mode:
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					// Shuffle flips between the two modes, reading the current one from
					// preferences.
					setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				}
				handled = true;
				break;

			// Repeat entries count as handled only with a playlist; without one they fall through
			// to the superclass.
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					handled = true;
				}
				break;

			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					handled = true;
				}
				break;

			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					handled = true;
				}
				break;

			case R.id.share:
				// Share text: the service's now-playing text unless it is the no_track
				// placeholder, plus the current item's URI when shareable; with no service track,
				// the playlist's current item; with neither, the station name. A title X with
				// shareable URI u gives the listening_to text, then X u.
				String nowPlaying = "";
				if (audioService != null && audioService.hasTrack()) {
					String title = audioService.getNowPlayingText();
					if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
						nowPlaying = getString(R.string.listening_to) + " " + title;

					AudioItem audio = audioService.getCurrentItem();
					if (audio != null) {
						if (audio.hasShareableUri()) {
							if (nowPlaying.length() > 0)
								nowPlaying += " ";
							nowPlaying += audio.getUri();
						}
					}
				} else if (playlist != null && playlist.getCurrentIndex() != -1)
					nowPlaying = buildNowPlayingText(playlist.getCurrentItem());

				// An empty text falls back to the listening_to text and the station name, so
				// something is always shared.
				if (nowPlaying.length() == 0) {
					String stationName = AppInfo.getAppName(this, stationId);
					nowPlaying = getString(R.string.listening_to) + " " + stationName;
				}

				Intent mailer = new Intent(Intent.ACTION_SEND);
				mailer.setType("text/plain");
				mailer.putExtra(Intent.EXTRA_TEXT, nowPlaying);
				startActivity(Intent.createChooser(mailer,
						getString(R.string.share_using)));

				handled = true;
				break;

			case R.id.about:
				showDialog(ABOUT_DLG);
				handled = true;
				break;

			case R.id.settings:
				startActivity(new Intent(this, PodcastPreferences.class));
				handled = true;
				break;
		}

		if (!handled)
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Entries carry the raw row position as item id, and onContextItemSelected adds
		// headerCount again; the group id names the action.
		final int adjustedPosition = info.position + headerCount;

		// No entries are added unless the row maps to a valid playlist index; a null item gets a
		// generic title and no track-info entry.
		if (playlist != null && playlist.isValidIndex(adjustedPosition)) {
			AudioItem audio = playlist.getItem(adjustedPosition);
			if (audio != null) {
				menu.setHeaderTitle(audio.getTitle());
				menu.add(TRACK_INFO_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_track_info);
			} else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

			if (canSetRingtone)
				menu.add(RINGTONE_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_ringtone);

			if (canSetNotificationSound)
				menu.add(NOTIFICATION_SOUND_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_notification_sound);

			if (canSetAlarmSound)
				menu.add(ALARM_SOUND_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_alarm_sound);

			if (canShareTrack)
				menu.add(SHARE_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_share);

			menu.add(STOP_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_stop);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		// The item id holds the raw row position, so adding headerCount gives the playlist index,
		// as in onCreateContextMenu.
		final int adjustedPosition = item.getItemId() + headerCount;

		if (item.getItemId() == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
			case RINGTONE_CONTEXT_MENU_GROUP:
				// These count as handled even when the capability is off, so the superclass never
				// sees them.
				if (canSetRingtone)
					setAsRingtone(adjustedPosition, RingtoneManager.TYPE_RINGTONE);
				handled = true;
				break;

			case NOTIFICATION_SOUND_CONTEXT_MENU_GROUP:
				if (canSetNotificationSound)
					setAsRingtone(adjustedPosition, RingtoneManager.TYPE_NOTIFICATION);
				handled = true;
				break;

			case ALARM_SOUND_CONTEXT_MENU_GROUP:
				if (canSetAlarmSound)
					setAsRingtone(adjustedPosition, RingtoneManager.TYPE_ALARM);
				handled = true;
				break;

			case SHARE_CONTEXT_MENU_GROUP:
				if (canShareTrack) {
					Intent intent = null;

					if (playlist != null) {
						AudioItem audio = playlist.getItem(adjustedPosition);
						if (audio != null) {
							String nowPlaying = buildNowPlayingText(audio);
							// The same station-name fallback as the options-menu share, used when
							// the item yields no text.
							if (nowPlaying.length() == 0) {
								String stationName = AppInfo.getAppName(this, stationId);
								nowPlaying = getString(R.string.listening_to) + " " + stationName;
							}

							Intent mailer = new Intent(Intent.ACTION_SEND);
							mailer.setType("text/plain");
							mailer.putExtra(Intent.EXTRA_TEXT, nowPlaying);

							intent = Intent.createChooser(mailer,
									getString(R.string.share_using));
						} else
							Toast.makeText(this, R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(this, R.string.error_no_attached_playlist,
								Toast.LENGTH_LONG).show();

					if (intent != null)
						startActivity(intent);
				}
				handled = true;
				break;

			// Stops playback through the service's stop action, whatever row was chosen.
			case STOP_CONTEXT_MENU_GROUP: {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction());
					startService(intent);
				}
				handled = true;
				break;
			}

			case TRACK_INFO_CONTEXT_MENU_GROUP:
				if (playlist != null) {
					AudioItem audio = playlist.getItem(adjustedPosition);
					if (audio != null) {
						audio.getTrackType().isStream();

						// trackInfoItem must be set before showDialog, since onPrepareDialog for
						// that dialog reads it to start the lookup.
						trackInfoItem = audio;
						showDialog(GETTING_TRACK_INFO_DLG);
					}
				}
				handled = true;
				break;

			case PLAY_TRACK_CONTEXT_MENU_GROUP:
				playTrackAt(adjustedPosition);
				handled = true;
				break;

			case PLAY_LOCAL_DOWNLOAD_CONTEXT_MENU_GROUP:
				playTrackAt(adjustedPosition);
				handled = true;
				break;

			case PAUSE_TRACK_CONTEXT_MENU_GROUP:
				if (audioService != null && playlist != null) {
					boolean refreshIsRequired = false;

					// Pause, stop and reset act on the player only when the row is the current
					// track of a service list that matches the activity list.
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(adjustedPosition))
						refreshIsRequired = true;

					if (refreshIsRequired) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent pauseIntent = new Intent(audioService.getPauseAction());
						startService(pauseIntent);
					}
				}
				handled = true;
				break;

			case STOP_TRACK_CONTEXT_MENU_GROUP:
				if (audioService != null && playlist != null) {
					boolean refreshIsRequired = false;

					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(adjustedPosition))
						refreshIsRequired = true;

					if (refreshIsRequired) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent stopIntent = new Intent(audioService.getStopAction());
						startService(stopIntent);
					}
				}
				handled = true;
				break;

			case RESET_TRACK_CONTEXT_MENU_GROUP:
				if (audioService != null && playlist != null) {
					boolean refreshIsRequired = false;

					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(adjustedPosition))
						refreshIsRequired = true;

					if (refreshIsRequired) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);

						// The current track is sought to 0 and its cached progress cleared; for
						// any other row only the cached progress is cleared. Either way the
						// adapter redraws the row.
						if (audioCacheService != null)
							audioCacheService.setProgress(playlist.getItemKey(adjustedPosition), 0);

						refreshIsRequired = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(adjustedPosition), 0);
						refreshIsRequired = true;
					}

					if (refreshIsRequired) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
				handled = true;
				break;

			case REMOVE_TRACK_CONTEXT_MENU_GROUP:
				if (playlist != null) {
					AudioItem audio = playlist.getItem(adjustedPosition);
					if (audio != null) {
						// With the cache service bound the call is direct; otherwise a DELETE
						// action intent carries the URI.
						if (audioCacheService != null)
							audioCacheService.deleteCache(audio.getUri());
						else {
							final Intent intent =
									new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audio.getUri());
							startService(intent);
						}
					}
				}
				handled = true;
				break;

			case DOWNLOAD_AND_PLAY_CONTEXT_MENU_GROUP:
				if (playlist != null) {
					AudioItem audio = playlist.getItem(adjustedPosition);
					// Only downloadable, non-stream items are fetched; this group passes true as
					// the third argument or sets AUTOPLAY, while the plain download group passes
					// false.
					if (audio != null && audio.isDownloadable() && !audio.getTrackType().isStream()) {
						if (audioCacheService != null)
							audioCacheService.download(audio.getUri(), false, true);
						else {
							Intent intent =
									new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audio.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				handled = true;
				break;

			case DOWNLOAD_CONTEXT_MENU_GROUP:
				if (playlist != null) {
					AudioItem audio = playlist.getItem(adjustedPosition);
					if (audio != null && audio.isDownloadable() && !audio.getTrackType().isStream()) {
						if (audioCacheService != null)
							audioCacheService.download(audio.getUri(), false, false);
						else {
							Intent intent =
									new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audio.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				handled = true;
				break;

			case CANCEL_DOWNLOAD_CONTEXT_MENU_GROUP:
				// Cancelling works only through the bound cache service; there is no intent
				// fallback.
				if (playlist != null && audioCacheService != null) {
					AudioItem audio = playlist.getItem(adjustedPosition);
					if (audio != null)
						audioCacheService.cancelDownload(audio.getUri());
				}
				handled = true;
				break;
		}

		if (!handled)
			handled = super.onContextItemSelected(item);

		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case ABOUT_DLG:
				dialog = null;
				// A missing package entry leaves the about dialog null.
				try {
					dialog = AboutDialogFactory.create(this);
				} catch (PackageManager.NameNotFoundException ex) {
					// no about dialog without package info
				}
				break;

			case PLAYLIST_LOADING_DLG:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new ShutdownOnCancelListener2(this));
				break;

			case TRACK_INFO_DLG:
				// The inflated view is kept so that onPrepareDialog, onSaveInstanceState and
				// refreshTrackInfo can reach its views.
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(R.string.ok, new DismissFlagOnClickListenerAlt(this))
						.setOnCancelListener(new DismissFlagOnCancelListenerAlt(this))
						.create();
				break;

			case GETTING_TRACK_INFO_DLG:
				progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);

				progressDialog.setOnCancelListener(
						new CancelTaskOnCancelListener5(this));
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == TRACK_INFO_DLG) {
			// Fields are filled only while showingTrackInfo; each empty field hides its heading,
			// line and text, while an empty title shows no_title instead.
			if (showingTrackInfo && trackInfoView != null) {
				TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (title != null) {
					if (trackTitle == null || trackTitle.length() <= 0)
						title.setText(getString(R.string.no_title));
					else
						title.setText(trackTitle);
				}

				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artist = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackArtist == null || trackArtist.length() <= 0) {
					if (artistHeading != null)
						artistHeading.setVisibility(View.GONE);
					if (artistLine != null)
						artistLine.setVisibility(View.GONE);
					if (artist != null)
						artist.setVisibility(View.GONE);
				} else {
					if (artistHeading != null)
						artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null)
						artistLine.setVisibility(View.VISIBLE);
					if (artist != null) {
						artist.setText(trackArtist);
						artist.setVisibility(View.VISIBLE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView album = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackAlbum == null || trackAlbum.length() <= 0) {
					if (albumHeading != null)
						albumHeading.setVisibility(View.GONE);
					if (albumLine != null)
						albumLine.setVisibility(View.GONE);
					if (album != null)
						album.setVisibility(View.GONE);
				} else {
					if (albumHeading != null)
						albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null)
						albumLine.setVisibility(View.VISIBLE);
					if (album != null) {
						album.setText(trackAlbum);
						album.setVisibility(View.VISIBLE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				final TextView year = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackYear == null || trackYear.length() <= 0) {
					if (yearHeading != null)
						yearHeading.setVisibility(View.GONE);
					if (yearLine != null)
						yearLine.setVisibility(View.GONE);
					if (year != null)
						year.setVisibility(View.GONE);
				} else {
					if (yearHeading != null)
						yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null)
						yearLine.setVisibility(View.VISIBLE);
					if (year != null) {
						year.setText(trackYear);
						year.setVisibility(View.VISIBLE);
					}
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				final TextView shoutcast = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackShoutcast == null || trackShoutcast.length() <= 0) {
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.GONE);
					if (shoutcast != null)
						shoutcast.setVisibility(View.GONE);
				} else {
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcast != null) {
						shoutcast.setText(trackShoutcast);
						shoutcast.setVisibility(View.VISIBLE);
					}
				}

				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView description = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackDescription == null ||
						trackDescription.length() <= 0) {
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.GONE);
					if (description != null)
						description.setVisibility(View.GONE);
				} else {
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.VISIBLE);
					if (description != null) {
						description.setText(trackDescription);
						description.setVisibility(View.VISIBLE);

						// Posting defers the scroll task until the new text has been laid out.
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							scrollView.post(new ScrollToPositionTask3(this, scrollView));
					}
				}
			}
		} else if (id == GETTING_TRACK_INFO_DLG) {
			// Each preparation starts a new lookup chosen by track type: StreamInfoTask for
			// streams, MetadataExtractTask on an asset file descriptor, and TrackInfoLoader by URI
			// otherwise.
			if (trackInfoItem != null) {
				final AudioItem finalTrack = trackInfoItem;
				if (finalTrack.getTrackType().isStream()) {
					trackInfoItem = finalTrack;

					StreamInfoCallbackAlt2 callback =
							new StreamInfoCallbackAlt2(this, finalTrack);
					trackInfoTask = new StreamInfoTask(callback);
					((StreamInfoTask) trackInfoTask).execute(finalTrack.getUri());
				} else {
					trackInfoItem = finalTrack;

					TrackInfoCallbackAlt2 callback =
							new TrackInfoCallbackAlt2(this, finalTrack);
					if (finalTrack.isAsset()) {
						trackInfoTask = new MetadataExtractTask(callback);

						try {
							// An asset path gets the playlist folder as prefix: URI a.mp3 in
							// folder f opens f/a.mp3.
							String assetPath = finalTrack.getUri();
							String fromFolder = playlist != null ? playlist.getFolder() : null;
							if (fromFolder != null && !"".equals(fromFolder))
								assetPath = fromFolder + "/" + assetPath;

							// Any IOException from opening the asset goes to the fallback below.
							AssetFileDescriptor afd = this.getAssets().openFd(assetPath);
							((MetadataExtractTask) trackInfoTask).execute(afd);
						} catch (IOException ex) {
							// On failure, the task and item are cleared and ShowItemInfoTaskAlt is
							// posted to run after this method returns.
							ex.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;

							if (handler != null)
								handler.post(new ShowItemInfoTaskAlt(this, finalTrack));
						}
					} else {
						trackInfoTask = new TrackInfoLoader(callback);
						((TrackInfoLoader) trackInfoTask).execute(finalTrack.getUri());
					}
				}
			} else {
				// Without a pending item, ItemInfoErrorTask is posted to run after this method
				// returns.
				if (handler != null)
					handler.post(new ItemInfoErrorTask(this));
			}
		} else
			super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Context-menu group ids; the group names the action and the item id names the row.
	 */
	private final static int RINGTONE_CONTEXT_MENU_GROUP = 1;
	private final static int NOTIFICATION_SOUND_CONTEXT_MENU_GROUP = 2;
	private final static int ALARM_SOUND_CONTEXT_MENU_GROUP = 3;
	private final static int SHARE_CONTEXT_MENU_GROUP = 4;
	private final static int STOP_CONTEXT_MENU_GROUP = 5;
	private final static int TRACK_INFO_CONTEXT_MENU_GROUP = 6;
	private final static int DOWNLOAD_AND_PLAY_CONTEXT_MENU_GROUP = 11;
	private final static int DOWNLOAD_CONTEXT_MENU_GROUP = 12;
	private final static int CANCEL_DOWNLOAD_CONTEXT_MENU_GROUP = 13;
	private final static int PLAY_TRACK_CONTEXT_MENU_GROUP = 14;
	private final static int PLAY_LOCAL_DOWNLOAD_CONTEXT_MENU_GROUP = 15;
	private final static int PAUSE_TRACK_CONTEXT_MENU_GROUP = 16;
	private final static int STOP_TRACK_CONTEXT_MENU_GROUP = 17;
	private final static int RESET_TRACK_CONTEXT_MENU_GROUP = 18;
	private final static int REMOVE_TRACK_CONTEXT_MENU_GROUP = 19;

	private void setAsRingtone(int itemId, int type) {
		// External storage must be mounted; the item is then checked for a valid index and refused
		// with a toast when it is a stream. SetRingtoneService gets the item, the playlist folder
		// and the type, and its reply reaches SetRingtoneReceiver.
		boolean isExternalMediaMounted = false;
		String storageState = Environment.getExternalStorageState();
		if (storageState != null)
			isExternalMediaMounted = Environment.MEDIA_MOUNTED.equals(storageState);

		if (isExternalMediaMounted) {
			if (playlist != null) {
				AudioItem audio = null;
				if (playlist.isValidIndex(itemId))
					audio = playlist.getItem(itemId);

				if (audio != null) {
					if (audio.getTrackType().isStream())
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
								getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audio);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(this, R.string.error_no_attached_playlist,
						Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
					getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
	}

	private String getRingtoneTypeName(int type) {
		final String typeName;

		// Only the three RingtoneManager types have names; any other value throws
		// IllegalArgumentException.
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				typeName = getString(R.string.ringtone);
				break;

			case RingtoneManager.TYPE_NOTIFICATION:
				typeName = getString(R.string.notification_sound);
				break;

			case RingtoneManager.TYPE_ALARM:
				typeName = getString(R.string.alarm_sound);
				break;

			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}

		return typeName;
	}

	private String buildNowPlayingText(AudioItem audio) {
		// A null item gives an empty string, which lets callers fall back to the station name.
		String nowPlaying = "";
		if (audio != null) {
			String result = getString(R.string.listening_to);
			final String title = audio.getTitle();
			if (title != null && title.length() > 0) {
				nowPlaying = result + " " + title;
				String album = audio.getAlbum();
				String artist = audio.getArtist();
				String year = audio.getYear();

				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);

				// Worked case: title T, album A, no artist and year Y give the listening_to text,
				// then T (A, Y), plus a space and the URI when shareable.
				if (hasAlbum || hasArtist || hasYear) {
					nowPlaying += " (";

					if (hasAlbum) {
						nowPlaying += album;
						if (hasArtist)
							nowPlaying += ", " + artist;
						if (hasYear)
							nowPlaying += ", " + year;
					} else if (hasArtist) {
						nowPlaying += artist;
						if (hasYear)
							nowPlaying += ", " + year;
					} else if (hasYear)
						nowPlaying += year;

					nowPlaying += ")";
				}

				if (audio.hasShareableUri()) {
					if (nowPlaying.length() > 0)
						nowPlaying += " ";
					nowPlaying += audio.getUri();
				}
			} else {
				// Without a title the URI is used; with no URI either, the result stays empty.
				final String url = audio.getUri();
				if (url != null && url.length() > 0)
					nowPlaying = result + " " + audio.getUri();
			}
		}

		return nowPlaying;
	}

	@Override
	public void onClick(View view) {
		Intent playerIntent;
		int id = view.getId();

		// Transport buttons act only with a bound service; play first hands over the activity
		// playlist when the service has none.
		if (id == R.id.play && audioService != null) {
			if (audioService != null && audioService.getPlaylist() == null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			playerIntent = new Intent(audioService.getPlayAction());
			startService(playerIntent);
		} else if (id == R.id.pause && audioService != null) {
			playerIntent = new Intent(audioService.getPauseAction());
			startService(playerIntent);
		} else if (id == R.id.prev && audioService != null) {
			playerIntent = new Intent(audioService.getRewindAction());
			startService(playerIntent);
		} else if (id == R.id.next && audioService != null) {
			playerIntent = new Intent(audioService.getSkipAction());
			startService(playerIntent);
		} else if (id == R.id.indicator_shuffle_box) {
			// The shuffle box toggles between sequential and shuffle and needs no service.
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			else
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
		} else if (id == R.id.indicator_repeat_box) {
			// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
			RepeatMode mode = getRepeatMode();
			switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,	"Repeating current song.");
					break;

				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					break;

				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					break;
			}
		}
	}

	final void refreshPlayerState() {
		// seekBar is looked up on each call, since onStop nulls it; nothing else changes until a
		// service is connected.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			if (audioService.hasTrack()) {
				// The seek bar's range is the track duration, and positions from the service
				// receiver must share its unit.
				seekBar.setMax(audioService.getDuration());

				// The title is written only when its reference is null, which happens after onStop
				// or playTrackAt.
				if (trackTitleView == null) {
					trackTitleView = (TextView) findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}

				int currentPos = audioService.getPosition();
				// A position or duration of -1 shows 0:00.
				if (currentPos != -1) {
					seekBar.setProgress(currentPos);
					setCurrentTimeText(TimeFormatter.format(currentPos));
				} else {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}

				int totalTime = audioService.getDuration();
				if (totalTime != -1)
					setTotalTimeText(TimeFormatter.format(totalTime));
				else
					setTotalTimeText("0:00");

				// The progress updater is posted once, one second out, and only while playing.
				if (audioService.isPlaying())
					seekBar.postDelayed(progressUpdater, 1000);
			} else
				seekBar.setProgress(0);

			// A new seek listener is attached on every call.
			seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener6(this));
			setPlayPauseVisibility(audioService.isPlaying());
		}
	}

	void setPlayPauseVisibility(boolean isPlaying) {
		// Exactly one of play and pause is visible when both exist: pause while playing, play
		// otherwise.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) {
			if (isPlaying)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}

		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) {
			if (isPlaying)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	void updateShuffleIndicator(PlaylistMode playlistMode) {
		ImageView lamp = (ImageView) findViewById(R.id.indicator_shuffle);
		if (lamp != null) {
			// Any mode other than SHUFFLE shows the off lamp.
			switch (playlistMode) {
				case SEQUENTIAL:
					lamp.setImageDrawable(getResources().
							getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;

				case SHUFFLE:
					lamp.setImageDrawable(getResources().
							getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;

				default:
					lamp.setImageDrawable(getResources().
							getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView lamp = (ImageView) findViewById(R.id.indicator_repeat);
		if (lamp != null) {
			// An unknown mode shows the off lamp, like OFF.
			switch (repeatMode) {
				case OFF:
					lamp.setImageDrawable(getResources().
							getDrawable(R.drawable.ic_indicator_repeat_off));
					break;

				case ONE_TRACK:
					lamp.setImageDrawable(getResources().
							getDrawable(R.drawable.ic_indicator_repeat_one));
					break;

				case ALL_TRACKS:
					lamp.setImageDrawable(getResources().
							getDrawable(R.drawable.ic_indicator_repeat_all));
					break;

				default:
					lamp.setImageDrawable(getResources().
							getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	private void showStatusToast(String text) {
		// Empty or null text shows nothing; the toast is created once and given new text each
		// time.
		if (text != null && text.length() > 0) {
			if (statusToast == null)
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

			if (statusToast != null) {
				statusToast.setText(text);
				statusToast.show();
			}
		}
	}

	private void setTotalTimeText(String text) {
		// The view is looked up lazily and kept; setCurrentTimeText does the same for
		// currentTimeView, which the service receiver also uses.
		if (totalTimeView == null)
			totalTimeView = (TextView) findViewById(R.id.time_total);

		if (totalTimeView != null)
			totalTimeView.setText(text);
	}

	void setCurrentTimeText(String text) {
		if (currentTimeView == null)
			currentTimeView = (TextView) findViewById(R.id.time_current);

		if (currentTimeView != null)
			currentTimeView.setText(text);
	}

	/**
	 * The playback mode handed to the service on connect, as read in onStart.
	 */
	static PlaybackMode currentIndex() {
		return playbackMode;
	}

	/**
	 * Drops the pending track-info item once its lookup has answered or was cancelled.
	 */
	void dismissProgressDialog() {
		// With the item null, onSaveInstanceState stores none, so a recreated activity restarts no
		// lookup.
		trackInfoItem = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	void clearTrackInfo() {
		trackInfoTask = null;
	}

	/**
	 * Pushes the track fields into the info views, as onPrepareDialog does for dialog 2.
	 */
	void refreshTrackInfo() {
		// The dialog argument is null; the TRACK_INFO_DLG branch of onPrepareDialog never reads
		// it, and it fills the views only while showingTrackInfo.
		if (trackInfoView != null)
			onPrepareDialog(TRACK_INFO_DLG, null);
	}

	/**
	 * A service found paused shows the play button and blinks the current time.
	 */
	void refreshPausedState() {
		// The same steps as the service receiver's Paused case.
		setPlayPauseVisibility(false);
		if (progressTimer != null)
			progressTimer.start();
	}

	/**
	 * Runs on every player connect: the cache sync starts again.
	 */
	void refreshControls() {
		// Cancelling first keeps at most one sync task; the radio field is set before execute so
		// the task can reach this activity.
		clearCacheState();
		playlistTask = new Radio742CacheSyncTask();
		playlistTask.radio = this;
		playlistTask.execute();
	}

	/**
	 * Runs when the cache service is lost: the cache sync stops.
	 */
	void clearCacheState() {
		if (playlistTask != null) {
			playlistTask.cancel(true);
			playlistTask = null;
		}
	}

	/**
	 * Rebuilds the playlist from the resource arrays through PlaylistExpander.
	 */
	void refreshAfterSave() {
		// The same base playlist the loaded-playlist receiver sends; the expander receiver adopts
		// the result and removes the loading dialog shown here.
		Playlist basePlaylist = new PlaylistBuilder(this)
				.setPath("Radio742/radio_playlist_120885_121673_742")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();
		Intent playlistExpanderIntent = new Intent(this, PlaylistExpander.class);
		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
				R.array.Radio742_track_files);
		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
				R.array.Radio742_track_titles);
		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
				R.array.Radio742_track_descriptions);
		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
				R.array.Radio742_track_types);
		// Set before startService, so onStart and onCreate start no load while the expansion runs.
		playlistExpanding = true;
		startService(playlistExpanderIntent);
		showDialog(PLAYLIST_LOADING_DLG);
	}
}

/*
 * Runs a list screen that shows a station playlist and lets the user play, pause, skip, shuffle,
 * repeat and share tracks and open a per-track info dialog. The playlist is built straight from
 * resource arrays, or, when Playlist.needsExpansion says so, comes from a PlaylistLoader service
 * whose answer arrives through LoadedPlaylistReceiver and can hand over to PlaylistExpander
 * through ExpandedPlaylistReceiver. Each accepted playlist is saved through PlaylistSaver. onStart
 * binds the audio and cache services and registers five receivers, and onStop undoes each step, so
 * the receivers only act while the screen is started. The receivers and the static helpers at the
 * end read and write the package-private fields directly. Repeat and shuffle choices persist in a
 * shared preferences file and are reapplied to every new playlist.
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

/**
 * Also serves as the click listener for play, pause, prev, next and the shuffle and repeat
 * indicator boxes; onCreate wires them up and onClick dispatches on the view id.
 */
public class Radio769 extends ListActivity implements View.OnClickListener {	
	/**
	 * Scroll offset of the info dialog's scroll view, saved with the instance state and read back
	 * in onRestoreInstanceState.
	 */
	int trackInfoScrollY;
	private View trackInfoView;
	/**
	 * Track details shown by the info dialog; onPrepareDialog hides each row whose value is null
	 * or empty.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * The item whose info is being fetched. The context menu's info entry sets it, and preparing
	 * AUDIO_INFO_PROGRESS reads it; it is kept across recreation under GettingTrackInfo.
	 */
	AudioItem pendingItem;
	/**
	 * The running info lookup, cancelled in onDestroy.
	 */
	TrackInfoTask infoTask;
	/**
	 * Each flag is true from starting a loader, expander or saver until its receiver hears back or
	 * onStop unregisters that receiver; all three are saved across recreation.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;
	/**
	 * Ids restored from saved state; onCreate cancels the loader or expander whose id is set and
	 * differs from this class name.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	/**
	 * True between onRetainNonConfigurationInstance and the next onPause.
	 */
	private boolean configRetained;
	/**
	 * List scroll state captured in onSaveInstanceState and applied once in the next onResume.
	 */
	private Parcelable listState;
    private com.markupartist.android.widget.e refreshAction;
    /**
     * Whether the info dialog was up; it also makes playlist loads use a max age of 0 instead of
     * one day.
     */
    boolean showingTrackInfo;
    /**
     * Starts at 0 and drops by one for each header view added, which turns list positions into
     * playlist indexes. With one ad header, position 3 maps to index 2, and the header itself maps
     * to -1.
     */
    private int headerOffset;
    /**
     * The activity's own playlist; the load and expand receivers replace it when their job
     * finishes.
     */
    Playlist playlist;
    CacheStore activeTask;
    View footerView;
    SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView;
    TextView trackTitleView;
    private ImageView artView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    AudioService audioService;
    private Radio769$AudioServiceReceiver audioServiceReceiver;
    boolean cacheServiceBound;
    /**
     * Set when the cache bind is issued in onStart, so onStop unbinds even when the connection
     * never reported back.
     */
    private boolean cacheBinding = false;
    AudioCacheService audioCacheService;
    private Radio769$SetRingtoneReceiver setRingtoneReceiver;
    private Radio769$LoadedPlaylistReceiver loadedPlaylistReceiver;
    private Radio769$ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private Radio769$SavedPlaylistReceiver savedPlaylistReceiver;
	private Radio769CacheSyncTask loadTask;
	/**
	 * -1 means not yet read; onCreate then takes the value from AppInfo.getAppId.
	 */
	int themeId = -1;
	/**
	 * Controls whether ad header and footer views are added and whether the list size listener is
	 * installed.
	 */
	boolean showHeader = true;
	/**
	 * Static, so every instance shares it; onStart refreshes it from PodcastPreferences and
	 * getDefaultPlaybackMode returns it.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	private Toast toast = null;
	boolean serviceBound = false;
	/**
	 * Set when bindService is called, so onStart does not bind twice while a bind is pending and
	 * onStop still unbinds that pending bind.
	 */
	private boolean bindRequested = false;
	/**
	 * These flags gate the ringtone, notification, alarm and share entries in the context menu and
	 * their handlers.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * While false, onCreateOptionsMenu removes the share entry.
	 */
	private boolean shareAvailable = false;
	boolean timeBlinkVisible = false;
	/**
	 * Created with the activity, so runnables posted from onPrepareDialog run on the thread that
	 * built the activity.
	 */
	private final Handler handler = new Handler();
	private boolean destroyed = false;
    private ServiceConnection audioServiceConnection = new Radio769ServiceConnection(this);
    private ServiceConnection audioCacheServiceConnection = new Radio769CacheServiceConnection(this);
    /**
     * Started by the Paused state and stopped by the Playing, Stopped and Preparing states in the
     * service receiver.
     */
    DelayedAction progressUpdater = new DelayedAction(new Radio769BlinkRunnable(this));
    /**
     * Posted on the seek bar one second after updateSeekBarAndTitle finds the service playing.
     */
    Runnable seekUpdater = new Radio769ProgressUpdateRunnable(this);

	/**
	 * Always returns false; the cache receiver calls it on each broadcast.
	 */
	static boolean isCacheEventHandled() {
		return false;
	}

	/**
	 * True only when the cache service is attached, the uri is non-empty and the file at
	 * audioCacheService.getPath(uri) exists. A null or empty uri returns false before any path is
	 * built.
	 */
	boolean isCached(String uri) {
		return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(audioCacheService.getPath(uri)).exists();
	}
	
	/**
	 * Builds the screen and restores the job flags from a saved state. It then either starts a
	 * PlaylistLoader or builds the playlist directly from the resource arrays.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// The button fields are filled lazily here and again in updatePlayPauseButtons, which
		// shares them.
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
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
	        prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
        	nextButton.setOnClickListener(this);
        }
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
        	shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
        	repeatBox.setOnClickListener(this);
        }
		// Read only while still at the -1 default.
		if (themeId == -1) {
			themeId = AppInfo.getAppId(this);
		}
		AppInfo.applyTheme(this, themeId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, themeId);
		// Long presses on list rows open the menu built in onCreateContextMenu.
		ListView listView = getListView();
		registerForContextMenu(listView);
		View background = findViewById(R.id.background_frosting);
		if (background != null) {
			background.setBackgroundColor(0x7F333333);
		}
		boolean refresh = false;
		// The restored state decides whether playlist loads skip the one-day cache age and which
		// background jobs still count as running.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// refresh is true when the info dialog was open or a lookup was pending; it forces a
			// max age of 0 below.
			refresh = showingTrackInfo || (pendingItem != null);
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			// A job stamped with a different id is cancelled; a job with a null id, or with an id
			// equal to this class name, is left running.
			if ((playlistLoaderId != null) && !playlistLoaderId.equals(getClass().getName())) {
				cancelPlaylistLoader();
			}
			if ((playlistExpanderId != null) && !playlistExpanderId.equals(getClass().getName())) {
				cancelPlaylistExpander();
			}
		}
		// No new load starts while a restored loader or expander is still marked as running.
		if (!(playlistLoaderStarted || playlistExpanderStarted)) {
			if (Playlist.needsExpansion(this, R.array.Radio769_track_types, R.array.Radio769_track_files)) {
				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
				if (actionBar != null) {
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshAction != null) {
						refreshAction.a(new Radio769MenuClickListener(this));
						actionBar.a(refreshAction);
					}
				}
				// Max age is one day (24*60*60*1000 = 86,400,000 ms), or 0 when refresh or
				// showingTrackInfo is set.
				Intent intent = new Intent(this, PlaylistLoader.class);
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio769_playlist.json");
				intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (!showingTrackInfo && !refresh) ? 24 * 60 * 60 * 1000L : 0L);
				// Set before startService so that onStart, which runs next, does not start a
				// second loader.
				playlistLoaderStarted = true;
				startService(intent);
			}
			else {
				// Without expansion the playlist is built here with the saved shuffle and repeat
				// modes. This class is stamped as owner, which both playlist receivers compare
				// against.
				playlist = new PlaylistBuilder(this).setPath("Radio769/radio_playlist_120885_121673_769").addTracks(this, R.array.Radio769_track_files, R.array.Radio769_track_titles, R.array.Radio769_track_descriptions, R.array.Radio769_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				updateListView(listView);
			}
		}
		// The hardware volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Binds the audio and cache services, registers the five receivers, starts a loader if no
	 * playlist exists yet, and refreshes the seek bar; onStop reverses each step.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.b(themeId);
		}
	    playerType = PodcastPreferences.getDefaultPlayMode(this);
		// bindRequested keeps a second bindService from being issued while the first is still
		// pending.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
	        bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
		}
		// cacheBinding is set first so onStop unbinds even if the connection has not reported
		// back.
		if (!cacheServiceBound) {
			cacheBinding = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, audioCacheServiceConnection, BIND_AUTO_CREATE);
		}
		// Each receiver is created only while its field is null; onStop unregisters and nulls
		// them, so a restart registers fresh ones.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio769$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio769$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (loadedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio769$LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null) {
				registerReceiver(loadedPlaylistReceiver, filter);
			}
		}
		if (expandedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio769$ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null) {
				registerReceiver(expandedPlaylistReceiver, filter);
			}
		}
		if (savedPlaylistReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio769$SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null) {
				registerReceiver(savedPlaylistReceiver, filter);
			}
		}
		// Covers a restart after onStop cleared the started flags before any playlist arrived. Max
		// age is 0 when info was showing or pending, otherwise one day.
		if ((playlist == null) && !(playlistLoaderStarted || playlistExpanderStarted) && Playlist.needsExpansion(this, R.array.Radio769_track_types, R.array.Radio769_track_files)) {
			Intent intent = new Intent(this, PlaylistLoader.class);
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio769_playlist.json");
			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (!showingTrackInfo && (pendingItem == null)) ? 24 * 60 * 60 * 1000L : 0L);
			playlistLoaderStarted = true;
			startService(intent);
		}
		// Does nothing until both the seek bar view and audioService are available.
		updateSeekBarAndTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scroll state is restored once and then dropped, so later resumes keep the user's current
		// position.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the scroll position and player state on every pause; updateListView reads the
		// scroll values back.
		savePlaybackPosition();
		configRetained = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The cache sync task is cancelled because the cache service is unbound just below.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// Unbinds when bound or when a bind is still pending, then clears both flags so the next
		// onStart binds again.
		if (serviceBound || bindRequested) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (cacheServiceBound || cacheBinding) {
			unbindService(audioCacheServiceConnection);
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
		if (loadedPlaylistReceiver != null) {
			unregisterReceiver(loadedPlaylistReceiver);
			loadedPlaylistReceiver = null;
			// Clearing the flag lets the next onStart start a new loader, since this receiver can
			// no longer hear the old one.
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
		// The views are dropped so they are looked up again after a restart; updateSeekBarAndTitle
		// and the service receiver find them again.
		trackTitleView = null;
		seekBar = null;
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a running info lookup and drops the service reference and the art view's
		// drawables.
		super.onDestroy();
		AudioService inst = audioService;
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingItem = null;
		audioService = null;
		if (artView != null) {
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
	}

	/**
	 * Clears the flag and the id, sends a CANCEL action to the loader through startService, and
	 * then asks the loader service to stop. The CANCEL intent is always issued before the stop
	 * request.
	 */
	final void cancelPlaylistLoader() {
		Intent intent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(intent);
	}

	/**
	 * Same sequence as cancelPlaylistLoader, applied to PlaylistExpander.
	 */
	final void cancelPlaylistExpander() {
		Intent intent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(intent);
	}

	/**
	 * Builds an owner-stamped playlist with the saved modes and no tracks added here, and sends it
	 * with the track resource array ids to PlaylistExpander. ExpandedPlaylistReceiver removes the
	 * LOAD_DIALOG shown here, on both result and error.
	 */
	void startPlaylistExpander() {
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		Playlist expandPlaylist = new PlaylistBuilder(this).setPath("Radio769/radio_playlist_120885_121673_769").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
		if (expandPlaylist != null) {
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandPlaylist);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio769_track_files);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio769_track_titles);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio769_track_descriptions);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio769_track_types);
			playlistExpanderStarted = true;
			startService(expanderIntent);
			showDialog(LOAD_DIALOG);
		}
		else {
			// If the builder returns null, the user gets a toast and the list is shown with the
			// current playlist.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}

	/**
	 * Hands newPlaylist to the service and, where the service already had a playlist, carries over
	 * the playing index and the player state. If that old playlist is not the activity's playlist
	 * and does not match newPlaylist, nothing changes. Otherwise the old index is kept when it
	 * still points at the service's current item; if not, the current item is searched in
	 * newPlaylist by item and then by URI. Example: old index 2, but the current item sits at 5 in
	 * newPlaylist, so index 5 is set.
	 */
	void updateServicePlaylist(Playlist newPlaylist) {
		if ((audioService != null) && (newPlaylist != null)) {
			Playlist oldPlaylist = audioService.getPlaylist();
			if (oldPlaylist != null) {
				Playlist.ensureInitialized();
				// When the service already holds the activity's playlist, no index is carried over
				// and only the player state is copied.
				if (!oldPlaylist.equals(playlist)) {
					if (!oldPlaylist.matches(newPlaylist)) {
						return;
					}
					// Carry the playing track's position over to the new playlist.
					int oldPosition = oldPlaylist.getCurrentIndex();
					if ((oldPosition == -1) || !AudioItem.isSame(oldPlaylist.getItem(oldPosition), audioService.getCurrentItem())) {
						AudioItem oldItem = audioService.getCurrentItem();
						if (oldItem != null) {
							oldPosition = newPlaylist.indexOf(oldItem);
							if (oldPosition == -1) {
								oldPosition = newPlaylist.indexOfUri(oldItem.getUri());
							}
						}
						else {
							oldPosition = -1;
						}
					}
					// isValidIndex rejects -1 and out-of-range results, leaving the new playlist's
					// index untouched.
					if (newPlaylist.isValidIndex(oldPosition)) {
						newPlaylist.setCurrentIndex(oldPosition);
					}
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * Adds an ad footer only when showHeader is set and the inflater returns a view;
	 * updateListView removes it again.
	 */
	void addAdFooter() {
		if (showHeader) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null) {
				getListView().addFooterView(footerView);
			}
		}
	}

	/**
	 * Redraws both indicators from the saved modes, not from the playlist.
	 */
	void updateIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Hands the current playlist to PlaylistSaver under the same file name the loader reads;
	 * SavedPlaylistReceiver clears playlistSaverStarted when the save ends.
	 */
	void savePlaylist() {
		Intent saverIntent = new Intent(this, PlaylistSaver.class);
		saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio769_playlist.json");
		playlistSaverStarted = true;
		startService(saverIntent);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		configRetained = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The field copy is applied to the list in the next onResume.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is stored only while the info dialog is up with its view inflated;
		// otherwise a restore falls back to 0.
		if (showingTrackInfo && (trackInfoView != null)) {
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		// onCreate reads these flags and ids back and uses them to decide whether to cancel or
		// start jobs.
		outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		listState = inState.getParcelable("listState");
		pendingItem = inState.getParcelable("GettingTrackInfo");
		showingTrackInfo = inState.getBoolean("ShowingTrackInfo");
		trackInfoTitle = inState.getString("TrackInfoTitle");
		trackInfoAlbum = inState.getString("TrackInfoAlbum");
		trackInfoArtist = inState.getString("TrackInfoArtist");
		trackInfoYear = inState.getString("TrackInfoYear");
		trackInfoShoutcast = inState.getString("TrackInfoShoutcast");
		trackInfoDescription = inState.getString("TrackInfoDescription");
		trackInfoScrollY = inState.getInt("TrackInfoScrollY", 0);
	}

	/**
	 * Attaches or refreshes the playlist adapter and restores the saved scroll. The ad header is
	 * added only on the first fill, while the list has no adapter, and each added header lowers
	 * headerOffset by one. A leftover footer is removed. The scroll position comes from listIndex
	 * and listTop, which savePlaybackPosition writes; both default to 0, the top.
	 */
	void updateListView(final ListView listView) {
		if (listView != null) {
			if ((listView.getAdapter() == null) && showHeader) {
				View adView = AdLoader.inflateAdView(getLayoutInflater());
				if (adView != null) {
					getListView().addHeaderView(adView);
					headerOffset--;
				}
			}
			if (footerView != null) {
				listView.removeFooterView(footerView);
				footerView = null;
			}
			if (showHeader) {
				ViewTreeObserver observer = listView.getViewTreeObserver();
				if (observer.isAlive()) {
					// A global layout listener is added on each call while showHeader is set.
					observer.addOnGlobalLayoutListener(new Radio769ListSizeListener(this));
				}
			}
			// The first call creates the adapter; later calls swap the current playlist into the
			// existing one.
			if (getListAdapter() == null) {
				PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio769);
				setListAdapter(adapter);
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}

	/**
	 * Makes position current in the local playlist, pushes that playlist to the service, and sends
	 * the play action with the track index. Nothing is sent when the adapter has no item there or
	 * no service is attached. If the service is not bound, the same intent is also used to bind;
	 * otherwise the seek bar and title are refreshed at once.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
		if (audioItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction());
				intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
				startService(intent);
				// Dropping the title view makes updateSeekBarAndTitle look it up again and set the
				// new track's text.
				trackTitleView = null;
				if (!serviceBound) {
					bindRequested = true;
					bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
				}
				else {
					updateSeekBarAndTitle();
				}
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// headerOffset is 0 or negative, so a tap on a header gives a negative index and is
		// ignored.
		int trackIndex = position + headerOffset;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(listView, view, position, id);
	}

	/**
	 * Applies the mode to the service and the playlist, redraws the indicator, and stores the mode
	 * name under REPEAT_MODE, where getRepeatMode reads it. A non-empty message is shown as a
	 * toast.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	/**
	 * Applies the mode to the local and service playlists, shuffling both on SHUFFLE, and stores
	 * the mode name under PLAYLIST_MODE for getPlaylistMode.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				// The service list is shuffled only if its order differs from the freshly shuffled
				// local list, or if there is no local list. A list with the same order, such as
				// the same object, is not shuffled a second time.
				if ((playlist != null) ? !servicePlaylist.hasSameOrder(playlist) : true) {
					servicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(playlistMode);
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	/**
	 * Reads the stored mode, defaulting to OFF when none was saved. Enum.valueOf never returns
	 * null and throws on an unknown name, so the playlist and service fallbacks apply only when
	 * getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			repeatMode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			}
			else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			}
			else {
				repeatMode = RepeatMode.OFF;
			}
		} 
		return repeatMode;
	}

	/**
	 * Same lookup as getRepeatMode, for the shuffle setting, with SEQUENTIAL as the default.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			playlistMode = PlaylistMode.valueOf(preferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			}
			else if (audioService != null) {
				playlistMode = audioService.getPlaylistMode();
			}
			else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		} 
		return playlistMode;
	}

	/**
	 * Stores the first visible row and its pixel offset: for example, row 4 scrolled 20 px up
	 * gives listIndex 4 and listTop -20. When a playlist exists, it also stores the player state
	 * and current index. Everything goes to the activity's private preferences, which
	 * updateListView reads to restore the scroll.
	 */
	final void savePlaybackPosition() {
		int listIndex = getListView().getFirstVisiblePosition();
		View tmpView = getListView().getChildAt(0);
		int listTop = (tmpView == null) ? 0 : tmpView.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Runs before each menu display, so titles and checks follow the saved modes: a sequential
	 * list offers shuffle on, a shuffled one offers shuffle off.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleItem != null) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
			}
			else {
				shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if (repeatItem != null) {
			SubMenu repeatMenu = repeatItem.getSubMenu();
			if (repeatMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				// OFF's item is preselected, so a mode with no case below checks repeat off.
				int itemId = R.id.repeat_mode_off;
				switch (repeatMode) {
					case OFF:
						itemId = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						itemId = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						itemId = R.id.repeat_mode_all;
						break;
				}
				MenuItem menuItem = repeatMenu.findItem(itemId);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Inflates the options menu and removes the share entry while shareAvailable is false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (!shareAvailable) {
			menu.removeItem(R.id.share);
		}
		return true;
	}
	
	/**
	 * Handles shuffle, repeat, share, about and settings; any other item, or an unhandled repeat
	 * item, goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch(item.getItemId()) {
			case R.id.shuffle_mode: {
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				}
				else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				}
				handled = true;
				break;
			}
			case R.id.repeat_mode_off: {
				// While no playlist is loaded, the repeat items do nothing and fall through to the
				// superclass.
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_single: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_all: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					handled = true;
				}
				break;
			}
			// The share text prefers the service's playing track: "listening to" plus the
			// now-playing text, then the item's URI if it is shareable. Without a service track it
			// uses the playlist's current item, and if the text is still empty it names the app.
			case R.id.share: {
				String title = "";
				if ((audioService != null) && audioService.hasTrack()) {
					String nowPlaying = audioService.getNowPlayingText();
					// The no_track placeholder is never shared as a title.
					if ((nowPlaying != null) && (nowPlaying.length() > 0) && !nowPlaying.equals(getString(R.string.no_track))) {
						title = getString(R.string.listening_to) + " " + nowPlaying;
					}
					AudioItem currentAudioItem = audioService.getCurrentItem();
					if ((currentAudioItem != null) && currentAudioItem.hasShareableUri()) {
						if (title.length() > 0) {
							title += " ";
						}
						title += currentAudioItem.getUri();
					}
				}
				else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
					title = buildShareText(playlist.getCurrentItem());
				}
				if (title.length() == 0) {
					String appName = AppInfo.getAppName(this, themeId);
					title = getString(R.string.listening_to) + " " + appName;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, title);
				startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
				handled = true;
				break;
			}
			case R.id.about: {
				showDialog(ABOUT_DIALOG);
				handled = true;
				break;
			}
			case R.id.settings: {
				Intent intent = new Intent(this, PodcastPreferences.class);
				startActivity(intent);
				handled = true;
				break;
			}
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Builds the long-press menu for a row with a valid playlist index. Each entry's item id is
	 * the raw list position, and its group id selects the action: 1 ringtone, 2 notification, 3
	 * alarm, 4 share, 5 stop, 6 track info. onContextItemSelected adds headerOffset back to the
	 * item id.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + headerOffset;
		if ((playlist != null) && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// Track info is offered only when the row has an item.
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);  // track info
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);  // context menu header
			}
			if (ringtoneEnabled) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);  // set ringtone
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);  // set notification
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);  // set alarm
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);  // share
			}
			menu.add(5, info.position, 0, R.string.audio_context_menu_stop);  // stop
		}
	}

	/**
	 * Dispatches on the group id, using the item id as a list position that headerOffset turns
	 * into a playlist index. Groups 1 to 6 match the entries built in onCreateContextMenu. Groups
	 * 11 to 19 handle download, cancel, play, pause, stop, reset of progress and cache deletion.
	 * Unknown groups, and an item id of -1, go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		int audioIndex = item.getItemId();
		if (audioIndex != -1) {
			// Example: with one header, list position 4 becomes playlist index 3.
			int index  = audioIndex + headerOffset;
			Intent intent = null;
			switch (item.getGroupId()) {
				case 1: {
					// The enabled flag is checked again, but the selection counts as handled
					// either way.
					if (ringtoneEnabled) {
						setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
					}
					handled = true;
					break;
				}
				case 2: {
					if (notificationEnabled) {
						setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
					}
					handled = true;
					break;
				}
				case 3: {
					if (alarmEnabled) {
						setAsRingtone(index, RingtoneManager.TYPE_ALARM);
					}
					handled = true;
					break;
				}
				case 4: {
					if (shareEnabled) {
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(index);
							if (audioItem != null) {
								String title = buildShareText(audioItem);
								if (title.length() == 0) {
									String appName = AppInfo.getAppName(this, themeId);
									title = getString(R.string.listening_to) + " " + appName;
								}
								Intent sendIntent = new Intent(Intent.ACTION_SEND);
								sendIntent.setType("text/plain");
								sendIntent.putExtra(Intent.EXTRA_TEXT, title);
								intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							}
							else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else {
							Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					handled = true;
					break;
				}
				// Stop is sent to the service whichever row was pressed.
				case 5: {
					handled = true;
					if (audioService != null) {
						Intent stopIntent = new Intent(audioService.getStopAction());
						startService(stopIntent);
					}
					break;
				}
				// Stores the item and opens the progress dialog; onPrepareDialog for
				// AUDIO_INFO_PROGRESS starts the actual lookup.
				case 6: {
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							audioItem.getTrackType().isStream();
							pendingItem = audioItem;
							showDialog(AUDIO_INFO_PROGRESS);
						}
					}
					handled = true;
					break;
				}
				// Downloads only downloadable, non-stream items, through the cache service when
				// attached and otherwise through a DOWNLOAD intent; this group asks for autoplay.
				case 11: {
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if ((audioItem != null) && audioItem.isDownloadable()) {
							if (!audioItem.getTrackType().isStream()) {
								if (audioCacheService != null) {
									audioCacheService.download(audioItem.getUri(), false, true);
								}
								else {
									intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
									intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
					}
					handled = true;
					break;
				}
				// Same as group 11, except that autoplay is off.
				case 12: {
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if ((audioItem != null) && audioItem.isDownloadable()) {
							if (!audioItem.getTrackType().isStream()) {
								if (audioCacheService != null) {
									audioCacheService.download(audioItem.getUri(), false, false);
								}
								else {
									intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
									intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
					handled = true;
					break;
				}
				case 13: {
					if ((playlist != null) && (audioCacheService != null)) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					handled = true;
					break;
				}
				// Groups 14 and 15 both play the row through playTrack.
				case 14: {
					playTrack(index);
					handled = true;
					break;
				}
				case 15: {
					playTrack(index);
					handled = true;
					break;
				}
				case 16: {
					if ((audioService != null) && (playlist != null)) {
						// Pause, and stop in group 17, act only when the row is the current track
						// of a playlist matching the service's.
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							intent = new Intent(audioService.getPauseAction());
							startService(intent);
						}
					}
					handled = true;
					break;
				}
				case 17: {
					if ((audioService != null) && (playlist != null)) {
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							intent = new Intent(audioService.getStopAction());
							startService(intent);
						}
					}
					handled = true;
					break;
				}
				// For the current track, the reset seeks the service to 0 and zeroes the cached
				// progress; for other rows it only zeroes the cached progress. The list is redrawn
				// when either of these happened.
				case 18: {
					boolean updateAdapter = false;
					if ((audioService != null) && (playlist != null)) {
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getItemKey(index), 0);
							}
							updateAdapter = true;
						}
						else if (audioCacheService != null) {
							 audioCacheService.setProgress(playlist.getItemKey(index), 0);
							 updateAdapter = true;
						}
						if (updateAdapter) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					handled = true;
					break;
				}
				// Deletes the cached file through the cache service, or with a DELETE intent when
				// that service is not attached.
				case 19: {
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCache(audioItem.getUri());
							}
							else {
								intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
								intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							}
						}
					}
					handled = true;
					break;
				}
				default: {
					handled = super.onContextItemSelected(item);
					break;
				}
			}
		}
		else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Creates the dialog for each id on first use; the activity keeps it and calls onPrepareDialog
	 * before every later show.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ProgressDialog progressDialog;
		switch (id) {
			case ABOUT_DIALOG: {
				try {
					dialog = AboutDialogFactory.create(this);
				}
				catch (PackageManager.NameNotFoundException e) {
					// A failed package lookup leaves the about dialog null.
					dialog = null;
				}
				break;
			}
			case LOAD_DIALOG: {
				progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new Radio769CancelExitListener(this));
				break;
			}
			case AUDIO_INFO_DIALOG: {
				LayoutInflater inflater = LayoutInflater.from(this);
				// The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach
				// its rows and scroll view.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(R.string.ok, new Radio769ClickFlagListener(this))
						.setOnCancelListener(new Radio769CancelFlagListener(this))
						.create();
				dialog = alertDialog;
				break;
			}
			case AUDIO_INFO_PROGRESS: {
				progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new Radio769ProgressCancelListener(this));
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}

	/**
	 * For the info dialog it fills five rows from the trackInfo fields, hiding the heading, line
	 * and text of any empty row. For the progress dialog it starts a lookup for pendingItem:
	 * stream info for streams, metadata extraction for asset files, and a TrackInfoLoader
	 * otherwise. Each show of the progress dialog starts a new lookup.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == AUDIO_INFO_DIALOG) {
			// The rows are filled only while showingTrackInfo is set.
			if (showingTrackInfo && (trackInfoView != null)) {
				TextView trackInfoText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (trackInfoText != null) {
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
						trackInfoText.setText(trackInfoTitle);						
					}
					else {
						trackInfoText.setText(getString(R.string.no_title));						
					}
				}
				View view1 = trackInfoView.findViewById(R.id.artist_heading);
				View view2 = trackInfoView.findViewById(R.id.artist_line);
				trackInfoText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}
					if (trackInfoText != null) {
						trackInfoText.setText(trackInfoArtist);
						trackInfoText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (trackInfoText != null) {
						trackInfoText.setVisibility(View.GONE);
					}
				}
				view1 = trackInfoView.findViewById(R.id.album_heading);
				view2 = trackInfoView.findViewById(R.id.album_line);
				trackInfoText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}
					if (trackInfoText != null) {
						trackInfoText.setText(trackInfoAlbum);
						trackInfoText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (trackInfoText != null) {
						trackInfoText.setVisibility(View.GONE);
					}
				}
				view1 = trackInfoView.findViewById(R.id.year_heading);
				view2 = trackInfoView.findViewById(R.id.year_line);
				trackInfoText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}								
					if (trackInfoText != null) {
						trackInfoText.setText(trackInfoYear);
						trackInfoText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (trackInfoText != null) {
						trackInfoText.setVisibility(View.GONE);
					}
				}
				view1 = trackInfoView.findViewById(R.id.shoutcast_heading);
				view2 = trackInfoView.findViewById(R.id.shoutcast_line);
				trackInfoText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}
					if (trackInfoText != null) {
						trackInfoText.setText(trackInfoShoutcast);
						trackInfoText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (trackInfoText != null) {
						trackInfoText.setVisibility(View.GONE);
					}
				}
				view1 = trackInfoView.findViewById(R.id.description_heading);
				view2 = trackInfoView.findViewById(R.id.description_line);
				trackInfoText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}
					if (trackInfoText != null) {
						trackInfoText.setText(trackInfoDescription);
						trackInfoText.setVisibility(View.VISIBLE);
						// The scroll is posted rather than run at once, and only when a
						// description is shown.
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new Radio769ScrollToPositionRunnable(this, scrollView));
						}
					}
				}
				else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (trackInfoText != null) {
						trackInfoText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == AUDIO_INFO_PROGRESS) {
			AudioItem audioItem = pendingItem;
			if (audioItem != null) {
				if (audioItem.getTrackType().isStream()) {
					pendingItem = audioItem;
					Radio769StreamInfoHandler streamHandler = new Radio769StreamInfoHandler(this, audioItem);
					StreamInfoTask stream = new StreamInfoTask(streamHandler);
					infoTask = stream;
					stream.execute(new String[] {audioItem.getUri()});
				}
				else {
					pendingItem = audioItem;
					Radio769TrackInfoHandler trackHandler = new Radio769TrackInfoHandler(this, audioItem);
					if (audioItem.isAsset()) {
						MetadataExtractTask extract = new MetadataExtractTask(trackHandler);
						infoTask = extract;
						try {
							String urlString = audioItem.getUri();
							// Asset paths are prefixed with the playlist folder when it is
							// non-empty; for example, folder music and uri a.mp3 open music/a.mp3.
							String assetFolder = (playlist != null) ? playlist.getFolder() : null;
							if ((assetFolder != null) && !"".equals(assetFolder)) {
								urlString = assetFolder + "/" + urlString;
							}
							AssetFileDescriptor afd = getAssets().openFd(urlString);
							extract.execute(new AssetFileDescriptor[] {afd});
						}
						catch (IOException e) {
							// An asset that cannot be opened clears the lookup state and posts
							// Radio769ItemInfoRunnable for the item instead.
							e.printStackTrace();
							infoTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(new Radio769ItemInfoRunnable(this, audioItem));
							}
						}
					}
					else {
						TrackInfoLoader loader = new TrackInfoLoader(trackHandler);
						infoTask = loader;
						loader.execute(new String[] {audioItem.getUri()});
					}
				}
			}
			else if (handler != null) {
				// With no pending item, Radio769InfoErrorRunnable is posted.
				handler.post(new Radio769InfoErrorRunnable(this));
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
	 * Asks SetRingtoneService to set the item at index as a ringtone, notification or alarm sound,
	 * and passes the playlist folder. It requires mounted external storage and a valid, non-stream
	 * item; each failure shows a toast instead.
	 */
	private void setAsRingtone(int index, int type) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(index)) {
					audioItem = playlist.getItem(index);
				}
				if (audioItem != null) {
					if (audioItem.getTrackType().isStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps the three RingtoneManager types to display names; any other type throws
	 * IllegalArgumentException, so callers must pass one of those three.
	 */
	private String getRingtoneTypeName(int type) {
		String ringtoneTypeName = "";
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE: {
				ringtoneTypeName = getString(R.string.ringtone);
				break;
			}
			case RingtoneManager.TYPE_NOTIFICATION: {
				ringtoneTypeName = getString(R.string.notification_sound);
				break;
			}
			case RingtoneManager.TYPE_ALARM: {
				ringtoneTypeName = getString(R.string.alarm_sound);
				break;
			}
			default: {
				throw new IllegalArgumentException("Invalid type: " + type);
			}
		}
		return ringtoneTypeName;
	}

	/**
	 * Builds "listening to" plus the title, then artist, album and year in parentheses joined by
	 * commas, then the URI if it is shareable. Example: title Song, artist A, no album and year
	 * 1999 give "listening to Song (A, 1999)". Without a title the text is "listening to" plus the
	 * URI. An item with neither a title nor a URI gives an empty string, which callers replace
	 * with the app name.
	 */
	private String buildShareText(AudioItem audioItem) {
		String title = "";
		if (audioItem != null) {
			String listeningTo = getString(R.string.listening_to);
			String metaTitle = audioItem.getTitle();
			if ((metaTitle != null) && (metaTitle.length() > 0)) {
				title = listeningTo + " " + metaTitle;
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				boolean hasArtist = ((artist != null) && (artist.length() > 0));
				boolean hasAlbum = ((album != null) && (album.length() > 0));
				boolean hasYear = ((year != null) && (year.length() > 0));
				if (hasArtist || hasAlbum || hasYear) {
					title += " (";
					if (hasArtist) {
						title += artist;
						if (hasAlbum) {
							title += ", " + album;						
						}
						if (hasYear) {
							title += ", " + year;						
						}
					}
					else if (hasAlbum) {
						title += album;
						if (hasYear) {
							title += ", " + year;						
						}
					}
					else if (hasYear) {
						title += year;
					}
					title += ")";
				}
				if (audioItem.hasShareableUri()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += audioItem.getUri();
				}
			}
			else {
				String fileName = audioItem.getUri();
				if ((fileName != null) && (fileName.length() > 0)) {
					title = listeningTo + " " +  audioItem.getUri();
				}
			}
		}
		return title;
	}

	/**
	 * Sends the transport buttons' actions to the service as intents, and toggles the mode
	 * indicators.
	 */
	@Override
	public void onClick(View target) {
		int targetId = target.getId();
		if (targetId == R.id.play) {
			if (audioService != null) {
				// If the service has no playlist yet, it receives the activity's playlist before
				// play.
				if (audioService.getPlaylist() == null) {
					audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();
				}
				Intent intent = new Intent(audioService.getPlayAction());
				startService(intent);
			}
		}
		else if (targetId == R.id.pause) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getPauseAction());
				startService(intent);
			}
		}
		else if (targetId == R.id.prev) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getRewindAction());
				startService(intent);
			}
		}
		else if (targetId == R.id.next) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getSkipAction());
				startService(intent);
			}
		}
		else if (targetId == R.id.indicator_shuffle_box) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		}
		else if (targetId == R.id.indicator_repeat_box) {
			// Each tap moves the mode on: OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS, ALL_TRACKS
			// back to OFF.
			RepeatMode repeatMode = getRepeatMode();
			switch (repeatMode) {
				case ALL_TRACKS: {
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					break;
				}
				case OFF: {
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					break;
				}
				case ONE_TRACK: {
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					break;
				}
				default: break;
			}
		}
	}

	/**
	 * Re-finds the seek bar and, when a service is attached, sizes it to the track duration and
	 * shows the position and times, with -1 from the service shown as 0:00. While the service is
	 * playing, it posts seekUpdater one second later. It also re-attaches the seek listener and
	 * syncs the play and pause buttons. The title is set only when trackTitleView is null, which
	 * playTrack and onStop arrange.
	 */
	final void updateSeekBarAndTitle() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if ((seekBar != null) && (audioService != null)) {
			if (audioService.hasTrack()) {
				seekBar.setMax(audioService.getDuration());
				if (trackTitleView == null) {
					trackTitleView = (TextView) findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}
				int pos = audioService.getPosition();
				if (pos != -1) {
					seekBar.setProgress(pos);
					setCurrentTime(TimeFormatter.format(pos));
				}
				else {
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}
				int dur = audioService.getDuration();
				if (dur != -1) {
					setTotalTime(TimeFormatter.format(dur));
				}
				else {
					setTotalTime("0:00");
				}
				if (audioService.isPlaying()) {
					seekBar.postDelayed(seekUpdater, 1000);
				}
			}
			else {
				seekBar.setProgress(0);
			}
			seekBar.setOnSeekBarChangeListener(new Radio769SeekBarListener(this));
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * Shows exactly one of the two buttons, pause while playing and play otherwise; missing views
	 * are looked up lazily.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		if (playButton == null) {
	        playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlaying) {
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
			if (isPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
        }
	}

	/**
	 * Any mode other than SHUFFLE shows the shuffle-off icon.
	 */
	private void updateShuffleIndicator(PlaylistMode playlistMode) {
		ImageView indicatorView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicatorView != null) {
			switch (playlistMode) {
				case SEQUENTIAL: {
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				}
				case SHUFFLE: {
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				}
				default: {
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				}
			}
		}
	}

	/**
	 * A mode with no case of its own shows the repeat-off icon.
	 */
	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView indicatorView = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicatorView != null) {
			switch (repeatMode) {
				case OFF: {
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				}
				case ONE_TRACK: {
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				}
				case ALL_TRACKS: {
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				}
				default: {
					indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				}
			}
		}
	}

	/**
	 * Reuses a single Toast, so a new message replaces the text of the one already showing.
	 */
	private void showToast(String msg) {
		if ((msg != null) && (msg.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}
	
	private void setTotalTime(String time) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	/**
	 * The service receiver calls this too. The view is looked up once and kept, and unlike seekBar
	 * it is not cleared in onStop.
	 */
	void setCurrentTime(String time) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	/**
	 * Returns the static mode last read in onStart.
	 */
	static PlaybackMode getDefaultPlaybackMode() {
		return playerType;
	}

	// Drops the pending track-info item once its lookup has answered or was cancelled.
	static void clearTrackInfo(Radio769 radio) {
		radio.pendingItem = null;
	}

	// Drops the finished or cancelled lookup task; the track fields stay as set.
	static void clearInfoDialog(Radio769 radio) {
		radio.infoTask = null;
	}

	// Pushes the track fields into the info views, as onPrepareDialog does for the info dialog.
	static void updateInfoItem(Radio769 radio) {
		if (radio.trackInfoView != null) {
			radio.onPrepareDialog(AUDIO_INFO_DIALOG, null);
		}
	}

	// A paused service shows the play button and blinks the current time.
	static void resumePlaybackUi(Radio769 radio) {
		// The same steps as the Paused branch of the service receiver.
		radio.updatePlayPauseButtons(false);
		if (radio.progressUpdater != null) {
			radio.progressUpdater.start();
		}
	}

	// Cache sync starts on every connect.
	static void finishServiceConnect(Radio769 radio) {
		// Cancelling first keeps at most one sync task in loadTask, and radio is set before
		// execute so the task has its activity from the start.
		onCacheDisconnected(radio);
		radio.loadTask = new Radio769CacheSyncTask();
		radio.loadTask.radio = radio;
		radio.loadTask.execute();
	}

	// The cache sync stops when the cache service is lost.
	static void onCacheDisconnected(Radio769 radio) {
		if (radio.loadTask != null) {
			radio.loadTask.cancel(true);
			radio.loadTask = null;
		}
	}

	/**
	 * Dialog ids for showDialog, onCreateDialog and onPrepareDialog; they must stay distinct
	 * because both switch on them.
	 */
	static final int ABOUT_DIALOG = 0;
	static final int LOAD_DIALOG = 1;
	private static final int AUDIO_INFO_DIALOG = 2;
	private static final int AUDIO_INFO_PROGRESS = 3;
}

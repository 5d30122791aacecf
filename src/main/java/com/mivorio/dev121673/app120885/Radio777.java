/*
 * Activity that shows a radio playlist as a list, with play, pause, skip, shuffle and repeat
 * controls that drive a bound AudioService. The playlist is built straight from resource arrays,
 * or, when Playlist.needsExpansion says so, through a chain of started services. PlaylistLoader
 * reads the saved JSON, and a not-loaded result starts PlaylistExpander. Each finished playlist is
 * then attached to the audio service, shown, and written back by PlaylistSaver. Results and player
 * events arrive through broadcast receivers that onStart registers and onStop unregisters, and
 * those receivers write this activity's package-private fields directly. The *Started flags record
 * which job is in flight and survive recreation through the saved bundle.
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
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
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
 * The activity is its own View.OnClickListener, so the transport buttons and the shuffle and
 * repeat boxes share one onClick that dispatches on view id.
 */
public class Radio777 extends ListActivity implements View.OnClickListener {

	// context menu groups
	private static final int GROUP_RINGTONE = 1;
	private static final int GROUP_NOTIFICATION_SOUND = 2;
	private static final int GROUP_ALARM_SOUND = 3;
	private static final int GROUP_SHARE = 4;
	private static final int GROUP_STOP_TRACK = 5;
	private static final int GROUP_INFO = 6;
	/**
	 * Each context-menu item carries the long-pressed row position as its item id, and its group
	 * id, one of these constants or those above, selects the action in onContextItemSelected.
	 */
	private static final int GROUP_CACHE_AUTO_PLAY = 11;
	private static final int GROUP_CACHE_DOWNLOAD = 12;
	private static final int GROUP_CACHE_CANCEL = 13;
	private static final int GROUP_PLAY_TRACK = 14;
	private static final int GROUP_RESUME_TRACK = 15;
	private static final int GROUP_PAUSE_MEDIA = 16;
	private static final int GROUP_STOP_MEDIA = 17;
	private static final int GROUP_RESET_ELAPSED = 18;
	private static final int GROUP_CACHE = 19;

	/**
	 * -1 means not yet looked up; onCreate fills it once from AppInfo.getAppId and then uses it
	 * for the theme, the app name and the action bar.
	 */
	int appId = -1;
	/**
	 * When true, setupList puts an ad header above the list and addFooterAd adds an ad footer; the
	 * header shifts row positions through positionOffset.
	 */
	boolean showHeader = true;
	/**
	 * Each flag is set when its service is started and is cleared by the matching receiver on a
	 * result. onStop also clears it together with the receiver, which lets onStart start a lost
	 * load again.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
	boolean playlistSaverStarted;
	private View trackInfoView;
	/**
	 * List scroll state taken in onSaveInstanceState or read back in onRestoreInstanceState;
	 * onResume applies it once and then clears it.
	 */
	private Parcelable listState;
	private com.markupartist.android.widget.e refreshAction;
	/**
	 * Vertical scroll of the track-info dialog, saved only while that dialog is showing; it is
	 * restored with a default of 0.
	 */
	int trackInfoScrollY;

    /**
     * Static, so every instance of the activity shares one value.
     */
    private static PlaybackMode playbackMode = PlaybackMode.STREAM;
    
    private Radio777SavedPlaylistReceiver savedPlaylistReceiver;
    private Radio777ExpandedPlaylistReceiver expandedPlaylistReceiver;
    /**
     * Owner ids of in-flight jobs, kept across recreation. onCreate cancels a loader or expander
     * whose saved id is not this class name, and the cancel methods reset the id.
     */
    private String playlistLoaderId;
    private String playlistExpanderId;
    private String playlistSaverId;
    
	/**
	 * A single reusable toast, created by showToast on first use, so a later message replaces the
	 * text of the one already on screen.
	 */
	private Toast toast = null;

	/**
	 * True while the track-info dialog (id 2) should be visible. onPrepareDialog fills that dialog
	 * only when this is set, and it makes a playlist load ignore any cached copy.
	 */
	boolean showingTrackInfo;
	/**
	 * Values shown by dialog 2, saved and restored with the instance state; a null or empty value
	 * hides its heading, line and text.
	 */
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	/**
	 * Item whose info is being fetched. GROUP_INFO sets it before showDialog(3), whose
	 * onPrepareDialog reads it, and it is saved under GettingTrackInfo.
	 */
	AudioItem trackInfoItem;
	/**
	 * The running lookup, held so that onDestroy can cancel it.
	 */
	TrackInfoTask trackInfoTask;

	/**
	 * Cache sync started by updatePlaybackControls; onStop and clearCacheState cancel it.
	 */
	private Radio777CacheSyncTask syncTask;
	
    CacheStore cacheStore;
    AudioCacheService audioCacheService;
    
    /**
     * bound and cacheBound mean a live connection; binding and cacheBinding mean bindService was
     * called but the connection has not reported yet. onStop unbinds when either flag is set.
     */
    boolean bound = false;
    private boolean binding = false;
    boolean cacheBound;
    private boolean cacheBinding = false;
    /**
     * Set through the audio service connection. It is null before the service connects and after
     * onDestroy, so every use checks it.
     */
    AudioService audioService;
    private Radio777AudioServiceReceiver audioServiceReceiver;
    /**
     * Ad footer added by addFooterAd; setupList removes it once the list is filled.
     */
    View footerView;

    private TextView totalTimeView;
    TextView currentTimeView;
    SeekBar seekBar;
    TextView trackTitleView;
    private ImageView artworkView;
    private ImageButton playButton;
    private ImageButton pauseButton;

    private Radio777LoadedPlaylistReceiver loadedPlaylistReceiver;
    private Radio777SetRingtoneReceiver ringtoneReceiver;
	Playlist playlist;
	
	/**
	 * Each flag both decides whether the matching context-menu item is added and is checked again
	 * before acting on it in onContextItemSelected.
	 */
	private boolean canSetRingtone = false;
	private boolean canSetNotification = false;
	private boolean canSetAlarm = false;
	private boolean canShare = true;
    /**
     * While false, onCreateOptionsMenu removes the share option.
     */
    private boolean shareEnabled = false;

    boolean blinkVisible = false;
    
	/**
	 * Created on the thread that constructs the activity, so the runnables posted to it run on the
	 * UI thread.
	 */
	private final Handler handler = new Handler();
		
    private boolean finishing = false;
    /**
     * The connections and runnables are created once per instance and hold this activity, so
     * bindService and unbindService always receive the same connection object.
     */
    private ServiceConnection audioServiceConnection = new Radio777PlaybackServiceConnection(this);
    private ServiceConnection cacheServiceConnection = new Radio777CacheServiceConnection(this);
    DelayedAction blinkAction = new DelayedAction(new Radio777BlinkRunnable(this));
    Runnable progressRunnable = new Radio777ProgressUpdater(this);
    private boolean retainingInstance;
	/**
	 * Added to a list row position to get a playlist index. It starts at 0, and setupList lowers
	 * it by one when an ad header goes in; with a header, row 1 maps to track 0 and row 0 gives
	 * -1.
	 */
	private int positionOffset;

	/**
	 * Constant false; every caller sees offline mode as disabled.
	 */
	static boolean isOfflineEnabled() {
		return false;
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the service maps it to. Without the cache service, every track counts as uncached.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Builds a playlist with no tracks that carries the path, the stored modes and this class as
	 * owner, then asks PlaylistExpander to fill it from the four resource arrays. The result comes
	 * back to Radio777ExpandedPlaylistReceiver, which also dismisses dialog 1.
	 */
	void startPlaylistExpander() {
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		Playlist temp = new PlaylistBuilder(this)
		        .setPath("Radio777/radio_playlist_120885_121673_777")
		        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
		        .setPlaylistMode(getPlaylistMode())
		        .setRepeatMode(getRepeatMode())
		        .setOwner(getClass().getName())
		        .build();
		if (temp != null) {
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", temp);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio777_track_files);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio777_track_titles);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio777_track_descriptions);
			expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio777_track_types);
			// Setting the flag makes onSaveInstanceState record the job, and stops onCreate and
			// onStart from starting another load; the receiver clears it.
			playlistExpanderStarted = true;
			startService(expanderIntent);
			// Dialog 1 is the indeterminate loading dialog; cancelling it runs
			// Radio777StopOnCancelListener.
			showDialog(1);
		}
		else {
			// If no playlist shell could be built, the list is still set up, using whatever the
			// playlist field holds, possibly null.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			setupList(getListView());
		}
	}

	// hands a freshly loaded playlist to the audio service, keeping the current track if it is still there
	void attachPlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist loaded = audioService.getPlaylist();
			if (loaded != null) {
				Playlist.ensureInitialized();
				// If the service already holds this activity's playlist, no index is carried over.
				// Otherwise the service's playlist must match the new one, or the service is left
				// alone.
				if (!loaded.equals(playlist)) {
					if (!loaded.matches(newPlaylist)) {
						// Returning here skips setPlaylist, so a service that holds an unrelated
						// playlist keeps it untouched.
						return;
					}
					// The service's own index is trusted only if the item at that index is the one
					// playing. Otherwise the playing item is searched for in the new playlist,
					// first as an item and then by URI. Example: the service index is 4 but the
					// playing item X sits at 7 in the new list, so 7 is used.
					int index = loaded.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(loaded.getItem(index), audioService.getCurrentItem())) {
						AudioItem audioItem = audioService.getCurrentItem();
						if (audioItem != null) {
							index = newPlaylist.indexOf(audioItem);
							if (index == -1) index = newPlaylist.indexOfUri(audioItem.getUri());
						}
						else {
							index = -1;
						}
					}
					// An index that fails isValidIndex leaves the new playlist's current index as
					// it was.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The player state is copied whenever the service already held a playlist,
				// including when that playlist was this activity's own.
				newPlaylist.setPlayerState(audioService.getState());
			}
			// Every non-null playlist that passed the match check is handed over and refreshed.
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * Adds an ad footer only when ads are on and AdLoader returns a view; setupList later removes
	 * it.
	 */
	void addFooterAd() {
		if (showHeader) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null) {
				getListView().addFooterView(footerView);
			}
		}
	}

	/**
	 * Stops the paused-state blink and forces the current-time view visible, whatever visibility
	 * the blink left it in.
	 */
	void stopBlinking() {
		if (blinkAction != null && currentTimeView != null) {
			blinkAction.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The seek bar is looked up again here because onStop clears the reference.
	 */
	void resetProgress() {
		if (seekBar == null) seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) seekBar.setProgress(0);
		setCurrentTime("0:00");
	}

	void startBlinking() {
		if (blinkAction != null) blinkAction.start();
	}

	/**
	 * Both indicators are taken from the stored preferences, not from the playlist.
	 */
	void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Writes the current playlist to the same JSON file the loader reads. The flag is cleared by
	 * Radio777SavedPlaylistReceiver or by onStop.
	 */
	void startPlaylistSaver() {
		Intent saveIntent = new Intent(this, PlaylistSaver.class);
		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio777_playlist.json");
		playlistSaverStarted = true;
		startService(saveIntent);
	}

    /**
     * Wires the controls, applies the theme and restores the job flags and track-info state. It
     * then either starts a playlist load or builds the playlist from resources at once, and skips
     * the load while a restored loader or expander is still marked as started.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		
		if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) playButton.setOnClickListener(this);
		
		if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) pauseButton.setOnClickListener(this);
		
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) prevButton.setOnClickListener(this);
		
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) nextButton.setOnClickListener(this);
		
		View shuffleButton = findViewById(R.id.indicator_shuffle_box);
		if (shuffleButton != null) shuffleButton.setOnClickListener(this);
		
		View repeatButton = findViewById(R.id.indicator_repeat_box);
		if (repeatButton != null) repeatButton.setOnClickListener(this);

		// An appId already set by an earlier lookup is kept.
		if (appId == -1) appId = AppInfo.getAppId(this);
		
		AppInfo.applyTheme(this, appId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, appId);

        ListView listView = getListView();
		// Registering the list routes long presses to onCreateContextMenu.
		registerForContextMenu(listView);

		View v = findViewById(R.id.background_frosting);
		if (v != null) v.setBackgroundColor(0x7f333333);

		boolean restoreTrackInfo = false;
		if (savedInstanceState != null) {
			// Either a visible info dialog or an unfinished info lookup counts as track info to
			// restore.
			restoreTrackInfo = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null) restoreTrackInfo = true;
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
			playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
			playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
			playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			// A saved job whose id names another class is cancelled. Cancelling also clears its
			// started flag, so the check below may start a fresh load.
			if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName())) cancelPlaylistLoader();
			if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName())) cancelPlaylistExpander();
		}
        
		if (!playlistLoaderStarted && !playlistExpanderStarted) {
	        // needsExpansion chooses between the loader and expander services and building the
	        // playlist directly from the resource arrays.
	        boolean needsLoad = Playlist.needsExpansion(this, R.array.Radio777_track_types, R.array.Radio777_track_files);
	        if (needsLoad) {
				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
				if (actionBar != null) {
					refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
					
					if (refreshAction != null) {
						refreshAction.a(new Radio777MenuItemListener(this));
						actionBar.a(refreshAction);
					}
				}
				
				Intent loadIntent = new Intent(this, PlaylistLoader.class);
				loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio777_playlist.json");
				// reload right away when track info is being restored, otherwise accept a playlist up to a day old
				loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
						!showingTrackInfo && !restoreTrackInfo ? 86400000L : 0L);
				// The flag stops onStart from starting a second loader; the loader's broadcast
				// reaches the receiver that onStart registers.
				playlistLoaderStarted = true;
				startService(loadIntent);
	        }
	        else {
		        // On the direct path, every track comes from the four resource arrays and the list
		        // is set up at once.
		        playlist = new PlaylistBuilder(this)
			        .setPath("Radio777/radio_playlist_120885_121673_777")
			        .addTracks(this,
			        	R.array.Radio777_track_files,
			        	R.array.Radio777_track_titles,
			        	R.array.Radio777_track_descriptions,
			        	R.array.Radio777_track_types)
			        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
			        .setPlaylistMode(getPlaylistMode())
			        .setRepeatMode(getRepeatMode())
			        .setOwner(this.getClass().getName())
			        .build();

			    setupList(listView);
	        }
		}
		
		// While this activity is in front, the volume keys change the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Rereads the playback mode, binds the audio and cache services, registers any missing
	 * receivers, restarts a load lost during onStop, and refreshes the playback controls.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) actionBar.b(appId);
		
        playbackMode = PodcastPreferences.getDefaultPlayMode(this);

        // `binding` blocks a second bindService while the first connection is still pending.
        // onStop unbinds a pending or an actual bind and resets both flags.
        if (!bound && !binding) {
		    binding = true;
			Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);                
        }

        // The cache service is bound beside the audio service; onStop unbinds it.
        if (!cacheBound) {
			cacheBinding = true;
			Intent cacheIntent = new Intent(this, AudioCacheService.class);
			cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
			bindService(cacheIntent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }
		
        // Each receiver is created and registered only while its field is null; onStop unregisters
        // it and nulls the field, so registrations stay paired with start and stop.
        if (audioServiceReceiver == null) {
	        // create a filter to listen for updates from the audio service
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio777AudioServiceReceiver(this);
			if (audioServiceReceiver != null) this.registerReceiver(audioServiceReceiver, filter);
        }
 
        if (ringtoneReceiver == null) {
	        // create a filter to listen for when a ringtone finishes being set
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio777SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) this.registerReceiver(ringtoneReceiver, filter);
        }
         
        if (loadedPlaylistReceiver == null) {
        	// create a filter to listen for when a playlist finishes loading
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylistReceiver = new Radio777LoadedPlaylistReceiver(this);
			if (loadedPlaylistReceiver != null) this.registerReceiver(loadedPlaylistReceiver, filter);
        }
        
        if (expandedPlaylistReceiver == null) {
        	// create a filter to listen for when a playlist finishes expanding
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			expandedPlaylistReceiver = new Radio777ExpandedPlaylistReceiver(this);
			if (expandedPlaylistReceiver != null) this.registerReceiver(expandedPlaylistReceiver, filter);
        }
        
        if (savedPlaylistReceiver == null) {
        	// create a filter to listen for when a playlist finishes saving
			IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			savedPlaylistReceiver = new Radio777SavedPlaylistReceiver(this);
			if (savedPlaylistReceiver != null) this.registerReceiver(savedPlaylistReceiver, filter);
        }
        
        // A load whose result was lost while stopped is started again now that it can be received.
        if (playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
        		&& Playlist.needsExpansion(this, R.array.Radio777_track_types, R.array.Radio777_track_files)) {
			Intent loadIntent = new Intent(this, PlaylistLoader.class);
			loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio777_playlist.json");
			loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
					!showingTrackInfo && trackInfoItem == null ? 86400000L : 0L);
			playlistLoaderStarted = true;
			startService(loadIntent);
        }
        
        // Nothing changes here until audioService is set, because updatePlaybackUi requires it.
        updatePlaybackUi();
	}

	/**
	 * Applies the list scroll state once and then drops it, so a later resume does not jump back
	 * to it.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
	}
	
	/**
	 * Each time the activity leaves the foreground, the list scroll and player state are stored in
	 * its preferences; setupList reads the scroll values back.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		savePlaylistState();
		retainingInstance = false;
	}

	/**
	 * Cancels the cache sync, unbinds both services, unregisters every receiver and clears the
	 * cached views. The started flags of the playlist jobs are cleared along with their receivers,
	 * because their results can no longer be received.
	 */
	@Override
	protected void onStop() {
		super.onStop();

        Radio777CacheSyncTask syncTask = this.syncTask;
        if (syncTask != null) {
            syncTask.cancel(true);
            this.syncTask = null;
        }
        
		// Unbinding is needed even while only binding is pending, because bindService was already
		// called with this connection.
		if (bound || binding) {
			unbindService(audioServiceConnection);
			bound = false;
			binding = false;
		}

		if (cacheBound || cacheBinding) {
			unbindService(cacheServiceConnection);
			cacheBound = false;
			cacheBinding = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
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
		
        // Clearing these makes updatePlaybackUi and resetProgress look the views up again after a
        // restart.
        trackTitleView = null;
        seekBar = null;

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) actionBar.c(View.GONE);
	}

	/**
	 * Cancels a running info lookup and drops the references to the service and to the artwork
	 * drawables.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AudioService service = audioService;
		
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		
		trackInfoItem = null;
		
		audioService = null;
		
		if (artworkView != null) {
			// Both the image and the background are cleared, so the view holds neither drawable
			// after destruction.
			artworkView.setImageDrawable(null);
			artworkView.setBackgroundDrawable(null);
			artworkView = null;
		}
	}
	
	/**
	 * Resets the flag and id, sends a CANCEL action to the running loader, then stops the service,
	 * so a new load can be started afterwards.
	 */
	final void cancelPlaylistLoader() {
		Intent loadIntent = new Intent(this, PlaylistLoader.class);
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class)); 
		stopService(loadIntent);
	}
	
	/**
	 * The same sequence as cancelPlaylistLoader, applied to the expander.
	 */
	final void cancelPlaylistExpander() {
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class)); 
		stopService(expanderIntent);		
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list scroll, the info dialog state, the info field values, and the job flags and
	 * ids. onCreate reads the flags and ids; onRestoreInstanceState reads the rest.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Also kept in the field, so onResume reapplies it even when the activity is not
		// recreated.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		// The key is present only while a lookup is pending, and onCreate treats its presence as
		// track info to restore.
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		// The offset is saved only while the info dialog is shown; otherwise the key is absent and
		// restores as 0.
		if (showingTrackInfo) {
			View trackInfoView = this.trackInfoView;
			if (trackInfoView != null) {
				View v = trackInfoView.findViewById(R.id.scrollview);
				if (v != null) {
					trackInfoScrollY = v.getScrollY();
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
		outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
		outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
		outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
		outState.putString("PlaylistLoaderId", playlistLoaderId);
		outState.putString("PlaylistExpanderId", playlistExpanderId);
		outState.putString("PlaylistSaverId", playlistSaverId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);

		// The job flags and ids are not reread: onCreate already took them from the same bundle
		// and may have changed them.
		listState = state.getParcelable("listState");
		trackInfoItem = (AudioItem) state.getParcelable("GettingTrackInfo");
		showingTrackInfo = state.getBoolean("ShowingTrackInfo");
		trackTitle = state.getString("TrackInfoTitle");
		trackAlbum = state.getString("TrackInfoAlbum");
		trackArtist = state.getString("TrackInfoArtist");
		trackYear = state.getString("TrackInfoYear");
		trackShoutcast = state.getString("TrackInfoShoutcast");
		trackDescription = state.getString("TrackInfoDescription");
		trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);
	}

	/**
	 * Prepares the list for the current playlist. It adds an ad header once before the first
	 * adapter and removes any footer ad. While ads are on it adds a layout listener, then sets a
	 * new adapter or swaps the playlist into the existing one. Last, it restores the saved scroll.
	 * It runs after every load, every expansion and the direct build.
	 */
	void setupList(ListView listView) {
		if (listView != null) {
			// The header goes in only before an adapter is attached, since ListView on older
			// platforms accepts headers only before setAdapter; each added header lowers
			// positionOffset by one.
			if (listView.getAdapter() == null) {
				if (showHeader) {
			        View adView = AdLoader.inflateAdView(getLayoutInflater());
					if (adView != null) {
						ListView list = getListView();
						list.addHeaderView(adView);
						positionOffset--;
					}
				}
			}
			
			// A footer ad added while the list was still empty is dropped once the list is filled.
			if (footerView != null) {
				listView.removeFooterView(footerView);
				footerView = null;
			}
	
			if (showHeader) {
				ViewTreeObserver vto = listView.getViewTreeObserver(); 
				// A dead observer throws when a listener is added, so only a live one gets the
				// listener.
				if (vto.isAlive()) {
					vto.addOnGlobalLayoutListener(new Radio777LayoutListener(this));
				}
			}

			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio777));
			}
			else {
				// On a later call, only the playlist is swapped into the existing PlaylistAdapter.
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) adapter.setPlaylist(playlist);
			}

			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null) {
				// Restores the scroll written by savePlaylistState; with nothing saved, the list
				// starts at row 0 with offset 0.
				int position = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(position, top);
			}
		}
	}

	/**
	 * Makes position current in the activity's playlist and hands the whole playlist to the
	 * service with autoplay off. It then sends the play action with TRACK_INDEX. position is a
	 * playlist index, not a list row.
	 */
	private void playTrack(int position) {
		if (playlist != null) playlist.setCurrentIndex(position);
		// getListAdapter returns the PlaylistAdapter itself, not the header-wrapped adapter, so
		// the playlist index addresses the right item.
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		
		if (item != null && audioService != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}
			
			Intent intent = new Intent(audioService.getPlayAction());
			intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
			startService(intent);

			// Nulling the title view makes updatePlaybackUi fetch it again and write the new
			// now-playing text.
			trackTitleView = null;
				   
			// When the service is not marked bound, the same play intent is used to bind again;
			// otherwise the controls are refreshed at once.
			if (!bound) {
			    binding = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);                
			}
			else {
				updatePlaybackUi();
			}
		}
	}
	
	/**
	 * Turns the row position into a playlist index, and a header row that gives -1 is ignored.
	 * Example: with offset -1, row 3 plays track 2.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index = positionOffset + position;
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Applies a repeat mode to the service and to the activity's playlist, then updates the
	 * indicator. The mode's name is stored under REPEAT_MODE, the key that getRepeatMode reads.
	 */
	private void applyRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) audioService.setRepeatMode(repeatMode);
		if (playlist != null) playlist.setRepeatMode(repeatMode);
		updateRepeatIndicator(repeatMode);
		SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				// commit writes synchronously, so the next getRepeatMode already sees the new
				// value.
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) showToast(message);
	}

	/**
	 * Sets the mode on both playlists, shuffling them when it is SHUFFLE. The mode is stored under
	 * PLAYLIST_MODE, the indicator is updated and the message is toasted.
	 */
	private void applyPlaylistMode(PlaylistMode playlistMode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) playlist.shuffle();
		}

        Playlist loaded = (audioService != null) ? audioService.getPlaylist() : null;
        if (loaded != null) {
			loaded.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				if (playlist != null) {
					// The service's playlist is reshuffled only if hasSameOrder says its order
					// differs from the activity playlist just shuffled, so a service holding that
					// same playlist is not shuffled twice.
					boolean sameTracks = loaded.hasSameOrder(playlist);
					if (!sameTracks) loaded.shuffle();
				}
				else {
					loaded.shuffle();
				}
			}
        }
		updateShuffleIndicator(playlistMode);
		SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) showToast(message);
	}
	
	/**
	 * Reads the stored mode name, and a missing key gives OFF. The playlist and service fallbacks
	 * below apply only when the preferences object is null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		if (repeatMode == null) {
			if (playlist != null) repeatMode = playlist.getRepeatMode();
			else if (audioService != null) repeatMode = audioService.getRepeatMode();
			else repeatMode = RepeatMode.OFF;
		}
		return repeatMode;
	}
	
	/**
	 * The same lookup for the playlist mode under PLAYLIST_MODE, defaulting to SEQUENTIAL.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) playlistMode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		if (playlistMode == null) {
			if (playlist != null) playlistMode = playlist.getPlaylistMode();
			else if (audioService != null) playlistMode = audioService.getPlaylistMode();
			else playlistMode = PlaylistMode.SEQUENTIAL;
		}
		return playlistMode;
	}
	
	/**
	 * Records the first visible row and its pixel offset, so setupList can restore the exact
	 * scroll. Player state and current track are stored only when a playlist exists.
	 */
	final void savePlaylistState() {
		int index = getListView().getFirstVisiblePosition();
		
		// Child 0 is the first visible row; its top is negative when it is partly scrolled off,
		// and the offset is 0 when there is no child.
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);

				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}
	
	/**
	 * The shuffle item names the action a tap would take: in SEQUENTIAL mode it offers to turn
	 * shuffle on, otherwise off. The repeat submenu checks the item for the stored mode, and any
	 * other mode falls back to the off item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				item.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				item.setIcon(R.drawable.ic_menu_shuffle);
			}
			else {
				item.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu repeatMenu = item.getSubMenu();
			if (repeatMenu != null) {
				RepeatMode repeatMode = getRepeatMode();

				int id;
				switch (repeatMode) {
				case OFF: id = R.id.repeat_mode_off; break;
				case ONE_TRACK: id = R.id.repeat_mode_single; break;
				case ALL_TRACKS: id = R.id.repeat_mode_all; break;
				default: id = R.id.repeat_mode_off; break;
				}
				
				MenuItem repeatItem = repeatMenu.findItem(id);
				if (repeatItem != null) repeatItem.setChecked(true);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * With shareEnabled false the share item is removed, so the share case below is reached only
	 * when sharing is enabled.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
       	getMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
		
		if (!shareEnabled) menu.removeItem(R.id.share);

		return true;
	}
	
    /**
     * Handles the shuffle toggle, the three repeat choices, share, about and settings. Unhandled
     * items go to the superclass, including repeat choices made while there is no playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean handled = false;

		switch (itemId) {
		case R.id.shuffle_mode:
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else {
				applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
			handled = true;
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				handled = true;
			}
			break;
		case R.id.share:
			// With a service track, the text is the listening-to prefix plus the now-playing text,
			// unless that text is empty or the no-track string, followed by the URI when it is
			// shareable. Without a track, the activity's current item is described instead, and an
			// empty result falls back to the app name.
			String contentDescription = "";
			if (audioService != null && audioService.hasTrack()) {
				String nowPlaying = audioService.getNowPlayingText();
	        	if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
	        		contentDescription = getString(R.string.listening_to) + " " + nowPlaying;
	        	}
				AudioItem audioItem = audioService.getCurrentItem();
	        	if (audioItem != null && audioItem.hasShareableUri()) {
	        		if (contentDescription.length() > 0) contentDescription += " ";
	        		contentDescription += audioItem.getUri();
	        	}
			}
			else {
		        if (playlist != null && playlist.getCurrentIndex() != -1) {
		        	contentDescription = buildNowPlayingText(playlist.getCurrentItem());
		        }
			}
			
			if (contentDescription.length() == 0) {
				String appName = AppInfo.getAppName(this, appId);
				contentDescription = getString(R.string.listening_to) + " " + appName;
			}

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, contentDescription);

			// createChooser always shows the app picker, even when a default handler exists.
			startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
			
			handled = true;
			break;
		case R.id.about:
			// Dialog 0 is the about dialog built in onCreateDialog.
			showDialog(0);
			handled = true;
			break;
		case R.id.settings:
			startActivity(new Intent(this, PodcastPreferences.class));
			handled = true;
			break;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
    }
   
    /**
     * Builds the menu for a long-pressed row, using the raw row position as the item id;
     * onContextItemSelected converts it back with positionOffset. Rows outside the playlist, such
     * as the header, get no items. A null item still gets the ringtone, share and stop options,
     * under a generic title.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	int index = info.position + positionOffset; 
    	
    	if (playlist != null) {
    		if (playlist.isValidIndex(index)) {
		    	AudioItem item = playlist.getItem(index);
		    	if (item != null) {
			       	menu.setHeaderTitle(item.getTitle());
		    		menu.add(GROUP_INFO, info.position, 0, R.string.audio_context_menu_track_info);
		    	}
		    	else {
		       		menu.setHeaderTitle(R.string.audio_context_menu_title);
		    	}

		    	if (canSetRingtone) menu.add(GROUP_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
		    	if (canSetNotification) menu.add(GROUP_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
		    	if (canSetAlarm) menu.add(GROUP_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
		    	if (canShare) menu.add(GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
		    	menu.add(GROUP_STOP_TRACK, info.position, 0, R.string.audio_context_menu_stop);
    		}
    	}
    }

    /**
     * Adds positionOffset to the item id to get a playlist index, then dispatches on the group.
     * Any known group counts as handled, and unknown groups go to the superclass. Example: row 2
     * with a header gives index 1.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
		boolean handled;
		
		int id = item.getItemId();
		if (id != -1) {
			id += positionOffset;

			AudioItem audioItem;
			switch (item.getGroupId()) {
			case GROUP_RINGTONE:
				if (canSetRingtone) {
					setRingtone(id, RingtoneManager.TYPE_RINGTONE);
				}
	            break;
			case GROUP_NOTIFICATION_SOUND:
				if (canSetNotification) {
					setRingtone(id, RingtoneManager.TYPE_NOTIFICATION);
				}
	            break;
			case GROUP_ALARM_SOUND:
				if (canSetAlarm) {
					setRingtone(id, RingtoneManager.TYPE_ALARM);
				}
	            break;
			// Shares one playlist item. buildNowPlayingText returns an empty string for an item
			// with neither title nor URI, and the app name is used then.
			case GROUP_SHARE:
				if (canShare) {
					Intent sendIntent = null;
					String contentDescription = "";
					if (playlist != null) {
						AudioItem playlistItem = playlist.getItem(id);
						if (playlistItem != null) {
							contentDescription = buildNowPlayingText(playlistItem);
							if (contentDescription.length() == 0) {
								String appName = AppInfo.getAppName(this, appId);
								contentDescription = getString(R.string.listening_to) + " " + appName;
							}
							sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, contentDescription);
							sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
						else {
				            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
					}
					if (sendIntent != null) startActivity(sendIntent);
				}
				break;
			// Stops whatever the service is playing, regardless of the chosen row.
			case GROUP_STOP_TRACK:
				if (audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction());
					startService(stopIntent);
				}
        		break;
			// trackInfoItem must be set before showDialog(3), because onPrepareDialog for id 3
			// reads it to start the lookup.
			case GROUP_INFO:
				if (playlist != null) {
					audioItem = playlist.getItem(id);
			    	if (audioItem != null) {
			    		audioItem.getTrackType().isStream();
			    		trackInfoItem = audioItem;
			    		showDialog(3);
			    	}
				}
				break;
			// Only downloadable, non-stream items are fetched. With the cache service bound it is
			// called directly; otherwise a DOWNLOAD intent carries the URI, and here it asks for
			// autoplay, unlike GROUP_CACHE_DOWNLOAD.
			case GROUP_CACHE_AUTO_PLAY:
				if (playlist != null) {
					audioItem = playlist.getItem(id);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, true);
						}
						else {
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
		        			startService(intent);
						}
					}
				}
				break;
			case GROUP_CACHE_DOWNLOAD:
				if (playlist != null) {
					audioItem = playlist.getItem(id);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, false);
						}
						else {
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
		        			startService(intent);
						}
					}
				}
				break;
			// Cancelling needs the bound cache service; there is no intent fallback.
			case GROUP_CACHE_CANCEL:
				if (playlist != null && audioCacheService != null) {
					audioItem = playlist.getItem(id);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			// Play and resume both go through playTrack with the index.
			case GROUP_PLAY_TRACK:
				playTrack(id);
	            break;
			case GROUP_RESUME_TRACK:
				playTrack(id);
	            break;
			// Pause and stop act only when the service holds a matching playlist and the chosen
			// row is its current track.
			case GROUP_PAUSE_MEDIA:
				if (audioService != null && playlist != null) {
		    		if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent pauseIntent = new Intent(audioService.getPauseAction());
						startService(pauseIntent);
		    		}
				}
				break;
			case GROUP_STOP_MEDIA:
				if (audioService != null && playlist != null) {
		    		if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						Intent stopMediaIntent = new Intent(audioService.getStopAction());
						startService(stopMediaIntent);
		    		}
				}
				break;
			// Resets progress to 0. For the current track of a matching playlist it also seeks the
			// player to 0; for any other track only the cached progress is reset, which needs the
			// cache service. The adapter is refreshed only if something changed.
			case GROUP_RESET_ELAPSED:
				if (audioService != null && playlist != null) {
		    		boolean refresh = false;
		       		if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(id)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
		    			if (audioCacheService != null) {
		    				audioCacheService.setProgress(playlist.getItemKey(id), 0);
		    			}
		       			refresh = true;
		       		}
		    		else if (audioCacheService != null) {
		    			audioCacheService.setProgress(playlist.getItemKey(id), 0);
		    			refresh = true;
		    		}
		    		if (refresh) {
		    			BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
		    			if (baseAdapter != null) {
		    				baseAdapter.notifyDataSetChanged();
		    			}
		    		}
		       	}
				break;
			// Deletes the cached copy, either through the bound service or with a DELETE intent.
			case GROUP_CACHE:
				if (playlist != null) {
					audioItem = playlist.getItem(id);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(audioItem.getUri());
						}
						else {
							Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
		        			startService(intent);
						}
					}
				}
				break;
			default:
	            return super.onContextItemSelected(item);
			}
			handled = true;
		}
		else {
			handled = super.onContextItemSelected(item);
		}
		
		return handled;
    }

    /**
     * Dialog ids are 0 for about, 1 for the expander's loading progress, 2 for track info and 3
     * for progress while fetching info. For id 0, a missing package entry yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	ProgressDialog progress;
    	
        switch (id) {
        case 0:
        	try {
        		dialog = AboutDialogFactory.create(this);
        	}
        	catch (PackageManager.NameNotFoundException e) {
        		// no about dialog without package info
        	}
        	break;
        case 1:
        	progress = new ProgressDialog(this);
        	dialog = progress;
        	String message = getString(R.string.loading);
            progress.setMessage(message);
        	progress.setIndeterminate(true);
        	progress.setOnCancelListener(new Radio777StopOnCancelListener(this));
        	break;
        case 2: 
    		LayoutInflater inflater = LayoutInflater.from(this);
    		// The inflated view is kept in trackInfoView, so onPrepareDialog and
    		// refreshTrackInfoView can fill it and onSaveInstanceState can read its scroll.
    		trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
    		dialog = new AlertDialog.Builder(this)
    			.setTitle(R.string.track_info_dialog_title)
    			.setView(trackInfoView)
    			.setPositiveButton(R.string.ok, new Radio777ClearBusyOnClickListener(this))
    			.setOnCancelListener(new Radio777ClearBusyOnCancelListener(this))
    			.create();
        	break;
        case 3:
        	progress = new ProgressDialog(this);
        	dialog = progress;
        	String title = getString(R.string.getting_track_info);
            progress.setMessage(title);
        	progress.setIndeterminate(true);
        	progress.setOnCancelListener(new Radio777SearchCancelListener(this));
        	break;
        default:
        	dialog = super.onCreateDialog(id);
        	break;
        }
        
        return dialog;
    }

    /**
     * For id 2, copies the track fields into the info view and hides each section whose value is
     * null or empty. For id 3, starts the lookup task chosen by track type.
     */
    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					// An empty title shows the no-title string rather than hiding; the title is
					// the only section that always stays visible.
					if (trackTitle == null || trackTitle.length() == 0) titleText.setText(getString(R.string.no_title));
					else titleText.setText(trackTitle);
				}
				
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackArtist == null || trackArtist.length() == 0) {
					if (artistHeading != null) artistHeading.setVisibility(View.GONE);
					if (artistLine != null) artistLine.setVisibility(View.GONE);
					if (artistText != null) artistText.setVisibility(View.GONE);
				}
				else {
					if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
					if (artistText != null) {
						artistText.setText(trackArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackAlbum == null || trackAlbum.length() == 0) {
					if (albumHeading != null) albumHeading.setVisibility(View.GONE);
					if (albumLine != null) albumLine.setVisibility(View.GONE);
					if (albumText != null) albumText.setVisibility(View.GONE);
				}
				else {
					if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
					if (albumText != null) {
						albumText.setText(trackAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackYear == null || trackYear.length() == 0) {
					if (yearHeading != null) yearHeading.setVisibility(View.GONE);
					if (yearLine != null) yearLine.setVisibility(View.GONE);
					if (yearText != null) yearText.setVisibility(View.GONE);
				}
				else {
					if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
					if (yearText != null) {
						yearText.setText(trackYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackShoutcast == null || trackShoutcast.length() == 0) {
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
					if (shoutcastText != null) shoutcastText.setVisibility(View.GONE);
				}
				else {
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcastText != null) {
						shoutcastText.setText(trackShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}

				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackDescription == null || trackDescription.length() == 0) {
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
					if (descriptionText != null) descriptionText.setVisibility(View.GONE);
				}
				else {
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
					if (descriptionText != null) {
						descriptionText.setText(trackDescription);
						descriptionText.setVisibility(View.VISIBLE);
					
						// Posted so that the scroll runs after the new description has been laid
						// out.
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new Radio777ScrollToPositionRunnable(this, scrollView));
						}
					}
				}
			}
		}
		else if (id == 3) {
			// Streams use StreamInfoTask on the URI, assets use MetadataExtractTask on an asset
			// file descriptor, and other items use TrackInfoLoader on the URI. Each task reports
			// to a callback that holds the item.
			AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getTrackType().isStream()) {
					trackInfoItem = item;
					Radio777StreamInfoCallback streamCallback = new Radio777StreamInfoCallback(this, item);
					StreamInfoTask streamInfoTask = new StreamInfoTask(streamCallback);
					trackInfoTask = streamInfoTask;
					streamInfoTask.execute(item.getUri());
				}
				else {
					trackInfoItem = item;
					Radio777TrackInfoCallback callback = new Radio777TrackInfoCallback(this, item);
					if (item.isAsset()) {
						MetadataExtractTask extractTask = new MetadataExtractTask(callback);
						trackInfoTask = extractTask;
						try {
							String path = item.getUri();
							String source = playlist != null ? playlist.getFolder() : null;
							// Asset paths are relative to the playlist folder: folder radio with
							// URI a.mp3 opens radio/a.mp3, and a null or empty folder opens the
							// URI as it is.
							if (source != null && !"".equals(source)) path = source + "/" + path;
							extractTask.execute(getAssets().openFd(path));
						}
						catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null) handler.post(new Radio777ShowInfoRunnable(this, item));
						}
					}
					else {
						TrackInfoLoader loaderTask = new TrackInfoLoader(callback);
						trackInfoTask = loaderTask;
						loaderTask.execute(item.getUri());
					}
				}
			}
			else {
				// With no item to look up, the error runnable is posted rather than run, so it
				// executes after onPrepareDialog returns.
				if (handler != null) handler.post(new Radio777InfoErrorRunnable(this));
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
     * Hands a non-stream item to SetRingtoneService together with the playlist folder and ringtone
     * type, and needs mounted external storage. Each failure shows a toast naming the ringtone
     * type, and the outcome arrives at Radio777SetRingtoneReceiver.
     */
    private void setRingtone(int position, int ringtoneType) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem playlistItem = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
	
				if (playlistItem != null) {
					if (playlistItem.getTrackType().isStream()) {
			            Toast.makeText(
			            	this,
			            	getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)),
			            	Toast.LENGTH_LONG).show();
					}
					else {
						Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
						ringtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", playlistItem);
						ringtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						ringtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
			            startService(ringtoneIntent);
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
            Toast.makeText(
            	this,
            	getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)),
            	Toast.LENGTH_LONG).show();
		}
    }

    /**
     * Only the three RingtoneManager types are accepted, and onContextItemSelected passes only
     * these, so any other value throws.
     */
    private String getRingtoneTypeName(int ringtoneType) {
		String name;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return name;
	}

	/**
	 * Joins the listening-to prefix and the title, then any available artist, album and year in
	 * parentheses separated by commas, then the URI when it is shareable. Example: title T, artist
	 * A, album B and no year give the prefix plus "T (A, B)". With no title the URI alone follows
	 * the prefix; with neither, the result is empty.
	 */
	private String buildNowPlayingText(AudioItem entry) {
		String nowPlayingText = "";
		if (entry != null) {
			String listeningTo = getString(R.string.listening_to);
			String title = entry.getTitle();
			if (title != null && title.length() > 0) {
				nowPlayingText = listeningTo + " " + title;
				String subTitle1 = entry.getArtist();
				String subTitle2 = entry.getAlbum();
				String subTitle3 = entry.getYear();
				boolean hasSubTitle1 = (subTitle1 != null) && (subTitle1.length() > 0);
				boolean hasSubTitle2 = (subTitle2 != null) && (subTitle2.length() > 0);
				boolean hasSubTitle3 = (subTitle3 != null) && (subTitle3.length() > 0);
				
				if (hasSubTitle1 || hasSubTitle2 || hasSubTitle3) {
					nowPlayingText += " (";
					if (hasSubTitle1) {
						nowPlayingText += subTitle1;
						if (hasSubTitle2) nowPlayingText += ", " + subTitle2;
						if (hasSubTitle3) nowPlayingText += ", " + subTitle3;
					}
					else if (hasSubTitle2) {
						nowPlayingText += subTitle2;
						if (hasSubTitle3) nowPlayingText += ", " + subTitle3;
					}
					else {
						if (hasSubTitle3) nowPlayingText += subTitle3;
					}
					nowPlayingText += ")";
				}
				
				if (entry.hasShareableUri()) {
					if (nowPlayingText.length() > 0) nowPlayingText += " ";
					nowPlayingText += entry.getUri();
				}
			}
			else {
				String fileName = entry.getUri();
				if (fileName != null && fileName.length() > 0) {
					nowPlayingText = listeningTo + " " + entry.getUri();
				}
			}
		}
		return nowPlayingText;
	}

    @Override
	public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.play) {
        	AudioService service = audioService;
        	// The service gets this playlist only if it has none, so play resumes whatever the
        	// service already holds.
        	if (service != null && service.getPlaylist() == null) {
				service.setPlaylist(playlist);
				service.refreshPlaylist();
        	}
		   	
			if (service != null) startService(new Intent(service.getPlayAction()));
        }
        else if (viewID == R.id.pause) {
        	if (audioService != null) startService(new Intent(audioService.getPauseAction()));
        }
        else if (viewID == R.id.prev) {
        	if (audioService != null) startService(new Intent(audioService.getRewindAction()));
        }
        else if (viewID == R.id.next) {
        	if (audioService != null) startService(new Intent(audioService.getSkipAction()));
        }
        else if (viewID == R.id.indicator_shuffle_box) {
        	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
        		applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
        	}
        	else {
    			applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
        	}
        }
        else if (viewID == R.id.indicator_repeat_box) {
        	// The repeat box cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
        	RepeatMode repeatMode = getRepeatMode();
        	switch (repeatMode) {
        	case OFF: applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song."); break;
        	case ONE_TRACK: applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs."); break;
        	case ALL_TRACKS: applyRepeatMode(RepeatMode.OFF, "Repeat is off."); break;
        	default: break;
        	}
        }
	}

	/**
	 * Syncs the seek bar, the times, the title and the play/pause buttons with the service, and a
	 * position or duration of -1 shows 0:00. While playing, it posts progressRunnable to run one
	 * second later. Nothing changes until both the seek bar and the service exist.
	 */
	final void updatePlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null && audioService != null) {
            if (audioService.hasTrack()) {
                seekBar.setMax(audioService.getDuration());
                // The title is set only when the cached reference is null; playTrack and onStop
                // clear the reference to force a refresh.
                if (trackTitleView == null) {
                	trackTitleView = (TextView) findViewById(R.id.track_title);
                    trackTitleView.setText(audioService.getNowPlayingText());
                }
                
                int elapsedTime = audioService.getPosition();
                if (elapsedTime != -1) {
                	seekBar.setProgress(elapsedTime);
                	setCurrentTime(TimeFormatter.format(elapsedTime));
                }
                else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }

                int totalTime = audioService.getDuration();
                if (totalTime != -1) {
                    setTotalTime(TimeFormatter.format(totalTime));
                }
                else {
                    setTotalTime("0:00");
                }

            	if (audioService.isPlaying()) {
                   	seekBar.postDelayed(progressRunnable, 1000L);
            	}
            }
            else {
            	seekBar.setProgress(0);
            }
            
            // A new listener is set on each call and replaces the previous one.
            seekBar.setOnSeekBarChangeListener(new Radio777SeekBarListener(this));
            updatePlayButtons(audioService.isPlaying());
        }
	}

	/**
	 * While playing, play is hidden and pause is shown; otherwise the reverse.
	 */
	void updatePlayButtons(boolean isPlaying) {
        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
	        if (isPlaying) {
	        	playButton.setVisibility(View.GONE);
	        }
	        else {
	        	playButton.setVisibility(View.VISIBLE);
	        }
        }

        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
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
	 * Any mode other than SHUFFLE shows the off icon.
	 */
	void updateShuffleIndicator(PlaylistMode playlistMode) {
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (playlistMode) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	/**
	 * Modes outside the three listed show the off icon.
	 */
	void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (repeatMode) {
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Reuses the one toast, so a new message replaces one still showing instead of queuing behind
	 * it.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}
	
    /**
     * The view is looked up on first use and then cached, like the current-time view below.
     */
    private void setTotalTime(String time) {
        if (totalTimeView == null) totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null) totalTimeView.setText(time);
    }

    void setCurrentTime(String time) {
        if (currentTimeView == null) currentTimeView = (TextView) findViewById(R.id.time_current);
        if (currentTimeView != null) currentTimeView.setText(time);
    }

    /**
     * The playback mode handed to the service when it connects; onStart rereads it from the
     * preferences before binding.
     */
    static PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    /**
     * Runs on every connect of the audio service: the cache sync starts.
     */
    static void updatePlaybackControls(Radio777 activity) {
        activity.syncTask = new Radio777CacheSyncTask();
        activity.syncTask.activity = activity;
        activity.syncTask.execute();
    }

    /**
     * The cache service is gone: the sync task that reads it is stopped.
     */
    static void clearCacheState(Radio777 activity) {
        if (activity.syncTask != null) {
            activity.syncTask.cancel(true);
            activity.syncTask = null;
        }
    }

    /**
     * Resets the lookup state: no item is waiting for track info.
     */
    static void clearTrackInfoTask(Radio777 activity) {
        activity.trackInfoItem = null;
    }

    /**
     * Drops the finished or cancelled lookup task; the track fields stay as set.
     */
    static void dismissTrackInfoState(Radio777 activity) {
        activity.trackInfoTask = null;
    }

    /**
     * Pushes the track-info fields into the info dialog's views once it exists. All fields must
     * be set before this refresh.
     */
    static void refreshTrackInfoView(Radio777 activity) {
        if (activity.trackInfoView != null) {
            // Passing null as the dialog works because the id 2 branch of onPrepareDialog reads
            // only trackInfoView and the track fields, never its dialog argument.
            activity.onPrepareDialog(2, null);
        }
    }
}

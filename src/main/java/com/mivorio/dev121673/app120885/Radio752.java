/*
 * Shows a radio playlist as a list screen with transport controls and keeps it in step with a
 * bound audio playback service and a bound audio cache service. onCreate either builds the
 * playlist at once from resource arrays or starts a background loader. The loader's result, or a
 * fallback expansion, comes back through broadcast receivers registered in onStart, which adopt
 * the playlist, merge it into the service, fill the list and save it. Service broadcasts about
 * state, position and now-playing text drive the seek bar, time labels and play/pause buttons.
 * Shuffle and repeat choices live in shared preferences and are pushed to both the local and the
 * service playlists, while job flags, track-info fields and list scroll survive recreation through
 * the instance bundle.
 */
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
 * List activity that also receives clicks from the transport buttons and the shuffle and repeat
 * indicator boxes, which onClick tells apart by view id.
 */
public class Radio752 extends ListActivity implements View.OnClickListener {
	/**
	 * -1 means not yet resolved; onCreate asks AppInfo for the id only while the field still holds
	 * -1, and the share paths reuse the resolved value to look up the app name.
	 */
	int appId = -1;
	
	/**
	 * When true, populateList inflates an ad view as a list header on the first fill and registers
	 * a GlobalLayoutListener2, and addAdFooter adds an ad footer.
	 */
	boolean showHeader = true;
	/**
	 * True while the track-info dialog is up; it is saved in the bundle and, like a pending
	 * trackInfoItem, makes playlist loads ask for a maximum age of 0 instead of one day.
	 */
	boolean showingTrackInfo;
	/**
	 * Values shown by the track-info dialog (id 2); a null or empty value hides that field's
	 * heading, divider line and text, except the title, which falls back to the no_title string.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
	Playlist playlist;
	/**
	 * Static, so one value is shared by every instance of the class; onStart overwrites it from
	 * PodcastPreferences and getPlaybackMode hands it out.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	
	CacheStore pendingUpdate;
	
	private Toast toast = null;
	
	/**
	 * The connecting flags mark a bind that has been requested; onStop unbinds when either the
	 * bound or the connecting flag is set and then clears both.
	 */
	boolean cacheServiceBound;
	boolean serviceBound = false;
	private boolean serviceConnecting = false;
	private boolean cacheConnecting = false;
	private ServiceConnection audioConnection = new AudioServiceConnection13(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection19(this);
	
	/**
	 * Zero or negative: populateList subtracts one for each ad header it adds, so adding this to a
	 * raw list position yields the playlist index. With one header, row position 3 maps to index 2
	 * and the header row itself to -1.
	 */
	private int headerCount;
	
	/**
	 * These flags decide whether onCreateContextMenu adds the ringtone, notification, alarm and
	 * share entries, and onContextItemSelected checks them again before acting on a choice.
	 */
	private boolean showRingtoneOption = false;
	private boolean showNotificationOption = false;
	private boolean showAlarmOption = false;
	private boolean showShareOption = true;
	/**
	 * While false, onCreateOptionsMenu removes the share item from the inflated options menu.
	 */
	private boolean shareMenuEnabled = false;
	
	/**
	 * Job flags: each is set just before its loader, expander or saver service is started and
	 * cleared by the matching receiver or in onStop; all three go into the bundle and onCreate
	 * reads them back.
	 */
	boolean playlistLoading;
	boolean playlistExpanding;
	boolean playlistSaving;
	/**
	 * onCreate compares a restored id with this class's name and stops the job when a non-null id
	 * differs; stopPlaylistLoader and stopPlaylistExpander blank their id.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	/**
	 * Set in onRetainNonConfigurationInstance and reset to false in onPause.
	 */
	private boolean retainingConfig;
	
	boolean playbackEnabled = false;
	
	SeekBar seekBar;
	private ImageButton pauseButton;
	private ImageButton playButton;
	TextView currentTimeView;
	private TextView totalTimeView;
	private ImageView albumArtView;
	TextView trackTitleView;
	private View trackInfoView;
	/**
	 * Vertical scroll of the track-info scroll view; onSaveInstanceState captures it while the
	 * dialog shows and onRestoreInstanceState reads it back with a default of 0.
	 */
	int trackInfoScrollY;
	/**
	 * The running refresh of track cache states; startCacheRefresh cancels and replaces it, while
	 * onCacheServiceLost and onStop cancel it and drop the reference.
	 */
	private RefreshTrackStatesTask pendingTask;
	View footerView;
	/**
	 * Built with no looper argument while the activity is constructed, so runnables posted from
	 * onPrepareDialog run later on that same thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * List scroll state carried from onSaveInstanceState or onRestoreInstanceState to the next
	 * onResume, which applies it once and then clears it.
	 */
	private Parcelable listState;
	private com.markupartist.android.widget.e refreshItem;
	private boolean finishing = false;
	
	AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask;
	AudioService audioService;
	AudioCacheService audioCacheService;
	/**
	 * AudioServiceReceiver starts this when the player pauses and stops it on the other states,
	 * each stop paired with forcing currentTimeView visible again.
	 */
	DelayedAction progressTimer = new DelayedAction(new ToggleVisibilityRunnable2(this));
	/**
	 * refreshPlayerState posts this on the seek bar one second out, and only while the service
	 * reports that it is playing.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable13(this);
	
	/**
	 * A receiver field is non-null only between its registration in onStart and its removal in
	 * onStop, so a null field is what lets the next onStart register again.
	 */
	private LoadedPlaylistReceiver loadedPlaylistReceiver;
	private ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private SavedPlaylistReceiver savedPlaylistReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;
	private AudioServiceReceiver audioServiceReceiver;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        
        // Play and pause are cached in fields because updatePlayPauseButtons toggles their
        // visibility later; prev, next and both indicator boxes are only wired for clicks, and any
        // missing view is skipped.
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
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
        	prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
        	nextButton.setOnClickListener(this);
        }
        View indicatorShuffle = findViewById(R.id.indicator_shuffle_box);
        if (indicatorShuffle != null) {
        	indicatorShuffle.setOnClickListener(this);
        }
        View indicatorRepeat = findViewById(R.id.indicator_repeat_box);
        if (indicatorRepeat != null) {
        	indicatorRepeat.setOnClickListener(this);
        }
        
        if (appId == -1) {
        	appId = AppInfo.getAppId(this);
        }
        AppInfo.applyTheme(this, appId, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, appId);
        
        ListView lv = getListView();
        // A long press on a row opens the menu that onCreateContextMenu builds for that row.
        registerForContextMenu(lv);
        
        View background = findViewById(R.id.background_frosting);
        if (background != null) {
        	background.setBackgroundColor(0x7F333333);
        }
        
        boolean gettingTrackInfo = false;
        // On recreation the track-info and job state come back before deciding whether to load;
        // gettingTrackInfo is true when a lookup item was pending or its dialog was showing.
        if (savedInstanceState != null) {
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
        	gettingTrackInfo = trackInfoItem != null || showingTrackInfo;
        	playlistLoading = savedInstanceState.getBoolean("PlaylistLoaderStarted");
        	playlistExpanding = savedInstanceState.getBoolean("PlaylistExpanderStarted");
        	playlistSaving = savedInstanceState.getBoolean("PlaylistSaverStarted");
        	playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
        	playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
        	playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
        	// A job recorded under another owner name is cancelled and its flag cleared, which
        	// lets the block below start a fresh load for this screen.
        	if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName())) {
        		stopPlaylistLoader();
        	}
        	if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName())) {
        		stopPlaylistExpander();
        	}
        }

		// With a load or expansion still marked as running, no playlist is built here and the list
		// stays empty until a receiver registered in onStart handles the result.
		if (!playlistLoading && !playlistExpanding) {
			// Playlist.needsExpansion picks between two paths: a background load from the saved
			// JSON file, or building the playlist synchronously from the resource arrays and
			// filling the list at once.
			if (Playlist.needsExpansion(this, R.array.Radio752_track_types, R.array.Radio752_track_files)) {
				// refreshItem is only assigned on this load path, and only when the layout holds
				// an action bar; MenuItemClickListener3 receives its clicks.
				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
				if (actionBar != null) {
					refreshItem = actionBar.i().a(R.drawable.ic_title_refresh_default);
					if (refreshItem != null) {
						refreshItem.a(new MenuItemClickListener3(this));
						actionBar.a(refreshItem);
					}
				}
				Intent loadPlaylist = new Intent(this, PlaylistLoader.class);
				loadPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio752_playlist.json");
				// The age limit is 0 when track info was showing or being fetched; otherwise it is
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
				loadPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || gettingTrackInfo) ? 0L : (24L * 60 * 60 * 1000));
				// The flag is set before startService, so a recreation in between saves the load
				// as running.
				playlistLoading = true;
				startService(loadPlaylist);
        	} else {
				// Path, playlist mode, repeat mode and owner match the template built in
				// expandPlaylist, and the owner name is what both playlist receivers compare
				// against getOwner().
				playlist = new PlaylistBuilder(this).setPath("Radio752/radio_playlist_120885_121673_752").addTracks(this, R.array.Radio752_track_files, R.array.Radio752_track_titles, R.array.Radio752_track_descriptions, R.array.Radio752_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
	        	populateList(lv);
			}
		}
		
        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();

    	// Update the app info
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
    	if (actionBar != null) {
    		actionBar.b(appId);
    	}
		
    	// Read again on every start so a change made on the settings screen applies when the user
    	// returns here.
    	playerType = PodcastPreferences.getDefaultPlayMode(this);
    	// Binds by action with PLAYER_TYPE 0; setting serviceConnecting first stops a second bind
    	// from a later onStart while this one is still pending.
    	if (!serviceBound && !serviceConnecting) {
    		serviceConnecting = true;
    		Intent startService = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
    		startService.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
    		bindService(startService, audioConnection, Context.BIND_AUTO_CREATE);
    	}
    	// The cache service is bound by explicit class, with the START action set on the intent.
    	if (!cacheServiceBound) {
    		cacheConnecting = true;
    		Intent startCache = new Intent(this, AudioCacheService.class);
    		startCache.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
    		bindService(startCache, cacheConnection, Context.BIND_AUTO_CREATE);
    	}
    	
    	// Each receiver is registered only when its field is null, so a start after a stop
    	// registers it again while a repeated onStart without a stop does not register it twice.
    	if (audioServiceReceiver == null) {
    		IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
    		filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
    		filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
    		filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
    		filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
    		audioServiceReceiver = new AudioServiceReceiver(this);
    		if (audioServiceReceiver != null) {
    			registerReceiver(audioServiceReceiver, filter);
    		}
    	}
    	
    	if (setRingtoneReceiver == null) {
    		IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
    		filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
    		setRingtoneReceiver = new SetRingtoneReceiver(this);
    		if (setRingtoneReceiver != null) {
    			registerReceiver(setRingtoneReceiver, filter);
    		}
    	}
    	
    	if (loadedPlaylistReceiver == null) {
    		IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
    		filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
    		filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
    		loadedPlaylistReceiver = new LoadedPlaylistReceiver(this);
    		if (loadedPlaylistReceiver != null) {
    			registerReceiver(loadedPlaylistReceiver, filter);
    		}
    		// A load whose result was missed while stopped is started again now that it can be
    		// received.
    		if (playlist == null && !playlistLoading && !playlistExpanding
    				&& Playlist.needsExpansion(this, R.array.Radio752_track_types, R.array.Radio752_track_files)) {
    			Intent loadPlaylist = new Intent(this, PlaylistLoader.class);
    			loadPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio752_playlist.json");
    			// Same age rule as onCreate, with a pending trackInfoItem standing in for the
    			// bundle-derived gettingTrackInfo.
    			loadPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || trackInfoItem != null) ? 0L : (24L * 60 * 60 * 1000));
    			playlistLoading = true;
    			startService(loadPlaylist);
    		}
    	}
    	if (expandedPlaylistReceiver == null) {
    		IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
    		filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
    		expandedPlaylistReceiver = new ExpandedPlaylistReceiver(this);
    		if (expandedPlaylistReceiver != null) {
    			registerReceiver(expandedPlaylistReceiver, filter);
    		}
    	}
    	if (savedPlaylistReceiver == null) {
    		IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
    		filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
    		savedPlaylistReceiver = new SavedPlaylistReceiver(this);
    		if (savedPlaylistReceiver != null) {
    			registerReceiver(savedPlaylistReceiver, filter);
    		}
    	}

        // Called last, after the receivers are in place; until audioService and the seek bar both
        // exist, refreshPlayerState changes nothing.
        refreshPlayerState();
    }

	// For use when showing the activity
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	if (listState != null) {
	        ListView lv = getListView();
	        // The state is applied once and then cleared, so later resumes without a new saved
	        // state leave the scroll where the user put it.
	        lv.onRestoreInstanceState(listState);
	        listState = null;
    	}
    }

	// For use when the activity loses focus
	@Override
	protected void onPause() {
		super.onPause();
		// The list position and the player state go to preferences on every pause, and
		// populateList reads the position back on its next fill.
		savePosition();
		retainingConfig = false;
	}

	// Stop listening to the service since we're no longer visible
    @Override
    protected void onStop() {
    	super.onStop();
    	
		// The cache-state refresh is cancelled before the cache service connection below is
		// dropped.
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
    	// Unbinds also while a bind is only pending, because bindService already registered the
    	// connection; both flags are then cleared so onStart binds afresh.
    	if (serviceBound || serviceConnecting) {
    		unbindService(audioConnection);
    		serviceBound = false;
    		serviceConnecting = false;
    	}
    	if (cacheServiceBound || cacheConnecting) {
    		unbindService(cacheConnection);
    		cacheServiceBound = false;
    		cacheConnecting = false;
    	}
    	if (audioServiceReceiver != null) {
    		unregisterReceiver(audioServiceReceiver);
    		audioServiceReceiver = null;
    	}
    	if (setRingtoneReceiver != null) {
    		unregisterReceiver(setRingtoneReceiver);
    		setRingtoneReceiver = null;
    	}
    	// Dropping the loading flag along with its receiver lets the check in onStart start a new
    	// load when the screen returns without a playlist.
    	if (loadedPlaylistReceiver != null) {
    		unregisterReceiver(loadedPlaylistReceiver);
    		loadedPlaylistReceiver = null;
    		playlistLoading = false;
    	}
    	if (expandedPlaylistReceiver != null) {
    		unregisterReceiver(expandedPlaylistReceiver);
    		expandedPlaylistReceiver = null;
    		playlistExpanding = false;
    	}
    	if (savedPlaylistReceiver != null) {
    		unregisterReceiver(savedPlaylistReceiver);
    		savedPlaylistReceiver = null;
    		playlistSaving = false;
    	}
    	// Nulling these makes refreshPlayerState find the views again and rewrite the title on the
    	// next start.
    	trackTitleView = null;
    	seekBar = null;
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	AudioService audioService = this.audioService;
    	// The track-info lookup is cancelled and its pending item dropped before the service
    	// reference is cleared.
    	if (trackInfoTask != null) {
    		trackInfoTask.cancel(true);
    		trackInfoTask = null;
    	}
    	trackInfoItem = null;
    	
    	this.audioService = null;
    	
    	// The album art drawables are detached from the view before the view reference is
    	// released.
    	if (albumArtView != null) {
    		albumArtView.setImageDrawable(null);
    		albumArtView.setBackgroundDrawable(null);
    		albumArtView = null;
    	}
    }
    
    /**
     * Clears the flag and id, sends the loader its CANCEL action as a start command, and then
     * stops the loader service.
     */
    final void stopPlaylistLoader() {
    	Intent loadPlaylist = new Intent(this, PlaylistLoader.class);
    	this.playlistLoading = false; 
		this.playlistLoaderId = "";
		this.startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
    	this.stopService(loadPlaylist);
    }
    
    /**
     * Same steps as stopPlaylistLoader, aimed at the PlaylistExpander service with its own CANCEL
     * action.
     */
    final void stopPlaylistExpander() {
		Intent expandPlaylist = new Intent(this, PlaylistExpander.class);
    	this.playlistExpanding = false; 
		this.playlistExpanderId = "";
		this.startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
    	this.stopService(expandPlaylist);
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
    	super.onSaveInstanceState(state);
        
        // Save the current state of the list view
        ListView lv = getListView();
        // The list state is kept in the field as well as in the bundle, so onResume can apply it
        // even if onRestoreInstanceState does not run.
        listState = lv.onSaveInstanceState();
        state.putParcelable("listState", listState);
        if (trackInfoItem != null) {
        	state.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is captured only while the track-info dialog shows and its scroll view
        // exists; otherwise no TrackInfoScrollY entry is written and the restore falls back to 0.
        if (showingTrackInfo && trackInfoView != null) {
        	View sv = trackInfoView.findViewById(R.id.scrollview);
        	if (sv != null) {
	        	trackInfoScrollY = sv.getScrollY();
	        	state.putInt("TrackInfoScrollY", trackInfoScrollY);
        	}
        }
    	state.putString("TrackInfoTitle", trackInfoTitle);
    	state.putString("TrackInfoAlbum", trackInfoAlbum);
    	state.putString("TrackInfoArtist", trackInfoArtist);
    	state.putString("TrackInfoYear", trackInfoYear);
    	state.putString("TrackInfoShoutcast", trackInfoShoutcast);
    	state.putString("TrackInfoDescription", trackInfoDescription);
    	state.putBoolean("PlaylistLoaderStarted", playlistLoading);
    	state.putBoolean("PlaylistExpanderStarted", playlistExpanding);
    	state.putBoolean("PlaylistSaverStarted", playlistSaving);
    	state.putString("PlaylistLoaderId", playlistLoaderId);
    	state.putString("PlaylistExpanderId", playlistExpanderId);
    	state.putString("PlaylistSaverId", playlistSaverId);
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// The job flags and ids were already taken from this bundle in onCreate, which may have
		// changed them, so they are not reread here.
		listState = savedInstanceState.getParcelable("listState");
		trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
		showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
		trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
		trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
		trackInfoYear = savedInstanceState.getString("TrackInfoYear");
		trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
    	trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the cache service maps that URI to; a null service yields false without touching the
	 * file system.
	 */
	boolean isTrackCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getPath(uri)).exists();
	}

	// Builds a template playlist and asks the PlaylistExpander to fill it in
	void expandPlaylist() {
		Intent expandPlaylist = new Intent(this, PlaylistExpander.class);
		// The template holds the path, modes and owner but no tracks; the expander receives the
		// ids of the four resource arrays to fill it from.
		Playlist templatePlaylist = new PlaylistBuilder(this).setPath("Radio752/radio_playlist_120885_121673_752").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
		if (templatePlaylist != null) {
			expandPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", templatePlaylist);
			expandPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio752_track_files);
			expandPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio752_track_titles);
			expandPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio752_track_descriptions);
			expandPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio752_track_types);
			// The flag is set and the indeterminate loading dialog (id 1) shown;
			// ExpandedPlaylistReceiver removes the dialog and clears the flag on success or error.
			playlistExpanding = true;
			startService(expandPlaylist);
			showDialog(1);
		} else {
			// Without a template the list is filled with whatever playlist the field holds, which
			// may be null.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			populateList(getListView());
		}
	}

	// Merges the given playlist with the one loaded in the service, keeping the playing track
	void mergePlaylist(Playlist newPlaylist) {
		// Nothing happens unless the service is bound and a new playlist is given; when the
		// service holds no playlist, the new one is handed over unchanged.
		if (audioService != null && newPlaylist != null) {
			Playlist oldPlaylist = audioService.getPlaylist();
			if (oldPlaylist != null) {
				Playlist.ensureInitialized();
				// When the service already holds this activity's own playlist, the index remap is
				// skipped and only the player state is copied across.
				if (!oldPlaylist.equals(playlist)) {
					// A service playlist that does not match the new one is left in place, and the
					// new playlist is not handed to the service at all.
					if (!oldPlaylist.matches(newPlaylist)) {
						return;
					}
					// Example: old index 4 still holds the service's current item, so 4 carries
					// over; otherwise the current item is searched in the new playlist, first as
					// an item and then by URI, giving -1 when neither finds it.
					int playingTrack = oldPlaylist.getCurrentIndex();
					if (playingTrack == -1 || !AudioItem.isSame(oldPlaylist.getItem(playingTrack), audioService.getCurrentItem())) {
						AudioItem currentTrack = audioService.getCurrentItem();
						if (currentTrack != null) {
							playingTrack = newPlaylist.indexOf(currentTrack);
							if (playingTrack == -1) {
								playingTrack = newPlaylist.indexOfUri(currentTrack.getUri());
							}
						} else {
							playingTrack = -1;
						}
					}
					// An index outside the new playlist, including -1, leaves the new playlist's
					// current index as it was.
					if (newPlaylist.isValidIndex(playingTrack)) {
						newPlaylist.setCurrentIndex(playingTrack);
					}
				}
				// Copying the service's state lets the new playlist carry the same playing, paused
				// or stopped state into setPlaylist.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * The playback mode read in onStart, handed to the service when it connects.
	 */
	static PlaybackMode getPlaybackMode() {
		return playerType;
	}

	/**
	 * Drops the pending track-info item once its lookup has answered or was cancelled.
	 */
	void resetTrackInfo() {
		trackInfoItem = null;
	}

	/**
	 * Drops the finished or cancelled lookup task; the track fields stay as set.
	 */
	void clearTrackInfoTask() {
		trackInfoTask = null;
	}

	/**
	 * Pushes the track fields into the info views, as onPrepareDialog does for dialog 2.
	 */
	void updateTrackInfoViews() {
		if (trackInfoView != null) {
			onPrepareDialog(2, null);
		}
	}

	/**
	 * Shows the paused state: the current time starts blinking.
	 */
	void startTimeBlink() {
		if (progressTimer != null) {
			progressTimer.start();
		}
	}

	/**
	 * Runs when the cache service is lost: the cache refresh stops.
	 */
	void onCacheServiceLost() {
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
	}

	/**
	 * Runs on every audio service connect: the cache refresh starts again.
	 */
	void startCacheRefresh() {
		// Any running refresh is cancelled first, so only one RefreshTrackStatesTask is tracked at
		// a time.
		onCacheServiceLost();
		pendingTask = new RefreshTrackStatesTask();
		pendingTask.activity = this;
		pendingTask.execute();
	}

	void addAdFooter() {
		// The footer is added only while ads are on; the next populateList removes it again before
		// refilling.
		if (showHeader) {
			footerView = AdLoader.inflateAdView(getLayoutInflater());
			if (footerView != null) {
				getListView().addFooterView(footerView);
			}
		}
	}

	void updateModeIndicators() {
		// Both indicators follow the values stored in preferences, not the modes the playlist
		// object carries.
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	void savePlaylist() {
		// The playlist goes to the same JSON file the loader reads; SavedPlaylistReceiver or
		// onStop clears playlistSaving afterwards.
		Intent savePlaylist = new Intent(this, PlaylistSaver.class);
		savePlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
		savePlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio752_playlist.json");
		playlistSaving = true;
		startService(savePlaylist);
	}

	void populateList(ListView lv) {
    	if (lv != null) {
	        // Add the ad header if no adapter has been set yet
    		if (lv.getAdapter() == null) {
    			if (showHeader) {
					View ad = AdLoader.inflateAdView(getLayoutInflater());
					if (ad != null) {
						getListView().addHeaderView(ad);
						headerCount--;
					}
				}
    		}
    		// A footer from addAdFooter is taken off so a repeated fill does not stack footers
    		// under the list.
    		if (footerView != null) {
    			lv.removeFooterView(footerView);
    			footerView = null;
    		}
    		if (showHeader) {
				// A new GlobalLayoutListener2 is registered on every call made while ads are on
				// and the observer is alive.
				ViewTreeObserver vto = lv.getViewTreeObserver();
				if (vto.isAlive()) {
					vto.addOnGlobalLayoutListener(new GlobalLayoutListener2(this));
				}
    		}
    		// The adapter is created once; later calls only hand the existing adapter the new
    		// playlist.
    		if (getListAdapter() == null) {
    			setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio752));
    		} else {
    			PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
    			if (adapter != null) {
    				adapter.setPlaylist(playlist);
    			}
    		}

            // Restore the state of the list view, if it is available
    		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	    	if (prefs != null) {
	    		// Restores the row and offset saved by savePosition; with nothing saved yet the
	    		// list starts at row 0 with offset 0.
	    		int position = prefs.getInt("listIndex", 0);
	    		int top = prefs.getInt("listTop", 0);
			
				ListView lv2 = this.getListView();
				lv2.setSelectionFromTop(position, top);
	    	}
    	}
    }

	//
	// Begin list item selection callback
	//
	
	private void playTrack(int trackIndex) {
    	// trackIndex is a playlist index; the playlist's current index is set before the playlist
    	// is handed to the service.
    	if (playlist != null) {
    		playlist.setCurrentIndex(trackIndex);
    	}
    	
        // The adapter is read at the same index, and a null item ends the method without starting
        // playback.
        AudioItem track = (AudioItem) getListAdapter().getItem(trackIndex);
        if (track != null) {
        	if (audioService != null) {
                audioService.setPlaylist(playlist);
            	audioService.refreshPlaylist();
        		// Auto-play is turned off before the explicit play action carrying TRACK_INDEX is
        		// sent.
        		audioService.setAutoPlay(false);
        	}
	    	// With no service yet the intent falls back to the START action and is used only for
	    	// the bind below.
	    	Intent intent = new Intent(audioService != null ? audioService.getPlayAction() : "com.mivorio.dev121673.app120885.audio.action.START");
	    	intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", trackIndex);
	    	if (audioService != null) {
	    		startService(intent);
	    	}
	        
	    	// Clearing the cached title view makes refreshPlayerState look it up again and write
	    	// the current now-playing text.
	    	trackTitleView = null;
	    	if (!serviceBound) {
	           serviceConnecting = true;
	           bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
	        } else {
	        	refreshPlayerState();
	        }
        }
	}
	
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// position counts header rows; adding the non-positive headerCount turns it into a
    	// playlist index, and a click on the header gives a negative value that is ignored.
    	int adjustedPosition = position + headerCount;
    	if (adjustedPosition >= 0) {
    		playTrack(adjustedPosition);
    	}
    	
    	super.onListItemClick(l, v, position, id);
    }
	
	//
	//  End list item selection callback
	//
	
	private void applyRepeatMode(RepeatMode mode, String message) {
		// The mode goes to the service, the local playlist, the indicator and the REPEAT_MODE
		// preference, which getRepeatMode reads first; a null or empty message shows no toast.
		if (audioService != null) audioService.setRepeatMode(mode);
		if (playlist != null) playlist.setRepeatMode(mode);
		updateRepeatIndicator(mode);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	private void applyPlaylistMode(PlaylistMode mode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
			// Switching to shuffle reorders the local playlist at once.
			if (mode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist currentPlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (currentPlaylist != null) {
			currentPlaylist.setPlaylistMode(mode);
			// The service's playlist is reshuffled only when its order differs from the local one,
			// so a playlist that already shares the order just produced is not shuffled a second
			// time; with no local playlist it is shuffled whenever shuffle is chosen.
			if (mode == PlaylistMode.SHUFFLE && (playlist != null ? !currentPlaylist.hasSameOrder(playlist) : true)) {
				currentPlaylist.shuffle();
			}
		}
		updateShuffleIndicator(mode);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			// The stored name wins; RepeatMode.valueOf either returns a constant or throws
			// IllegalArgumentException for an unknown name, so the fallbacks below run only when
			// prefs is null.
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			} else {
				mode = audioService != null ? audioService.getRepeatMode() : RepeatMode.OFF;
			}
		}
		
		return mode;
	}
	
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			// Same rule as getRepeatMode: the stored PLAYLIST_MODE name, defaulting to SEQUENTIAL,
			// and the playlist, service and SEQUENTIAL fallbacks only when prefs is null.
			mode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			} else {
				mode = audioService != null ? audioService.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
			}
		}
		
		return mode;
	}
	
	final void savePosition() {
		// Save the current position of the list view
    	int index = this.getListView().getFirstVisiblePosition();
    	View v = this.getListView().getChildAt(0);
    	int top = (v == null) ? 0 : v.getTop();
    	SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
    	if (prefs != null) {
        	SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null) {
    			editor.putInt("listIndex", index);
    			editor.putInt("listTop", top);
    			// Player state and current track are stored only when a playlist exists; otherwise
    			// the earlier values stay in preferences.
    			if (playlist != null) {
    				editor.putString("playerState", playlist.getPlayerState().name());
    				editor.putInt("currentTrack", playlist.getCurrentIndex());
    			}
        		editor.commit();
        	}
    	}
	}

	//
	// Begin option menu callbacks
	//
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenuItem != null) {
			// The shuffle item offers the opposite of the stored mode: sequential shows the
			// shuffle-on title and icon, any other mode shows shuffle-off.
			if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
				shuffleMenuItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
				shuffleMenuItem.setIcon(R.drawable.ic_menu_shuffle);
			} else {
				shuffleMenuItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
				shuffleMenuItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
		}
		MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
		if (repeatMenuItem != null) {
			SubMenu repeatSubMenu = repeatMenuItem.getSubMenu();
			if (repeatSubMenu != null) {
				// The submenu entry for the stored repeat mode is checked; it starts at the off
				// entry, so a mode outside the three cases checks off.
				int mode = R.id.repeat_mode_off;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
					case OFF:
						mode = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						mode = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						mode = R.id.repeat_mode_all;
						break;
				}
				MenuItem repeatModeMenuItem = repeatSubMenu.findItem(mode);
				if (repeatModeMenuItem != null) {
					repeatModeMenuItem.setChecked(true);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (!shareMenuEnabled) {
        	menu.removeItem(R.id.share);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = false;
    	
        switch (item.getItemId()) {
        case R.id.shuffle_mode:
        	// Shuffle toggles and counts as handled even without a playlist, while the repeat
        	// entries below fall through to super when no playlist is loaded.
        	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
        		applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
        	} else {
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
        {
        	String title = "";
        	// The text prefers the service's now-playing text, skipping the no_track placeholder,
        	// and appends the track URI when it is shareable; without a service track it describes
        	// the playlist's current item instead.
        	if (audioService != null && audioService.hasTrack()) {
	        	String trackTitle = audioService.getNowPlayingText();
	        	if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
	        		title = getString(R.string.listening_to) + " " + trackTitle;
	        	}
	        	if (audioService != null) {
	        		AudioItem currentTrack = audioService.getCurrentItem();
	        		if (currentTrack != null && currentTrack.hasShareableUri()) {
	        			if (title.length() > 0) {
	        				title += " ";
	        			}
	        			title += currentTrack.getUri();
	        		}
	        	}
        	} else if (playlist != null && playlist.getCurrentIndex() != -1) {
        		title = describeTrack(playlist.getCurrentItem());
        	}
        	// With nothing to describe, the text becomes the listening_to string followed by the
        	// app name.
        	if (title.length() == 0) {
        		int appId = this.appId;
        		
            	String appName = AppInfo.getAppName(this, appId);
            	title = getString(R.string.listening_to) + " " + appName;
        	}
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, title);
            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
        	handled = true;
            break;
        }
        case R.id.about:
            showDialog(0);
            handled = true;
            break;
        case R.id.settings:
        	startActivity(new Intent(this, PodcastPreferences.class));
        	handled = true;
            break;
        }
        
        return handled ? handled : super.onOptionsItemSelected(item);
    }
    
	//
	// End option menu callbacks
	//
	

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Entries use the raw row position as item id, so onContextItemSelected can repeat the
		// header shift, and the group id selects the action.
		AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Initialize the context menu
		int adjustedPosition = cmi.position + headerCount;
		// A menu is built only for rows that map to a valid playlist index, so header rows get an
		// empty menu.
		if (playlist != null && playlist.isValidIndex(adjustedPosition)) {
			AudioItem track = playlist.getItem(adjustedPosition);
			if (track != null) {
				menu.setHeaderTitle(track.getTitle());
				// The track-info entry (group 6) appears only for a non-null track, whose title
				// also heads the menu.
				menu.add(6, cmi.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
		
			if (showRingtoneOption) {
				menu.add(1, cmi.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (showNotificationOption) {
				menu.add(2, cmi.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (showAlarmOption) {
				menu.add(3, cmi.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (showShareOption) {
				menu.add(4, cmi.position, 0, R.string.audio_context_menu_share);
			}
			// The stop entry (group 5) is added for every row with a valid index.
			menu.add(5, cmi.position, 0, R.string.audio_context_menu_stop);
		}
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		
		int itemId = item.getItemId();
		// An item id of -1 has no row behind it and goes straight to super.
		if (itemId != -1) {
			int groupId = item.getGroupId();
			// Same shift as onListItemClick: raw row position plus the non-positive headerCount.
			int adjustedPosition = itemId + headerCount;
			switch (groupId) {
				case 1:
					// Groups 1 to 3 map to the ringtone, notification and alarm types of
					// RingtoneManager; a disabled option still reports the item as handled.
					if (showRingtoneOption) {
						setAsRingtone(adjustedPosition, RingtoneManager.TYPE_RINGTONE);
					}
					handled = true;
					break;
				case 2:
					if (showNotificationOption) {
						setAsRingtone(adjustedPosition, RingtoneManager.TYPE_NOTIFICATION);
					}
					handled = true;
					break;
				case 3:
					if (showAlarmOption) {
						setAsRingtone(adjustedPosition, RingtoneManager.TYPE_ALARM);
					}
					handled = true;
					break;
				case 4:
				{
					if (showShareOption) {
						Intent shareIntent = null;
						// The share text for the row comes from describeTrack, with the
						// listening_to plus app name text used when that is empty.
						if (playlist != null) {
			            	AudioItem item2 = playlist.getItem(adjustedPosition);
			            	if (item2 != null) {
					    		String title = describeTrack(item2);
					    		if (title.length() == 0) {
					            	String appName = AppInfo.getAppName(this, this.appId);
					            	title = getString(R.string.listening_to) + " " + appName;
					    		}
					            Intent intent = new Intent(Intent.ACTION_SEND);
					            intent.setType("text/plain");
					            intent.putExtra(Intent.EXTRA_TEXT, title);
					            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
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
					handled = true;
					break;
				}
				case 5:
				{
					// Stop reaches the service as a start command carrying its stop action;
					// without a bound service nothing is sent.
					if (audioService != null) {
				    	Intent intent = new Intent(audioService.getStopAction());
				    	startService(intent);
					}

			    	handled = true;
					break;
				}
				case 6:
				{
					if (playlist != null) {
						AudioItem item2 = playlist.getItem(adjustedPosition);
						if (item2 != null) {
							item2.getTrackType().isStream();
							// The chosen item is stored before showDialog(3), whose
							// onPrepareDialog starts the lookup for it.
							trackInfoItem = item2;
			    			showDialog(3);
						}
					}
					handled = true;
					break;
				}
				case 11:
				{
					if (playlist != null) {
						AudioItem track = playlist.getItem(adjustedPosition);
						// Stream tracks and non-downloadable tracks are skipped; with the cache
						// service bound the download call is direct, otherwise a DOWNLOAD intent
						// with FROM_URI and AUTOPLAY is sent.
						if (track != null && track.isDownloadable()) {
							if (!track.getTrackType().isStream()) {
								// Download the MP3 and play when finished
								if (audioCacheService != null) {
									audioCacheService.download(track.getUri(), false, true);
								} else {
									Intent download = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
									download.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", track.getUri());
									download.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
									startService(download);
								}
							}
						}
					}
					handled = true;
					break;
				}
				case 12:
				{
					if (playlist != null) {
						AudioItem track = playlist.getItem(adjustedPosition);
						// Same as group 11 but with auto-play off, both on the direct call and in
						// the intent.
						if (track != null && track.isDownloadable()) {
							if (!track.getTrackType().isStream()) {
								// Download the MP3 for later
								if (audioCacheService != null) {
									audioCacheService.download(track.getUri(), false, false);
								} else {
									Intent download = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
									download.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", track.getUri());
									download.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
									startService(download);
								}
							}
						}
					}
					handled = true;
					break;
				}
				case 13:
					// Cancelling a download needs the bound cache service; with it unbound nothing
					// is sent.
					if (playlist != null && audioCacheService != null) {
						AudioItem track = playlist.getItem(adjustedPosition);
						if (track != null) {
							audioCacheService.cancelDownload(track.getUri());
						}
					}
					handled = true;
					break;
				case 14:
					// Groups 14 and 15 both play the chosen row through playTrack.
					playTrack(adjustedPosition);
					handled = true;
					break;
				case 15:
					playTrack(adjustedPosition);
					handled = true;
					break;
				case 16:
				{
					// Pause acts only when this playlist matches the service's playlist and the
					// row is its current track.
					if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(adjustedPosition)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						
				    	Intent intent = new Intent(audioService.getPauseAction());
				    	startService(intent);
					}
					handled = true;
					break;
				}
				case 17:
				{
					// Stop follows the same guard as pause: matching playlist and the row being
					// the current track.
					if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(adjustedPosition)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);

						Intent intent = new Intent(audioService.getStopAction());
						startService(intent);
					}
					handled = true;
					break;
				}
				case 18:
				{
					// Progress reset: for the playing row the service also seeks to 0, otherwise
					// only the stored progress is cleared, which needs the cache service; the
					// adapter refresh runs only when something changed.
					boolean changed = false;
					if (audioService != null && playlist != null) {
			        	if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(adjustedPosition)) {
			        		audioService.refreshPlaylist();
			        		audioService.setAutoPlay(false);
				    		audioService.seekTo(0);
				    		if (audioCacheService != null) {
						    	audioCacheService.setProgress(playlist.getItemKey(adjustedPosition), 0);
				    		}
				    		changed = true;
			        	} else {
				    		if (audioCacheService != null) {
						    	audioCacheService.setProgress(playlist.getItemKey(adjustedPosition), 0);
						    	changed = true;
				    		}
			        	}
			        	if (changed) {
				        	BaseAdapter adapter = (BaseAdapter)getListAdapter();
					        if (adapter != null) {
					        	// This will cause the list to refresh any areas that are displaying
					        	// items that have been cached or removed from cache
					        	adapter.notifyDataSetChanged();
					        }
			        	}
			        }
					handled = true;
					break;
				}
				case 19:
				{
					// Deleting the cached copy goes direct when the cache service is bound,
					// otherwise through a DELETE intent with FROM_URI.
					if (playlist != null) {
						AudioItem track = playlist.getItem(adjustedPosition);
						if (track != null) {
				    		if (audioCacheService != null) {
			    				audioCacheService.deleteCache(track.getUri());
				    		} else {
				    	    	Intent delete = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
				    	    	delete.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", track.getUri());
				    	    	startService(delete);
				    		}
						}
					}
					handled = true;
					break;
				}
				default:
					// Unknown groups return super's answer directly instead of going through
					// handled.
					return super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
	
	//
	// Begin AlertDialog callbacks
	//
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		// Dialog ids: 0 about, 1 playlist loading progress, 2 track info, 3 track-info lookup
		// progress; other ids go to super.
		switch (id) {
		case 0:
			try {
				dialog = AboutDialogFactory.create(this);
			} catch (PackageManager.NameNotFoundException e) {
				// No "about" dialog without package info
			}
			break;
		case 1:
		{
			ProgressDialog pd = new ProgressDialog(this);
            dialog = pd;
			pd.setMessage(getString(R.string.loading));
			pd.setIndeterminate(true);
			pd.setOnCancelListener(new ExitOnCancelListener6(this));
			break;
		}
		case 2:
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept in trackInfoView so onPrepareDialog and
			// updateTrackInfoViews can fill it and onSaveInstanceState can read its scroll.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(R.string.ok, new ClearFlagOnClickListener5(this))
					.setOnCancelListener(new ClearFlagOnCancelListener5(this))
					.create();
			break;
		}
		case 3:
		{
			ProgressDialog pd = new ProgressDialog(this);
            dialog = pd;
			pd.setMessage(getString(R.string.getting_track_info));
			pd.setIndeterminate(true);
			pd.setOnCancelListener(new CancelTaskOnCancelListener6(this));
			break;
		}
        default:
   			dialog = super.onCreateDialog(id);
   			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Dialog 2 is refilled from the trackInfo fields every time it is shown or
		// updateTrackInfoViews runs, and nothing is written unless showingTrackInfo is true.
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleView != null) {
					// A missing title shows the no_title string rather than hiding the title row.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleView.setText(trackInfoTitle);
					} else {
						titleView.setText(getString(R.string.no_title));
					}
				}
				
				View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
				View artistLineView = trackInfoView.findViewById(R.id.artist_line);
				TextView artistView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				// For artist, album, year, shoutcast and description, a non-empty value shows the
				// heading, divider line and text, and a null or empty one hides all three.
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.VISIBLE);
					}
					if (artistLineView != null) {
						artistLineView.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.GONE);
					}
					if (artistLineView != null) {
						artistLineView.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}
				
				View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
				View albumLineView = trackInfoView.findViewById(R.id.album_line);
				TextView albumView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.VISIBLE);
					}
					if (albumLineView != null) {
						albumLineView.setVisibility(View.VISIBLE);
					}
					if (albumView != null) {
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.GONE);
					}
					if (albumLineView != null) {
						albumLineView.setVisibility(View.GONE);
					}
					if (albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				}

				View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
				View yearLineView = trackInfoView.findViewById(R.id.year_line);
				TextView yearView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.VISIBLE);
					}
					if (yearLineView != null) {
						yearLineView.setVisibility(View.VISIBLE);
					}
					if (yearView != null) {
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.GONE);
					}
					if (yearLineView != null) {
						yearLineView.setVisibility(View.GONE);
					}
					if (yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				}

				View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					}
					if (shoutcastLineView != null) {
						shoutcastLineView.setVisibility(View.VISIBLE);
					}
					if (shoutcastView != null) {
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.GONE);
					}
					if (shoutcastLineView != null) {
						shoutcastLineView.setVisibility(View.GONE);
					}
					if (shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				}

				View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.VISIBLE);
					}
					if (descriptionLineView != null) {
						descriptionLineView.setVisibility(View.VISIBLE);
					}
					if (descriptionView != null) {
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						// Only the description path posts ScrollToPositionRunnable10, and posting
						// makes it run later on the UI thread, after this method returns.
						final ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (sv != null) {
							sv.post(new ScrollToPositionRunnable10(this, sv));
						}
					}
				} else {
					if (descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.GONE);
					}
					if (descriptionLineView != null) {
						descriptionLineView.setVisibility(View.GONE);
					}
					if (descriptionView != null) {
						descriptionView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			// Dialog 3 starts a new lookup each time it is shown, chosen by track type:
			// StreamInfoTask for streams, MetadataExtractTask on an asset file descriptor for
			// assets, TrackInfoLoader on the URI otherwise; trackInfoTask holds it for cancelling.
			AudioItem trackInfoItem = this.trackInfoItem;
			if (trackInfoItem != null) {
		    	if (trackInfoItem.getTrackType().isStream()) {
					this.trackInfoItem = trackInfoItem;
		    		StreamInfoCallback9 callback = new StreamInfoCallback9(this, trackInfoItem);
		    		StreamInfoTask streamInfoTask = new StreamInfoTask(callback); 
		    		this.trackInfoTask = streamInfoTask;
		    		streamInfoTask.execute(new String[] { trackInfoItem.getUri() });
		    	} else {
					this.trackInfoItem = trackInfoItem;
					MetadataCallback4 callback = new MetadataCallback4(this, trackInfoItem);
		    		if (trackInfoItem.isAsset()) {
						MetadataExtractTask mde = new MetadataExtractTask(callback);
						trackInfoTask = mde;
						try {
							String trackUri = trackInfoItem.getUri();
							// Asset paths get the playlist folder in front; with folder audio and
							// URI a.mp3 the asset opened is audio/a.mp3, and an empty folder
							// leaves the URI as is.
							String audioFolder = playlist.getFolder();
							if (audioFolder != null && !"".equals(audioFolder)) {
								trackUri = audioFolder + "/" + trackUri;
							}
							mde.execute(getAssets().openFd(trackUri));
						} catch (IOException e) {
							// When the asset cannot be opened, the task and item are cleared and
							// ShowInfoDialogRunnable3 is posted for the same item.
							e.printStackTrace();
							trackInfoTask = null;
							this.trackInfoItem = null;
							
							final AudioItem trackInfoItem2 = trackInfoItem;
							if (handler != null) {
			   	    			handler.post(new ShowInfoDialogRunnable3(this, trackInfoItem2));
			   	    		}
						}
		    		} else {
						TrackInfoLoader ttil = new TrackInfoLoader(callback);
						trackInfoTask = ttil;
			    		ttil.execute(new String[] { trackInfoItem.getUri() });
		    		}
		    	}
			} else {
    			// With no item selected, ToastErrorRunnable is posted instead of starting a
    			// task.
    			if (handler != null) {
    	    		handler.post(new ToastErrorRunnable(this));
    			}
			}
		} else {
			super.onPrepareDialog(id, dialog);
		}
	}

	
	//
	// End AlertDialog callbacks
	//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    }

	private void setAsRingtone(final int position, final int ringtoneType) {
		// External storage must be mounted first; then the item must be a valid, non-stream
		// playlist entry before SetRingtoneService is started with the item, folder and type, and
		// each failure shows its own toast.
		String sdcardState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		} else {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					if (!item.getTrackType().isStream()) {
						Intent srs = new Intent(this, SetRingtoneService.class);
						srs.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", (Parcelable)item);
						srs.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						srs.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(srs);
					} else {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					}
				} else {
            		Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
        		Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Maps the three RingtoneManager types to display strings; any other value, for example -1,
	 * throws IllegalArgumentException.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		int res;
		switch (ringtoneType) {
			case RingtoneManager.TYPE_ALARM:
				res = R.string.alarm_sound;
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				res = R.string.notification_sound;
				break;
			case RingtoneManager.TYPE_RINGTONE:
				res = R.string.ringtone;
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return getString(res);
	}


	/**
	 * Example: title T with no album, artist R and year Y gives listening_to T (R, Y), then a
	 * space and the URI if shareable. With no title the URI stands in, and a track with neither
	 * yields an empty string.
	 */
	private String describeTrack(AudioItem track) {
		String text = "";
		if (track != null) {
			String listeningTo = getString(R.string.listening_to);
			String trackTitle = track.getTitle();
			if (trackTitle != null && trackTitle.length() > 0) {
				text = listeningTo + " " + trackTitle;
				String albumTitle = track.getAlbum();
				String albumArtist = track.getArtist();
				String trackYear = track.getYear();
				boolean hasAlbumTitle = (albumTitle != null && albumTitle.length() > 0);
				boolean hasAlbumArtist = (albumArtist != null && albumArtist.length() > 0);
				boolean hasTrackYear = (trackYear != null && trackYear.length() > 0);
				if (hasAlbumTitle || hasAlbumArtist || hasTrackYear) {
					text += " (";
					if (hasAlbumTitle) {
						text += albumTitle;
						if (hasAlbumArtist) {
							text += ", " + albumArtist;
						}
						if (hasTrackYear) {
							text += ", " + trackYear;
						}
					} else if (hasAlbumArtist) {
						text += albumArtist;
						if (hasTrackYear) {
							text += ", " + trackYear;
						}
					} else if (hasTrackYear) {
						text += trackYear;
					}
					text += ")";
				}
				if (track.hasShareableUri()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += track.getUri();
				}
			} else {
				trackTitle = track.getUri();
				if (trackTitle != null && trackTitle.length() > 0) {
					text = listeningTo + " " + track.getUri();
				}
			}
		}
		return text;
	}
    
@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.play:
		// Play hands this playlist to the service only when the service holds none, then sends the
		// play action.
		if (audioService != null && audioService.getPlaylist() == null) {
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
		}
		if (audioService != null) {
    		startService(new Intent(audioService.getPlayAction()));
		}
		break;
	case R.id.pause:
		if (audioService != null) {
    		startService(new Intent(audioService.getPauseAction()));
		}
		break;
	case R.id.prev:
		if (audioService != null) {
			startService(new Intent(audioService.getRewindAction()));
		}
		break;
	case R.id.next:
		if (audioService != null) {
			startService(new Intent(audioService.getSkipAction()));
		}
		break;
	case R.id.indicator_shuffle_box:
	{
		if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
			applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
		} else {
			applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
		}
		break;
	}
	case R.id.indicator_repeat_box:
	{
		// The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each step saved and
		// announced by applyRepeatMode.
		RepeatMode repeatMode = getRepeatMode();
		switch (repeatMode) {
			case OFF:
				applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				break;
			case ONE_TRACK:
				applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				break;
			case ALL_TRACKS:
				applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
				break;
		}
		break;
	}
	}
}
    
    final void refreshPlayerState() {
    	// The seek bar is looked up on every call and nothing happens until both it and the
    	// service exist; the duration sets the seek range, and -1 for position or duration shows
    	// 0:00.
    	seekBar = (SeekBar) findViewById(R.id.seekbar);
    	if (seekBar != null && audioService != null) {
		    if (audioService.hasTrack()) {
				seekBar.setMax(audioService.getDuration());
				// The title is written only when trackTitleView is null; otherwise it is left to
				// the state and NOW_PLAYING_TEXT broadcasts.
				if (trackTitleView == null) {
			    	trackTitleView = (TextView) findViewById(R.id.track_title);
		    		trackTitleView.setText(audioService.getNowPlayingText());
				}
				
		    	int currentPosition = audioService.getPosition();
		    	if (currentPosition != -1) {
		    		seekBar.setProgress(currentPosition);
		    		setCurrentTime(TimeFormatter.format(currentPosition));
		    	} else {
		    		seekBar.setProgress(0);
		    		setCurrentTime("0:00");
		    	}
		    	int totalTime = audioService.getDuration();
		    	if (totalTime != -1) {
		    		setTotalTime(TimeFormatter.format(totalTime));
		    	} else {
		    		setTotalTime("0:00");
		    	}
		    	boolean playing = audioService.isPlaying();
		    	if (playing) {
		    		// The first progress update is scheduled one second out, and only while the
		    		// service is playing.
		    		seekBar.postDelayed(progressRunnable, 1000);
		    	}
		    } else {
		    	seekBar.setProgress(0);
		    }
		    
		    // A fresh SeekBarChangeListener7 is attached on every refresh, whether or not a track
		    // is loaded.
		    seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener7(this));
		    
		    boolean playing = audioService.isPlaying();
		    updatePlayPauseButtons(playing);
    	}
    }
    
    /**
     * Pause is visible while playing and play otherwise, so one of the two shows; either button
     * may be missing from the layout and is then skipped.
     */
    void updatePlayPauseButtons(boolean playing) {
    	// Update the play/pause buttons
        if (playButton == null) {
        	playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
	        if (playing) {
	        	playButton.setVisibility(View.GONE);
	        } else {
	        	playButton.setVisibility(View.VISIBLE);
	        }
        }
        if (pauseButton == null) {
        	pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
	        if (playing) {
	        	pauseButton.setVisibility(View.VISIBLE);
	        } else {
	        	pauseButton.setVisibility(View.GONE);
	        }
        }
    }
    
	private void updateShuffleIndicator(PlaylistMode mode) {
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
	    	switch (mode) {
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

	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
	    	switch (mode) {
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
	 * One Toast is reused, so a new message replaces the text of the one already shown instead of
	 * queuing another.
	 */
	private void showToast(String text) {
    	if (text != null && text.length() > 0) {
	    	if (toast == null) {
	    		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	    	}
	    	if (toast != null) {
	    		toast.setText(text);
	    		toast.show();
	    	}
    	}
    }
	
	private void setTotalTime(String totalTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(totalTime);
		}
	}
	
	void setCurrentTime(String currentTime) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(currentTime);
		}
	}

	/**
	 * Receiver bound to a Radio752; onReceive takes no action on any intent.
	 */
	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Radio752 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			final Radio752 activity = this.activity;
		}
	}

	/**
	 * Handles state changes broadcast by the AudioService.
	 *
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		/**
		 * The activity whose views and fields this receiver updates; it is registered from onStart
		 * to onStop.
		 */
		final Radio752 activity;

		public AudioServiceReceiver(Radio752 radio) {
			activity = radio;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // STATE_CHANGED carries the state as an enum name; a missing or unknown name returns
	        // before the adapter is refreshed.
	        String action = intent.getAction();

	        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
	            String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
	            int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
	            if (state == null) {
	            	return;
	            }
	            PlayerState playerState;
	            try {
	            	playerState = PlayerState.valueOf(state);
	            } catch (IllegalArgumentException e) {
	            	return;
	            }
	            switch (playerState) {
	            // Preparing writes the title, shows pause, stops the time toggling and resets the
	            // seek bar and current time to zero.
	            case Preparing:
	            	if (activity.audioService != null) {
		            	activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
		            	if (activity.trackTitleView != null) {
		            		activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
		            	}
	            	}
	            	activity.updatePlayPauseButtons(true);

	            	if (activity.progressTimer != null && activity.currentTimeView != null) {
		            	activity.progressTimer.stop();
		            	activity.currentTimeView.setVisibility(View.VISIBLE);
		            }
			    	if (activity.seekBar != null) {
			    		activity.seekBar.setProgress(0);
			    		activity.setCurrentTime("0:00");
			    	}
	            	break;
	            case Playing:
	    	    	// Playing reloads the whole player view through refreshPlayerState, then
	    	    	// forces the pause button visible.
	    	    	activity.refreshPlayerState();
	        		activity.updatePlayPauseButtons(true);

	            	if (activity.progressTimer != null && activity.currentTimeView != null) {
		            	activity.progressTimer.stop();
		            	activity.currentTimeView.setVisibility(View.VISIBLE);
		            }
	            	break;
	            // Paused shows play and starts progressTimer, the same call startTimeBlink makes.
	            case Paused:
	        		activity.updatePlayPauseButtons(false);

	            	if (activity.progressTimer != null) {
		            	activity.progressTimer.start();
	            	}
	            	break;
	            case Stopped:
	            {
	        		// Stopped looks up a seek bar that onStop cleared before zeroing it, and sets
	        		// the current time to 0:00 either way.
	        		if (activity.seekBar == null) {
	        			activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
	        		}
			    	if (activity.seekBar != null) {
			    		activity.seekBar.setProgress(0);
			    	}
			    	activity.setCurrentTime("0:00");

	        		activity.updatePlayPauseButtons(false);

			    	if (activity.progressTimer != null && activity.currentTimeView != null) {
		    			activity.progressTimer.stop();
		                activity.currentTimeView.setVisibility(View.VISIBLE);
		            }
	            	break;
	            }
	            default:
	            	break;
	            }

	            // After every recognised state the adapter is notified so the visible rows are
	            // rebuilt from the current data.
	            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
	            if (adapter != null) {
	            	adapter.notifyDataSetChanged();
	            }

	        } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
	        	// Position updates are dropped while seekBar is null, from onStop until
	        	// refreshPlayerState runs again.
	        	if (activity.seekBar != null) {
	                int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
	                activity.seekBar.setProgress(position);
	        		activity.setCurrentTime(TimeFormatter.format(position));
	        	}
	        } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	        	// Title changes are also dropped while seekBar is null; an empty text falls back
	        	// to the service's own text, or to no_track when no service is bound.
	        	if (activity.seekBar != null) {
	                String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
	                if (text == null || text.length() == 0) {
	                	text = activity.audioService != null ? activity.audioService.getNowPlayingText() : activity.getString(R.string.no_track);
	                }
		        	activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
		        	if (activity.trackTitleView != null) {
		        		activity.trackTitleView.setText(text);
		        	}
	        	}
	        } else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
	        } else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
	        	// On an error broadcast the title is read again from the service, when one is
	        	// bound.
	        	if (activity.audioService != null) {
		        	activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
		        	if (activity.trackTitleView != null) {
		        		activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
		        	}
	        	}
	        }
	    }
	}

	/**
	 * Receives the expander's result: a playlist owned by this class is adopted, a foreign owner
	 * triggers a load of the saved file, and each outcome removes dialog 1 and clears the
	 * expanding flag.
	 */
	public static class ExpandedPlaylistReceiver extends BroadcastReceiver {
		final Radio752 activity;

		public ExpandedPlaylistReceiver(Radio752 radio) {
			activity = radio;
	    }

		@Override
		public void onReceive(Context context, Intent intent) {
			final Radio752 activity = this.activity;

	        String action = intent.getAction();

			RepeatMode repeatMode;
			PlaylistMode playlistMode;

			if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
				// Computed before activity.playlist is replaced, so it compares against the
				// playlist shown until now; a service with no playlist counts as playing this one.
				boolean thisPlaylistPlaying = activity.audioService != null
						&& (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
				repeatMode = activity.getRepeatMode();
				playlistMode = activity.getPlaylistMode();
	     		Playlist playlist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
	     		if (playlist != null) {
	     			if (!activity.getClass().getName().equals(playlist.getOwner())) {
	     				// The playlist belongs to another activity, so load this one's saved playlist
	     				Intent loadPlaylist = new Intent(activity, PlaylistLoader.class);
	     				loadPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio752_playlist.json");
	     				loadPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (activity.showingTrackInfo) ? 0L : (24L * 60 * 60 * 1000));
	     				activity.playlistLoading = true;
	     				activity.startService(loadPlaylist);
	     				// The loading dialog is removed and the expanding flag cleared here too,
	     				// because this path returns early.
	     				activity.removeDialog(1);
	     				activity.playlistExpanding = false;
	     				return;
	     			}
	     			// Modes from preferences replace whatever the expanded playlist carried before
	     			// it is merged and shown.
	     			activity.playlist = playlist;
	 				activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(playlistMode);

	         		// Merge this playlist with the existing one if one is currently loaded
	         		activity.mergePlaylist(activity.playlist);
	         		activity.populateList(activity.getListView());

	            	activity.updateModeIndicators();
	            	// The expanded result is saved to the JSON file so a later start can load it
	            	// instead of expanding again.
	            	activity.savePlaylist();
	         		if (thisPlaylistPlaying) {
	         			// Reload the playlist in the service if it was playing this one
	    				activity.audioService.setPlaylist(activity.playlist);
	        			activity.audioService.refreshPlaylist();
	         		}
	         	}
	     		activity.removeDialog(1);
				activity.playlistExpanding = false;
			} else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
	     		activity.removeDialog(1);
				activity.playlistExpanding = false;
			}
	    }
	}

	/**
	 * Receives the loader's result: a playlist owned by this class is adopted like an expanded
	 * one, while a foreign owner or PLAYLIST_NOT_LOADED falls back to expandPlaylist and ERROR
	 * only clears the flag.
	 */
	public static class LoadedPlaylistReceiver extends BroadcastReceiver {
		final Radio752 activity;

		public LoadedPlaylistReceiver(Radio752 radio) {
			activity = radio;
	    }

		@Override
		public void onReceive(Context context, Intent intent) {
			final Radio752 activity = this.activity;

	        String action = intent.getAction();

			RepeatMode repeatMode;
			PlaylistMode playlistMode;

			if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
				boolean thisPlaylistPlaying = activity.audioService != null
						&& (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
				repeatMode = activity.getRepeatMode();
				playlistMode = activity.getPlaylistMode();
	     		Playlist playlist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
	     		if (playlist != null) {
	     			if (!activity.getClass().getName().equals(playlist.getOwner())) {
	     				// The saved playlist belongs to another activity, so expand this one's playlist
	     				activity.playlistLoading = false;
	     				activity.expandPlaylist();
	     				return;
	     			}
	     			activity.playlist = playlist;
	 				activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(playlistMode);

	         		// Merge this playlist with the existing one if one is currently loaded
	         		activity.mergePlaylist(activity.playlist);
	         		activity.populateList(activity.getListView());

	            	activity.updateModeIndicators();
	            	// The loaded playlist is written back to the same file after merging and
	            	// filling the list.
	            	activity.savePlaylist();
	         		if (thisPlaylistPlaying) {
	         			// Reload the playlist in the service if it was playing this one
	    				activity.audioService.setPlaylist(activity.playlist);
	        			activity.audioService.refreshPlaylist();
	         		}
	         	}
				activity.playlistLoading = false;
			} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
				activity.playlistLoading = false;
				activity.expandPlaylist();
			} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
				activity.playlistLoading = false;
			}
	    }
	}

	public static class SavedPlaylistReceiver extends BroadcastReceiver {
		final Radio752 activity;

		public SavedPlaylistReceiver(Radio752 radio) {
			activity = radio;
	    }

		@Override
		public void onReceive(Context context, Intent intent) {
			final Radio752 activity = this.activity;

	        String action = intent.getAction();

			// Either outcome only clears playlistSaving.
			if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
				activity.playlistSaving = false;
			} else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
				activity.playlistSaving = false;
			}
	    }
	}

	public static class SetRingtoneReceiver extends BroadcastReceiver {
		final Radio752 activity;

		public SetRingtoneReceiver(Radio752 radio) {
			activity = radio;
	    }

		@Override
		public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();

			if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
				AudioItem item = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
				int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
				String newFile = intent.getStringExtra("RINGTONE_FILE");
			} else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
			}
	    }
	}
}

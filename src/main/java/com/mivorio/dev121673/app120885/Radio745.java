/*
 * Shows one radio playlist in a list and drives playback through a bound AudioService and
 * downloads through a bound AudioCacheService. onCreate either builds the playlist from array
 * resources or starts the PlaylistLoader. The loader, PlaylistExpander and PlaylistSaver answer
 * through receivers that write back into this activity's package-visible fields. onStart binds
 * both services and registers the receivers; onStop unbinds, unregisters and clears the job flags,
 * so a result arriving while stopped is lost and onStart starts the load again. Repeat and
 * playlist modes live in shared preferences and are pushed together to the playlist, the service
 * and the indicator icons.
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

public class Radio745 extends ListActivity implements View.OnClickListener {
	/**
	 * -1 marks the theme as not yet chosen; onCreate replaces it with AppInfo.getAppId once, and
	 * the same index later picks the app name used in share texts.
	 */
	int themeIndex = -1;
	boolean showHeaderFooter = true;
	/**
	 * Static, so every instance shares it; onStart overwrites it from the preferences and
	 * defaultStreamId returns it.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	private Toast toast = null;
	boolean serviceBound = false;
	/**
	 * True from bindService until onStop; onStop unbinds when either this or serviceBound is set,
	 * so a bind that is still pending is released too.
	 */
	private boolean serviceBinding = false;
	
	/**
	 * Each of these switches decides both whether onCreateContextMenu adds its item and whether
	 * onContextItemSelected acts on it; of the four, only share starts enabled.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	
	/**
	 * While false, onCreateOptionsMenu removes the share item from the inflated options menu.
	 */
	private boolean shareMenuVisible = false;
	boolean refreshPending = false;
	
	/**
	 * Created along with the activity, so its posts run on the thread that built the activity;
	 * onPrepareDialog uses it to deliver track-info results after the dialog call returns.
	 */
	private final Handler handler = new Handler();
	private boolean destroyed = false;
	
	// References to inflated views
	SeekBar seekBar;
    /**
     * Found lazily by setCurrentTimeText; the audio receiver stops the blinker only once this
     * field is set.
     */
    TextView currentTimeText;
    private TextView totalTimeText;
    /**
     * Set to null in onStop and playTrackAt so that the next update looks the view up again and
     * writes the new track's text.
     */
    TextView trackTitleText;
    /**
     * Inflated in onCreateDialog for the track info dialog; read by onPrepareDialog,
     * refreshTrackInfo and onSaveInstanceState.
     */
    private View trackInfoView;
    private ImageView albumImage;

    //buttons
    private ImageButton playButton;
    private ImageButton pauseButton;
    
    // Saved scroll position of the track info dialog
    int trackInfoScrollY;
    
    // Loaded playlist data
    Playlist playlist;

    // Track info getter
    AudioItem pendingTrackInfoItem;
    /**
     * Cancelled in onDestroy; prepareTrackInfo drops the reference once a lookup ends.
     */
    TrackInfoTask trackInfoTask;
    CacheStore pendingTrack;
    
	// Service data
	AudioService audioService;
	boolean cacheServiceBound;
	private boolean cacheServiceBinding = false;
	AudioCacheService audioCacheService;
    
	// Service listeners
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private LoadedPlaylistReceiver loadedPlaylistReceiver;
    private ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private SavedPlaylistReceiver savedPlaylistReceiver;
    
    // Service state
    boolean playlistLoaderStarted;
    /**
     * Each started flag is set just before its startService call and cleared by the matching
     * receiver on success or error, and by onStop when that receiver is unregistered.
     */
    boolean playlistExpanderStarted;
    boolean playlistSaverStarted;
    
    // Playlist identifiers
    private String playlistLoaderId;
    /**
     * Restored in onCreate; an id naming another activity class cancels that job there, and the
     * cancel methods set the id to an empty string.
     */
    private String playlistExpanderId;
    private String playlistSaverId;

    // Track info state
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * Added to a list position to get a playlist index in the click and context menu handlers;
     * refreshList subtracts one for each ad header it adds. With one header the value is -1, so
     * list position 1 maps to playlist index 0.
     */
    private int headerCount;
    /**
     * The ad footer; refreshList removes it before rebinding the adapter, and addAdFooter inflates
     * and adds a new one.
     */
    View footerView;
    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingInstance;
    /**
     * List scroll state carried from the saved instance state to onResume, which applies it once
     * and then drops it.
     */
    private Parcelable listState;
    /**
     * Added to the action bar in onCreate only when the playlist needs the loader.
     */
    private com.markupartist.android.widget.e refreshAction;
    /**
     * The cache sync task started by refreshPlayer; onStop and clearCacheBinding cancel it with
     * interruption allowed and drop the reference.
     */
    private RadioListCacheSyncTask playlistTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before any findViewById below, which would otherwise return null
        // and leave every control without its listener.
        setContentView(R.layout.audio_list);
        
        // Set listeners
        if (playButton == null) {
        	// The play and pause buttons are kept in fields for updatePlayPauseButtons; the other
        	// controls only get this activity as listener, and onClick tells them apart by view
        	// id.
        	playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (playButton != null) {
        	playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
        	pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (pauseButton != null) {
        	pauseButton.setOnClickListener(this);
        }
        ImageButton imgButton = (ImageButton) this.findViewById(R.id.prev);
        if (imgButton != null) {
        	imgButton.setOnClickListener(this);
        }
        imgButton = (ImageButton) this.findViewById(R.id.next);
        if (imgButton != null) {
        	imgButton.setOnClickListener(this);
        }
        View indicatorBox = (View) this.findViewById(R.id.indicator_shuffle_box);
        if (indicatorBox != null) {
        	indicatorBox.setOnClickListener(this);
        }
        indicatorBox = (View) this.findViewById(R.id.indicator_repeat_box);
        if (indicatorBox != null) {
        	indicatorBox.setOnClickListener(this);
        }

        // Set theme
        if (themeIndex == -1) {
        	// The theme index is resolved once per instance and then reused on each start for the
        	// action bar.
        	themeIndex = AppInfo.getAppId(this);
        }
        AppInfo.applyTheme(this, themeIndex, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, themeIndex);

        // Get references to inflated views
        ListView lv = getListView();
        // Registering the list lets onCreateContextMenu build a menu for each long-pressed row.
        registerForContextMenu(lv);
        
		View background = (View) this.findViewById(R.id.background_frosting);
		if (background != null) {
			background.setBackgroundColor(0x7f333333);
		}

		// Restore instance state
		boolean gettingTrackInfo = false;
		
        Bundle extras;
        // The job flags and ids come only from the saved bundle; on a first start they keep their
        // field defaults, false and null.
        if (savedInstanceState != null) {
        	extras = savedInstanceState;
        	showingTrackInfo = extras.getBoolean("ShowingTrackInfo");
        	
            pendingTrackInfoItem = (AudioItem) extras.getParcelable("GettingTrackInfo");
            if (pendingTrackInfoItem != null) {
            	// A lookup that was pending when state was saved also forces max age 0 for the
            	// playlist load below.
            	gettingTrackInfo = true;
            }
            
			playlistLoaderStarted = extras.getBoolean("PlaylistLoaderStarted");
	    	playlistExpanderStarted = extras.getBoolean("PlaylistExpanderStarted");
	    	playlistSaverStarted = extras.getBoolean("PlaylistSaverStarted");
			playlistLoaderId = extras.getString("PlaylistLoaderId");
			playlistExpanderId = extras.getString("PlaylistExpanderId");
			playlistSaverId = extras.getString("PlaylistSaverId");
			
	    	// A null id, as on a first start, skips the cancel; a cancelled job clears its started
	    	// flag, so the check below can start a new load in its place.
	    	if ((playlistLoaderId != null) && (!playlistLoaderId.equals(this.getClass().getName()))) {
	    		// Cancel loading the playlist
	    		cancelPlaylistLoad();
	    	}
	    	if ((playlistExpanderId != null) && (!playlistExpanderId.equals(this.getClass().getName()))) {
	    		// Cancel expanding the playlist
	    		cancelPlaylistExpand();
	    	}
        }
        
    	// When a restored flag says a loader or expander is still running, no new source is
    	// started here and the playlist is left to that job's receiver.
    	if ((!playlistLoaderStarted) && (!playlistExpanderStarted)) {
        	// needsExpansion over the track type and file arrays chooses between the loader path
        	// and building the playlist directly from resources.
        	if (Playlist.needsExpansion(this, R.array.Radio745_track_types, R.array.Radio745_track_files)) {
        		// Add a refresh action and load the playlist with the playlist loader
        		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        		if (actionbar != null) {
        			refreshAction = actionbar.i().a(R.drawable.ic_title_refresh_default);
        			if (refreshAction != null) {
        				refreshAction.a(new MenuActionListener(this));
        				actionbar.a(refreshAction);
        			}
        		}
        		// Ignore the cached playlist while track info is showing or being fetched
        		boolean forceLoad = showingTrackInfo || gettingTrackInfo;
    			Intent intent = new Intent(this, PlaylistLoader.class);
    			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio745_playlist.json");
    			// Max age 0 makes the loader ignore a saved file; otherwise a file up to 86400000
    			// ms, 24 hours, old is accepted.
    			intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", forceLoad ? 0L : 86400000L);
    			// The flag goes up before startService so onStart, which runs next, does not start
    			// a second load.
    			playlistLoaderStarted = true;
    			this.startService(intent);
        	}
        	else {
        		// Load the playlist from local resources
                PlaylistBuilder builder = new PlaylistBuilder(this);
                // The built playlist carries this class name as owner; the loader and expander
                // receivers compare that owner with getClass().getName() before adopting a result.
                playlist = builder
                	.setPath("Radio745/radio_playlist_120885_121673_745")
                	.addTracks(this, R.array.Radio745_track_files, R.array.Radio745_track_titles, R.array.Radio745_track_descriptions, R.array.Radio745_track_types)
                	.setLoadMode(PlaylistLoadMode.AUTOMATIC)
                	.setPlaylistMode(this.getPlaylistMode())
                	.setRepeatMode(this.getRepeatMode())
                	.setOwner(this.getClass().getName())
                	.build();
                
            	// Attaches the adapter, adds the ad header on the first call and restores the
            	// saved scroll position.
            	refreshList(lv);
        	}
    	}
    	
        // Make sure volume control affects media playing
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
        // Update the action bar theme
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        if (actionbar != null) {
        	actionbar.b(themeIndex);
        }

        // Get default player type from preferences
        playerType = PodcastPreferences.getDefaultPlayMode(this);
        
        // Bind to the audio service
	    if ((!serviceBound) && (!serviceBinding)) {
	    	// Marked before bindService so a second onStart before the connection arrives does not
	    	// bind again.
	    	serviceBinding = true;
	    	Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
	    	intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
	    	bindService(intent, audioConnection, BIND_AUTO_CREATE);
	    }

	    // Bind to the audio cache service
	    if (!cacheServiceBound) {
	    	cacheServiceBinding = true;
	    	// The cache service is bound by explicit class with its START action; this same
	    	// playlistConnection object is what onStop passes to unbindService.
	    	Intent cacheIntent = new Intent(this, AudioCacheService.class);
	    	cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
	    	bindService(cacheIntent, playlistConnection, BIND_AUTO_CREATE);
	    }
	    
    	// Create and register audio service receiver
    	if (audioServiceReceiver == null) {
            // Create filter for the broadcast intent
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            // These five actions match the five branches of AudioServiceReceiver.onReceive.
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            // Each receiver is created once per start, since onStop unregisters it and sets its
            // field back to null.
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
            	registerReceiver(audioServiceReceiver, filter);
            }
    	}
    	
    	// Create and register set ringtone service receiver
    	if (setRingtoneReceiver == null) {
            // Create filter for the broadcast intent
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
            	registerReceiver(setRingtoneReceiver, filter);
            }
    	}

    	// Create and register loaded playlist service receiver
    	if (loadedPlaylistReceiver == null) {
            // Create filter for the broadcast intent
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            // PLAYLIST_NOT_LOADED makes LoadedPlaylistReceiver fall back to starting the expander.
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            loadedPlaylistReceiver = new LoadedPlaylistReceiver(this);
            if (loadedPlaylistReceiver != null) {
            	registerReceiver(loadedPlaylistReceiver, filter);
            }
    	}

    	// Create and register expanded playlist service receiver
    	if (expandedPlaylistReceiver == null) {
            // Create filter for the broadcast intent
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            expandedPlaylistReceiver = new ExpandedPlaylistReceiver(this);
            if (expandedPlaylistReceiver != null) {
            	registerReceiver(expandedPlaylistReceiver, filter);
            }
    	}
    	
    	// Create and register saved playlist service receiver
    	if (savedPlaylistReceiver == null) {
            // Create filter for the broadcast intent
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            savedPlaylistReceiver = new SavedPlaylistReceiver(this);
            if (savedPlaylistReceiver != null) {
            	registerReceiver(savedPlaylistReceiver, filter);
            }
    	}
    	
    	// A load whose result was missed while stopped (onStop clears its flags) starts again
    	if ((this.playlist == null) && (!playlistLoaderStarted) && (!playlistExpanderStarted)
    			&& Playlist.needsExpansion(this, R.array.Radio745_track_types, R.array.Radio745_track_files)) {
    		// The max age tests pendingTrackInfoItem directly, because onCreate's gettingTrackInfo
    		// local no longer exists; a pending lookup or a showing dialog forces a fresh load.
    		Intent intent = new Intent(this, PlaylistLoader.class);
    		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio745_playlist.json");
    		intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
    				(showingTrackInfo || (pendingTrackInfoItem != null)) ? 0L : 86400000L);
    		playlistLoaderStarted = true;
    		startService(intent);
    	}
    	
        // Update the player UI
        updatePlayerUi();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	if (listState != null) {
    		// Restore saved list state
    		getListView().onRestoreInstanceState(listState);
    		// Cleared after use so a later resume without saved state does not jump the list back.
    		listState = null;
    	}
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// Save list position
    	this.savePosition();
    	
    	this.retainingInstance = false;
    }

    @Override
    protected void onStop() {
    	super.onStop();
    
    	// Cancelled before the service bindings below are dropped.
    	if (playlistTask != null) {
			playlistTask.cancel(true);
			playlistTask = null;
	    }

    	// Unbind from the audio service, also while a bind is pending
	    if (serviceBound || serviceBinding) {
	        // unbindService needs the same connection object that was given to bindService, which
	        // is why both connections are fields.
	        unbindService(audioConnection);
	        serviceBound = false;
	        serviceBinding = false;
	    }

	    // Unbind from the audio cache service, also while a bind is pending
	    if (cacheServiceBound || cacheServiceBinding) {
	        unbindService(playlistConnection);
	        cacheServiceBound = false;
	        cacheServiceBinding = false;
	    }
	    
    	// Unregister audio service receiver
	    if (audioServiceReceiver != null) {
	    	unregisterReceiver(audioServiceReceiver);
	    	audioServiceReceiver = null;
	    }

    	// Unregister set ringtone service receiver
	    if (setRingtoneReceiver != null) {
	    	unregisterReceiver(setRingtoneReceiver);
	    	setRingtoneReceiver = null;
	    }

    	// Unregister loaded playlist service receiver
	    if (loadedPlaylistReceiver != null) {
	    	unregisterReceiver(loadedPlaylistReceiver);
	    	loadedPlaylistReceiver = null;
	    	// A load result can no longer reach this activity once its receiver is gone, so the
	    	// flag is cleared with it and onStart may restart the load.
	    	playlistLoaderStarted = false;
	    }

    	// Unregister expanded playlist service receiver
	    if (expandedPlaylistReceiver != null) {
	    	unregisterReceiver(expandedPlaylistReceiver);
	    	expandedPlaylistReceiver = null;
	    	playlistExpanderStarted = false;
	    }

    	// Unregister saved playlist service receiver
	    if (savedPlaylistReceiver != null) {
	    	unregisterReceiver(savedPlaylistReceiver);
	    	savedPlaylistReceiver = null;
	    	playlistSaverStarted = false;
	    }
	    
	    // Both views are looked up again by updatePlayerUi or the audio receiver after the next
	    // start.
	    trackTitleText = null;
	    seekBar = null;

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        if (actionbar != null) {
        	actionbar.c(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();

    	AudioService oldAudioService = audioService;
    	
    	// Clean up any async tasks
    	if (trackInfoTask != null) {
			// A running lookup is cancelled with interruption allowed, and its item is dropped
			// too, so nothing is left waiting on it.
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackInfoItem = null;
		
		// Release references to bound services
		audioService = null;

		// The drawables are detached before the view reference is dropped.
		if (albumImage != null) {
	    	// Clear images
			albumImage.setImageDrawable(null);
			albumImage.setBackgroundDrawable(null);
			albumImage = null;
		}
    }
    
    /**
     * Cancels loading the playlist.
     */
    final void cancelPlaylistLoad() {
		Intent intent = new Intent(this, PlaylistLoader.class);
		
		// The flag is cleared before the service calls, so onCreate's check that follows can start
		// a fresh load.
		playlistLoaderStarted = false;
		playlistLoaderId = "";
		// The cancel request is sent as a start command to the PlaylistLoader component itself;
		// stopService then asks that service to stop.
		this.startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, Radio745.this, PlaylistLoader.class));
		this.stopService(intent);
    }

    /**
     * Cancels expanding the playlist.
     */
    final void cancelPlaylistExpand() {
		Intent intent = new Intent(this, PlaylistExpander.class);
		
		// Same order as cancelPlaylistLoad, applied to the PlaylistExpander.
		playlistExpanderStarted = false;
		playlistExpanderId = "";
		this.startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, Radio745.this, PlaylistExpander.class));
		this.stopService(intent);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
    	// Marks a configuration change in progress; onPause sets it back to false.
    	this.retainingInstance = true;
    	
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// Kept in the field as well as the bundle, so onResume can reapply it when the activity is
    	// not recreated.
    	listState = getListView().onSaveInstanceState();
    	outState.putParcelable("listState", listState);
    	
        // Stored only when a lookup is pending; onCreate and onRestoreInstanceState otherwise read
        // null.
        if (pendingTrackInfoItem != null) {
        	outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        
    	outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

    	// The scroll offset is stored only while the dialog shows; otherwise
    	// onRestoreInstanceState falls back to 0.
    	if (showingTrackInfo) {
            // If the dialog is showing, save its scroll position
            if (trackInfoView != null) {
        	    View view = trackInfoView.findViewById(R.id.scrollview);
        	    if (view != null) {
        	    	trackInfoScrollY = view.getScrollY();
        	    	outState.putInt("TrackInfoScrollY", trackInfoScrollY);
        	    }
            }
    	}

    	outState.putString("TrackInfoTitle", trackInfoTitle);
    	outState.putString("TrackInfoAlbum", trackInfoAlbum);
    	outState.putString("TrackInfoArtist", trackInfoArtist);
    	outState.putString("TrackInfoYear", trackInfoYear);
    	outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
    	outState.putString("TrackInfoDescription", trackInfoDescription);
		
    	// The job flags and ids are written for onCreate, which uses them to skip or cancel loads
    	// after recreation.
    	outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
    	outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
    	outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
    	outState.putString("PlaylistLoaderId", playlistLoaderId);
    	outState.putString("PlaylistExpanderId", playlistExpanderId);
    	outState.putString("PlaylistSaverId", playlistSaverId);
    }
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// Runs after onCreate, so the values read here replace any that onCreate set. The job flags
    	// and ids are not reread, because onCreate took them and may have changed them.
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	listState = savedInstanceState.getParcelable("listState");
    	
    	pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
    	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
    	trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
    	trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
    	trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
    	trackInfoYear = savedInstanceState.getString("TrackInfoYear");
    	trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
    	trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
    	// 0 when no offset was stored.
    	trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
    }

    /**
     * Starts the playlist expander with this activity's track resources.
     */
    void startPlaylistExpander() {
		Intent expanderIntent = new Intent(this, PlaylistExpander.class);
    	// The playlist sent has path, modes and owner but no tracks; the four array resource ids
    	// go with it so the expander has the track data.
    	Playlist expandPlaylist =
            new PlaylistBuilder(this)
        		.setPath("Radio745/radio_playlist_120885_121673_745")
        		.setLoadMode(PlaylistLoadMode.AUTOMATIC)
        		.setPlaylistMode(this.getPlaylistMode())
        		.setRepeatMode(this.getRepeatMode())
        		.setOwner(this.getClass().getName())
        		.build();
    	if (expandPlaylist != null) {
            expanderIntent.putExtra(
            		"com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST",
            		expandPlaylist);
            expanderIntent.putExtra(
            		"com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
            		R.array.Radio745_track_files);
            expanderIntent.putExtra(
            		"com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
            		R.array.Radio745_track_titles);
            expanderIntent.putExtra(
            		"com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
            		R.array.Radio745_track_descriptions);
            expanderIntent.putExtra(
            		"com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
            		R.array.Radio745_track_types);
            // Flag, service start and progress dialog go together; ExpandedPlaylistReceiver
            // removes the dialog and clears the flag on either result.
            playlistExpanderStarted = true;
            this.startService(expanderIntent);
            this.showDialog(PLAYLIST_LOADER_PROGRESS_DIALOG_ID);
    	}
    	else {
            // When no playlist can be built, the list is redrawn with whatever playlist the
            // activity already holds.
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
        	refreshList(getListView());
    	}
    }

    /**
     * Hands the given playlist to the audio service, keeping the service's current track.
     */
    void updateServicePlaylist(Playlist newPlaylist) {
		// Without a bound service, or with a null playlist, nothing is handed over.
		if ((audioService != null) && (newPlaylist != null)) {
    		Playlist servicePlaylist = audioService.getPlaylist();
    		if (servicePlaylist != null) {
        		Playlist.ensureInitialized();
        		// When the service already holds this.playlist, the index search is skipped and
        		// only the player state is copied.
        		if (!servicePlaylist.equals((Object) this.playlist)) {
	        		// A service playlist that does not match the new one is left as it is, and the
	        		// method returns without handing the new playlist over.
	        		if (!servicePlaylist.matches(newPlaylist)) {
	        			return;
	        		}
					int index = servicePlaylist.getCurrentIndex();
					// Trace: if the service list's current index is 3 and its item is the
					// service's current item, 3 is kept; if the index is -1 or points elsewhere,
					// the service's current item is searched in the new playlist by item, then by
					// URI, giving -1 when there is none.
					if ((index == -1) || (!AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))) {
						AudioItem trackItem = audioService.getCurrentItem();
						if (trackItem != null) {
							index = newPlaylist.indexOf(trackItem);
	    		    	    if (index == -1) {
                		        index = newPlaylist.indexOfUri(trackItem.getUri());
	    		    	    }
						}
						else {
							index = -1;
						}
					}
	    		    // An index the new playlist rejects leaves its current index unchanged.
	    		    if (newPlaylist.isValidIndex(index)) {
	    		        newPlaylist.setCurrentIndex(index);
	    		    }
        		}
	        	// The new playlist takes over the service's playing state, so the rows show the
	        	// same state after the swap.
	        	newPlaylist.setPlayerState(audioService.getState());
    		}
			audioService.setPlaylist(newPlaylist);
			// Every setPlaylist is followed by refreshPlaylist, as in playTrackAt and the receivers.
			audioService.refreshPlaylist();
		}
    }

    /**
     * Both icons follow the modes saved in preferences rather than the playlist's own fields.
     */
    void updateModeIcons() {
        updateShuffleIcon(getPlaylistMode());
        updateRepeatIcon(getRepeatMode());
    }

    /**
     * Saves the playlist locally using the PlaylistSaver.
     */
    void savePlaylist() {
		// Saves whatever this.playlist holds under the same file name that the loader reads.
		Intent saverIntent = new Intent(this, PlaylistSaver.class);
		saverIntent.putExtra(
				"com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST",
				playlist);
		saverIntent.putExtra(
				"com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME",
				"Radio745_playlist.json");
		playlistSaverStarted = true;
		this.startService(saverIntent);
    }

    boolean isTrackCached(String uri) {
    	// True only with a bound cache service, a non-empty URI and an existing file at the cache
    	// service's path for that URI; a null or empty URI returns false before the service is
    	// asked.
    	return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
    			&& new File(audioCacheService.getPath(uri)).exists();
    }

    void addAdFooter() {
    	// Nothing is added while header and footer ads are turned off.
    	if (this.showHeaderFooter) {
    		this.footerView = AdLoader.inflateAdView(this.getLayoutInflater());
    		if (this.footerView != null) {
    			getListView().addFooterView(this.footerView);
    		}
    	}
    }

    void refreshList(ListView list) {
		if (list != null) {
			// The ad header is added only while the list has no adapter, so at most once per list;
			// older ListView versions require headers before the adapter is set.
			if ((list.getAdapter() == null)
					&& (this.showHeaderFooter)) {
		        // Create and add ad views
	    		View adView = AdLoader.inflateAdView(this.getLayoutInflater());
	    		if (adView != null) {
			        getListView().addHeaderView(adView);
			        // Each header lowers headerCount by one, shifting every list position to a
			        // playlist index one lower.
			        this.headerCount--;
	    		}
			}
	
			if (this.footerView != null) {
				// The old footer is removed on each refresh, before the layout listener below is
				// registered.
				list.removeFooterView(this.footerView);
				this.footerView = null;
			}
					
			if (this.showHeaderFooter) {
				// Listen for the list's layout
				ViewTreeObserver vto = list.getViewTreeObserver();
				if (vto.isAlive()) {
					// A listener is added only while the tree observer is alive, since adding one
					// to a dead observer throws.
					vto.addOnGlobalLayoutListener(new PlaylistLayoutListener(this));
				}
			}

			// The adapter is created once; later refreshes hand the new playlist to the same
			// adapter, so the header stays in place.
			if (this.getListAdapter() == null) {
		        // Create and set the list adapter
		        PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio745);
		        setListAdapter(adapter);
			}
			else {
		    	PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
		    	if (adapter != null) {
		    		adapter.setPlaylist(playlist);
		    	}
			}
	    	SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
	    	if (pref != null) {
	        	// Restores the position savePosition wrote in onPause; with no saved values the
	        	// list goes to row 0 at offset 0.
	        	int listIndex = pref.getInt("listIndex", 0);
	        	int listTop = pref.getInt("listTop", 0);
	        	getListView().setSelectionFromTop(listIndex, listTop);
	    	}
		}
    }
    
    /**
     * Plays the track at a playlist index: marks it current, hands the playlist to a bound
     * service, then sends a play command carrying the index. An unbound service is started by the
     * START action and bound with the same intent.
     */
    private void playTrackAt(int position) {
    	if (this.playlist != null) {
        	// The current index is set before the playlist goes to the service, so the service
        	// receives it with the chosen track marked.
        	this.playlist.setCurrentIndex(position);
    	}
    	
    	// Start playing the selected track
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        if (audioItem != null) {
            if (audioService != null) {
            	audioService.setPlaylist(this.playlist);
            	audioService.refreshPlaylist();
            	audioService.setAutoPlay(false);
            }

        	// A bound service supplies its own play action; when unbound, the START action lets
        	// startService create the service.
        	Intent intent = new Intent(audioService != null ? audioService.getPlayAction() : "com.mivorio.dev121673.app120885.audio.action.START");
            intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
            startService(intent);

            // Clearing the field makes updatePlayerUi look the title view up again and write the
            // new track's text.
            trackTitleText = null;
            // Without a binding, the UI update waits for the connection; with one it runs at once.
            if (!serviceBound) {
            	serviceBinding = true;
            	bindService(
                		intent,
                		audioConnection,
                		BIND_AUTO_CREATE);
            }
            else {
                updatePlayerUi();
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// With one ad header, headerCount is -1: the header at position 0 gives index -1 and is
    	// ignored, and row 1 plays playlist index 0.
    	int index = this.headerCount + position;
        if (index >= 0) {
            playTrackAt(index);
        }
    	
        super.onListItemClick(l, v, position, id);
    }
    
    /**
     * Applies the mode to the service, the playlist and the icon, then stores it in the same
     * preferences file getRepeatMode reads, so the next read agrees.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
    	// Set audio service repeat mode
    	if (audioService != null) {
    		audioService.setRepeatMode(mode);
    	}
    	 
    	// Set playlist repeat mode
    	if (playlist != null) {
    		playlist.setRepeatMode(mode);
    	}
    	 
    	// Update icon
    	updateRepeatIcon(mode);
    	 
    	// Save mode
    	SharedPreferences pref = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
    	if (pref != null) {
        	SharedPreferences.Editor editor = pref.edit();
        	if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                // commit writes synchronously and returns only after the value is stored.
                editor.commit();
        	}
    	}
    	 
    	if (toastMessage != null) {
    		if (toastMessage.length() > 0) {
            	// Display a toast confirming the repeat mode change
            	showToast(toastMessage);
    		}
    	}
    }
    
    /**
     * Follows the same path as setRepeatMode for the playlist mode; choosing SHUFFLE also reorders
     * the activity's playlist at once.
     */
    private void setPlaylistMode(PlaylistMode mode, String toastMessage) {
    	// Set playlist mode
    	if (playlist != null) {
        	playlist.setPlaylistMode(mode);
        	if (mode == PlaylistMode.SHUFFLE) {
        		playlist.shuffle();
        	}
    	}
    	
    	// Update audio service playlist in case it is the same
    	Playlist servicePlaylist = (audioService != null ? audioService.getPlaylist() : null);
    	if (servicePlaylist != null) {
	    	servicePlaylist.setPlaylistMode(mode);
	    	if (mode == PlaylistMode.SHUFFLE) {
	    		// The service copy is shuffled only when hasSameOrder says it differs from the
	    		// activity's playlist, which was already shuffled above. Without an activity
	    		// playlist it is always shuffled.
	    		boolean shuffleService = (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true);
	    		if (shuffleService) {
	    			servicePlaylist.shuffle();
	    		}
	    	}
    	}

    	updateShuffleIcon(mode);
         
        // Save mode
        SharedPreferences pref = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (pref != null) {
        	SharedPreferences.Editor editor = pref.edit();
        	if (editor != null) {
        		editor.putString("PLAYLIST_MODE", mode.name());
        		editor.commit();
        	}
        }
        
    	if (toastMessage != null) {
    		if (toastMessage.length() > 0) {
            	// Display a toast confirming the playlist mode change
            	showToast(toastMessage);
    		}
    	}
    }
    
    final RepeatMode getRepeatMode() {
    	// Read current repeat mode from preferences
    	RepeatMode mode = null;
        SharedPreferences pref = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (pref != null) {
            // RepeatMode.valueOf throws if the stored text is not a constant name; with nothing
            // stored, the default name gives OFF. The fallback chain below runs only when no
            // preferences object is returned.
            mode = RepeatMode.valueOf(pref.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        
        // Use playlist mode if available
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
    
    final PlaylistMode getPlaylistMode() {
    	// Read current playlist mode from preferences
    	PlaylistMode mode = null;
        SharedPreferences pref = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (pref != null) {
            // PlaylistMode.valueOf throws on a stored text that is not a constant name; with
            // nothing stored, the default gives SEQUENTIAL, and the fallback below needs a missing
            // preferences object.
            mode = PlaylistMode.valueOf(pref.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }
        
        // Use playlist mode if available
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

	final void savePosition() {
    	// Save the current scroll position
        int index = getListView().getFirstVisiblePosition();
        // Example: first visible row 5 whose top sits 20 pixels above the list gives index 5 and
        // top -20, which setSelectionFromTop(5, -20) in refreshList restores.
        View view = getListView().getChildAt(0);
        // An empty list has no child at 0, so the top offset falls back to 0.
        int top = (view == null) ? 0 : view.getTop();

        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        if (pref != null) {
        	SharedPreferences.Editor editor = pref.edit();
        	if (editor != null) {
        		editor.putInt("listIndex", index);
        		editor.putInt("listTop", top);
        		// The player state and current index are stored only when a playlist exists.
        		if (playlist != null) {
        			editor.putString("playerState", playlist.getPlayerState().name());
        			editor.putInt("currentTrack", playlist.getCurrentIndex());
        		}
        		editor.commit();
        	}
        }
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	MenuItem item = menu.findItem(R.id.shuffle_mode);
    	if (item != null) {
        	// The title offers the opposite of the current mode: shuffle on while sequential,
        	// shuffle off otherwise.
        	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
        		item.setTitle(getString(R.string.audio_options_menu_shuffle_on));
        		item.setIcon(R.drawable.ic_menu_shuffle);
        	}
        	else {
        		item.setTitle(getString(R.string.audio_options_menu_shuffle_off));
        		item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        	}
    	}
    	
    	int checkItem = R.id.repeat_mode_off;
    	item = menu.findItem(R.id.repeat_mode);
    	if (item != null) {
        	SubMenu subMenu = item.getSubMenu();
        	if (subMenu != null) {
            	RepeatMode mode = getRepeatMode();
        		// A mode not listed leaves the off item checked.
        		switch (mode) {
        		case OFF:
        			checkItem = R.id.repeat_mode_off;
        			break;
        		case ONE_TRACK:
        			checkItem = R.id.repeat_mode_single;
        			break;
        		case ALL_TRACKS:
        			checkItem = R.id.repeat_mode_all;
        			break;
        		}
        		item = subMenu.findItem(checkItem);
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
        
        // The share item stays only while shareMenuVisible is true.
        if (!shareMenuVisible) {
        	menu.removeItem(R.id.share);
        }
        
        return true;
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = false;
    	
        //Handle item selection
        switch (item.getItemId()) {
        	case R.id.shuffle_mode:
        		// Switch between sequential and shuffle play modes
            	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
            		setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            	}
            	else {
            		setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            	}
        		handled = true;
        		break;
        		
        	case R.id.repeat_mode_off:
            	// Repeat choices are ignored without a playlist; handled stays false and the item
            	// goes to the superclass.
            	if (playlist != null) {
            		// Set the repeat mode
            		setRepeatMode(RepeatMode.OFF, "Repeat is off.");
            		handled = true;
            	}
            	break;
            	
        	case R.id.repeat_mode_single:
            	if (playlist != null) {
            		// Set the repeat mode
            		setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
            		handled = true;
            	}
            	break;
            	
        	case R.id.repeat_mode_all:
            	if (playlist != null) {
            		// Set the repeat mode
            		setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
            		handled = true;
            	}
            	break;
            	
        	case R.id.share:
        	{
        		// Show the share menu for the current playing track
        		Intent intent;
                String text = "";
                // Trace: with a track whose now-playing text is N and a shareable URI u, the text
                // is the listening_to string, a space, N, a space and u; a no_track text adds
                // nothing, leaving only u.
                if ((audioService != null) && (audioService.hasTrack())) {
                	// Get playing song name from audio service
                	String name = audioService.getNowPlayingText();
                	if ((name != null) && (name.length() > 0)
                			&& (!name.equals(getString(R.string.no_track)))) {
                		// Indicate we are listening to this song
                		text = getString(R.string.listening_to) + " " + name;
                	}
                	
                	// Add the current track's address
                	AudioItem track = audioService.getCurrentItem();
                	if ((track != null) && (track.hasShareableUri())) {
                		if (text.length() > 0) {
                			text += " ";
                		}
                		text += track.getUri();
                	}
                }
                else {
                	// Get current playlist track object
                    if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
	            		// Without a playing track, the label comes from the playlist's current
	            		// item when it has one.
	            		text = buildTrackLabel(playlist.getCurrentItem());
                    }
                }
                // Any path that ends with no text shares the listening_to string followed by the
                // app name.
                if (text.length() == 0) {
	                // Build text using app title
                	String name = AppInfo.getAppName(this, themeIndex);
	        		text = getString(R.string.listening_to) + " " + name;
                }
        		intent = new Intent(android.content.Intent.ACTION_SEND); 
        		intent.setType("text/plain");
        		intent.putExtra(
        				android.content.Intent.EXTRA_TEXT,
        				text);
                // The chooser lets the user pick the app that receives the plain text.
                startActivity(Intent.createChooser(
                		intent,
                		getString(R.string.share_using)));
        		handled = true;
        	}
        	break;
        	
        	case R.id.about:
        		// Show the about dialog
        		showDialog(ABOUT_DIALOG_ID);
        		handled = true;
        		break;
        		
        	case R.id.settings:
        		// Show the settings screen
        		startActivity(new Intent(
        				this,
        				PodcastPreferences.class));
        		handled = true;
        		break;
        }
        
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast holds for the list registered in onCreate, whose context menu info is an
		// AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	// Same mapping as onListItemClick; each item's id is the raw list position, not the index,
    	// so onContextItemSelected applies the mapping again.
    	int index = info.position + this.headerCount;
    	Playlist playlist = this.playlist;
    	if (playlist != null) {
    		// A row whose index isValidIndex rejects gets no title and no items.
    		if (playlist.isValidIndex(index)) {
    			AudioItem audioItem = playlist.getItem(index);
    		    if (audioItem != null) {
    		    	menu.setHeaderTitle(audioItem.getTitle());
    		    	menu.add(
    		    			MENU_INFO_GROUP_ID,
    		    			info.position,
    		    			Menu.NONE,
    		    			R.string.audio_context_menu_track_info);
    		    }
    		    else {
    		    	// An index with no item still gets the other options under a generic title,
    		    	// but no info item.
    		    	menu.setHeaderTitle(R.string.audio_context_menu_title);
    		    }
    		    
    		    if (ringtoneEnabled == true) {
    	        	menu.add(
    	        			MENU_RINGTONE_GROUP_ID,
    	        			info.position,
    	        			Menu.NONE,
    	        			R.string.audio_context_menu_ringtone);
    		    }
    		    
    		    if (notificationEnabled == true) {
    	        	menu.add(
    	        			MENU_NOTIFICATION_GROUP_ID,
    	        			info.position,
    	        			Menu.NONE,
    	        			R.string.audio_context_menu_notification_sound);
    		    }
    		    
    		    if (alarmEnabled == true) {
    	        	menu.add(
    	        			MENU_ALARM_GROUP_ID,
    	        			info.position,
    	        			Menu.NONE,
    	        			R.string.audio_context_menu_alarm_sound);
    		    }
    		    
    		    if (shareEnabled == true) {
    	        	menu.add(
    	        			MENU_SHARE_GROUP_ID,
    	        			info.position,
    	        			Menu.NONE,
    	        			R.string.audio_context_menu_share);
    		    }
    		    
	        	// Stop is always offered for a valid row.
	        	menu.add(
	        			MENU_STOP_GROUP_ID,
	        			info.position,
	        			Menu.NONE,
	        			R.string.audio_context_menu_stop);
    		}
    	}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		
		// The item id holds the list position
		int position = item.getItemId();
        // Items without an id go to the superclass.
        if (position == -1) {
        	handled = super.onContextItemSelected(item);
        }
        else {
        	int index = this.headerCount + position;
	    	Playlist playlist;
			Intent shareIntent = null;

	    	switch(item.getGroupId()) {
	    		case MENU_RINGTONE_GROUP_ID:
	    			// The switch is checked again at selection time; the item is still reported as
	    			// handled when it is off.
	    			if (ringtoneEnabled == true) {
	    				setRingtone(index, RingtoneManager.TYPE_RINGTONE);
	    			}
	        		handled = true;
	    			break;
	    			
	    		case MENU_NOTIFICATION_GROUP_ID:
	    			if (notificationEnabled == true) {
	    				setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
	    			}
	        		handled = true;
	    			break;
	    			
	    		case MENU_ALARM_GROUP_ID:
	    			if (alarmEnabled == true) {
	    				setRingtone(index, RingtoneManager.TYPE_ALARM);
	    			}
	        		handled = true;
	    			break;
	    			
	    		case MENU_SHARE_GROUP_ID:
	    			if (shareEnabled == true) {
	    				// Show the share menu for the given track
		    			playlist = this.playlist;
		    			if (playlist != null) {
		                    AudioItem audioItem = playlist.getItem(index);
		                    if (audioItem != null) {
		                        String text = buildTrackLabel(audioItem);
		                        // buildTrackLabel returns an empty string only for a track with
		                        // neither a title nor a URI.
		                        if (text.length() == 0) {
		            	            // Use app name
		                        	String name = AppInfo.getAppName(this, themeIndex);
		                        	text = getString(R.string.listening_to) + " " + name;
		                        }
		                		shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
		                		shareIntent.setType("text/plain");
		                		shareIntent.putExtra(
		                				android.content.Intent.EXTRA_TEXT,
		                				text);
		                		shareIntent = Intent.createChooser(
		                        		shareIntent,
		                        		getString(R.string.share_using));
		                    }
		                    else {
		                        Toast.makeText(this,
		                        		R.string.error_could_not_get_selected_item,
		                        		Toast.LENGTH_LONG).show();
		                    }
		    			}
		    			else {
		                    Toast.makeText(this,
		                    		R.string.error_no_attached_playlist,
		                    		Toast.LENGTH_LONG).show();
		    			}
		    			if (shareIntent != null) {
		    				startActivity(shareIntent);
			    		}
	    			}
	        		handled = true;
	    			break;
	    			
	    		case MENU_STOP_GROUP_ID:
	    	        if (audioService != null)
	    	        	startService(new Intent(audioService.getStopAction()));
	        		handled = true;
	    			break;
	    			
	    		case MENU_INFO_GROUP_ID:
	    			// Show information for the given track
	            	playlist = this.playlist;
	            	if (playlist != null) {
	                    AudioItem audioItem = playlist.getItem(index);
	                    if (audioItem != null) {
                    		audioItem.getTrackType().isStream();
                    		
	                    	// Show the track info progress dialog
	                		pendingTrackInfoItem = audioItem;
	                		// The lookup itself starts in onPrepareDialog for this dialog id,
	                		// which reads pendingTrackInfoItem.
	                		showDialog(TRACK_INFO_LOADER_PROGRESS_DIALOG_ID);
	                    }
	            	}
	        		handled = true;
	    			break;
	    			
	    		case MENU_DOWNLOAD_GROUP_ID:
	            	playlist = this.playlist;
	            	if (playlist != null) {
	            		AudioItem audioItem = playlist.getItem(index);
	                	// Only downloadable items that are not live streams are fetched; without a
	                	// bound cache service the request goes out as a DOWNLOAD intent with
	                	// autoplay on.
	                	if ((audioItem != null) && (audioItem.isDownloadable()) && (!audioItem.getTrackType().isStream())) {
	                        // Download the track and play it
	                        if (audioCacheService != null) {
	                        	audioCacheService.download(audioItem.getUri(), false, true);
	                        }
	                        else {
		            	        Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
		            	        intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
		            	        intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
		            	        this.startService(intent);
	                        }
	                	}
	            	}
	        		handled = true;
	    			break;
	    			
	    		case MENU_DOWNLOADED_GROUP_ID:
	            	playlist = this.playlist;
	            	if (playlist != null) {
	            		AudioItem audioItem = playlist.getItem(index);
	                	if ((audioItem != null) && (audioItem.isDownloadable()) && (!audioItem.getTrackType().isStream())) {
	                        // Download the track without playing it
	                        if (audioCacheService != null) {
	                        	// Same checks as the download above, but the track is only
	                        	// fetched, with autoplay off.
	                        	audioCacheService.download(audioItem.getUri(), false, false);
	                        }
	                        else {
		            	        Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
		            	        intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
		            	        intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
		            	        this.startService(intent);
	                        }
	                	}
	            	}
	        		handled = true;
	    			break;
	    			
	    		case MENU_STOP_DOWNLOAD_GROUP_ID:
	            	playlist = this.playlist;
	            	AudioCacheService cacheService = this.audioCacheService;
	            	if ((playlist != null)
	            			&& (cacheService != null)) {
	                    // Cancel the download
	                	AudioItem audioItem = playlist.getItem(index);
	                	if (audioItem != null) {
		                    // Cancelling needs the bound cache service; without it this selection
		                    // does nothing.
		                    cacheService.cancelDownload(audioItem.getUri());
	                	}
	            	}
	        		handled = true;
	    			break;
	    			
	    		case MENU_PLAY_GROUP_ID:
		    		// Play the selected track
		    		playTrackAt(index);
	        		handled = true;
	    			break;
	    			
	    		case MENU_RESUME_GROUP_ID:
		    		// Resume playing the selected track
		    		playTrackAt(index);
	        		handled = true;
	    			break;
	    			
	    		// Acts only when the service holds a matching playlist and this row is its current
	    		// track; any other row is left alone.
	    		case MENU_PAUSE_GROUP_ID:
	    			// Pause the track if the audio service is playing it
	    	        if ((audioService != null) && (this.playlist != null)
	    	        		&& this.playlist.matches(audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
	    		        audioService.refreshPlaylist();
	    		        audioService.setAutoPlay(false);
	    	            startService(new Intent(audioService.getPauseAction()));
	    	        }
	        		handled = true;
	    			break;
	    			
	    		case MENU_STOP_TRACK_GROUP_ID:
	    			// Stop the track if the audio service is playing it
	    	        if ((audioService != null) && (this.playlist != null)
	    	        		&& this.playlist.matches(audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
	    		        audioService.refreshPlaylist();
	    		        audioService.setAutoPlay(false);
	    	            startService(new Intent(audioService.getStopAction()));
	    	        }
	        		handled = true;
	    			break;
	    			
	    		case MENU_SEEK_START_GROUP_ID:
		    		playlist = this.playlist;
		            if ((audioService != null) && (playlist != null)) {
		            	// changed records whether anything was reset, so the adapter redraws only
		            	// after a seek or a progress reset.
		            	boolean changed = false;
		                // Check if the audio service is playing the given track index
		            	boolean isAudioService = playlist.matches(audioService.getPlaylist())
		            			&& (playlist.isCurrentIndex(index));
		                if (isAudioService) {
		    	            // Pause the track
		    		        audioService.refreshPlaylist();
		    		        audioService.setAutoPlay(false);
		    		        
		    		        // Seek the track to the start
			                audioService.seekTo(0);
		    		        if (audioCacheService != null) {
			                	audioCacheService.setProgress(playlist.getItemKey(index), 0);
		    		        }

		    		        changed = true;
		    		    }
		    		    else {
		    		        // Reset the saved progress in the audio cache service
		    		        if (audioCacheService != null) {
			                	audioCacheService.setProgress(playlist.getItemKey(index), 0);
		    		        	changed = true;
		    		        }
		    		    }
		            	if (changed) {
		                	// Signal change of list contents
			            	BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
			            	if (adapter != null) {
			            		adapter.notifyDataSetChanged();
			            	}
		            	}
		            }
	        		handled = true;
	    			break;
	    			
	    		case MENU_DELETE_GROUP_ID:
	    			// Delete the cached file for the given list position
	            	playlist = this.playlist;
	            	if (playlist != null) {
	            		AudioItem audioItem = playlist.getItem(index);
	            		if (audioItem != null) {
	                        if (audioCacheService != null) {
	                        	// Without a bound cache service, the delete goes out as an intent
	                        	// to the cache service.
	                        	audioCacheService.deleteCache(audioItem.getUri());
	                        }
	                        else {
		                        Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
		                        intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
		                        this.startService(intent);
	                        }
	            		}
	            	}
	        		handled = true;
	    			break;
	    			
	    		default:
	            	handled = super.onContextItemSelected(item);
	    			break;
	        }
        }
        
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	
        switch (id) {
	        case ABOUT_DIALOG_ID:
	        	try {
					// If the package info is missing, the dialog stays null.
					dialog = AboutDialogFactory.create(this);
				} catch (PackageManager.NameNotFoundException e) {
					// No about dialog without the package info
				}
	    		break;
	    		
	        case PLAYLIST_LOADER_PROGRESS_DIALOG_ID:
		        ProgressDialog progressDialog = new ProgressDialog(this);
		        dialog = progressDialog;
		        progressDialog.setMessage(getString(R.string.loading));
		        progressDialog.setIndeterminate(true);
		        // Cancelling the loader progress dialog goes to a PlaylistCancelFinishListener for
		        // this activity.
		        progressDialog.setOnCancelListener(new PlaylistCancelFinishListener(this));
	    		break;
	    		
	        case TRACK_INFO_DIALOG_ID:
	    		// Inflate a layout for the dialog
	    		LayoutInflater factory = LayoutInflater.from(this);
	    		// Kept in a field so onPrepareDialog, refreshTrackInfo and onSaveInstanceState can
	    		// reach the dialog's views.
	    		trackInfoView = factory.inflate(R.layout.audio_track_info, null);

	    		// Create and return the dialog
	    		dialog = new AlertDialog.Builder(this)
	                .setTitle(R.string.track_info_dialog_title)
	                .setView(trackInfoView)
		            .setPositiveButton(R.string.ok, new PlaylistClickResetListener(this))
		            .setOnCancelListener(new PlaylistCancelResetListener(this))
	                .create();
	    		break;
	    		
	        case TRACK_INFO_LOADER_PROGRESS_DIALOG_ID:
		        progressDialog = new ProgressDialog(this);
		        dialog = progressDialog;
		        progressDialog.setMessage(getString(R.string.getting_track_info));
		        progressDialog.setIndeterminate(true);
		        // Cancelling the lookup dialog is handed to a CancelTaskListener4 for this
		        // activity.
		        progressDialog.setOnCancelListener(new CancelTaskListener4(this));
	    		break;
	    		
	    	default:
	    		dialog = super.onCreateDialog(id);
	    		break;
        }
    	
    	return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	// Populate dialog data
    	if (id == TRACK_INFO_DIALOG_ID) {
    		// The fields are filled only while showingTrackInfo is set and the view exists.
    		if ((showingTrackInfo
    				&& (trackInfoView != null))) {
    			TextView textView;

    			// Show the track title
    			textView = (TextView) trackInfoView.findViewById(R.id.title_text);
    			if (textView != null) {
                    // An empty title shows the no_title string rather than hiding the row.
                    if ((trackInfoTitle != null) &&(trackInfoTitle.length() > 0)) {
		    			textView.setText(trackInfoTitle);
                    }
                    else {
		    			textView.setText(getString(R.string.no_title));
                    }
    			}
    			        
                View headingView;
                View lineView;
     			
    			// Show the track artist
    			headingView = trackInfoView.findViewById(R.id.artist_heading);
    			lineView = trackInfoView.findViewById(R.id.artist_line);
    			textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                // Each optional field hides its heading, rule line and text together when empty,
                // so no bare heading is left; album, year, shoutcast and description repeat this
                // pattern.
                if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
        			if (headingView != null) {
        				headingView.setVisibility(View.VISIBLE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
        			}
        			if (textView != null) {
    	    			textView.setText(trackInfoArtist);
    	    			textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
        			if (headingView != null) {
        				headingView.setVisibility(View.GONE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
        			}
        			if (textView != null) {
    	    			textView.setVisibility(View.GONE);
                    }
                }
    			
    			// Show the track album
    			headingView = trackInfoView.findViewById(R.id.album_heading);
    			lineView = trackInfoView.findViewById(R.id.album_line);
    			textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
        			if (headingView != null) {
        				headingView.setVisibility(View.VISIBLE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
        			}
        			if (textView != null) {
    	    			textView.setText(trackInfoAlbum);
    	    			textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
        			if (headingView != null) {
        				headingView.setVisibility(View.GONE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
        			}
        			if (textView != null) {
    	    			textView.setVisibility(View.GONE);
                    }
                }
    			
    			// Show the track year
    			headingView = trackInfoView.findViewById(R.id.year_heading);
    			lineView = trackInfoView.findViewById(R.id.year_line);
    			textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
        			if (headingView != null) {
        				headingView.setVisibility(View.VISIBLE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
        			}
        			if (textView != null) {
    	    			textView.setText(trackInfoYear);
    	    			textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
        			if (headingView != null) {
        				headingView.setVisibility(View.GONE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
        			}
        			if (textView != null) {
    	    			textView.setVisibility(View.GONE);
                    }
                }
    			
    			// Show the track shoutcast
    			headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
    			lineView = trackInfoView.findViewById(R.id.shoutcast_line);
    			textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
        			if (headingView != null) {
        				headingView.setVisibility(View.VISIBLE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
        			}
        			if (textView != null) {
    	    			textView.setText(trackInfoShoutcast);
    	    			textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
        			if (headingView != null) {
        				headingView.setVisibility(View.GONE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
        			}
        			if (textView != null) {
    	    			textView.setVisibility(View.GONE);
                    }
                }
    			
                // Show the track description
    			headingView = trackInfoView.findViewById(R.id.description_heading);
    			lineView = trackInfoView.findViewById(R.id.description_line);
    			textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
        			if (headingView != null) {
        				headingView.setVisibility(View.VISIBLE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.VISIBLE);
        			}
        			if (textView != null) {
    	    			textView.setText(trackInfoDescription);
    	    			textView.setVisibility(View.VISIBLE);

        				final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
        				if (scrollView != null) {
            				// The scroll is posted so it runs after the new text is laid out, then
            				// the offset is reset so a later opening starts at the top; this
            				// restore happens only when a description is shown.
            				scrollView.post(new Runnable() {
            					public void run() {
            						scrollView.scrollTo(0, trackInfoScrollY);
            						trackInfoScrollY = 0;
            					}
            					});
        				}
                    }
                }
                else {
        			if (headingView != null) {
        				headingView.setVisibility(View.GONE);
        			}
        			if (lineView != null) {
        				lineView.setVisibility(View.GONE);
        			}
        			if (textView != null) {
    	    			textView.setVisibility(View.GONE);
                    }
                }
    		}
    	}
    	else if (id == TRACK_INFO_LOADER_PROGRESS_DIALOG_ID) {
    		// The lookup is chosen by track type: a live stream goes to StreamInfoTask, an asset
    		// to MetadataExtractTask on an opened file descriptor, and anything else to
    		// TrackInfoLoader with the URI. Each task is stored in trackInfoTask so onDestroy can
    		// cancel it.
    		AudioItem fileData = pendingTrackInfoItem;
    		if (fileData != null) {
            	if (fileData.getTrackType().isStream()) {
                	// Read the info from the live stream
            		pendingTrackInfoItem = fileData;
            		PlaylistStatsCallback callback = new PlaylistStatsCallback(this, fileData);
            		StreamInfoTask streamTask = new StreamInfoTask(callback);
            		trackInfoTask = streamTask;
            		streamTask.execute(new String[] { fileData.getUri() });
            	}
            	else {
            		pendingTrackInfoItem = fileData;
		    		PlaylistTrackInfoCallback callback = new PlaylistTrackInfoCallback(this, fileData);
            		if (fileData.isAsset()) {
            			MetadataExtractTask extractTask = new MetadataExtractTask(callback);
                		trackInfoTask = extractTask;
		                
			            try {
			            	String assetPath = fileData.getUri();
			        		String playlistPath = (playlist != null) ? playlist.getFolder() : null;
			        		if ((playlistPath != null) && (!"".equals(playlistPath))) {
			        			// Example: a playlist folder F and URI u open the asset F/u; with
			        			// a null or empty folder, the URI is opened as given.
			        			assetPath = playlistPath + "/" + assetPath;
			        		}
			            	AssetFileDescriptor afd = this.getAssets().openFd(assetPath);
			            	extractTask.execute(new AssetFileDescriptor[] { afd });
			            } catch (IOException e) {
			                // If the asset cannot be opened, no task runs: the pending item is
			                // dropped and a PlaylistShowItemInfoRunnable for the item is posted
			                // instead.
			                e.printStackTrace();
		            		trackInfoTask = null;

		            		pendingTrackInfoItem = null;
		                    if (handler != null) {
	                            handler.post(new PlaylistShowItemInfoRunnable(this, fileData));
		                    }
			            }
            		}
            		else {
            			TrackInfoLoader loader = new TrackInfoLoader(callback);
                		trackInfoTask = loader;
                		loader.execute(new String[] { fileData.getUri() });
            		}
            	}
    		}
    		else {
                // With no pending item, an error runnable is posted instead of starting a task.
                if (handler != null) {
                    handler.post(new PlaylistTrackInfoErrorRunnable(this));
                }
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

	private void setRingtone(int index, int ringtoneType) {
		// The request is refused with a toast unless external storage is mounted.
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (mounted) {
	    	Playlist playlist = this.playlist;
	        AudioItem item = null;
	        if (playlist != null) {
	        	if (playlist.isValidIndex(index)) {
	        		item = playlist.getItem(index);
	        	}
	        	if (item != null) {
			        // Live streams cannot be saved, so the toast names the requested sound type
			        // instead.
			        if (item.getTrackType().isStream()) {
	                	// Cannot set live streams
	                	Toast.makeText(
	                			this,
	                			this.getString(R.string.unable_to_set_live_stream,
	                					typeName(ringtoneType)),
	                			Toast.LENGTH_LONG).show();
			        }
			        else {
				        // Start saving the ringtone/notification sound
		    	        Intent setRingtoneIntent =
		    	        	new Intent(this, SetRingtoneService.class);
		    	        setRingtoneIntent.putExtra(
		    	        		"com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM",
		    	        		item
		    	        		);
		    	        // The playlist folder goes along with the item to the service.
		    	        setRingtoneIntent.putExtra(
		    	        		"com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER",
		    	        		playlist.getFolder());
		    	        setRingtoneIntent.putExtra(
		    	        		"com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
		    	        		ringtoneType);
		    	        startService(setRingtoneIntent);
			        }
	        	}
	        	else {
	                // Display an error
	                Toast.makeText(this,
	                		R.string.error_could_not_get_selected_item,
	                		Toast.LENGTH_LONG).show();
	        	}
	        }
	        else {
                // Display an error
                Toast.makeText(this,
                		R.string.error_no_attached_playlist,
                		Toast.LENGTH_LONG).show();
	        }
		}
		else {
        	Toast.makeText(
        			this,
        			this.getString(
        					R.string.unable_to_set_no_external_storage,
        					typeName(ringtoneType)),
        			Toast.LENGTH_LONG).show();
		}
	}
	
	private String typeName(int type) {
		String typeName;
		switch(type) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName = this.getString(R.string.ringtone);
			break;
			
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = this.getString(R.string.notification_sound);
			break;
			
		case RingtoneManager.TYPE_ALARM:
			typeName = this.getString(R.string.alarm_sound);
			break;
			
		default:
			// Callers here pass only the three RingtoneManager types, so this throw covers any
			// other value.
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeName;
	}

    /**
     * Example: title T, artist A, no album, year Y and no shareable URI give the listening_to
     * string followed by " T (A, Y)". With no title the label is the listening_to string and the
     * URI, and with neither it is empty.
     */
    private String buildTrackLabel(AudioItem track) {
		String text = "";
		if (track != null) {
    		String listeningTo = getString(R.string.listening_to);
			String itemTitle = track.getTitle();
    		if ((itemTitle != null) && (itemTitle.length() > 0)) {
            	String trackTitle = listeningTo + " " + itemTitle;
            			        	
            	String artistName = track.getArtist();
            	String albumName = track.getAlbum();
            	String yearText = track.getYear();
            	
            	boolean hasArtist = ((artistName != null)
            			&& (artistName.length() > 0));
            	boolean hasAlbumName = ((albumName != null)
            			&& (albumName.length() > 0));
            	boolean hasYear = ((yearText != null)
            			&& (yearText.length() > 0));
            	// The bracketed part appears only when at least one of artist, album or year is
            	// present, and lists them in that order, separated by commas.
            	if (hasArtist
            			|| hasAlbumName
            			|| hasYear) {
                	trackTitle += " (";
                	if (hasArtist) {
                		trackTitle += artistName;
                		if (hasAlbumName) {
                			trackTitle += ", " + albumName;
                		}
                		if (hasYear) {
                			trackTitle += ", " + yearText;
                		}
                	}
                	else if (hasAlbumName) {
                		trackTitle += albumName;
                		if (hasYear) {
                			trackTitle += ", " + yearText;
                		}
                	}
                	else if (hasYear) {
                		trackTitle += yearText;
                	}
                	trackTitle += ")";
                }
            	if (track.hasShareableUri()) {
            		if (trackTitle.length() > 0) {
                		trackTitle += " ";
            		}
                	trackTitle += track.getUri();
            	}
            	text = trackTitle;
    		}
    		else {
            	String itemUrl = track.getUri();
            	if ((itemUrl != null) && (itemUrl.length() > 0)) {
            		text = listeningTo + " " + track.getUri();
            	}
    		}
		}
		return text;
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.play) {
    	    if (audioService != null) {
    	    	// The service gets the activity's playlist only when it has none, so a playlist it
    	    	// already holds is not replaced.
    	    	if (audioService.getPlaylist() == null) {
                	audioService.setPlaylist(playlist);
                	audioService.refreshPlaylist();
    	        }
    	        startService(new Intent(audioService.getPlayAction()));
    	    }
        } else if (id == R.id.pause) {
            if (audioService != null)
                startService(new Intent(audioService.getPauseAction()));
        } else if (id == R.id.prev) {
            if (audioService != null)
                startService(new Intent(audioService.getRewindAction()));
        } else if (id == R.id.next) {
            if (audioService != null)
                startService(new Intent(audioService.getSkipAction()));
        } else if (id == R.id.indicator_shuffle_box) {
        	// Switch between sequential and shuffle play modes
        	if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
        		setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
        	}
        	else {
        		setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
        	}
        } else if (id == R.id.indicator_repeat_box) {
            // Each click moves OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS and ALL_TRACKS back to
            // OFF.
            RepeatMode repeatMode = getRepeatMode();
        	// Switch between repeat modes
        	switch (repeatMode) {
        		case OFF:
                	// Repeat current song
                	setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
        			break;
        			
        		case ONE_TRACK:
                	// Repeat all songs
                	setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
        			break;
        			
        		case ALL_TRACKS:
                	// Turn off repeat
                	setRepeatMode(RepeatMode.OFF, "Repeat is off.");
        			break;
        	}
        }
	}
	
    final void updatePlayerUi() {
        // Set seekBar position
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Looked up on every call because onStop sets the field to null; nothing more happens
        // until the view exists and the service is bound.
        if (seekBar != null && this.audioService != null) {
        	// Inside this block the bar's range becomes the track duration, in the same units as
        	// getPosition, so progress and maximum compare directly.
        	if (this.audioService.hasTrack()) {
	            // Set the time range
	            seekBar.setMax(audioService.getDuration());
	            
	            // Update the track name
	            if (trackTitleText == null) {
	            	// The title is written only when the field was null, as after onStop or
	            	// playTrackAt cleared it.
	            	trackTitleText = (TextView) findViewById(R.id.track_title);
	        		trackTitleText.setText(audioService.getNowPlayingText());
	            }

	            int seekPosition = audioService.getPosition();
	            // -1 means no known position and shows as the start.
	            if (seekPosition != -1) {
		            // Update the seekBar position and time text
	                seekBar.setProgress(seekPosition);
	                setCurrentTimeText(TimeFormatter.format(seekPosition));
	            }
	            else {
	                seekBar.setProgress(0);
			        setCurrentTimeText("0:00");
	            }
	            int total = audioService.getDuration();
	            // A duration of -1 likewise shows as 0:00.
	            if (total != -1) {
	            	setTotalTimeText(TimeFormatter.format(total));
	            }
	            else {
	            	setTotalTimeText("0:00");
	            }
	            
	            // The progress updater first runs 1000 ms after this call, and is posted only
	            // while the service reports playing.
	            if (audioService.isPlaying()) {
		            // Run a timer to update the seekBar position and time text
		            seekBar.postDelayed(progressUpdater, 1000L);
	            }
        	}
        	else {
	            seekBar.setProgress(0);
        	}
        	
	        // Listen for changes to the seekbar position
	        seekBar.setOnSeekBarChangeListener(
	        		new SeekBarListener6(this));
	        
        	// Runs with or without a track, so the buttons always match isPlaying.
        	updatePlayPauseButtons(audioService.isPlaying());
        }
    }
	
    /**
     * Shows exactly one of the two buttons, pause while playing and play otherwise; each is looked
     * up lazily and skipped if absent.
     */
    void updatePlayPauseButtons(boolean playing) {
        //Now update the play/pause buttons
        if (playButton == null) {
        	playButton = (ImageButton) this.findViewById(R.id.play);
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
        	pauseButton = (ImageButton) this.findViewById(R.id.pause);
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

    private void updateShuffleIcon(PlaylistMode mode) {
		// Update the shuffle indicator
		ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicator != null) {
			switch (mode) {
				case SEQUENTIAL:
					indicator.setImageDrawable(
							getResources().getDrawable(
							R.drawable.ic_indicator_shuffle_off));
					break;
					
				case SHUFFLE:
					indicator.setImageDrawable(
							getResources().getDrawable(
							R.drawable.ic_indicator_shuffle_on));
					break;
					
				// Any other mode shows the off icon.
				default:
					indicator.setImageDrawable(
							getResources().getDrawable(
							R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}
	
    private void updateRepeatIcon(RepeatMode mode) {
		// Update the repeat indicator
		ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicator != null) {
			switch (mode) {
				case OFF:
					indicator.setImageDrawable(
							getResources().getDrawable(
							R.drawable.ic_indicator_repeat_off));
					break;
					
				case ONE_TRACK:
					indicator.setImageDrawable(
							getResources().getDrawable(
							R.drawable.ic_indicator_repeat_one));
					break;
					
				case ALL_TRACKS:
					indicator.setImageDrawable(
							getResources().getDrawable(
							R.drawable.ic_indicator_repeat_all));
					break;
					
				default:
					indicator.setImageDrawable(
							getResources().getDrawable(
							R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}
	
    private void showToast(String toastMessage) {
    	if (toastMessage != null) {
    		if (toastMessage.length() > 0) {
        		// One Toast is made on first use and reused, its text replaced on each call,
        		// rather than making a new toast per message.
        		if (toast == null) {
        			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        		}
        		if (toast != null) {
    	    		toast.setText(toastMessage);
    	    		toast.show();
        		}
    		}
    	}
    }

    private void setTotalTimeText(String text) {
    	// Unlike the seek bar, this field is never cleared, so the lookup happens only once.
    	if (totalTimeText == null) {
    		totalTimeText = (TextView) findViewById(R.id.time_total);
    	}
    	if (totalTimeText != null) {
    		totalTimeText.setText(text);
    	}
    }

    void setCurrentTimeText(String text) {
    	// Looked up once and kept; the receivers also use this field to decide whether to stop the
    	// blinker.
    	if (currentTimeText == null) {
    		currentTimeText = (TextView) findViewById(R.id.time_current);
    	}
    	if (currentTimeText != null) {
    		currentTimeText.setText(text);
    	}
    }

    /**
     * The playback mode handed to the service when it connects; onStart rereads it from the
     * preferences before binding.
     */
    static PlaybackMode defaultStreamId() {
    	return playerType;
    }

    /**
     * The service is paused when it connects: the current time blinks, as on a Paused broadcast.
     */
    static void resumePlayback(Radio745 activity) {
    	if (activity.timeTicker != null) {
    		activity.timeTicker.start();
    	}
    }

    /**
     * Runs on every connect of the audio service: the cache sync starts.
     */
    static void refreshPlayer(Radio745 activity) {
    	activity.playlistTask = new RadioListCacheSyncTask();
    	// The activity is set on the task before execute so it is already there when the task
    	// runs.
    	activity.playlistTask.activity = activity;
    	activity.playlistTask.execute();
    }

    /**
     * The cache service is gone: the sync task that reads it is stopped.
     */
    static void clearCacheBinding(Radio745 activity) {
    	if (activity.playlistTask != null) {
    		activity.playlistTask.cancel(true);
    		activity.playlistTask = null;
    	}
    }

    /**
     * Resets the lookup state: no item is waiting for track info.
     */
    static void resetTrackInfo(Radio745 activity) {
    	activity.pendingTrackInfoItem = null;
    }

    /**
     * Drops the finished or cancelled lookup task; the track fields stay as set.
     */
    static void prepareTrackInfo(Radio745 activity) {
    	activity.trackInfoTask = null;
    }

    /**
     * Pushes the track-info fields into the info dialog's views once it exists. All fields must
     * be set before this refresh.
     */
    static void refreshTrackInfo(Radio745 activity) {
    	if (activity.trackInfoView != null) {
    		// A null dialog is passed; the TRACK_INFO_DIALOG_ID branch of onPrepareDialog never
    		// reads that argument and fills the views only while showingTrackInfo is set.
    		activity.onPrepareDialog(TRACK_INFO_DIALOG_ID, null);
    	}
    }

    /**
     * Dialog ids for showDialog, removeDialog and onCreateDialog; the loader id is package-visible
     * so the playlist receivers can remove its dialog.
     */
    private final static int ABOUT_DIALOG_ID = 0;
    final static int PLAYLIST_LOADER_PROGRESS_DIALOG_ID = 1;
    private final static int TRACK_INFO_DIALOG_ID = 2;
    private final static int TRACK_INFO_LOADER_PROGRESS_DIALOG_ID = 3;

    /**
     * Context menu group ids: onContextItemSelected dispatches on the group, while each item's id
     * carries the list position.
     */
    private final static int MENU_RINGTONE_GROUP_ID = 1;
    private final static int MENU_NOTIFICATION_GROUP_ID = 2;
    private final static int MENU_ALARM_GROUP_ID = 3;
    private final static int MENU_SHARE_GROUP_ID = 4;
    private final static int MENU_STOP_GROUP_ID = 5;
    private final static int MENU_INFO_GROUP_ID = 6;
    private final static int MENU_DOWNLOAD_GROUP_ID = 11;
    private final static int MENU_DOWNLOADED_GROUP_ID = 12;
    private final static int MENU_STOP_DOWNLOAD_GROUP_ID = 13;
    private final static int MENU_PLAY_GROUP_ID = 14;
    private final static int MENU_RESUME_GROUP_ID = 15;
    private final static int MENU_PAUSE_GROUP_ID = 16;
    private final static int MENU_STOP_TRACK_GROUP_ID = 17;
    private final static int MENU_SEEK_START_GROUP_ID = 18;
    private final static int MENU_DELETE_GROUP_ID = 19;
	
	/**
	 * Kept as fields because unbindService must receive the same connection object that
	 * bindService got.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnection12(this);
	private ServiceConnection playlistConnection = new CacheServiceConnection17(this);
	
    //Handle time blinker
    DelayedAction timeTicker = new DelayedAction(
			new BlinkRunnable11(this));

    //Handle updates to play position
    Runnable progressUpdater = new PlaylistProgressUpdater(this);
}

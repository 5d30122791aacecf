/*
 * Shows a playlist of audio tracks as a list and drives a bound audio service and a bound cache
 * service from it. onCreate builds the playlist from resource arrays when Playlist.needsExpansion
 * says no; otherwise it starts the PlaylistLoader, whose reply may lead to the PlaylistExpander,
 * and an accepted result goes to the list, to the audio service and back out through the
 * PlaylistSaver. The three jobs reply by broadcast to receivers that onStart registers and onStop
 * unregisters, and the playlistLoaderStarted, playlistExpanderStarted and playlistSaverStarted
 * flags, carried through the saved-state bundle, record which jobs are in flight. Shuffle and
 * repeat modes live in a named preferences file and are pushed to both the local playlist and the
 * service's playlist, while the scroll position goes to the activity's own preferences. Play
 * controls, option and context menus, and a track-info dialog fed by background lookup tasks all
 * act on the same playlist and services.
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
 * An activity that displays a list of audio items.
 */
public class Radio750
        extends ListActivity
        implements View.OnClickListener {

    /**
     * Id of the dialog that shows the fetched title, artist, album, year, shoutcast and
     * description; onPrepareDialog fills it and refreshInfoView fills it again when new values
     * arrive.
     */
    private static final int TRACK_INFO_DIALOG = 2;
    
	/**
	 * Id of the indeterminate progress dialog shown by expandPlaylist. The playlist receivers
	 * dismiss it with the literal removeDialog(1), so this value and theirs must change together.
	 */
	private static final int PROGESS_DIALOG = 1;
	
	/**
	 * Id of the about dialog; onCreateDialog leaves the dialog null when AboutDialogFactory throws
	 * NameNotFoundException.
	 */
	private static final int ABOUT_DIALOG = 0;

	/**
	 * Id of the progress dialog shown while track info is fetched. Preparing this dialog is what
	 * starts the lookup, so each showDialog with this id starts a fresh lookup for the current
	 * trackInfoItem.
	 */
	private static final int TRACK_INFO_LOADING_DIALOG = 3;

	/**
	 * Named preferences file for the repeat and shuffle settings, read by getRepeatMode and
	 * getPlaylistMode and written by setRepeatMode and setPlaylistMode. The scroll position goes
	 * instead to getPreferences(MODE_PRIVATE), which is a different file.
	 */
	private static final String PREFERENCES = "com.mivorio.dev121673.app120885.AudioActivity";
    
    /**
     * Holds RepeatMode.name(); it is read back with RepeatMode.valueOf, so a stored name that no
     * longer matches an enum constant makes getRepeatMode throw IllegalArgumentException.
     */
    private static final String REPEAT_MODE_SETTING = "REPEAT_MODE";
    
    /**
     * Holds PlaylistMode.name(), read back with PlaylistMode.valueOf under the same constraint.
     */
    private static final String PLAYLIST_MODE_SETTING = "PLAYLIST_MODE";
    
	/**
	 * First visible list position and the pixel top of that row, written by savePosition on each
	 * pause and applied by setupList through setSelectionFromTop.
	 */
	private static final String POSITION_INDEX_SETTING = "listIndex";
    
	private static final String POSITION_TOP_SETTING = "listTop";
    
	/**
	 * Player state name and current index of the local playlist, written by savePosition only
	 * while a playlist exists.
	 */
	private static final String STATE_SETTING = "playerState";
    
	private static final String TRACK_SETTING = "currentTrack";

    /**
     * Playlist file name passed to both the PlaylistLoader and the PlaylistSaver, so loading and
     * saving use the same file name; ExpandedPlaylistReceiver passes the same name as a literal.
     */
    private static final String NOTIFICATION_AUDIO_LIST = "Radio750_playlist.json";

	/**
	 * Path given to PlaylistBuilder.setPath both for the expander's playlist and for the playlist
	 * built from resources.
	 */
	private static final String LISTEN_PREFIX = "Radio750/radio_playlist_120885_121673_750";

	/**
	 * -1 means not looked up yet; onCreate fills it from AppInfo.getAppId once, and it is later
	 * handed to the action bar and used for the app name in share texts.
	 */
	int appId = -1;

	// Settings.
	
	boolean showAds = true;
	/**
	 * Static, so it is shared by every instance; onStart overwrites it from PodcastPreferences on
	 * each start and getSavedPosition returns it.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	/**
	 * Null until the resource build in onCreate or an accepted loader or expander reply sets it.
	 */
	Playlist playlist;
	CacheStore pendingTask;
    
    // References to views.
	
    TextView trackTitleView;
    /**
     * Set to null by onStop; the receivers ignore POSITION_CHANGED and NOW_PLAYING_TEXT_CHANGED
     * while it is null, and refreshPlaybackState looks it up again.
     */
    SeekBar progressBar;
    /**
     * Looked up lazily by setCurrentTime; stopBlink does nothing until that lookup has happened.
     */
    TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Ad view currently attached as the list footer; setupList removes it and clears this field on
     * every setup.
     */
    View footerView;
    /**
     * Released in onDestroy, where both its image and its background drawable are cleared.
     */
    private ImageView albumArtView;
    private ImageButton pauseButton;
    private ImageButton playButton;

    /**
     * Drives the blinking of the current time while paused: startBlink starts it on Paused, and
     * stopBlink stops it on Preparing, Playing and Stopped.
     */
    DelayedAction refreshTimer = new DelayedAction(new BlinkRunnable750(this));
	/**
	 * Posted on the progress bar one second ahead by refreshPlaybackState while the service is
	 * playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable750(this);
    
    // Service connection.
	
	AudioService audioService;
    /**
     * Null while the cache service is unbound; isCached then returns false, and the download and
     * delete context actions fall back to service intents.
     */
    AudioCacheService audioCacheService;
    /**
     * Cleared by onStop together with cacheServiceBinding. onStart starts a cache bind whenever
     * this is false, and onStop unbinds when either flag is set.
     */
    boolean cacheServiceBound;
    private boolean cacheServiceBinding = false;
	/**
	 * serviceBinding is set before bindService so a second onStart does not bind again while a
	 * bind is still pending. onStop unbinds an established or pending connection and clears
	 * both flags.
	 */
	boolean serviceConnected = false;
	private boolean serviceBinding = false;
	
    // Broadcast receivers.
	
    private Radio750$AudioServiceReceiver audioServiceReceiver;
    private Radio750$SetRingtoneReceiver setRingtoneReceiver;
    private Radio750$LoadedPlaylistReceiver loadedPlaylistReceiver;
    private Radio750$ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private Radio750$SavedPlaylistReceiver savedPlaylistReceiver;

    // Handlers.
    
	private final Handler handler = new Handler();
	private boolean pendingStop = false;
	
	// Clients.
	
	TrackInfoTask streamInfoTask;
	/**
	 * Started by updateUiAfterConnect and cancelled with interruption by onStop and
	 * clearCacheState, which also drop the reference.
	 */
	private CacheRefreshTask750 refreshTask;

	// Track info dialog fields.
	
	boolean showingTrackInfo;
	/**
	 * Vertical scroll of the track info text, captured only while the dialog shows and read back
	 * from the bundle with 0 as default; prepareInfoDialog resets it to 0.
	 */
	int trackInfoScrollY;
	/**
	 * Track info values shown by the info dialog. onPrepareDialog hides a field's heading, line
	 * and text when its value is null or empty, and all of them survive recreation through the
	 * saved-state bundle.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Content view of the info dialog, created in onCreateDialog; onPrepareDialog,
	 * onSaveInstanceState and refreshInfoView each skip their work on it while it is null.
	 */
	private View trackInfoView;
	/**
	 * Item whose info is being fetched. When the saved state carries it, onCreate treats the info
	 * dialog as wanted again, and the loading dialog's onPrepareDialog starts its lookup.
	 */
	AudioItem trackInfoItem;

	// State fields. 
	
	private Parcelable listState;
	/**
	 * Added to a list position to get a playlist index. It starts at 0 and setupList lowers it by
	 * one for the header ad, so with an ad the list's position 1 is playlist index 0, and the ad
	 * at position 0 maps to -1, which onListItemClick ignores.
	 */
	private int listOffset;
	/**
	 * Created on the first showToast and reused afterwards.
	 */
	private Toast toast = null;
	/**
	 * While false, onCreateOptionsMenu removes the share item from the options menu.
	 */
	private boolean menuShareEnabled = false;

	// Selected item features.
	
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	boolean blinkOn = false;

	private boolean retainingConfig;
	private ServiceConnection audioServiceConnection = new Radio750PlaybackConnection(this);
	private ServiceConnection cacheServiceConnection = new CacheServiceConnection750(this);
	/**
	 * Job flags: each is set just before its service is started and cleared by its receiver on
	 * success, error or hand-off, by the loader and expander cancel methods, and by onStop when
	 * the receiver is unregistered.
	 */
	boolean playlistLoaderStarted;
	/**
	 * Job ids are saved and restored with the flags; onCreate cancels a loader or expander whose
	 * restored id is non-null and differs from this class name.
	 */
	private String playlistLoaderId;
	boolean playlistExpanderStarted;
	private String playlistExpanderId;
	boolean playlistSaverStarted;
	private String playlistSaverId;
	private com.markupartist.android.widget.e actionBarRefresh;

    /**
     * Stays false; the cache broadcasts are not handled.
     */
    static boolean isCacheBroadcastHandled() {
        return false;
    }

    /**
     * Checks whether the item with the given URI has been downloaded to the cache.
     */
    final boolean isCached(String uri) {
        // Returns false without touching the disk when the cache service is unbound or the URI is
        // null or empty; otherwise the answer is whether a file exists at the cache service's path
        // for that URI.
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getPath(uri)).exists();
    }

    /**
     * Builds the playlist from the app's resources in the background.
     */
    final void expandPlaylist() {
        // The playlist sent to the expander is built without addTracks, unlike the one onCreate
        // builds from resources; the four resource array ids travel beside it as extras. Its owner
        // is this class name, which the expanded-playlist receiver checks before accepting the
        // result.
        Intent expandPlaylistIntent = new Intent(this, PlaylistExpander.class);
        Playlist expandedPlaylist = new PlaylistBuilder(this)
                .setPath(LISTEN_PREFIX)
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        // A null result from the builder means nothing is sent: the user gets a toast and the list
        // is set up with whatever this.playlist holds, which may be null.
        if (expandedPlaylist != null) {
            expandPlaylistIntent.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandedPlaylist);
            expandPlaylistIntent.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
                    R.array.Radio750_track_files);
            expandPlaylistIntent.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
                    R.array.Radio750_track_titles);
            expandPlaylistIntent.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
                    R.array.Radio750_track_descriptions);
            expandPlaylistIntent.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
                    R.array.Radio750_track_types);
            // The flag is set before startService, so state saved in between already records the
            // running job. The progress dialog shown next is dismissed by the expander receiver
            // through removeDialog(1) on success, on error and on an owner mismatch.
            this.playlistExpanderStarted = true;
            startService(expandPlaylistIntent);
            showDialog(PROGESS_DIALOG);
        }
        else {
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
            setupList(getListView());
        }
    }

    /**
     * Hands the given playlist to the audio service, keeping the current track where possible.
     */
    final void syncServicePlaylist(Playlist newPlaylist) {
        // Does nothing while the service is unbound or newPlaylist is null. A service without a
        // playlist simply takes newPlaylist, skipping the index and state steps.
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.ensureInitialized();
                // The receivers set this.playlist to newPlaylist before calling, so this branch
                // runs when the service holds some other playlist object. If that playlist does
                // not match newPlaylist, the method returns early and the service keeps its own
                // playlist untouched.
                if (!servicePlaylist.equals(this.playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // Keeps the service's playing track selected in newPlaylist. If the service's
                    // own index still points at the item it is playing, that same index is applied
                    // to newPlaylist; only when it does not, or is -1, is the item looked up in
                    // newPlaylist, first with indexOf and then by URI. Example: the service index
                    // is -1 while it plays item X, and X sits at index 5 in newPlaylist, so
                    // indexOf gives 5 and index 5 becomes current.
                    int trackIndex = servicePlaylist.getCurrentIndex();

                    // Track moved?
                    if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex),
                            this.audioService.getCurrentItem())) {
                        AudioItem currentTrack = this.audioService.getCurrentItem();
                        if (currentTrack != null) {
                            trackIndex = newPlaylist.indexOf(currentTrack);

                            // Try again with URI.
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(currentTrack.getUri());
                            }
                        }
                        else {
                            trackIndex = -1;
                        }
                    }
                    // An index of -1 or out of range leaves newPlaylist's own current index as it
                    // was.
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // Runs whenever the service had a playlist, including the case where it equals
                // this.playlist, so the list rows reflect the service's player state.
                newPlaylist.setPlayerState(this.audioService.getState());
            }
            // Hand-over and refresh happen both when the service had no playlist and after the
            // checks above; only the non-matching case returns before this point.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refreshPlaylist();
        }
    }

    /**
     * Adds an ad view as list footer.
     */
    final void addFooterAd() {
        // Adds nothing when ads are off or AdLoader returns no view; the view is kept in
        // footerView so setupList can remove it later.
        if (this.showAds) {
            this.footerView = AdLoader.inflateAdView(getLayoutInflater());
            if (this.footerView != null) {
                getListView().addFooterView(this.footerView);
            }
        }
    }

    /**
     * Stops blinking of the current time.
     */
    final void stopBlink() {
        // Needs both the timer and a looked-up currentTimeView; the view is then set visible,
        // whatever visibility the blink left it in.
        if (this.refreshTimer != null && this.currentTimeView != null) {
            this.refreshTimer.stop();
            this.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the progress bar and current time.
     */
    final void resetProgress() {
        // The seek bar is looked up again when onStop has cleared it, and the time text is reset
        // even if no seek bar exists.
        if (this.progressBar == null) {
            this.progressBar = (SeekBar)findViewById(R.id.seekbar);
        }
        if (this.progressBar != null) {
            this.progressBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Starts blinking of the current time.
     */
    final void startBlink() {
        if (this.refreshTimer != null) {
            this.refreshTimer.start();
        }
    }

    /**
     * Both indicators are read from the preferences through getPlaylistMode and getRepeatMode, not
     * from the playlist object.
     */
    final void updateIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Saves the current playlist in the background.
     */
    final void savePlaylist() {
        // Writes this.playlist under the same file name the loader is given. The flag set here is
        // cleared by SavedPlaylistReceiver on PLAYLIST_SAVED or ERROR, and by onStop.
        Intent savePlaylistIntent = new Intent(this, PlaylistSaver.class);
        savePlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", this.playlist);
        savePlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", NOTIFICATION_AUDIO_LIST);
        this.playlistSaverStarted = true;
        startService(savePlaylistIntent);
    }

    /**
     * Wires the controls to onClick, applies the theme, restores the job flags and track info
     * state, and then takes one of three playlist paths: wait for a loader or expander already
     * marked as running, start a new load, or build the playlist from resource arrays at once.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // The layout is set first because every findViewById below depends on it.
	    setContentView(R.layout.audio_list);

        // The activity itself is the click listener for play, pause, prev, next and both indicator
        // boxes, and onClick tells them apart by view id. Each view is optional in the layout, so
        // a missing one is skipped.
        if (this.playButton == null) {
            this.playButton = (ImageButton)findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
	    	this.pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
        	this.pauseButton.setOnClickListener(this);
	    }
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
	    }
        
        View shuffleIndicator = findViewById (R.id.indicator_shuffle_box);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }

        View repeatIndicator = findViewById (R.id.indicator_repeat_box);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }

        // Looked up only on the first create of this instance; the id then selects the theme
        // applied just below.
        if (appId == -1) {
            appId = AppInfo.getAppId(this);
        }
        AppInfo.applyTheme(this, appId, MivorioDashboardActivity
                .getDashboardTheme(this));
        AppInfo.getAppName(this, appId);

        ListView listView = getListView();
        // Long presses on rows open the context menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        
        // Update background frosting color.
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }

        // Whether the track info dialog is to be shown again.
        boolean showTrackInfoDialog = false;
        // Only a recreated activity has a bundle. A pending trackInfoItem or a showing dialog both
        // count as wanting the info dialog again, and that choice only changes the loader's max
        // age below.
        if (savedInstanceState != null) {

            // Restore fields.
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (this.trackInfoItem != null) {
                showTrackInfoDialog = true;
            }
            else {
                showTrackInfoDialog = this.showingTrackInfo;
            }
            // Flags and ids are restored here rather than in onRestoreInstanceState, because
            // onStart already decides whether to start a load from playlistLoaderStarted and
            // playlistExpanderStarted.
            this.playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
            this.playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
            this.playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
            this.playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            this.playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            this.playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

            // Cancel services that were started for another activity.
            if (this.playlistLoaderId != null &&!this.playlistLoaderId .equals(getClass().getName())) {
                // A non-null id that differs from this class name marks a job started for another
                // activity. Cancelling it also clears the flag just restored, so the choice below
                // may start a new load.
                cancelPlaylistLoader();
            }
            if (this.playlistExpanderId != null &&!this.playlistExpanderId .equals(getClass().getName())) {
                cancelPlaylistExpander();
            }
        }

        // A flag restored as true skips both other paths, so this.playlist stays null until a
        // receiver accepts a reply.
        if (this.playlistLoaderStarted || this.playlistExpanderStarted) {
            // A loader or expander is already running.
        }
        else if (Playlist.needsExpansion(this, R.array.Radio750_track_types, R.array.Radio750_track_files)) {

            // Initialize action bar.
            ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
            if (actionBar != null) {
                this.actionBarRefresh = actionBar.i()
                    .a(R.drawable.ic_title_refresh_default);
                if (this.actionBarRefresh != null) {
                    this. actionBarRefresh.a(
                            new Radio750MenuClickListener(this));
                    actionBar.a(this.actionBarRefresh);
                }
            }

            // The max age is 24*60*60*1000 = 86,400,000 ms (one day) normally and 0 when the info
            // dialog was showing or its item was pending. The reply goes to
            // LoadedPlaylistReceiver, which may hand over to expandPlaylist.
            Intent loadPlaylistIntent = new Intent(this, PlaylistLoader.class);
            loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                    NOTIFICATION_AUDIO_LIST);
            loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                    !this.showingTrackInfo && !showTrackInfoDialog ? 24*60*60*1000L : 0L);

            // The flag is set before startService so a recreation in between does not start a
            // second load.
            this.playlistLoaderStarted = true;
            startService(loadPlaylistIntent);
        }
        else {

            // Load playlist from local resources.
            this.playlist = new PlaylistBuilder(this)
                .setPath(LISTEN_PREFIX)
                .addTracks(this,
                        R.array.Radio750_track_files,
                        R.array.Radio750_track_titles, 
                        R.array.Radio750_track_descriptions, 
                        R.array.Radio750_track_types)
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();

            // The resource path builds the playlist synchronously from the four track arrays, so
            // the list is set up at once and no loader, expander or saver is involved.
            setupList(listView);
        }

        // Allow the volume controls to adjust the volume of music stream.  
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

    
    /**
     * Binds both services, registers the five receivers and redraws the playback UI; onStop undoes
     * the binds and registrations, so they pair up once per visible period.
     */
    @Override
	protected void onStart() {
        super.onStart();
        
        // Set action bar app id.
        ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
        if (actionBar != null) {
            actionBar.b(appId);
        }
        
        // Get default player mode.
        this.playerType = PodcastPreferences.getDefaultPlayMode(this);

		// playerType was refreshed from the preferences just above, before this bind starts. The
		// bind uses an implicit START intent with PLAYER_TYPE 0 and BIND_AUTO_CREATE, so the bind
		// also creates the service when it is not running.
		if (!this.serviceConnected && !this.serviceBinding) {
			this.serviceBinding = true;
            Intent startIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            startIntent.putExtra(
                    "com.mivorio.dev121673.app120885.extra.PLAYER_TYPE",
                    0); 
			bindService(startIntent, this.audioServiceConnection, BIND_AUTO_CREATE);
		}

        // Bind to the cache service beside the audio service.
        if (!this.cacheServiceBound) {
            // Only cacheServiceBound is tested here; cacheServiceBinding is set so that onStop
            // also unbinds a bind that has not completed yet.
            this.cacheServiceBinding = true;
            Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            bindService(cacheIntent, this.cacheServiceConnection, BIND_AUTO_CREATE);
        }
		

        // Set up audio service receiver.
        if (this.audioServiceReceiver == null) {
            // Each receiver is created and registered only while its field is null, and onStop
            // unregisters it and nulls the field, so each start and stop pair registers every
            // receiver once.
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Radio750$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, filter);
            }
        }
        
        // Set up setRingtone receiver.
        if (this.setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new Radio750$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                registerReceiver(this.setRingtoneReceiver, filter);
            }
        }

        // Set up loadPlaylist receiver.
        if (this.loadedPlaylistReceiver == null) {
            // The loader receiver handles PLAYLIST_LOADED, PLAYLIST_NOT_LOADED and ERROR;
            // NOT_LOADED and an owner mismatch both lead to expandPlaylist.
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.loadedPlaylistReceiver = new Radio750$LoadedPlaylistReceiver(this);
            if (this.loadedPlaylistReceiver != null) {
                registerReceiver(this.loadedPlaylistReceiver, filter);
            }

            // A load whose result was missed while stopped is started again now that it can be
            // received.
            if (this.playlist == null && !this.playlistLoaderStarted && !this.playlistExpanderStarted
                    && Playlist.needsExpansion(this, R.array.Radio750_track_types, R.array.Radio750_track_files)) {
                // Same request as in onCreate, with max age 0 when the info dialog is showing or
                // an info item is pending and one day otherwise; it is checked only right after
                // this receiver is registered.
                Intent loadPlaylistIntent = new Intent(this, PlaylistLoader.class);
                loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                        NOTIFICATION_AUDIO_LIST);
                loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                        !this.showingTrackInfo && this.trackInfoItem == null ? 24*60*60*1000L : 0L);
                this.playlistLoaderStarted = true;
                startService(loadPlaylistIntent);
            }
        }
        
        // Set up expandPlaylist receiver.
        if (this.expandedPlaylistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.expandedPlaylistReceiver = new Radio750$ExpandedPlaylistReceiver(this);
            if (this.expandedPlaylistReceiver != null) {
                registerReceiver(this.expandedPlaylistReceiver, filter);
            }
        }

        if (this.savedPlaylistReceiver == null) {
            // Saver replies only clear playlistSaverStarted.
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.savedPlaylistReceiver = new Radio750$SavedPlaylistReceiver(this);
            if (this.savedPlaylistReceiver != null) {
                registerReceiver(this.savedPlaylistReceiver, filter);
            }
        }
		
		// Restore playback UI state.
		refreshPlaybackState();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The list state from the bundle is applied once, on the first resume after a restore, and
        // then dropped so later resumes keep the current scroll.
        if (this.listState != null) {
        	getListView().onRestoreInstanceState(this.listState);
        	this.listState = null;
        }
    }
	
    @Override
    protected void onPause() {
        // Scroll position and playlist state are written on every pause, so setupList can restore
        // the scroll on a later start of the activity.
        super.onPause();
        
        // Remember our scroll position.
    	savePosition();
    	
    	this.retainingConfig = false;
    }

    @Override
    protected void onStop() {
        // Undoes onStart: the refresh task is cancelled, both service binds are released, all five
        // receivers are unregistered, and the cached seek bar and title views are dropped.
        super.onStop();
        
        // Stop any refresh tasks in progress.
        if (this.refreshTask != null) {
        	this.refreshTask.cancel(true);
        	this.refreshTask = null;
        }
        
        // Unbind from audio service.
		if (this.serviceConnected || this.serviceBinding) {
	    	unbindService(this.audioServiceConnection);
	    	this.serviceConnected = false;
	    	this.serviceBinding = false;
		}

        // Unbind from cache service.
        if (this.cacheServiceBound || this.cacheServiceBinding) {
            unbindService(this.cacheServiceConnection);
            this.cacheServiceBound = false;
            this.cacheServiceBinding = false;
        }
		
        // Close audio service receiver.
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }

        // Clean up set ringtone receiver.
        if (this.setRingtoneReceiver != null) {
            unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }

        // Stop receiving loaded playlist.
        if (this.loadedPlaylistReceiver != null) {
            unregisterReceiver(this.loadedPlaylistReceiver);
            this.loadedPlaylistReceiver = null;
            // A reply sent while this receiver is unregistered is lost, so the job flag is cleared
            // here; onStart then sees the flag false and may start the load again.
            this.playlistLoaderStarted = false;
        }

        // Stop receiving expanded playlist.
        if (this.expandedPlaylistReceiver != null) {
            unregisterReceiver(this.expandedPlaylistReceiver);
            this.expandedPlaylistReceiver = null;
            // The expander flag is cleared for the same reason; the restart in onStart begins with
            // a load, which may lead to a new expansion.
            this.playlistExpanderStarted = false;
        }

        if (this.savedPlaylistReceiver != null) {
            unregisterReceiver(this.savedPlaylistReceiver);
            this.savedPlaylistReceiver = null;
            this.playlistSaverStarted = false;
        }

        // Clean up views.
        this.trackTitleView = null;
        // refreshPlaybackState looks the seek bar up again, and the title view is found again
        // before its next use.
        this.progressBar = null;
        
        // Hide update indicator.
        ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
        if (actionBar != null) {
        	actionBar.c(View.GONE);
        }
	}

    @Override
	protected void onDestroy() {
        // Cancels the info lookup, drops the pending info item and the service reference, and
        // releases the album art drawables.
        super.onDestroy();

        AudioService audioService = this.audioService;

        // Cancel any jobs that run in the background.
        if (this.streamInfoTask != null) {
            // The lookup is cancelled with interruption allowed before its reference is dropped.
            this.streamInfoTask.cancel(true);
            this.streamInfoTask = null;
        }
        this.trackInfoItem = null;
        
        // Clean up album art.
		this.audioService = null;
		// Both the image and the background drawable are cleared, so the view holds neither after
		// destruction.
		if (this.albumArtView != null) {
        	this.albumArtView.setImageDrawable(null);
        	this.albumArtView.setBackgroundDrawable(null);
        	this.albumArtView = null;
		}
	}
	
    /**
     * Clears the flag and the id, sends the CANCEL action to the PlaylistLoader through
     * startService and then stops that service; the first intent serves only to name the service
     * for stopService.
     */
    final void cancelPlaylistLoader() {
        Intent loadPlaylistIntent = new Intent(this, PlaylistLoader.class);
        this.playlistLoaderStarted = false;
        this.playlistLoaderId = "";
        Intent cancelIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class);
        startService(cancelIntent);
        stopService(loadPlaylistIntent);
    }

    /**
     * Same steps for the PlaylistExpander and its flag and id.
     */
    final void cancelPlaylistExpander() {
        Intent expandPlaylistIntent = new Intent(this, PlaylistExpander.class);
        this.playlistExpanderStarted = false;
        this.playlistExpanderId = "";
        Intent cancelIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class);
        startService(cancelIntent);
        stopService(expandPlaylistIntent);
    }

    /**
     * Marks a configuration change in progress; onPause clears the flag again.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
    	this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    /**
     * Keys written here must match the reads in onCreate (job flags, ids, info item and showing
     * flag) and in onRestoreInstanceState (list state and info fields).
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  // The list state is also kept in the field, so a resume without recreation applies it
	  // through onResume as well.
	  this.listState = getListView().onSaveInstanceState();
	  outState.putParcelable("listState", this.listState);
      // GettingTrackInfo is written only while a lookup item exists, so its absence reads back as
      // null.
      if (this.trackInfoItem != null) {
          outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
      }
      outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
      // Remember scroll position.
      if (this.showingTrackInfo && this.trackInfoView != null) {
          // The scroll offset is read from the live dialog only while it shows; otherwise the key
          // is absent and onRestoreInstanceState falls back to 0.
          View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
          if (scrollView != null) {
              this.trackInfoScrollY = scrollView.getScrollY();
              outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
          }
      }
      outState.putString("TrackInfoTitle", this.trackInfoTitle);
      outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
      outState.putString("TrackInfoArtist", this.trackInfoArtist);
      outState.putString("TrackInfoYear", this.trackInfoYear);
      outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
      outState.putString("TrackInfoDescription", this.trackInfoDescription);
      outState.putBoolean("PlaylistLoaderStarted", this.playlistLoaderStarted);
      outState.putBoolean("PlaylistExpanderStarted", this.playlistExpanderStarted);
      outState.putBoolean("PlaylistSaverStarted", this.playlistSaverStarted);
      outState.putString("PlaylistLoaderId", this.playlistLoaderId);
      outState.putString("PlaylistExpanderId", this.playlistExpanderId);
      outState.putString("PlaylistSaverId", this.playlistSaverId);
	}

    @Override
    protected void onRestoreInstanceState(Bundle state) {
    	super.onRestoreInstanceState(state);
    	// Runs after onStart. The job flags and ids were already taken from this bundle in
    	// onCreate, which may have changed them, so they are not reread here.
    	this.listState = state.getParcelable("listState");
        this.trackInfoItem = state.getParcelable("GettingTrackInfo");
        this.showingTrackInfo = state.getBoolean("ShowingTrackInfo");
        this.trackInfoTitle = state.getString("TrackInfoTitle");
        this.trackInfoAlbum = state.getString("TrackInfoAlbum");
        this.trackInfoArtist = state.getString("TrackInfoArtist");
        this.trackInfoYear = state.getString("TrackInfoYear");
        this.trackInfoShoutcast = state.getString("TrackInfoShoutcast");
        this.trackInfoDescription = state.getString("TrackInfoDescription");
        this.trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);
    }
    
    /**
     * Sets up the list, creating the adapter if needed. 
     * @param listView
     */
    final void setupList(ListView listView) {
    	if (listView != null) {
            
            // Show an ad at the start of the list if no adapter has been set.
    		if (listView.getAdapter() == null) {
	            // ListView accepts header views only before an adapter is set on older platform
	            // versions, so the ad header is added only on the first setup, while getAdapter()
	            // is still null. Each header added lowers listOffset by one.
	            if (this.showAds) {
	                View adView = AdLoader.inflateAdView(getLayoutInflater());
	                if (adView != null) {
	                    getListView().addHeaderView(adView);
	                    this.listOffset--;
	                }
	            }
    		}
            
            // Remove existing footer view.
            if (this.footerView != null) {
                // Any footer ad is removed on every setup; with ads on, a global layout listener
                // is registered instead of re-adding a footer here.
                listView.removeFooterView(this.footerView);
                this.footerView = null;
            }
            if (this.showAds) {

                // Observe layout events.
                ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ListLayoutListener750(this));
                }
            }
            // The adapter is created once; later setups only give it the new playlist, which
            // leaves the header and listOffset unchanged.
            if (getListAdapter() == null) {
	            setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio750));
            }
            else {
                // The cast relies on the adapter set above being a PlaylistAdapter.
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                	adapter.setPlaylist(this.playlist);
                }
            }
            
            // Restore last position.
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            // The scroll comes from the activity's own preferences written by savePosition; with
            // nothing saved both values default to 0, the top of the list.
            if (settings != null) {
                int listIndex = settings.getInt(POSITION_INDEX_SETTING, 0);
                int listTop = settings.getInt(POSITION_TOP_SETTING, 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
        }
    }

    /**
     * Plays the item at the given index. 
     * @param index
     */
    private void playTrack(int index) {
        // index is a playlist index, already corrected by listOffset. It becomes the local current
        // index, and the item is fetched from the adapter at that same index.
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        
        AudioItem audioItem = (AudioItem)getListAdapter().getItem(index);
        if (audioItem != null) {
            
            // Stop playback.
            if (this.audioService != null) {
                
                // Make current playlist active.
                this.audioService.setPlaylist(this.playlist);
                 
                // Autoplay is turned off after the service takes the local playlist and before the
                // play intent names the exact track.
                this.audioService.refreshPlaylist();
                this.audioService.setAutoPlay(false);
            }
            
            // Start new service with new track.
            Intent startIntent = new Intent(this.audioService != null
                    ? this.audioService.getPlayAction()
                    : "com.mivorio.dev121673.app120885.audio.action.START");
            // The play intent goes out with startService only while the service is bound; when
            // unbound, the same intent, with TRACK_INDEX, is used for the bind below.
            startIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", index);
            if (this.audioService != null) {
                startService(startIntent);
            }
            
        	// Clear out track title view and make sure to bind to service.
        	this.trackTitleView = null;
			// trackTitleView was nulled above, so the next refreshPlaybackState looks it up again
			// and writes the new title.
			if (!this.serviceConnected) {
	    		this.serviceBinding = true;
	    		bindService(startIntent, this.audioServiceConnection, BIND_AUTO_CREATE);
			}
			else {
	        	
				// Refresh playback state.
	            refreshPlaybackState(); 
			}
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Example: with one header ad listOffset is -1, so tapping position 3 plays playlist index
        // 2, and tapping the ad at position 0 gives -1 and plays nothing.
        int trackIndex = this.listOffset + position; 
        if (trackIndex >= 0) {
            playTrack(trackIndex);
        }
        super.onListItemClick(l, v, position, id);
    }
    
    /**
     * Applies the mode to the service, the local playlist and the indicator, persists it under
     * REPEAT_MODE_SETTING with a synchronous commit, and shows the toast when a text is given.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        
        // Remember for next time.
        SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE_SETTING, repeatMode.name());
                editor.commit();
            }
        }
        
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }
    
    /**
     * The local playlist is shuffled when SHUFFLE is chosen. The service's playlist is shuffled
     * too, unless hasSameOrder reports it already ordered like the local one, which keeps both in
     * the same order; switching to SEQUENTIAL only sets the mode on both.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String toastMessage) {
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist playlist = null;
        if (this.audioService != null) {
            playlist = this.audioService.getPlaylist();
        }
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                if (this.playlist == null || !playlist.hasSameOrder(this.playlist)) {
                    playlist.shuffle();
                }
            }
        }
        updateShuffleIndicator(playlistMode);

        // Remember for next time.
        SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE_SETTING, playlistMode.name());
                editor.commit();
            }
        }
        
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * The stored preference always wins: valueOf either returns a constant or throws
     * IllegalArgumentException for an unknown name, so the fallback below runs only when
     * getSharedPreferences returns null. With nothing stored the result is OFF.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        if (settings != null) {
            repeatMode = RepeatMode.valueOf(
                    settings.getString(REPEAT_MODE_SETTING, RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            }
            else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            }
            else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same rule as getRepeatMode, with SEQUENTIAL as the result when nothing is stored.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        SharedPreferences settings = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        if (settings != null) {
            playlistMode = PlaylistMode.valueOf(
                    settings.getString(PLAYLIST_MODE_SETTING, PlaylistMode.SEQUENTIAL.name()));
        }
        if (playlistMode == null) {
            if (this.playlist != null) {
                playlistMode = this.playlist.getPlaylistMode();
            }
            else if (this.audioService != null) {
                playlistMode = this.audioService.getPlaylistMode();
            }
            else {
                playlistMode = PlaylistMode.SEQUENTIAL;
            }
        }
        return playlistMode;
    }

    /**
     * Saves the list scroll position and the playlist state.
     */
    final void savePosition() {
        
        // Save current scroll position.
    	int listIndex = getListView().getFirstVisiblePosition();
    	// The row's top is its pixel offset from the top of the list, negative when the row is
    	// partly scrolled off, or 0 for an empty list. Example: position 4 with its top at -30 is
    	// restored by setupList as position 4, 30 pixels up.
    	View topView = getListView().getChildAt(0);
    	int listTop = topView == null ? 0 : topView.getTop();
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putInt(POSITION_INDEX_SETTING, listIndex);
                editor.putInt(POSITION_TOP_SETTING, listTop);
                // State and index are stored only while a playlist exists; the scroll values are
                // stored in any case.
                if (this.playlist != null) {
                    editor.putString(STATE_SETTING, this.playlist.getPlayerState().name());
                    editor.putInt(TRACK_SETTING, this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }
    
    
    /**
     * The shuffle item shows the action it will take: while SEQUENTIAL it offers turning shuffle
     * on, otherwise turning it off. In the repeat submenu the item for the stored mode is checked,
     * and the OFF item when the mode is neither ONE_TRACK nor ALL_TRACKS.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null) {
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                shuffleModeItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
                shuffleModeItem.setIcon(R.drawable.ic_menu_shuffle);
            }
            else {
                shuffleModeItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
                shuffleModeItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }
        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null) {
            SubMenu repeatModeSubMenu = repeatModeItem.getSubMenu();
            if (repeatModeSubMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int itemId = R.id.repeat_mode_off;
                if (repeatMode == RepeatMode.ONE_TRACK) {
                    itemId = R.id.repeat_mode_single; 
                }
                else if (repeatMode == RepeatMode.ALL_TRACKS) {
                	itemId = R.id.repeat_mode_all;
                }
                MenuItem item = repeatModeSubMenu.findItem(itemId);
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
        if (!this.menuShareEnabled) {
        	menu.removeItem(R.id.share);
        }
        return true;
    }

	/**
	 * Repeat items act only while a playlist exists; otherwise they fall through to the superclass
	 * like unknown items.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
		Intent intent;
        switch (item.getItemId()) {
        case R.id.shuffle_mode:
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            }
            else { 
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
            handled = true;
            break;
        case R.id.repeat_mode_off:
            if (this.playlist != null) {
                setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                handled = true;
            }
            break;
        case R.id.repeat_mode_single:
            if (this.playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                handled = true;
            }
            break;
        case R.id.repeat_mode_all:
            if (this.playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                handled = true;
            }
            break;
        case R.id.share:
        	// The share text is chosen in order: the service's now-playing text, unless it equals
        	// the no_track string, plus the URI of its item when shareable; else the local current
        	// item through buildShareText; else the listening_to text with the app name. Example:
        	// now-playing text Song and no shareable URI give listening_to, a space and Song.
        	String message = "";
            if (this.audioService != null && this.audioService.hasTrack()) {
                String nowPlayingText = this.audioService.getNowPlayingText();
                if (nowPlayingText != null && nowPlayingText.length() > 0 && !nowPlayingText.equals(getString(R.string.no_track))) {
                    message = getString(R.string.listening_to) + " " + nowPlayingText;
                }
                AudioItem audioItem = this.audioService.getCurrentItem();
                if (audioItem != null && audioItem.hasShareableUri()) {
                    if (message.length() > 0) {
                        message += " ";
                    }
                    message += audioItem.getUri();
                }
            }
            else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                message = buildShareText(this.playlist.getCurrentItem());
            }
            if (message.length() == 0) {
                String appName = AppInfo.getAppName(this, this.appId);
                message = getString(R.string.listening_to) + " " + appName;
            }
            // The text goes out as a plain-text SEND intent through a chooser titled share_using.
            intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", message);
            startActivity(Intent.createChooser(
    				intent, 
    				getString(R.string.share_using)));
            handled = true;
            break;
        case R.id.about:
            showDialog(ABOUT_DIALOG);
            handled = true;
            break;
        case R.id.settings: {
            Intent preferencesActivity = new Intent(this, PodcastPreferences.class);
            startActivity(preferencesActivity);
            handled = true;
            break;
        }
        }
        
        // Fall back to base class implementation on unhandled case.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
	}

	/**
	 * Each entry carries its action in the group id (1 ringtone, 2 notification, 3 alarm, 4 share,
	 * 5 stop, 6 track info) and the raw list position as item id, which onContextItemSelected
	 * turns back into a playlist index. Nothing is added when the position is not a valid playlist
	 * index, as for the header ad.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        int menuPositionIndex = this.listOffset + info.position;
        if (this.playlist != null && this.playlist.isValidIndex(menuPositionIndex)) {
			AudioItem item = this.playlist.getItem(menuPositionIndex);
			if (item != null) {
	            menu.setHeaderTitle(item.getTitle());
	            menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// Each of these entries is added only when its feature flag is set, and
			// onContextItemSelected checks the same flag again before acting.
			if (this.ringtoneEnabled) {
	            menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (this.notificationEnabled) {
		        menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (this.alarmEnabled) {
		        menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (this.shareEnabled) {
    			menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
	        // Stop is offered for every valid row, not only the one playing.
	        menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
        }
    }
    
    /**
     * Item id -1 marks items not built by onCreateContextMenu and goes to the superclass;
     * otherwise the group id picks the action. Every listed group counts as handled even when a
     * guard skips its work, while unknown groups return the superclass result.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean handled = false;
    	int itemId = item.getItemId();
    	// Allow for other context menus. 
    	if (itemId == -1) {
			handled = super.onContextItemSelected(item);
    	}
    	else {
    		// Example: with listOffset -1, item id 4 addresses playlist index 3.
    		int menuPositionIndex = this.listOffset + itemId;
    		Intent intent;
    		switch (item.getGroupId()) {
    		case 1: // Ringtone
    			if (this.ringtoneEnabled) {
					setRingtone(menuPositionIndex, RingtoneManager.TYPE_RINGTONE);
    			}
				break;
    		case 2: // Notification Sound
    			if (this.notificationEnabled) {
    				setRingtone(menuPositionIndex, RingtoneManager.TYPE_NOTIFICATION);
    			}
				break;
    		case 3: // Alarm Sound
    			if (this.alarmEnabled) {
    				setRingtone(menuPositionIndex, RingtoneManager.TYPE_ALARM);
    			}
				break;
			// Uses buildShareText for the chosen item and falls back to the app name when it
			// returns an empty text; a missing item or playlist gives an error toast and no
			// chooser.
			case 4: // Share
				if (this.shareEnabled) {
			    	intent = null;
					if (this.playlist != null) {
						AudioItem audioItem = this.playlist.getItem(menuPositionIndex);
						if (audioItem != null) {
                            String message = buildShareText(audioItem);
                            if (message.length() == 0) {
                                String appName = AppInfo.getAppName(this, this.appId);
                                message = getString(R.string.listening_to) + " " + appName;
                            }
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra("android.intent.extra.TEXT", message);
                            intent = Intent.createChooser(
                            		shareIntent, 
                            		getString(R.string.share_using));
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
				break;
			// Stops whatever the service is playing, regardless of which row was chosen.
			case 5: // Stop Playback
				if (this.audioService != null) {
					intent = new Intent(this.audioService.getStopAction());
					startService(intent);
				}
				break;
			// Only records the item and shows the loading dialog; onPrepareDialog for that dialog
			// starts the lookup.
			case 6: // Track Info
				if (this.playlist != null) {
					AudioItem audioItem = this.playlist.getItem(menuPositionIndex);
					if (audioItem != null) {
						audioItem.getTrackType().isStream();
	                    this.trackInfoItem = audioItem;
						showDialog(TRACK_INFO_LOADING_DIALOG);
					}
				}
				break;
    		// Streams and non-downloadable items are skipped. A bound cache service is called
    		// directly; otherwise a DOWNLOAD intent with the URI and AUTOPLAY true is started. The
    		// Download to Cache case below differs only in passing false.
    		case 11: // Download and Play
    			if (this.playlist != null) {
					AudioItem audioItem = this.playlist.getItem(menuPositionIndex);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
					    if (this.audioCacheService != null) {
					        this.audioCacheService.download(audioItem.getUri(), false, true);
	                    }
	                    else {
	                        Intent startIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
	                        startIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
	                        startIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
	                        startService(startIntent);
	                    }
					}
				}
    			break;
    		case 12: // Download to Cache
    			if (this.playlist != null) {
					AudioItem audioItem = this.playlist.getItem(menuPositionIndex);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
					    if (this.audioCacheService != null) {
					        this.audioCacheService.download(audioItem.getUri(), false, false);
	                    }
	                    else {
	                        Intent startIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
	                        startIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
	                        startIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
	                        startService(startIntent);
	                    }
					}
				}
    			break;
    		// Runs only while the cache service is bound.
    		case 13: // Stop Download
    			if (this.playlist != null && this.audioCacheService != null) {
					AudioItem audioItem = this.playlist.getItem(menuPositionIndex);
					if (audioItem != null) {
					    this.audioCacheService.cancelDownload(audioItem.getUri());
					}
    			}
    			break;
    		// Play Now and Play from Cache Now both go through playTrack with the same index.
    		case 14: // Play Now
    			playTrack(menuPositionIndex);
    			break;
    		case 15: // Play from Cache Now
    			playTrack(menuPositionIndex);
    			break;
    		// Pause and Stop act only when the local playlist matches the service's playlist and
    		// the chosen row is its current item; the service then refreshes its playlist and has
    		// autoplay turned off before the action intent starts.
    		case 16: // Pause
    			if (this.audioService != null && this.playlist != null) {
					boolean currentPlaylist = this.playlist.matches(this.audioService.getPlaylist());
					if (currentPlaylist && this.playlist.isCurrentIndex(menuPositionIndex)) {
						this.audioService.refreshPlaylist();
						this.audioService.setAutoPlay(false);
						intent = new Intent(this.audioService.getPauseAction());
						startService(intent);
					}
    			}
    			break;
    		case 17: // Stop
    			if (this.audioService != null && this.playlist != null) {
					boolean currentPlaylist = this.playlist.matches(this.audioService.getPlaylist());
					if (currentPlaylist && this.playlist.isCurrentIndex(menuPositionIndex)) {
						this.audioService.refreshPlaylist();
						this.audioService.setAutoPlay(false);
						intent = new Intent(this.audioService.getStopAction());
						startService(intent);
					}
    			}
    			break;
    		// On the playing row the service seeks to 0 and, with the cache service bound, the
    		// cached progress for the item key is zeroed; on any other row only the cached
    		// progress is zeroed, and only while the cache service is bound. A reset redraws the
    		// list.
    		case 18: // Restart
    			if (this.audioService != null && this.playlist != null) {
					boolean currentPlaylist = this.playlist.matches(this.audioService.getPlaylist());
					boolean positionReset = false;
					if (currentPlaylist && this.playlist.isCurrentIndex(menuPositionIndex)) {
						this.audioService.refreshPlaylist();
						this.audioService.setAutoPlay(false);
						
						// Reset to beginning.
						this.audioService.seekTo(0);

						// Reset position in cached file.
					    if (this.audioCacheService != null) {
					        this.audioCacheService.setProgress(this.playlist.getItemKey(menuPositionIndex), 0);
					    }
					    positionReset = true;
					}
					else if (this.audioCacheService != null) {
						
						// Reset current position in cached file.
				        this.audioCacheService.setProgress(this.playlist.getItemKey(menuPositionIndex), 0);
				        positionReset = true;
					}
					
					// Update cache indicator.
					if (positionReset) {
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
    			}
				break;
    		// Deletes the cached file through the bound service, or through a DELETE intent
    		// carrying the URI while unbound.
    		case 19: // Remove Cache
    			if (this.playlist != null) {
					AudioItem audioItem = this.playlist.getItem(menuPositionIndex);
					if (audioItem != null) {
					    if (this.audioCacheService != null) {
					        this.audioCacheService.deleteCache(audioItem.getUri());
					    }
					    else {
					    	
					    	// Fall back to intent.
							intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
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
    	return handled;
    }
    
	/**
	 * Builds each dialog once per id; onPrepareDialog runs on every show of it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog; 
        switch(id) {
            // Cancelling the expander's progress dialog is handled by FinishOnCancelListener750.
            case PROGESS_DIALOG:
                dialog = new ProgressDialog(this);
    			((ProgressDialog)dialog).setMessage(getString(R.string.loading));
                ((ProgressDialog)dialog).setIndeterminate(true);
                ((ProgressDialog)dialog).setOnCancelListener(new FinishOnCancelListener750(this));
                break;
            case ABOUT_DIALOG:
    			dialog = null;
    			try {
    				dialog = AboutDialogFactory.create(this);
    			}
    			catch (PackageManager.NameNotFoundException e) {
    				// No about dialog.
    			}
                    break;
            // The inflated content is kept in trackInfoView because onPrepareDialog,
            // onSaveInstanceState and refreshInfoView read its child views later; OK goes to
            // DismissClickListener750 and cancel to FlagOnCancelListener750.
            case TRACK_INFO_DIALOG:
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(this.trackInfoView)
                    .setPositiveButton(R.string.ok, new DismissClickListener750(this))
                    .setOnCancelListener(new FlagOnCancelListener750(this))
                    .create();
                break;
            case TRACK_INFO_LOADING_DIALOG:
                dialog = new ProgressDialog(this);
                ((ProgressDialog)dialog).setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog)dialog).setIndeterminate(true);
                ((ProgressDialog)dialog).setOnCancelListener(new Radio750CancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
	}
    
    /**
     * For the info dialog it copies the trackInfo fields into the views; for the loading dialog it
     * starts the lookup that later fills those fields. refreshInfoView calls it with a null
     * dialog, which the info branch never reads.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == TRACK_INFO_DIALOG) {
            
            // Show track info.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                // Views are filled only while showingTrackInfo is set; otherwise the dialog keeps
                // whatever it showed before.
                TextView titleTextView = null;
                View artistHeadingView;
                View artistLineView;
                TextView artistTextView;
                View albumHeadingView;
                View albumLineView;
                TextView albumTextView;
                View yearHeadingView;
                View yearLineView;
                TextView yearTextView;
                View shoutcastHeadingView;
                View shoutcastLineView;
                TextView shoutcastTextView;
                View descriptionHeadingView;
                View descriptionLineView;
                TextView descriptionTextView;
                ScrollView scrollView;
        
                // Title
    			titleTextView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                // An empty title falls back to the no_title string, while the other fields hide
                // their heading, line and text when empty, so the dialog lists only known values.
                if (titleTextView != null) {
                	if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                	    titleTextView.setText(this.trackInfoTitle);
                	}
                	else {
                		titleTextView.setText(getString(R.string.no_title));
                	}
                }
                
                // Artist
                artistHeadingView = this.trackInfoView.findViewById(R.id.artist_heading);
                artistLineView = this.trackInfoView.findViewById(R.id.artist_line);
                artistTextView = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.VISIBLE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setText(this.trackInfoArtist);
                        artistTextView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.GONE);
                    }
                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.GONE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setVisibility(View.GONE);
                    }
                }
                
                // Album
                albumHeadingView = this.trackInfoView.findViewById(R.id.album_heading);
                albumLineView = this.trackInfoView.findViewById(R.id.album_line);
                albumTextView = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.VISIBLE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setText(this.trackInfoAlbum);
                        albumTextView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.GONE);
                    }
                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.GONE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setVisibility(View.GONE);
                    }
                }
                
                // Year
                yearHeadingView = this.trackInfoView.findViewById(R.id.year_heading);
                yearLineView = this.trackInfoView.findViewById(R.id.year_line);
                yearTextView = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.VISIBLE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setText(this.trackInfoYear);
                        yearTextView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.GONE);
                    }
                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.GONE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setVisibility(View.GONE);
                    }
                }
                
                // Shoutcast
                shoutcastHeadingView = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                shoutcastLineView = this.trackInfoView.findViewById(R.id.shoutcast_line);
                shoutcastTextView = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setText(this.trackInfoShoutcast);
                        shoutcastTextView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.GONE);
                    }
                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.GONE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setVisibility(View.GONE);
                    }
                }
                
                // Description
                descriptionHeadingView = this.trackInfoView.findViewById(R.id.description_heading);
                descriptionLineView = this.trackInfoView.findViewById(R.id.description_line);
                descriptionTextView = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.VISIBLE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setText(this.trackInfoDescription);
                        descriptionTextView.setVisibility(View.VISIBLE);
                        // The runnable is posted, so it runs on a later pass of the UI thread,
                        // after this text change has been applied.
                        scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new Radio750ScrollRunnable(this, scrollView));
                        }
                    }
                }
                else {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.GONE);
                    }
                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.GONE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == TRACK_INFO_LOADING_DIALOG) {
        	// Three lookups: streams use StreamInfoTask with the stats callback, assets are opened
        	// and read by MetadataExtractTask, and every other item goes to TrackInfoLoader. Each
        	// task is kept in streamInfoTask so onDestroy can cancel it.
        	AudioItem audioItem = this.trackInfoItem;
            if (audioItem != null) {
                if (audioItem.getTrackType().isStream()) {
                    
                    this.trackInfoItem = audioItem;
                    
                    StatsCallbackHandler750 callback = new StatsCallbackHandler750(this, audioItem);
                    
                    StreamInfoTask streamTask = new StreamInfoTask(callback);
                    this.streamInfoTask = streamTask;
                    streamTask.execute(audioItem.getUri());
                }
                else {
                                        
                    this.trackInfoItem = audioItem;
                    
                    TrackDetailsCallbackHandler750 callback = new TrackDetailsCallbackHandler750(this, audioItem);
                    
                    if (audioItem.isAsset()) {
                        MetadataExtractTask extractTask = new MetadataExtractTask(callback);
                        this.streamInfoTask = extractTask;
                        try {
                            // The asset key is folder/uri, or just the uri when the playlist
                            // folder is null or empty. Example: folder music and uri a.mp3 give
                            // music/a.mp3.
                            String part1 = audioItem.getUri();
                            String part2 = this.playlist.getFolder();
                            String cacheKey;
                            if (part2 == null ||"".equals(part2)) {
                                cacheKey = part1;
                            }
                            else {
                                cacheKey = part2+"/"+part1;
                            }
                            AssetFileDescriptor openFd = getAssets().openFd(cacheKey);
                            extractTask.execute(openFd);
                        }
                        catch (IOException e) {
                            // An asset that cannot be opened ends the lookup as clearTrackInfo
                            // does and posts TrackInfoRunnable750 to run after this method
                            // returns.
                            e.printStackTrace();
                            this.streamInfoTask = null;
                            this.trackInfoItem = null;
                            if (this.handler != null) {
                                this.handler.post(new TrackInfoRunnable750(this, audioItem));
                            }
                        }
                    }
                    else {
                        TrackInfoLoader loader = new TrackInfoLoader(callback);
                        this.streamInfoTask = loader;
                        loader.execute(audioItem.getUri());
                    }
                }
            }
            else if (this.handler != null) {
                // With no item to look up, TrackInfoErrorRunnable750 is posted instead.
                this.handler.post(new TrackInfoErrorRunnable750(this));
            }
        }
        else {
            super.onPrepareDialog(id, dialog);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs mounted external storage, a playlist, a valid index and a non-stream item; each failed
     * check shows its own toast, with the ringtone type name in the storage and stream messages.
     * Otherwise SetRingtoneService gets the item, the playlist folder and the type, and replies to
     * SetRingtoneReceiver.
     */
    private void setRingtone(int menuPositionIndex, int ringtoneType) {
    	boolean externalStorageAvailable = false; 
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			externalStorageAvailable = true;
    	}
		if (externalStorageAvailable) {
			if (this.playlist != null) {
				AudioItem selectedAudio = null;
				if (this.playlist.isValidIndex(menuPositionIndex)) {
	                selectedAudio = this.playlist.getItem(menuPositionIndex);
				}
				if (selectedAudio != null) {
				    if (selectedAudio.getTrackType().isStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
				    }
				    else {
					    Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
					    setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", selectedAudio);
					    setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
					    setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
		                startService(setRingtoneIntent);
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
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
    	}
    }
    
	/**
	 * Only the three RingtoneManager types map to a name; any other value throws
	 * IllegalArgumentException. The context menu passes only these three.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String type = null;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			type = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			type = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			type = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: "+ringtoneType);
		}
		return type;
	}
	
    /**
     * Builds the listening_to text, a space and the title, adds the non-empty artist, album and
     * year in parentheses joined by comma and space, and appends the URI when it is shareable.
     * Example: title Song, artist Ann, no album and year 1999 give listening_to followed by Song
     * (Ann, 1999).
     */
    private String buildShareText(AudioItem audioItem) {
        String message = "";
        if (audioItem != null) {
            String termsPrefix = getString(R.string.listening_to);
            String title = audioItem.getTitle();
            if (title != null && title.length() > 0) {
                String terms = termsPrefix + " " + title;
                message = terms;
    
                // Extract extra data.
                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                
                boolean scratchArtist = (artist != null && artist.length() > 0);
                boolean scratchAlbum = (album != null && album.length() > 0);
                boolean scratchYear = (year != null && year.length() > 0);
                if (scratchArtist || scratchAlbum || scratchYear) {
                    terms += " (";
                    if (scratchArtist) {
                        terms += artist;
                        if (scratchAlbum) {
                            terms += ", "+album;
                        }
                        if (scratchYear) {
                            terms += ", "+year;
                        }
                    }
                    else {
                        if (scratchAlbum) {
                            terms += album;
                            if (scratchYear) {
                                terms += ", "+year;
                            }
                        }
                        else {
                            if (scratchYear) {
                                terms += year;
                            }
                        }
                    }
                    terms += ")";
                    message = terms;
                }
                if (audioItem.hasShareableUri()) {
                    if (message.length() > 0) {
                        message += " ";
                    }
                    message += audioItem.getUri();
                }
            }
            else {
                // Without a title the URI is used whether or not hasShareableUri is true, and an
                // item with neither title nor URI gives an empty string, which callers replace
                // with the app name.
                String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0) {
                    message = termsPrefix + " " + audioItem.getUri();
                }
            }
        }
        return message;
    }
    
    // Service playback control buttons.
    @Override
    public void onClick(View view) {
    	// Transport buttons act only while the audio service is bound and are ignored otherwise.
    	// Play first hands over the local playlist when the service has none, so the service
    	// starts on what the list shows.
    	int viewId = view.getId();
		if (viewId == R.id.play && this.audioService != null) {
			if (this.audioService != null && this.audioService.getPlaylist() == null) {
				this.audioService.setPlaylist(this.playlist);
				this.audioService.refreshPlaylist();
			}
            Intent startIntent = new Intent(this.audioService.getPlayAction());
			startService(startIntent);
        }
		else if (viewId == R.id.pause && this.audioService != null) {
            Intent startIntent = new Intent(this.audioService.getPauseAction());
			startService(startIntent);
		}
        else if (viewId == R.id.prev && this.audioService != null) {
            Intent startIntent = new Intent(this.audioService.getRewindAction());
            startService(startIntent);
		}
        else if (viewId == R.id.next && this.audioService != null) {
            Intent startIntent = new Intent(this.audioService.getSkipAction());
            startService(startIntent);
        }
        else if (viewId == R.id.indicator_shuffle_box) {
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            }
            else {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        }
        else if (viewId == R.id.indicator_repeat_box) {
            RepeatMode repeatMode = getRepeatMode();
            // Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
            switch (repeatMode) {
            case OFF:
                setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                break;
            case ONE_TRACK:
                setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                break;
            case ALL_TRACKS:
                setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                break;
            default:
                break;
            }
        }
	}
    
    // UI refresh.
    
    final void refreshPlaybackState() {

        // Get reference to user interface.
		this.progressBar = (SeekBar)findViewById(R.id.seekbar);
        // The seek bar is looked up again on every call, since onStop nulls it, and without the
        // service nothing else changes. With a track, the bar's maximum is the service's duration
        // and its progress the position. Example: duration 180000 and position 65000 set max
        // 180000 and progress 65000, with both texts from TimeFormatter.format.
        if (this.progressBar != null && this.audioService != null) {
		
            // Fetch track length.
            if (this.audioService.hasTrack()) {
                this.progressBar.setMax(this.audioService.getDuration());
                // The title is written here only when trackTitleView was cleared, as onStop and
                // playTrack do, so a title already set by a receiver is left alone.
                if (this.trackTitleView == null) {
    				this.trackTitleView = (TextView)findViewById(R.id.track_title);
    	            this.trackTitleView.setText(this.audioService.getNowPlayingText());
                }
                
                // Fetch current position.
                int currentPosition = this.audioService.getPosition();
                // A position or duration of -1 is shown as 0:00.
                if (currentPosition != -1) {
                    this.progressBar.setProgress(currentPosition);
                    setCurrentTime(TimeFormatter.format(
                            currentPosition));
                }
                else {
                    this.progressBar.setProgress(0);
                    setCurrentTime("0:00");
                }
                
                // Get track length.
                int length = this.audioService.getDuration();
                if (length != -1) {
                    setTotalTime(TimeFormatter.format(length));
                }
                else {
                    setTotalTime("0:00");
                }
                
                // If playing, kick of update timer.
                if (this.audioService.isPlaying()) {
                	// The updater is scheduled one second ahead only while the service is playing.
                	this.progressBar.postDelayed(this.progressUpdater, 1000);
                }
            }
            else {
                // With no track the bar is zeroed but the time texts are left as they were.
                this.progressBar.setProgress(0);
            }
        
            // Show scrub.
            this.progressBar.setOnSeekBarChangeListener(new Radio750SeekListener(this));
            
            // Make sure the pause button is visible.
            updatePlayPauseButtons(this.audioService.isPlaying());
		}
    }
    
    /**
     * Exactly one of play and pause ends up visible: pause while playing, play otherwise. Each
     * button is looked up on first use and kept.
     */
    final void updatePlayPauseButtons(boolean playing) {
        if (this.playButton == null) {
            this.playButton = (ImageButton)findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (playing) {
                this.playButton.setVisibility(View.GONE);
            }
            else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (playing) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateShuffleIndicator(PlaylistMode playlistMode) {
        ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            // Any mode other than SHUFFLE shows the shuffle-off image.
            switch (playlistMode) {
            case SEQUENTIAL:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            // Modes other than ONE_TRACK and ALL_TRACKS show the repeat-off image.
            switch (repeatMode) {
            case OFF:
                repeatIndicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeatIndicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeatIndicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeatIndicator.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * One Toast is reused, so quick repeated toggles change its text instead of queueing several
     * toasts; null or empty text shows nothing.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            
            // Reuse same toast object.
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
    	    }
        }
    }
    
    /**
     * Both time views are looked up on first use and kept; unlike the seek bar, onStop does not
     * clear them.
     */
    private void setTotalTime(String text) {
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(text);
        }
    }

    final void setCurrentTime(String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }
    }

    /**
     * The playback mode handed to the audio service when it connects; onStart rereads it from
     * the preferences before binding.
     */
    static PlaybackMode getSavedPosition() {
        return playerType;
    }

    /**
     * Runs on every connect of the audio service: the cache refresh starts.
     */
    static void updateUiAfterConnect(Radio750 radio) {
        // The task reaches the activity through its radio field, set before execute, and keeping
        // it in refreshTask lets onStop and clearCacheState cancel it.
        radio.refreshTask = new CacheRefreshTask750();
        radio.refreshTask.radio = radio;
        radio.refreshTask.execute();
    }

    /**
     * The cache service is gone: the refresh task that reads it is stopped.
     */
    static void clearCacheState(Radio750 radio) {
        if (radio.refreshTask != null) {
            radio.refreshTask.cancel(true);
            radio.refreshTask = null;
        }
    }

    /**
     * Ends the lookup: the task reference and the pending item are cleared, as onPrepareDialog
     * does when an asset cannot be opened.
     */
    static void clearTrackInfo(Radio750 radio) {
        radio.streamInfoTask = null;
        radio.trackInfoItem = null;
    }

    /**
     * New track info is shown from the top.
     */
    static void prepareInfoDialog(Radio750 radio) {
        radio.trackInfoScrollY = 0;
    }

    /**
     * Pushes the track info fields into the info dialog's views once it exists. All fields must
     * be set before this refresh.
     */
    static void refreshInfoView(Radio750 radio) {
        if (radio.trackInfoView != null) {
            // The dialog argument is null because the info branch of onPrepareDialog never reads
            // it, and the views are filled only while showingTrackInfo is set.
            radio.onPrepareDialog(TRACK_INFO_DIALOG, null);
        }
    }
}

/*
 * Activity for one station screen. It shows the screen's tracks in a list, sends the user's
 * choices to a bound AudioService, and keeps the list rows in step with an AudioCacheService. A
 * playlist made only of local assets is built at once from four parallel string-array resources.
 * Any other playlist arrives by broadcast from the PlaylistLoader and PlaylistExpander services,
 * and each arriving list is handed back to PlaylistSaver. The started flags, the playlist field
 * and the bound service references are shared by the lifecycle methods, the menu handlers and the
 * nested receivers. The receivers are registered in onStart and dropped in onStop, so results only
 * arrive between those two calls.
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
 * The activity itself is the click listener for the play, pause, previous and next buttons and for
 * the shuffle and repeat indicator boxes; onClick tells them apart by view id.
 */
public class Radio729 extends ListActivity implements View.OnClickListener
{
    /**
     * Name of shared preference for storing play mode
     */
    private static final String PREFS_NAME = "com.mivorio.dev121673.app120885.AudioActivity";

    // Name of the JSON file to use to store the playlist
    static final String PLAYLIST_FILENAME = "Radio729_playlist.json";

    // The amount of time in milliseconds to retain a playlist
    static final long MAX_PLAYLIST_AGE = 86400000; // 24 hours

    // Resource identifiers for arrays of track data
    static final int TRACK_FILES_RES_ID = R.array.Radio729_track_files;
    /**
     * The four track arrays are read in parallel by row. addTracks indexes titles, descriptions
     * and types with each row of the files array, so every other array needs at least as many rows
     * as the files array.
     */
    static final int TRACK_TITLES_RES_ID = R.array.Radio729_track_titles;
    static final int TRACK_DESCRIPTIONS_RES_ID = R.array.Radio729_track_descriptions;
    static final int TRACK_TYPES_RES_ID = R.array.Radio729_track_types;
    /**
     * Every playlist this activity builds carries this id. matches checks against the service's
     * playlist decide whether a loaded or expanded playlist is handed to the service.
     */
    static final String PLAYLIST_ID = "Radio729/radio_playlist_120885_121673_729";

    /**
     * The -1 marker means no color has been chosen yet; onCreate replaces it with AppInfo.getAppId
     * before the theme is applied.
     */
    private static final int COLOR_INDEX_NOT_SET = -1;
    int colorIndex = COLOR_INDEX_NOT_SET;

    /**
     * The list scroll state is captured in onSaveInstanceState and read back in
     * onRestoreInstanceState. onResume applies it once and then clears it, so later resumes keep
     * wherever the user has scrolled since.
     */
    private Parcelable listState;
    /**
     * True while the track info dialog (id 2) is meant to be showing. It is saved as
     * ShowingTrackInfo. onPrepareDialog fills dialog 2 only while it is true, and when it is true
     * a restart asks the loader for a max age of 0.
     */
    boolean showingTrackInfo;
    /**
     * The item whose details dialog 3 is looking up. It is parcelled under GettingTrackInfo, so a
     * lookup that was cut off by a restart can make the next load use a max age of 0.
     */
    AudioItem pendingTrackInfo;

    /**
     * Set to true only in onRetainNonConfigurationInstance and to false again in every onPause.
     */
    private boolean configRetained;

    /**
     * Cache sync pass started on each bind of the audio service. It is cancelled in onStop and
     * when the cache service goes away, so no pass outlives the bindings it reads.
     */
    private CacheRefreshTask6 loadTask;

    // Track details shown in the track info dialog; saved/restored with the instance state
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
    /**
     * Vertical scroll of dialog 2's scroll view. It is written in onSaveInstanceState only while
     * the dialog shows, and restored with 0 as the default.
     */
    int trackInfoScrollY;

    /**
     * Added to a list position to get a playlist index. It starts at 0 and drops to -1 once an ad
     * header row is put above the tracks. Example: with the header, row position 3 maps to track
     * 2.
     */
    private int headerOffset; // use to offset the audio items index by 1, when ad is at top
       
    /**
     * The activity's own playlist. It can differ from the one the audio service is playing, which
     * is why the code compares with matches and hasSameOrder.
     */
    Playlist playlist;
    CacheStore nowPlayingHolder;   

    /**
     * Ad view added below the list by expandPlaylist. updateListView removes it and nulls this
     * field on every refresh.
     */
    View footerView;
    /**
     * Content view of dialog 2, inflated when the dialog is created. onPrepareDialog and
     * onSaveInstanceState look up its title, heading, line and scroll children through it.
     */
    private View trackInfoView;
    /**
     * A null value means the title needs finding and filling. updatePlaybackUi sets the
     * now-playing text only when this is null, so playTrack and onStop clear it to force a fresh
     * title.
     */
    TextView trackTitleView;
    /**
     * Found lazily by setCurrentTime. The paused-state blink and the state receiver change its
     * visibility, so a receiver that stops the blink also makes it visible again.
     */
    TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView coverView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Found again on every updatePlaybackUi and nulled in onStop. The position and now-playing
     * broadcasts do nothing while it is null.
     */
    SeekBar seekBar;    

    /**
     * Null until the playback connection supplies the service, and nulled again in onDestroy.
     * Nearly every control checks it before acting.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;
    
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    
    /**
     * Binding records that a bind was requested; bound records that it took effect. onStart binds
     * only when neither is set, and onStop unbinds when either is set, so a request still pending
     * is released too.
     */
    private boolean serviceBinding = false;
    boolean serviceBound = false;
    /**
     * The cache binding follows the same pattern, but onStart tests only cacheBound before binding
     * again.
     */
    boolean cacheBound;
    private boolean cacheBinding = false;

    /**
     * Static, so it is shared by every instance. It is refreshed from PodcastPreferences on each
     * onStart and read through getSelectedPosition.
     */
    private static PlaybackMode playerType = PlaybackMode.STREAM;

    /**
     * These permission flags gate both the context menu entries and their handlers. With the
     * values set here, the ringtone, notification and alarm entries are not offered, while share
     * is offered.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;
    /**
     * While false, onCreateOptionsMenu takes the share item out of the inflated options menu.
     */
    private boolean shareMenuEnabled = false; 

    /**
     * Controls both the ad header row above the list and the ad footer below it.
     */
    boolean showHeaderRow = true; // set to true to show header row containing banner ad

    /**
     * A single toast is reused, so a new mode message replaces the one on screen instead of
     * queueing after it.
     */
    private Toast toast = null;
    
    boolean expandPending = false;

    private com.markupartist.android.widget.e refreshAction;

    /**
     * Created on the thread that builds the activity. Error runnables are posted to it so they run
     * after onPrepareDialog has returned, rather than inside it.
     */
    private final Handler handler = new Handler();

    /**
     * Each receiver is created and registered in onStart and unregistered and nulled in onStop; a
     * null field means not registered.
     */
    private LoadedPlaylistReceiver loadedPlaylistReceiver;
    private ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private SavedPlaylistReceiver savedPlaylistReceiver;

    /**
     * A started flag is true while a loader, expander or saver job runs for this screen. Both the
     * flags and the ids are saved with the instance state, so a recreated activity knows what is
     * still in flight.
     */
    boolean playlistLoaderStarted;
    /**
     * When the restored id is not null and differs from this class's name, onCreate cancels that
     * job.
     */
    private String playlistLoaderId;
    boolean playlistExpanderStarted;
    private String playlistExpanderId;
    boolean playlistSaverStarted;
    private String playlistSaverId;

    private boolean finishingFlag = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Nothing here may run before super.onCreate, and setContentView has to come before any
        // findViewById below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The lookups allow for a layout without these buttons. updatePlayButtons repeats the same
        // lazy lookup later.
        if (playButton == null)
        {
            playButton = (ImageButton)findViewById(R.id.play);
        }

        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }

        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }

        // The previous and next buttons are not kept in fields; they only need the shared click
        // listener.
        ImageButton button = (ImageButton)findViewById(R.id.prev);

        if (button != null)
        {
            button.setOnClickListener(this);
        }

        button = (ImageButton)findViewById(R.id.next);

        if (button != null)
        {
            button.setOnClickListener(this);
        }

        // Tapping either indicator box cycles the matching mode in onClick, just as the options
        // menu does.
        View view = findViewById(R.id.indicator_shuffle_box);

        if (view != null)
        {
            view.setOnClickListener(this);
        }

        view = findViewById(R.id.indicator_repeat_box);

        if (view != null)
        {
            view.setOnClickListener(this);
        }

        // The color index has to be known before applyTheme, which picks the look from it and from
        // the dashboard theme.
        if (colorIndex == COLOR_INDEX_NOT_SET)
        {
            colorIndex = AppInfo.getAppId(this);
        }

        int dashboardTheme = MivorioDashboardActivity.getDashboardTheme(this);
        AppInfo.applyTheme(this, colorIndex, dashboardTheme);

        AppInfo.getAppName(this, colorIndex);

        ListView listView = getListView(); 
        // Makes a long press on a row call onCreateContextMenu.
        registerForContextMenu(listView);

        view = findViewById(R.id.background_frosting);

        if (view != null)
        {
            // An ARGB color whose alpha byte 0x7f makes the grey about half transparent over the
            // background.
            view.setBackgroundColor(0x7f333333);
        }

        // True when the saved state shows a track info lookup was in flight. Together with
        // showingTrackInfo it makes the loader request use a max age of 0.
        boolean gettingTrackInfo = false;

        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackInfo = savedInstanceState.getParcelable("GettingTrackInfo");

            if (pendingTrackInfo != null)
            {
                gettingTrackInfo = true;
            }

            // Restored so that a job still running for this screen is not started a second time.
            // The block below only starts loading when both the loader flag and the expander flag
            // are false.
            playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
            playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
            playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");

            playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

            // We may need to cancel a pending playlist loader/expander
            // but only if it was started by another activity

            if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName()))
            {
                // A job another activity started is cancelled here, so its result is not taken for
                // this screen's playlist.
                cancelPlaylistLoader();
            }

            if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName()))
            {
                cancelPlaylistExpander();
            }
        }

        // Initialize or restore playlist either by loading it from a saved file
        // or building it from our static array data

        if (!playlistLoaderStarted && !playlistExpanderStarted)
        {
            // needsExpansion returns true when any row has a non-local type or a network URL. Such
            // playlists go through the loader services; purely local ones are built on the spot in
            // the else branch.
            if (Playlist.needsExpansion(this, TRACK_TYPES_RES_ID, TRACK_FILES_RES_ID))
            {
                // Only remote playlists get a refresh button in the action bar; its clicks go to
                // AltMenuClickListener.
                ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);

                if (actionBar != null)
                {
                    refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);

                    if (refreshAction != null)
                    {
                        refreshAction.a(new AltMenuClickListener(this));

                        actionBar.a(refreshAction);
                    }
                }

                // The loader is given only the saved file name and a max age. Its result comes
                // back as a broadcast that LoadedPlaylistReceiver handles once onStart has
                // registered it.
                Intent playlistIntent = new Intent(this, PlaylistLoader.class);
                playlistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", PLAYLIST_FILENAME);

                // If we are being re-started and had track info pending, we want update our
                // playlist immediately, otherwise we retain it for 24 hours

                long maxAge = showingTrackInfo || gettingTrackInfo ? 0L : MAX_PLAYLIST_AGE;
                // MAX_PLAYLIST_AGE is 86400000 ms, that is 24 × 60 × 60 × 1000.
                playlistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAge);

                // The flag is set before startService so the restart check in onStart does not
                // start a second load.
                playlistLoaderStarted = true;
                startService(playlistIntent);
            }
            else
            {
                // The path and the owner set here are the values the receivers and matches compare
                // later. The mode comes from preferences; when it is SHUFFLE, the Playlist
                // constructor shuffles the play order once.
                playlist = new PlaylistBuilder(this)
                    .setPath(PLAYLIST_ID)
                    .addTracks(this, TRACK_FILES_RES_ID,
                        TRACK_TITLES_RES_ID, TRACK_DESCRIPTIONS_RES_ID, TRACK_TYPES_RES_ID)
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlaylistMode(getPlaylistMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwner(getClass().getName())
                    .build();

                // Attaches the adapter for the newly built playlist and restores the saved scroll
                // position.
                updateListView(listView);
            }
        }        

        // Makes the hardware volume keys change the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /** Called when the activity is started.
     *
     * Binds to the AudioService and registers the receivers for the
     * broadcasts of the services used by this activity.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);

        if (actionBar != null)
        {
            actionBar.b(colorIndex);
        }

        // The default play mode is reread on every start, so a change made in the settings screen
        // takes effect when the user comes back.
        playerType = PodcastPreferences.getDefaultPlayMode(this);

        if (!serviceBound && !serviceBinding)
        {
            // The flag is set before bindService so a second onStart before the connection arrives
            // does not bind twice.
            serviceBinding = true;

            // The audio service is bound through an action string and receives PLAYER_TYPE 0 as an
            // extra.
            Intent serviceIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, playerConnection, Context.BIND_AUTO_CREATE);
        }

        if (!cacheBound)
        {
            cacheBinding = true;
            Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            bindService(cacheIntent, playlistConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null)
        {
            // Each filter also adds CATEGORY_DEFAULT, so the broadcasts have to carry that
            // category or have none for a match.
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            // The receiver keeps a reference to this activity and writes into its views and fields
            // directly.
            audioServiceReceiver = new AudioServiceReceiver(this);

            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new SetRingtoneReceiver(this);

            if (setRingtoneReceiver != null)
            {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (loadedPlaylistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            loadedPlaylistReceiver = new LoadedPlaylistReceiver(this);

            if (loadedPlaylistReceiver != null)
            {
                registerReceiver(loadedPlaylistReceiver, filter);
            }

            // A load whose result was lost while stopped is started again now that it can be
            // received.
            if (playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
                && Playlist.needsExpansion(this, TRACK_TYPES_RES_ID, TRACK_FILES_RES_ID))
            {
                // The max age follows the rule used in onCreate. Here the pending lookup is tested
                // through pendingTrackInfo, because the local gettingTrackInfo flag is not
                // available outside onCreate.
                Intent playlistIntent = new Intent(this, PlaylistLoader.class);
                playlistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", PLAYLIST_FILENAME);
                playlistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                    showingTrackInfo || pendingTrackInfo != null ? 0L : MAX_PLAYLIST_AGE);
                playlistLoaderStarted = true;
                startService(playlistIntent);
            }
        }

        if (expandedPlaylistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            expandedPlaylistReceiver = new ExpandedPlaylistReceiver(this);

            if (expandedPlaylistReceiver != null)
            {
                registerReceiver(expandedPlaylistReceiver, filter);
            }
        }

        if (savedPlaylistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            savedPlaylistReceiver = new SavedPlaylistReceiver(this);

            if (savedPlaylistReceiver != null)
            {
                registerReceiver(savedPlaylistReceiver, filter);
            }
        }

        // Runs before the service connection has come back, so on a fresh bind audioService is
        // null and the call changes nothing; it has an effect only when the service is already
        // set.
        updatePlaybackUi();
    }

    /**
     * Restores the list state saved with the instance state
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // The saved list state is applied once and then dropped.
        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The scroll position is written on every pause, so updateListView can restore it after a
        // reload or a restart.
        savePlaylistPosition();
        configRetained = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The sync pass reads the service fields that are about to be unbound, so it is stopped
        // first.
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (serviceBound || serviceBinding)
        {
            unbindService(playerConnection);
            serviceBound = false;
            serviceBinding = false;
        }

        if (cacheBound || cacheBinding)
        {
            unbindService(playlistConnection);
            cacheBound = false;
            cacheBinding = false;
        }

        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null)
        {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        // Unregistering means a loader result can no longer be received, so the flag is cleared.
        // That lets the check in onStart start the load again when playlist is still null.
        if (loadedPlaylistReceiver != null)
        {
            unregisterReceiver(loadedPlaylistReceiver);
            loadedPlaylistReceiver = null;
            playlistLoaderStarted = false;
        }

        if (expandedPlaylistReceiver != null)
        {
            unregisterReceiver(expandedPlaylistReceiver);
            expandedPlaylistReceiver = null;
            playlistExpanderStarted = false;
        }

        if (savedPlaylistReceiver != null)
        {
            unregisterReceiver(savedPlaylistReceiver);
            savedPlaylistReceiver = null;
            playlistSaverStarted = false;
        }

        // Cleared so that the next updatePlaybackUi finds both views again and refills the title.
        trackTitleView = null;
        seekBar = null;

        ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);

        if (actionBar != null)
        {
            actionBar.c(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        AudioService service = audioService;

        // A track info lookup still running is cancelled and its item forgotten, since its results
        // target this activity's dialogs.
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        pendingTrackInfo = null;

        audioService = null;

        // The cover image and its background are released and the field is nulled.
        if (coverView != null)
        {
            coverView.setImageDrawable(null);
            coverView.setBackgroundDrawable(null);
            coverView = null;
        }
    }

    final void cancelPlaylistLoader()
    {
        Intent intent = new Intent(this, PlaylistLoader.class);

        // The flag and id are cleared before the cancel is sent, so the state saved afterwards no
        // longer reports a running load.
        playlistLoaderStarted = false;
        playlistLoaderId = "";

        // Use startService() to make sure PlaylistLoader receives and processes cancel intent
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this,
            PlaylistLoader.class));

        // stopService comes after the CANCEL start request, so the cancel is delivered through
        // onStartCommand before the stop.
        stopService(intent);
    }

    final void cancelPlaylistExpander()
    {
        Intent intent = new Intent(this, PlaylistExpander.class);

        playlistExpanderStarted = false;
        // Same order as cancelPlaylistLoader: clear the state, send CANCEL by startService, then
        // stop the service.
        playlistExpanderId = "";

        // Use startService() to make sure PlaylistExpander receives and processes cancel intent
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this,
            PlaylistExpander.class));

        stopService(intent);
    }

    /* Public methods */

    /** Called by Android before the activity is recreated for a configuration change.
     *
     * Marks that the configuration is being retained.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Only records that the configuration is being retained; the object returned is the
        // superclass's.
        configRetained = true;
        return super.onRetainNonConfigurationInstance();
    }


    /** Called when application state is being saved to the bundle.
     * 
     */
    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The list state is also kept in the field, so a resume without recreation can apply it as
        // well.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // The key is written only for a pending item, and a missing key reads back as null in
        // onCreate and onRestoreInstanceState.
        if (pendingTrackInfo != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfo);
        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // If we are currently showing track info, save how far it was scrolled
        if (showingTrackInfo && trackInfoView != null)
        {
            // The scroll offset is taken only while dialog 2 shows and its scroll view exists;
            // otherwise the last stored value is saved below.
            View trackInfoScrollView = trackInfoView.findViewById(R.id.scrollview);

            if (trackInfoScrollView != null)
            {
                trackInfoScrollY = trackInfoScrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        // For convenience, we save our instance fields that describe the track
        // while it is being displayed in a dialog

        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);

        // Job flags and ids are saved as they are; an id may be null when no job was ever started.
        outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
        outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
        outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);

        outState.putString("PlaylistLoaderId", playlistLoaderId);
        outState.putString("PlaylistExpanderId", playlistExpanderId);
        outState.putString("PlaylistSaverId", playlistSaverId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onStart. It repeats the track-info keys onCreate read and adds the list state
        // and the track text shown by dialog 2. The job flags and ids are not reread, because
        // onCreate may have changed them.
        listState = savedInstanceState.getParcelable("listState");
        pendingTrackInfo = savedInstanceState.getParcelable("GettingTrackInfo");
        showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        trackTitle = savedInstanceState.getString("TrackInfoTitle");
        trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
        trackArtist = savedInstanceState.getString("TrackInfoArtist");
        trackYear = savedInstanceState.getString("TrackInfoYear");
        trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        trackDescription = savedInstanceState.getString("TrackInfoDescription");
        trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
    }

    void updateListView(ListView listView)
    {
        if (listView != null)
        {
            // A header view may only be added while the list has no adapter on older Android
            // versions, so the ad header is added only on the first fill.
            if (listView.getAdapter() == null)
            {
                if (showHeaderRow)
                {
                    View adHeaderView = AdLoader.inflateAdView(getLayoutInflater());

                    if (adHeaderView != null)
                    {
                        getListView().addHeaderView(adHeaderView);
                        // Decrementing makes the header row cost one position. Example: tapping
                        // row position 1 then gives track index 0.
                        headerOffset--; // our audio items are offset by 1 with ad at top
                    }
                }
            }

            // Any earlier ad footer is taken off on each refresh; expandPlaylist is what adds one.
            if (footerView != null)
            {
                listView.removeFooterView(footerView);
                footerView = null;
            }

            if (showHeaderRow)
            {
                // A new LayoutSizeListener is attached on each refresh while the header row is
                // shown, provided the observer is still alive.
                ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();

                if (viewTreeObserver.isAlive())
                {
                    viewTreeObserver.addOnGlobalLayoutListener(new LayoutSizeListener(this));
                }
            }

            // The adapter is created once. Later refreshes only swap its playlist, which keeps the
            // header and footer wrapped around the same adapter.
            if (getListAdapter() == null)
            {
                PlaylistAdapter adapter = new PlaylistAdapter(
                    this, playlist, R.layout.audio_list_row_radio729);
                setListAdapter(adapter);
            }
            else
            {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();

                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            // Position saved by savePlaylistPosition. Defaults of 0 and 0 mean the top of the list.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);

            // Example: a saved index of 5 and top of -20 puts row 5 back at the top of the list,
            // scrolled 20 pixels up.
            if (prefs != null)
            {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);

                getListView().setSelectionFromTop(index, top);
            }
        }
    }

    /**
     * Adds an ad view as list footer when the header row is shown.
     */
    void expandPlaylist()
    {
        if (showHeaderRow)
        {
            footerView = AdLoader.inflateAdView(getLayoutInflater());

            if (footerView != null)
            {
                getListView().addFooterView(footerView);
            }
        }
    }

    private void playTrack(int trackIndex)
    {
        // Make the selected track the current one of our playlist

        if (playlist != null)
        {
            // The playlist's current index is set before the playlist is handed to the service, so
            // the service sees the chosen track as current.
            playlist.setCurrentIndex(trackIndex);
        }

        // Read from the list adapter, which is the PlaylistAdapter itself rather than the header
        // wrapper, so trackIndex is a playlist index.
        AudioItem currentTrack = (AudioItem)getListAdapter().getItem(trackIndex);

        if (currentTrack != null)
        {
            // The service gets this screen's playlist, with autoplay off, before the play intent
            // names the track by index.
            if (audioService != null)
            {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setAutoPlay(false);
            }

            // Without a service the new current index stays set, but nothing is played.
            if (audioService == null)
            {
                return;
            }

            // The play request goes out as a started-service intent carrying the TRACK_INDEX
            // extra, rather than as a direct method call.
            Intent playIntent = new Intent(audioService.getPlayAction());
            playIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", trackIndex);
            startService(playIntent);

            // Cleared so updatePlaybackUi writes the new track's title.
            trackTitleView = null;

            // If the service is not bound, the same play intent is used to bind; otherwise the
            // controls are refreshed at once.
            if (!serviceBound)
            {
                serviceBinding = true;
                bindService(playIntent, playerConnection, Context.BIND_AUTO_CREATE);
            }
            else
            {
                updatePlaybackUi();
            }
        }
    }

    /**
     * Called to let us know when an item has been clicked. We tell the AudioService
     * to start playing.
     */
    @Override protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Example: with the ad header, headerOffset is -1; tapping position 0, the ad, gives -1
        // and is ignored, while position 2 plays track 1.
        int trackIndex = headerOffset + position;

        if (trackIndex >= 0)
        {
            playTrack(trackIndex);
        }

        super.onListItemClick(l, v, position, id);
    }

    private void setRepeatMode(RepeatMode repeatMode, String messageFormat)
    {
        // The repeat mode is set on the service, the local playlist, the indicator and the
        // REPEAT_MODE preference, in that order. getRepeatMode reads the preference back later.
        if (audioService != null)
        {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null)
        {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null)
            {
                editor.putString("REPEAT_MODE", repeatMode.name());
                // commit writes synchronously, so a getRepeatMode right after this call already
                // reads the new value.
                editor.commit();
            }
        }

        if (messageFormat != null && messageFormat.length() > 0)
        {
            showToast(messageFormat);
        }
    }

    private void setPlaylistMode(PlaylistMode playlistMode, String messageFormat)
    {
        if (playlist != null)
        {
            // The local playlist gets a fresh shuffled order whenever SHUFFLE is chosen. Turning
            // shuffle off only changes the mode and leaves the current order as it is.
            playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE)
            {
                playlist.shuffle();
            }
        }

        Playlist current = audioService != null ? audioService.getPlaylist() : null;

        if (current != null)
        {
            current.setPlaylistMode(playlistMode);

            if (playlistMode == PlaylistMode.SHUFFLE)
            {
                // The service's playlist is shuffled separately only when hasSameOrder says it differs
                // from ours, so one playlist is not shuffled twice.
                if (playlist == null || !current.hasSameOrder(playlist))
                {
                    current.shuffle();
                }
            }
        }

        updateShuffleIndicator(playlistMode);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null)
            {
                // Stored by the enum's name, which getPlaylistMode turns back with valueOf.
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }

        if (messageFormat != null && messageFormat.length() > 0)
        {
            showToast(messageFormat);
        }
    }

    final RepeatMode getRepeatMode()
    {
        RepeatMode repeatMode = null;

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (prefs != null)
        {
            // valueOf throws IllegalArgumentException if the stored name is not a RepeatMode
            // constant. A missing key yields OFF.
            repeatMode = RepeatMode.valueOf(
                prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }

        // The chain below runs only when no preferences object was returned; then the playlist's
        // mode, the service's mode, and finally OFF are tried in turn.
        if (repeatMode == null)
        {
            if (playlist != null)
            {
                repeatMode = playlist.getRepeatMode();
            }
            else if (audioService != null)
            {
                repeatMode = audioService.getRepeatMode();
            }
            else
            {
                repeatMode = RepeatMode.OFF;
            }
        }

        return repeatMode;
    }

    final PlaylistMode getPlaylistMode()
    {
        PlaylistMode playlistMode = null;

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (prefs != null)
        {
            // Same rule as getRepeatMode: stored by name, SEQUENTIAL when the key is missing.
            playlistMode = PlaylistMode.valueOf(
                prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }

        if (playlistMode == null)
        {
            if (playlist != null)
            {
                playlistMode = playlist.getPlaylistMode();
            }
            else if (audioService != null)
            {
                playlistMode = audioService.getPlaylistMode();
            }
            else
            {
                playlistMode = PlaylistMode.SEQUENTIAL;
            }
        }

        return playlistMode;
    }

    final void savePlaylistPosition()
    {
        // The first visible row and its top offset in pixels fully describe the scroll position;
        // with no child rows, the top is 0.
        int index = getListView().getFirstVisiblePosition();
        View itemView = getListView().getChildAt(0);

        int top = itemView == null ? 0 : itemView.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null)
            {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);

                // The player state and current track are stored only when a playlist exists.
                if (playlist != null)
                {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.shuffle_mode);

        if (item != null)
        {
            // The item's title names the action the tap will take, so the SEQUENTIAL mode shows
            // the shuffle-on entry.
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
            {
                item.setTitle(getString(R.string.audio_options_menu_shuffle_on));
                item.setIcon(R.drawable.ic_menu_shuffle);
            }
            else
            {
                item.setTitle(getString(R.string.audio_options_menu_shuffle_off));
                item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }

        item = menu.findItem(R.id.repeat_mode);

        if (item != null)
        {
            SubMenu subMenu = item.getSubMenu();

            if (subMenu != null)
            {
                // The repeat submenu checks the entry for the current mode; the repeat-off id is
                // used when no case matches.
                int id = R.id.repeat_mode_off;

                RepeatMode current = getRepeatMode();

                switch(current)
                {
                    case OFF:
                        id = R.id.repeat_mode_off;
                        break;

                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                }

                item = subMenu.findItem(id);

                if (item != null)
                {
                    item.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // Remove share menu item if disabled
        if (!shareMenuEnabled)
        {
            // Removing the item after inflation hides it in every menu this activity builds.
            menu.removeItem(R.id.share);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;

        switch (item.getItemId())
        {
            case R.id.shuffle_mode:
                // Toggles between the two modes through setPlaylistMode, which also stores the
                // choice and shows the toast.
                PlaylistMode playlistMode = getPlaylistMode();

                if (playlistMode == PlaylistMode.SEQUENTIAL)
                {
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                }
                else
                {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }

                handled = true;
                break;

            case R.id.repeat_mode_off:
                // The repeat items count as handled only when a playlist exists; otherwise the
                // superclass gets them.
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                    handled = true;
                }
                break;

            case R.id.share:
                String shareTxt = "";

                // When the service has a track, its now-playing text is used, unless it equals the
                // no_track string. The track URI is appended only if the item allows sharing.
                if (audioService != null && audioService.hasTrack())
                {
                    String playlistName = audioService.getNowPlayingText();

                    if (playlistName != null &&
                        playlistName.length() > 0 &&
                        !playlistName.equals(getString(R.string.no_track)))
                    {
                        shareTxt = getString(R.string.listening_to) + " " + playlistName;
                    }

                    AudioItem audiotrack = audioService.getCurrentItem();

                    if (audiotrack != null && audiotrack.hasShareableUri())
                    {
                        if (shareTxt.length() > 0)
                        {
                            shareTxt += " ";
                        }

                        shareTxt += audiotrack.getUri();
                    }
                }
                else if (playlist != null && playlist.getCurrentIndex() != -1)
                {
                    // With no track in the service, the share text is built from this screen's
                    // current item.
                    shareTxt = buildShareText(playlist.getCurrentItem());
                }

                // If there is no text, set up listening text with app name

                if (shareTxt.length() == 0)
                {
                    // The app name fills in when no other text could be built, so the text sent is
                    // never empty.
                    String appName = AppInfo.getAppName(this, colorIndex);
                    shareTxt = getString(R.string.listening_to) + " " + appName;
                }

                // Create and start chooser intent

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareTxt);
                // A chooser is started so the user picks the target app.
                startActivity(Intent.createChooser(shareIntent,
                    getString(R.string.share_using)));

                handled = true;
                break;

            case R.id.about:
                // Dialog 0 is the about box, built by AboutDialogFactory in onCreateDialog.
                showDialog(0);
                handled = true;
                break;

            case R.id.settings:
                startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
                break;
        }

        if (!handled)
        {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;

        // info.position is the raw list position, and adding headerOffset turns it into a playlist
        // index. The entries below store the raw position as their item id, so
        // onContextItemSelected applies the offset again.
        int position = info.position + headerOffset;

        if (playlist != null && playlist.isValidIndex(position))
        {
            AudioItem item = playlist.getItem(position);

            // Add track info (if available), set ringtone, etc. to top of list

            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                // Each group id selects one action in onContextItemSelected: 6 is track info, 1 to
                // 3 are the ringtone types, 4 is share and 5 is stop.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone, notification and alarm entries appear only when their flag allows
            // them.
            if (ringtoneAllowed)
            {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (notificationAllowed)
            {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (alarmAllowed)
            {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (shareAllowed)
            {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }

            menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem)
    {
        boolean handled = false;
        int itemId = aItem.getItemId();

        if (itemId != -1)
        {
            // Example: a long press on row position 3 with the ad header arrives with item id 3
            // and becomes playlist index 2.
            int contextItemIndex = itemId + headerOffset;

            int playlistIndex = contextItemIndex;

            switch (aItem.getGroupId())
            {
                case 1:
                    // The permission flag is checked again, so the handlers obey the same rule as
                    // the menu builder.
                    if (ringtoneAllowed)
                    {
                        setAsRingtone(contextItemIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (notificationAllowed)
                    {
                        setAsRingtone(contextItemIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (alarmAllowed)
                    {
                        setAsRingtone(contextItemIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4:
                    if (shareAllowed)
                    {
                        // The chooser intent is started only when the item was found; each failure
                        // case shows its own message instead.
                        Intent shareIntent = null;
                        if (playlist != null)
                        {
                            AudioItem audioItem = playlist.getItem(playlistIndex);

                            if (audioItem != null)
                            {
                                String shareText = buildShareText(audioItem);
                                if (shareText.length() == 0)
                                {
                                    String appName = AppInfo.getAppName(this, this.colorIndex);
                                    shareText = getString(R.string.listening_to) + " " + appName;
                                }

                                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                                shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                            }
                            else
                            {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.error_no_attached_playlist,
                                    Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                case 5:
                    // Stop is sent as the service's stop action intent, so it works on whatever
                    // the service is playing.
                    if (audioService != null)
                    {
                        startService(new Intent(audioService.getStopAction()));
                    }
                    break;

                case 6:
                    if (playlist != null)
                    {
                        AudioItem audiotrack = playlist.getItem(playlistIndex);

                        if (audiotrack != null)
                        {
                            audiotrack.getTrackType().isStream();

                            // Remember the track and fetch its info while the progress dialog shows
                            pendingTrackInfo = audiotrack;
                            showDialog(3);
                        }
                    }
                    break;

                case 11:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(playlistIndex);

                        // Only downloadable, non-stream items are fetched. With the cache bound,
                        // it is called directly; otherwise a DOWNLOAD intent goes out. Groups 11
                        // and 12 differ only in the last boolean and the AUTOPLAY extra.
                        if (audioItem != null && 
                        	audioItem.isDownloadable() && 
                        	!audioItem.getTrackType().isStream())
                        {
                            if (audioCacheService != null)
                            {                                
                                audioCacheService.download(audioItem.getUri(), false, true);
                            }
                            else
                            {
                                Intent audioCacheIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                audioCacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                audioCacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
                                startService(audioCacheIntent);
                            }
                        }
                    }
                    break;

                case 12:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(playlistIndex);

                        if (audioItem != null && 
                        	audioItem.isDownloadable() && 
                        	!audioItem.getTrackType().isStream())
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            }
                            else
                            {
                                Intent audioCacheIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                audioCacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                audioCacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
                                startService(audioCacheIntent);
                            }
                        }
                    }
                    break;

                case 13:
                    // Cancelling a download needs the bound cache service; there is no intent
                    // fallback for it.
                    if (playlist != null && audioCacheService != null)
                    {
                        AudioItem audioItem = playlist.getItem(playlistIndex);

                        if (audioItem != null)
                        {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;

                case 14:
                	// Groups 14 and 15 both play the selected track.
                	playTrack(playlistIndex);
                	break;

                case 15:
                	playTrack(playlistIndex);
                	break;
                	
                case 16:
                	// Pause and stop apply only when the service plays this screen's source and
                	// the row is its current track, so another screen's playback is left alone.
                	if (audioService != null && playlist != null
                		&& playlist.matches(audioService.getPlaylist())
                		&& playlist.isCurrentIndex(playlistIndex))
                	{
                		audioService.refreshPlaylist();
                		audioService.setAutoPlay(false);

                		Intent attach = new Intent(audioService.getPauseAction());
                		startService(attach);
                	}
                	break;
                	
                case 17:
                	if (audioService != null && playlist != null
                		&& playlist.matches(audioService.getPlaylist())
                		&& playlist.isCurrentIndex(playlistIndex))
                	{
                		audioService.refreshPlaylist();
                		audioService.setAutoPlay(false);

                		Intent attach = new Intent(audioService.getStopAction());
                		startService(attach);
                	}
                	break;

                case 18:
                	// For the current track, the service seeks to 0 and the stored cache progress
                	// is reset. For any other row, only the stored progress is reset. Either way
                	// the rows are redrawn.
                	if (audioService != null && playlist != null)
                	{
                		boolean updateAdapter = false;

                		if (playlist.matches(audioService.getPlaylist()) &&
                			playlist.isCurrentIndex(playlistIndex))
                		{
                			audioService.refreshPlaylist();
                			audioService.setAutoPlay(false);
                			audioService.seekTo(0);
                			
                			if (audioCacheService != null)
                			{
                				audioCacheService.setProgress(playlist.getItemKey(playlistIndex), 0);
                			}

                			updateAdapter = true;
                		}
                		else if (audioCacheService != null)
                		{
                			audioCacheService.setProgress(playlist.getItemKey(playlistIndex), 0);
                			updateAdapter = true;
                		}

                		if (updateAdapter)
                		{
                			BaseAdapter adapter = (BaseAdapter)getListAdapter();

                			if (adapter != null)
                			{
                				adapter.notifyDataSetChanged();
                			}
                		}		
                	}
                	break;

                case 19:
                	if (playlist != null)
                	{
                		AudioItem audioItem = playlist.getItem(playlistIndex);

                		if (audioItem != null)
                		{
                			// Deletes the item's cached file, through the bound service or else
                			// through a DELETE intent.
                			if (audioCacheService != null)
                			{
                				audioCacheService.deleteCache(audioItem.getUri());
                			}
                			else
                			{
                				Intent audioCacheIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                				audioCacheIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                				startService(audioCacheIntent);
                			}
                		}
                	}
                	break;

                default:
                    // Unknown groups go to the superclass, which skips the handled flag below.
                    return super.onContextItemSelected(aItem);
            }

            handled = true;
        }
        else
        {
            handled = super.onContextItemSelected(aItem);
        }

        return handled;
    }

    /* Protected methods */

    @Override
    protected Dialog onCreateDialog(int aId)
    {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;

        switch(aId)
        {
            case 0:
                try
                {
                    // If the package info cannot be found, dialog stays null.
                    dialog = AboutDialogFactory.create(this);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                }
                break;

            case 1:
                // Dialog 1 is the loading spinner shown while the expander runs. Cancelling it is
                // handled by CancelFinishListener3.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelFinishListener3(this));
                break;

            case 2:
                // The view is kept in trackInfoView because onPrepareDialog fills it in place on
                // every show.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                builder = new AlertDialog.Builder(this);
                dialog = builder
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(R.string.ok, new DismissFlagListener2(this))
                .setOnCancelListener(new CancelFlagListener2(this))
                .create(); 
                break;

            case 3:
                // Dialog 3 is the spinner shown while track info is fetched. Cancelling it goes to
                // AltCancelTrackTaskListener.
                progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new AltCancelTrackTaskListener(this));
                break;

            default:
                dialog = super.onCreateDialog(aId);
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int aId, Dialog aDialog)
    {
        if (aId == 2)
        {
            // Each detail field below is shown with its heading and rule line only when it is
            // non-empty; otherwise all three are hidden. The title is the exception and falls back
            // to the no_title string.
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView title = (TextView)trackInfoView.findViewById(R.id.title_text);

                if (title != null)
                {
                    if (trackTitle != null && trackTitle.length() > 0)
                    {
                        title.setText(trackTitle);
                    }
                    else
                    {
                        title.setText(getString(R.string.no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artist = (TextView)trackInfoView.findViewById(R.id.artist_text);

                if (trackArtist != null && trackArtist.length() > 0)
                {
                    if (artistHeading != null)
                    {
                        artistHeading.setVisibility(View.VISIBLE);
                    }

                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.VISIBLE);
                    }

                    if (artist != null)
                    {
                        artist.setText(trackArtist);
                        artist.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (artistHeading != null)
                    {
                        artistHeading.setVisibility(View.GONE);
                    }

                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.GONE);
                    }

                    if (artist != null)
                    {
                        artist.setVisibility(View.GONE);
                    }            		
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView album = (TextView)trackInfoView.findViewById(R.id.album_text);

                if (trackAlbum != null && trackAlbum.length() > 0)
                {
                    if (albumHeading != null)
                    {
                        albumHeading.setVisibility(View.VISIBLE);
                    }

                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.VISIBLE);
                    }

                    if (album != null)
                    {
                        album.setText(trackAlbum);
                        album.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (albumHeading != null)
                    {
                        albumHeading.setVisibility(View.GONE);
                    }

                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.GONE);
                    }

                    if (album != null)
                    {
                        album.setVisibility(View.GONE);
                    }            		
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView year = (TextView)trackInfoView.findViewById(R.id.year_text);

                if (trackYear != null && trackYear.length() > 0)
                {
                    if (yearHeading != null)
                    {
                        yearHeading.setVisibility(View.VISIBLE);
                    }

                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.VISIBLE);
                    }

                    if (year != null)
                    {
                        year.setText(trackYear);
                        year.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (yearHeading != null)
                    {
                        yearHeading.setVisibility(View.GONE);
                    }

                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.GONE);
                    }

                    if (year != null)
                    {
                        year.setVisibility(View.GONE);
                    }            		
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcast = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);

                if (trackShoutcast != null && trackShoutcast.length() > 0)
                {
                    if (shoutcastHeading != null)
                    {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastLine != null)
                    {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }

                    if (shoutcast != null)
                    {
                        shoutcast.setText(trackShoutcast);
                        shoutcast.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (shoutcastHeading != null)
                    {
                        shoutcastHeading.setVisibility(View.GONE);
                    }

                    if (shoutcastLine != null)
                    {
                        shoutcastLine.setVisibility(View.GONE);
                    }

                    if (shoutcast != null)
                    {
                        shoutcast.setVisibility(View.GONE);
                    }            		
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView description = (TextView)trackInfoView.findViewById(R.id.description_text);

                if (trackDescription != null && trackDescription.length() > 0)
                {
                    if (descriptionHeading != null)
                    {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }

                    if (descriptionLine != null)
                    {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }

                    if (description != null)
                    {
                        description.setText(trackDescription);
                        description.setVisibility(View.VISIBLE);

                        // The scroll position is restored on a posted runnable, so it runs after
                        // the dialog has laid out its text. It happens only when a description is
                        // shown.
                        ScrollView trackInfoScrollView = 
                            (ScrollView) trackInfoView.findViewById(R.id.scrollview);

                        if (trackInfoScrollView != null)
                        {
                            trackInfoScrollView.post(
                                new AltScrollToPositionRunnable(this, trackInfoScrollView));
                        }
                    }
                }
                else
                {
                    if (descriptionHeading != null)
                    {
                        descriptionHeading.setVisibility(View.GONE);
                    }

                    if (descriptionLine != null)
                    {
                        descriptionLine.setVisibility(View.GONE);
                    }

                    if (description != null)
                    {
                        description.setVisibility(View.GONE);
                    }            		
                }
            }
        }
        else if (aId == 3)
        {
            // A new lookup starts each time dialog 3 is prepared, and trackInfoTask holds it so
            // onDestroy can cancel it.
            final AudioItem finalItem = pendingTrackInfo;

            if (finalItem != null)
            {
                // Live streams and files use different track info tasks

                if (finalItem.getTrackType().isStream())
                {
                    pendingTrackInfo = finalItem;

                    StreamStatusHandler taskCallback = new StreamStatusHandler(this, finalItem);

                    StreamInfoTask task = new StreamInfoTask(taskCallback);

                    trackInfoTask = task;

                    String url = finalItem.getUri();
                    task.execute(url);
                }
                else
                {
                    pendingTrackInfo = finalItem;

                    TrackInfoHandler taskCallback = new TrackInfoHandler(this, finalItem);

                    if (finalItem.isAsset())
                    {
                        MetadataExtractTask task = new MetadataExtractTask(taskCallback);
                        trackInfoTask = task;

                        try
                        {
                            String filepath = finalItem.getUri();
                            // For the playlists built here, the folder is PLAYLIST_ID, so an asset
                            // file name is opened as PLAYLIST_ID followed by "/" and that name.
                            String basePath = playlist != null ? playlist.getFolder() : null;

                            if (basePath != null && !"".equals(basePath))
                            {
                                filepath = basePath + "/" + filepath;
                            }
                            
                            AssetFileDescriptor descriptor = getAssets().openFd(filepath);
                            task.execute(descriptor);
                        }
                        catch (IOException e)
                        {
                            // If the asset cannot be opened, the task and the item are cleared,
                            // and ResetInfoTask is posted so it runs after onPrepareDialog has
                            // returned.
                            e.printStackTrace();

                            trackInfoTask = null;
                            pendingTrackInfo = null;
                            
                            if (handler != null)
                            {
                                handler.post(new ResetInfoTask(this, finalItem));
                            }
                        }
                    }
                    else
                    {
                        TrackInfoLoader task = new TrackInfoLoader(taskCallback);
                        trackInfoTask = task;

                        String url = finalItem.getUri();
                        task.execute(url);
                    }
                }
            }
            else
            {
                // Dialog 3 opened with no item: TrackInfoErrorTask is posted to run once the
                // dialog is up.
                if (handler != null)
                {
                    handler.post(new TrackInfoErrorTask(this));
                }
            }
        }
        else
        {	        		
            super.onPrepareDialog(aId, aDialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both connections keep a reference to this activity. onStart binds with them, and onStop
     * unbinds with the same instances.
     */
    private ServiceConnection playerConnection = new RadioPlaybackConnection(this);

    private ServiceConnection playlistConnection = new RadioCacheConnection(this);

    /**
     * Wraps the blink. The state receiver starts it when playback is paused and stops it on the
     * other states.
     */
    DelayedAction progressUpdater = new DelayedAction(new BlinkTask2(this));

    /**
     * Posted by updatePlaybackUi one second after each refresh while the service is playing.
     */
    Runnable progressRunnable = new ProgressUpdater5(this);

    /**
     * Hands a playlist to the audio service, keeping the track that is
     * currently playing selected when the playlist is the same one.
     */
    void setPlaylist(Playlist newPlaylist)
    {
        if (audioService != null && newPlaylist != null)
        {
            Playlist current = audioService.getPlaylist();

            if (current != null)
            {
                // Has no state and does nothing.
                Playlist.ensureInitialized();

                // Playlist.equals is identity, so this branch runs when the service holds some
                // other instance. If that instance is from a different source, the method returns
                // without handing anything over.
                if (!current.equals(playlist))
                {
                    if (!current.matches(newPlaylist))
                    {
                        return;
                    }

                    int index = current.getCurrentIndex();

                    // The service playlist's own index is kept if its item is still the service's
                    // current item. Otherwise the service's current item is looked up in the new
                    // playlist, first as the same item and then by URI. Example: the service plays
                    // X, the old index is -1, and X is row 2 of the new list, so the index becomes
                    // 2.
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem()))
                    {
                        AudioItem currentItem = audioService.getCurrentItem();

                        if (currentItem != null)
                        {
                            index = newPlaylist.indexOf(currentItem);

                            if (index == -1)
                            {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else
                        {
                            index = -1;
                        }
                    }

                    // An index not found (-1) is not applied, so the new playlist keeps its own
                    // current index.
                    if (newPlaylist.isValidIndex(index))
                    {
                        newPlaylist.setCurrentIndex(index);
                    }
                }

                // The new playlist takes on the service's player state whenever the service
                // already had a playlist.
                newPlaylist.setPlayerState(audioService.getState());
            }

            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Returns true when the audio cache holds a file for the given uri.
     */
    boolean isItemProtected(String uri)
    {
        // True only with a bound cache service, a non-empty URI and an existing file at the cache
        // path for that URI.
        return audioCacheService != null && uri != null && uri.length() > 0
            && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * The play mode last read from PodcastPreferences, handed to the audio service on connect.
     */
    static PlaybackMode getSelectedPosition()
    {
        // Returns the static play mode set in onStart.
        return playerType;
    }

    /**
     * Runs on every connect of the audio service: starts a cache sync pass.
     */
    void onPlaybackServiceBound()
    {
        // A new sync pass starts on every bind, and the task is given this activity through its
        // radio field.
        loadTask = new CacheRefreshTask6();
        loadTask.radio = this;
        loadTask.execute();
    }

    /**
     * The cache service is gone: its sync pass is stopped.
     */
    void onCacheServiceUnbound()
    {
        // The sync pass needs the cache service, so it is cancelled once that service is gone.
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * The service was found paused: play is offered and the time label blinks.
     */
    void restorePausedPlayback()
    {
        // The play button is shown and the current time starts blinking, the same result the
        // Paused broadcast gives.
        updatePlayButtons(false);
        progressUpdater.start();
    }

    /**
     * Rebuilds the playlist from the track resources through PlaylistExpander, showing the
     * loading dialog meanwhile.
     */
    static void reloadPlaylist(Radio729 radio)
    {
        Intent expanderIntent = new Intent(radio, PlaylistExpander.class);

        // The playlist sent has no items; the expander is given the four resource ids to fill it
        // from. The owner is this class's name, which the expanded-playlist receiver checks.
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", new PlaylistBuilder(radio)
            .setPath(PLAYLIST_ID)
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlaylistMode(radio.getPlaylistMode())
            .setRepeatMode(radio.getRepeatMode())
            .setOwner(radio.getClass().getName())
            .build());
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", TRACK_FILES_RES_ID);
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", TRACK_TITLES_RES_ID);
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", TRACK_DESCRIPTIONS_RES_ID);
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", TRACK_TYPES_RES_ID);

        // The flag and dialog 1 are both cleared by ExpandedPlaylistReceiver on success and on
        // error.
        radio.playlistExpanderStarted = true;
        radio.startService(expanderIntent);
        radio.showDialog(1);
    }

    /**
     * Forgets the track whose info is being looked up.
     */
    void clearTrackInfo()
    {
        pendingTrackInfo = null;
    }

    /**
     * Drops the finished or cancelled track info task; the track fields stay as they are.
     */
    void prepareTrackInfoDialog()
    {
        // Only the task reference is dropped; the track fields stay for the dialog.
        trackInfoTask = null;
    }

    /**
     * Pushes the track fields into the track info views, as onPrepareDialog does for dialog 2.
     */
    void updateTrackInfoView()
    {
        // The dialog 2 branch uses only trackInfoView and never the dialog argument, so null is
        // passed.
        onPrepareDialog(2, null);
    }

    private void setAsRingtone(int position, int ringtoneType)
    {
    	// Ringtones need mounted external storage. Streams are refused with a message that names
    	// the sound type; any other item goes to SetRingtoneService with its folder and type.
    	String state = Environment.getExternalStorageState();
    	
    	if (Environment.MEDIA_MOUNTED.equals(state))
    	{
	        if (playlist != null)
	        {
	        	AudioItem audioItem = 
	        		playlist.isValidIndex(position) ? playlist.getItem(position) : null;
	        			        	
	            if (audioItem != null)
	            {
	            	if (audioItem.getTrackType().isStream())
	            	{
	            		String message = 
	            			getString(R.string.unable_to_set_live_stream, 
	            				      ringtoneTypeName(ringtoneType));
	            		
	            		Toast.makeText(this, message,Toast.LENGTH_LONG).show();	            		
	            	}
	            	else
	            	{
		                Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
		                setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
		                setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		                setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);		
		                startService(setRingtoneIntent);
	            	}
	            }
	            else
	            {
	                Toast.makeText(this, R.string.error_could_not_get_selected_item,
	                               Toast.LENGTH_LONG).show();	            	
	            }
	        }
	        else
	        {
	            Toast.makeText(this, R.string.error_no_attached_playlist,
	                           Toast.LENGTH_LONG).show();	            	
	        }
    	}
    	else
    	{
    		String message = getString(R.string.unable_to_set_no_external_storage, 
    				                   ringtoneTypeName(ringtoneType));
    		
    		Toast.makeText(this, message,Toast.LENGTH_LONG).show();
    	}
    }    
    
    private String ringtoneTypeName(int ringtoneType)
    {
    	String name = "";
    	
    	// Only the three RingtoneManager types have a name; any other value throws
    	// IllegalArgumentException.
    	switch (ringtoneType)
    	{
    		case RingtoneManager.TYPE_RINGTONE:
    			name = getString(R.string.ringtone);
    			break;
    			
    		case RingtoneManager.TYPE_NOTIFICATION :
    			name = getString(R.string.notification_sound); 
    			break;    			
    			
    		case RingtoneManager.TYPE_ALARM :
    			name = getString(R.string.alarm_sound);
    			break;
    			
    		default: throw new IllegalArgumentException(
    			"Invalid type: " + ringtoneType);
    	}
    	
    	return name;
    }
    
    private String buildShareText(AudioItem audioItem)
    {
        // Example: title "Song", album "A", no artist, year "1999" gives listening_to + " Song (A,
        // 1999)", and then the URI after a space when shareable. Without a title, the text is
        // listening_to plus the URI. With neither, it is empty, which callers replace with the app
        // name.
        String shareTxt = "";

        if (audioItem != null)
        {
            String listeningTo = getString(R.string.listening_to);
            String title = audioItem.getTitle();

            if (title != null && title.length() > 0)
            {
                shareTxt = listeningTo + " " + title;

                String album = audioItem.getAlbum();
                String artist = audioItem.getArtist();
                String year = audioItem.getYear();

                boolean addAlbum = (album != null && album.length() > 0);
                boolean addArtist = (artist != null && artist.length() > 0);
                boolean addYear = (year != null && year.length() > 0);

                if (addAlbum || addArtist || addYear)
                {
                    shareTxt += " (";

                    if (addAlbum)
                    {
                        shareTxt += album;

                        if (addArtist)
                        {
                            shareTxt += ", " + artist;
                        }

                        if (addYear)
                        {
                            shareTxt += ", " + year;
                        }
                    }
                    else if (addArtist)
                    {
                        shareTxt += artist;

                        if (addYear)
                        {
                            shareTxt += ", " + year;
                        }                    	
                    }
                    else
                    {
                        shareTxt += year;
                    }

                    shareTxt += ")";
                }

                if (audioItem.hasShareableUri())
                {
                    if (shareTxt.length() > 0)
                    {
                        shareTxt += " ";
                    }

                    shareTxt += audioItem.getUri();                	
                }
            }
            else
            {
                String url = audioItem.getUri();

                if (url != null && url.length() > 0)
                {
                    shareTxt = listeningTo + " " + audioItem.getUri();
                }
            }

        }

        return shareTxt;
    }
    
    /**
     * The running track info lookup; prepareTrackInfoDialog and onDestroy clear it.
     */
    TrackInfoTask trackInfoTask;
    
    /* Implements View.OnClickListener */

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if (id == R.id.play && audioService != null)
        {
            // A service with no playlist is given this screen's playlist first, so play has
            // something to start.
            if (audioService != null && audioService.getPlaylist() == null)
            {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
            }

            startService(new Intent(audioService.getPlayAction()));
        }
        else if (id == R.id.pause && audioService != null)
        {
            startService(new Intent(audioService.getPauseAction()));
        }
        else if (id == R.id.prev && audioService != null)
        {
            // Previous and next map to the service's rewind and skip action intents.
            startService(new Intent(audioService.getRewindAction()));
        }
        else if (id == R.id.next && audioService != null)
        {
            startService(new Intent(audioService.getSkipAction()));
        }
        else if (id == R.id.indicator_shuffle_box)
        {
            PlaylistMode playlistMode = getPlaylistMode();

            if (playlistMode == PlaylistMode.SEQUENTIAL)
            {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            }
            else
            {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        }
        else if (id == R.id.indicator_repeat_box)
        {
            // Each tap cycles the repeat mode OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
            RepeatMode current = getRepeatMode();

            switch(current)
            {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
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

    final void updatePlaybackUi()
    {
        // The seek bar is found again on each call, because onStop nulls it.
        seekBar = (SeekBar)findViewById(R.id.seekbar);

        if (seekBar != null && audioService != null)
        {
            if (audioService.hasTrack())
            {
                // The seek bar's range is the track duration, and its progress is the position in
                // the same units TimeFormatter formats.
                seekBar.setMax(audioService.getDuration());

                if (trackTitleView == null)
                {
                    trackTitleView = (TextView)findViewById(R.id.track_title);
                    trackTitleView.setText(audioService.getNowPlayingText());
                }

                int progress = audioService.getPosition();

                // A position or duration of -1 is shown as "0:00".
                if (progress != -1)
                {
                    seekBar.setProgress(progress);
                    setCurrentTime(TimeFormatter.format(progress));
                }
                else
                {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }

                int duration = audioService.getDuration();

                if (duration != -1)
                {
                    setTotalTime(TimeFormatter.format(duration));
                }
                else
                {
                    setTotalTime("0:00");
                }

                // Keep the seek bar moving while playing
                if (audioService.isPlaying())
                {
                    // The refresh runnable is posted only while the service reports playing, one
                    // second later.
                    seekBar.postDelayed(progressRunnable, 1000);
                }
            }
            else
            {
                seekBar.setProgress(0);
            }

            // A new seek listener is set on every refresh, replacing the previous one.
            seekBar.setOnSeekBarChangeListener(new RadioProgressListener(this));

            // The buttons follow the service's playing flag, so only one of play or pause is
            // visible.
            updatePlayButtons(audioService.isPlaying());
        }
    }

    void updatePlayButtons(boolean isPlaying)
    {
        if (playButton == null)
        {
            playButton = (ImageButton)findViewById(R.id.play);
        }

        if (playButton != null)
        {
            // Playing shows pause and hides play; any other state does the reverse.
            if (isPlaying)
            {
                playButton.setVisibility(View.GONE);
            }
            else
            {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }

        if (pauseButton != null)
        {
            if (isPlaying)
            {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else
            {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    void updateShuffleIndicator(PlaylistMode playlistMode)
    {
        ImageView view = (ImageView)findViewById(R.id.indicator_shuffle);

        if (view != null)
        {
            // Any mode other than SHUFFLE shows the off drawable.
            switch (playlistMode)
            {
                case SEQUENTIAL:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;

                default:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    void updateRepeatIndicator(RepeatMode repeatMode)
    {
        ImageView view = (ImageView)findViewById(R.id.indicator_repeat);

        if (view != null)
        {
            // Each repeat mode has its own drawable; a mode with no case falls back to the off
            // drawable.
            switch (repeatMode)
            {
                case OFF:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    private void showToast(String message)
    {
        if (message != null && message.length() > 0)
        {
            if (toast == null)
            {
                // The toast is created with empty text once; later messages only replace its text
                // before it is shown.
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null)
            {
                toast.setText(message);
                toast.show();
            }
        }
    }

    private void setTotalTime(String time)
    {
        // The total time view is looked up on first use and kept.
        if (totalTimeView == null)
        {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }

        if (totalTimeView != null)
        {
            totalTimeView.setText(time);
        }
    }

    void setCurrentTime(String time)
    {
        if (currentTimeView == null)
        {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }

        if (currentTimeView != null)
        {
            currentTimeView.setText(time);
        }
    }

    public static class AudioCacheServiceReceiver extends BroadcastReceiver 
    {
        Radio729 radio;

        @Override
        public void onReceive(Context context, Intent intent)
        {
        }
    }

    public static class AudioServiceReceiver extends BroadcastReceiver 
    {
        final Radio729 radio;

        public AudioServiceReceiver(Radio729 radio)
        {
            this.radio = radio;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
            {
                String stateStr = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

                // The state arrives by enum name, and valueOf throws if the name is not a
                // PlayerState.
                PlayerState playerState = PlayerState.valueOf(stateStr);

                switch (playerState)
                {
                    case Stopped :
                        // Stopped resets the seek bar and time, shows play, and stops the blink.
                        // The time view is made visible again because the blink may have left it
                        // hidden.
                        if (radio.seekBar == null)
                        {
                            radio.seekBar = (SeekBar)radio.findViewById(R.id.seekbar);                    	
                        }

                        if (radio.seekBar != null)
                        {
                            radio.seekBar.setProgress(0);
                        }

                        radio.setCurrentTime("0:00");
                        radio.updatePlayButtons(false);

                        if (radio.progressUpdater != null && radio.currentTimeView != null)
                        {
                            radio.progressUpdater.stop();
                            radio.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;

                    case Preparing :
                        if (radio.audioService != null)
                        {
                            // Preparing shows the service's now-playing text and the pause button
                            // and resets the position to zero.
                            radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);

                            if (radio.trackTitleView != null)
                            {
                                radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
                            }
                        }

                        radio.updatePlayButtons(true);

                        if (radio.progressUpdater != null && radio.currentTimeView != null)
                        {
                            radio.progressUpdater.stop();
                            radio.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        if (radio.seekBar != null)
                        {
                            radio.seekBar.setProgress(0);
                            radio.setCurrentTime("0:00");
                        }
                        break;

                    case Playing :
                        // Playing refreshes the whole control area, which also schedules the next
                        // position update.
                        radio.updatePlaybackUi();
                        radio.updatePlayButtons(true);

                        if (radio.progressUpdater != null && radio.currentTimeView != null)
                        {
                            radio.progressUpdater.stop();
                            radio.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;

                    case Paused :
                        // Paused shows the play button and starts the blink of the current time.
                        radio.updatePlayButtons(false);

                        if (radio.progressUpdater != null)
                        {
                            radio.progressUpdater.start();
                        }
                        break;
                }

                // The list is redrawn after every state change, so rows that show play state stay
                // in step.
                BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();

                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
            {
                // Position updates are applied only while the seek bar is known; onStop nulls it.
                if (radio.seekBar != null)
                {
                    int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                    radio.seekBar.setProgress(seekPosition);
                    radio.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                if (radio.seekBar != null)
                {
                    String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");

                    // An empty text falls back to the service's own text, or to no_track when
                    // there is no service.
                    if (text == null || text.length() == 0)
                    {
                        text = radio.audioService != null ? radio.audioService.getNowPlayingText() : radio.getString(R.string.no_track);
                    }

                    radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);

                    if (radio.trackTitleView != null)
                    {
                        radio.trackTitleView.setText(text);
                    }
                }
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
            {
                // On an error broadcast, only the title is refreshed from the service.
                if (radio.audioService != null)
                {
                    radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);

                    if (radio.trackTitleView != null)
                    {
                        radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
                    }
                }
            }
        }
    }

    public static class ExpandedPlaylistReceiver extends BroadcastReceiver 
    {
        final Radio729 radio;

        public ExpandedPlaylistReceiver(Radio729 radio)
        {
            this.radio = radio;
        }        	

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
            {
            	// Worked out before radio.playlist is replaced, so it compares the service's
            	// playlist with the old one. True when the service has no playlist or plays this
            	// screen's source.
            	boolean initializeAndPlay =
        			(radio.audioService != null && 
        			 (radio.audioService.getPlaylist() == null ||
    			      radio.audioService.getPlaylist().matches(radio.playlist)));

            	// The modes come from preferences and overwrite whatever the parcelled playlist
            	// carries, so the user's choice wins.
            	RepeatMode repeatMode = radio.getRepeatMode();
    			PlaylistMode playlistMode = radio.getPlaylistMode();

    			// If our playlist has been updated, we need to set it back into
    			// all our players

    			Playlist expandedPlaylist = 
    				intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");

    			if (expandedPlaylist != null)
    			{
    				// Make sure this playlist really belongs to us...

    				if (radio.getClass().getName().equals(expandedPlaylist.getOwner()))
    				{
    				    radio.playlist = expandedPlaylist;
    				    radio.playlist.setRepeatMode(repeatMode);
    				    radio.playlist.setPlaylistMode(playlistMode);
    				    // setPlaylist runs with radio.playlist already replaced, so it keeps the
    				    // service's current track by item or URI.
    				    radio.setPlaylist(radio.playlist); // updates the audio service
    				    radio.updateListView(radio.getListView());
    				    radio.updateShuffleIndicator(radio.getPlaylistMode());
    				    radio.updateRepeatIndicator(radio.getRepeatMode());

    				    // The expanded playlist is saved under this screen's file name, so the
    				    // next load can find it.
    				    Intent saverIntent = new Intent(radio, PlaylistSaver.class);
    				    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio.playlist);
    				    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", Radio729.PLAYLIST_FILENAME);

    				    radio.playlistSaverStarted = true;
    				    radio.startService(saverIntent);

    					// Handed over a second time when the service was idle or on this source,
    					// after setPlaylist above.
    					if (initializeAndPlay)
    					{
    						radio.audioService.setPlaylist(radio.playlist);
    						radio.audioService.refreshPlaylist();
    					}
    				}
    				else
    				{
    					// The expanded playlist belongs to another activity, so
    					// start loading our own playlist again

                        Intent loadIntent = new Intent(radio, PlaylistLoader.class);
                        // Loading restarts for this screen, with a max age of 0 while the track
                        // info dialog shows.
                        loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", Radio729.PLAYLIST_FILENAME);
                        loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", radio.showingTrackInfo ? 0L : Radio729.MAX_PLAYLIST_AGE);
                        radio.playlistLoaderStarted = true;
                        radio.startService(loadIntent);
                        // The expander is done, so dialog 1 and its flag are cleared while the
                        // reload runs.
                        radio.removeDialog(1);
                        radio.playlistExpanderStarted = false;
                        return;
    				}
    			}

                // Stop progress dialog
                radio.removeDialog(1);
                radio.playlistExpanderStarted = false;
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
            {
                // Stop progress dialog
                radio.removeDialog(1);
                radio.playlistExpanderStarted = false;
            }
        }
    }

    public static class LoadedPlaylistReceiver extends BroadcastReceiver 
    {
        final Radio729 radio;

        public LoadedPlaylistReceiver(Radio729 radio)
        {
            this.radio = radio;
        }        	

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
            {
            	// Same test as in the expanded receiver, and also worked out before the playlist
            	// is replaced.
            	boolean initializeAndPlay = 
    	        		(radio.audioService != null && 
    	        			(radio.audioService.getPlaylist() == null ||
    	        			  radio.audioService.getPlaylist().matches(radio.playlist)));

            	RepeatMode repeatMode = radio.getRepeatMode();
    			PlaylistMode playlistMode = radio.getPlaylistMode();

    			// If our playlist has been loaded from the filesystem, we need to
    			// verify that it belongs to us, otherwise it gets expanded again

    			Playlist loadedPlaylist = 
    					intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");

    			if (loadedPlaylist != null)
    			{
    				// Make sure this playlist really belongs to us...

    				if (radio.getClass().getName().equals(loadedPlaylist.getOwner()))
    				{
    				    // An owned playlist from the file is taken with the stored modes, shown,
    				    // saved again and handed to the service, as in ExpandedPlaylistReceiver.
    				    radio.playlist = loadedPlaylist;
    				    radio.playlist.setRepeatMode(repeatMode);
    				    radio.playlist.setPlaylistMode(playlistMode);
    				    radio.setPlaylist(radio.playlist); // updates the audio service
    				    radio.updateListView(radio.getListView());
    				    radio.updateShuffleIndicator(radio.getPlaylistMode());
    				    radio.updateRepeatIndicator(radio.getRepeatMode());

    				    Intent saverIntent = new Intent(radio, PlaylistSaver.class);
    				    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio.playlist);
    				    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", Radio729.PLAYLIST_FILENAME);

    				    radio.playlistSaverStarted = true;
    				    radio.startService(saverIntent);

    					if (initializeAndPlay)
    					{
    						radio.audioService.setPlaylist(radio.playlist);
    						radio.audioService.refreshPlaylist();
    					}
    				}
    				else
    				{
    					// We loaded another activity's playlist file, so
    					// start our own expansion of our original playlist

    					Intent expanderIntent = new Intent(radio, PlaylistExpander.class);

    					// A playlist file owned by another screen is ignored, and an empty
    					// playlist with this screen's id and owner is sent for expansion instead.
    					Playlist basePlaylist =
    						new PlaylistBuilder(radio)
    					            .setPath(Radio729.PLAYLIST_ID)
    					            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
    					            .setPlaylistMode(radio.getPlaylistMode())
    					            .setRepeatMode(radio.getRepeatMode())
    								.setOwner(radio.getClass().getName())
    					            .build();

    					if (basePlaylist != null)
    					{
    						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);

    						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", Radio729.TRACK_FILES_RES_ID);
    						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", Radio729.TRACK_TITLES_RES_ID);
    						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", Radio729.TRACK_DESCRIPTIONS_RES_ID);
    						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", Radio729.TRACK_TYPES_RES_ID);

    						radio.playlistExpanderStarted = true;
    						radio.startService(expanderIntent);

    						// Display progress dialog while expansion happens

    						radio.showDialog(1);
    					}
    					else
    					{
    						Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
    						radio.updateListView(radio.getListView());
    					}

    					// The loader is finished; playlistExpanderStarted now covers the rebuild.
    					radio.playlistLoaderStarted = false;
    					return;
    				}
    			}

                radio.playlistLoaderStarted = false;
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
            {
                // With no saved playlist, the screen expands its own from the track resources and
                // shows dialog 1 while that runs.
                radio.playlistLoaderStarted = false;

    			// We did not have a saved playlist, so expand our own from the track resources

    			Intent expanderIntent = new Intent(radio, PlaylistExpander.class);

    			Playlist basePlaylist =
    				new PlaylistBuilder(radio)
    			            .setPath(Radio729.PLAYLIST_ID)
    			            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
    			            .setPlaylistMode(radio.getPlaylistMode())
    			            .setRepeatMode(radio.getRepeatMode())
    			            .setOwner(radio.getClass().getName())
    			            .build();

    			if (basePlaylist != null)
    			{
    				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);

    				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", Radio729.TRACK_FILES_RES_ID);
    				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", Radio729.TRACK_TITLES_RES_ID);
    				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", Radio729.TRACK_DESCRIPTIONS_RES_ID);
    				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", Radio729.TRACK_TYPES_RES_ID);

    				radio.playlistExpanderStarted = true;
    				radio.startService(expanderIntent);

    				// Display progress dialog while expansion happens

    				radio.showDialog(1);
    			}
    			else
    			{
    				Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
    				radio.updateListView(radio.getListView());
    			}
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
            {
                // On a loader error only the flag is cleared; no expansion is started.
                radio.playlistLoaderStarted = false;
            }
        }
    }

    public static class SavedPlaylistReceiver extends BroadcastReceiver 
    {
        final Radio729 radio;

        public SavedPlaylistReceiver(Radio729 radio)
        {
            this.radio = radio;
        }	

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
            {
                // Both outcomes clear the saver flag; the saved file is not read back here.
                radio.playlistSaverStarted = false;
            }                	
            else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
            {
                radio.playlistSaverStarted = false;
            }
        }    
    }

    public static class SetRingtoneReceiver extends BroadcastReceiver 
    {
        final Radio729 radio;

        public SetRingtoneReceiver(Radio729 radio)
        {
            this.radio = radio;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
            {
                AudioItem audioItem = 
                    intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");

                // The ringtone type defaults to TYPE_RINGTONE when the extra is absent.
                int ringtoneType = 
                    intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);	            
                String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
            }
            else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
            {

            }
        }
    }
}

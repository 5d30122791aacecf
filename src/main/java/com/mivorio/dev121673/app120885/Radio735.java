/*
 * Shows the Radio735 track list and controls playback through a bound AudioService. onCreate
 * builds the playlist at once from track array resources, or starts PlaylistLoader, whose result
 * flows through the Loaded, Expanded and Saved receivers while loaderStarted, expanderStarted and
 * saverStarted mark running jobs, also across recreation. onStart binds the audio and cache
 * services, registers the receivers and refreshes the playback views; onStop reverses all of it,
 * clears the job flags and drops cached views. Buttons, menus and context items mostly send
 * service intents, while repeat and shuffle modes live in SharedPreferences and are copied onto
 * both playlists.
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
 * An activity to play audio tracks.
 */
public class Radio735 extends ListActivity implements View.OnClickListener {
    // Persistent state
    private static PlaybackMode playerType = PlaybackMode.STREAM;
    /**
     * The playlist shown in the list; the receivers replace it when a load or expansion finishes,
     * and on the asynchronous path it stays null until then.
     */
    Playlist playlist;
    CacheStore nowPlayingInfo;

    // Services
    AudioService audioService;
    /**
     * Created on first use by showToast and then reused, so each new message replaces the text of
     * the same Toast.
     */
    private Toast toast = null;
    /**
     * Passed to bindService in onStart and playTrackAt and to unbindService in onStop; the rest of
     * the class tests the audioService field rather than this object.
     */
    private ServiceConnection audioConnection = new Radio735AudioServiceConnection(this);
    /**
     * Used for the AudioCacheService bind in onStart and the matching unbind in onStop.
     */
    private ServiceConnection playlistConnection = new Radio735CacheServiceConnection(this);
    /**
     * onStart and playTrackAt set bindPending when asking for a bind; onStart asks only while both
     * flags are false, and onStop unbinds and clears both when either is set.
     */
    boolean serviceBound = false;
    private boolean bindPending = false;
    /**
     * Null unless the cache service is connected; each cache action checks it and either falls
     * back to a startService intent or skips the step.
     */
    AudioCacheService audioCacheService;
    boolean cacheServiceBound;
    private boolean cacheBindPending = false;

    /**
     * Looked up again on every refreshPlaybackUi and nulled in onStop; AudioServiceReceiver tests
     * it before touching position or title.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    TextView trackTitleView;
    private ImageView albumArtView;
    /**
     * The ad view added at the list's end by resizeList; bindListAdapter removes it, so each
     * rebind starts without a footer.
     */
    View footerView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Each receiver is created and registered in onStart only while its field is null, and onStop
     * unregisters it and nulls the field, so a non-null field means registered.
     */
    private Radio735$AudioServiceReceiver audioServiceReceiver;
    private Radio735$SetRingtoneReceiver ringtoneReceiver;
    private Radio735$LoadedPlaylistReceiver loadedReceiver;
    private Radio735$ExpandedPlaylistReceiver expandedReceiver;
    private Radio735$SavedPlaylistReceiver savedReceiver;

    /**
     * Starts at 0 and drops by one for each ad header added; it is added to list positions to get
     * playlist indices. With one header it is -1: position 0, the ad, gives -1 and is skipped,
     * position 1 gives track 0.
     */
    private int headerCount;
    /**
     * Started while the player is paused and stopped on the other states; its task is a
     * Radio735VisibilityToggler bound to this activity.
     */
    DelayedAction progressTimer = new DelayedAction(new Radio735VisibilityToggler(this));
    /**
     * Posted on the seek bar, one second later, by refreshPlaybackUi when the service is playing.
     */
    Runnable progressUpdater = new Radio735ProgressUpdater(this);
    /**
     * Bound to the looper of the thread that creates the activity, its main thread;
     * onPrepareDialog posts runnables through it so they run after the current call returns.
     */
    private final Handler handler = new Handler();

    // Themes
    int themeIndex = -1;
    /**
     * When true, bindListAdapter adds an ad header before the first adapter and registers the list
     * height listener, and resizeList adds an ad footer.
     */
    boolean useListHeader = true;

    // Preferences for context menus and stuff
    private boolean ringtoneEnabled = false;
    /**
     * These flags, with ringtoneEnabled above, both add their context menu item in
     * onCreateContextMenu and allow the matching action in onContextItemSelected.
     */
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;

    // Share menu
    private boolean shareMenuEnabled = false;

    boolean pendingFlag = false;
    private boolean destroyed = false;


    // For track info
    boolean showingTrackInfo;
    /**
     * Inflated in onCreateDialog for DIALOG_TRACK_INFO; onPrepareDialog fills it and
     * onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    /**
     * Vertical scroll offset of the track info text, saved with the state and reapplied after
     * onPrepareDialog sets the description.
     */
    int trackScrollY;
    /**
     * Shown by onPrepareDialog, where a null or empty value hides that field's heading, line and
     * text; all six are saved and restored with the instance state.
     */
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
    /**
     * The lookup started in onPrepareDialog, a StreamInfoTask, MetadataExtractTask or
     * TrackInfoLoader; onDestroy cancels it and prepareTrackInfo drops it.
     */
    TrackInfoTask infoTask;
    /**
     * The item whose info was asked for: set before DIALOG_METADATA is shown and saved across
     * recreation; when restored, onCreate makes the playlist load use max age 0.
     */
    AudioItem pendingTrack;

    /**
     * Scroll state captured in onSaveInstanceState or restored from the bundle, applied once in
     * onResume and then cleared.
     */
    private Parcelable listState;

    // Set while the instance is being retained for a configuration change.
    private boolean retainingConfig;

    // Used to track whether a Playlist has been loaded.
    boolean loaderStarted;
    /**
     * Set whenever PlaylistExpander is started and cleared by ExpandedPlaylistReceiver,
     * cancelExpander and onStop; while it or loaderStarted is set, onCreate and onStart start no
     * load.
     */
    boolean expanderStarted;
    boolean saverStarted;

    // Used to track asynchronous loading.
    private CacheSyncTask6 loaderTask;
    /**
     * Restored from the bundle; in onCreate a non-null id other than this class name cancels that
     * job, and the cancel methods set the id to an empty string.
     */
    private String loaderId;
    private String expanderId;
    private String saverId;

    // Used to track the refresh menu item on the action bar.
    private com.markupartist.android.widget.e refreshItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The buttons are cached in fields; updatePlayPauseButtons looks them up the same lazy way
        // when they are still null.
        if (null == playButton) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (null != playButton) {
            playButton.setOnClickListener(this);
        }

        if (null == pauseButton) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (null != pauseButton) {
            pauseButton.setOnClickListener(this);
        }

        // prev and next, like the two indicator boxes below, send their clicks to onClick in this
        // class.
        final ImageButton backButton = (ImageButton) findViewById(R.id.prev);
        if (null != backButton) {
            backButton.setOnClickListener(this);
        }

        final ImageButton forwardButton = (ImageButton) findViewById(R.id.next);
        if (null != forwardButton) {
            forwardButton.setOnClickListener(this);
        }

        final View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
        if (null != shuffleIndicator) {
            shuffleIndicator.setOnClickListener(this);
        }

        final View repeatIndicator = findViewById(R.id.indicator_repeat_box);
        if (null != repeatIndicator) {
            repeatIndicator.setOnClickListener(this);
        }

        // Themes
        if (-1 == themeIndex) {
            themeIndex = AppInfo.getAppId(this);
        }

        // The theme is applied after the layout is set, using the chosen app id and the dashboard
        // theme.
        AppInfo.applyTheme(this, themeIndex, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, themeIndex);

        ListView listView = getListView();
        // Long presses on rows then reach onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(listView);

        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (null != backgroundFrosting) {
            // ARGB colour: alpha 0x7F, about half of 0xFF, over a dark grey, so the background
            // shows through.
            backgroundFrosting.setBackgroundColor(0x7F333333);
        }

        boolean wantTrackInfo = false;
        // Only a recreated instance has a bundle; on a first start every flag stays false and a
        // load begins below.
        if (null != savedInstanceState) {
            // Restore track info dialog state if necessary
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrack = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // True when a lookup was pending or the dialog was up; either makes the load below ask
            // for max age 0.
            wantTrackInfo = null != pendingTrack ? true : showingTrackInfo;

            // Restore playlist loader state so we know if it's OK to load again or not
            loaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
            expanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
            saverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
            loaderId = savedInstanceState.getString("PlaylistLoaderId");
            expanderId = savedInstanceState.getString("PlaylistExpanderId");
            saverId = savedInstanceState.getString("PlaylistSaverId");
            // A restored job id naming another class cancels that job, which also clears its
            // started flag, so the load below can run.
            if (loaderId != null && !loaderId.equals(getClass().getName())) {
                cancelLoader();
            }
            if (expanderId != null && !expanderId.equals(getClass().getName())) {
                cancelExpander();
            }
        }

        // Load the playlist unless a loader or expander is already running
        if (!loaderStarted && !expanderStarted) {
            // needsExpansion, given the type and file arrays, chooses between the loader path and
            // an immediate build.
            if (Playlist.needsExpansion(this, R.array.Radio735_track_types, R.array.Radio735_track_files)) {
                // Add the refresh button to the action bar
                ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
                if (actionBar != null) {
                    // Add the refresh button only if possible
                    refreshItem = actionBar.i().a(R.drawable.ic_title_refresh_default);
                    // Taps on the refresh item go to Radio735MenuItemClickListener; the item is
                    // added only when the action bar returns one.
                    if (null != refreshItem) {
                        refreshItem.a(new Radio735MenuItemClickListener(this));
                        actionBar.a(refreshItem);
                    }
                }

                // The loader reads Radio735_playlist.json; max age is 0 when track info is
                // involved, otherwise 24*60*60*1000 = 86,400,000 ms, one day.
                Intent intent = new Intent(this, PlaylistLoader.class);
                intent.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                    "Radio735_playlist.json"
                );
                intent.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                    (showingTrackInfo || wantTrackInfo) ? 0L : 24L*60L*60L*1000L
                );
                // Set before startService so that onStart, which checks the flag, doesn't queue a
                // second load.
                loaderStarted = true;
                startService(intent);
            } else {
                // Synchronous load
                Playlist cachedPlaylist = new PlaylistBuilder(this)
                        .setPath("Radio735/radio_playlist_120885_121673_735")
                        .addTracks(this, R.array.Radio735_track_files,
                                R.array.Radio735_track_titles, R.array.Radio735_track_descriptions,
                                R.array.Radio735_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();

                // Built on the main thread from all four arrays with the stored modes and this
                // class as owner, then shown right away; this path starts no save.
                playlist = cachedPlaylist;
                bindListAdapter(listView);
            }
        }

        // Hardware volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        if (null != actionBar) {
            actionBar.b(themeIndex);
        }

        // Reread on every start so a changed preference takes effect; getSelectedIndex returns
        // this value.
        playerType = PodcastPreferences.getDefaultPlayMode(this);

        // Start and bind to the service
        if (!serviceBound && !bindPending) {
            // bindPending blocks a second bind until onStop; the START action intent carries
            // player type 0, and BIND_AUTO_CREATE creates the service if needed.
            bindPending = true;
            final Intent bindIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            bindIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            bindService(bindIntent, audioConnection, BIND_AUTO_CREATE);
        }

        if (!cacheServiceBound) {
            // The cache service is bound by class with its START action; cacheBindPending lets
            // onStop unbind even before the connection arrives.
            cacheBindPending = true;
            final Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            bindService(cacheIntent, playlistConnection, BIND_AUTO_CREATE);
        }

        // Install broadcast receivers to receive updates from the service
        if (null == audioServiceReceiver) {
            // The filter takes the five AudioService broadcasts in the default category;
            // Radio735$AudioServiceReceiver sorts them by action.
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio735$AudioServiceReceiver(this);
            if (null != audioServiceReceiver) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        // Install broadcast receivers to receive results from the ringtone service
        if (null == ringtoneReceiver) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio735$SetRingtoneReceiver(this);
            if (null != ringtoneReceiver) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        // Install broadcast receivers to receive results from the playlist loader service
        if (null == loadedReceiver) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loadedReceiver = new Radio735$LoadedPlaylistReceiver(this);
            if (null != loadedReceiver) {
                registerReceiver(loadedReceiver, filter);
            }
            // A load whose result was lost while stopped is started again now that it can be
            // received.
            if (null == playlist && !loaderStarted && !expanderStarted
                    && Playlist.needsExpansion(this, R.array.Radio735_track_types, R.array.Radio735_track_files)) {
                // Runs whenever the loaded receiver is registered: with no playlist and no job
                // flag set, as after onStop cleared them, a new load starts with the same file and
                // age rules, using pendingTrack in place of onCreate's wantTrackInfo.
                Intent intent = new Intent(this, PlaylistLoader.class);
                intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio735_playlist.json");
                intent.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                    (showingTrackInfo || null != pendingTrack) ? 0L : 24L*60L*60L*1000L
                );
                loaderStarted = true;
                startService(intent);
            }
        }

        // Install broadcast receivers to receive results from the playlist expander service
        if (null == expandedReceiver) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            expandedReceiver = new Radio735$ExpandedPlaylistReceiver(this);
            if (null != expandedReceiver) {
                registerReceiver(expandedReceiver, filter);
            }
        }

        // Install broadcast receivers to receive results from the playlist saver service
        if (null == savedReceiver) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            savedReceiver = new Radio735$SavedPlaylistReceiver(this);
            if (null != savedReceiver) {
                registerReceiver(savedReceiver, filter);
            }
        }

        // audioService may still be null before the bind completes; the call then only looks up
        // the seek bar.
        refreshPlaybackUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Applied once, then cleared, so a later resume keeps the user's own scroll.
        if (null != listState) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves list scroll, player state and current track to the activity preferences before
        // leaving the foreground.
        savePosition();

        retainingConfig = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clean up.
        if (null != loaderTask) {
            // The cache sync task started by refreshControls is cancelled with interruption
            // allowed.
            loaderTask.cancel(true);
            loaderTask = null;
        }

        // Unbinds after a bind, whether connected or still pending. bindPending is reset too, so
        // the next onStart binds again.
        if (serviceBound || bindPending) {
            unbindService(audioConnection);
            serviceBound = false;
            bindPending = false;
        }

        // The cache service is unbound on the same rule as the audio service: either flag is
        // enough.
        if (cacheServiceBound || cacheBindPending) {
            unbindService(playlistConnection);
            cacheServiceBound = false;
            cacheBindPending = false;
        }

        if (null != audioServiceReceiver) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (null != ringtoneReceiver) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (null != loadedReceiver) {
            unregisterReceiver(loadedReceiver);
            loadedReceiver = null;
            // A job that finishes while stopped has no registered receiver, so its flag is cleared
            // here; onStart then restarts the load if the playlist is still null.
            loaderStarted = false;
        }

        if (null != expandedReceiver) {
            unregisterReceiver(expandedReceiver);
            expandedReceiver = null;
            expanderStarted = false;
        }

        if (null != savedReceiver) {
            unregisterReceiver(savedReceiver);
            savedReceiver = null;
            saverStarted = false;
        }

        // Views cached by refreshPlaybackUi and the receivers are dropped; refreshPlaybackUi looks
        // them up again on the next start.
        trackTitleView = null;
        seekBar = null;

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        if (null != actionBar) {
            actionBar.c(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AudioService audioService = this.audioService;

        // Cancel any pending track info task
        if (null != infoTask) {
            // A lookup still running is cancelled and forgotten together with its pending track.
            infoTask.cancel(true);
            infoTask = null;
        }

        pendingTrack = null;

        // The service reference and the album art drawables are released; the art is cleared both
        // as image and as background.
        this.audioService = null;

        if (null != albumArtView) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Clears the flag and id, sends an explicit CANCEL action intent to PlaylistLoader, then stops
     * that service.
     */
    final void cancelLoader() {
        Intent cancelIntent = new Intent(this, PlaylistLoader.class);
        loaderStarted = false;
        loaderId = "";
        startService(
            new Intent(
                "com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL",
                null,
                this,
                PlaylistLoader.class
            )
        );
        stopService(cancelIntent);
    }

    /**
     * Same steps as cancelLoader for PlaylistExpander; clearing expanderStarted lets onCreate
     * start a load right after.
     */
    final void cancelExpander() {
        Intent cancelIntent = new Intent(this, PlaylistExpander.class);
        expanderStarted = false;
        expanderId = "";
        startService(
            new Intent(
                "com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL",
                null,
                this,
                PlaylistExpander.class
            )
        );
        stopService(cancelIntent);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the instance is kept for a configuration change; onPause resets the flag.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list state also stays in the field, so if this instance resumes without being
        // recreated, onResume reapplies the same scroll.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // Stored only when set; onCreate reads an absent key as null.
        if (null != pendingTrack) {
            outState.putParcelable("GettingTrackInfo", pendingTrack);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The offset is read from the live dialog only while it is shown; otherwise no key is
        // written and restore falls back to 0.
        if (showingTrackInfo && null != trackInfoView) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (null != scrollView) {
                trackScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);

        // Store playlist loader state so we know if it's OK to load again or not
        outState.putBoolean("PlaylistLoaderStarted", loaderStarted);
        // Read on recreation in onCreate, to decide whether to load.
        outState.putBoolean("PlaylistExpanderStarted", expanderStarted);
        outState.putBoolean("PlaylistSaverStarted", saverStarted);
        outState.putString("PlaylistLoaderId", loaderId);
        outState.putString("PlaylistExpanderId", expanderId);
        outState.putString("PlaylistSaverId", saverId);
    }

    /**
     * Runs after onStart. The job flags and ids were already taken from this bundle in onCreate,
     * which may have changed them, so they are not reread here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);

        listState = outState.getParcelable("listState");
        pendingTrack = (AudioItem) outState.getParcelable("GettingTrackInfo");
        showingTrackInfo = outState.getBoolean("ShowingTrackInfo");
        trackTitle = outState.getString("TrackInfoTitle");
        trackAlbum = outState.getString("TrackInfoAlbum");
        trackArtist = outState.getString("TrackInfoArtist");
        trackYear = outState.getString("TrackInfoYear");
        trackShoutcast = outState.getString("TrackInfoShoutcast");
        trackDescription = outState.getString("TrackInfoDescription");
        // Defaults to 0 when the dialog was not shown at save time.
        trackScrollY = outState.getInt("TrackInfoScrollY", 0);
    }

    /**
     * Binds the current playlist to the list adapter.
     *
     * @param listView The ListView bound to the adapter.
     */
    final void bindListAdapter(ListView listView) {
        if (null != listView) {
            // The ad header can be added only before the list has an adapter, so this happens
            // once: after setListAdapter the adapter is non-null.
            if (null == listView.getAdapter() && useListHeader) {
                View adView = AdLoader.inflateAdView(getLayoutInflater());
                if (adView != null) {
                    getListView().addHeaderView(adView);
                    // Each header shifts list positions by one, so headerCount goes negative and
                    // onListItemClick and the context menu add it to get playlist indices.
                    headerCount--;
                }
            }

            // A footer from resizeList is removed so the rebind starts without one.
            if (footerView != null) {
                listView.removeFooterView(footerView);
                footerView = null;
            }

            if (useListHeader) {
                // A new global layout listener is added on every rebind while headers are in use.
                ViewTreeObserver vto = listView.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnGlobalLayoutListener(new Radio735ListHeightListener(this));
                }
            }

            // The first call creates the PlaylistAdapter with the audio_list_row_radio735 layout;
            // later calls swap the playlist into the existing adapter.
            if (null == getListAdapter()) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio735));
            } else {
                PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();
                if (null != listAdapter) {
                    listAdapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (null != prefs) {
                // Restores the row and pixel offset savePosition wrote, defaulting to row 0 at the
                // top; a saved 7 and -20 puts row 7 twenty pixels above the list's top edge.
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
        }
    }

    /**
     * Adds a footer view to the list when list headers are in use.
     */
    final void resizeList() {
        if (useListHeader) {
            // A fresh ad view on each call; footerView remembers it so bindListAdapter can remove
            // it.
            footerView = AdLoader.inflateAdView(getLayoutInflater());
            if (footerView != null) {
                getListView().addFooterView(footerView);
            }
        }
    }

    /**
     * Returns whether the audio cache holds a file for the given track source.
     */
    final boolean isTrackCached(String source) {
        // False without a bound cache service or with a null or empty source; otherwise true
        // exactly when a file exists at the cache service's path for that source.
        return audioCacheService != null && source != null && source.length() > 0
                && new File(audioCacheService.getPath(source)).exists();
    }

    static boolean isCachingEnabled() {
        // Returns false in every case.
        return false;
    }

    /**
     * The play mode last read from PodcastPreferences, handed to the audio service on connect.
     */
    static PlaybackMode getSelectedIndex() {
        return playerType;
    }

    /**
     * Runs on every connect of the audio service: starts a cache sync pass.
     */
    final void refreshControls() {
        // The task gets this activity before execute starts it; onStop and resetCacheState cancel
        // it through loaderTask.
        loaderTask = new CacheSyncTask6();
        loaderTask.activity = this;
        loaderTask.execute();
    }

    /**
     * The cache service is gone: its sync pass is stopped.
     */
    final void resetCacheState() {
        if (null != loaderTask) {
            loaderTask.cancel(true);
            loaderTask = null;
        }
    }

    /**
     * The service was found paused: play is offered and the time label blinks.
     */
    final void showPausedState() {
        updatePlayPauseButtons(false);
        progressTimer.start();
    }

    /**
     * Rebuilds the playlist from the track resources through PlaylistExpander, showing the
     * loading dialog meanwhile.
     */
    final void resetPlaylist() {
        // The template playlist is built inline and put in the intent as returned; the other steps
        // match the expander start in LoadedPlaylistReceiver.
        Intent expand = new Intent(this, PlaylistExpander.class);
        expand.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", new PlaylistBuilder(this)
                .setPath("Radio735/radio_playlist_120885_121673_735")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build());
        expand.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio735_track_files);
        expand.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio735_track_titles);
        expand.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio735_track_descriptions);
        expand.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio735_track_types);
        expanderStarted = true;
        startService(expand);
        showDialog(DIALOG_LOADING);
    }

    /**
     * Forgets the track whose info is being looked up.
     */
    final void resetTrackInfo() {
        pendingTrack = null;
    }

    /**
     * Drops the finished or cancelled track info task; the track fields stay as they are.
     */
    final void prepareTrackInfo() {
        infoTask = null;
    }

    /**
     * Pushes the track fields into the track info views, as onPrepareDialog does for dialog 2.
     */
    final void refreshTrackInfo() {
        onPrepareDialog(DIALOG_TRACK_INFO, null);
    }

    /**
     * Hands a new playlist to the audio service, keeping the service's current track if possible.
     *
     * @param newPlaylist The playlist to give to the service.
     */
    final void syncWithServicePlaylist(Playlist newPlaylist) {
        // Does nothing without a bound service or a new playlist; when the service has no
        // playlist, the new one is handed over unchanged.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.ensureInitialized();
                // When the service's playlist differs from the activity's, the current track is
                // carried over only if the service's list matches the new one; otherwise the
                // method returns and the service keeps its list. The receivers call this with
                // activity.playlist already set to the new list, so both names point at one object
                // there.
                if (!servicePlaylist.equals(playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // The service's index is kept when it points at the service's current item;
                    // otherwise that item is found in the new list by indexOf, then by URI, and a
                    // null item gives -1. Example: index 3 holds a different item than the one
                    // playing, which sits at 5 in the new list, so 5 is used.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1
                            || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the new list's current index as it
                    // was.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The player state is copied whenever the service had a playlist, even when no
                // index was carried over.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Plays the audio item at the specified index in the playlist.
     * 
     * @param index The item index in the list to play.
     */
    private void playTrackAt(int index) {
        // The current index is set before the service gets the playlist, so the service starts
        // from the chosen track.
        if (null != playlist) {
            playlist.setCurrentIndex(index);
        }

        // The item comes from the list adapter at the same index; when it is null nothing plays,
        // though the index change above stays.
        AudioItem newItem = (AudioItem) getListAdapter().getItem(index);
        if (null != newItem) {
            if (null != audioService) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                // Autoplay is turned off before the explicit play intent with TRACK_INDEX is sent.
                audioService.setAutoPlay(false);
            }

            // Without a service the START action is used, and the intent matters only if a bind
            // follows below, carrying the track index to the new service.
            Intent play = new Intent(null != audioService ? audioService.getPlayAction()
                    : "com.mivorio.dev121673.app120885.audio.action.START");
            play.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", index);
            if (null != audioService) {
                startService(play);
            }

            // Nulling the title view makes refreshPlaybackUi reload the title text.
            trackTitleView = null;

            // An unbound activity binds with the play intent instead of refreshing; a bound one
            // refreshes the seek bar and buttons now.
            if (!serviceBound) {
                bindPending = true;
                bindService(play, audioConnection, BIND_AUTO_CREATE);
            } else {
                refreshPlaybackUi();
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // With an ad header headerCount is -1, so position 0 gives -1 and is ignored while
        // position 3 plays track 2; without a header positions equal indices.
        int index = position + headerCount;
        if (index >= 0) {
            playTrackAt(index);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Applies the mode to the service and the activity's playlist, updates the indicator, stores
     * the name under REPEAT_MODE and shows the message; getRepeatMode reads that stored name back,
     * so later toggles start from it.
     */
    private void setRepeatMode(RepeatMode newMode, String message) {
        if (null != audioService) {
            audioService.setRepeatMode(newMode);
        }

        if (null != playlist) {
            playlist.setRepeatMode(newMode);
        }

        updateRepeatIndicator(newMode);

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            if (null != editor) {
                editor.putString("REPEAT_MODE", newMode.name());
                // commit writes synchronously, so the next getRepeatMode call already sees the new
                // value.
                editor.commit();
            }
        }

        if (null != message && 0 < message.length()) {
            showToast(message);
        }
    }

    /**
     * SHUFFLE reorders the activity's list at once; switching to SEQUENTIAL only sets the mode and
     * leaves the order to Playlist.
     */
    private void setPlaylistMode(PlaylistMode newMode, String message) {
        if (null != playlist) {
            playlist.setPlaylistMode(newMode);

            if (newMode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist servicePlaylist = null;
        if (null != audioService) {
            servicePlaylist = audioService.getPlaylist();
        }

        if (null != servicePlaylist) {
            servicePlaylist.setPlaylistMode(newMode);

            // Shuffle the service's playlist unless it is the one already shuffled above
            if (newMode == PlaylistMode.SHUFFLE && (null == playlist || !servicePlaylist.hasSameOrder(playlist))) {
                servicePlaylist.shuffle();
            }
        }

        updateShuffleIndicator(newMode);

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            if (null != editor) {
                // Stored in the same preference file as REPEAT_MODE, under PLAYLIST_MODE.
                editor.putString("PLAYLIST_MODE", newMode.name());
                editor.commit();
            }
        }

        if (null != message && 0 < message.length()) {
            showToast(message);
        }
    }

    /**
     * Reads REPEAT_MODE, defaulting to OFF. Enum.valueOf throws for a stored name that is not a
     * constant and never returns null, so the fallbacks below run only when getSharedPreferences
     * returns null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode newMode = null;

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (null != prefs) {
            newMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }

        if (null == newMode) {
            if (null != playlist) {
                newMode = playlist.getRepeatMode();
            } else if (null != audioService) {
                newMode = audioService.getRepeatMode();
            } else {
                newMode = RepeatMode.OFF;
            }
        }

        return newMode;
    }

    /**
     * Same rules as getRepeatMode, with SEQUENTIAL as the default.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode newMode = null;

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (null != prefs) {
            newMode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }

        if (null == newMode) {
            if (null != playlist) {
                newMode = playlist.getPlaylistMode();
            } else if (null != audioService) {
                newMode = audioService.getPlaylistMode();
            } else {
                newMode = PlaylistMode.SEQUENTIAL;
            }
        }

        return newMode;
    }

    /**
     * Stores the first visible row and its top offset; a row scrolled 20 pixels off the top gives
     * top -20, which bindListAdapter passes back to setSelectionFromTop.
     */
    final void savePosition() {
        int index = getListView().getFirstVisiblePosition();
        View topView = getListView().getChildAt(0);
        int top = topView == null ? 0 : topView.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            if (null != editor) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                // Player state and current track are written only while a playlist exists.
                if (null != playlist) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (null != shuffleItem) {
            // The item offers the opposite of the stored mode: turn shuffle on when sequential,
            // off otherwise.
            if (PlaylistMode.SEQUENTIAL == getPlaylistMode()) {
                shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
                shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
            } else {
                shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
                shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }

        final MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (null != repeatItem) {
            SubMenu subMenu = repeatItem.getSubMenu();
            if (null != subMenu) {
                // OFF keeps this default id; the switch covers the other two modes, and the
                // matching submenu item is checked.
                int menuId = R.id.repeat_mode_off;
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case ONE_TRACK:
                        menuId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        menuId = R.id.repeat_mode_all;
                        break;
                }

                MenuItem item = subMenu.findItem(menuId);
                if (null != item) {
                    item.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // The share item is removed from the inflated menu while shareMenuEnabled is false.
        if (!shareMenuEnabled) {
            menu.removeItem(R.id.share);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Repeat items count as handled only with a playlist; without one they go to the
            // superclass.
            case R.id.repeat_mode_off:
                if (null != playlist) {
                    setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (null != playlist) {
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (null != playlist) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                    handled = true;
                }
                break;
            case R.id.shuffle_mode:
                // Toggles against the stored mode, as the shuffle indicator does in onClick.
                if (PlaylistMode.SEQUENTIAL == getPlaylistMode()) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }
                handled = true;
                break;
            case R.id.share:
                String text = "";
                // With a track in the service, the text is listening_to plus the now-playing text,
                // unless that is empty or the no_track placeholder, then the item's URI when
                // shareable; otherwise the activity's current playlist item goes through
                // buildShareText.
                if (null != audioService && audioService.hasTrack()) {
                    String nowPlaying = audioService.getNowPlayingText();
                    if (null != nowPlaying && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                        text = getString(R.string.listening_to) + " " + nowPlaying;
                    }

                    AudioItem currentItem = audioService.getCurrentItem();
                    if (null != currentItem && currentItem.hasShareableUri()) {
                        if (text.length() > 0) {
                            text += " ";
                        }
                        text += currentItem.getUri();
                    }
                } else if (null != playlist && playlist.getCurrentIndex() != -1) {
                    text = buildShareText(playlist.getCurrentItem());
                }

                // Empty text on any path falls back to listening_to followed by the app name.
                if (text.length() == 0) {
                    String appName = AppInfo.getAppName(this, themeIndex);
                    text = getString(R.string.listening_to) + " " + appName;
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
                handled = true;
                break;

            case R.id.about:
                // Show the About box
                showDialog(DIALOG_ABOUT);
                handled = true;
                break;

            case R.id.settings:
                startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
                break;
        }

        // Unmatched ids, and repeat items without a playlist, go to the superclass.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // Each added item's id is the raw list position and its group picks the action;
        // headerCount turns the position into the playlist index checked here, and
        // onContextItemSelected repeats that conversion.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = adapterMenuInfo.position + headerCount;

        if (null != playlist && playlist.isValidIndex(index)) {
            AudioItem selectedItem = playlist.getItem(index);
            if (null != selectedItem) {
                menu.setHeaderTitle(selectedItem.getTitle());
                // Allow get track info for all types of tracks
                menu.add(6, adapterMenuInfo.position, Menu.NONE, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled) {
                menu.add(1, adapterMenuInfo.position, Menu.NONE, R.string.audio_context_menu_ringtone);
            }

            if (notificationEnabled) {
                menu.add(2, adapterMenuInfo.position, Menu.NONE, R.string.audio_context_menu_notification_sound);
            }

            if (alarmEnabled) {
                menu.add(3, adapterMenuInfo.position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
            }

            if (shareEnabled) {
                menu.add(4, adapterMenuInfo.position, Menu.NONE, R.string.audio_context_menu_share);
            }

            // The stop entry is added for every valid row, whatever the flags.
            menu.add(5, adapterMenuInfo.position, Menu.NONE, R.string.audio_context_menu_stop);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // The id is the list position stored by onCreateContextMenu; -1 goes to the superclass,
        // any other value is shifted by headerCount to a playlist index.
        int index = item.getItemId();
        if (-1 != index) {
            index += headerCount;
            switch (item.getGroupId()) {
                // Each ringtone group acts only while its flag is set and passes its
                // RingtoneManager type to setRingtone.
                case 1:
                    // Set ringtone
                    if (ringtoneEnabled) {
                        setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    // Set notification sound
                    if (notificationEnabled) {
                        setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    // Set alarm sound
                    if (alarmEnabled) {
                        setRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4: {
                    // Share
                    if (shareEnabled) {
                        // chooser stays null when the playlist or the item is absent, and a toast
                        // says which.
                        Intent chooser = null;
                        if (null != playlist) {
                            AudioItem audioItem = playlist.getItem(index);
                            if (null != audioItem) {
                                String text = buildShareText(audioItem);
                                if (text.length() == 0) {
                                    String appName = AppInfo.getAppName(this, themeIndex);
                                    text = getString(R.string.listening_to) + " " + appName;
                                }

                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, text);

                                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (null != chooser) {
                            startActivity(chooser);
                        }
                    }
                    break;
                }
                case 5: {
                    // Stop
                    if (null != audioService) {
                        // Stop sends the service's stop action whichever row was long-pressed.
                        startService(new Intent(audioService.getStopAction()));
                    }
                    break;
                }
                case 6: {
                    // Show track info
                    if (null != playlist) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (null != audioItem) {
                            audioItem.getTrackType().isStream();

                            // Start getting the track info
                            pendingTrack = audioItem;
                            // showDialog leads to onPrepareDialog, which starts the lookup for
                            // pendingTrack.
                            showDialog(DIALOG_METADATA);
                        }
                    }
                    break;
                }
                case 11: {
                    // Download track and play when done
                    if (null != playlist) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (null != audioItem && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            // A bound cache service downloads directly; otherwise an explicit
                            // DOWNLOAD intent with the URI and AUTOPLAY true goes through
                            // startService. Streams and items that are not downloadable are
                            // skipped.
                            if (null != audioCacheService) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent download = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                download.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                download.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
                                startService(download);
                            }
                        }
                    }
                    break;
                }
                case 12: {
                    // Download only
                    if (null != playlist) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (null != audioItem && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            // Same as the group above, with AUTOPLAY false.
                            if (null != audioCacheService) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent download = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                download.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                download.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
                                startService(download);
                            }
                        }
                    }
                    break;
                }
                case 13: {
                    // Stop the download
                    if (null != playlist && null != audioCacheService) {
                        // Cancelling needs the bound cache service; this group has no intent
                        // fallback.
                        AudioItem audioItem = playlist.getItem(index);
                        if (null != audioItem) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                }
                case 14: {
                    // Play the current item
                    playTrackAt(index);

                    break;
                }
                case 15: {
                    // Play from this track
                    playTrackAt(index);

                    break;
                }
                case 16: {
                    // Pause the current item
                    if (null != audioService) {
                        // Pause and stop act only on the row that is current in a playlist
                        // matching the service's.
                        if (null != playlist && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction()));
                        }
                    }
                    break;
                }
                case 17: {
                    // Stop the current item
                    if (null != audioService) {
                        if (null != playlist && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction()));
                        }
                    }
                    break;
                }
                case 18: {
                    boolean listChanged = false;

                    // Reset progress for the current item
                    if (null != audioService && null != playlist) {
                        // For the current row the service also seeks to 0; any row's stored
                        // progress is reset through the cache service by item key, and the list
                        // redraws only when that happened.
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (null != audioCacheService) {
                                audioCacheService.setProgress(playlist.getItemKey(index), 0);
                                listChanged = true;
                            }
                        } else if (null != audioCacheService) {
                            audioCacheService.setProgress(playlist.getItemKey(index), 0);
                            listChanged = true;
                        }

                        if (listChanged) {
                            BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                            if (null != listAdapter) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case 19: {
                    // Delete from cache
                    if (null != playlist) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (null != audioItem) {
                            if (null != audioCacheService) {
                                audioCacheService.deleteCache(audioItem.getUri());
                            } else {
                                Intent delete = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                                delete.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                startService(delete);
                            }
                        }
                    }
                    break;
                }
                default:
                    // Unknown groups return the superclass result directly, skipping handled =
                    // true.
                    return super.onContextItemSelected(item);
            }

            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Ids for showDialog; as managed dialogs, each is built once in onCreateDialog, and
     * onPrepareDialog refreshes 2 and 3 on every show.
     */
    static final int DIALOG_ABOUT = 0;
    static final int DIALOG_LOADING = 1;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_METADATA = 3;
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DIALOG_ABOUT:
                // Try to make the about dialog, but fail silently if this fails
                try {
                    // A NameNotFoundException leaves dialog null, so no About box appears.
                    dialog = AboutDialogFactory.create(this);
                } catch (PackageManager.NameNotFoundException e) {
                }
                break;

            case DIALOG_LOADING: {
                 // Indeterminate spinner shown while loader or expander jobs run;
                 // ShutdownOnCancelListener handles a back-press cancel.
                 ProgressDialog progressDialog = new ProgressDialog(this);
                 dialog = progressDialog;
                 progressDialog.setMessage(getString(R.string.loading));
                 progressDialog.setIndeterminate(true);
                 progressDialog.setOnCancelListener(new ShutdownOnCancelListener(this));
                 break;
            }

            case DIALOG_TRACK_INFO: {
                LayoutInflater factory = LayoutInflater.from(this);
                // trackInfoView is kept so onPrepareDialog and onSaveInstanceState can reach the
                // views inside the dialog.
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog =
                    builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(
                        R.string.ok, new ResetFlagOnClickListener5(this)).setOnCancelListener(
                            new ResetFlagOnCancelListener5(this)).create();
                break;
            }

            case DIALOG_METADATA: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog goes to Radio735CancelTaskListener.
                progressDialog.setOnCancelListener(new Radio735CancelTaskListener(this));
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
        if (id == DIALOG_TRACK_INFO) {
            // Filled only while showingTrackInfo is set and the view exists; artist, album, year,
            // shoutcast and description each show heading, line and text when non-empty and hide
            // all three otherwise.
            if (showingTrackInfo && null != trackInfoView) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (null != titleText) {
                    // An empty title shows the no_title string instead of being hidden.
                    if (null != trackTitle && trackTitle.length() > 0) {
                        titleText.setText(trackTitle);
                    } else {
                        titleText.setText(getString(R.string.no_title));
                    }
                }

                View headerView = trackInfoView.findViewById(R.id.artist_heading);
                View viewLine = trackInfoView.findViewById(R.id.artist_line);
                TextView textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (null != trackArtist && trackArtist.length() > 0) {
                    if (null != headerView) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.VISIBLE);
                    }

                    if (null != textView) {
                        textView.setText(trackArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != headerView) {
                        headerView.setVisibility(View.GONE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.GONE);
                    }

                    if (null != textView) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headerView = trackInfoView.findViewById(R.id.album_heading);
                viewLine = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (null != trackAlbum && trackAlbum.length() > 0) {
                    if (null != headerView) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.VISIBLE);
                    }

                    if (null != textView) {
                        textView.setText(trackAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != headerView) {
                        headerView.setVisibility(View.GONE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.GONE);
                    }

                    if (null != textView) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headerView = trackInfoView.findViewById(R.id.year_heading);
                viewLine = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (null != trackYear && trackYear.length() > 0) {
                    if (null != headerView) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.VISIBLE);
                    }

                    if (null != textView) {
                        textView.setText(trackYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != headerView) {
                        headerView.setVisibility(View.GONE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.GONE);
                    }

                    if (null != textView) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headerView = trackInfoView.findViewById(R.id.shoutcast_heading);
                viewLine = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (null != trackShoutcast && trackShoutcast.length() > 0) {
                    if (null != headerView) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.VISIBLE);
                    }

                    if (null != textView) {
                        textView.setText(trackShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != headerView) {
                        headerView.setVisibility(View.GONE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.GONE);
                    }

                    if (null != textView) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headerView = trackInfoView.findViewById(R.id.description_heading);
                viewLine = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (null != trackDescription && trackDescription.length() > 0) {
                    if (null != headerView) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.VISIBLE);
                    }

                    if (null != textView) {
                        textView.setText(trackDescription);
                        textView.setVisibility(View.VISIBLE);

                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (null != scrollView) {
                            // Posted so the scroll runs after the new description text is laid
                            // out, restoring trackScrollY.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, trackScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (null != headerView) {
                        headerView.setVisibility(View.GONE);
                    }

                    if (null != viewLine) {
                        viewLine.setVisibility(View.GONE);
                    }

                    if (null != textView) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_METADATA) {
            // Each show of DIALOG_METADATA starts a new lookup for pendingTrack; streams go to
            // StreamInfoTask with the URI.
            AudioItem selectedItem = pendingTrack;
            if (null != selectedItem) {
                if (selectedItem.getTrackType().isStream()) {
                    pendingTrack = selectedItem;
                    Radio735StreamInfoCallback callback = new Radio735StreamInfoCallback(this, selectedItem);
                    StreamInfoTask task = new StreamInfoTask(callback);
                    infoTask = task;
                    task.execute(new String[]{selectedItem.getUri()});
                } else {
                    pendingTrack = selectedItem;
                    Radio735TrackInfoCallback callback = new Radio735TrackInfoCallback(this, selectedItem);
                    // Assets are opened from the app package and read by MetadataExtractTask;
                    // other items go to TrackInfoLoader by URI.
                    if (selectedItem.isAsset()) {
                        MetadataExtractTask task = new MetadataExtractTask(callback);
                        infoTask = task;

                        try {
                            String name = selectedItem.getUri();

                            String folderName = null != playlist ? playlist.getFolder() : null;
                            if (null != folderName && !"".equals(folderName)) {
                                // A non-empty playlist folder is prefixed, so folder music and
                                // item song.mp3 open music/song.mp3.
                                name = folderName + "/" + name;
                            }

                            AssetFileDescriptor afd = getAssets().openFd(name);
                            task.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException e) {
                            // If the asset cannot be opened, the task and request are dropped and
                            // Radio735ShowInfoRunnable is posted. It runs after this method returns.
                            e.printStackTrace();
                            infoTask = null;
                            pendingTrack = null;
                            if (null != handler) {
                                handler.post(new Radio735ShowInfoRunnable(this, selectedItem));
                            }
                        }
                    } else {
                        TrackInfoLoader loader = new TrackInfoLoader(callback);
                        infoTask = loader;
                        loader.execute(new String[]{selectedItem.getUri()});
                    }
                }
            } else if (null != handler) {
                // With no pending track, TrackInfoErrorRunnable7 is posted to run after this call
                // returns.
                handler.post(new TrackInfoErrorRunnable7(this));
            }
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void setRingtone(int index, int type) {
        String state = Environment.getExternalStorageState();
        // External storage must be mounted; otherwise a toast names the ringtone type and nothing
        // starts.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast toast = Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
                    Toast.LENGTH_LONG
            );
            toast.show();
        } else {
            if (null != playlist) {
                AudioItem selectedItem = null;
                // An out-of-range index leaves the item null and leads to the could-not-get-item
                // toast.
                if (playlist.isValidIndex(index)) {
                    selectedItem = playlist.getItem(index);
                }

                if (null != selectedItem) {
                    // Live streams are refused; other items go to SetRingtoneService with the
                    // item, the playlist folder and the type, and the result returns through
                    // Radio735$SetRingtoneReceiver.
                    if (selectedItem.getTrackType().isStream()) {
                        Toast.makeText(
                                this,
                                getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
                                Toast.LENGTH_LONG
                        ).show();
                    } else {
                        final Intent setRingtone = new Intent(this, SetRingtoneService.class);
                        setRingtone.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", selectedItem);
                        setRingtone.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        setRingtone.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(setRingtone);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
            }
        }
    }

    private String getRingtoneTypeName(int type) {
        String name;

        // The callers in this class pass only TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM, so
        // the throwing default is not reached from here.
        switch (type) {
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
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return name;
    }

    /**
     * Builds listening_to plus the title, then the non-empty artist, album and genre in brackets,
     * comma-separated, then the URI if shareable: title T, artist A, no album, genre G gives
     * listening_to T (A, G). Without a title it is listening_to plus the URI, or empty when there
     * is no URI, and callers then use the app name.
     */
    private String buildShareText(AudioItem audioItem) {
        String text = "";
        if (null != audioItem) {
            String listeningTo = getString(R.string.listening_to);

            String nowPlaying = audioItem.getTitle();
            if (null != nowPlaying && nowPlaying.length() > 0) {
                text = listeningTo + " " + nowPlaying;

                String artists = audioItem.getArtist();
                String albums = audioItem.getAlbum();
                String genres = audioItem.getGenre();

                boolean hasCategories = false;

                if (null != artists && artists.length() > 0) {
                    hasCategories = true;
                }

                if (null != albums && albums.length() > 0) {
                    hasCategories = true;
                }

                if (null != genres && genres.length() > 0) {
                    hasCategories = true;
                }

                if (hasCategories) {
                    text += " (";
                    if (null != artists && artists.length() > 0) {
                        text += artists;
                        if (null != albums && albums.length() > 0) {
                            text += ", " + albums;
                        }

                        if (null != genres && genres.length() > 0) {
                            text += ", " + genres;
                        }
                    } else if (null != albums && albums.length() > 0) {
                        text += albums;
                        if (null != genres && genres.length() > 0) {
                            text += ", " + genres;
                        }
                    } else if (null != genres && genres.length() > 0) {
                        text += genres;
                    }

                    text += ")";
                }

                if (audioItem.hasShareableUri()) {
                    if (text.length() > 0) {
                        text += " ";
                    }

                    text += audioItem.getUri();
                }
            } else {
                String source = audioItem.getUri();
                if (source != null && source.length() > 0) {
                    text = listeningTo + " " + audioItem.getUri();
                }
            }
        }

        return text;
    }

    /**
     * This is the OnClickListener for buttons with the ids:
     * - play
     * - pause
     * - prev
     * - next
     * - shuffle indicator
     * - repeat indicator
     *
     * @param v The View which is being clicked.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.play) {
            // If the audio service has lost its playlist, give it this one
            if (null != audioService && null == audioService.getPlaylist()) {
                // A service that lost its playlist gets the activity's before the play action is
                // sent.
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
            }
            if (null != audioService) {
                startService(new Intent(audioService.getPlayAction()));
            }
        } else if (id == R.id.pause) {
            if (null != audioService) {
                startService(new Intent(audioService.getPauseAction()));
            }
        } else if (id == R.id.prev) {
            if (null != audioService) {
                // prev and next send the service's rewind and skip actions; without a service
                // these buttons do nothing.
                startService(new Intent(audioService.getRewindAction()));
            }
        } else if (id == R.id.next) {
            if (null != audioService) {
                startService(new Intent(audioService.getSkipAction()));
            }
        } else if (id == R.id.indicator_shuffle_box) {
            if (PlaylistMode.SEQUENTIAL == getPlaylistMode()) {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            } else {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        } else if (id == R.id.indicator_repeat_box) {
            // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the stored
            // mode.
            RepeatMode repeatMode = getRepeatMode();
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
            }
        }
    }

    /**
     * Needs both the seek bar and a service; the bar's maximum comes from getDuration, so
     * POSITION_CHANGED values share its unit.
     */
    final void refreshPlaybackUi() {
        // Check if seek bar exists and update total and current time
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (null != seekBar && null != audioService) {
            if (audioService.hasTrack()) {
                seekBar.setMax(audioService.getDuration());
                // The title is filled only when the cached view is null, as after onStop or
                // playTrackAt; otherwise the receiver keeps it current.
                if (null == trackTitleView) {
                    trackTitleView = (TextView) findViewById(R.id.track_title);
                    String playing = audioService.getNowPlayingText();
                    trackTitleView.setText(playing);
                }

                int current = audioService.getPosition();
                // A position or duration of -1 shows 0:00.
                if (current != -1) {
                    seekBar.setProgress(current);
                    setCurrentTime(TimeFormatter.format(current));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
    
                int total = audioService.getDuration();
                if (total != -1) {
                    setTotalTime(TimeFormatter.format(total));
                } else {
                    setTotalTime("0:00");
                }
                
                if (audioService.isPlaying()) {
                    // progressUpdater is posted once, one second later, and only while playing.
                    seekBar.postDelayed(progressUpdater, 1000);
                }
            } else {
                seekBar.setProgress(0);
            }

            // A new Radio735SeekBarListener replaces the previous one on each refresh.
            seekBar.setOnSeekBarChangeListener(new Radio735SeekBarListener(this));

            // Update play/pause button states
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }


    /**
     * Shows exactly one of the two buttons, pause while playing and play otherwise; a view still
     * null is looked up first.
     */
    final void updatePlayPauseButtons(boolean isPlaying) {
        if (null == playButton) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (null != playButton) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (null == pauseButton) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (null != pauseButton) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    final void updateShuffleIndicator(PlaylistMode mode) {
        // An unexpected value shows the off icon, as SEQUENTIAL does.
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (null != indicator) {
            switch (mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    // Set to off if we get something unexpected
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    final void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (null != indicator) {
            switch (mode) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    // Set to off if we get something unexpected
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    private void showToast(String message) {
        if (null != message && 0 < message.length()) {
            if (null == toast) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (null != toast) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    private void setTotalTime(String text) {
        if (null == totalTimeView) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }

        if (null != totalTimeView) {
            totalTimeView.setText(text);
        }
    }

    /**
     * Caches the label on first use; AudioServiceReceiver toggles its visibility only once this or
     * refreshPlaybackUi has run.
     */
    final void setCurrentTime(String text) {
        if (null == currentTimeView) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (null != currentTimeView) {
            currentTimeView.setText(text);
        }
    }
}

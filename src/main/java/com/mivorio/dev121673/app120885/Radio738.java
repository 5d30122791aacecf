/*
 * Shows one station's audio playlist in a list and drives a bound player service through play,
 * pause, skip, shuffle, repeat and per-track context actions. The playlist comes by one of three
 * routes: built at once from string-array resources, loaded from a saved JSON file by
 * PlaylistLoader, or filled from resources by PlaylistExpander. Each service answers through a
 * broadcast receiver that replaces the local playlist, merges it into the player service,
 * refreshes the list and hands it to PlaylistSaver. Services are bound and receivers registered in
 * onStart and released in onStop, which also clears the in-flight job flags so the next onStart
 * can restart a load whose result was missed. Player broadcasts update the seek bar, time labels,
 * title and play/pause buttons, while the track-info dialogs run a background lookup chosen by
 * track type. Shuffle and repeat choices live in a shared preferences file and are read back
 * whenever a playlist is built or loaded.
 */
package com.mivorio.dev121673.app120885;

import android.app.Activity;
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
 * Implements View.OnClickListener so the play, pause, previous and next buttons and the shuffle
 * and repeat boxes all route to one onClick, which tells them apart by view id.
 */
public class Radio738 extends ListActivity implements View.OnClickListener {

    /** The station ID. */
    int stationId = -1;

    /** Indicates whether or not the ad header and footer should be shown. */
    boolean showHeader = true;

    /** The type of source being used. */
    PlaybackMode sourceType = PlaybackMode.STREAM;

    /**
     * Reused by showToast, which creates it once and then resets its text before each show instead
     * of making a new Toast per message.
     */
    private Toast toast = null;
    /**
     * List scroll state captured in onSaveInstanceState or read in onRestoreInstanceState;
     * onResume applies it once and then clears it.
     */
    private Parcelable savedListState;

    private com.markupartist.android.widget.e refreshAction;

    /**
     * Each receiver is non-null only between its registration in onStart and its unregistration in
     * onStop; the null checks in onStart keep a receiver from being registered twice.
     */
    private SetRingtoneReceiver setRingtoneReceiver;
    private LoadedPlaylistReceiver loadedPlaylistReceiver;
    private ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private SavedPlaylistReceiver savedPlaylistReceiver;
    private AudioServiceReceiver audioServiceReceiver;

    /**
     * The same connection instance must be passed to bindService and unbindService for the unbind
     * in onStop to match the bind.
     */
    private ServiceConnection audioConnection = new Radio738PlayerConnection(this);
    /**
     * serviceBinding marks a bind request sent whose outcome is not yet known; onStart binds only
     * when both flags are false, and onStop unbinds when either is true and then clears both.
     */
    boolean serviceBound = false;

    private boolean serviceBinding = false;
    /**
     * 0 with no ad header and -1 once populateList adds one; added to a ListView position it gives
     * the playlist index, so with a header row 3 maps to track 2.
     */
    private int headerCount;

    /**
     * These flags decide both which context-menu entries are offered and whether
     * onContextItemSelected acts; a group whose flag is false is treated as handled but does
     * nothing.
     */
    private boolean canSetRingtone = false;
    private boolean canSetNotificationSound = false;
    private boolean canSetAlarmSound = false;
    private boolean contextShareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the share item from the inflated menu.
     */
    private boolean shareMenuEnabled = false;

    /**
     * View references are found lazily with findViewById and cached; onStop nulls trackTitleView
     * and seekBar so the next updateProgress or broadcast looks them up again.
     */
    TextView currentTimeView;
    private TextView totalTimeView;
    View footerView;
    AudioService audioService;
    Playlist playlist;
    TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    SeekBar seekBar;
    /**
     * State of the track-info dialog: whether it shows, its description scroll offset and the
     * strings it displays. All of it goes into the saved-state bundle so the dialog can be
     * refilled after the activity is recreated.
     */
    boolean showingTrackInfo;
    boolean trackInfoLoaded = false;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoDescription;
    String trackInfoShoutcast;
    /**
     * Content view of dialog 2; it is non-null only after that dialog is first created, and
     * onSaveInstanceState, onPrepareDialog and fillTrackInfo all check it before use.
     */
    private View trackInfoView;

    boolean cacheServiceBound;

    /**
     * While this is null, cache actions from the context menu fall back to sending intents to the
     * cache service, cancel does nothing, and isCached reports false.
     */
    AudioCacheService audioCacheService;
    private ServiceConnection cacheConnection = new Radio738CacheConnection(this);
    private boolean cacheBinding = false;

    private boolean pendingFinish = false;

    /**
     * Created on the thread that constructs the activity, the main thread, so the Runnables posted
     * from onPrepareDialog run on the UI thread after the current callback returns.
     */
    private final Handler handler = new Handler();

    /**
     * Each Started flag marks a background service job whose result broadcast is still awaited.
     * Flags and ids travel through the saved-state bundle, and onStop clears the flags when it
     * unregisters the receivers that would hear the results.
     */
    boolean playlistLoaderStarted;
    private String playlistLoaderId;

    boolean playlistExpanderStarted;
    private String playlistExpanderId;

    boolean playlistSaverStarted;
    private String playlistSaverId;

    /**
     * Wires the controls, themes the screen and restores job state from the bundle, then either
     * starts a background load, builds the playlist from resources at once, or does neither when a
     * load or expansion from the previous instance is still flagged as running.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // On a new instance these fields start null, so the lookups run; the checks let a
        // reference set earlier survive.
        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        // Each control is optional: one missing from the current layout is skipped instead of
        // failing with a null listener call.
        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null)
        {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null)
        {
            nextButton.setOnClickListener(this);
        }

        View shuffleControl = findViewById(R.id.indicator_shuffle_box);
        if (shuffleControl != null)
        {
            shuffleControl.setOnClickListener(this);
        }

        View repeatControl = findViewById(R.id.indicator_repeat_box);
        if (repeatControl != null)
        {
            repeatControl.setOnClickListener(this);
        }

        //
        // Determine the station ID.
        //
        if (stationId == -1)
        {
            // Resolved before applyTheme and getAppName, which both take the id.
            stationId = AppInfo.getAppId(this);
        }

        AppInfo.applyTheme(this, stationId, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, stationId);

        ListView listView = getListView();
        // Registering the list is what lets a long press on a row reach onCreateContextMenu.
        registerForContextMenu(listView);

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null)
        {
            frostingView.setBackgroundColor(0x7F333333);
        }

        // Becomes true when the restored state shows the info dialog open or a lookup pending; it
        // then forces a maximum age of 0 for the load below.
        boolean getTrackInfo = false;

        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackInfo = savedInstanceState.getParcelable("GettingTrackInfo");
            getTrackInfo = (pendingTrackInfo != null) || showingTrackInfo;

            playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
            playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
            playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");

            playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

            // An id saved by another class names a job this screen did not start, so the job is
            // cancelled, which also clears its flag and sets its id to an empty string.
            if ((playlistLoaderId != null) && (!playlistLoaderId.equals(getClass().getName())))
            {
                cancelPlaylistLoader();
            }

            if ((playlistExpanderId != null) && (!playlistExpanderId.equals(getClass().getName())))
            {
                cancelPlaylistExpander();
            }

        }

        // A restored flag means the previous instance's job is still running, so no second one
        // starts; its result arrives through the receivers registered in onStart.
        if ((!playlistLoaderStarted) && (!playlistExpanderStarted))
        {
            //
            // If the playlist can be reloaded from its saved file...
            //
            if (Playlist.needsExpansion(this, R.array.Radio738_track_types, R.array.Radio738_track_files))
            {
                //
                // Then start loading the playlist in the background. The PlaylistLoader
                // service will take care of that.
                //
                ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
                // The refresh action is added to the action bar only on this background-load path.
                if (actionBar != null)
                {
                    refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
                    if (refreshAction != null)
                    {
                        refreshAction.a(new Radio738MenuClick(this));
                        actionBar.a(refreshAction);
                    }
                }

                Intent loadService = new Intent(this, PlaylistLoader.class);
                loadService.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio738_playlist.json");
                // Maximum age is 86,400,000 ms, that is 24 × 60 × 60 × 1000 or one day, for a
                // normal start, and 0 when the track-info dialog was shown or pending.
                loadService.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", ((!showingTrackInfo) && (!getTrackInfo)) ? (24L * 60L * 60L * 1000L) : 0L);

                // Set before startService, so the flag is saved if the activity is recreated
                // before the result arrives.
                playlistLoaderStarted = true;
                startService(loadService);
            }
            else
            {
                // Reads the four parallel track arrays right away and applies the stored shuffle
                // and repeat modes. The owner is this class name, which the load and expand
                // receivers compare against every playlist they receive.
                playlist = new PlaylistBuilder(this)
                        .setPath("Radio738/radio_playlist_120885_121673_738")
                        .addTracks(this, R.array.Radio738_track_files, R.array.Radio738_track_titles,
                                R.array.Radio738_track_descriptions,
                                R.array.Radio738_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();

                // Only this branch fills the list during onCreate; the background paths fill it
                // from their receivers.
                populateList(listView);
            }
        }

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Refreshes sourceType from preferences, so a change made in PodcastPreferences applies on
     * return, then binds the player and cache services, registers the five receivers, restarts a
     * missed playlist load and refreshes the progress display. onStop undoes each of these steps.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        if (actionBar != null)
        {
            actionBar.b(stationId);
        }

        //
        // Update the playback mode.
        //
        sourceType = PodcastPreferences.getDefaultPlayMode(this);
        if ((!serviceBound) && (!serviceBinding))
        {
            // serviceBinding is set before bindService, so a second onStart before the connection
            // reports back does not bind again.
            serviceBinding = true;
            Intent startIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            startIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            bindService(startIntent, audioConnection, BIND_AUTO_CREATE);
        }

        if (!cacheServiceBound)
        {
            // cacheBinding lets onStop unbind even when the cache connection has not yet reported
            // back.
            cacheBinding = true;
            Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            bindService(cacheIntent, cacheConnection, BIND_AUTO_CREATE);
        }

        //
        // Create the event receiver for AudioService.
        //
        if (audioServiceReceiver == null)
        {
            // One receiver handles all five player events and branches on the action in onReceive.
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        //
        // Create the SetRingtoneReceiver if necessary.
        //
        if (setRingtoneReceiver == null)
        {
            // Results of SetRingtoneService, which setAsRingtone starts.
            IntentFilter setRingtoneFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            setRingtoneFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
            {
                registerReceiver(setRingtoneReceiver, setRingtoneFilter);
            }
        }

        if (loadedPlaylistReceiver == null)
        {
            // Loaded, not-loaded and error results of PlaylistLoader; each path through the
            // receiver clears playlistLoaderStarted.
            IntentFilter loadedPlaylistFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            loadedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            loadedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            loadedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);

            loadedPlaylistReceiver = new LoadedPlaylistReceiver(this);
            if (loadedPlaylistReceiver != null)
            {
                registerReceiver(loadedPlaylistReceiver, loadedPlaylistFilter);
            }
        }

        if (expandedPlaylistReceiver == null)
        {
            // Expansion results; both actions remove loading dialog 1 and clear
            // playlistExpanderStarted in the receiver.
            IntentFilter expandedPlaylistFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            expandedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            expandedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);

            expandedPlaylistReceiver = new ExpandedPlaylistReceiver(this);
            if (expandedPlaylistReceiver != null)
            {
                registerReceiver(expandedPlaylistReceiver, expandedPlaylistFilter);
            }
        }

        if (savedPlaylistReceiver == null)
        {
            // The variable name repeats the one in the block above, but this filter carries the
            // PlaylistSaver actions.
            IntentFilter expandedPlaylistFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            expandedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            expandedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);

            savedPlaylistReceiver = new SavedPlaylistReceiver(this);
            if (savedPlaylistReceiver != null)
            {
                registerReceiver(savedPlaylistReceiver, expandedPlaylistFilter);
            }
        }

        // A load whose result was missed while stopped (onStop clears its flags) starts again.
        if ((playlist == null) && (!playlistLoaderStarted) && (!playlistExpanderStarted)
                && Playlist.needsExpansion(this, R.array.Radio738_track_types, R.array.Radio738_track_files))
        {
            Intent loadService = new Intent(this, PlaylistLoader.class);
            loadService.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio738_playlist.json");
            // Same age rule as in onCreate, with pendingTrackInfo standing in for the bundle
            // check: 0 while track info is shown or pending, one day otherwise.
            loadService.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", ((!showingTrackInfo) && (pendingTrackInfo == null)) ? (24L * 60L * 60L * 1000L) : 0L);
            playlistLoaderStarted = true;
            startService(loadService);
        }

        // Does nothing until audioService is set; after that it fills the seek bar, times, title
        // and buttons.
        updateProgress();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //
        // If we have saved displayed state, restore it.
        //
        if (savedListState != null)
        {
            ListView listView = getListView();
            // Applied once and then cleared, so a later resume without newly saved state keeps the
            // list where it is.
            listView.onRestoreInstanceState(savedListState);
            savedListState = null;
        }
    }

    @Override
    protected void onPause()
    {
        //
        // Save the state of the list view, and the playback position.
        //

        super.onPause();
        // Stores the list scroll position and the player state in this activity's own preferences;
        // populateList reads the scroll position back.
        savePlaybackPosition();

        // Cleared on every pause; onRetainNonConfigurationInstance sets it again during a
        // configuration change.
        retainingConfig = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The cache sync task was given a reference to this activity in initPlaybackMode, so it is
        // cancelled whenever the screen stops.
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Unbinds also when the connection never reported back, since a pending bindService has to
        // be released as well.
        if (serviceBound || serviceBinding)
        {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBinding = false;
        }

        if (cacheServiceBound || cacheBinding)
        {
            unbindService(cacheConnection);
            cacheServiceBound = false;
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

        if (loadedPlaylistReceiver != null)
        {
            unregisterReceiver(loadedPlaylistReceiver);
            loadedPlaylistReceiver = null;
            // Clearing the flags with the receivers means a result sent while stopped is no longer
            // awaited; onStart starts the load again if the playlist is still null.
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

        // Dropped so updateProgress and the broadcasts look the views up again after the next
        // start.
        trackTitleView = null;
        seekBar = null;

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        if (actionBar != null)
        {
            actionBar.c(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        final AudioService service = audioService;
        // A running track-info lookup is cancelled and released together with its pending item.
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackInfo = null;
        audioService = null;

        // The drawables are detached from the image view before the reference is dropped.
        if (albumArtView != null)
        {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Asks PlaylistLoader to stop its work by starting it with the CANCEL action, then stops the
     * service; the flag is cleared first so no result is awaited. The empty id is neither null nor
     * this class name, so an onCreate that restores it cancels once more.
     */
    final void cancelPlaylistLoader()
    {
        Intent loadService = new Intent(this, PlaylistLoader.class);

        playlistLoaderStarted = false;
        playlistLoaderId = "";

        Intent cancelLoadIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class);
        startService(cancelLoadIntent);

        stopService(loadService);
    }

    /**
     * Same steps as cancelPlaylistLoader, sent to PlaylistExpander with its CANCEL action.
     */
    final void cancelPlaylistExpander()
    {
        Intent expandService = new Intent(this, PlaylistExpander.class);

        playlistExpanderStarted = false;
        playlistExpanderId = "";

        Intent cancelExpandIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class);
        startService(cancelExpandIntent);

        stopService(expandService);
    }

    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        retainingConfig = true;

        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the keys that onCreate and onRestoreInstanceState read back; the list state is also
     * kept in savedListState, so onResume restores it even when the activity is not recreated.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        ListView listView = getListView();
        savedListState = listView.onSaveInstanceState();
        outState.putParcelable("listState", savedListState);
        // The pending item is stored only when set; a missing key reads back as null, meaning no
        // lookup is waiting.
        if (pendingTrackInfo != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfo);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is written only while the dialog shows and its scroll view exists;
        // otherwise the key is absent and restore reads 0.
        if ((showingTrackInfo) && (trackInfoView != null))
        {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null)
            {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);

        outState.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
        outState.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
        outState.putBoolean("PlaylistSaverStarted", playlistSaverStarted);

        outState.putString("PlaylistLoaderId", playlistLoaderId);
        outState.putString("PlaylistExpanderId", playlistExpanderId);
        outState.putString("PlaylistSaverId", playlistSaverId);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored progress dialog with no expansion pending here would never be removed.
        if (!playlistExpanderStarted)
        {
            removeDialog(1);
        }

        // These keys mirror onSaveInstanceState, and onCreate reads several of the same ones. A
        // key renamed in one place silently reads as null, false or 0 in the others. The job flags
        // and ids are not reread here, because onCreate took them and may have changed them.
        savedListState = savedInstanceState.getParcelable("listState");
        pendingTrackInfo = savedInstanceState.getParcelable("GettingTrackInfo");
        showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
        trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
        trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
        trackInfoYear = savedInstanceState.getString("TrackInfoYear");
        trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
        // The default 0 shows the description from its top when no offset was saved.
        trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
    }

    /**
     * Adds the ad header the first time, drops any ad footer, sets or updates the PlaylistAdapter
     * with the current playlist, and scrolls to the position stored by savePlaybackPosition. Both
     * receivers and expandPlaylist call it again on each playlist change, so every step has to
     * tolerate repetition.
     */
    private void populateList(ListView listView)
    {
        if (listView != null)
        {
            //
            // Header views shift the list positions; headerCount corrects for that.
            //
            if ((listView.getAdapter() == null) && showHeader)
            {
                // This block runs only while no adapter is set, which is true only on the first
                // call because the adapter is set further down; ListView on older platform
                // versions accepts header views only before setAdapter, and it also keeps
                // headerCount from dropping below -1.
                View adView = AdLoader.inflateAdView(getLayoutInflater());
                if (adView != null)
                {
                    getListView().addHeaderView(adView);
                    headerCount--;
                }
            }

            // Removed so a footer added by addAdFooter is not stacked with another one after the
            // next fill.
            if (footerView != null)
            {
                listView.removeFooterView(footerView);
                footerView = null;
            }

            if (showHeader)
            {
                ViewTreeObserver vto = listView.getViewTreeObserver();
                if (vto.isAlive())
                {
                    // A new global-layout listener is attached on each call while showHeader is
                    // true.
                    vto.addOnGlobalLayoutListener(new Radio738LayoutListener(this));
                }
            }

            if (getListAdapter() == null)
            {
                // Created once; later calls swap the new playlist into the existing adapter.
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio738));
            }
            else
            {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
            if (prefs != null)
            {
                // Saved ListView position and pixel offset, 0 and 0 when nothing was saved, which
                // puts the first row at the top.
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);

                getListView().setSelectionFromTop(listIndex, listTop);
            }
        }
    }

    /**
     * Adds an ad view after the last row and keeps it in footerView so populateList can remove it;
     * nothing is added when showHeader is false or no ad view can be inflated.
     */
    void addAdFooter()
    {
        if (showHeader)
        {
            footerView = AdLoader.inflateAdView(getLayoutInflater());
            if (footerView != null)
            {
                getListView().addFooterView(footerView);
            }
        }
    }

    /**
     * True only when the cache service is connected, the uri is non-empty and a file exists at the
     * path the cache service gives for it.
     */
    boolean isCached(String uri)
    {
        return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * Sends PlaylistExpander a playlist built without tracks but carrying this screen's path,
     * modes and owner, plus the resource ids of the four parallel track arrays, and shows loading
     * dialog 1 until ExpandedPlaylistReceiver removes it.
     */
    void expandPlaylist()
    {
        Intent expandService = new Intent(this, PlaylistExpander.class);
        Playlist expandPlaylist = new PlaylistBuilder(this)
                .setPath("Radio738/radio_playlist_120885_121673_738")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (expandPlaylist != null)
        {
            expandService.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandPlaylist);
            expandService.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio738_track_files);
            expandService.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio738_track_titles);
            expandService.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio738_track_descriptions);
            expandService.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio738_track_types);

            playlistExpanderStarted = true;
            startService(expandService);
            showDialog(1);
        }
        else
        {
            // When no playlist could be built, the list is refilled from the current playlist,
            // which may still be null.
            Toast toast = Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG);
            toast.show();
            populateList(getListView());
        }
    }

    /**
     * Hands a newly received playlist to the player service, carrying over the service's current
     * track and player state; a service playlist of a different source is left untouched. Example:
     * the service's index is 3 but its current item X is not the item at 3, so X is searched for
     * in the new list, first as the same instance and then by URI; found at 5, the new list's
     * index becomes 5. When the service has no playlist, the new one simply becomes its playlist.
     */
    private void mergePlaylist(Playlist audioPlaylist)
    {
        if ((audioService != null) && (audioPlaylist != null))
        {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null)
            {
                Playlist.ensureInitialized();
                // When the service already holds an equal playlist, the index is left alone and
                // only the player state is copied.
                if (!servicePlaylist.equals(playlist))
                {
                    //
                    // Only a playlist of the same source is merged into the service.
                    //
                    if (!servicePlaylist.matches(audioPlaylist))
                    {
                        return;
                    }

                    int currentTrack = servicePlaylist.getCurrentIndex();
                    if ((currentTrack == -1) ||
                            (!AudioItem.isSame(servicePlaylist.getItem(currentTrack), audioService.getCurrentItem())))
                    {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null)
                        {
                            //
                            // Try to get the track by instance first, then by the file name.
                            //
                            currentTrack = audioPlaylist.indexOf(currentItem);
                            if (currentTrack == -1)
                            {
                                currentTrack = audioPlaylist.indexOfUri(currentItem.getUri());
                            }
                        }
                        else
                        {
                            currentTrack = -1;
                        }
                    }

                    // An index of -1, or one out of range for the new list, leaves the new list's
                    // current index unchanged.
                    if (audioPlaylist.isValidIndex(currentTrack))
                    {
                        audioPlaylist.setCurrentIndex(currentTrack);
                    }
                }

                // The service's state is copied into the new playlist whether or not the index was
                // carried over.
                audioPlaylist.setPlayerState(audioService.getState());
            }

            //
            // Update the audio service with the merged playlist.
            //
            audioService.setPlaylist(audioPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Makes position the current track, gives this playlist to the player service and sends the
     * play action with the track index. While the service is unknown, the START action is sent
     * instead and the service is also bound with that same intent.
     */
    private void playTrack(final int position)
    {
        if (playlist != null)
        {
            playlist.setCurrentIndex(position);
        }

        // Here position is already a playlist index, not a ListView row; both callers add
        // headerCount before calling.
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null)
        {
            if (audioService != null)
            {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setAutoPlay(false);
            }

            final Intent intent = (audioService != null) ? new Intent(audioService.getPlayAction())
                    : new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
            startService(intent);
            // Cleared so updateProgress reads the new track's title instead of keeping the cached
            // view's old text.
            trackTitleView = null;

            if (!serviceBound)
            {
                serviceBinding = true;
                bindService(intent, audioConnection, BIND_AUTO_CREATE);
            }
            else
            {
                updateProgress();
            }
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, final int position, long id)
    {
        // With one ad header headerCount is -1: tapping row 0 gives -1 and is ignored, while row 4
        // plays track 3.
        final int trackIndex = position + headerCount;

        // Negative indexes belong to header views.
        if (trackIndex >= 0)
        {
            playTrack(trackIndex);
        }

        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Applies the mode to the service and the local playlist, updates the indicator, stores the
     * mode's enum name under REPEAT_MODE in the shared AudioActivity preferences, and shows
     * message when it is non-empty. getRepeatMode reads the same key, so a playlist built or
     * loaded later picks the mode up.
     */
    private void setRepeatMode(RepeatMode newMode, String message)
    {
        if (audioService != null)
        {
            audioService.setRepeatMode(newMode);
        }

        if (playlist != null)
        {
            playlist.setRepeatMode(newMode);
        }

        updateRepeatIndicator(newMode);

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("REPEAT_MODE", newMode.name());
                editor.commit();
            }
        }

        if ((message != null) && (message.length() > 0))
        {
            showToast(message);
        }
    }

    /**
     * Applies the mode to the local playlist and to the service's playlist, shuffling each on
     * SHUFFLE, then updates the indicator, stores PLAYLIST_MODE and shows message. Switching to
     * SEQUENTIAL only sets the mode; this method does no reordering for it.
     */
    private void setPlaylistMode(PlaylistMode newMode, String message)
    {
        if (playlist != null)
        {
            playlist.setPlaylistMode(newMode);
            if (newMode == PlaylistMode.SHUFFLE)
            {
                playlist.shuffle();
            }
        }

        Playlist activePlaylist = null;
        if (audioService != null)
        {
            activePlaylist = audioService.getPlaylist();
        }

        if (activePlaylist != null)
        {
            activePlaylist.setPlaylistMode(newMode);
            if (newMode == PlaylistMode.SHUFFLE)
            {
                // The service's list is shuffled again only when there is no local playlist or
                // hasSameOrder returns false, so a service list already in the same order as the
                // freshly shuffled local one is left as it is.
                if ((playlist == null) || (!activePlaylist.hasSameOrder(playlist)))
                {
                    activePlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(newMode);

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("PLAYLIST_MODE", newMode.name());
                editor.commit();
            }
        }

        if ((message != null) && (message.length() > 0))
        {
            showToast(message);
        }
    }

    /**
     * The stored name wins; because valueOf never returns null, the playlist, the service and OFF
     * are consulted only when no preferences object is returned. A stored string that is not a
     * RepeatMode constant name makes valueOf throw IllegalArgumentException.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
        {
            repeatMode = RepeatMode.valueOf(prefs.getString(
                    "REPEAT_MODE", RepeatMode.OFF.name()));
        }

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

    /**
     * Same lookup order as getRepeatMode, with SEQUENTIAL as both the stored default and the last
     * fallback.
     */
    final PlaylistMode getPlaylistMode()
    {
        PlaylistMode playlistMode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
        {
            playlistMode = PlaylistMode.valueOf(prefs.getString(
                    "PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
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

    /**
     * Records the first visible ListView position and that row's top offset in pixels, header rows
     * counted, which is the form setSelectionFromTop takes in populateList. The player state name
     * and current index are stored under playerState and currentTrack when a playlist exists; the
     * offset is 0 when the list has no child views.
     */
    final void savePlaybackPosition()
    {
        int listIndex = getListView().getFirstVisiblePosition();
        View listView = getListView().getChildAt(0);
        int listTop = (listView == null) ? 0 : listView.getTop();

        SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                if (playlist != null)
                {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Runs before each display of the menu, so the shuffle entry offers the opposite of the
     * current mode: with SEQUENTIAL it offers shuffle on, otherwise shuffle off. The repeat
     * submenu checks the entry for the stored mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        //
        // Update the shuffle item text.
        //
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null)
        {
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
            {
                shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
                shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
            }
            else
            {
                shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
                shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }

        //
        // Now update the repeat menu item.
        //
        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null)
        {
            SubMenu subMenu = repeatMenu.getSubMenu();
            if (subMenu != null)
            {
                int itemId = R.id.repeat_mode_off;
                // A mode without a case here, OFF included, keeps the off entry checked.
                switch (getRepeatMode())
                {
                    case ONE_TRACK:
                        itemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = R.id.repeat_mode_all;
                        break;
                }
                MenuItem selectedItem = subMenu.findItem(itemId);
                if (selectedItem != null)
                {
                    selectedItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.audio_list_options_menu, menu);

        //
        // Remove the share button if requested.
        //
        if (!shareMenuEnabled)
        {
            // The item is removed each time the menu is created, so it appears only if
            // shareMenuEnabled is true at inflation.
            menu.removeItem(R.id.share);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // The repeat entries act only when a playlist exists; otherwise handled stays false and
        // the item goes to the superclass at the end.
        boolean handled = false;

        switch (item.getItemId())
        {
            case R.id.shuffle_mode:
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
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

            // Prefers what the player service reports: its now-playing text unless it equals the
            // no-track string, followed by the current item's URI when that URI is shareable.
            // Without a track in the service, the playlist's current item is described by
            // getShareText; when both give nothing, the station name is shared.
            case R.id.share:
            {
                String message = "";
                if ((audioService != null) && audioService.hasTrack())
                {
                    String trackTitle = audioService.getNowPlayingText();
                    if ((trackTitle != null) && (trackTitle.length() > 0) && (!trackTitle.equals(getString(R.string.no_track))))
                    {
                        message = getString(R.string.listening_to) + " " + trackTitle;
                    }

                    AudioItem track = audioService.getCurrentItem();
                    if ((track != null) && (track.hasShareableUri()))
                    {
                        if (message.length() > 0)
                        {
                            message += " ";
                        }
                        message += track.getUri();
                    }
                }
                else if ((playlist != null) && (playlist.getCurrentIndex() != -1))
                {
                    message = getShareText(playlist.getCurrentItem());
                }

                if (message.length() == 0)
                {
                    String stationName = AppInfo.getAppName(this, stationId);
                    message = getString(R.string.listening_to) + " " + stationName;
                }

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));

                handled = true;
            }
            break;

            case R.id.about:
                showDialog(0);
                handled = true;
                break;

            case R.id.settings:
            {
                Intent intent = new Intent(this, PodcastPreferences.class);
                startActivity(intent);
                handled = true;
            }
            break;
            default:
                break;
        }

        return !handled ? super.onOptionsItemSelected(item) : handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);

        // The cast holds for menus opened from the list registered in onCreate, which supplies
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + headerCount;

        // Item ids carry the raw ListView position and group ids the action: 6 track info, 1
        // ringtone, 2 notification, 3 alarm, 4 share, 5 stop. Rows that map to no valid playlist
        // index, such as the ad header, get no entries.
        if ((playlist != null) && (playlist.isValidIndex(position)))
        {
            AudioItem item = playlist.getItem(position);
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (canSetRingtone)
            {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (canSetNotificationSound)
            {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (canSetAlarmSound)
            {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (contextShareEnabled)
            {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }

            menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;

        //
        // The item id holds the list position of the track; the group id selects the action.
        //
        int id = item.getItemId();
        if (id != -1)
        {
            handled = true;

            // Converted as in onListItemClick: with a header, item id 3 refers to track 2.
            int trackIndex = id + headerCount;

            // Groups 11 to 19 use the same position-in-item-id scheme; 14 and 15 both play the
            // track.
            switch (item.getGroupId())
            {
                case 1:
                    if (canSetRingtone)
                    {
                        setAsRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (canSetNotificationSound)
                    {
                        setAsRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (canSetAlarmSound)
                    {
                        setAsRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4:
                    if (contextShareEnabled)
                    {
                        // Shares getShareText for this track, falling back to the station name
                        // when it returns an empty string; a null item or missing playlist shows
                        // an error toast instead of opening the chooser.
                        Intent sendIntent = null;
                        if (playlist != null)
                        {
                            AudioItem audioItem = playlist.getItem(trackIndex);
                            if (audioItem != null)
                            {
                                String message = getShareText(audioItem);
                                if (message.length() == 0)
                                {
                                    String stationName = AppInfo.getAppName(this, stationId);
                                    message = getString(R.string.listening_to) + " " + stationName;
                                }

                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                            else
                            {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this,
                                    R.string.error_no_attached_playlist,
                                    Toast.LENGTH_LONG)
                                    .show();
                        }

                        if (sendIntent != null)
                        {
                            startActivity(sendIntent);
                        }
                    }
                    break;

                case 5:
                // Stops playback regardless of which row the menu was opened on, and does nothing
                // while the service is not connected.
                if (audioService != null)
                {
                    final Intent intent = new Intent(audioService.getStopAction());
                    startService(intent);
                }
                break;

                case 6:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if (audioItem != null)
                        {
                            audioItem.getTrackType().isStream();
                            // Stored first because preparing dialog 3 reads pendingTrackInfo to
                            // choose and start the lookup.
                            pendingTrackInfo = audioItem;

                            showDialog(3);
                        }
                    }
                    break;

                // Downloads only downloadable, non-stream tracks; the third argument and the
                // AUTOPLAY extra are true here and false in group 12.
                case 11:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
                        {
                            // Calls the bound cache service directly, or starts it with a DOWNLOAD
                            // intent carrying the URI when it is not bound.
                            if (audioCacheService != null)
                            {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            }
                            else
                            {
                                Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
                                startService(downloadIntent);
                            }
                        }
                    }
                    break;

                case 12:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getTrackType().isStream())
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            }
                            else
                            {
                                Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
                                startService(downloadIntent);
                            }
                        }
                    }
                    break;

                // Cancelling needs the bound cache service; without it nothing happens.
                case 13:
                    if ((playlist != null) && (audioCacheService != null))
                    {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if (audioItem != null)
                        {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;

                case 14:
                    playTrack(trackIndex);
                    break;

                case 15:
                    playTrack(trackIndex);
                    break;

                // Groups 16 and 17 pause or stop only when this playlist matches the service's and
                // the chosen track is its current one; on any other row they do nothing.
                case 16:
                    if ((audioService != null) && (playlist != null))
                    {
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex))
                        {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);

                            Intent pauseIntent = new Intent(audioService.getPauseAction());
                            startService(pauseIntent);
                        }
                    }
                    break;

                case 17:
                    if ((audioService != null) && (playlist != null))
                    {
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex))
                        {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);

                            Intent stopIntent = new Intent(audioService.getStopAction());
                            startService(stopIntent);
                        }
                    }
                    break;

                // When the chosen track is the one playing, playback seeks to 0; in either case
                // the saved progress for the item key is reset to 0 through the cache service, and
                // the list is redrawn only when something was reset.
                case 18: // RESET
                    if ((audioService != null) && (playlist != null))
                    {
                        boolean updateView = false;

                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex))
                        {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);

                            if (audioCacheService != null)
                            {
                                audioCacheService.setProgress(playlist.getItemKey(trackIndex), 0);
                            }
                            updateView = true;
                        }
                        else if (audioCacheService != null)
                        {
                            audioCacheService.setProgress(playlist.getItemKey(trackIndex), 0);
                            updateView = true;
                        }

                        if (updateView)
                        {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                // Deletes the cached copy directly, or by a DELETE intent when the cache service
                // is not bound.
                case 19:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(trackIndex);
                        if (audioItem != null)
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.deleteCache(audioItem.getUri());
                            }
                            else
                            {
                                Intent deleteIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                                deleteIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());

                                startService(deleteIntent);
                            }
                        }
                    }
                    break;

                // Unknown groups go to the superclass, as does an item id of -1.
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Dialog ids: 0 about, 1 loading progress during expansion, 2 track-info details, 3 progress
     * while track info is fetched. Android calls this once per id and keeps the dialog until
     * removeDialog, so work that must run on each showing lives in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(final int id)
    {
        Dialog dialog = null;
        ProgressDialog progress;

        switch (id)
        {
            case 0:
                // A NameNotFoundException leaves dialog null for id 0.
                try
                {
                    dialog = AboutDialogFactory.create(this);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                }
                break;

            case 1:
                progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.loading));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new Radio738CancelListener(this));
                break;

            case 2:
                // Kept in trackInfoView for onPrepareDialog, onSaveInstanceState and
                // fillTrackInfo; inflated without a parent because the dialog supplies the
                // container.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(R.string.ok, new Radio738ClickListener(this))
                        .setOnCancelListener(new Radio738DismissListener(this))
                        .create();
                break;

            case 3:
                progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new Radio738TaskCancel(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Runs on every showDialog call. For id 2 it copies the five track-info strings into the
     * dialog, hiding each optional section whose value is null or empty; for id 3 it starts a
     * fresh lookup for pendingTrackInfo, choosing a loader by the item's type and location.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog)
    {
        if (id == 2)
        {
            // Nothing is filled unless showingTrackInfo is set; the dialog then keeps whatever it
            // showed before.
            if ((showingTrackInfo) && (trackInfoView != null))
            {
                TextView textView = null;

                textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null)
                {
                    if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
                    {
                        textView.setText(trackInfoTitle);
                    }
                    else
                    {
                        // An empty title still shows its heading, with the no-title string, unlike
                        // the optional sections below.
                        textView.setText(getString(R.string.no_title));
                    }
                }

                // Each optional field has a heading, a separator line and a text view, shown
                // together or hidden together with GONE so no empty gap is left.
                View headingView = trackInfoView.findViewById(R.id.artist_heading);
                View lineView = trackInfoView.findViewById(R.id.artist_line);
                TextView detailView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0))
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (detailView != null)
                    {
                        detailView.setText(trackInfoArtist);
                        detailView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (detailView != null)
                    {
                        detailView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                detailView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0))
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (detailView != null)
                    {
                        detailView.setText(trackInfoAlbum);
                        detailView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (detailView != null)
                    {
                        detailView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                detailView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (detailView != null)
                    {
                        detailView.setText(trackInfoYear);
                        detailView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (detailView != null)
                    {
                        detailView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                detailView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0))
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (detailView != null)
                    {
                        detailView.setText(trackInfoShoutcast);
                        detailView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (detailView != null)
                    {
                        detailView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                detailView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0))
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (detailView != null)
                    {
                        detailView.setText(trackInfoDescription);
                        detailView.setVisibility(View.VISIBLE);
                        final ScrollView scroll = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scroll != null)
                        {
                            // Scrolling is posted so it runs after the text has been laid out; the
                            // offset is then reset to 0, so later showings start at the top unless
                            // a new offset is restored.
                            scroll.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    scroll.scrollTo(0, trackInfoScrollY);
                                    trackInfoScrollY = 0;
                                }
                            });
                        }
                    }
                }
                else
                {
                    if (headingView != null)
                    {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null)
                    {
                        lineView.setVisibility(View.GONE);
                    }
                    if (detailView != null)
                    {
                        detailView.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == 3)
        {
            if (pendingTrackInfo != null)
            {
                // Streams are queried by URI through StreamInfoTask; other items go to
                // MetadataExtractTask when packaged as assets, or to TrackInfoLoader otherwise.
                // Each task is kept in trackInfoTask so onDestroy can cancel it.
                if (pendingTrackInfo.getTrackType().isStream())
                {
                    final AudioItem item = pendingTrackInfo;
                    pendingTrackInfo = item;

                    Radio738StatsCallback callback = new Radio738StatsCallback(this, item);
                    StreamInfoTask task = new StreamInfoTask(callback);
                    trackInfoTask = task;

                    String[] params = new String[1];
                    params[0] = item.getUri();

                    task.execute(params);
                }
                else
                {
                    final AudioItem item = pendingTrackInfo;
                    pendingTrackInfo = item;

                    Radio738TrackInfoCallback callback = new Radio738TrackInfoCallback(this, item);

                    if (item.isAsset())
                    {
                        MetadataExtractTask task = new MetadataExtractTask(callback);
                        trackInfoTask = task;
                        try
                        {
                            String uri = item.getUri();
                            // Asset paths are relative to the playlist folder when one is set:
                            // folder audio with uri a.mp3 opens audio/a.mp3.
                            String audioFolder = (playlist != null) ? playlist.getFolder() : null;
                            if ((audioFolder != null) && (!"".equals(audioFolder)))
                            {
                                uri = audioFolder + "/" + uri;
                            }
                            task.execute(getAssets().openFd(uri));
                        }
                        catch (IOException ex)
                        {
                            // When the asset cannot be opened, the lookup state is cleared and
                            // Radio738ShowInfoTask is posted with the item.
                            ex.printStackTrace();

                            trackInfoTask = null;
                            pendingTrackInfo = null;

                            if (handler != null)
                            {
                                handler.post(new Radio738ShowInfoTask(this, item));
                            }
                        }
                    }
                    else
                    {
                        TrackInfoLoader task = new TrackInfoLoader(callback);
                        trackInfoTask = task;
                        task.execute(item.getUri());
                    }
                }
            }
            else
            {
                // With no item to look up, Radio738ErrorToast is posted to the handler rather than
                // run inside dialog preparation.
                if (handler != null)
                {
                    handler.post(new Radio738ErrorToast(this));
                }
            }
        }
        else
        {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks in order that external storage is mounted, that a playlist exists, that the index is
     * valid and that the item is not a stream, then asks SetRingtoneService to do the work with
     * the item, the playlist folder and the ringtone type. Each failed check shows a long toast,
     * with the type name from getRingtoneTypeName where the message needs it.
     */
    private void setAsRingtone(int playlistIndex, int type)
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            if (playlist != null)
            {
                AudioItem item = null;

                if (playlist.isValidIndex(playlistIndex))
                {
                    item = playlist.getItem(playlistIndex);
                }

                if (item != null)
                {
                    if (item.getTrackType().isStream())
                    {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    else
                    {
                        Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                        // The cast selects the Parcelable overload of putExtra.
                        setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", (Parcelable) item);
                        setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        setRingtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);

                        startService(setRingtoneIntent);
                    }
                }
                else
                {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
            else
            {
                Toast.makeText(this,
                        R.string.error_no_attached_playlist,
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
        else
        {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Maps the three RingtoneManager types to display strings; any other value throws
     * IllegalArgumentException, so callers must pass only those three constants.
     */
    private String getRingtoneTypeName(int type)
    {
        String typeName;
        switch (type)
        {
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
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return typeName;
    }

    /**
     * Builds the listening-to string, the title, then album, year and artist in that order inside
     * parentheses with comma separators, then the URI when it is shareable. Title Song, album
     * Blue, no year and artist Ann give the listening-to string followed by Song (Blue, Ann).
     * Without a title the URI alone follows the listening-to string; with neither, or a null item,
     * the result is empty and callers fall back to the station name.
     */
    private String getShareText(AudioItem audioItem)
    {
        String message = "";

        if (audioItem != null)
        {
            String listeningTo = getString(R.string.listening_to);
            String trackTitle = audioItem.getTitle();
            if ((trackTitle != null) && (trackTitle.length() > 0))
            {
                message = listeningTo + " " + trackTitle;

                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                String artist = audioItem.getArtist();

                boolean hasAlbum = (album != null) && (album.length() > 0);
                boolean hasYear = (year != null) && (year.length() > 0);
                boolean hasArtist = (artist != null) && (artist.length() > 0);

                // The parentheses are added only when at least one of the three parts is present,
                // so no empty pair appears.
                if (hasAlbum || hasYear || hasArtist)
                {
                    message += " (";
                    if (hasAlbum)
                    {
                        message += album;
                        if (hasYear)
                        {
                            message += ", " + year;
                        }
                        if (hasArtist)
                        {
                            message += ", " + artist;
                        }
                    }
                    else if (hasYear)
                    {
                        message += year;
                        if (hasArtist)
                        {
                            message += ", " + artist;
                        }
                    }
                    else if (hasArtist)
                    {
                        message += artist;
                    }

                    message += ")";
                }

                // In the titled branch the URI needs the shareable check; the untitled branch
                // below uses the URI without it.
                if (audioItem.hasShareableUri())
                {
                    if (message.length() > 0)
                    {
                        message += " ";
                    }
                    message += audioItem.getUri();
                }
            }
            else
            {
                String trackLocation = audioItem.getUri();
                if ((trackLocation != null) && (trackLocation.length() > 0))
                {
                    message = listeningTo + " " + audioItem.getUri();
                }
            }
        }

        return message;
    }

    /**
     * Item waiting for its track info: set before showDialog(3) and read there, saved under
     * GettingTrackInfo, and cleared by clearTrackInfo, onDestroy or a failed asset open.
     */
    AudioItem pendingTrackInfo;
    /**
     * Cache sync task started in initPlaybackMode and cancelled in onStop and onCacheDisconnected.
     */
    private CacheRefreshTask9 loadTask;
    /**
     * Lookup started from onPrepareDialog for dialog 3; cancelled in onDestroy.
     */
    TrackInfoTask trackInfoTask;
    CacheStore pendingTask;

    /**
     * Transport buttons send the matching player-service action as a startService intent and do
     * nothing while the service is not connected; play first gives the service this playlist when
     * it holds none. The repeat box cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
     */
    @Override
    public void onClick(View buttonView)
    {
        int buttonId = buttonView.getId();

        if (buttonId == R.id.play)
        {
            if ((audioService != null) && (audioService.getPlaylist() == null))
            {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
            }

            if (audioService != null)
            {
                Intent playIntent = new Intent(audioService.getPlayAction());
                startService(playIntent);
            }
        }
        else if (buttonId == R.id.pause)
        {
            if (audioService != null)
            {
                Intent pauseIntent = new Intent(audioService.getPauseAction());
                startService(pauseIntent);
            }
        }
        else if (buttonId == R.id.prev)
        {
            if (audioService != null)
            {
                Intent skipIntent = new Intent(audioService.getRewindAction());
                startService(skipIntent);
            }
        }
        else if (buttonId == R.id.next)
        {
            if (audioService != null)
            {
                Intent skipIntent = new Intent(audioService.getSkipAction());
                startService(skipIntent);
            }
        }
        else if (buttonId == R.id.indicator_shuffle_box)
        {
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
            {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            }
            else
            {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        }
        else if (buttonId == R.id.indicator_repeat_box)
        {
            switch (getRepeatMode())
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

    /**
     * Started on a Paused broadcast and from resynchStreamPlayer; stopped on Preparing, Playing
     * and Stopped, where the current-time view is also made visible.
     */
    DelayedAction progressTimer = new DelayedAction(new Radio738BlinkTask(this));

    /**
     * The service is paused when it connects: the time blink starts, as on a Paused broadcast.
     */
    void resynchStreamPlayer()
    {
        if (progressTimer != null)
        {
            progressTimer.start();
        }
    }

    /**
     * Runs on every connect of the player service; the cache sync starts on every connect.
     */
    void initPlaybackMode()
    {
        // A new task is created on each call and given a back-reference to this activity before
        // execute.
        loadTask = new CacheRefreshTask9();
        loadTask.radio = this;
        loadTask.execute();
    }

    /**
     * The cache service is gone: the sync task that reads it is stopped.
     */
    void onCacheDisconnected()
    {
        if (loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Resets the lookup state: no item is waiting for track info.
     */
    static void clearTrackInfo(Radio738 radio)
    {
        radio.pendingTrackInfo = null;
    }

    /**
     * Drops the finished or cancelled track-info task; the strings stay as they are.
     */
    static void resetTrackInfoDialog(Radio738 radio)
    {
        radio.trackInfoTask = null;
    }

    /**
     * Pushes the track-info strings into the info dialog's views once it exists. All fields must
     * be set before this refresh.
     */
    static void fillTrackInfo(Radio738 radio)
    {
        if (radio.trackInfoView != null)
        {
            // The dialog argument is not read on the id-2 path, so null is accepted; the refresh
            // still requires showingTrackInfo to be set.
            radio.onPrepareDialog(2, null);
        }
    }

    /**
     * Reads duration, position and title from the player service and writes them to the seek bar,
     * time labels and title; a position or duration of -1 shows 0:00. The seek bar is looked up on
     * every call, which restores it after onStop, and while playing progressRunnable is posted one
     * second later; a new seek listener and the button visibility are set each time.
     */
    final void updateProgress()
    {
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if ((seekBar != null) && (audioService != null))
        {
            if (audioService.hasTrack())
            {
                seekBar.setMax(audioService.getDuration());
                // The title is read only when no title view is cached, so clearing the reference,
                // as playTrack and onStop do, forces a fresh read.
                if (trackTitleView == null)
                {
                    trackTitleView = (TextView) findViewById(R.id.track_title);
                    trackTitleView.setText(audioService.getNowPlayingText());
                }

                int position = audioService.getPosition();
                if (position != -1)
                {
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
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

                if (audioService.isPlaying())
                {
                    seekBar.postDelayed(progressRunnable, 1000);
                }
            }
            else
            {
                seekBar.setProgress(0);
            }

            seekBar.setOnSeekBarChangeListener(new Radio738SeekListener(this));
            setPlayingState(audioService.isPlaying());
        }
    }

    /**
     * Shows pause while playing and play otherwise, so only one of the two is visible when both
     * exist; either button is looked up again if its reference is null.
     */
    private void setPlayingState(boolean playing)
    {
        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null)
        {
            if (playing)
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
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null)
        {
            if (playing)
            {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else
            {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any mode other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIndicator(PlaylistMode playlistMode)
    {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null)
        {
            switch (playlistMode)
            {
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
     * Modes without their own case show the off icon, like OFF.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode)
    {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null)
        {
            switch (repeatMode)
            {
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
     * Null or empty messages show nothing; the Toast is created once with empty text and given
     * each new message before showing.
     */
    private void showToast(String message)
    {
        if ((message != null) && (message.length() > 0))
        {
            if (toast == null)
            {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null)
            {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Posted by updateProgress one second ahead while the service plays.
     */
    Runnable progressRunnable = new Radio738ProgressTask(this);

    /**
     * Looked up lazily and cached; a layout without the view makes the call do nothing.
     */
    private void setTotalTime(String time)
    {
        if (totalTimeView == null)
        {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }

        if (totalTimeView != null)
        {
            totalTimeView.setText(time);
        }
    }

    /**
     * Package-private because AudioServiceReceiver also sets the time through it; like
     * setTotalTime it does nothing when the view is missing.
     */
    void setCurrentTime(String time)
    {
        if (currentTimeView == null)
        {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (currentTimeView != null)
        {
            currentTimeView.setText(time);
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver
    {
        Radio738 activity;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Cache events need no handling on this screen.
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver
    {
        final Radio738 activity;

        public SetRingtoneReceiver(final Radio738 activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
            {
                intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
                intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
                intent.getStringExtra("RINGTONE_FILE");
            }
            else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
            {

            }
        }
    }

    /**
     * Either result ends the save job by clearing playlistSaverStarted; nothing else changes.
     */
    public class SavedPlaylistReceiver extends BroadcastReceiver
    {
        final Radio738 activity;

        public SavedPlaylistReceiver(final Radio738 activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
            {
                activity.playlistSaverStarted = false;
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
            {
                activity.playlistSaverStarted = false;
            }
        }
    }

    /**
     * Turns player broadcasts into screen updates: the player state drives the buttons, seek bar
     * and current-time timer, position and now-playing text update their views, and an error
     * refreshes the title from the service. Every state change ends with a list refresh so rows
     * can reflect it.
     */
    public class AudioServiceReceiver extends BroadcastReceiver
    {
        final Radio738 activity;

        public AudioServiceReceiver(final Radio738 activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
            {
                String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
                intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

                // The STATE extra must be the name of a PlayerState constant, since valueOf throws
                // on null or any other string; states without a case here still reach the list
                // refresh below.
                switch (PlayerState.valueOf(state))
                {
                    case Preparing:
                        if (activity.audioService != null)
                        {
                            // The title view is looked up fresh because onStop may have cleared
                            // the cached one.
                            activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);

                            if (activity.trackTitleView != null)
                            {
                                activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                            }
                        }
                        activity.setPlayingState(true);
                        // The timer stop and visibility reset need the current-time view, so they
                        // are skipped until setCurrentTime has found it.
                        if ((activity.progressTimer != null) && (activity.currentTimeView != null))
                        {
                            activity.progressTimer.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        if (activity.seekBar != null)
                        {
                            activity.seekBar.setProgress(0);
                            activity.setCurrentTime("0:00");
                        }
                        break;

                    case Playing:
                        // updateProgress also restarts the one-second progress posting now that
                        // the service plays.
                        activity.updateProgress();
                        activity.setPlayingState(true);
                        if ((activity.progressTimer != null) && (activity.currentTimeView != null))
                        {
                            activity.progressTimer.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;

                    case Paused:
                        // The timer started here runs until the next Preparing, Playing or Stopped
                        // broadcast stops it.
                        activity.setPlayingState(false);
                        if (activity.progressTimer != null)
                        {
                            activity.progressTimer.start();
                        }
                        break;

                    case Stopped:
                        // Stopped resets the display to position 0 and 0:00, looking the seek bar
                        // up first if its reference was cleared.
                        if (activity.seekBar == null)
                        {
                            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                        }
                        if (activity.seekBar != null)
                        {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        activity.setPlayingState(false);
                        if ((activity.progressTimer != null) && (activity.currentTimeView != null))
                        {
                            activity.progressTimer.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;
                }

                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
            {
                // Position updates are ignored while seekBar is null, that is from onStop until
                // updateProgress runs again.
                if (activity.seekBar != null)
                {
                    int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                }
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                if (activity.seekBar != null)
                {
                    String trackTitle = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                    // An empty text falls back to the service's own text, or to the no-track
                    // string when the service is not connected.
                    if ((trackTitle == null) || (trackTitle.length() == 0))
                    {
                        if (activity.audioService != null)
                        {
                            trackTitle = activity.audioService.getNowPlayingText();
                        }
                        else
                        {
                            trackTitle = activity.getString(R.string.no_track);
                        }
                    }
                    activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);

                    if (activity.trackTitleView != null)
                    {
                        activity.trackTitleView.setText(trackTitle);
                    }
                }
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
            {
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
            {
                if (activity.audioService != null)
                {
                    activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);

                    if (activity.trackTitleView != null)
                    {
                        activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                    }
                }
            }
        }
    }

    /**
     * Handles PlaylistLoader results. A loaded playlist owned by this class replaces the local
     * one, takes the stored modes, is merged into the player service, shown, indicated, saved by
     * PlaylistSaver and handed to the service when the service plays this source. A playlist with
     * another owner, or a not-loaded result, falls back to expandPlaylist; an error only ends the
     * load.
     */
    public class LoadedPlaylistReceiver extends BroadcastReceiver
    {
        final Radio738 activity;

        public LoadedPlaylistReceiver(final Radio738 activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
            {
                //
                // Check whether the service plays this playlist, and read the current
                // repeat and playlist modes.
                //
                boolean playlistActive = false;
                if (activity.audioService != null)
                {
                    // Measured against the playlist held before the replacement below: a service
                    // with no playlist, or one matching the old local list, counts as playing this
                    // source. It can be true only with audioService non-null, which the later
                    // setPlaylist call relies on.
                    playlistActive = (activity.audioService.getPlaylist() == null) ||
                            (activity.audioService.getPlaylist().matches(activity.playlist));
                }

                RepeatMode currentRepeatMode = activity.getRepeatMode();
                PlaylistMode playlistMode = activity.getPlaylistMode();

                Playlist getPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
                if (getPlaylist != null)
                {
                    // Ownership is the class name passed to PlaylistBuilder.setOwner. On a
                    // mismatch, expandPlaylist rebuilds the list from this screen's resources, after
                    // playlistLoaderStarted is cleared.
                    if (!activity.getClass().getName().equals(getPlaylist.getOwner()))
                    {
                        //
                        // The loaded playlist belongs to another screen, so build our own.
                        //
                        activity.playlistLoaderStarted = false;
                        activity.expandPlaylist();
                        return;
                    }

                    //
                    // Replace the current playlist.
                    //
                    activity.playlist = getPlaylist;

                    // The modes come from preferences through getRepeatMode and getPlaylistMode
                    // and overwrite whatever the incoming playlist carried.
                    activity.playlist.setRepeatMode(currentRepeatMode);
                    activity.playlist.setPlaylistMode(playlistMode);

                    // Merged before the list is filled, so populateList receives the playlist with
                    // the service's current index already applied.
                    activity.mergePlaylist(activity.playlist);

                    // Send to the list
                    activity.populateList(activity.getListView());

                    // Update the indicators
                    activity.updateShuffleIndicator(activity.getPlaylistMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());

                    // Saved under the same file name that PlaylistLoader is given, with
                    // playlistSaverStarted set until SavedPlaylistReceiver hears back.
                    Intent saveService = new Intent(activity, PlaylistSaver.class);
                    saveService.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", (Playlist) activity.playlist);
                    saveService.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio738_playlist.json");
                    activity.playlistSaverStarted = true;
                    activity.startService(saveService);

                    if (playlistActive)
                    {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refreshPlaylist();
                    }
                }

                // Cleared on every LOADED broadcast, even one without a playlist extra; the
                // owner-mismatch path clears it before expanding instead.
                activity.playlistLoaderStarted = false;
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
            {
                // Cleared before expandPlaylist, which then sets playlistExpanderStarted and shows
                // the loading dialog.
                activity.playlistLoaderStarted = false;

                //
                // The background load failed, so build the playlist from the resources.
                //
                activity.expandPlaylist();
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
            {
                // An error leaves the playlist as it was, possibly null; the next onStart starts a
                // load again if it is still null and needsExpansion holds.
                activity.playlistLoaderStarted = false;
            }
        }
    }

    /**
     * Handles PlaylistExpander results the way LoadedPlaylistReceiver handles loads: an owned
     * playlist replaces the local one, is merged, shown, saved and given to the service when it
     * plays this source. A playlist with another owner starts PlaylistLoader on this screen's file
     * instead.
     */
    public class ExpandedPlaylistReceiver extends BroadcastReceiver
    {
        final Radio738 activity;

        public ExpandedPlaylistReceiver(final Radio738 activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
            {
                //
                // Check whether the service plays this playlist, and read the current
                // repeat and playlist modes.
                //
                boolean playlistActive = false;
                if (activity.audioService != null)
                {
                    playlistActive = (activity.audioService.getPlaylist() == null) ||
                            (activity.audioService.getPlaylist().matches(activity.playlist));
                }

                RepeatMode currentRepeatMode = activity.getRepeatMode();
                PlaylistMode playlistMode = activity.getPlaylistMode();

                Playlist getPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
                if (getPlaylist != null)
                {
                    if (!activity.getClass().getName().equals(getPlaylist.getOwner()))
                    {
                        //
                        // The expanded playlist belongs to another screen, so load ours again.
                        //
                        Intent loadService = new Intent(activity, PlaylistLoader.class);
                        loadService.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio738_playlist.json");
                        // Maximum age is 0 while the track-info dialog shows, otherwise one day,
                        // 86,400,000 ms.
                        loadService.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", activity.showingTrackInfo ? 0L : (24L * 60L * 60L * 1000L));

                        activity.playlistLoaderStarted = true;
                        activity.startService(loadService);
                        // Dialog and flag are cleared here because the return skips the shared
                        // cleanup at the end of this branch.
                        activity.removeDialog(1);
                        activity.playlistExpanderStarted = false;
                        return;
                    }

                    //
                    // Replace the current playlist.
                    //
                    activity.playlist = getPlaylist;

                    activity.playlist.setRepeatMode(currentRepeatMode);
                    activity.playlist.setPlaylistMode(playlistMode);

                    activity.mergePlaylist(activity.playlist);

                    // Send to the list
                    activity.populateList(activity.getListView());

                    // Update the indicators
                    activity.updateShuffleIndicator(activity.getPlaylistMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());

                    Intent saveService = new Intent(activity, PlaylistSaver.class);
                    saveService.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", (Playlist) activity.playlist);
                    saveService.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio738_playlist.json");
                    activity.playlistSaverStarted = true;
                    activity.startService(saveService);

                    if (playlistActive)
                    {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refreshPlaylist();
                    }
                }
                // removeDialog discards the progress dialog, so it isn't rebuilt on the next
                // restore. The owner-mismatch path does the same before it returns.
                activity.removeDialog(1);
                activity.playlistExpanderStarted = false;
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
            {
                // An error ends the expansion without changing the playlist.
                activity.removeDialog(1);
                activity.playlistExpanderStarted = false;
            }
        }
    }
}

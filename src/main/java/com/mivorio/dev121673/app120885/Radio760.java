/*
 * A ListActivity that shows a playlist of tracks and binds to AudioService for playback and
 * AudioCacheService for cached files. It drives play, pause, seek, shuffle, repeat, share,
 * ringtone and track-info actions from buttons and menus. The playlist is built directly from
 * string-array resources or, when Playlist.needsExpansion says so, through PlaylistLoader, then
 * PlaylistExpander if nothing usable loads, with results saved by PlaylistSaver. The nested
 * receivers write those services' replies back into this activity's package-visible fields.
 * onStart binds the services and registers the receivers, and onStop undoes both and nulls the
 * view fields the receivers touch. The job flags and ids survive recreation through the instance
 * state, so a running job is not started twice.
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
import android.graphics.Color;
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

public class Radio760 extends ListActivity implements View.OnClickListener {

    /**
     * -1 means not yet known; onCreate reads it from AppInfo.getAppId and passes it to the theme,
     * the app name lookups and the action bar.
     */
    int mediaId = -1;
    /**
     * Gates the ad header, the ad footer and the layout listener in updateList and addFooterView.
     */
    boolean showListHeader = true;

    /**
     * Static, so shared by every instance; onStart rereads it from PodcastPreferences and
     * currentPlaylistKey returns it.
     */
    private static PlaybackMode playerType = PlaybackMode.STREAM;

    /**
     * The playlist shown in the list. It is replaced by the loader and expander receivers and read
     * by the menu, button and context-menu handlers.
     */
    Playlist playlist;
    private Toast toast = null;

    /**
     * Null after onStop; refreshPlayback and resetSeekBar look it up again, and the audio receiver
     * tests it before moving the position.
     */
    SeekBar seekBar;

    /**
     * Assigned by the audio service connection and cleared in onDestroy. Uses here test it for
     * null because binding completes asynchronously.
     */
    AudioService audioService;

    /**
     * serviceBound is kept by the connection. serviceBinding marks a bindService call still in
     * flight, so onStart does not bind twice and onStop still unbinds a pending bind.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    private Radio760$LoadedPlaylistReceiver loadedPlaylistReceiver;
    /**
     * The three job ids are saved with the instance state; onCreate cancels a loader or expander
     * whose saved id is not this class's name.
     */
    private String playlistLoaderId;
    /**
     * Each started flag marks an outstanding loader, expander or saver job. The matching receiver
     * clears it on reply, and onStop clears it when it unregisters that receiver. onCreate and
     * onStart start no new load while either the loader or the expander flag is set.
     */
    boolean playlistLoaderStarted;
    private Radio760$ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private String playlistExpanderId;
    boolean playlistExpanderStarted;
    private Radio760$SavedPlaylistReceiver savedPlaylistReceiver;
    private String playlistSaverId;
    boolean playlistSaverStarted;
    /**
     * These switches decide which context-menu entries onCreateContextMenu adds and which
     * onContextItemSelected acts on. With these initial values the ringtone, notification and
     * alarm entries are not offered.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationSoundEnabled = false;
    private boolean alarmSoundEnabled = false;
    private boolean shareEnabled = true;
    /**
     * False removes the share item from the options menu in onCreateOptionsMenu.
     */
    private boolean shareMenuVisible = false;
    private Radio760$AudioServiceReceiver audioServiceReceiver;
    boolean stopRequested = false;
    /**
     * cacheServiceBound is kept by the cache connection; cacheServiceBinding lets onStop unbind a
     * bind that has not yet connected.
     */
    boolean cacheServiceBound;
    private boolean cacheServiceBinding = false;

    /**
     * List scroll state captured by onSaveInstanceState or onRestoreInstanceState and applied once
     * in onResume, then cleared.
     */
    private Parcelable listState;
    TextView trackTitleView;
    /**
     * Main-thread handler used to post follow-up runnables when a track-info lookup cannot start.
     */
    private final Handler handler = new Handler();
    /**
     * True while the track info dialog is up. It is saved and restored, it makes playlist reloads
     * use a max age of 0, and onPrepareDialog fills the dialog only while it is set.
     */
    boolean showingTrackInfo;
    CacheStore trackLoader;
    private boolean dismissing = false;
    /**
     * Item whose info is being fetched. The track-info context entry sets it, onPrepareDialog for
     * dialog 3 reads it, and clearTrackInfoState and onDestroy clear it.
     */
    AudioItem pendingTrackItem;
    /**
     * Track info values shown by onPrepareDialog for dialog 2 and carried across recreation in the
     * instance state bundle.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The running lookup task; onDestroy cancels it and cancelTrackInfoLoad drops it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Cache refresh task created by refreshServiceState and cancelled in onStop and
     * clearCacheState, so only the latest one is kept.
     */
    private Radio760CacheRefreshTask pendingTask;
    /**
     * Timer for the blinking current-time label while paused; startBlinking and stopBlinking drive
     * it.
     */
    DelayedAction progressTimer = new DelayedAction(new Radio760BlinkRunnable(this));
    /**
     * Bound cache service, null until the cache connection sets it; cache commands fall back to
     * sending intents while it is null.
     */
    AudioCacheService audioCacheService;
    /**
     * Ad footer currently attached to the list; updateList removes it before rebinding.
     */
    View footerView;
    private TextView totalTimeView;
    TextView currentTimeView;
    private View trackInfoView;
    /**
     * Scroll offset of the info dialog, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    int trackInfoScrollY;
    /**
     * Added to a list position to get a playlist index. It drops to -1 when an ad header takes row
     * 0, so tapped row 3 becomes track 2.
     */
    private int headerOffset;
    /**
     * Each connection is created once per instance, so the same object is passed to bindService
     * and to unbindService.
     */
    private ServiceConnection audioServiceConnection = new Radio760ServiceConnection(this);

    private ServiceConnection cacheServiceConnection = new Radio760CacheConnection(this);

    private ImageView albumArtView;
    private Radio760$SetRingtoneReceiver setRingtoneReceiver;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private com.markupartist.android.widget.e refreshAction;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // The play and pause buttons are cached in fields because setPlayPauseVisible toggles them
        // later. Every listener set here goes to onClick, which branches on the view id.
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

        ImageButton prevButton  = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton  = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleIndicatorBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicatorBox != null) {
            shuffleIndicatorBox.setOnClickListener(this);
        }

        View repeatIndicatorBox = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicatorBox != null) {
            repeatIndicatorBox.setOnClickListener(this);
        }

        // A new instance starts at -1, so the app id is read once here and kept.
        if (mediaId == -1) {
            mediaId = AppInfo.getAppId(this);
        }

        final int showAds = MivorioDashboardActivity.getDashboardTheme(this);

        AppInfo.applyTheme(this, mediaId, showAds);
        AppInfo.getAppName(this, mediaId);

        ListView list = getListView();

        // Attaches the menu built by onCreateContextMenu to the list rows.
        registerForContextMenu(list);

        View overlay = findViewById(R.id.background_frosting);
        if (overlay != null) {
            // Alpha 0x7f out of 0xff gives a roughly half-transparent grey over the background.
            overlay.setBackgroundColor(Color.argb(0x7f, 0x33, 0x33, 0x33));
        }

        // Track info being shown or fetched: the cached playlist must not be reused
        boolean trackInfoPending = false;
        // On recreation the saved flags and job ids are read before any new load is considered, so
        // a job still running from the previous instance is not started again.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            trackInfoPending = pendingTrackItem != null || showingTrackInfo;
            playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
            playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
            playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
            playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
            // A saved id that is not this class's name causes a cancel. The cancel also clears
            // that job's started flag, so the check below may then start a fresh load.
            if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName())) {
                cancelPlaylistLoader();
            }
            if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName())) {
                cancelPlaylistExpander();
            }
        }
        // A playlist job starts only if neither the loader nor the expander is already marked
        // running.
        if (!playlistLoaderStarted && !playlistExpanderStarted) {
            if (Playlist.needsExpansion(this, R.array.Radio760_track_types, R.array.Radio760_track_files)) {
                ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
                if (actionBar != null) {
                    refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
                    if (refreshAction != null) {
                        refreshAction.a(new MenuItemClickListener(this));
                        actionBar.a(refreshAction);
                    }
                }
                Intent intent = new Intent(this, PlaylistLoader.class);
                intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio760_playlist.json");
                // The max age is one day (24*60*60*1000 = 86,400,000 ms) normally, and 0 when the
                // saved state had track info showing or pending.
                intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", !showingTrackInfo && !trackInfoPending ? 24 * 60 * 60 * 1000L : 0L);
                // Set before startService so that a configuration change in between saves the job
                // as running.
                playlistLoaderStarted = true;
                startService(intent);
            }
            else {
                // Resource-only path: the file, title, description and type arrays are combined
                // with the saved shuffle and repeat modes. The owner is this class's name, which
                // the receivers compare against later.
                playlist = new PlaylistBuilder(this).setPath("Radio760/radio_playlist_120885_121673_760").addTracks(this, R.array.Radio760_track_files, R.array.Radio760_track_titles, R.array.Radio760_track_descriptions, R.array.Radio760_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                updateList(list);
            }
        }

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        if (actionBar != null) {
            actionBar.b(mediaId);
        }

        // Reread on each start, so a change made in the settings screen opened from the options
        // menu applies after returning.
        playerType = PodcastPreferences.getDefaultPlayMode(this);

        // serviceBinding blocks a second bindService before the first connects; the player type
        // extra sent here is always 0.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent intent =  new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheServiceBound) {
            cacheServiceBinding = true;
            // The cache service is bound by explicit class with a START action;
            // cacheServiceBinding lets onStop unbind it even before it connects.
            Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            bindService(cacheIntent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered only when its field is null. onStop unregisters
        // it and sets the field back to null, so each start registers it once.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio760$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Radio760$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        // The loader and expander receivers are registered before the restart below, so a fast
        // reply is not broadcast while nobody is listening.
        if (loadedPlaylistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loadedPlaylistReceiver = new Radio760$LoadedPlaylistReceiver(this);
            if (loadedPlaylistReceiver != null) {
                registerReceiver(loadedPlaylistReceiver, filter);
            }
        }

        if (expandedPlaylistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            expandedPlaylistReceiver = new Radio760$ExpandedPlaylistReceiver(this);
            if (expandedPlaylistReceiver != null) {
                registerReceiver(expandedPlaylistReceiver, filter);
            }
        }

        if (savedPlaylistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            savedPlaylistReceiver = new Radio760$SavedPlaylistReceiver(this);
            if (savedPlaylistReceiver != null) {
                registerReceiver(savedPlaylistReceiver, filter);
            }
        }

        // A load whose result was missed while stopped (onStop clears its flags) starts again.
        if (playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
                && Playlist.needsExpansion(this, R.array.Radio760_track_types, R.array.Radio760_track_files)) {
            Intent intent = new Intent(this, PlaylistLoader.class);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio760_playlist.json");
            // Same request as in onCreate, but pendingTrackItem is tested directly here instead of
            // the local onCreate used.
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", !showingTrackInfo && pendingTrackItem == null ? 24 * 60 * 60 * 1000L : 0L);
            playlistLoaderStarted = true;
            startService(intent);
        }

        // Brings the seek bar, times and buttons up to date when the service is already bound;
        // with no service it changes nothing.
        refreshPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied once: listState is nulled so that a later resume with no new save keeps the
        // user's current scroll.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stores the first visible row and its offset so that updateList can restore them when the
        // list is rebound.
        savePosition();

        // Cleared on every pause; onRetainNonConfigurationInstance sets it true during a
        // configuration-change teardown.
        returningForConfigChange = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The cache refresh task is cancelled here; refreshServiceState creates a new one when it
        // is next called.
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        // Unbinding with a bind still pending works because serviceBinding covers that window.
        // Both flags are reset so that onStart binds afresh.
        if (serviceBound || serviceBinding) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (cacheServiceBound || cacheServiceBinding) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
            cacheServiceBinding = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        // Once the receiver is gone the job's reply would be lost, so its flag is cleared. onStart
        // then starts the load again if the playlist is still null.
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

        // Nulling these views makes refreshPlayback, resetSeekBar and the receivers look them up
        // anew after the next start.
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

        // The lookup task is cancelled and dropped together with the pending item before the
        // activity goes away.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackItem = null;
        this.audioService = null;

        // Both drawables are cleared and the view released so that the finished activity no longer
        // holds the images.
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Clears the flag and sets the id to an empty string, sends a CANCEL action to PlaylistLoader,
     * then stops the service. Because the flag is cleared first, onCreate may start a new load
     * straight after calling this.
     */
    final void cancelPlaylistLoader() {
        Intent intent = new Intent(this, PlaylistLoader.class);
        playlistLoaderStarted = false;
        playlistLoaderId = "";
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
        stopService(intent);
    }

    /**
     * Same cancel sequence for PlaylistExpander: flag and id reset, CANCEL action sent, then the
     * service is stopped.
     */
    final void cancelPlaylistExpander() {
        Intent intent = new Intent(this, PlaylistExpander.class);
        playlistExpanderStarted = false;
        playlistExpanderId = "";
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
        stopService(intent);
    }

    private boolean returningForConfigChange;

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Set only here; onPause resets it, so it is true only while a configuration-change
        // teardown is in progress.
        returningForConfigChange = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // listState is also kept in the field, so onResume can reapply it if the activity is not
        // recreated.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        // Written only when non-null; onCreate treats its presence as an info lookup still
        // pending.
        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is stored only while the info dialog is showing; otherwise no key is
        // written and onRestoreInstanceState reads 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scroll = trackInfoView.findViewById(R.id.scrollview);
            if (scroll != null) {
                trackInfoScrollY = scroll.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        // Flags and ids go into the bundle so onCreate can skip a second job or cancel one it does
        // not own.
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
        // This runs after onStart, so the list state read here is applied by the following
        // onResume.
        listState = state.getParcelable("listState");
        pendingTrackItem = state.getParcelable("GettingTrackInfo");
        showingTrackInfo = state.getBoolean("ShowingTrackInfo");
        trackInfoTitle = state.getString("TrackInfoTitle");
        trackInfoAlbum = state.getString("TrackInfoAlbum");
        trackInfoArtist = state.getString("TrackInfoArtist");
        trackInfoYear = state.getString("TrackInfoYear");
        trackInfoShoutcast = state.getString("TrackInfoShoutcast");
        trackInfoDescription = state.getString("TrackInfoDescription");
        trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);
        // The job flags and ids are not reread: onCreate already took them from this bundle and
        // may have changed them.
    }

    /**
     * Binds the playlist to the list. It adds an ad header while no adapter is set yet, removes
     * the old ad footer and attaches a layout listener. It then creates the PlaylistAdapter or
     * swaps its playlist, and restores the scroll position that savePosition stored.
     */
    void updateList(ListView list) {
        if (list != null) {
            // The header has to go in before setListAdapter, so it is added only while the adapter
            // is still null.
            if (list.getAdapter() == null && showListHeader) {
                LayoutInflater inflater = getLayoutInflater();
                View adView = AdLoader.inflateAdView(inflater);
                if (adView != null) {
                    getListView().addHeaderView(adView);
                    // Each added header shifts list positions by one, so row 1 then shows playlist
                    // index 0.
                    headerOffset--;
                }
            }
            // Removing the old footer keeps footers from stacking up on each rebuild;
            // addFooterView attaches a new one.
            if (footerView != null) {
                list.removeFooterView(footerView);
                footerView = null;
            }
            if (showListHeader) {
                ViewTreeObserver observer = list.getViewTreeObserver();
                if  (observer.isAlive()) {
                    observer.addOnGlobalLayoutListener(new Radio760LayoutListener(this));
                }
            }

            // The first call creates the adapter; later calls only hand it the new playlist,
            // keeping the adapter and its header in place.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio760));
            } else {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                // Defaults of 0 put the list at its top when no position was saved.
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
        }
    }

    /**
     * Adds the footer view below the list.
     */
    void addFooterView() {
        // Added only while showListHeader is set; the field lets updateList remove it later.
        if (showListHeader) {
            footerView = AdLoader.inflateAdView(getLayoutInflater());
            if (footerView != null) {
                getListView().addFooterView(footerView);
            }
        }
    }

    /**
     * True only when a cache service is bound, the uri is non-empty, and a file exists at the path
     * the cache service maps the uri to. The file system is not checked in the other cases.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * Returns false on every call; the cache receiver calls it on each broadcast it gets.
     */
    static boolean isCacheReceiverEnabled() {
        return false;
    }

    /**
     * Starts the playlist expander with a proxy playlist built from the track resources.
     */
    void expandPlaylist() {
        Intent expandIntent = new Intent(this, PlaylistExpander.class);
        // The proxy carries only the path, modes and owner; the track arrays travel as resource
        // ids next to it.
        Playlist proxy = new PlaylistBuilder(this).setPath("Radio760/radio_playlist_120885_121673_760").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if (proxy != null) {
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", proxy);
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio760_track_files);
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio760_track_titles);
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio760_track_descriptions);
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio760_track_types);
            // The flag and the waiting dialog are set together; ExpandedPlaylistReceiver clears
            // both on either reply.
            playlistExpanderStarted = true;
            startService(expandIntent);
            showDialog(DIALOG_ID_WAITING_FOR_PLAYLIST);
        }
        else {
            // With no proxy the list is bound to whatever playlist is current, which may be null.
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    /**
     * Hands an updated playlist to the audio service, keeping the current track if the
     * service is playing from an equivalent playlist.
     */
    void updateServicePlaylist(Playlist updated) {
        if (audioService != null && updated != null) {
            // With no playlist in the service, the update is handed over unchanged, without
            // carrying over an index or a player state.
            Playlist audioServicePlaylist = audioService.getPlaylist();
            if (audioServicePlaylist != null) {
                Playlist.ensureInitialized();
                // If the service holds this activity's current playlist, only the player state
                // carries over. Otherwise the service's list must match the update, or the method
                // returns with nothing changed.
                if (!audioServicePlaylist.equals(playlist)) {
                    if (!audioServicePlaylist.matches(updated)) {
                        return;
                    }
                    // The service's index is kept only if its item is the one the service is
                    // playing. Otherwise the playing item is searched in the update with indexOf,
                    // then by uri. For example, a track the service had at index 4 that sits at
                    // index 2 in the reloaded list resolves to 2.
                    int curTrackIndex = audioServicePlaylist.getCurrentIndex();
                    if (curTrackIndex == -1 || !AudioItem.isSame(audioServicePlaylist.getItem(curTrackIndex), audioService.getCurrentItem())) {
                        AudioItem curAudioItem = audioService.getCurrentItem();
                        if (curAudioItem != null) {
                            curTrackIndex = updated.indexOf(curAudioItem);
                            if (curTrackIndex == -1) {
                                curTrackIndex = updated.indexOfUri(curAudioItem.getUri());
                            }
                        }
                        else {
                            curTrackIndex = -1;
                        }
                    }
                    // -1 or an out-of-range index leaves the update's own current index as it was.
                    if (updated.isValidIndex(curTrackIndex)) {
                        updated.setCurrentIndex(curTrackIndex);
                    }
                }
                // The update takes the service's current player state before the service receives
                // it.
                updated.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(updated);
            audioService.refreshPlaylist();
        }
    }

    void updateModeIndicators() {
        updatePlaylistModeIndicator(getPlaylistMode());
        updateRepeatModeIndicator(getRepeatMode());
    }

    void savePlaylist() {
        // Sends the whole current playlist to PlaylistSaver under the same file name the loader is
        // given. SavedPlaylistReceiver clears the flag on the reply.
        Intent intent = new Intent(this, PlaylistSaver.class);
        intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
        intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio760_playlist.json");
        playlistSaverStarted = true;
        startService(intent);
    }

    void stopBlinking() {
        // The timer is stopped only once currentTimeView has been found, and the label is then set
        // visible again.
        if (progressTimer != null && currentTimeView != null) {
            progressTimer.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void startBlinking() {
        if (progressTimer != null) {
            progressTimer.start();
        }
    }

    void resetSeekBar() {
        // Looks the bar up again if onStop cleared it, so a Stopped broadcast after a restart
        // still zeroes the display.
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Makes the given playlist index current, hands the playlist to the service and sends its play
     * action with the index. When no service is connected, a START intent carrying the index is
     * used to bind instead.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        // The adapter is asked for the same index, so callers must pass a playlist index with
        // headerOffset already applied.
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setAutoPlay(false);
            }
            // Without a service the START intent is not started; it is only used for the
            // bindService call below.
            Intent intent = audioService != null ? new Intent(audioService.getPlayAction()) : new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
            if (audioService != null) {
                startService(intent);
            }
            // Nulling the title view makes refreshPlayback look it up again and write the new
            // track's title.
            trackTitleView = null;
            // When not bound, binding with this intent is left to finish later; when bound, the
            // controls are refreshed at once.
            if (!serviceBound) {
                serviceBinding = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                refreshPlayback();
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Converts a list row to a playlist index; with an ad header, row 0 gives -1 and the tap
        // is ignored.
        int index = position + headerOffset;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Applies a repeat mode to the service and the playlist and updates the indicator. It persists
     * the mode name under REPEAT_MODE in the preferences getRepeatMode reads, then shows msg if it
     * is non-empty.
     */
    private void setRepeatMode(RepeatMode repeatMode, String msg) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatModeIndicator(repeatMode);
        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }

    }

    /**
     * Applies the mode to the activity's and the service's playlists, updates the indicator and
     * persists the name under PLAYLIST_MODE. Turning SHUFFLE on shuffles the activity's playlist.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String msg) {
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist svcPlaylist = null;
        if (audioService != null) {
            svcPlaylist = audioService.getPlaylist();
        }
        if (svcPlaylist != null) {
            svcPlaylist.setPlaylistMode(playlistMode);
            // The service's list is shuffled only when it is not already in the activity list's
            // order, so a list in the same order is not reshuffled separately.
            if (playlistMode == PlaylistMode.SHUFFLE && (playlist == null || !svcPlaylist.hasSameOrder(playlist))) {
                        svcPlaylist.shuffle();
            }
        }
        updatePlaylistModeIndicator(playlistMode);
        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    /**
     * Reads the saved mode name, defaulting to OFF. valueOf throws on an unknown stored name, so
     * only enum names may be written under REPEAT_MODE. The playlist and service fallbacks below
     * run only when no preferences object is returned.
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
     * Same lookup as getRepeatMode, using PLAYLIST_MODE with a SEQUENTIAL default.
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
     * Stores the first visible row and its pixel offset, so setSelectionFromTop can restore the
     * exact view. For example, row 5 scrolled 12 px up saves listIndex 5 and listTop -12. When a
     * playlist exists, the player state and current index are stored as well.
     */
    final void savePosition() {
        int listIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int listTop = (v == null) ? 0 : v.getTop();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                if (playlist != null) {
                    // getPlayerState must not be null here, since name() is called on its result.
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shuffle item offers the opposite of the current mode: in SEQUENTIAL it reads
        // shuffle-on, otherwise shuffle-off.
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            PlaylistMode playlistMode = getPlaylistMode();
            if (playlistMode == PlaylistMode.SEQUENTIAL) {
                item.setTitle(getString(R.string.audio_options_menu_shuffle_on));
                item.setIcon(R.drawable.ic_menu_shuffle);
            } else {
                item.setTitle(getString(R.string.audio_options_menu_shuffle_off));
                item.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                // Starts at the off item; the item matching the current repeat mode is checked
                // each time the menu opens.
                int id = R.id.repeat_mode_off;
                switch(repeatMode) {
                    case OFF:
                        // Already set
                        break;

                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                }
                item = subMenu.findItem(id);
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

        // With shareMenuVisible false the share entry is removed from the menu just inflated.
        if (!shareMenuVisible) {
            menu.removeItem(R.id.share);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        PlaylistMode playlistMode;
        switch (item.getItemId()) {
            // Toggles between SEQUENTIAL and SHUFFLE, in the same way as the shuffle indicator in
            // onClick.
            case R.id.shuffle_mode:
                // Shuffle music
                playlistMode = getPlaylistMode();
                if (playlistMode == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }
                handled = true;
                break;

            case R.id.repeat_mode_off:
                // Set repeat off
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                // Set repeat one
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                // Set repeat all
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                    handled = true;
                }
                break;

            case R.id.share:
                String block = "";
                // The service's track comes first: its now-playing text unless it equals no_track,
                // plus the uri when the item has a shareable one. Without a service track, the
                // playlist's current item is used.
                if (audioService != null && audioService.hasTrack()) {
                    String playingText = audioService.getNowPlayingText();
                    if (playingText != null && playingText.length() > 0 && !playingText.equals(getString(R.string.no_track))) {
                        block = getString(R.string.listening_to) + " " + playingText;
                    }
                    AudioItem item1 = audioService.getCurrentItem();
                    if (item1 != null) {
                        boolean isLive = item1.hasShareableUri();
                        if (isLive) {
                            if (block.length() > 0) {
                                block += " ";
                            }
                            block += item1.getUri();
                        }
                    }
                }
                else if (playlist != null) {
                    int trackIndex = playlist.getCurrentIndex();
                    if (trackIndex != -1) {
                        block = buildShareText(playlist.getCurrentItem());
                    }
                }
                // When nothing else gave text, the listening_to string is followed by the app
                // name.
                if (block.length() == 0) {
                    String appTitle = AppInfo.getAppName(this, mediaId);
                    block = getString(R.string.listening_to) + " " + appTitle;
                }
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, block);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
                handled = true;
                break;

            case R.id.about:
                showDialog(MENU_ABOUT);
                handled = true;
                break;

            case R.id.settings:
                startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
                break;
        }
        // Unhandled ids, including repeat items chosen with no playlist, go to the superclass.
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Each entry's item id is the raw list row; onContextItemSelected adds headerOffset again,
        // so both sides rely on the same offset.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position + headerOffset;
        // Rows outside the playlist, such as the ad header, get no menu at all.
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // The info entry needs a non-null item, while the stop entry is added for every
                // valid row.
                menu.add(AUDIO_SHOW_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled) {
                menu.add(AUDIO_SET_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationSoundEnabled) {
                menu.add(AUDIO_SET_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(AUDIO_SET_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(AUDIO_SHARE_TRACK, info.position, 0, R.string.audio_context_menu_share);
            }
            menu.add(AUDIO_STOP, info.position, 0, R.string.audio_context_menu_stop);
        }
    }

    /**
     * Context-menu group ids; onContextItemSelected branches on the group, while the item id
     * carries the list row.
     */
    private static final int AUDIO_SET_RINGTONE = 1;
    private static final int AUDIO_SET_NOTIFICATION_SOUND = 2;
    private static final int AUDIO_SET_ALARM_SOUND = 3;
    private static final int AUDIO_SHARE_TRACK = 4;
    private static final int AUDIO_STOP = 5;
    private static final int AUDIO_SHOW_TRACK_INFO = 6;

    private static final int AUDIO_GOTO_TRACK = 14;
    private static final int AUDIO_PLAY = 15;
    private static final int AUDIO_PAUSE = 16;
    private static final int AUDIO_STOP_TRACK = 17;
    private static final int AUDIO_RESET = 18;
    private static final int AUDIO_DELETE_CACHED_ITEM = 19;

    private static final int AUDIO_DOWNLOAD = 11;
    private static final int AUDIO_STREAM = 12;
    private static final int AUDIO_DELETE_DOWNLOAD = 13;
    /**
     * Dialog ids for showDialog and onCreateDialog; the about dialog reuses the menu constant as
     * its id.
     */
    private static final int MENU_ABOUT = 0;
    /**
     * Package-visible because the playlist receivers remove this dialog by id.
     */
    static final int DIALOG_ID_WAITING_FOR_PLAYLIST = 1;
    private static final int DIALOG_ID_TRACK_INFO = 2;
    private static final int DIALOG_ID_WAITING_FOR_TRACK_INFO = 3;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        // itemId holds the list row; adding headerOffset turns it into a playlist index, so row 2
        // under an ad header becomes index 1.
        if (itemId != -1) {
            itemId += headerOffset;
            switch (item.getGroupId()) {
                case AUDIO_SET_RINGTONE:
                    // Each sound action checks its switch again at selection time, not just when
                    // the menu was built.
                    if (ringtoneEnabled) {
                        setAsRingtone(itemId, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case AUDIO_SET_NOTIFICATION_SOUND:
                    if (notificationSoundEnabled) {
                        setAsRingtone(itemId, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case AUDIO_SET_ALARM_SOUND:
                    if (alarmSoundEnabled) {
                        setAsRingtone(itemId, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case AUDIO_SHARE_TRACK:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem selected = playlist.getItem(itemId);
                            if (selected != null) {
                                String _text = buildShareText(selected);
                                // buildShareText returns an empty string for an item with no title
                                // and no uri; the app name is shared then.
                                if (_text.length() == 0) {
                                    String appTitle = AppInfo.getAppName(this, mediaId);
                                    _text = getString(R.string.listening_to) + " " + appTitle;
                                }
                                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, _text);
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                case AUDIO_STOP:
                    if (audioService != null) {
                        // Sends the service's stop action whatever it is playing, not only when
                        // the selected row is the current track.
                        startService(new Intent(audioService.getStopAction()));
                    }
                    break;

                case AUDIO_SHOW_TRACK_INFO:
                    if (playlist != null) {
                        final AudioItem selected = playlist.getItem(itemId);
                        if (selected != null) {
                            selected.getTrackType().isStream();
                            // Showing dialog 3 makes onPrepareDialog start the lookup for
                            // pendingTrackItem.
                            pendingTrackItem = selected;
                            showDialog(DIALOG_ID_WAITING_FOR_TRACK_INFO);
                        }
                    }
                    break;

                case AUDIO_DOWNLOAD:
                    if (playlist != null) {
                        final AudioItem selected = playlist.getItem(itemId);
                        // Only downloadable, non-stream items reach the cache. With no bound cache
                        // service, the same request goes out as a DOWNLOAD intent.
                        if (selected != null && selected.isDownloadable()) {
                            if (!selected.getTrackType().isStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(selected.getUri(), false, true);
                                } else {
                                    Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                    intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", selected.getUri());
                                    intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;

                case AUDIO_STREAM:
                    if (playlist != null) {
                        final AudioItem selected = playlist.getItem(itemId);
                        if (selected != null && selected.isDownloadable()) {
                            if (!selected.getTrackType().isStream()) {
                                if (audioCacheService != null) {
                                    // The third argument is false here and true in the download
                                    // case, matching the AUTOPLAY extra of the intent fallback.
                                    audioCacheService.download(selected.getUri(), false, false);
                                } else {
                                    Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                    intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", selected.getUri());
                                    intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;

                case AUDIO_DELETE_DOWNLOAD:
                    if (playlist != null && audioCacheService != null) {
                        final AudioItem selected = playlist.getItem(itemId);
                        if (selected != null) {
                            audioCacheService.cancelDownload(selected.getUri());
                        }
                    }
                    break;

                case AUDIO_GOTO_TRACK:
                case AUDIO_PLAY:
                    playTrack(itemId);
                    break;

                case AUDIO_PAUSE:
                    if (audioService != null && playlist != null) {
                        // Pause acts only when the row is the current track of a playlist matching
                        // the service's, so a stale row cannot pause a different track.
                        boolean mayStop = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(itemId);
                        if (mayStop) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction()));
                        }
                    }
                    break;

                case AUDIO_STOP_TRACK:
                    if (audioService != null && playlist != null) {
                        boolean mayStop = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(itemId);
                        if (mayStop) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction()));
                        }
                    }
                    break;

                case AUDIO_RESET:
                    // Reset seeks to 0 and zeroes the cached progress when the row is the current
                    // track. For any other row it only zeroes the cached progress, and only if the
                    // cache service is bound. The list is redrawn when either happened.
                    boolean changedMediaSession = false;
                    if (audioService != null && playlist != null) {
                        boolean mayStop = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(itemId);
                        if (mayStop) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(itemId), 0);
                            }
                            changedMediaSession = true;
                        } else {
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(itemId), 0);
                                changedMediaSession = true;
                            }
                        }
                        if (changedMediaSession) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case AUDIO_DELETE_CACHED_ITEM:
                    if (playlist != null) {
                        final AudioItem selected = playlist.getItem(itemId);
                        if (selected != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(selected.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                                intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", selected.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                default:
                    // Unknown groups return the superclass result directly, without setting
                    // handled.
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case MENU_ABOUT:
                try {
                    // If the package lookup fails, the about dialog is null.
                    dialog = AboutDialogFactory.create(this);
                }
                catch (PackageManager.NameNotFoundException e) {
                    dialog = null;
                }
                break;

            case DIALOG_ID_WAITING_FOR_PLAYLIST:
                // Indeterminate spinner shown while the expander runs; the playlist receivers
                // remove it by id.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Radio760CancelListener(this));
                break;

            case DIALOG_ID_TRACK_INFO:
                LayoutInflater factory = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView so that onPrepareDialog,
                // bindTrackInfo and onSaveInstanceState can reach its fields and scroll view.
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(R.string.ok, new Radio760ClickListener(this)).setOnCancelListener(new Radio760DismissListener(this));
                dialog = alertBuilder.create();
                break;

            case DIALOG_ID_WAITING_FOR_TRACK_INFO:
                // Shown while a lookup runs; preparing this id in onPrepareDialog starts the
                // lookup itself.
                progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new SecondaryCancelListener(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == DIALOG_ID_TRACK_INFO) {
            // Nothing is filled unless showingTrackInfo is set, so it must be true before dialog 2
            // is shown or refreshed. Each field's heading, divider and text are shown when its
            // value is non-empty and set to GONE otherwise.
            if (showingTrackInfo && trackInfoView != null) {
                TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (title != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        title.setText(trackInfoTitle);
                    }
                    else {
                        title.setText(getString(R.string.no_title));
                    }
                }

                View artist_heading = trackInfoView.findViewById(R.id.artist_heading);
                View artist_line = trackInfoView.findViewById(R.id.artist_line);
                TextView artist = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artist_heading != null) {
                        artist_heading.setVisibility(View.VISIBLE);
                    }
                    if (artist_line != null) {
                        artist_line.setVisibility(View.VISIBLE);
                    }
                    if (artist != null) {
                        artist.setText(trackInfoArtist);
                        artist.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (artist_heading != null) {
                        artist_heading.setVisibility(View.GONE);
                    }
                    if (artist_line != null) {
                        artist_line.setVisibility(View.GONE);
                    }
                    if (artist != null) {
                        artist.setVisibility(View.GONE);
                    }
                }

                View album_heading = trackInfoView.findViewById(R.id.album_heading);
                View album_line = trackInfoView.findViewById(R.id.album_line);
                TextView album = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (album_heading != null) {
                        album_heading.setVisibility(View.VISIBLE);
                    }
                    if (album_line != null) {
                        album_line.setVisibility(View.VISIBLE);
                    }
                    if (album != null) {
                        album.setText(trackInfoAlbum);
                        album.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (album_heading != null) {
                        album_heading.setVisibility(View.GONE);
                    }
                    if (album_line != null) {
                        album_line.setVisibility(View.GONE);
                    }
                    if (album != null) {
                        album.setVisibility(View.GONE);
                    }
                }

                View year_heading = trackInfoView.findViewById(R.id.year_heading);
                View year_line = trackInfoView.findViewById(R.id.year_line);
                TextView year = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (year_heading != null) {
                        year_heading.setVisibility(View.VISIBLE);
                    }
                    if (year_line != null) {
                        year_line.setVisibility(View.VISIBLE);
                    }
                    if (year != null) {
                        year.setText(trackInfoYear);
                        year.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (year_heading != null) {
                        year_heading.setVisibility(View.GONE);
                    }
                    if (year_line != null) {
                        year_line.setVisibility(View.GONE);
                    }
                    if (year != null) {
                        year.setVisibility(View.GONE);
                    }
                }

                View shoutcast_heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcast_line = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcast = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcast_heading != null) {
                        shoutcast_heading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcast_line != null) {
                        shoutcast_line.setVisibility(View.VISIBLE);
                    }
                    if (shoutcast != null) {
                        shoutcast.setText(trackInfoShoutcast);
                        shoutcast.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (shoutcast_heading != null) {
                        shoutcast_heading.setVisibility(View.GONE);
                    }
                    if (shoutcast_line != null) {
                        shoutcast_line.setVisibility(View.GONE);
                    }
                    if (shoutcast != null) {
                        shoutcast.setVisibility(View.GONE);
                    }
                }

                View description_heading = trackInfoView.findViewById(R.id.description_heading);
                View description_line = trackInfoView.findViewById(R.id.description_line);
                TextView description = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (description_heading != null) {
                        description_heading.setVisibility(View.VISIBLE);
                    }
                    if (description_line != null) {
                        description_line.setVisibility(View.VISIBLE);
                    }
                    if (description != null) {
                        description.setText(trackInfoDescription);
                        description.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll is posted so it runs later on the UI thread, after the
                            // description change has been laid out.
                            scrollView.post(new SecondaryScrollToLastRunnable(this, scrollView));
                        }
                    }
                }
                else {
                    if (description_heading != null) {
                        description_heading.setVisibility(View.GONE);
                    }
                    if (description_line != null) {
                        description_line.setVisibility(View.GONE);
                    }
                    if (description != null) {
                        description.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == DIALOG_ID_WAITING_FOR_TRACK_INFO) {
            // Each preparation starts a new lookup. Non-stream assets go through metadata
            // extraction from the asset file, other files through TrackInfoLoader and streams
            // through StreamInfoTask. The running task is kept in trackInfoTask so it can be
            // cancelled.
            final AudioItem item = pendingTrackItem;
            if (item != null) {
                if (!item.getTrackType().isStream()) {
                    pendingTrackItem = item;
                    Radio760StatsCallback callback = new Radio760StatsCallback(this, item);
                    if (item.isAsset()) {
                        MetadataExtractTask extractTask = new MetadataExtractTask(callback);
                        trackInfoTask = extractTask;
                        try {
                            String path = item.getUri();
                            // Asset paths are relative to the playlist folder when it is
                            // non-empty, so a folder "music" and a uri "a.mp3" open "music/a.mp3".
                            String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                path = folder + "/" + path;
                            }
                            extractTask.execute(getAssets().openFd(path));
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            pendingTrackItem = null;
                            if (handler != null) {
                                handler.post(new Radio760ShowInfoRunnable(this, item));
                            }
                        }
                    } else {
                        TrackInfoLoader loader = new TrackInfoLoader(callback);
                        trackInfoTask = loader;
                        loader.execute(item.getUri());
                    }
                } else {
                    pendingTrackItem = item;
                    Radio760TrackInfoCallback callback = new Radio760TrackInfoCallback(this, item);
                    StreamInfoTask streamTask = new StreamInfoTask(callback);
                    trackInfoTask = streamTask;
                    streamTask.execute(item.getUri());
                }
            } else {
                // With no pending item, for example after it was cleared, an error runnable is
                // posted instead.
                if (handler != null) {
                    handler.post(new Radio760InfoErrorRunnable(this));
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

    /**
     * Hands the item at playlist index removeDialog to SetRingtoneService, with the playlist
     * folder and the ringtone type. It needs mounted external storage. Streams, missing items or a
     * missing playlist only produce a toast.
     */
    private void setAsRingtone(int removeDialog, int ringtoneType) {
        String sdCardStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
            if (playlist != null) {
                AudioItem audioItem = null;
                if (playlist.isValidIndex(removeDialog)) {
                    audioItem = playlist.getItem(removeDialog);
                }
                if (audioItem != null) {
                    if (audioItem.getTrackType().isStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    }
                    else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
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
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        String typeName;
        switch(ringtoneType) {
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
                throw new java.lang.IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return typeName;
    }

    /**
     * Builds "prefix title (album, artist, year)" from the item's non-empty fields and appends the
     * uri when it is shareable. With only album A and year Y, title T gives "prefix T (A, Y)".
     * With no title it shares the prefix plus the uri, and it returns an empty string when there
     * is no uri either or the item is null.
     */
    private String buildShareText(AudioItem selected) {
        String shareText;
        if (selected != null) {
            String prefix = getString(R.string.listening_to);
            String trackTitle = selected.getTitle();
            if (trackTitle != null && trackTitle.length() > 0) {
                shareText = prefix + " " + trackTitle;
                String album = selected.getAlbum();
                String artist = selected.getArtist();
                String length = selected.getYear();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasLength = length != null && length.length() > 0;
                if (hasAlbum || hasArtist || hasLength) {
                    shareText += " (";
                    if (hasAlbum) {
                        shareText += album;
                        if (hasArtist) {
                            shareText += ", " + artist;
                        }
                        if (hasLength) {
                            shareText += ", " + length;
                        }
                    } else if (hasArtist) {
                        shareText += artist;
                        if (hasLength) {
                            shareText += ", " + length;
                        }
                    } else if (hasLength) {
                        shareText += length;
                    }
                    shareText += ")";
                }
                boolean isLive = selected.hasShareableUri();
                if (isLive) {
                    if (shareText.length() > 0) {
                        shareText += " ";
                    }
                    shareText += selected.getUri();
                }
            }
            else {
                String mediaPath = selected.getUri();
                if (mediaPath != null && mediaPath.length() > 0) {
                    shareText = prefix + " " + selected.getUri();
                }
                else {
                    shareText = "";
                }
            }
        }
        else {
            shareText = "";
        }
        return shareText;
    }

    /**
     * Posted by refreshPlayback to run one second later while the service is playing.
     */
    Runnable progressUpdater = new Radio760ProgressRunnable(this);

    /**
     * Re-finds the seek bar, then, when a service is bound and has a track, sets the maximum to
     * the duration. Progress and time labels come from getPosition, where -1 shows 0:00, and the
     * total time from getDuration, where -1 also shows 0:00. While playing it posts
     * progressUpdater after 1000 ms.
     */
    final void refreshPlayback() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null && audioService != null) {
            if (audioService.hasTrack()) {
                seekBar.setMax(audioService.getDuration());

                if (trackTitleView == null) {
                    trackTitleView = (TextView) findViewById(R.id.track_title);
                    trackTitleView.setText(audioService.getNowPlayingText());
                }
                int seekPosition = audioService.getPosition();
                if (seekPosition != -1) {
                    seekBar.setProgress(seekPosition);
                    setCurrentTime(TimeFormatter.format(seekPosition));
                }
                else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }

                int duration = audioService.getDuration();
                if (duration != -1) {
                    setTotalTime(TimeFormatter.format(duration));
                }
                else {
                    setTotalTime("0:00");
                }

                if (audioService.isPlaying()) {
                    seekBar.postDelayed(progressUpdater, 1000);
                }
            }
            else {
                seekBar.setProgress(0);
            }

            // A new listener is attached on each refresh and replaces the previous one.
            seekBar.setOnSeekBarChangeListener(new Radio760SeekListener(this));
            // The buttons follow the service's playing flag even when no track is loaded.
            setPlayPauseVisible(audioService.isPlaying());
        }
    }

    /**
     * true means playing: play is hidden and pause shown, and false does the reverse. The buttons
     * are looked up on demand if onCreate did not find them.
     */
    void setPlayPauseVisible(boolean visible) {
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (visible) {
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
            if (visible) {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any mode other than SHUFFLE shows the shuffle-off drawable.
     */
    private void updatePlaylistModeIndicator(PlaylistMode playlistMode) {
        ImageView indicatorView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicatorView != null) {
            switch (playlistMode) {
                case SEQUENTIAL:
                    indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;

                default:
                    indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Picks one of three drawables; a mode outside the three shows repeat off.
     */
    private void updateRepeatModeIndicator(RepeatMode repeatMode) {
        ImageView indicatorView = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicatorView != null) {
            switch (repeatMode) {
                case OFF:
                    indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    indicatorView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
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

    void setCurrentTime(String time) {
        // Looked up on first use and kept; stopBlinking acts only once this field is set.
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * The playback mode handed to the service when it connects; onStart rereads it from the
     * preferences before binding.
     */
    static PlaybackMode currentPlaylistKey() {
        return playerType;
    }

    /**
     * Resets the lookup state: no item is waiting for track info.
     */
    static void clearTrackInfoState(Radio760 activity) {
        activity.pendingTrackItem = null;
    }

    /**
     * Drops the finished or cancelled lookup task; the track fields stay as set.
     */
    static void cancelTrackInfoLoad(Radio760 activity) {
        activity.trackInfoTask = null;
    }

    /**
     * Pushes the track fields into the info views, as onPrepareDialog does for dialog 2. All
     * fields must be set before this refresh.
     */
    static void bindTrackInfo(Radio760 activity) {
        if (activity.trackInfoView != null) {
            // onPrepareDialog is called with a null dialog; its track-info branch never reads the
            // dialog argument.
            activity.onPrepareDialog(DIALOG_ID_TRACK_INFO, null);
        }
    }

    /**
     * Runs when the cache service is lost: the cache refresh stops.
     */
    static void clearCacheState(Radio760 activity) {
        if (activity.pendingTask != null) {
            activity.pendingTask.cancel(true);
            activity.pendingTask = null;
        }
    }

    /**
     * Runs on every audio service connect: the cache refresh starts again.
     */
    static void refreshServiceState(Radio760 activity) {
        clearCacheState(activity);
        // The owner is assigned before execute, so the task already has the activity when it
        // starts running.
        activity.pendingTask = new Radio760CacheRefreshTask();
        activity.pendingTask.owner = activity;
        activity.pendingTask.execute();
    }

    private void showToast(String set_repeat_off_message) {
        if (set_repeat_off_message != null && set_repeat_off_message.length() > 0) {
            // One Toast is reused, so rapid mode changes replace the text instead of queueing
            // several toasts.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(set_repeat_off_message);
                toast.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play) {
            // Play hands the activity's playlist to the service only when the service has none, so
            // a playlist it already holds keeps its position.
            if (audioService != null && audioService.getPlaylist() == null) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
            }
            if (audioService != null) {
                startService(new Intent(audioService.getPlayAction()));
            }
        }
        else if (id == R.id.pause) {
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction()));
            }
        }
        else if (id == R.id.prev) {
            if (audioService != null) {
                startService(new Intent(audioService.getRewindAction()));
            }
        }
        else if (id == R.id.next) {
            if (audioService != null) {
                startService(new Intent(audioService.getSkipAction()));
            }
        }
        else if (id == R.id.indicator_shuffle_box) {
            // Unlike the options menu, the indicators work without a playlist; setPlaylistMode and
            // setRepeatMode skip a null playlist.
            PlaylistMode mode = getPlaylistMode();
            if (mode == PlaylistMode.SEQUENTIAL) {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            }
            else {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        }
        else if (id == R.id.indicator_repeat_box) {
            RepeatMode mode = getRepeatMode();
            // The repeat indicator cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
            switch (mode) {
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

}

/*
 * Radio775 is the list screen of a radio player: it shows a playlist of tracks, binds to
 * AudioService for playback and to AudioCacheService for cached files, and drives playback,
 * shuffle, repeat, sharing, ringtone and track-info actions from buttons and menus. The playlist
 * comes either straight from resource arrays or, when Playlist.needsExpansion says so, from the
 * PlaylistLoader, PlaylistExpander and PlaylistSaver services, whose broadcasts the receiver
 * classes feed back into the playlist field and the job flags. onStart binds the services and
 * registers the receivers, and onStop undoes both. The saved instance state carries the job flags,
 * job ids and track-info text across recreation.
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
import android.graphics.drawable.Drawable;
import android.os.Build;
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
 * ListActivity whose list shows the playlist; it is also the click listener for its own transport,
 * shuffle and repeat controls.
 */
public class Radio775 extends ListActivity implements View.OnClickListener {
    private Radio775$AudioServiceReceiver audioServiceReceiver;
    private Radio775$SetRingtoneReceiver setRingtoneReceiver;
    private Radio775$LoadedPlaylistReceiver loadedPlaylistReceiver;
    private Radio775$ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private Radio775$SavedPlaylistReceiver savedPlaylistReceiver;
    /**
     * Resolved from AppInfo.getAppId in onCreate while still -1, then passed to the theme, app
     * name and action bar calls.
     */
    int themeIndex = -1;
    /**
     * Gates the AdLoader views added as list header and footer and the list height listener added
     * in refreshListView.
     */
    boolean showHeaderView = true;
    /**
     * The activity's own playlist; null until onCreate builds it or a loader or expander receiver
     * adopts one.
     */
    Playlist playlist;
    private ImageButton playButton;
    private ImageButton pauseButton;
    AudioService audioService;
    TextView trackTitleText;
    SeekBar seekBar;
    TextView currentTimeText;
    private TextView totalTimeText;
    /**
     * Static, so the play mode read from PodcastPreferences in onStart is shared by every instance
     * and returned by getDefaultPlaylistMode.
     */
    private static PlaybackMode playerType = PlaybackMode.STREAM;
    private ImageView albumArtView;
    View footerView;
    /**
     * Added to a list position to get a playlist index; it drops by one for each header view, so
     * with one header list position 1 maps to track 0 and position 0 to -1.
     */
    private int headerOffset;
    CacheStore sessionTask;
    AudioCacheService audioCacheService;
    private Toast toast = null;
    /**
     * Together with bindingStarted, decides whether onStart binds the audio service, whether
     * playTrackAt binds it and whether onStop unbinds it.
     */
    boolean serviceConnected = false;
    private boolean bindingStarted = false;
    /**
     * Track whose info dialog 3 is fetching; stored under GettingTrackInfo in the saved state, and
     * its presence makes the next playlist load use a max age of 0.
     */
    AudioItem pendingTrackItem;
    TrackInfoTask trackInfoLoader;
    /**
     * Decide which context menu entries are added and which selections are acted on; only sharing
     * starts enabled.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;
    /**
     * When false, onCreateOptionsMenu removes the share item.
     */
    private boolean shareMenuEnabled = false;
    /**
     * Job ids saved and restored with the instance state; onCreate cancels a loader or expander
     * whose stored id is not this class's name.
     */
    private String playlistLoaderId;
    private String playlistExpanderId;
    private String playlistSaverId;
    private Radio775CacheSyncTask playlistLoadTask;
    boolean loadingDialogShown = false;
    boolean showingTrackInfo;
    private View trackInfoView;
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the track info view; onSaveInstanceState stores it only while the info
     * dialog is shown.
     */
    int trackInfoScrollY;
    private final Handler handler = new Handler();
    private boolean pendingRefresh = false;
    private ServiceConnection audioServiceConnection = new SecondaryAudioServiceConnection(this);
    private ServiceConnection cacheServiceConnection = new Radio775CacheConnection(this);
    /**
     * Set when a loader, expander or saver is started and cleared by its receiver, by cancellation
     * or in onStop; onCreate and onStart start a new load only while neither loader nor expander
     * is running.
     */
    boolean playlistLoaderStarted;
    boolean playlistExpanderStarted;
    boolean playlistSaverStarted;
    private boolean paused;
    /**
     * List scroll state from onSaveInstanceState or onRestoreInstanceState, applied once in
     * onResume and then set back to null.
     */
    private Parcelable listState;
    private com.markupartist.android.widget.e refreshAction;
    boolean cacheServiceBound;
    private boolean cacheBinding = false;
    /**
     * Drives the blinking current time while paused; startProgressBlink and stopProgressBlink
     * start and stop it.
     */
    DelayedAction progressTimer = new DelayedAction(new Radio775BlinkRunnable(this));
    /**
     * Posted on the seek bar to run after 1000 ms when refreshPlaybackState finds the service
     * playing.
     */
    Runnable progressRunnable = new Radio775ProgressUpdater(this);

    /**
     * Always returns false; AudioCacheServiceReceiver calls it.
     */
    static boolean handlesCacheEvents() {
        return false;
    }

    /**
     * From API 33 a receiver registered at runtime must state whether it is exported;
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching these receivers.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * path the service maps that URI to.
     */
    boolean isTrackCached(String uri) {
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getPath(uri)).exists();
    }

    // Hands the new playlist to the service, keeping the track the service is on selected.
    void syncServicePlaylist(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.ensureInitialized();
                // When the service holds a playlist other than this.playlist, that playlist must
                // match newPlaylist or the hand-over is skipped entirely; if it does match, the
                // service's current track is located in newPlaylist.
                if (!servicePlaylist.equals(this.playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's own index is kept only if it points at the item the service is
                    // playing; otherwise that item is looked up in newPlaylist, first as an item
                    // and then by URI, giving -1 when neither finds it.
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index that is not valid for newPlaylist, such as -1, leaves newPlaylist's
                    // current index unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The player state is copied from the service whenever the service has a playlist,
                // whether or not the index step ran.
                newPlaylist.setPlayerState(this.audioService.getState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refreshPlaylist();
        }
    }

    /**
     * Adds an AdLoader view as the list footer while ads are shown; refreshListView removes it
     * again on its next call.
     */
    void addAdFooter() {
        if (this.showHeaderView) {
            this.footerView = AdLoader.inflateAdView(getLayoutInflater());
            if (this.footerView != null) {
                getListView().addFooterView(this.footerView);
            }
        }
    }

    void stopProgressBlink() {
        // Needs currentTimeText, so the time is only forced back to visible once
        // setCurrentTimeText has looked the view up.
        if (this.progressTimer != null && this.currentTimeText != null) {
            this.progressTimer.stop();
            this.currentTimeText.setVisibility(View.VISIBLE);
        }
    }

    void resetSeekBar() {
        // Looked up again because onStop sets seekBar to null.
        if (this.seekBar == null) {
            this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        setCurrentTimeText("0:00");
    }

    void startProgressBlink() {
        if (this.progressTimer != null) {
            this.progressTimer.start();
        }
    }

    /**
     * The play mode last read from PodcastPreferences, handed to the audio service on connect.
     */
    static PlaybackMode getDefaultPlaylistMode() {
        return playerType;
    }

    /**
     * Runs on every connect of the audio service: starts a cache sync pass.
     */
    static void finishConnecting(Radio775 radio) {
        radio.playlistLoadTask = new Radio775CacheSyncTask();
        radio.playlistLoadTask.radio = radio;
        radio.playlistLoadTask.execute();
    }

    /**
     * The cache service is gone: its sync pass is stopped.
     */
    static void detachService(Radio775 radio) {
        if (radio.playlistLoadTask != null) {
            radio.playlistLoadTask.cancel(true);
            radio.playlistLoadTask = null;
        }
    }

    /**
     * Rebuilds the playlist from the track resources through PlaylistExpander, showing the loading
     * dialog meanwhile.
     */
    static void updateAfterSave(Radio775 radio) {
        Intent expanderIntent = new Intent(radio, PlaylistExpander.class);
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", new PlaylistBuilder(radio).setPath("Radio775/radio_playlist_120885_121673_775").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(radio.getPlaylistMode()).setRepeatMode(radio.getRepeatMode()).setOwner(radio.getClass().getName()).build());
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio775_track_files);
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio775_track_titles);
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio775_track_descriptions);
        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio775_track_types);
        // The flag is set before the service starts, so onCreate and onStart do not begin a load
        // while this expansion runs.
        radio.playlistExpanderStarted = true;
        radio.startService(expanderIntent);
        radio.showDialog(1);
    }

    /**
     * Forgets the track whose info is being looked up.
     */
    static void clearLoadingState(Radio775 radio) {
        radio.pendingTrackItem = null;
    }

    /**
     * Drops the finished or cancelled track info task; the track fields stay as they are.
     */
    static void resetTrackInfo(Radio775 radio) {
        radio.trackInfoLoader = null;
    }

    /**
     * Pushes the track fields into the track info views, as onPrepareDialog does for dialog 2.
     */
    static void prepareTrackInfo(Radio775 radio) {
        radio.onPrepareDialog(2, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // Controls are looked up only when not yet cached; each one found gets this activity as
        // its click listener, and onClick dispatches by view id.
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
        View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }
        View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }
        // themeIndex has to be set before the theme is applied here and before onStart passes it
        // to the action bar.
        if (this.themeIndex == -1) {
            this.themeIndex = AppInfo.getAppId(this);
        }
        AppInfo.applyTheme(this, this.themeIndex, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, this.themeIndex);
        ListView trackList = getListView();
        registerForContextMenu(trackList);
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(2134061875);
        }
        boolean gettingTrackInfo = false;
        // Job state is restored first so the load decision below sees a loader or expander that
        // was still running for the previous instance.
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            gettingTrackInfo = this.pendingTrackItem != null;
            this.playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
            this.playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
            this.playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
            this.playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            this.playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            this.playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
            // A stored id other than this class's name cancels that job through cancelPlaylistLoad
            // or cancelPlaylistExpand, which clear its flag so the check below can start a new
            // load.
            if (this.playlistLoaderId != null && !this.playlistLoaderId.equals(getClass().getName())) {
                cancelPlaylistLoad();
            }
            if (this.playlistExpanderId != null && !this.playlistExpanderId.equals(getClass().getName())) {
                cancelPlaylistExpand();
            }
        }
        // Skipped while a load or expansion is in flight; the matching receiver delivers the
        // playlist instead.
        if (!this.playlistLoaderStarted && !this.playlistExpanderStarted) {
            // When needsExpansion is true the playlist arrives asynchronously through
            // PlaylistLoader and the receivers, and the action bar also gets a refresh action
            // wired to SecondaryOptionsMenuClickListener.
            if (Playlist.needsExpansion(this, R.array.Radio775_track_types, R.array.Radio775_track_files)) {
                ActionBar title = (com.markupartist.android.widget.ActionBar) findViewById(R.id.actionbar);
                if (title != null) {
                    this.refreshAction = title.i().a(R.drawable.ic_title_refresh_default);
                    if (this.refreshAction != null) {
                        this.refreshAction.a(new SecondaryOptionsMenuClickListener(this));
                        title.a(this.refreshAction);
                    }
                }
                // Max age is 0 while track info is shown or being fetched, otherwise 86400000 ms,
                // which is 24 hours; LoadedPlaylistReceiver handles the result.
                long refreshTime = (this.showingTrackInfo || gettingTrackInfo) ? 0L : 86400000L;
                Intent loadIntent = new Intent(this, PlaylistLoader.class);
                loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio775_playlist.json");
                loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", refreshTime);
                this.playlistLoaderStarted = true;
                startService(loadIntent);
            } else {
                // Otherwise the playlist is built at once from the four track resource arrays,
                // with the stored modes and this class as owner, and shown straight away.
                PlaylistBuilder builder = new PlaylistBuilder(this);
                this.playlist = builder.setPath("Radio775/radio_playlist_120885_121673_775")
                        .addTracks(this, R.array.Radio775_track_files, R.array.Radio775_track_titles,
                                R.array.Radio775_track_descriptions, R.array.Radio775_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                refreshListView(trackList);
            }
        }
        // Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys change media volume while this
        // screen is in front.
        setVolumeControlStream(3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        if (actionBar != null) {
            actionBar.b(this.themeIndex);
        }
        // Assigns the static playerType that getDefaultPlaylistMode returns.
        this.playerType = PodcastPreferences.getDefaultPlayMode(this);
        // Binds once per start; flag 1 is BIND_AUTO_CREATE, so the service is created if it is not
        // running.
        if (!this.serviceConnected && !this.bindingStarted) {
            this.bindingStarted = true;
            Intent startServiceIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            startServiceIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            bindService(startServiceIntent, this.audioServiceConnection, 1);
        }
        // cacheBinding marks a pending bind, so onStop unbinds even before the connection has
        // reported back.
        if (!this.cacheServiceBound) {
            this.cacheBinding = true;
            Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            bindService(cacheIntent, this.cacheServiceConnection, 1);
        }
        // Each receiver is created and registered only while its field is null; onStop unregisters
        // it and sets the field to null, so each start registers each receiver once.
        if (this.audioServiceReceiver == null) {
            IntentFilter bcastFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            bcastFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            bcastFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            bcastFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            bcastFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            bcastFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Radio775$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerAppReceiver(this.audioServiceReceiver, bcastFilter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            IntentFilter bcastFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            bcastFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            bcastFilter.addCategory("android.intent.category.DEFAULT");
            this.setRingtoneReceiver = new Radio775$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                registerAppReceiver(this.setRingtoneReceiver, bcastFilter);
            }
        }
        if (this.loadedPlaylistReceiver == null) {
            IntentFilter bcastFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            bcastFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            bcastFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            bcastFilter.addCategory("android.intent.category.DEFAULT");
            this.loadedPlaylistReceiver = new Radio775$LoadedPlaylistReceiver(this);
            if (this.loadedPlaylistReceiver != null) {
                registerAppReceiver(this.loadedPlaylistReceiver, bcastFilter);
            }
        }
        if (this.expandedPlaylistReceiver == null) {
            IntentFilter bcastFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            bcastFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            bcastFilter.addCategory("android.intent.category.DEFAULT");
            this.expandedPlaylistReceiver = new Radio775$ExpandedPlaylistReceiver(this);
            if (this.expandedPlaylistReceiver != null) {
                registerAppReceiver(this.expandedPlaylistReceiver, bcastFilter);
            }
        }
        if (this.savedPlaylistReceiver == null) {
            IntentFilter bcastFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            bcastFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            bcastFilter.addCategory("android.intent.category.DEFAULT");
            this.savedPlaylistReceiver = new Radio775$SavedPlaylistReceiver(this);
            if (this.savedPlaylistReceiver != null) {
                registerAppReceiver(this.savedPlaylistReceiver, bcastFilter);
            }
        }
        // A load whose result was lost while stopped is started again now that it can be
        // received.
        if (this.playlist == null && !this.playlistLoaderStarted && !this.playlistExpanderStarted
                && Playlist.needsExpansion(this, R.array.Radio775_track_types, R.array.Radio775_track_files)) {
            Intent loadIntent = new Intent(this, PlaylistLoader.class);
            loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio775_playlist.json");
            loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                    (this.showingTrackInfo || this.pendingTrackItem != null) ? 0L : 86400000L);
            this.playlistLoaderStarted = true;
            startService(loadIntent);
        }
        // Pulls position, duration, title and play state from the service if it is already bound.
        refreshPlaybackState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies a list state saved across recreation once, after onRestoreInstanceState has set
        // it.
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the list scroll position, player state and current track each time the screen
        // leaves the foreground.
        savePlaylistPosition();
        this.paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the cache sync task that finishConnecting started.
        if (this.playlistLoadTask != null) {
            this.playlistLoadTask.cancel(true);
            this.playlistLoadTask = null;
        }
        // Unbinds also when a bind is only pending, and clears both flags so the next onStart
        // binds again.
        if (this.serviceConnected || this.bindingStarted) {
            unbindService(this.audioServiceConnection);
            this.serviceConnected = false;
            this.bindingStarted = false;
        }
        if (this.cacheServiceBound || this.cacheBinding) {
            unbindService(this.cacheServiceConnection);
            this.cacheServiceBound = false;
            this.cacheBinding = false;
        }
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        // Unregistering a playlist receiver also clears its job flag, since a result sent now
        // would not be received and onStart has to be free to start a new load.
        if (this.loadedPlaylistReceiver != null) {
            unregisterReceiver(this.loadedPlaylistReceiver);
            this.loadedPlaylistReceiver = null;
            this.playlistLoaderStarted = false;
        }
        if (this.expandedPlaylistReceiver != null) {
            unregisterReceiver(this.expandedPlaylistReceiver);
            this.expandedPlaylistReceiver = null;
            this.playlistExpanderStarted = false;
        }
        if (this.savedPlaylistReceiver != null) {
            unregisterReceiver(this.savedPlaylistReceiver);
            this.savedPlaylistReceiver = null;
            this.playlistSaverStarted = false;
        }
        // The views are dropped so the next state update or refreshPlaybackState looks them up
        // again.
        this.trackTitleText = null;
        this.seekBar = null;
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        if (bar != null) {
            bar.c(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioService audioSvc = this.audioService;
        // Cancels any running track info task, forgets the pending track and the service, and
        // clears the album art view's drawables.
        if (this.trackInfoLoader != null) {
            this.trackInfoLoader.cancel(true);
            this.trackInfoLoader = null;
        }
        this.pendingTrackItem = null;
        this.audioService = null;
        if (this.albumArtView != null) {
            this.albumArtView.setImageDrawable(null);
            this.albumArtView.setBackgroundDrawable(null);
            this.albumArtView = null;
        }
    }

    final void cancelPlaylistLoad() {
        // Clears the flag and id, sends the CANCEL action to the loader service, then stops that
        // service.
        Intent loadIntent = new Intent(this, PlaylistLoader.class);
        this.playlistLoaderStarted = false;
        this.playlistLoaderId = "";
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
        stopService(loadIntent);
    }

    final void cancelPlaylistExpand() {
        // Same steps as cancelPlaylistLoad, for the expander service.
        Intent expandIntent = new Intent(this, PlaylistExpander.class);
        this.playlistExpanderStarted = false;
        this.playlistExpanderId = "";
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
        stopService(expandIntent);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Sets paused during a configuration change; onPause sets it back to false.
        this.paused = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list state is also kept in the field, so onResume restores it if this instance
        // resumes without being recreated.
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", this.pendingTrackItem);
        }
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The scroll offset is stored only while the info dialog is shown; otherwise
        // onRestoreInstanceState falls back to 0.
        if (this.showingTrackInfo && this.trackInfoView != null) {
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
        // The job flags and ids let onCreate of the next instance tell whether loader, expander or
        // saver jobs are still running and whose they are.
        outState.putBoolean("PlaylistLoaderStarted", this.playlistLoaderStarted);
        outState.putBoolean("PlaylistExpanderStarted", this.playlistExpanderStarted);
        outState.putBoolean("PlaylistSaverStarted", this.playlistSaverStarted);
        outState.putString("PlaylistLoaderId", this.playlistLoaderId);
        outState.putString("PlaylistExpanderId", this.playlistExpanderId);
        outState.putString("PlaylistSaverId", this.playlistSaverId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart and before onResume, so a listState set here is applied in onResume.
        // It also restores the track-info text that onCreate does not read. The job flags and ids
        // are not reread: onCreate already took them from this bundle and may have changed them.
        super.onRestoreInstanceState(savedInstanceState);
        this.listState = savedInstanceState.getParcelable("listState");
        this.pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
        this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
        this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
        this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
        this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
        this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
        this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
    }

    void refreshListView(ListView listView) {
        if (listView != null) {
            // On the first fill, before any adapter is set, an ad view becomes the list header and
            // headerOffset drops by one, shifting every click and context menu position.
            if (listView.getAdapter() == null && this.showHeaderView) {
                View headerView = AdLoader.inflateAdView(getLayoutInflater());
                if (headerView != null) {
                    getListView().addHeaderView(headerView);
                    this.headerOffset--;
                }
            }
            // Any footer added by addAdFooter is removed on each refresh.
            if (this.footerView != null) {
                listView.removeFooterView(this.footerView);
                this.footerView = null;
            }
            if (this.showHeaderView) {
                // While ads are shown, a Radio775ListHeightListener is added on each refresh as
                // long as the observer is alive.
                ViewTreeObserver vto = listView.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnGlobalLayoutListener(new Radio775ListHeightListener(this));
                }
            }
            // The first call creates the PlaylistAdapter with the radio row layout; later calls
            // swap the playlist into the existing adapter.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio775));
            } else {
                PlaylistAdapter pla = (PlaylistAdapter) getListAdapter();
                if (pla != null) {
                    pla.setPlaylist(this.playlist);
                }
            }
            // Restores the scroll position that savePlaylistPosition stored, defaulting to the top
            // of the list.
            SharedPreferences prefs = getPreferences(0);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
        }
    }

    /**
     * Makes position the current index, gives the service the playlist with auto-play off and
     * sends it the play action with TRACK_INDEX; without a connection the same intent is used to
     * bind the service.
     */
    private void playTrackAt(int position) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null) {
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.refreshPlaylist();
                this.audioService.setAutoPlay(false);
            }
            // With no service bound, the START action is used, and the intent only serves the bind
            // below.
            Intent playTrackIntent = new Intent(this.audioService != null ? this.audioService.getPlayAction()
                    : "com.mivorio.dev121673.app120885.audio.action.START");
            playTrackIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
            if (this.audioService != null) {
                startService(playTrackIntent);
            }
            this.trackTitleText = null;
            // When connected the screen is refreshed now; otherwise trackTitleText stays null
            // until refreshPlaybackState looks it up.
            if (this.serviceConnected) {
                refreshPlaybackState();
                return;
            }
            this.bindingStarted = true;
            bindService(playTrackIntent, this.audioServiceConnection, 1);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Header rows give a negative index and are ignored.
        int trackPosition = position + this.headerOffset;
        if (trackPosition >= 0) {
            playTrackAt(trackPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Applies the mode to the service, the playlist and the indicator, then stores its name under
     * REPEAT_MODE, the key getRepeatMode reads; commit writes synchronously.
     */
    private void setRepeatMode(RepeatMode mode, String msg) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("REPEAT_MODE", mode.name());
                prefsEditor.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    /**
     * Shuffle reorders the local playlist at once and sets the mode on the service playlist, then
     * the indicator and stored preference are updated.
     */
    private void setPlaylistMode(PlaylistMode mode, String msg) {
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
            // The service playlist is shuffled separately only when there is no local playlist or
            // hasSameOrder reports a difference.
            if (mode == PlaylistMode.SHUFFLE && (this.playlist == null || !servicePlaylist.hasSameOrder(this.playlist))) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(mode);
        // Stored under PLAYLIST_MODE, the key getPlaylistMode reads.
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("PLAYLIST_MODE", mode.name());
                prefsEditor.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    /**
     * Preferences win: the stored name, or OFF when none is stored. The playlist, service and OFF
     * fallbacks run only if getSharedPreferences returned null, and Enum.valueOf throws for a
     * stored name that is not a RepeatMode.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.getRepeatMode();
            } else if (this.audioService != null) {
                mode = this.audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same order as getRepeatMode: the stored PLAYLIST_MODE name or SEQUENTIAL, with the playlist
     * and service fallbacks used only when getSharedPreferences returned null.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
        if (prefs != null) {
            mode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.getPlaylistMode();
            } else if (this.audioService != null) {
                mode = this.audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * listTop is the first visible row's pixel offset, 0 when the list has no children, so
     * refreshListView can restore the exact scroll; player state and current track are stored only
     * while a playlist exists.
     */
    final void savePlaylistPosition() {
        int listIndex = getListView().getFirstVisiblePosition();
        View firstItemView = getListView().getChildAt(0);
        int listTop = firstItemView == null ? 0 : firstItemView.getTop();
        SharedPreferences prefs = getPreferences(0);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putInt("listIndex", listIndex);
                prefsEditor.putInt("listTop", listTop);
                if (this.playlist != null) {
                    prefsEditor.putString("playerState", this.playlist.getPlayerState().name());
                    prefsEditor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                prefsEditor.commit();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int selectedItem;
        PlaylistMode playlistMode;
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            playlistMode = getPlaylistMode();
            // The shuffle item offers the opposite of the current mode: "on" while sequential,
            // "off" otherwise.
            if (playlistMode == PlaylistMode.SEQUENTIAL) {
                shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
                shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
            } else {
                shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
                shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }
        MenuItem menuItem = menu.findItem(R.id.repeat_mode);
        if (menuItem != null) {
            SubMenu repeatMenu = menuItem.getSubMenu();
            if (repeatMenu != null) {
                // The repeat submenu checks off by default, single for ONE_TRACK and all for
                // ALL_TRACKS.
                selectedItem = R.id.repeat_mode_off;
                switch (getRepeatMode()) {
                    case ONE_TRACK:
                        selectedItem = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        selectedItem = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }
                MenuItem mi = repeatMenu.findItem(selectedItem);
                if (mi != null) {
                    mi.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.audio_list_options_menu, menu);
        if (!this.shareMenuEnabled) {
            menu.removeItem(R.id.share);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;
        switch (id) {
            case R.id.shuffle_mode:
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }
                handled = true;
                break;
            // Repeat choices are ignored while no playlist exists, and then go on to the
            // superclass.
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                    handled = true;
                    break;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                    handled = true;
                    break;
                }
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                    handled = true;
                    break;
                }
                break;
            // Share text is the service's now-playing text plus any shareable URI, else
            // buildShareText for the playlist's current item, else "listening_to" with the app
            // name; now-playing text equal to no_track is skipped.
            case R.id.share:
                String sr = "";
                if (this.audioService != null && this.audioService.hasTrack()) {
                    String npt = this.audioService.getNowPlayingText();
                    if (npt != null && npt.length() > 0 && !npt.equals(getString(R.string.no_track))) {
                        sr = getString(R.string.listening_to) + " " + npt;
                    }
                    AudioItem item2 = this.audioService.getCurrentItem();
                    if (item2 != null && item2.hasShareableUri()) {
                        if (sr.length() > 0) {
                            sr = sr + " ";
                        }
                        sr = sr + item2.getUri();
                    }
                } else if (!(this.playlist == null || this.playlist.getCurrentIndex() == -1)) {
                    sr = buildShareText(this.playlist.getCurrentItem());
                }
                if (sr.length() == 0) {
                    String appTitle = AppInfo.getAppName(this, this.themeIndex);
                    sr = getString(R.string.listening_to) + " " + appTitle;
                }
                Intent i = new Intent("android.intent.action.SEND");
                i.setType("text/plain");
                i.putExtra("android.intent.extra.TEXT", sr);
                startActivity(Intent.createChooser(i, getString(R.string.share_using)));
                handled = true;
                break;
            case R.id.about:
                showDialog(0);
                handled = true;
                break;
            case R.id.settings:
                startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
                break;
            default:
                break;
        }
        // Unhandled items go to the superclass.
        return !handled ? super.onOptionsItemSelected(item) : handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Each added entry uses the list position as its id and an action code as its group, which
        // onContextItemSelected reads back; entries are added only for a valid playlist index.
        int position = info.position + this.headerOffset;
        if (this.playlist != null && this.playlist.isValidIndex(position)) {
            AudioItem item = this.playlist.getItem(position);
            if (item != null) {
                String name = item.getTitle();
                menu.setHeaderTitle(name);
                // Track info (group 6) is offered only when the item exists.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneAllowed) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationAllowed) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmAllowed) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareAllowed) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
            menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // The item id holds the list position; adding headerOffset turns it into the playlist
        // index, as in onCreateContextMenu.
        int position = item.getItemId();
        Intent intent;
        AudioItem selectedItem;
        if (position != -1) {
            position += this.headerOffset;
            switch (item.getGroupId()) {
                case 1:
                    if (this.ringtoneAllowed) {
                        // Groups 1, 2 and 3 pass RingtoneManager types 1 (ringtone), 2
                        // (notification) and 4 (alarm), each only when that kind is allowed.
                        setAsRingtone(position, 1);
                        break;
                    }
                    break;
                case 2:
                    if (this.notificationAllowed) {
                        setAsRingtone(position, 2);
                        break;
                    }
                    break;
                case 3:
                    if (this.alarmAllowed) {
                        setAsRingtone(position, 4);
                        break;
                    }
                    break;
                case 4:
                    if (this.shareAllowed) {
                        // Group 4 shares the item's text through a chooser; an empty text falls
                        // back to "listening_to" with the app name.
                        intent = null;
                        if (this.playlist != null) {
                            AudioItem selAudioItem = this.playlist.getItem(position);
                            if (selAudioItem != null) {
                                String shareText = buildShareText(selAudioItem);
                                if (shareText.length() == 0) {
                                    String appTitle = AppInfo.getAppName(this, this.themeIndex);
                                    shareText = getString(R.string.listening_to) + " " + appTitle;
                                }
                                Intent i = new Intent("android.intent.action.SEND");
                                i.setType("text/plain");
                                i.putExtra("android.intent.extra.TEXT", shareText);
                                intent = Intent.createChooser(i, getString(R.string.share_using));
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_attached_playlist, 1).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                            break;
                        }
                    }
                    break;
                case 5:
                    if (this.audioService != null) {
                        // Group 5 sends the service's stop action.
                        startService(new Intent(this.audioService.getStopAction()));
                    }
                    break;
                case 6:
                    if (this.playlist != null) {
                        selectedItem = this.playlist.getItem(position);
                        if (selectedItem != null) {
                            selectedItem.getTrackType().isStream();
                            // Group 6 stores the item and opens dialog 3, whose onPrepareDialog
                            // starts the lookup.
                            this.pendingTrackItem = selectedItem;
                            showDialog(3);
                            break;
                        }
                    }
                    break;
                case 11:
                    if (this.playlist != null) {
                        selectedItem = this.playlist.getItem(position);
                        // Groups 11 and 12 download a downloadable, non-stream item through the
                        // bound cache service, or with a DOWNLOAD intent when it is unbound; the
                        // last download argument and the AUTOPLAY extra are true for 11 and false
                        // for 12.
                        if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getTrackType().isStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(selectedItem.getUri(), false, true);
                                break;
                            }
                            intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                            intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", selectedItem.getUri());
                            intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
                            startService(intent);
                            break;
                        }
                    }
                    break;
                case 12:
                    if (this.playlist != null) {
                        selectedItem = this.playlist.getItem(position);
                        if (selectedItem != null && selectedItem.isDownloadable() && !selectedItem.getTrackType().isStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(selectedItem.getUri(), false, false);
                                break;
                            }
                            intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                            intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", selectedItem.getUri());
                            intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
                            startService(intent);
                            break;
                        }
                    }
                    break;
                case 13:
                    // Group 13 cancels a download, and only with the cache service bound.
                    if (this.playlist != null && this.audioCacheService != null) {
                        selectedItem = this.playlist.getItem(position);
                        if (selectedItem != null) {
                            this.audioCacheService.cancelDownload(selectedItem.getUri());
                            break;
                        }
                    }
                    break;
                case 14:
                    // Groups 14 and 15 both play the track.
                    playTrackAt(position);
                    break;
                case 15:
                    playTrackAt(position);
                    break;
                case 16:
                    // Groups 16 and 17 pause or stop only when the service holds this same
                    // playlist and this index is current.
                    if (this.audioService != null && (this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position))) {
                        this.audioService.refreshPlaylist();
                        this.audioService.setAutoPlay(false);
                        startService(new Intent(this.audioService.getPauseAction()));
                    }
                    break;
                case 17:
                    if (this.audioService != null && (this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position))) {
                        this.audioService.refreshPlaylist();
                        this.audioService.setAutoPlay(false);
                        startService(new Intent(this.audioService.getStopAction()));
                    }
                    break;
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        // Group 18 resets the item's stored progress to 0, and the service also
                        // seeks to 0 when this is its current item; the list redraws only when one
                        // of these ran.
                        boolean playing = this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position);
                        BaseAdapter adapter = null;
                        if (playing) {
                            this.audioService.refreshPlaylist();
                            this.audioService.setAutoPlay(false);
                            this.audioService.seekTo(0);
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getItemKey(position), 0);
                            }
                            adapter = (BaseAdapter) getListAdapter();
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getItemKey(position), 0);
                            adapter = (BaseAdapter) getListAdapter();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 19:
                    if (this.playlist != null) {
                        selectedItem = this.playlist.getItem(position);
                        if (selectedItem != null) {
                            // Group 19 deletes the cached file, through the bound service or with
                            // a DELETE intent.
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCache(selectedItem.getUri());
                                break;
                            }
                            intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                            intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", selectedItem.getUri());
                            startService(intent);
                            break;
                        }
                    }
                    break;
                default:
                    // Unknown groups go to the superclass without setting handled.
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            // A position of -1 goes straight to the superclass.
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d;
        ProgressDialog progressDialog;
        switch (id) {
            // Dialog 0 is the about box; a NameNotFoundException from the factory makes the result
            // null.
            case 0:
                d = null;
                try {
                    return AboutDialogFactory.create(this);
                } catch (PackageManager.NameNotFoundException e) {
                    return d;
                }
            case 1:
                // Dialog 1 is the indeterminate loading spinner shown while the playlist is
                // expanded; cancelling it runs Radio775ExitOnCancelListener.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Radio775ExitOnCancelListener(this));
                return progressDialog;
            case 2:
                LayoutInflater factory = LayoutInflater.from(this);
                // Dialog 2 keeps its inflated view in trackInfoView, which onPrepareDialog fills
                // and onSaveInstanceState reads the scroll offset from.
                this.trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                d = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(R.string.ok, new Radio775ResetOnClickListener(this)).setOnCancelListener(new Radio775ResetOnCancelListener(this)).create();
                return d;
            case 3:
                // Dialog 3 is the "getting track info" spinner; onPrepareDialog starts a lookup
                // each time it is shown.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new SecondaryProgressDialogCancelListener(this));
                return progressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == 2) {
            // Filled only while showingTrackInfo is set; each field's heading, divider and text
            // show when the field is non-empty and are hidden otherwise, and a missing title shows
            // no_title.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.no_title));
                    }
                }
                View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(this.trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(this.trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(this.trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(this.trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(this.trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Restores the saved scroll position once the dialog is laid out.
                            scrollView.post(new ScrollToOffsetRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            // The lookup depends on the item: streams use StreamInfoTask on the URI, assets use
            // MetadataExtractTask and other files TrackInfoLoader; each task is kept in
            // trackInfoLoader so onDestroy can cancel it.
            AudioItem item = this.pendingTrackItem;
            if (item != null) {
                if (item.getTrackType().isStream()) {
                    this.pendingTrackItem = item;
                    Radio775StreamInfoCallback streamInfoCallback = new Radio775StreamInfoCallback(this, item);
                    StreamInfoTask streamInfoTask = new StreamInfoTask(streamInfoCallback);
                    this.trackInfoLoader = streamInfoTask;
                    streamInfoTask.execute(new String[]{item.getUri()});
                } else {
                    this.pendingTrackItem = item;
                    Radio775TrackInfoCallback trackInfoCallback = new Radio775TrackInfoCallback(this, item);
                    if (item.isAsset()) {
                        MetadataExtractTask extractTask = new MetadataExtractTask(trackInfoCallback);
                        this.trackInfoLoader = extractTask;
                        try {
                            String fileName = item.getUri();
                            String folder = this.playlist != null ? this.playlist.getFolder() : null;
                            // Assets sit under the playlist folder when it has one: folder F and
                            // file a.mp3 open F/a.mp3.
                            String assetPath = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
                            extractTask.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
                        } catch (IOException e) {
                            // If the asset cannot be opened the lookup is abandoned and
                            // Radio775ShowTrackInfoRunnable is posted with the item.
                            e.printStackTrace();
                            this.trackInfoLoader = null;
                            this.pendingTrackItem = null;
                            if (this.handler != null) {
                                this.handler.post(new Radio775ShowTrackInfoRunnable(this, item));
                            }
                        }
                    } else {
                        TrackInfoLoader infoLoader = new TrackInfoLoader(trackInfoCallback);
                        this.trackInfoLoader = infoLoader;
                        infoLoader.execute(new String[]{item.getUri()});
                    }
                }
            } else if (this.handler != null) {
                // Without a pending item, Radio775TrackInfoErrorRunnable is posted to the handler.
                this.handler.post(new Radio775TrackInfoErrorRunnable(this));
            }
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs mounted external storage and a valid index; a stream is refused with a toast naming
     * the kind, and any other item is sent with the playlist folder to SetRingtoneService, whose
     * broadcasts SetRingtoneReceiver gets.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        AudioItem selAudioItem;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                if (this.playlist.isValidIndex(position)) {
                    selAudioItem = this.playlist.getItem(position);
                } else {
                    selAudioItem = null;
                }
                if (selAudioItem != null) {
                    if (selAudioItem.getTrackType().isStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[]{ringtoneTypeLabel(ringtoneType)}), 1).show();
                    } else {
                        Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                        ringtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", selAudioItem);
                        ringtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        ringtoneIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(ringtoneIntent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_attached_playlist, 1).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[]{ringtoneTypeLabel(ringtoneType)}), 1).show();
        }
    }

    /**
     * Maps the RingtoneManager type codes 1, 2 and 4 to their labels; any other value throws
     * IllegalArgumentException.
     */
    private String ringtoneTypeLabel(int ringtoneType) {
        switch (ringtoneType) {
            case 1:
                return getString(R.string.ringtone);
            case 2:
                return getString(R.string.notification_sound);
            case 4:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }

    /**
     * Builds "<listening_to> <title> (<artist>, <album>, <year>)", leaving out empty parts. For
     * example, title T, artist A and year Y without an album give "<listening_to> T (A, Y)". An
     * untitled item uses its URI instead, and with neither the result is empty. Otherwise the URI
     * is appended after a space only when hasShareableUri is true.
     */
    private String buildShareText(AudioItem selectedItem) {
        String s = "";
        if (selectedItem == null) {
            return s;
        }
        String listeningTo = getString(R.string.listening_to);
        CharSequence trackTitle = selectedItem.getTitle();
        if (trackTitle == null || trackTitle.length() <= 0) {
            String trackFile = selectedItem.getUri();
            if (trackFile == null || trackFile.length() <= 0) {
                return s;
            }
            return listeningTo + " " + selectedItem.getUri();
        }
        s = listeningTo + " " + trackTitle;
        boolean hasDetails = false;
        boolean hasArtist = false;
        boolean hasAlbum = false;
        boolean hasYear = false;
        String trackArtist = selectedItem.getArtist();
        String trackAlbum = selectedItem.getAlbum();
        String trackYear = selectedItem.getYear();
        if (trackArtist != null && trackArtist.length() > 0) {
            hasArtist = true;
            hasDetails = true;
        }
        if (trackAlbum != null && trackAlbum.length() > 0) {
            hasAlbum = true;
            hasDetails = true;
        }
        if (trackYear != null && trackYear.length() > 0) {
            hasYear = true;
            hasDetails = true;
        }
        // Commas join only the parts present, so album B alone gives " (B)".
        if (hasDetails) {
            s = s + " (";
            if (hasArtist) {
                s = s + trackArtist;
                if (hasAlbum) {
                    s = s + ", " + trackAlbum;
                }
                if (hasYear) {
                    s = s + ", " + trackYear;
                }
            } else if (hasAlbum) {
                s = s + trackAlbum;
                if (hasYear) {
                    s = s + ", " + trackYear;
                }
            } else if (hasYear) {
                s = s + trackYear;
            }
            s = s + ")";
        }
        if (!selectedItem.hasShareableUri()) {
            return s;
        }
        if (s.length() > 0) {
            s = s + " ";
        }
        return s + selectedItem.getUri();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Play first gives the service the activity playlist if it has none, then sends the play
        // action; the transport buttons do nothing while no service is bound.
        if (id == R.id.play && this.audioService != null) {
            if (this.audioService != null && this.audioService.getPlaylist() == null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.refreshPlaylist();
            }
            startService(new Intent(this.audioService.getPlayAction()));
        } else if (id == R.id.pause && this.audioService != null) {
            startService(new Intent(this.audioService.getPauseAction()));
        } else if (id == R.id.prev && this.audioService != null) {
            startService(new Intent(this.audioService.getRewindAction()));
        } else if (id == R.id.next && this.audioService != null) {
            startService(new Intent(this.audioService.getSkipAction()));
        } else if (id == R.id.indicator_shuffle_box) {
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            } else {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        } else if (id == R.id.indicator_repeat_box) {
            // The repeat box cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
            switch (getRepeatMode()) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                    return;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                    return;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Brings the seek bar, times, title and play/pause buttons in line with the service, and does
     * nothing while the seek bar or the service is missing.
     */
    final void refreshPlaybackState() {
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null && this.audioService != null) {
            if (this.audioService.hasTrack()) {
                // The maximum is the track duration, so progress and position are counted in the
                // same unit the service reports.
                this.seekBar.setMax(this.audioService.getDuration());
                // The title is set only when the view reference was dropped, as after onStop or
                // playTrackAt.
                if (this.trackTitleText == null) {
                    this.trackTitleText = (TextView) findViewById(R.id.track_title);
                    this.trackTitleText.setText(this.audioService.getNowPlayingText());
                }
                int pos = this.audioService.getPosition();
                // A position or duration of -1 is shown as 0:00.
                if (pos != -1) {
                    this.seekBar.setProgress(pos);
                    setCurrentTimeText(TimeFormatter.format(pos));
                } else {
                    this.seekBar.setProgress(0);
                    setCurrentTimeText("0:00");
                }
                pos = this.audioService.getDuration();
                if (pos != -1) {
                    setTotalTimeText(TimeFormatter.format(pos));
                } else {
                    setTotalTimeText("0:00");
                }
                if (this.audioService.isPlaying()) {
                    // While playing, progressRunnable is posted to run after 1000 ms.
                    this.seekBar.postDelayed(this.progressRunnable, 1000);
                }
            } else {
                this.seekBar.setProgress(0);
            }
            // A new seek bar listener is attached on every refresh.
            this.seekBar.setOnSeekBarChangeListener(new SecondarySeekBarProgressListener(this));
            setPlayPauseVisibility(this.audioService.isPlaying());
        }
    }

    /**
     * Exactly one of the two buttons is visible: pause while playing, play otherwise, with each
     * looked up once if missing.
     */
    void setPlayPauseVisibility(boolean playing) {
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (playing) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (playing) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    void updateShuffleIndicator(PlaylistMode mode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            Drawable d = null;
            switch (mode) {
                case SEQUENTIAL:
                    d = getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
                    break;
                case SHUFFLE:
                    d = getResources().getDrawable(R.drawable.ic_indicator_shuffle_on);
                    break;
                default:
                    break;
            }
            // Falls back to the off icon for any mode without its own drawable.
            if (d == null) {
                d = getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
            }
            shuffleIndicator.setImageDrawable(d);
        }
    }

    void updateRepeatIndicator(RepeatMode mode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            Drawable d = null;
            switch (mode) {
                case OFF:
                    d = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
                    break;
                case ONE_TRACK:
                    d = getResources().getDrawable(R.drawable.ic_indicator_repeat_one);
                    break;
                case ALL_TRACKS:
                    d = getResources().getDrawable(R.drawable.ic_indicator_repeat_all);
                    break;
                default:
                    break;
            }
            // Falls back to the off icon for any mode without its own drawable.
            if (d == null) {
                d = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
            }
            repeatIndicator.setImageDrawable(d);
        }
    }

    private void showToast(String s) {
        if (s != null && s.length() > 0) {
            // One Toast is reused, so a new message replaces the one on screen instead of queuing
            // behind it.
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", 0);
            }
            if (this.toast != null) {
                this.toast.setText(s);
                this.toast.show();
            }
        }
    }

    private void setTotalTimeText(String s) {
        // Looks the view up once and caches it; a missing view makes the call do nothing.
        if (this.totalTimeText == null) {
            this.totalTimeText = (TextView) findViewById(R.id.time_total);
        }
        if (this.totalTimeText != null) {
            this.totalTimeText.setText(s);
        }
    }

    void setCurrentTimeText(String s) {
        // Unlike trackTitleText and seekBar, this cached view is not cleared in onStop.
        if (this.currentTimeText == null) {
            this.currentTimeText = (TextView) findViewById(R.id.time_current);
        }
        if (this.currentTimeText != null) {
            this.currentTimeText.setText(s);
        }
    }
}

/*
 * Runs a list screen for one station's audio playlist with play, pause, skip, shuffle and repeat
 * controls, a seek bar and track-info dialogs. onStart binds the player and cache services and
 * registers five broadcast receivers, most of which update this activity's package-visible fields;
 * onStop unbinds and unregisters them and clears the job flags. The playlist is built directly
 * from parallel resource arrays in onCreate, or comes from PlaylistLoader, then PlaylistExpander
 * when nothing usable was loaded, then PlaylistSaver, with three started flags guarding against
 * duplicate jobs. Repeat and shuffle choices are stored as enum names in a shared preferences file
 * and applied to both the local and the service playlist.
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

public class Radio737 extends ListActivity
        implements View.OnClickListener {

    /**
     * -1 means not looked up yet. onCreate resolves it once through AppInfo.getAppId and
     * reuses it for styling, title and share text.
     */
    int stationIndex = -1;

    /**
     * True from the moment the matching service is started until its receiver, onStop or a cancel
     * method clears it; saved in the instance state and reread in onCreate.
     */
    boolean playlistLoaderStarted;
    boolean playlistExpanderStarted;
    boolean playlistSaverStarted;
    /**
     * Restored from the instance state; onCreate cancels the job when the id names a class other
     * than this one, and the cancel methods reset it to an empty string.
     */
    private String playlistLoaderId;
    private String playlistExpanderId;
    private String playlistSaverId;
    /**
     * Captured in onSaveInstanceState, reloaded in onRestoreInstanceState, applied to the list in
     * onResume and then dropped so it is applied once.
     */
    private Parcelable savedListState;
    /**
     * While true, refreshList adds a header view and a layout listener, and onPlaylistOverflow may
     * add a footer.
     */
    boolean showHeader = true;
    private View trackInfoView;
    /**
     * Null until onCreate builds it or a loader or expander result is adopted; many methods check
     * it before use.
     */
    Playlist playlist;
    CacheStore pendingItem;
    PlaybackMode playerType = PlaybackMode.STREAM;
    private Toast toast = null;
    View footerView;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Starts at 0 and goes down by one for each header refreshList adds; adding it to a list
     * position gives the playlist index, so with one header, row 1 maps to item 0.
     */
    private int headerCount;
    AudioService audioService;
    /**
     * serviceConnected and binding together decide whether onStop must unbind; binding is true
     * between bindService and that unbind.
     */
    boolean serviceConnected = false;
    private boolean binding = false;
    private com.markupartist.android.widget.e refreshAction;
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    AudioItem trackInfoItem;
    TrackInfoTask trackInfoTask;
    private Radio737CacheSyncTask playlistLoaderTask;
    private Radio737$AudioServiceReceiver audioServiceReceiver;
    /**
     * cacheServiceBound and cacheBinding play the same role for the cache service connection.
     */
    boolean cacheServiceBound;
    private boolean cacheBinding = false;
    private Radio737$SetRingtoneReceiver ringtoneReceiver;
    private Radio737$LoadedPlaylistReceiver loadedPlaylistReceiver;
    private Radio737$ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private Radio737$SavedPlaylistReceiver savedPlaylistReceiver;
    AudioCacheService audioCacheService;
    boolean unusedFlag = false;
    /**
     * These flags decide which context-menu entries onCreateContextMenu adds and which groups
     * onContextItemSelected acts on; shareMenuEnabled also keeps the share entry in the options
     * menu.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = false;
    /**
     * Created with the activity, so runnables posted to it run on the thread that built the
     * activity.
     */
    private final Handler handler = new Handler();
    private boolean unusedFlag2 = false;
    private ServiceConnection playerConnection = new Radio737PlayerConnection(this);
    private ServiceConnection secondaryConnection = new Radio737CacheConnection(this);
    /**
     * Started when playback pauses and stopped by stopTimeBlink, which also leaves the current
     * time visible.
     */
    DelayedAction progressUpdater = new DelayedAction(new Radio737BlinkTask(this));
    /**
     * Posted on the seek bar with a one-second delay by updateProgress while the service is
     * playing.
     */
    Runnable progressRunnable = new Radio737ProgressTask(this);
    /**
     * Set to true in onRetainNonConfigurationInstance and back to false in onPause.
     */
    private boolean configChanging;

    static String formatTime(int time) {
        return TimeFormatter.format(time);
    }

    static boolean isCacheReceiverEnabled() {
        return false;
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * path the service gives for it; an empty URI returns false without asking the service.
     */
    boolean checkExpiration(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    @Override
    public void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        this.setContentView(R.layout.audio_list);
        // The buttons are cached in fields so setPlayButtonsVisible can reuse them; every view
        // click goes to onClick.
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            View.OnClickListener ocl = this;
            this.playButton.setOnClickListener(ocl);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            View.OnClickListener ocl = this;
            this.pauseButton.setOnClickListener(ocl);
        }
        ImageButton ib = (ImageButton) this.findViewById(R.id.prev);
        if (ib != null) {
            View.OnClickListener ocl = this;
            ib.setOnClickListener(ocl);
        }
        ib = (ImageButton) this.findViewById(R.id.next);
        if (ib != null) {
            View.OnClickListener ocl = this;
            ib.setOnClickListener(ocl);
        }
        View ibox = this.findViewById(R.id.indicator_shuffle_box);
        if (ibox != null) {
            View.OnClickListener ocl = this;
            ibox.setOnClickListener(ocl);
        }
        ibox = this.findViewById(R.id.indicator_repeat_box);
        if (ibox != null) {
            View.OnClickListener ocl = this;
            ibox.setOnClickListener(ocl);
        }
        if (stationIndex == -1) {
            stationIndex = AppInfo.getAppId(this);
        }
        AppInfo.applyTheme(this, stationIndex, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, stationIndex);
        ListView ls = getListView();
        // Long presses on list rows open the menu built in onCreateContextMenu.
        this.registerForContextMenu(ls);
        View frosting = this.findViewById(R.id.background_frosting);
        if (frosting != null) {
            // ARGB colour with alpha 0x7F, so the dark grey is about half transparent.
            frosting.setBackgroundColor(0x7F333333);
        }
        boolean restored = false;
        // restored marks a recreated activity that was looking up or showing track info; the first
        // loader then gets a max age of zero.
        if (savedState != null) {
            this.showingTrackInfo = savedState.getBoolean("ShowingTrackInfo");
            this.trackInfoItem = savedState.getParcelable("GettingTrackInfo");
            if (this.trackInfoItem != null) {
                restored = true;
            } else {
                restored = this.showingTrackInfo;
            }
            this.playlistLoaderStarted = savedState.getBoolean("PlaylistLoaderStarted");
            this.playlistExpanderStarted = savedState.getBoolean("PlaylistExpanderStarted");
            this.playlistSaverStarted = savedState.getBoolean("PlaylistSaverStarted");
            this.playlistLoaderId = savedState.getString("PlaylistLoaderId");
            this.playlistExpanderId = savedState.getString("PlaylistExpanderId");
            this.playlistSaverId = savedState.getString("PlaylistSaverId");
            // A job started under another class name is cancelled; a null id, as after a fresh
            // start, cancels nothing.
            if (playlistLoaderId != null && !playlistLoaderId.equals(this.getClass().getName())) {
                this.cancelPlaylistLoader();
            }
            if (playlistExpanderId != null && !playlistExpanderId.equals(this.getClass().getName())) {
                this.cancelPlaylistExpander();
            }
        }
        // With a restored job still marked as running, neither branch runs and the playlist stays
        // null until that job's receiver delivers it.
        if (!this.playlistLoaderStarted && !this.playlistExpanderStarted) {
            int k = R.array.Radio737_track_types;
            int i = R.array.Radio737_track_files;
            // The answer picks between the service chain and building the list right here from the
            // resource arrays.
            boolean newExpander = Playlist.needsExpansion(this, k, i);
            if (newExpander) {
                // a restored dialog must not wait for a stale cache check
                long expiration = showingTrackInfo || restored ? 0 : 24L * 60L * 60L * 1000L;
                // An action-bar item built from the refresh drawable, with a
                // Radio737MenuItemClickListener, is added only on this loader path.
                ActionBar ab = (ActionBar) this.findViewById(R.id.actionbar);
                if (ab != null) {
                    refreshAction = ab.i().a(R.drawable.ic_title_refresh_default);
                    if (refreshAction != null) {
                        Radio737MenuItemClickListener rmicl = new Radio737MenuItemClickListener(this);
                        refreshAction.a(rmicl);
                        ab.a(refreshAction);
                    }
                }
                Intent intent = new Intent(this, PlaylistLoader.class);
                String key = "com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME";
                String filename = "Radio737_playlist.json";
                intent.putExtra(key, filename);
                String key2 = "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS";
                intent.putExtra(key2, expiration);
                // Set before startService so onStart, which runs next, does not start a second
                // load.
                playlistLoaderStarted = true;
                this.startService(intent);
            } else {
                String fileBase = "Radio737/radio_playlist_120885_121673_737";
                int i1 = R.array.Radio737_track_titles;
                int i2 = R.array.Radio737_track_files;
                int i3 = R.array.Radio737_track_descriptions;
                int i4 = R.array.Radio737_track_types;
                // addTracks takes files, titles, descriptions, types in that order; the arrays
                // are parallel and share an index.
                playlist = new PlaylistBuilder(this)
                        .setPath(fileBase)
                        .addTracks(this, i2, i1, i3, i4)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlaylistMode(this.getPlaylistMode())
                        .setRepeatMode(this.getRepeatMode())
                        .setOwner(this.getClass().getName())
                        .build();
                // The list is filled at once because no service result is awaited on this path.
                this.refreshList(ls);
            }
        }
        // While this activity is in front, the volume keys change the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActionBar ab = (ActionBar) this.findViewById(R.id.actionbar);
        if (ab != null) {
            int i1 = stationIndex;
            ab.b(i1);
        }
        // Reread on every start so a changed preference takes effect after returning from the
        // settings screen.
        playerType = PodcastPreferences.getDefaultPlayMode(this);
        // Skipped while a bind is already pending or connected, which keeps one binding per
        // start–stop cycle.
        if (!serviceConnected && !binding) {
            binding = true;
            Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            String extra = "com.mivorio.dev121673.app120885.extra.PLAYER_TYPE";
            intent.putExtra(extra, 0);
            ServiceConnection connection = playerConnection;
            // Flag 1 is Context.BIND_AUTO_CREATE, so binding creates the player service if it is
            // not running.
            this.bindService(intent, connection, 1);
        }
        if (!cacheServiceBound) {
            cacheBinding = true;
            Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            this.bindService(cacheIntent, secondaryConnection, 1);
        }
        // Each receiver is created and registered only while its field is null; onStop unregisters
        // it and sets the field back to null, so registrations stay paired.
        if (audioServiceReceiver == null) {
            IntentFilter intentfilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            intentfilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentfilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            intentfilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            intentfilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Radio737$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                this.registerReceiver(audioServiceReceiver, intentfilter);
            }
        }
        if (this.ringtoneReceiver == null) {
            IntentFilter intentfilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            intentfilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            ringtoneReceiver = new Radio737$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                this.registerReceiver(ringtoneReceiver, intentfilter);
            }
        }
        if (this.loadedPlaylistReceiver == null) {
            IntentFilter intentfilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            intentfilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            intentfilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            this.loadedPlaylistReceiver = new Radio737$LoadedPlaylistReceiver(this);
            if (loadedPlaylistReceiver != null) {
                this.registerReceiver(loadedPlaylistReceiver, intentfilter);
            }
        }
        if (this.expandedPlaylistReceiver == null) {
            IntentFilter intentfilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            intentfilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            this.expandedPlaylistReceiver = new Radio737$ExpandedPlaylistReceiver(this);
            if (expandedPlaylistReceiver != null) {
                this.registerReceiver(expandedPlaylistReceiver, intentfilter);
            }
        }
        if (this.savedPlaylistReceiver == null) {
            IntentFilter intentfilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            intentfilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            this.savedPlaylistReceiver = new Radio737$SavedPlaylistReceiver(this);
            if (savedPlaylistReceiver != null) {
                this.registerReceiver(savedPlaylistReceiver, intentfilter);
            }
        }
        // A load whose result was missed while stopped (onStop clears its flags) starts again.
        if (playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
                && Playlist.needsExpansion(this, R.array.Radio737_track_types, R.array.Radio737_track_files)) {
            Intent intent = new Intent(this, PlaylistLoader.class);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio737_playlist.json");
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                    showingTrackInfo || trackInfoItem != null ? 0 : 24L * 60L * 60L * 1000L);
            playlistLoaderStarted = true;
            this.startService(intent);
        }
        // Brings the seek bar, times, title and play/pause buttons up to date with a service that
        // may already be bound.
        this.updateProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list state saved before recreation is applied once and then cleared so later resumes
        // keep the current scroll.
        if (this.savedListState != null) {
            ListView ls = this.getListView();
            ls.onRestoreInstanceState(savedListState);
            savedListState = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the list scroll and current track in the activity's preferences, which
        // refreshList reads back.
        this.savePosition();
        configChanging = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cache sync task started in initPlaybackMode is cancelled so it cannot outlive the
        // connections released below.
        if (this.playlistLoaderTask != null) {
            playlistLoaderTask.cancel(true);
            playlistLoaderTask = null;
        }
        // Unbinding also covers a bind still pending, which is why binding is checked alongside
        // serviceConnected.
        if (this.serviceConnected || binding) {
            this.unbindService(playerConnection);
            serviceConnected = false;
            binding = false;
        }
        if (this.cacheServiceBound || cacheBinding) {
            this.unbindService(secondaryConnection);
            cacheServiceBound = false;
            cacheBinding = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (this.loadedPlaylistReceiver != null) {
            this.unregisterReceiver(loadedPlaylistReceiver);
            loadedPlaylistReceiver = null;
            // The job flag is cleared with its receiver because a result sent after unregistering
            // cannot arrive; onStart may then start a new loader.
            this.playlistLoaderStarted = false;
        }
        if (this.expandedPlaylistReceiver != null) {
            this.unregisterReceiver(expandedPlaylistReceiver);
            expandedPlaylistReceiver = null;
            this.playlistExpanderStarted = false;
        }
        if (this.savedPlaylistReceiver != null) {
            this.unregisterReceiver(savedPlaylistReceiver);
            savedPlaylistReceiver = null;
            this.playlistSaverStarted = false;
        }
        // Cleared so updateProgress and the receivers look the views up again after the next
        // start.
        trackTitleView = null;
        seekBar = null;
        ActionBar ab = (ActionBar) this.findViewById(R.id.actionbar);
        if (ab != null) {
            ab.c(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A lookup still running would report into a destroyed activity, so it is cancelled and
        // the item dropped.
        if (this.trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        this.audioService = null;
        // Both drawables are detached before the reference is dropped.
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Sends the CANCEL action to the running loader through startService first, then asks for the
     * service to stop; the flag and id are cleared so onCreate's check can start a fresh job.
     */
    final void cancelPlaylistLoader() {
        Intent intent = new Intent(this, PlaylistLoader.class);
        this.playlistLoaderStarted = false;
        playlistLoaderId = "";
        Intent intent2 = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL",
                null,
                this,
                PlaylistLoader.class);
        this.startService(intent2);
        this.stopService(intent);
    }

    /**
     * Same order as cancelPlaylistLoader, aimed at the expander service.
     */
    final void cancelPlaylistExpander() {
        Intent intent = new Intent(this, PlaylistExpander.class);
        this.playlistExpanderStarted = false;
        playlistExpanderId = "";
        Intent intent2 = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL",
                null,
                this,
                PlaylistExpander.class);
        this.startService(intent2);
        this.stopService(intent);
    }

    /**
     * Builds an empty playlist with the folder, the stored modes and this class as owner, and
     * sends it with the resource ids of the four parallel arrays; ExpandedPlaylistReceiver
     * receives the filled list. The loading dialog 1 stays up until that receiver removes it on a
     * result or an error.
     */
    void startPlaylistExpander() {
        Intent expanderIntent = new Intent(this, PlaylistExpander.class);
        String folder = "Radio737/radio_playlist_120885_121673_737";
        Playlist defaultList = new PlaylistBuilder(this)
                .setPath(folder)
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlaylistMode(this.getPlaylistMode())
                .setRepeatMode(this.getRepeatMode())
                .setOwner(this.getClass().getName())
                .build();
        if (defaultList != null) {
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", defaultList);
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio737_track_files);
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio737_track_titles);
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio737_track_descriptions);
            expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio737_track_types);
            playlistExpanderStarted = true;
            this.startService(expanderIntent);
            this.showDialog(1);
        } else {
            // Toast length 1 is Toast.LENGTH_LONG; the list is redrawn with whatever playlist is
            // already held.
            Toast.makeText(this, "Unable to expand playlist.", 1).show();
            this.refreshList(this.getListView());
        }
    }

    /**
     * Hands a newly adopted playlist to the player service without losing the track it is on. A
     * service list that differs from this.playlist and does not match the new one is left alone
     * and the method returns. Otherwise the current index is carried over: the service's own index
     * when it still points at its current item, else the position of that item in the new list by
     * equality, then by URI, else -1. The new list also gets the service's player state before
     * being set on the service.
     */
    void syncServicePlaylist(Playlist loaded) {
        if (audioService != null && loaded != null) {
            Playlist serviceplist = audioService.getPlaylist();
            if (serviceplist != null) {
                Playlist.ensureInitialized();
                // When the service already holds this.playlist, the index search is skipped and
                // only the player state is copied.
                if (!serviceplist.equals(playlist)) {
                    if (!serviceplist.matches(loaded)) {
                        return;
                    }
                    // keep the track the service is on selected in the new list
                    int ppos = serviceplist.getCurrentIndex();
                    // Example: the service list is on index 3 and its item 3 is the service's
                    // current item, so 3 is kept and set on the new list if that index exists
                    // there.
                    if (ppos == -1 || !AudioItem.isSame(serviceplist.getItem(ppos), audioService.getCurrentItem())) {
                        AudioItem current = audioService.getCurrentItem();
                        if (current != null) {
                            ppos = loaded.indexOf(current);
                            if (ppos == -1) {
                                ppos = loaded.indexOfUri(current.getUri());
                            }
                        } else {
                            ppos = -1;
                        }
                    }
                    // An index of -1, or one outside the new list, leaves the new list's own
                    // current index unchanged.
                    if (loaded.isValidIndex(ppos)) {
                        loaded.setCurrentIndex(ppos);
                    }
                }
                loaded.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(loaded);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Adds an ad view as a list footer when headers are enabled; the next refreshList removes it
     * again.
     */
    void onPlaylistOverflow() {
        if (showHeader) {
            footerView = AdLoader.inflateAdView(this.getLayoutInflater());
            if (footerView != null) {
                this.getListView().addFooterView(footerView);
            }
        }
    }

    /**
     * Does nothing until the current-time view has been looked up by setCurrentTimeText.
     */
    void stopTimeBlink() {
        if (progressUpdater != null && currentTimeView != null) {
            progressUpdater.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the seek bar up again when onStop has cleared it, then shows zero progress and "0:00".
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        this.setCurrentTimeText("0:00");
    }

    void startTimeBlink() {
        if (progressUpdater != null) {
            progressUpdater.start();
        }
    }

    /**
     * Runs on every connect of the player service; the cache sync starts on every connect.
     */
    void initPlaybackMode() {
        playlistLoaderTask = new Radio737CacheSyncTask();
        playlistLoaderTask.radio = this;
        playlistLoaderTask.execute();
    }

    /**
     * The cache service is gone: the sync task that reads it is stopped.
     */
    void onCacheDisconnected() {
        if (playlistLoaderTask != null) {
            playlistLoaderTask.cancel(true);
            playlistLoaderTask = null;
        }
    }

    /**
     * Resets the lookup state: no item is waiting for track info.
     */
    void finishTrackInfoTask() {
        trackInfoItem = null;
    }

    /**
     * Drops the finished or cancelled track-info task; the strings stay as they are.
     */
    void lockOrientation() {
        trackInfoTask = null;
    }

    /**
     * Pushes the track-info strings into the info dialog's views once it exists. All fields must
     * be set before this refresh.
     */
    void updateTrackInfo() {
        if (trackInfoView != null) {
            this.onPrepareDialog(2, null);
        }
    }

    /**
     * Both indicators follow the stored modes, not the modes of any particular playlist object.
     */
    void updateModeIndicators() {
        this.updateShuffleIndicator(this.getPlaylistMode());
        this.updateRepeatIndicator(this.getRepeatMode());
    }

    /**
     * The saver gets the same file name the loader is started with; SavedPlaylistReceiver clears
     * the flag on success or error.
     */
    void startPlaylistSaver() {
        Intent intent = new Intent(this, PlaylistSaver.class);
        intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
        intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio737_playlist.json");
        playlistSaverStarted = true;
        this.startService(intent);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the list scroll state, the track-info lookup and dialog state, and the job flags and
     * ids; onCreate rereads the job values and onRestoreInstanceState the rest.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        ListView ls = getListView();
        savedListState = ls.onSaveInstanceState();
        outstate.putParcelable("listState", savedListState);
        // Written only while a lookup is pending, so a missing key reads back as null.
        if (this.trackInfoItem != null) {
            outstate.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outstate.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog's scroll offset is saved only while the info dialog is showing and its view
        // exists.
        if (showingTrackInfo && trackInfoView != null) {
            View scroller = trackInfoView.findViewById(R.id.scrollview);
            if (scroller != null) {
                trackInfoScrollY = scroller.getScrollY();
                outstate.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outstate.putString("TrackInfoTitle", trackInfoTitle);
        outstate.putString("TrackInfoAlbum", trackInfoAlbum);
        outstate.putString("TrackInfoArtist", trackInfoArtist);
        outstate.putString("TrackInfoYear", trackInfoYear);
        outstate.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outstate.putString("TrackInfoDescription", trackInfoDescription);
        outstate.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
        outstate.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
        outstate.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
        outstate.putString("PlaylistLoaderId", playlistLoaderId);
        outstate.putString("PlaylistExpanderId", playlistExpanderId);
        outstate.putString("PlaylistSaverId", playlistSaverId);
    }

    /**
     * Runs after onCreate and onStart. The job flags and ids are not reread here, because onCreate
     * took them from this bundle and may have changed them. onPrepareDialog relies on the
     * track-info strings set here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedListState = savedInstanceState.getParcelable("listState");
        trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
        showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
        trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
        trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
        trackInfoYear = savedInstanceState.getString("TrackInfoYear");
        trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
        // Defaults to 0 when the dialog was not showing at save time.
        trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
    }

    /**
     * Fills or refreshes the list for the current playlist. A header is added only while the list
     * has no adapter yet, since ListView headers must be added before the adapter is set; the
     * adapter is created once and later only given the new playlist. The scroll position saved by
     * savePosition is restored at the end, defaulting to the top row.
     */
    void refreshList(ListView ls) {
        if (ls != null) {
            if (ls.getAdapter() == null && showHeader) {
                LayoutInflater inflater = this.getLayoutInflater();
                View header = AdLoader.inflateAdView(inflater);
                if (header != null) {
                    ListView listview = this.getListView();
                    listview.addHeaderView(header);
                    // list positions now include the header row
                    headerCount--;
                }
            }
            // A footer added by onPlaylistOverflow is removed here, so each refresh starts without
            // one.
            if (footerView != null) {
                ls.removeFooterView(footerView);
                footerView = null;
            }
            // A new layout listener is added on every refresh while headers are enabled.
            if (showHeader) {
                ViewTreeObserver vto = ls.getViewTreeObserver();
                if (vto.isAlive()) {
                    ViewTreeObserver.OnGlobalLayoutListener layoutlistener = new Radio737LayoutListener(this);
                    vto.addOnGlobalLayoutListener(layoutlistener);
                }
            }
            if (this.getListAdapter() == null) {
                int resID = R.layout.audio_list_row_radio737;
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, resID);
                this.setListAdapter(adapter);
            } else {
                PlaylistAdapter plist = (PlaylistAdapter) this.getListAdapter();
                if (plist != null) {
                    plist.setPlaylist(playlist);
                }
            }
            // Reads the values written by savePosition; with none stored, the list goes to row 0
            // at offset 0.
            SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                String key = "listIndex";
                int i = 0;
                int i2 = prefs.getInt(key, i);
                int i3 = prefs.getInt("listTop", 0);
                ListView lv = this.getListView();
                lv.setSelectionFromTop(i2, i3);
            }
        }
    }

    /**
     * Makes the chosen playlist index current, hands the whole playlist to the service with
     * auto-play off, and sends the play action with the track index. Without a service the generic
     * START action is used, and the same intent is then used to bind.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        // The adapter is indexed by playlist position, without header rows, so position is already
        // a playlist index.
        AudioItem item = (AudioItem) this.getListAdapter().getItem(position);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setAutoPlay(false);
            }
            String action = audioService != null ? audioService.getPlayAction()
                    : "com.mivorio.dev121673.app120885.audio.action.START";
            Intent intent = new Intent(action);
            String key = "com.mivorio.dev121673.app120885.extra.TRACK_INDEX";
            intent.putExtra(key, position);
            this.startService(intent);
            // Cleared so the next updateProgress looks the title view up and writes the new
            // track's title.
            trackTitleView = null;
            if (!serviceConnected) {
                binding = true;
                ServiceConnection connection = playerConnection;
                this.bindService(intent, connection, 1);
            } else {
                this.updateProgress();
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Example: with one header, headerCount is -1, so row 2 plays item 1 and the header row
        // itself gives -1 and is skipped.
        int index = headerCount + position;
        if (index >= 0) {
            this.playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Applies the mode to the service and local playlists and the indicator, then stores the enum
     * name under REPEAT_MODE, which getRepeatMode reads back with valueOf. An empty or null
     * message shows no toast.
     */
    private void setRepeatMode(RepeatMode mode, String msg) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        this.updateRepeatIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                String key = "REPEAT_MODE";
                String val = mode.name();
                ed.putString(key, val);
                ed.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
            this.showToast(msg);
        }
    }

    /**
     * Sets the mode on the local list and, for SHUFFLE, shuffles it; the service's list gets the
     * same mode and is shuffled on its own only when its order differs from the local list's. The
     * enum name is stored under PLAYLIST_MODE for getPlaylistMode.
     */
    private void setPlaylistMode(PlaylistMode pmode, String msg) {
        if (playlist != null) {
            playlist.setPlaylistMode(pmode);
            if (pmode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist plist = null;
        if (audioService != null) plist = audioService.getPlaylist();
        if (plist != null) {
            plist.setPlaylistMode(pmode);
            if (pmode == PlaylistMode.SHUFFLE) {
                boolean equivalent = false;
                if (playlist != null) {
                    equivalent = plist.hasSameOrder(playlist);
                }
                if (!equivalent) {
                    plist.shuffle();
                }
            }
        }
        this.updateShuffleIndicator(pmode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                String key = "PLAYLIST_MODE";
                String val = pmode.name();
                ed.putString(key, val);
                ed.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
            this.showToast(msg);
        }
    }

    /**
     * Reads REPEAT_MODE from the shared preferences, with OFF when nothing is stored; the
     * playlist, service and OFF fallbacks apply only if no preferences object is returned. An
     * unknown stored name makes valueOf throw.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode rmode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            String val = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            rmode = RepeatMode.valueOf(val);
        }
        if (rmode == null) {
            if (playlist != null) {
                rmode = playlist.getRepeatMode();
            } else if (audioService != null) {
                rmode = audioService.getRepeatMode();
            } else {
                rmode = RepeatMode.OFF;
            }
        }
        return rmode;
    }

    /**
     * Same scheme as getRepeatMode with PLAYLIST_MODE and a SEQUENTIAL default.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode pmode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            String val = prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
            pmode = PlaylistMode.valueOf(val);
        }
        if (pmode == null) {
            if (playlist != null) {
                pmode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                pmode = audioService.getPlaylistMode();
            } else {
                pmode = PlaylistMode.SEQUENTIAL;
            }
        }
        return pmode;
    }

    /**
     * Stores the first visible row and the pixel offset of its top edge, plus the playlist's
     * player state and current index when a playlist exists. Example: with row 5 first and 12
     * pixels scrolled off, listIndex 5 and listTop -12 are stored, and refreshList restores them
     * with setSelectionFromTop.
     */
    final void savePosition() {
        ListView lv = this.getListView();
        int i = lv.getFirstVisiblePosition();
        lv = this.getListView();
        int top = 0;
        View v = lv.getChildAt(0);
        if (v != null) top = v.getTop();
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                String key = "listIndex";
                ed.putInt(key, i);
                ed.putInt("listTop", top);
                if (playlist != null) {
                    String key2 = "playerState";
                    String val = playlist.getPlayerState().name();
                    ed.putString(key2, val);
                    int track = playlist.getCurrentIndex();
                    ed.putInt("currentTrack", track);
                }
                ed.commit();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int shuffleResID = R.id.shuffle_mode;
        MenuItem shuffle = menu.findItem(shuffleResID);
        if (shuffle != null) {
            PlaylistMode mode = this.getPlaylistMode();
            // The item offers the opposite of the current mode: in sequential mode it offers
            // turning shuffle on.
            if (mode == PlaylistMode.SEQUENTIAL) {
                String msg = this.getString(R.string.audio_options_menu_shuffle_on);
                shuffle.setTitle(msg);
                int res = R.drawable.ic_menu_shuffle;
                shuffle.setIcon(res);
            } else {
                String msg = this.getString(R.string.audio_options_menu_shuffle_off);
                shuffle.setTitle(msg);
                int res = android.R.drawable.ic_menu_close_clear_cancel;
                shuffle.setIcon(res);
            }
        }
        int repeatResID = R.id.repeat_mode;
        MenuItem repmenu = menu.findItem(repeatResID);
        if (repmenu != null) {
            SubMenu sm = repmenu.getSubMenu();
            if (sm != null) {
                RepeatMode mode = this.getRepeatMode();
                int repeatOffResID = R.id.repeat_mode_off;
                // OFF and any other mode check the "off" item; ONE_TRACK and ALL_TRACKS check
                // their own.
                switch (mode) {
                    case ONE_TRACK:
                        repeatOffResID = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        repeatOffResID = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }
                MenuItem repmi = sm.findItem(repeatOffResID);
                if (repmi != null) {
                    repmi.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share item stays out of the options menu while shareMenuEnabled is false.
        if (!shareMenuEnabled) {
            menu.removeItem(R.id.share);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        String share;
        Intent chooser;
        int i = item.getItemId();
        if (i == R.id.shuffle_mode) {
            PlaylistMode shuffle = this.getPlaylistMode();
            if (shuffle == PlaylistMode.SEQUENTIAL) {
                this.setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            } else {
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
            handled = true;
        } else if (i == R.id.repeat_mode_off) {
            // The repeat items count as handled only with a playlist; without one they go to the
            // superclass.
            if (playlist != null) {
                RepeatMode mode = RepeatMode.OFF;
                String msg = "Repeat is off.";
                this.setRepeatMode(mode, msg);
                handled = true;
            }
        } else if (i == R.id.repeat_mode_single) {
            if (playlist != null) {
                RepeatMode mode = RepeatMode.ONE_TRACK;
                String msg = "Repeating current song.";
                this.setRepeatMode(mode, msg);
                handled = true;
            }
        } else if (i == R.id.repeat_mode_all) {
            if (playlist != null) {
                RepeatMode mode = RepeatMode.ALL_TRACKS;
                String msg = "Repeating all songs.";
                this.setRepeatMode(mode, msg);
                handled = true;
            }
        } else if (i == R.id.share) {
            share = "";
            // Share text from the service's playing track: "listening_to title", then a space and
            // the URI when the item has a shareable one. A title equal to no_track is left out, so
            // only the URI may remain.
            if (audioService != null && audioService.hasTrack()) {
                String title = audioService.getNowPlayingText();
                if (title != null && title.length() > 0
                        && !title.equals(this.getString(R.string.no_track))) {
                    share = this.getString(R.string.listening_to) + " " + title;
                }
                AudioItem item2 = audioService.getCurrentItem();
                if (item2 != null && item2.hasShareableUri()) {
                    if (share.length() > 0) {
                        share = share + " ";
                    }
                    String uri = item2.getUri();
                    share = share + uri;
                }
            } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                AudioItem item2 = playlist.getCurrentItem();
                share = this.buildShareText(item2);
            }
            // Example: nothing to share gives "listening_to" followed by the app name for
            // stationIndex.
            if (share.length() == 0) {
                String s = AppInfo.getAppName(this, stationIndex);
                share = this.getString(R.string.listening_to) + " " + s;
            }
            chooser = new Intent("android.intent.action.SEND");
            chooser.setType("text/plain");
            String key = "android.intent.extra.TEXT";
            chooser.putExtra(key, share);
            String title = this.getString(R.string.share_using);
            chooser = Intent.createChooser(chooser, title);
            this.startActivity(chooser);
            handled = true;
        } else if (i == R.id.about) {
            this.showDialog(0);
            handled = true;
        } else if (i == R.id.settings) {
            Intent settings = new Intent(this, PodcastPreferences.class);
            this.startActivity(settings);
            handled = true;
        }
        return handled ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Group ids tell onContextItemSelected which action was picked; the item id carries the
        // raw list position.
        int groupRingtone = 1;
        int groupNotification = 2;
        int groupAlarm = 3;
        int groupShare = 4;
        int groupStop = 5;
        int groupTrackInfo = 6;
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int p = mi.position;
        // Header rows and invalid positions turn into an index the playlist rejects, and then no
        // items are added.
        p += headerCount;
        if (playlist != null && playlist.isValidIndex(p)) {
            AudioItem item = playlist.getItem(p);
            if (item != null) {
                String header = item.getTitle();
                menu.setHeaderTitle(header);
                int resID = R.string.audio_context_menu_track_info;
                // The item id is mi.position without the header offset; onContextItemSelected adds
                // headerCount again. Example: one header, long press on row 3 gives item id 3 and
                // playlist index 2.
                menu.add(groupTrackInfo, mi.position, 0, resID);
            } else {
                int titleResID = R.string.audio_context_menu_title;
                menu.setHeaderTitle(titleResID);
            }
            if (this.ringtoneEnabled) {
                int ringtoneResID = R.string.audio_context_menu_ringtone;
                menu.add(groupRingtone, mi.position, 0, ringtoneResID);
            }
            if (this.notificationEnabled) {
                int notificationResID = R.string.audio_context_menu_notification_sound;
                menu.add(groupNotification, mi.position, 0, notificationResID);
            }
            if (this.alarmEnabled) {
                int alarmResID = R.string.audio_context_menu_alarm_sound;
                menu.add(groupAlarm, mi.position, 0, alarmResID);
            }
            if (shareEnabled) {
                int shareResID = R.string.audio_context_menu_share;
                menu.add(groupShare, mi.position, 0, shareResID);
            }
            int stopResID = R.string.audio_context_menu_stop;
            menu.add(groupStop, mi.position, 0, stopResID);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        int i = item.getItemId();
        // An item id of -1 goes straight to the superclass.
        if (i != -1) {
            int position = headerCount + i;
            switch (item.getGroupId()) {
                case 1:
                    if (this.ringtoneEnabled) {
                        // Types 1, 2 and 4 select ringtone, notification sound and alarm sound in
                        // setRingtone and getRingtoneTypeName.
                        this.setRingtone(position, 1);
                    }
                    break;
                case 2:
                    if (this.notificationEnabled) {
                        this.setRingtone(position, 2);
                    }
                    break;
                case 3:
                    if (this.alarmEnabled) {
                        this.setRingtone(position, 4);
                    }
                    break;
                case 4:
                    if (shareEnabled) {
                        Intent chooser;
                        if (playlist != null) {
                            AudioItem item2 = playlist.getItem(position);
                            if (item2 != null) {
                                String share = this.buildShareText(item2);
                                // buildShareText returns an empty string for items with neither
                                // title nor URI, which falls back to the app name.
                                if (share.length() == 0) {
                                    String s = AppInfo.getAppName(this, stationIndex);
                                    share = this.getString(R.string.listening_to) + " " + s;
                                }
                                Intent send = new Intent("android.intent.action.SEND");
                                send.setType("text/plain");
                                String key = "android.intent.extra.TEXT";
                                send.putExtra(key, share);
                                String title = this.getString(R.string.share_using);
                                chooser = Intent.createChooser(send, title);
                            } else {
                                int errorMsgResID = R.string.error_could_not_get_selected_item;
                                String errorMsg = this.getString(errorMsgResID);
                                Toast.makeText(this, errorMsg, 1).show();
                                chooser = null;
                            }
                        } else {
                            int errorMsgResID = R.string.error_no_attached_playlist;
                            String errorMsg = this.getString(errorMsgResID);
                            Toast.makeText(this, errorMsg, 1).show();
                            chooser = null;
                        }
                        if (chooser != null) {
                            this.startActivity(chooser);
                        }
                    }
                    break;
                case 5: {
                    if (audioService != null) {
                        String act = audioService.getStopAction();
                        Intent stopIntent = new Intent(act);
                        this.startService(stopIntent);
                    }
                    break;
                }
                case 6:
                    if (playlist != null) {
                        AudioItem trackInfo = playlist.getItem(position);
                        if (trackInfo != null) {
                            trackInfo.getTrackType().isStream();
                            trackInfoItem = trackInfo;
                            // Showing dialog 3 makes onPrepareDialog start the lookup for
                            // trackInfoItem.
                            this.showDialog(3);
                        }
                    }
                    break;
                // Download with auto-play; groups 11 and 12 differ only in that flag. Streams and
                // non-downloadable items are skipped, and without a bound cache service the
                // request goes out as a DOWNLOAD intent instead.
                case 11:
                    if (playlist != null) {
                        AudioItem ditem = playlist.getItem(position);
                        if (ditem != null && ditem.isDownloadable() && !ditem.getTrackType().isStream()) {
                            boolean play = true;
                            if (this.audioCacheService != null) {
                                String url = ditem.getUri();
                                audioCacheService.download(url, false, play);
                            } else {
                                String act = "com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD";
                                Intent intent = new Intent(act);
                                String key = "com.mivorio.dev121673.app120885.extra.FROM_URI";
                                String url = ditem.getUri();
                                intent.putExtra(key, url);
                                String key2 = "com.mivorio.dev121673.app120885.extra.AUTOPLAY";
                                intent.putExtra(key2, play);
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        AudioItem ditem = playlist.getItem(position);
                        if (ditem != null && ditem.isDownloadable() && !ditem.getTrackType().isStream()) {
                            boolean play = false;
                            if (this.audioCacheService != null) {
                                String url = ditem.getUri();
                                audioCacheService.download(url, false, play);
                            } else {
                                String act = "com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD";
                                Intent intent = new Intent(act);
                                String key = "com.mivorio.dev121673.app120885.extra.FROM_URI";
                                String url = ditem.getUri();
                                intent.putExtra(key, url);
                                String key2 = "com.mivorio.dev121673.app120885.extra.AUTOPLAY";
                                intent.putExtra(key2, play);
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs the bound cache service; there is no intent fallback.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem ditem = playlist.getItem(position);
                        if (ditem != null) {
                            String url = ditem.getUri();
                            audioCacheService.cancelDownload(url);
                        }
                    }
                    break;
                case 14:
                    this.playTrack(position);
                    break;
                case 15:
                    this.playTrack(position);
                    break;
                case 16:
                    // Pause and stop act only when this row is the current item of a playlist that
                    // matches the service's.
                    if (audioService != null && playlist != null
                            && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.refreshPlaylist();
                        audioService.setAutoPlay(false);
                        String act = audioService.getPauseAction();
                        Intent pauseIntent = new Intent(act);
                        this.startService(pauseIntent);
                    }
                    break;
                case 17:
                    if (audioService != null && playlist != null
                            && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.refreshPlaylist();
                        audioService.setAutoPlay(false);
                        String act = audioService.getStopAction();
                        Intent stopIntent = new Intent(act);
                        this.startService(stopIntent);
                    }
                    break;
                case 18:
                    // For the playing row, the service seeks to 0 and the stored progress is
                    // reset; for any other row only the cache progress is reset, and only with a
                    // bound cache service.
                    if (audioService != null && playlist != null) {
                        boolean update = false;
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(position), 0);
                            }
                            update = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemKey(position), 0);
                            update = true;
                        }
                        // Rows are redrawn only when some progress was actually reset.
                        if (update) {
                            BaseAdapter list = (BaseAdapter) this.getListAdapter();
                            if (list != null) {
                                list.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if (playlist != null) {
                        AudioItem titem = playlist.getItem(position);
                        if (titem != null) {
                            if (audioCacheService != null) {
                                String url = titem.getUri();
                                audioCacheService.deleteCache(url);
                            } else {
                                String act = "com.mivorio.dev121673.app120885.AudioCache.action.DELETE";
                                Intent intent = new Intent(act);
                                String key = "com.mivorio.dev121673.app120885.extra.FROM_URI";
                                String url = titem.getUri();
                                intent.putExtra(key, url);
                                this.startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    // Unknown groups return the superclass result directly, skipping the handled
                    // flag below.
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
        Dialog dialog = null;
        // Dialog ids: 0 about, 1 playlist loading, 2 track info, 3 track-info lookup progress.
        switch (id) {
            case 0:
                try {
                    dialog = AboutDialogFactory.create(this);
                } catch (PackageManager.NameNotFoundException ignore) {
                    // without package info there is no about dialog
                }
                break;
            case 1: {
                ProgressDialog pDialog = new ProgressDialog(this);
                dialog = pDialog;
                String str = this.getString(R.string.loading);
                pDialog.setMessage(str);
                pDialog.setIndeterminate(true);
                pDialog.setOnCancelListener(new Radio737ExitOnCancel(this));
                break;
            }
            case 2: {
                LayoutInflater inflater = LayoutInflater.from(this);
                int resID = R.layout.audio_track_info;
                // Kept in a field because onPrepareDialog, updateTrackInfo and onSaveInstanceState
                // read the info view later.
                trackInfoView = inflater.inflate(resID, null);
                int titleResID = R.string.track_info_dialog_title;
                dialog = new AlertDialog.Builder(this)
                        .setTitle(titleResID)
                        .setView(trackInfoView)
                        .setPositiveButton(R.string.ok, new Radio737ResetOnClick(this))
                        .setOnCancelListener(new Radio737ResetOnCancel(this))
                        .create();
                break;
            }
            case 3: {
                ProgressDialog pDialog2 = new ProgressDialog(this);
                dialog = pDialog2;
                String str2 = this.getString(R.string.getting_track_info);
                pDialog2.setMessage(str2);
                pDialog2.setIndeterminate(true);
                pDialog2.setOnCancelListener(new Radio737CancelListener(this));
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Dialog 2 is filled from the trackInfo strings only while showingTrackInfo is set and the
     * view exists. Dialog 3 starts a new lookup each time it is shown: stream info for streams,
     * metadata extraction for asset files, and TrackInfoLoader for other URIs. Results come back
     * through the callback objects given the item.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        int trackInfoDialogID = 2;
        int getTrackInfoProgressDialogID = 3;
        if (id == trackInfoDialogID) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView textview = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textview != null) {
                    if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
                        int noTitleResID = R.string.no_title;
                        String heading = this.getString(noTitleResID);
                        textview.setText(heading);
                    } else {
                        textview.setText(trackInfoTitle);
                    }
                }
                // Each optional field hides its heading, divider line and text together when its
                // string is null or empty, and shows all three otherwise.
                int artistHeadingResID = R.id.artist_heading;
                View artistHeading = trackInfoView.findViewById(artistHeadingResID);
                int artistLineResID = R.id.artist_line;
                View artistLine = trackInfoView.findViewById(artistLineResID);
                textview = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (textview != null) {
                        textview.setText(trackInfoArtist);
                        textview.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (textview != null) {
                        textview.setVisibility(View.GONE);
                    }
                }
                int albumHeadingResID = R.id.album_heading;
                View albumHeading = trackInfoView.findViewById(albumHeadingResID);
                int albumLineResID = R.id.album_line;
                View albumLine = trackInfoView.findViewById(albumLineResID);
                textview = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (textview != null) {
                        textview.setText(trackInfoAlbum);
                        textview.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (textview != null) {
                        textview.setVisibility(View.GONE);
                    }
                }
                int yearHeadingResID = R.id.year_heading;
                View yearHeading = trackInfoView.findViewById(yearHeadingResID);
                int yearLineResID = R.id.year_line;
                View yearLine = trackInfoView.findViewById(yearLineResID);
                textview = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (textview != null) {
                        textview.setText(trackInfoYear);
                        textview.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (textview != null) {
                        textview.setVisibility(View.GONE);
                    }
                }
                int shoutcastHeadingResID = R.id.shoutcast_heading;
                View shoutcastHeading = trackInfoView.findViewById(shoutcastHeadingResID);
                int shoutcastLineResID = R.id.shoutcast_line;
                View shoutcastLine = trackInfoView.findViewById(shoutcastLineResID);
                textview = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (textview != null) {
                        textview.setText(trackInfoShoutcast);
                        textview.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (textview != null) {
                        textview.setVisibility(View.GONE);
                    }
                }
                int descriptionHeadingResID = R.id.description_heading;
                View descriptionHeading = trackInfoView.findViewById(descriptionHeadingResID);
                int descriptionLineResID = R.id.description_line;
                View descriptionLine = trackInfoView.findViewById(descriptionLineResID);
                textview = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (textview != null) {
                        textview.setText(trackInfoDescription);
                        textview.setVisibility(View.VISIBLE);
                        int scrollViewResID = R.id.scrollview;
                        ScrollView sv = (ScrollView) trackInfoView.findViewById(scrollViewResID);
                        if (sv != null) {
                            // Posted to the scroll view so it runs after the current layout pass
                            // rather than during this method.
                            sv.post(new Radio737ScrollRunnable(this, sv));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (textview != null) {
                        textview.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == getTrackInfoProgressDialogID) {
            AudioItem item = trackInfoItem;
            if (item != null) {
                if (item.getTrackType().isStream()) {
                    trackInfoItem = item;
                    Radio737InfoCallback infocallback = new Radio737InfoCallback(this, item);
                    StreamInfoTask task = new StreamInfoTask(infocallback);
                    trackInfoTask = task;
                    String uri = item.getUri();
                    String[] params = new String[]{uri};
                    task.execute(params);
                } else {
                    trackInfoItem = item;
                    Radio737TrackInfoCallback cb = new Radio737TrackInfoCallback(this, item);
                    boolean failed = false;
                    // Asset paths are relative to the playlist folder; example: folder "F" and URI
                    // "a.mp3" open "F/a.mp3".
                    if (item.isAsset()) {
                        MetadataExtractTask task = new MetadataExtractTask(cb);
                        trackInfoTask = task;
                        try {
                            String path = item.getUri();
                            String s = playlist != null ? playlist.getFolder() : null;
                            if (s != null &&
                                    !"".equals(s)) {
                                path = s + "/" + path;
                            }
                            AssetFileDescriptor afd = this.getAssets().openFd(path);
                            task.execute(afd);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            failed = true;
                        }
                    } else {
                        TrackInfoLoader task = new TrackInfoLoader(cb);
                        trackInfoTask = task;
                        String path = item.getUri();
                        task.execute(path);
                    }
                    // When the asset cannot be opened, the lookup state is cleared and
                    // Radio737InfoRunnable is posted instead of a task result.
                    if (failed) {
                        trackInfoTask = null;
                        trackInfoItem = null;
                        Handler h = handler;
                        if (h != null) {
                            Runnable run = new Radio737InfoRunnable(this, item);
                            h.post(run);
                        }
                    }
                }
            } else if (handler != null) {
                handler.post(new Radio737InfoErrorRunnable(this));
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
     * Checks in order: external storage state equals Environment.MEDIA_MOUNTED's value "mounted",
     * a playlist is attached, the index is valid, and the item is not a live stream. Each failure
     * shows a long toast; otherwise SetRingtoneService gets the item, the playlist folder and the
     * type.
     */
    private void setRingtone(int position, int type) {
        String ready = "mounted";
        String env = Environment.getExternalStorageState();
        if (ready.equals(env)) {
            AudioItem item = null;
            if (playlist != null) {
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getTrackType().isStream()) {
                        String errorMsg = this.getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type));
                        Toast.makeText(this, errorMsg, 1).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        String key = "com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM";
                        intent.putExtra(key, item);
                        String album = playlist.getFolder();
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", album);
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
                        this.startService(intent);
                    }
                } else {
                    String errorMsg = this.getString(R.string.error_could_not_get_selected_item);
                    Toast.makeText(this, errorMsg, 1).show();
                }
            } else {
                String errorMsg = this.getString(R.string.error_no_attached_playlist);
                Toast.makeText(this, errorMsg, 1).show();
            }
        } else {
            String errorMsg = this.getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type));
            Toast.makeText(this, errorMsg, 1).show();
        }
    }

    /**
     * Only 1, 2 and 4 have names; any other type throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String name;
        switch (type) {
            case 1:
                int ringtoneResID = R.string.ringtone;
                name = this.getString(ringtoneResID);
                break;
            case 2:
                int notificationResID = R.string.notification_sound;
                name = this.getString(notificationResID);
                break;
            case 4:
                int alarmResID = R.string.alarm_sound;
                name = this.getString(alarmResID);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return name;
    }

    /**
     * Builds "listening_to title (artist, album, year) uri", dropping empty parts and their commas
     * and the parentheses when all three are empty. Example: title "T", no artist, album "A", year
     * "Y" gives "listening_to T (A, Y)". Without a title it gives "listening_to uri", or an empty
     * string when the URI is empty or the item is null.
     */
    private String buildShareText(AudioItem item) {
        String share = "";
        if (item != null) {
            int listeningToResID = R.string.listening_to;
            String msg = this.getString(listeningToResID);
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                share = msg + " " + title;
                boolean hasMeta = false;
                String performer = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                if (performer != null && performer.length() > 0) {
                    hasMeta = true;
                }
                boolean hasAlbum = false;
                if (album != null && album.length() > 0) {
                    hasAlbum = true;
                }
                boolean hasYear = false;
                if (year != null && year.length() > 0) {
                    hasYear = true;
                }
                if (hasMeta || hasAlbum || hasYear) {
                    String meta = share + " (";
                    if (hasMeta) {
                        meta = meta + performer;
                        if (hasAlbum) {
                            meta = meta + ", " + album;
                        }
                        if (hasYear) {
                            meta = meta + ", " + year;
                        }
                    } else if (hasAlbum) {
                        meta = meta + album;
                        if (hasYear) {
                            meta = meta + ", " + year;
                        }
                    } else if (hasYear) {
                        meta = meta + year;
                    }
                    share = meta + ")";
                }
                // The URI is appended only for items that report a shareable URI.
                boolean hasURL = item.hasShareableUri();
                if (hasURL) {
                    if (share.length() > 0) {
                        share = share + " ";
                    }
                    String url = item.getUri();
                    share = share + url;
                }
            } else {
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                    share = msg + " " + item.getUri();
                }
            }
        }
        return share;
    }

    @Override
    public void onClick(View rootView) {
        int i = rootView.getId();
        if (i == R.id.play) {
            // The local playlist is handed over only when the service holds none, so Play resumes
            // whatever list the service already has.
            if (audioService != null) {
                Playlist check = audioService.getPlaylist();
                if (check == null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();
                }
                String act = audioService.getPlayAction();
                Intent i1 = new Intent(act);
                this.startService(i1);
            }
        } else if (i == R.id.pause) {
            if (audioService != null) {
                String act = audioService.getPauseAction();
                Intent i1 = new Intent(act);
                this.startService(i1);
            }
        } else if (i == R.id.prev) {
            if (audioService != null) {
                String act = audioService.getRewindAction();
                Intent i1 = new Intent(act);
                this.startService(i1);
            }
        } else if (i == R.id.next) {
            if (audioService != null) {
                String act = audioService.getSkipAction();
                Intent i1 = new Intent(act);
                this.startService(i1);
            }
        } else if (i == R.id.indicator_shuffle_box) {
            PlaylistMode shuffle = this.getPlaylistMode();
            if (shuffle == PlaylistMode.SEQUENTIAL) {
                this.setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            } else {
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        } else if (i == R.id.indicator_repeat_box) {
            // Each tap moves one step around OFF → ONE_TRACK → ALL_TRACKS → OFF.
            RepeatMode repeat = this.getRepeatMode();
            RepeatMode mode;
            switch (repeat) {
                case OFF:
                    mode = RepeatMode.ONE_TRACK;
                    this.setRepeatMode(mode, "Repeating current song.");
                    break;
                case ONE_TRACK:
                    mode = RepeatMode.ALL_TRACKS;
                    this.setRepeatMode(mode, "Repeating all songs.");
                    break;
                case ALL_TRACKS:
                    mode = RepeatMode.OFF;
                    this.setRepeatMode(mode, "Repeat is off.");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rereads the seek bar every call and, when the service has a track, sets the maximum to the
     * duration, the progress and both time labels. A position or duration of -1 shows "0:00".
     * While playing, progressRunnable is posted to run one second later. The seek listener and
     * play/pause buttons are set whenever the seek bar and service both exist.
     */
    final void updateProgress() {
        seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (seekBar != null && audioService != null) {
            if (audioService.hasTrack()) {
                int duration = audioService.getDuration();
                seekBar.setMax(duration);
                // The title is written only when the view reference was cleared, as onStop and
                // playTrack do.
                if (trackTitleView == null) {
                    int idResId = R.id.track_title;
                    trackTitleView = (TextView) this.findViewById(idResId);
                    String title = audioService.getNowPlayingText();
                    trackTitleView.setText(title);
                }
                int position = audioService.getPosition();
                if (position != -1) {
                    seekBar.setProgress(position);
                    String posText = TimeFormatter.format(position);
                    this.setCurrentTimeText(posText);
                } else {
                    seekBar.setProgress(0);
                    String posText2 = "0:00";
                    this.setCurrentTimeText(posText2);
                }
                duration = audioService.getDuration();
                if (duration != -1) {
                    String posText = TimeFormatter.format(duration);
                    this.setTotalTimeText(posText);
                } else {
                    String posText = "0:00";
                    this.setTotalTimeText(posText);
                }
                boolean playing = audioService.isPlaying();
                if (playing) {
                    long delay = 1000L;
                    seekBar.postDelayed(progressRunnable, delay);
                }
            } else {
                seekBar.setProgress(0);
            }
            seekBar.setOnSeekBarChangeListener(new Radio737SeekListener(this));
            boolean playing2 = audioService.isPlaying();
            setPlayButtonsVisible(playing2);
        }
    }

    /**
     * The two buttons are opposite: while playing only pause is visible, otherwise only play.
     */
    void setPlayButtonsVisible(boolean playing) {
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateShuffleIndicator(PlaylistMode mode) {
        int shuffleResID = R.id.indicator_shuffle;
        ImageView indicator = (ImageView) this.findViewById(shuffleResID);
        if (indicator != null) {
            switch (mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                // Any other mode shows the "off" icon.
                default:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    private void updateRepeatIndicator(RepeatMode mode) {
        int repeatResID = R.id.indicator_repeat;
        ImageView indicator = (ImageView) this.findViewById(repeatResID);
        if (indicator != null) {
            switch (mode) {
                case OFF:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * One toast is reused, so quick taps replace its text instead of queuing separate toasts;
     * duration 0 is Toast.LENGTH_SHORT.
     */
    private void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            if (toast == null) {
                String empty = "";
                int num = 0;
                toast = Toast.makeText(this,
                        empty,
                        num);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    private void setTotalTimeText(String label) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) this.findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(label);
        }
    }

    /**
     * The view is cached on first lookup; stopTimeBlink reads the same field to end the blinking.
     */
    void setCurrentTimeText(String label) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) this.findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(label);
        }
    }
}

/*
 * An Android list screen that shows a radio playlist, offers play, pause, skip, shuffle and repeat
 * controls, and drives a bound AudioService and AudioCacheService. The list is built in one of two
 * ways. It can be built directly from resource arrays, or it can come back by broadcast from
 * PlaylistLoader, PlaylistExpander and PlaylistSaver requests that this activity starts. The
 * playlistLoading, playlistExpanding and playlistSaving flags mark requests still outstanding. The
 * broadcast receivers and both service bindings are set up in onStart and torn down in onStop, and
 * onStop also clears the request flags. Shuffle and repeat choices are stored in a shared
 * preferences file and pushed into both the shown playlist and the service's copy. Long-press
 * menus set ringtones, share, stop or fetch track info through async tasks shown in dialogs, and
 * the static helpers at the end act on an instance's fields for callers holding a Radio776
 * reference.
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
 * A single onClick serves every transport button and both mode indicators, telling them apart by
 * view id.
 */
public class Radio776
    extends ListActivity
    implements View.OnClickListener {

    /**
     * Answers the three PlaylistLoader broadcasts registered in onStart. Every path ends with
     * playlistLoading cleared. A missing list (NOT_LOADED) or one saved under another owner falls
     * back to expandPlaylist, which rebuilds the list from the resource arrays.
     */
    private class LoadedPlaylistReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // In the serviceReload test just below, `playlist` still means the field, the list
            // shown before this broadcast, because the local of that name is declared only
            // afterwards. So the service is marked for reload when it has no list or one that
            // matches the old list.
            if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
                //--Reload the audio service afterwards if it has no playlist or a compatible one.
                boolean serviceReload = audioService != null
                    && (audioService.getPlaylist() == null
                          || audioService.getPlaylist().matches(playlist));

                // Remember the modes before the playlist is replaced.
                RepeatMode repeatMode = getRepeatMode();
                // Both modes are read from the shared preferences, not from the incoming list, so
                // whatever modes the parceled list carries are overwritten on the next lines with
                // the user's current choices.
                PlaylistMode playlistMode = getPlaylistMode();

                // Save this playlist as the selected one.
                Playlist playlist = (Playlist) intent.getParcelableExtra(
                        "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
                // A broadcast without the PLAYLIST extra changes nothing on screen, but control
                // still reaches the flag reset at the end of this branch.
                if (playlist != null) {
                    // A file saved by a different class name is not applied. The return skips the
                    // flag reset at the end of the branch, so the flag is cleared here before the
                    // built-in list is expanded.
                    if (!Radio776.this.getClass().getName().equals(playlist.getOwner())) {
                        playlistLoading = false;
                        expandPlaylist();
                        return;
                    }

                    // The field is set before applyPlaylist runs, because that method compares the
                    // service's list with this field when deciding whether to carry over the
                    // current track.
                    Radio776.this.playlist = playlist;
                    playlist.setRepeatMode(repeatMode);
                    playlist.setPlaylistMode(playlistMode);

                    applyPlaylist(Radio776.this.playlist);

                    // setupList rebinds the adapter to the new list and restores the saved scroll
                    // position. The icons are then redrawn from the preference values.
                    setupList(getListView());
                    updateShuffleIcon(getPlaylistMode());
                    updateRepeatIcon(getRepeatMode());
                    // The list is written back to the same JSON file with the modes applied, and
                    // playlistSaving is set until SavedPlaylistReceiver hears back.
                    savePlaylist();
                    // This covers the case where applyPlaylist returned early. That happens when
                    // the service's list matched the old list but not the new one; here the
                    // service is handed the new list anyway.
                    if (serviceReload) {
                        audioService.setPlaylist(Radio776.this.playlist);
                        audioService.refreshPlaylist();
                    }
                }
                playlistLoading = false;
            } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
                // NOT_LOADED means no usable file, so the list is built from the resource arrays
                // through PlaylistExpander.
                playlistLoading = false;
                expandPlaylist();
            } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
                // On a loader error only the flag is cleared. No list is shown and no expansion is
                // started.
                playlistLoading = false;
            }
        }
    }

    /**
     * Answers expandPlaylist. Every branch removes the loading dialog that expandPlaylist showed
     * and clears playlistExpanding, so the dialog cannot outlive the request.
     */
    private class ExpandedPlaylistReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // As in the loader receiver, `playlist` in the serviceReload test is still the field,
            // so the check is made against the list shown before expansion.
            if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
                //--Reload the audio service afterwards if it has no playlist or a compatible one.
                boolean serviceReload = audioService != null
                    && (audioService.getPlaylist() == null
                          || audioService.getPlaylist().matches(playlist));

                // Remember the modes before the playlist is replaced.
                RepeatMode repeatMode = getRepeatMode();
                PlaylistMode playlistMode = getPlaylistMode();

                // Save this playlist as the selected one.
                Playlist playlist = (Playlist) intent.getParcelableExtra(
                        "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
                if (playlist != null) {
                    // A list owned by another class name is dropped, and a fresh PlaylistLoader
                    // request for the JSON file is started instead. Its max age is 0 while the
                    // track info dialog is up, and 86,400,000 ms (one day) otherwise.
                    if (!Radio776.this.getClass().getName().equals(playlist.getOwner())) {
                        Intent playlistIntent = new Intent(Radio776.this, PlaylistLoader.class);
                        playlistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                            "Radio776_playlist.json");
                        playlistIntent.putExtra(
                            "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                            showingTrackInfo ? 0L : 86400000L);
                        // playlistLoading is set before startService so onCreate and onStart see
                        // the request as outstanding and do not start a second one.
                        playlistLoading = true;
                        startService(playlistIntent);
                        removeDialog(DIALOG_LOADING);
                        playlistExpanding = false;
                        return;
                    }
                    // Same order as in the loader receiver: assign the field, then reapply the
                    // preference modes, then hand the list to applyPlaylist, which reads the
                    // field.
                    Radio776.this.playlist = playlist;
                    playlist.setRepeatMode(repeatMode);
                    playlist.setPlaylistMode(playlistMode);

                    applyPlaylist(Radio776.this.playlist);

                    setupList(getListView());
                    updateShuffleIcon(getPlaylistMode());
                    updateRepeatIcon(getRepeatMode());
                    savePlaylist();
                    // The service gets the expanded list when it had none or held one matching the
                    // previous list, even if applyPlaylist skipped it.
                    if (serviceReload) {
                        audioService.setPlaylist(Radio776.this.playlist);
                        audioService.refreshPlaylist();
                    }
                }
                removeDialog(DIALOG_LOADING);
                playlistExpanding = false;
            } else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
                // On an expander error the dialog is dismissed and the flag cleared. The list
                // keeps whatever it showed before.
                removeDialog(DIALOG_LOADING);
                playlistExpanding = false;
            }
        }
    }

    /**
     * Tracks only whether a save is outstanding; both the saved and the error outcome end it.
     */
    private class SavedPlaylistReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
                playlistSaving = false;
            } else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
                playlistSaving = false;
            }
        }
    }

    private class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
                intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
                intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
                    RingtoneManager.TYPE_RINGTONE);
                intent.getStringExtra("RINGTONE_FILE");
            }
        }
    }

    /**
     * Mirrors the audio service's broadcasts into the player views. It is registered only between
     * onStart and onStop, so state changes made while stopped are picked up by the updatePlayerUi
     * call in onStart.
     */
    private class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
                intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
                // The broadcast must carry a STATE extra naming a PlayerState constant. Enum
                // valueOf throws NullPointerException for a missing name and
                // IllegalArgumentException for an unknown one.
                PlayerState state = PlayerState.valueOf(stateName);
                switch (state) {
                    case Playing:
                        updatePlayerUi();
                        updatePlayPauseButtons(true);
                        // Stopping progressTimer and forcing the current-time view visible ends
                        // the pause blink that the Paused case starts, so the time is never left
                        // hidden while playing.
                        if (progressTimer != null && currentTimeView != null) {
                            progressTimer.stop();
                            currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;

                    case Paused:
                        updatePlayPauseButtons(false);
                        if (progressTimer != null) {
                            // The timer started here makes the current time blink while paused, as
                            // showPausedState also does on connect.
                            progressTimer.start();
                        }
                        break;

                    case Stopped:
                        // onStop nulls seekBar, so it is looked up again before the progress is
                        // reset to the start.
                        if (seekBar == null) {
                            seekBar = (SeekBar)findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        updatePlayPauseButtons(false);
                        if (progressTimer != null && currentTimeView != null) {
                            progressTimer.stop();
                            currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;

                    case Preparing:
                        // The title is refreshed from the service's now-playing text as a new
                        // track gets ready; the view is looked up fresh because onStop and
                        // playItem null it.
                        if (audioService != null) {
                            trackTitleView = (TextView)findViewById(R.id.track_title);
                            if (trackTitleView != null) {
                                trackTitleView.setText(audioService.getNowPlayingText());
                            }
                        }
                        updatePlayPauseButtons(true);
                        if (progressTimer != null && currentTimeView != null) {
                            progressTimer.stop();
                            currentTimeView.setVisibility(View.VISIBLE);
                        }
                        // Progress and current time are reset only when the seek bar has already
                        // been found; otherwise updatePlayerUi sets them later.
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                            setCurrentTime("0:00");
                        }
                        break;

                    default:
                        break;
                }

                // The adapter is notified after every state change so list rows can redraw to
                // reflect the new player state.
                BaseAdapter adapter = (BaseAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // The same position value feeds the bar and the time text. The bar's max was
                    // set from getDuration in updatePlayerUi, so both are in the service's units.
                    int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                }
            } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // Title updates are applied only once the seek bar has been found by
                // updatePlayerUi, that is after onStart and before onStop.
                if (seekBar != null) {
                    String title = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                    // An empty or missing title falls back to the service's own text, or to the
                    // no-track string when no service is bound.
                    if (title == null || title.length() == 0) {
                        title = audioService != null
                            ? audioService.getNowPlayingText()
                            : getString(R.string.no_track);
                    }
                    trackTitleView = (TextView)findViewById(R.id.track_title);
                    if (trackTitleView != null) {
                        trackTitleView.setText(title);
                    }
                }
            } else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to update.
            } else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
                // After a playback error the title shows whatever now-playing text the service
                // reports.
                if (audioService != null) {
                    trackTitleView = (TextView)findViewById(R.id.track_title);
                    if (trackTitleView != null) {
                        trackTitleView.setText(audioService.getNowPlayingText());
                    }
                }
            }
        }
    }

    private class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cache events need no handling here.
        }
    }

    /**
     * The four dialog ids are passed to showDialog and removeDialog, and both onCreateDialog and
     * onPrepareDialog switch on them.
     */
    private static final int DIALOG_ABOUT = 0;

    private static final int DIALOG_LOADING = 1;

    private static final int DIALOG_TRACK_INFO = 2;

    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Set only in onCreate on the branch that loads a stored list; otherwise it stays null.
     */
    private com.markupartist.android.widget.e refreshAction;

    /**
     * Static, so the value is shared by every instance. onStart rereads it from the preferences,
     * and getSavedPosition hands it out.
     */
    private static PlaybackMode playerType = PlaybackMode.STREAM;

    /**
     * Created with the activity on the thread that constructs it, so runnables posted from
     * onPrepareDialog run there.
     */
    private final Handler handler = new Handler();

    private boolean destroyed = false;

    /**
     * Inflated in onCreateDialog for the track info dialog and null until that dialog is first
     * created; onPrepareDialog, onSaveInstanceState and prepareTrackInfo check it before use.
     */
    private View trackInfoView;

    /**
     * Carries the list's saved scroll state from onSaveInstanceState or onRestoreInstanceState to
     * onResume, which applies it once and clears it.
     */
    private Parcelable listState;

    /**
     * Set in onRetainNonConfigurationInstance and cleared on every onPause.
     */
    private boolean configChanging;

    /**
     * One toast is reused for every status message, so quick taps replace the text instead of
     * queueing several toasts.
     */
    private Toast statusToast = null;

    /**
     * True from the moment a PlaylistLoader request is started until its result, an error,
     * cancelLoader or onStop. It is saved as PlaylistLoaderStarted and blocks new loads in
     * onCreate and onStart.
     */
    boolean playlistLoading;

    /**
     * Restored in onCreate and compared with this class's name; a different non-null value there
     * makes onCreate cancel the loader.
     */
    private String playlistLoaderId;

    /**
     * Same role as playlistLoading, for PlaylistExpander requests, saved as
     * PlaylistExpanderStarted.
     */
    boolean playlistExpanding;

    private String playlistExpanderId;

    /**
     * True between savePlaylist and the saver's PLAYLIST_SAVED or ERROR broadcast, or until onStop
     * clears it.
     */
    boolean playlistSaving;

    private String playlistSaverId;

    /**
     * serviceBound and binding together stop onStart and playItem from binding twice. onStop
     * unbinds when either is set, so a bind still pending is released too.
     */
    boolean serviceBound = false;

    private boolean binding = false;

    /**
     * These three flags gate both the context menu entries added in onCreateContextMenu and their
     * handling in onContextItemSelected.
     */
    private boolean canSetRingtone = false;

    private boolean canSetNotificationSound = false;

    private boolean canSetAlarmSound = false;

    /**
     * When true, the long-press menu offers Share and its handler builds the share text from the
     * chosen item.
     */
    private boolean canShareTrack = true;

    /**
     * When false, onCreateOptionsMenu removes the Share entry from the options menu.
     */
    private boolean showShareMenu = false;

    boolean autoStart = false;

    /**
     * Saved as ShowingTrackInfo. While it is true, playlist loads are started with a max age of 0
     * instead of one day.
     */
    boolean showingTrackInfo;

    /**
     * The six trackInfo text fields fill the track info dialog and are saved and restored with the
     * instance state. A null or empty field hides its section in onPrepareDialog.
     */
    String trackInfoTitle;

    String trackInfoAlbum;

    String trackInfoArtist;

    String trackInfoYear;

    String trackInfoShoutcast;

    String trackInfoDescription;

    /**
     * Captured from the dialog's scroll view in onSaveInstanceState and restored from the bundle,
     * defaulting to 0.
     */
    int trackInfoScrollY;

    /**
     * The item whose info is being fetched. It is saved as GettingTrackInfo, and a non-null value
     * found in onCreate counts as restored state. onPrepareDialog reads it to pick the lookup
     * task.
     */
    AudioItem pendingTrackItem;

    /**
     * The running info lookup task, cancelled in onDestroy and dropped by resetTrackInfo.
     */
    TrackInfoTask trackInfoLoader;

    private ServiceConnection playerConnection = new Radio776AudioServiceConnection(this);

    /**
     * This connection is the one used for the AudioCacheService binding in onStart and released in
     * onStop.
     */
    private ServiceConnection ringtoneConnection = new Radio776CacheConnection(this);

    /**
     * Null until the connection supplies it and nulled again in onDestroy; nearly every control
     * path checks it before use.
     */
    AudioService audioService;

    AudioCacheService audioCacheService;

    /**
     * Started on Paused and in showPausedState, and stopped on Playing, Stopped and Preparing.
     */
    DelayedAction progressTimer = new DelayedAction(new Radio776BlinkRunnable(this));

    /**
     * Posted on the seek bar 1000 ms after updatePlayerUi whenever the service reports it is
     * playing.
     */
    Runnable progressRunnable = new Radio776ProgressUpdater(this);

    /**
     * The list shown in the ListView. It is null until built or delivered by a receiver; menu and
     * control paths test it first.
     */
    Playlist playlist;

    View footerView;

    private AudioServiceReceiver audioServiceReceiver;

    private SetRingtoneReceiver setRingtoneReceiver;

    private LoadedPlaylistReceiver loadedPlaylistReceiver;

    private ExpandedPlaylistReceiver expandedPlaylistReceiver;

    private SavedPlaylistReceiver savedPlaylistReceiver;

    /**
     * A new sync task is created on each audio service connect through refreshControls, and
     * cancelled in onStop and detachService.
     */
    private Radio776CacheSyncTask backgroundTask;

    CacheStore playbackCallback;

    /**
     * -1 means not yet resolved; onCreate fills it from AppInfo once per instance.
     */
    int dashboardId = -1;

    /**
     * Starts at 0 and drops by one when setupList adds the header. It is added to adapter
     * positions to get playlist indexes, so with one header row 1 maps to index 0.
     */
    private int headerOffset;

    /**
     * Nulled in onStop and looked up again by updatePlayerUi and the Stopped case. Receiver
     * branches that need it do nothing while it is null.
     */
    SeekBar seekBar;

    private ImageButton pauseButton;

    private ImageButton playButton;

    /**
     * When true, setupList adds a header view once and a height layout listener, and addAdFooter
     * adds a footer.
     */
    boolean showHeader = true;

    TextView currentTimeView;

    private ImageView artView;

    TextView trackTitleView;

    private TextView totalTimeView;

    /**
     * Checked in onStart so the cache service is bound only once; cleared with cacheBinding in
     * onStop after unbinding.
     */
    boolean cacheServiceBound;

    private boolean cacheBinding = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // The buttons are cached in fields because updatePlayPauseButtons later toggles their
        // visibility.
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton backButton = (ImageButton)findViewById(R.id.prev);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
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

        // The id is resolved only while still -1, so later calls on this instance reuse it.
        if (dashboardId == -1) {
            dashboardId = AppInfo.getAppId(this);
        }

        AppInfo.applyTheme(this, dashboardId, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, dashboardId);

        //--Add context menu to audio list.
        ListView lv = getListView();
        // Registering the list makes a long press call onCreateContextMenu with the row's adapter
        // position.
        registerForContextMenu(lv);

        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(0x7F333333);
        }

        // restored becomes true when the saved state shows the track info dialog or holds an item
        // awaiting info. Either way, a load started below uses max age 0.
        boolean restored = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            restored = showingTrackInfo;
            if (pendingTrackItem != null) {
                restored = true;
            }

            // Restoring the request flags keeps a recreated activity from starting a second load
            // or expansion while the first is still answering.
            playlistLoading = savedInstanceState.getBoolean("PlaylistLoaderStarted");
            playlistExpanding = savedInstanceState.getBoolean("PlaylistExpanderStarted");
            playlistSaving = savedInstanceState.getBoolean("PlaylistSaverStarted");
            playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

            //--Stop if we are resuming with a different running instance.
            if (playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName())) {
                cancelLoader();
            }
            if (playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName())) {
                cancelExpander();
            }
        }

        // When a load or expansion is already outstanding, nothing is built here; the matching
        // receiver supplies the list later.
        if (!playlistLoading && !playlistExpanding) {
            //--If we have a stored playlist then load it.
            if (Playlist.needsExpansion(this, R.array.Radio776_track_types, R.array.Radio776_track_files)) {
                // The refresh action is added to the action bar only on this branch, where a
                // stored list is about to be loaded.
                ActionBar bar = (ActionBar)findViewById(R.id.actionbar);
                if (bar != null) {
                    refreshAction = bar.i().a(R.drawable.ic_title_refresh_default);
                    if (refreshAction != null) {
                        refreshAction.a(new Radio776MenuClickListener(Radio776.this));
                        bar.a(refreshAction);
                    }
                }

                Intent intent = new Intent(Radio776.this, PlaylistLoader.class);
                intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio776_playlist.json");
                // Max age is 0 when track info is showing or restored, and 86,400,000 ms (one day)
                // otherwise.
                intent.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                    showingTrackInfo || restored
                        ? 0L
                        : 86400000L);
                // The flag is set before startService so onStart's reload check does not fire a
                // second request.
                playlistLoading = true;
                startService(intent);
            } else {
                // Without a stored list, the playlist is built at once from the four resource
                // arrays, with the preference modes and this class's name as owner, and shown with
                // no service round trip.
                this.playlist = new PlaylistBuilder(Radio776.this)
                    .setPath("Radio776/radio_playlist_120885_121673_776")
                    .addTracks(
                        Radio776.this,
                        R.array.Radio776_track_files,
                        R.array.Radio776_track_titles,
                        R.array.Radio776_track_descriptions,
                        R.array.Radio776_track_types
                    )
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlaylistMode(getPlaylistMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwner(getClass().getName())
                    .build();

                setupList(lv);
            }
        }

        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Binds both services and registers every receiver; onStop undoes each of these steps.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ActionBar bar = (ActionBar)findViewById(R.id.actionbar);
        if (bar != null) {
            bar.b(dashboardId);
        }

        // playerType is refreshed before the bind so getSavedPosition returns the current
        // preference when the connection asks for it.
        playerType = PodcastPreferences.getDefaultPlayMode(this);

        //--Start and bind the service to the service connection.
        if (!serviceBound && !binding) {
            // binding is set before bindService so a second onStart, or playItem, does not bind
            // again before the connection answers.
            binding = true;
            Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }

        //--Bind the audio cache service.
        if (!cacheServiceBound) {
            // cacheBinding marks the bind as pending, so onStop unbinds even if the connection
            // never reported in.
            cacheBinding = true;
            Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            bindService(cacheIntent, ringtoneConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created only while its field is null, and onStop nulls the fields after
        // unregistering, so receivers are registered once per start.
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        if (loadedPlaylistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loadedPlaylistReceiver = new LoadedPlaylistReceiver();
            if (loadedPlaylistReceiver != null) {
                registerReceiver(loadedPlaylistReceiver, intentFilter);
            }
        }

        if (expandedPlaylistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            expandedPlaylistReceiver = new ExpandedPlaylistReceiver();
            if (expandedPlaylistReceiver != null) {
                registerReceiver(expandedPlaylistReceiver, intentFilter);
            }
        }

        if (savedPlaylistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            savedPlaylistReceiver = new SavedPlaylistReceiver();
            if (savedPlaylistReceiver != null) {
                registerReceiver(savedPlaylistReceiver, intentFilter);
            }
        }

        //--A load whose result was lost while stopped is started again now that it can be received.
        if (playlist == null && !playlistLoading && !playlistExpanding
            && Playlist.needsExpansion(this, R.array.Radio776_track_types, R.array.Radio776_track_files)) {
            // The max age rule matches onCreate: 0 with track info showing or an item awaiting
            // info, one day otherwise.
            Intent intent = new Intent(Radio776.this, PlaylistLoader.class);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio776_playlist.json");
            intent.putExtra(
                "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                showingTrackInfo || pendingTrackItem != null
                    ? 0L
                    : 86400000L);
            playlistLoading = true;
            startService(intent);
        }

        // With no service connected yet this only looks up the seek bar; the connection path fills
        // in the rest.
        updatePlayerUi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // listState is applied once and cleared, so a later resume without a new save leaves the
        // scroll position alone.
        if (listState != null) {
            ListView listView = getListView();
            listView.onRestoreInstanceState(listState);
            listState = null;
        }
    }

    @Override
    protected void onPause() {
        // savePosition stores the first visible row and its top offset, which setupList reads
        // back.
        super.onPause();

        // Remember position in list.
        savePosition();

        configChanging = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The sync task is cancelled first, before the services it works with are unbound.
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }

        if (serviceBound || binding) {
            unbindService(playerConnection);
            serviceBound = false;
            binding = false;
        }

        if (cacheServiceBound || cacheBinding) {
            unbindService(ringtoneConnection);
            cacheServiceBound = false;
            cacheBinding = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        // A result broadcast while unregistered would be lost, so the request flags are cleared
        // here. onStart then sees the list still null and starts the load again.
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

        // These views are nulled so updatePlayerUi and the receiver look them up again after the
        // next start.
        trackTitleView = null;
        seekBar = null;

        ActionBar bar = (ActionBar)findViewById(R.id.actionbar);
        if (bar != null) {
            bar.c(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AudioService audioService = this.audioService;
        // A lookup still running is cancelled so its callback does not fill a destroyed activity's
        // dialog.
        if (trackInfoLoader != null) {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        pendingTrackItem = null;
        this.audioService = null;

        // Drawables are detached from the art view so the destroyed activity no longer holds them
        // through it.
        if (artView != null) {
            artView.setImageDrawable(null);
            artView.setBackgroundDrawable(null);
            artView = null;
        }
    }

    /**
     * The flag is cleared first so nothing waits on this request. The CANCEL action is then sent
     * to PlaylistLoader before the service is stopped.
     */
    final void cancelLoader() {
        Intent intent = new Intent(this, PlaylistLoader.class);
        playlistLoading = false;
        playlistLoaderId = "";
        startService(
            new Intent(
                "com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL",
                null,
                this,
                PlaylistLoader.class));
        stopService(intent);
    }

    /**
     * Same sequence as cancelLoader, for PlaylistExpander: clear the flag, send CANCEL, then stop
     * the service.
     */
    final void cancelExpander() {
        Intent intent = new Intent(this, PlaylistExpander.class);
        playlistExpanding = false;
        playlistExpanderId = "";
        startService(
            new Intent(
                "com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL",
                null,
                this,
                PlaylistExpander.class));
        stopService(intent);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list state is kept in the field as well as the bundle, so onResume can apply it even
        // when the activity is not recreated.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is captured only when the dialog view exists; otherwise the bundle
        // lacks the key and onRestoreInstanceState falls back to 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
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

        // These keys are read back in onCreate, which uses them to avoid or cancel duplicate
        // playlist requests.
        outState.putBoolean("PlaylistLoaderStarted", playlistLoading);
        outState.putBoolean("PlaylistExpanderStarted", playlistExpanding);
        outState.putBoolean("PlaylistSaverStarted", playlistSaving);
        outState.putString("PlaylistLoaderId", playlistLoaderId);
        outState.putString("PlaylistExpanderId", playlistExpanderId);
        outState.putString("PlaylistSaverId", playlistSaverId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onStart, so the list state lands in the field for onResume to apply.
        listState = savedInstanceState.getParcelable("listState");
        pendingTrackItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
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
     * True only with the cache service connected, a non-empty URL, and a file present at the path
     * the service maps that URL to.
     */
    boolean isCached(String url) {
        return audioCacheService != null && url != null && url.length() > 0
            && new File(audioCacheService.getPath(url)).exists();
    }

    /**
     * The playlist sent here carries path, modes and owner but no tracks; the four resource array
     * ids go along in the intent. ExpandedPlaylistReceiver receives the result and removes the
     * loading dialog shown here.
     */
    void expandPlaylist() {
        Intent intent = new Intent(this, PlaylistExpander.class);
        Playlist playlist = new PlaylistBuilder(this)
            .setPath("Radio776/radio_playlist_120885_121673_776")
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlaylistMode(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(getClass().getName())
            .build();
        if (playlist != null) {
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", playlist);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
                R.array.Radio776_track_files);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
                R.array.Radio776_track_titles);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
                R.array.Radio776_track_descriptions);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
                R.array.Radio776_track_types);
            playlistExpanding = true;
            startService(intent);
            showDialog(DIALOG_LOADING);
        } else {
            // When the builder yields nothing, a toast is shown and setupList binds whatever the
            // field already holds.
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
            setupList(getListView());
        }
    }

    /**
     * Hands the playlist to the service while keeping the service's current track selected. It
     * leaves the service alone when the service holds a different list that does not match the new
     * one.
     */
    private void applyPlaylist(Playlist playlist) {
        if (audioService != null && playlist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.ensureInitialized();
                // The service list is compared with the field, which both receivers have already
                // set to the list passed in, so equal lists skip the index carry-over.
                if (!servicePlaylist.equals((Object) this.playlist)) {
                    if (!servicePlaylist.matches(playlist)) {
                        return;
                    }
                    //--Keep the service's current track selected in the new playlist.
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's own index is kept when it points at the item the service is
                    // playing. Otherwise the playing item is looked up in the new list, first by
                    // item and then by URI. For example, with index 3 and the same item playing, 3
                    // is kept.
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = playlist.indexOf(currentItem);
                            if (index == -1) {
                                index = playlist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1, from no current item or no match, fails isValidIndex and
                    // leaves the new list's index unchanged.
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                // The service's player state is copied onto the new list before the service gets
                // it.
                playlist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(playlist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Adds the footer only when showHeader is set; setupList removes it again and clears the
     * field.
     */
    void addAdFooter() {
        if (showHeader) {
            footerView = AdLoader.inflateAdView(getLayoutInflater());
            if (footerView != null) {
                getListView().addFooterView(footerView);
            }
        }
    }

    /**
     * The current field is parceled as-is, modes included; playlistSaving stays true until
     * SavedPlaylistReceiver hears back or onStop runs.
     */
    private void savePlaylist() {
        Intent intent = new Intent(this, PlaylistSaver.class);
        intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
        intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio776_playlist.json");
        playlistSaving = true;
        startService(intent);
    }

    /**
     * Binds the list to the playlist field and restores the scroll position. It runs after every
     * new list, reusing the adapter after the first call.
     */
    private void setupList(ListView lv) {
        // Adjust list header height.
        if (lv != null) {
            // The header is added only before any adapter is set, so it appears once per activity
            // instance.
            if (lv.getAdapter() == null && showHeader) {
                LayoutInflater inflater = getLayoutInflater();
                View header = AdLoader.inflateAdView(inflater);
                if (header != null) {
                    getListView().addHeaderView(header);
                    // With one header, headerOffset becomes -1. Row 0 is then the header and row 1
                    // is playlist index 0.
                    headerOffset--;
                }
            }

            if (footerView != null) {
                lv.removeFooterView(footerView);
                footerView = null;
            }

            if (showHeader) {
                // A layout listener is added on each call while showHeader is set.
                ViewTreeObserver vto = lv.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnGlobalLayoutListener(new Radio776ListHeightListener(this));
                }
            }

            // The first call creates the adapter and later calls only swap its playlist, so the
            // header stays attached.
            if(getListAdapter() == null){
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio776));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // listIndex and listTop come from savePosition; both default to 0, the top of the
            // list.
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                // Restore the list position.
                final int listIndex = prefs.getInt("listIndex", 0);
                final int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Adding headerOffset converts the row position to a playlist index. With one header,
        // tapping row 0 gives -1 and is ignored, while row 2 plays index 1.
        final int listPosition = headerOffset + position;
        if (listPosition >= 0) {
            playItem(listPosition);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * position is a playlist index, already adjusted by headerOffset; it becomes the playlist's
     * current index before the service is told to play it.
     */
    private void playItem(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem)getListAdapter().getItem(position);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                // Auto play is turned off on the service before the play intent carrying the
                // chosen index is started.
                audioService.setAutoPlay(false);
            }
            // With the service bound, its own play action is used. Otherwise the START action is
            // used only as the intent for the bind below, since startService is skipped.
            Intent intent = new Intent(audioService != null
                ? audioService.getPlayAction()
                : "com.mivorio.dev121673.app120885.audio.action.START");
            intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
            if (audioService != null) {
                startService(intent);
            }

            // The title view is cleared so updatePlayerUi looks it up again and writes the new
            // now-playing text.
            trackTitleView = null;

            //--If we aren't bound to the service then bind now.
            if (!serviceBound) {
                binding = true;
                bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlayerUi();
            }
        }
    }

    /**
     * Applies the repeat mode to the service, the list and the icon, then commits it under
     * REPEAT_MODE, where getRepeatMode reads it.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIcon(repeatMode);

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        // A null or empty message changes the mode silently.
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Applies the shuffle mode to the shown list and the service's list. Each list is shuffled
     * only when entering SHUFFLE, and the choice is stored under PLAYLIST_MODE.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist servicePlaylist = audioService != null
            ? audioService.getPlaylist()
            : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(playlistMode);
            // The service list is reshuffled only when its order differs from the shown list's.
            // With no shown list the ternary yields true, its negation false, so the service list
            // is not shuffled.
            if (playlistMode == PlaylistMode.SHUFFLE && !(playlist != null ? servicePlaylist.hasSameOrder(playlist) : true)) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIcon(playlistMode);

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * The preference value wins. Enum valueOf never returns null, so the fallback chain below runs
     * only when getSharedPreferences returns null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            String modeName = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            // A stored name that is not a RepeatMode constant makes valueOf throw
            // IllegalArgumentException; a missing key yields OFF.
            repeatMode = RepeatMode.valueOf(modeName);
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }

        return repeatMode;
    }

    /**
     * Same lookup as getRepeatMode: a missing key gives SEQUENTIAL, and the fallback runs only
     * without a preferences object.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            String modeName = prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
            playlistMode = PlaylistMode.valueOf(modeName);
        }
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = this.playlist.getPlaylistMode();
            } else if (audioService != null) {
                playlistMode = audioService.getPlaylistMode();
            } else {
                playlistMode = PlaylistMode.SEQUENTIAL;
            }
        }

        return playlistMode;
    }

    /**
     * Records which row is at the top and how far it is scrolled, plus the list's player state and
     * current index, in this activity's private preferences.
     */
    final void savePosition() {
        // Save the position in the list.
        final int listIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        // An empty list has no child view, so the top offset is stored as 0.
        final int top = v == null ? 0 : v.getTop();

        // Save the current player state and track index in the list.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", top);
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
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            // The shuffle item is labelled with the action it will take: when the mode is
            // sequential it offers to turn shuffle on.
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
                shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
            } else {
                shuffleItem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
                shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }

        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                // OFF is the preset, so an unexpected mode checks the Off entry.
                int repeatModeResId = R.id.repeat_mode_off;
                switch(repeatMode) {
                    case OFF:
                        repeatModeResId = R.id.repeat_mode_off;
                        break;

                    case ONE_TRACK:
                        repeatModeResId = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        repeatModeResId = R.id.repeat_mode_all;
                        break;

                    default:
                        break;
                }
                MenuItem item = repeatMenu.findItem(repeatModeResId);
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
        // showShareMenu is never set true in this class, so the Share entry is removed on every
        // menu creation unless it is changed.
        if (!showShareMenu) {
            menu.removeItem(R.id.share);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected = true;
        switch(item.getItemId()) {
            case R.id.shuffle_mode:
                // Shuffle toggles between exactly the two modes, using the same messages as the
                // on-screen indicator.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }
                break;

            case R.id.repeat_mode_off:
                // Without a playlist a repeat choice is not applied, and the item is passed on to
                // super instead.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                } else {
                    itemSelected = false;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                } else {
                    itemSelected = false;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                } else {
                    itemSelected = false;
                }
                break;

            case R.id.about: {
                //--Show the about dialog.
                showDialog(DIALOG_ABOUT);
                break;
            }

            case R.id.settings: {
                //--Show the settings.
                Intent intent = new Intent(Radio776.this, PodcastPreferences.class);
                startActivity(intent);
                break;
            }

            case R.id.share: {
                //--Share the current track.
                String shareText = "";

                // The service's now-playing text is used only when it differs from the no-track
                // string. The URI is appended only when the current item reports a shareable one.
                if (audioService != null && audioService.hasTrack()) {
                    String track = audioService.getNowPlayingText();
                    if (track != null && track.length() > 0 && !track.equals(getString(R.string.no_track))) {
                        shareText = getString(R.string.listening_to) + " " + track;
                    }

                    AudioItem currentItem = audioService.getCurrentItem();
                    if (currentItem != null && currentItem.hasShareableUri()) {
                        if (shareText.length() > 0) {
                            shareText += " ";
                        }
                        shareText += currentItem.getUri();
                    }
                } else if (playlist != null) {
                    if (playlist.getCurrentIndex() != -1) {
                        AudioItem currentItem = playlist.getCurrentItem();
                        shareText = buildShareText(currentItem);
                    }
                }

                // When nothing yielded text, the share falls back to the listening-to string plus
                // the app's name.
                if (shareText.length() == 0) {
                    String dashboardName = AppInfo.getAppName(this, dashboardId);
                    shareText = getString(R.string.listening_to) + " " + dashboardName;
                }

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(i, getString(R.string.share_using)));
                break;
            }

            default:
                itemSelected = false;
                break;
        }

        if (!itemSelected) {
            itemSelected = super.onOptionsItemSelected(item);
        }
        return itemSelected;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The adapter position is shifted by headerOffset, so the header row maps to -1, fails
        // isValidIndex, and gets no menu.
        final int listPosition = info.position + headerOffset;
        if (playlist != null && playlist.isValidIndex(listPosition)) {
            AudioItem item = playlist.getItem(listPosition);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // Each entry's item id is the raw adapter position and its group id picks the
                // action. onContextItemSelected adds headerOffset again to reach the playlist
                // index.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (canSetRingtone) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (canSetNotificationSound) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (canSetAlarmSound) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (canShareTrack) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
            // Stop is offered for every valid row, whether or not that row is playing.
            menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean itemSelected = true;
        // The item id holds the adapter position, so adding headerOffset gives the same playlist
        // index the menu was built for.
        final int listPosition = item.getItemId() + headerOffset;
        if (item.getItemId() != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // The capability flag is checked again, so a menu entry can act only while its
                    // flag is still set.
                    if (canSetRingtone) {
                        setRingtone(listPosition, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (canSetNotificationSound) {
                        setRingtone(listPosition, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (canSetAlarmSound) {
                        setRingtone(listPosition, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4:
                    if (canShareTrack) {
                        //--Share the audio track.
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(listPosition);
                            // An item with neither title nor URI gives empty share text, which is
                            // replaced by the listening-to string plus the app's name.
                            if (audioItem != null) {
                                String shareText = buildShareText(audioItem);
                                if (shareText.length() == 0) {
                                    String dashboardName = AppInfo.getAppName(this, this.dashboardId);
                                    shareText = getString(R.string.listening_to) + " " + dashboardName;
                                }
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_TEXT, shareText);
                                intent = Intent.createChooser(i, getString(R.string.share_using));
                            } else {
                                Toast.makeText(
                                    this,
                                    R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG)
                                    .show();

                            }
                        } else {
                            Toast.makeText(
                                this,
                                R.string.error_no_attached_playlist,
                                Toast.LENGTH_LONG)
                                .show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                case 5: {
                    //--Stop the player.
                    if (audioService != null) {
                        String action = audioService.getStopAction();
                        startService(new Intent(action));
                    }
                    break;
                }

                case 6: {
                    //--Show the track info; the loading is started when the dialog is prepared.
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(listPosition);
                        if (audioItem != null) {
                            audioItem.getTrackType().isStream();
                            // The item is parked in pendingTrackItem; showing the dialog calls
                            // onPrepareDialog, which reads it and starts the lookup.
                            pendingTrackItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                }

                case 11:
                    //--Cache the item and play it.
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(listPosition);
                        // Only downloadable, non-stream items are cached. Without the cache
                        // service bound, the request goes out as a DOWNLOAD intent with the same
                        // autoplay choice.
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;

                case 12:
                    //--Cache the item without playing.
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(listPosition);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                                intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;

                case 13:
                    // Cancelling a download needs the bound cache service; there is no intent
                    // fallback here.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(listPosition);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;

                case 14:
                    playItem(listPosition);
                    break;

                case 15:
                    playItem(listPosition);
                    break;

                case 16: {
                    //--Pause the player.
                    if (audioService != null && playlist != null) {
                        Playlist servicePlaylist = audioService.getPlaylist();
                        // Pause is sent only when the long-pressed row is the current track of a
                        // list matching the service's, so pausing another row does nothing.
                        if (playlist.matches(servicePlaylist) && playlist.isCurrentIndex(listPosition)) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            String action = audioService.getPauseAction();
                            startService(new Intent(action));
                        }
                    }
                    break;
                }

                case 17: {
                    //--Stop the player.
                    if (audioService != null && playlist != null) {
                        Playlist servicePlaylist = audioService.getPlaylist();
                        if (playlist.matches(servicePlaylist) && playlist.isCurrentIndex(listPosition)) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            String action = audioService.getStopAction();
                            startService(new Intent(action));
                        }
                    }
                    break;
                }

                case 18: {
                    //--Reset the track position for this item.
                    if (audioService != null && playlist != null) {
                        Playlist servicePlaylist = audioService.getPlaylist();
                        // When the row is the service's current track, playback is also sought to
                        // 0. In every case its stored progress in the cache service is reset to 0
                        // when that service is bound.
                        boolean reloadService = playlist.matches(servicePlaylist) && playlist.isCurrentIndex(listPosition);
                        boolean updateList = false;
                        if (reloadService) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(listPosition), 0);
                            }
                            updateList = true;
                        } else {
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemKey(listPosition), 0);
                                updateList = true;
                            }
                        }
                        // The list redraws only when something was reset, so rows showing progress
                        // pick up the 0.
                        if (updateList) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }

                case 19: {
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(listPosition);
                        // Deleting cached audio goes through the bound service when available,
                        // otherwise through a DELETE intent carrying the item's URI.
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(audioItem.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                                intent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                }

                default:
                    itemSelected = super.onContextItemSelected(item);
                    break;
            }
        } else {
            itemSelected = super.onContextItemSelected(item);
        }
        return itemSelected;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ABOUT:
                // Without package info the about dialog cannot be built, so null is returned and
                // no dialog appears.
                try {
                    dialog = AboutDialogFactory.create(this);
                } catch (PackageManager.NameNotFoundException e) {
                    // No about dialog without the package info.
                }
                break;

            case DIALOG_LOADING: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setIndeterminate(true);
                // The loading dialog is shown by expandPlaylist and removed by
                // ExpandedPlaylistReceiver; cancelling it runs the listener set here.
                progressDialog.setOnCancelListener(new Radio776StopOnCancelListener(this));
                break;
            }

            case DIALOG_TRACK_INFO:
                // trackInfoView is kept so onPrepareDialog, prepareTrackInfo and
                // onSaveInstanceState can reach the dialog's text and scroll views.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(R.string.ok, new Radio776ClearBusyOnClickListener(this))
                    .setOnCancelListener(new Radio776ClearBusyOnCancelListener(this))
                    .create();
                break;

            case DIALOG_GETTING_TRACK_INFO: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Radio776CancelTaskListener(this));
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
            // The fields are pushed into the views only while showingTrackInfo is set and the view
            // exists.
            if (showingTrackInfo && trackInfoView != null) {
                //--Show the track info if available.
                TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    // An empty title shows the no-title string rather than hiding the row, unlike
                    // the sections below.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        textView.setText(trackInfoTitle);
                    } else {
                        textView.setText(getString(R.string.no_title));
                    }
                }

                // Each optional section, made of a heading, a divider line and a text view, is
                // shown only when its field is non-empty and is hidden completely otherwise.
                View sectionHeader = trackInfoView.findViewById(R.id.artist_heading);
                View divider = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                sectionHeader = trackInfoView.findViewById(R.id.album_heading);
                divider = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                sectionHeader = trackInfoView.findViewById(R.id.year_heading);
                divider = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                sectionHeader = trackInfoView.findViewById(R.id.shoutcast_heading);
                divider = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                sectionHeader = trackInfoView.findViewById(R.id.description_heading);
                divider = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.VISIBLE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);

                        final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll is posted rather than done now, so it runs after this
                            // method returns and the description text is in place.
                            scrollView.post(new Radio776ScrollRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (sectionHeader != null) {
                        sectionHeader.setVisibility(View.GONE);
                    }
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            // onPrepareDialog runs on every showDialog, so each showing of this progress dialog
            // starts a new lookup for the pending item.
            AudioItem trackItem = pendingTrackItem;
            if (trackItem != null) {
                boolean isStream = trackItem.getTrackType().isStream();

                // Streams go to StreamInfoTask with the URI; other items go to MetadataExtractTask
                // or TrackInfoLoader. Each callback gets the item so it can fill the dialog
                // fields.
                if (isStream) {
                    pendingTrackItem = trackItem;
                    Radio776StreamInfoCallback callback = new Radio776StreamInfoCallback(this, trackItem);

                    StreamInfoTask streamInfoTask = new StreamInfoTask(callback);
                    trackInfoLoader = streamInfoTask;
                    streamInfoTask.execute(trackItem.getUri());
                } else {
                    pendingTrackItem = trackItem;
                    Radio776TrackInfoCallback callback = new Radio776TrackInfoCallback(this, trackItem);

                    // Asset items are read through an AssetFileDescriptor; any other non-stream
                    // item is looked up by URI.
                    if (trackItem.isAsset()) {
                        MetadataExtractTask metadataExtractTask = new MetadataExtractTask(callback);
                        trackInfoLoader = metadataExtractTask;
                        try {
                            String audioFile = trackItem.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // A non-empty playlist folder is prefixed to the asset name. For
                            // example, folder "music" and URI "a.mp3" open "music/a.mp3".
                            if (folder != null && !"".equals(folder)) {
                                audioFile = folder + "/" + audioFile;
                            }
                            AssetFileDescriptor assetFd = getAssets().openFd(audioFile);
                            metadataExtractTask.execute(assetFd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoLoader = null;
                            pendingTrackItem = null;
                            if (handler != null) {
                                handler.post(new Radio776ShowTrackInfoRunnable(this, trackItem));
                            }
                        }
                    } else {
                        TrackInfoLoader loader = new TrackInfoLoader(callback);
                        trackInfoLoader = loader;
                        loader.execute(trackItem.getUri());
                    }
                }
            } else if (handler != null) {
                handler.post(new Radio776TrackInfoErrorRunnable(this));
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
     * Needs mounted external storage and a valid, non-stream item. SetRingtoneService then gets
     * the item, the playlist folder and the ringtone type.
     */
    private void setRingtone(int position, int ringtoneType) {
        //--Set the ringtone.
        String storage = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storage)) {
            AudioItem audioItem = null;
            if (playlist != null) {
                if (playlist.isValidIndex(position)) {
                    audioItem = playlist.getItem(position);
                }
                if (audioItem != null) {
                    if (audioItem.getTrackType().isStream()) {
                        // Ringtones from streams are not supported.
                        Toast.makeText(
                            this,
                            getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)),
                            Toast.LENGTH_LONG)
                            .show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
                        // The folder travels with the item, matching the folder-prefixed path
                        // onPrepareDialog builds for assets.
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(
                        Radio776.this,
                        R.string.error_could_not_get_selected_item,
                        Toast.LENGTH_LONG)
                        .show();
                }
            } else {
                Toast.makeText(
                    Radio776.this,
                    R.string.error_no_attached_playlist,
                    Toast.LENGTH_LONG)
                    .show();
            }
        } else {
            Toast.makeText(
                this,
                getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)),
                Toast.LENGTH_LONG)
                .show();
        }
    }

    /**
     * Maps the three RingtoneManager types to their display strings for toasts; any other value
     * throws, and every caller here passes one of the three.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        String ringtoneTypeName;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                ringtoneTypeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                ringtoneTypeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                ringtoneTypeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return ringtoneTypeName;
    }

    /**
     * Builds "prefix title (album, genre, artwork)" from whichever parts are non-empty and appends
     * the URI when shareable. For example, title "Song", album "A" and artwork "u" give "prefix
     * Song (A, u)".
     */
    private String buildShareText(AudioItem item) {
        String shareText = "";
        if (item != null) {
            final String prefix = getString(R.string.listening_to);
            String track = item.getTitle();
            if (track != null && track.length() > 0) {
                shareText = prefix + " " + track;
                String album = item.getAlbum();
                String genre = item.getGenre();
                String artworkUrl = item.getArtwork();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasGenre = genre != null && genre.length() > 0;
                boolean hasArtwork = artworkUrl != null && artworkUrl.length() > 0;
                // The parentheses appear only when at least one of album, genre or artwork is
                // present, and the parts are joined with ", ".
                if (hasAlbum || hasGenre || hasArtwork) {
                    shareText += " (";
                    if (hasAlbum) {
                        shareText += album;
                        if (hasGenre) {
                            shareText += ", " + genre;
                        }
                        if (hasArtwork) {
                            shareText += ", " + artworkUrl;
                        }
                    } else if (hasGenre) {
                        shareText += genre;
                        if (hasArtwork) {
                            shareText += ", " + artworkUrl;
                        }
                    } else if (hasArtwork) {
                        shareText += artworkUrl;
                    }
                    shareText += ")";
                }

                if (item.hasShareableUri()) {
                    if (shareText.length() > 0) {
                        shareText += " ";
                    }
                    shareText += item.getUri();
                }
            } else {
                // Without a title, the share uses the URI alone. With neither, the result stays
                // empty and callers substitute the app-name text.
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                    shareText = prefix + " " + item.getUri();
                }
            }
        }

        return shareText;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.play) {
            // Play first gives the service this list when it has none, so the play action has
            // tracks to start.
            if (audioService != null && audioService.getPlaylist() == null) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
            }
            if (audioService != null) {
                startService(new Intent(audioService.getPlayAction()));
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction()));
            }
        } else if (id == R.id.prev) {
            if (audioService != null) {
                startService(new Intent(audioService.getRewindAction()));
            }
        } else if (id == R.id.next) {
            if (audioService != null) {
                startService(new Intent(audioService.getSkipAction()));
            }
        } else if (id == R.id.indicator_shuffle_box) {
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            } else {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        } else if (id == R.id.indicator_repeat_box) {
            //--Cycle through the repeat modes.
            RepeatMode repeatMode = getRepeatMode();
            // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step saved and
            // announced by setRepeatMode.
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

    /**
     * Syncs the seek bar, times, title and buttons with the service. It does nothing until both
     * the seek bar and the service are available.
     */
    final void updatePlayerUi() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null && audioService != null) {
            if (audioService.hasTrack()) {
                // The bar's max is the service duration, so positions from getPosition and the
                // POSITION_CHANGED broadcast map straight onto it.
                seekBar.setMax(audioService.getDuration());
                if (trackTitleView == null) {
                    trackTitleView = (TextView)findViewById(R.id.track_title);
                    trackTitleView.setText(audioService.getNowPlayingText());
                }
                int position = audioService.getPosition();
                // A position or duration of -1 from the service is shown as 0:00 instead of being
                // formatted.
                if (position != -1) {
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
                int duration = audioService.getDuration();
                if (duration != -1) {
                    setTotalTime(TimeFormatter.format(duration));
                } else {
                    setTotalTime("0:00");
                }
                // progressRunnable is scheduled only while playing, one second after this call.
                if (audioService.isPlaying()) {
                    seekBar.postDelayed(progressRunnable, 1000L);
                }
            } else {
                seekBar.setProgress(0);
            }
            // A new seek listener replaces the previous one on every call.
            seekBar.setOnSeekBarChangeListener(new Radio776SeekBarListener(this));
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * Shows exactly one of the two buttons: pause while playing, play otherwise. Each is looked up
     * lazily when not yet cached.
     */
    private void updatePlayPauseButtons(boolean playing) {
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any mode other than SHUFFLE shows the shuffle-off icon.
     */
    private void updateShuffleIcon(PlaylistMode playlistMode) {
        ImageView view = (ImageView)findViewById(R.id.indicator_shuffle);
        if (view != null) {
            switch (playlistMode) {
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

    /**
     * Unexpected modes fall back to the repeat-off icon.
     */
    private void updateRepeatIcon(RepeatMode repeatMode) {
        ImageView view = (ImageView)findViewById(R.id.indicator_repeat);
        if (view != null) {
            switch (repeatMode) {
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

    /**
     * Empty or null messages are dropped. The single toast is created on first use and then reused
     * with new text.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    /**
     * The view is looked up once and cached; the field is not cleared in onStop.
     */
    private void setTotalTime(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    /**
     * Called from the receiver and updatePlayerUi; the view is looked up on first use and then
     * kept.
     */
    void setCurrentTime(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * The playback mode handed to the service when it connects; onStart rereads it from the
     * preferences before binding.
     */
    static PlaybackMode getSavedPosition() {
        return playerType;
    }

    /**
     * The service is paused when it connects: the current time blinks, as on a Paused broadcast.
     */
    static void showPausedState(Radio776 radio) {
        radio.updatePlayPauseButtons(false);
        if (radio.progressTimer != null) {
            radio.progressTimer.start();
        }
    }

    /**
     * Runs on every connect of the audio service: the cache sync starts.
     */
    static void refreshControls(Radio776 radio) {
        // Each call creates and starts a fresh sync task, with the activity reference set before
        // execute.
        radio.backgroundTask = new Radio776CacheSyncTask();
        radio.backgroundTask.activity = radio;
        radio.backgroundTask.execute();
    }

    /**
     * The cache service is gone: the sync task that reads it is stopped.
     */
    static void detachService(Radio776 radio) {
        if (radio.backgroundTask != null) {
            radio.backgroundTask.cancel(true);
            radio.backgroundTask = null;
        }
    }

    /**
     * Resets the lookup state: no item is waiting for track info.
     */
    static void clearLoadingState(Radio776 radio) {
        radio.pendingTrackItem = null;
    }

    /**
     * Drops the finished or cancelled lookup task; the track fields stay as set.
     */
    static void resetTrackInfo(Radio776 radio) {
        radio.trackInfoLoader = null;
    }

    /**
     * Pushes the track-info fields into the info dialog's views once it exists. All fields must
     * be set before this refresh.
     */
    static void prepareTrackInfo(Radio776 radio) {
        if (radio.trackInfoView != null) {
            // The null dialog argument is harmless, because the DIALOG_TRACK_INFO branch of
            // onPrepareDialog never reads it.
            radio.onPrepareDialog(DIALOG_TRACK_INFO, null);
        }
    }
}

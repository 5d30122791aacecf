/*
 * Runs the station's playlist screen: a list of tracks with play, pause, previous, next, shuffle
 * and repeat controls that drive a bound AudioService by sending it action intents. The playlist
 * is built directly from string-array resources, or, when Playlist.needsExpansion says so,
 * obtained asynchronously: PlaylistLoader reads Radio781_playlist.json, PlaylistExpander builds
 * the list when nothing usable was loaded, and PlaylistSaver writes the result back, each
 * reporting to a receiver that calls into this class. onStart binds the audio and cache services
 * and registers five receivers; onStop undoes both and clears the matching started flags, so
 * results sent while stopped are lost and onStart starts the load again. Shuffle and repeat modes
 * live in the AudioActivity shared preferences and are pushed to both the local and the service
 * playlist.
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

public class Radio781 extends ListActivity implements View.OnClickListener
{
    
    private com.markupartist.android.widget.e refreshAction;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView totalTimeView;
    /**
     * Package-private because AudioServiceReceiver forces its visibility back on when it stops the
     * ticker.
     */
    TextView currentTimeView;
    private ImageView albumArtView;

    /**
     * Added to a list position to get a playlist index: 0 without a header, and decremented once
     * when populateList adds the header ad view, so position 1 then maps to track 0.
     */
    private int listOffset;
    /**
     * These three hold owner class names restored from the bundle; onCreate cancels a loader or
     * expander whose id is another class's name, and cancelling stores an empty id.
     */
    private String playlistLoaderId;
    private String playlistExpanderId;
    private String playlistSaverId;
    private boolean playlistChanged;
    /**
     * Set when the framework asks for a retained instance during a configuration change and
     * cleared again in onPause.
     */
    private boolean retainingInstance;
    private Radio781$AudioServiceReceiver audioServiceReceiver;
    private Radio781$SetRingtoneReceiver setRingtoneReceiver;
    private Radio781$LoadedPlaylistReceiver loadedPlaylistReceiver;
    private Radio781$ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private Radio781$SavedPlaylistReceiver savedPlaylistReceiver;
    /**
     * The LoadTask that showProgress starts on each connect of the audio service; onStop and
     * stopCacheSync cancel it.
     */
    private LoadTask pendingTask;
    /**
     * Content view of dialog 2; onPrepareDialog fills it and onSaveInstanceState reads its scroll
     * view's offset.
     */
    private View trackInfoView;
    
    /**
     * -1 until onCreate asks AppInfo for the app id; the theme, action bar and fallback share text
     * use it.
     */
    int stationId;
    /**
     * When true, populateList adds an ad view as list header and keeps a footer slot for another.
     */
    boolean showHeaderFooter;
    View footerView;
    boolean cacheBound;
    private boolean cacheBinding;
    /**
     * The item whose info dialog 3 is fetching; it survives recreation under GettingTrackInfo, and
     * while it is set onCreate and onStart send the loader a maximum age of 0.
     */
    AudioItem pendingTrackInfoItem;
    TrackInfoTask trackInfoTask;
    /**
     * True while dialog 2 shows track info; saved and restored so the dialog content and scroll
     * survive recreation.
     */
    boolean showingTrackInfo;
    /**
     * These texts fill dialog 2; any null or empty one hides its heading, line and text view
     * there.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of dialog 2's scroll view; onSaveInstanceState writes it only while the dialog
     * shows, and restore reads 0 when absent.
     */
    int trackInfoScrollY;
    /**
     * Set when the loader, expander or saver is started and cleared by the matching receiver, by
     * cancelling or by onStop; onCreate and onStart check the first two so a second load is not
     * started while one is recorded as running.
     */
    boolean playlistLoaderStarted;
    boolean playlistExpanderStarted;
    boolean playlistSaverStarted;
    
    /**
     * The playlist shown in the list; null until built in onCreate or delivered by a receiver,
     * which is why nearly every handler tests it.
     */
    Playlist playlist;
    CacheStore loader;
    SeekBar seekBar;
    TextView trackTitleView;
    /**
     * The bound player service, null before the connection delivers it and again after onDestroy;
     * every use checks it.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;
    /**
     * List scroll state taken in onSaveInstanceState or restored from the bundle, applied once in
     * onResume and then dropped.
     */
    private Parcelable listState;
    /**
     * serviceBound and serviceBinding together keep onStart from binding twice; onStop unbinds
     * when either is set, which also releases a bind still in progress.
     */
    boolean serviceBound;
    /**
     * Started on Paused and on a paused connect, stopped by AudioServiceReceiver on the other
     * states; it wraps a PositionTickerAction bound to this screen.
     */
    DelayedAction positionTicker;
    private boolean serviceBinding;
    private Toast statusToast;
    /**
     * Static, so shared by every instance: each constructor resets it to STREAM and onStart
     * replaces it with the preference from PodcastPreferences.
     */
    private static PlaybackMode sourceType;
    /**
     * These flags decide which per-track context-menu entries are offered and accepted; only
     * shareEnabled starts true, while shareAllowed separately keeps the share item in the options
     * menu.
     */
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareEnabled;
    private boolean shareAllowed;
    
    boolean blinkVisible;
    /**
     * Created in the constructor, which the framework runs on the main thread, so runnables posted
     * from onPrepareDialog run there.
     */
    private final Handler handler;
    private ServiceConnection playerConnection;
    private ServiceConnection cacheConnection;
    
    /**
     * Every listener, connection and runnable takes this instance, so they exist before onCreate;
     * the two ServiceConnections are reused for every bind and unbind, since unbindService needs
     * the same object that was bound.
     */
    public Radio781()
    {
        
        stationId = -1;
        showHeaderFooter = true;
        sourceType = PlaybackMode.STREAM;
        statusToast = null;
        serviceBound = false;
        serviceBinding = false;
        ringtoneEnabled = false;
        notificationEnabled = false;
        alarmEnabled = false;
        shareEnabled = true;
        shareAllowed = false;
        blinkVisible = false;
        handler = new Handler();
        playlistChanged = false;
        playerConnection = new AudioServiceConnectionAlt(this);
        cacheConnection = new Radio781CacheConnection(this);
        positionTicker = new DelayedAction(new PositionTickerAction(this));
        seekUpdateTask = new SeekUpdateRunnable(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // Buttons are cached in fields that setPlayingButtons reuses, so they are only looked up
        // when still null.
        if(playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if(playButton != null)
            playButton.setOnClickListener(this);
        if(pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if(pauseButton != null)
            pauseButton.setOnClickListener(this);
        ImageButton imagebutton = (ImageButton)findViewById(R.id.prev);
        if(imagebutton != null)
            imagebutton.setOnClickListener(this);
        ImageButton imagebutton1 = (ImageButton)findViewById(R.id.next);
        if(imagebutton1 != null)
            imagebutton1.setOnClickListener(this);
        View view = findViewById(R.id.indicator_shuffle_box);
        if(view != null)
            view.setOnClickListener(this);
        View view1 = findViewById(R.id.indicator_repeat_box);
        if(view1 != null)
            view1.setOnClickListener(this);
        // The app id is fetched once; the theme is applied right after, before any list content is
        // set.
        if(stationId == -1)
            stationId = AppInfo.getAppId(this);
        AppInfo.applyTheme(this, stationId, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, stationId);
        ListView listview = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listview);
        View view2 = findViewById(R.id.background_frosting);
        if(view2 != null)
            view2.setBackgroundColor(0x7f333333);
        // flag is true when track info was being fetched or shown before recreation; it makes the
        // loader's maximum age 0 instead of 86400000 ms.
        boolean flag = false;
        if(savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            if(pendingTrackInfoItem != null)
                flag = true;
            else
                flag = showingTrackInfo;
            playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
            playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
            playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
            playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
            playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
            // A job whose owner id is another class's name belongs to another screen and is
            // cancelled, which also clears its flag so the check below can start a fresh load; a
            // null id cancels nothing.
            if(playlistLoaderId != null && !playlistLoaderId.equals(getClass().getName()))
                cancelPlaylistLoader();
            if(playlistExpanderId != null && !playlistExpanderId.equals(getClass().getName()))
                cancelPlaylistExpander();
        }
        // A loader or expander recorded as running in the saved state suppresses a second start
        // here.
        if(!playlistLoaderStarted && !playlistExpanderStarted)
        {
            // needsExpansion chooses between the asynchronous path (loader, then expander if
            // needed) and building the list at once from the four resource arrays.
            if(Playlist.needsExpansion(this, R.array.Radio781_track_types, R.array.Radio781_track_files))
            {
                ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
                if(actionbar != null)
                {
                    refreshAction = actionbar.i().a(R.drawable.ic_title_refresh_default);
                    if(refreshAction != null)
                    {
                        refreshAction.a(new MenuItemClickListenerAlt(this));
                        actionbar.a(refreshAction);
                    }
                }
                Intent intent = new Intent(this, PlaylistLoader.class);
                intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio781_playlist.json");
                // Example: with neither showingTrackInfo nor flag set the maximum age is 86400000
                // ms; if either is set it is 0.
                intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", !showingTrackInfo && !flag ? 86400000L : 0L);
                playlistLoaderStarted = true;
                startService(intent);
            } else
            {
                // The owner set to this class's name is what both playlist receivers compare with
                // getOwner before adopting a list they receive.
                playlist = (new PlaylistBuilder(this)).setPath("Radio781/radio_playlist_120885_121673_781").addTracks(this, R.array.Radio781_track_files, R.array.Radio781_track_titles, R.array.Radio781_track_descriptions, R.array.Radio781_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                populateList(listview);
            }
        }
        // 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys change media volume while
        // this screen is in front.
        setVolumeControlStream(3);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
        if(actionbar != null)
            actionbar.b(stationId);
        // Read on every start so a change made in the settings screen applies on return;
        // getAudioDestinationPath hands this value out.
        sourceType = PodcastPreferences.getDefaultPlayMode(this);
        // serviceBinding is set before bindService so another call while the bind is pending skips
        // it; flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service.
        if(!serviceBound && !serviceBinding)
        {
            serviceBinding = true;
            Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            bindService(intent, playerConnection, 1);
        }
        // The cache service is bound beside the audio service.
        if(!cacheBound)
        {
            // cacheBinding lets onStop unbind the cache connection even when it has not connected
            // yet.
            cacheBinding = true;
            Intent cacheIntent = new Intent(this, AudioCacheService.class);
            cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
            bindService(cacheIntent, cacheConnection, 1);
        }
        // Each receiver is created and registered only while its field is null, and onStop
        // unregisters and nulls it, so registration stays paired with unregistration across start
        // and stop cycles.
        if(audioServiceReceiver == null)
        {
            IntentFilter intentfilter3 = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            intentfilter3.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentfilter3.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            intentfilter3.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            intentfilter3.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            // Each filter also lists the DEFAULT category, so broadcasts that carry that category
            // still match; an intent matches only if all its categories are in the filter.
            intentfilter3.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Radio781$AudioServiceReceiver(this);
            if(audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, intentfilter3);
        }
        if(setRingtoneReceiver == null)
        {
            IntentFilter intentfilter2 = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            intentfilter2.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            intentfilter2.addCategory("android.intent.category.DEFAULT");
            setRingtoneReceiver = new Radio781$SetRingtoneReceiver(this);
            if(setRingtoneReceiver != null)
                registerReceiver(setRingtoneReceiver, intentfilter2);
        }
        if(loadedPlaylistReceiver == null)
        {
            IntentFilter intentfilter1 = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            intentfilter1.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            intentfilter1.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            intentfilter1.addCategory("android.intent.category.DEFAULT");
            loadedPlaylistReceiver = new Radio781$LoadedPlaylistReceiver(this);
            if(loadedPlaylistReceiver != null)
                registerReceiver(loadedPlaylistReceiver, intentfilter1);
        }
        if(expandedPlaylistReceiver == null)
        {
            IntentFilter intentfilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            intentfilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            expandedPlaylistReceiver = new Radio781$ExpandedPlaylistReceiver(this);
            if(expandedPlaylistReceiver != null)
                registerReceiver(expandedPlaylistReceiver, intentfilter);
        }
        if(savedPlaylistReceiver == null)
        {
            IntentFilter intentfilter4 = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            intentfilter4.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            intentfilter4.addCategory("android.intent.category.DEFAULT");
            savedPlaylistReceiver = new Radio781$SavedPlaylistReceiver(this);
            if(savedPlaylistReceiver != null)
                registerReceiver(savedPlaylistReceiver, intentfilter4);
        }
        // A load whose result was lost while stopped is started again now that it can be received.
        if(playlist == null && !playlistLoaderStarted && !playlistExpanderStarted && Playlist.needsExpansion(this, R.array.Radio781_track_types, R.array.Radio781_track_files))
        {
            Intent intent = new Intent(this, PlaylistLoader.class);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio781_playlist.json");
            // Same one-day or zero maximum age as in onCreate, with pendingTrackInfoItem standing
            // in for the restored flag.
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", !showingTrackInfo && pendingTrackInfoItem == null ? 86400000L : 0L);
            playlistLoaderStarted = true;
            startService(intent);
        }
        // Brings the seek bar, times and buttons up to date; it changes nothing until audioService
        // is set and the seek bar exists.
        refreshPlaybackDisplay();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The state is applied once and dropped, so a later resume keeps the user's current scroll
        // position.
        if(listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // The first visible row and its offset go to the activity preferences, where populateList
        // reads them back.
        saveListPosition();
        retainingInstance = false;
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // The cache sync task started on service connect is cancelled, with interruption, so it
        // does not keep running for a stopped screen.
        if(pendingTask != null)
        {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        // The player and cache connections are unbound with the same objects that were bound, and
        // both flags reset so the next onStart binds again.
        if(serviceBound || serviceBinding)
        {
            unbindService(playerConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if(cacheBound || cacheBinding)
        {
            unbindService(cacheConnection);
            cacheBound = false;
            cacheBinding = false;
        }
        if(audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if(setRingtoneReceiver != null)
        {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        // Clearing each started flag together with its receiver means a loader, expander or saver
        // result sent while stopped is not counted as pending, and onStart may start the load
        // again.
        if(loadedPlaylistReceiver != null)
        {
            unregisterReceiver(loadedPlaylistReceiver);
            loadedPlaylistReceiver = null;
            playlistLoaderStarted = false;
        }
        if(expandedPlaylistReceiver != null)
        {
            unregisterReceiver(expandedPlaylistReceiver);
            expandedPlaylistReceiver = null;
            playlistExpanderStarted = false;
        }
        if(savedPlaylistReceiver != null)
        {
            unregisterReceiver(savedPlaylistReceiver);
            savedPlaylistReceiver = null;
            playlistSaverStarted = false;
        }
        // Dropping the view references makes receivers ignore position updates and makes
        // refreshPlaybackDisplay look the views up again after the next start.
        trackTitleView = null;
        seekBar = null;
        ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
        if(actionbar != null)
            actionbar.c(View.GONE);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AudioService audioservice = audioService;
        // The running track info task is cancelled, and the pending item, service and album-art
        // view are released together with the activity.
        if(trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackInfoItem = null;
        audioService = null;
        if(albumArtView != null)
        {
            // Both drawables are cleared before the reference is dropped, so the view no longer
            // holds the images.
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }
    
    /**
     * Sends the loader a CANCEL action, then stops the service; flag and owner id are reset first,
     * so onCreate's check that follows can start a fresh load.
     */
    final void cancelPlaylistLoader()
    {
        Intent intent = new Intent(this, PlaylistLoader.class);
        playlistLoaderStarted = false;
        playlistLoaderId = "";
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
        stopService(intent);
    }
    
    /**
     * The expander counterpart of cancelPlaylistLoader: clearing playlistExpanderStarted lets
     * onCreate's later check start a new load.
     */
    final void cancelPlaylistExpander()
    {
        Intent intent = new Intent(this, PlaylistExpander.class);
        playlistExpanderStarted = false;
        playlistExpanderId = "";
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
        stopService(intent);
    }
    
    // Builds the playlist from the bundled resources and hands it to the expander service.
    final void expandPlaylist()
    {
        Intent intent = new Intent(this, PlaylistExpander.class);
        // Unlike the direct branch in onCreate, no tracks are added here; the expander is handed
        // the four resource array ids instead.
        Playlist playlist1 = (new PlaylistBuilder(this)).setPath("Radio781/radio_playlist_120885_121673_781").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if(playlist1 != null)
        {
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", playlist1);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio781_track_files);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio781_track_titles);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio781_track_descriptions);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio781_track_types);
            // The flag and loading dialog 1 stay until ExpandedPlaylistReceiver receives either
            // result.
            playlistExpanderStarted = true;
            startService(intent);
            showDialog(1);
        } else
        {
            // If build returns null the list is redrawn with the playlist the field already holds.
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
            populateList(getListView());
        }
    }
    
    // Carries the service's current track and state over to the new playlist, then gives it to the service.
    final void attachPlaylistToService(Playlist newPlaylist)
    {
        if(audioService != null && newPlaylist != null)
        {
            // Without a service playlist the new list is handed over as it is, with no index or
            // state copied.
            Playlist servicePlaylist = audioService.getPlaylist();
            if(servicePlaylist != null)
            {
                Playlist.ensureInitialized();
                // equals is tested against the screen's playlist field, which the receivers have
                // already set to newPlaylist, so this branch runs when the service holds some
                // other list object.
                if(!servicePlaylist.equals(playlist))
                {
                    // A service list that does not match the new one is left in place: the method
                    // returns without attaching anything.
                    if(!servicePlaylist.matches(newPlaylist))
                        return;
                    // Example: the service list is at index 3 and its item 3 is the service's
                    // current item, so 3 is reused; if the index is -1 or the items differ, the
                    // current item is searched in the new list by item, then by URI, and -1 means
                    // it was not found.
                    int index = servicePlaylist.getCurrentIndex();
                    if(index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))
                    {
                        AudioItem audioitem = audioService.getCurrentItem();
                        if(audioitem != null)
                        {
                            index = newPlaylist.indexOf(audioitem);
                            if(index == -1)
                                index = newPlaylist.indexOfUri(audioitem.getUri());
                        } else
                        {
                            index = -1;
                        }
                    }
                    // An invalid index such as -1 leaves the new list's own current index
                    // untouched.
                    if(newPlaylist.isValidIndex(index))
                        newPlaylist.setCurrentIndex(index);
                }
                // The player state is copied even when the lists are equal, so the new list
                // reports the same state as the service.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }
    
    boolean isTrackCached(String uri)
    {
        // True only when the cache service is bound, the URI is non-empty and a file exists at the
        // path the cache service gives for it; the other cases return false without touching
        // storage.
        return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getPath(uri)).exists();
    }
    
    void addFooter()
    {
        // Each call inflates a new ad view and keeps it in footerView, which populateList removes
        // before it changes the adapter.
        if(showHeaderFooter)
        {
            footerView = AdLoader.inflateAdView(getLayoutInflater());
            if(footerView != null)
                getListView().addFooterView(footerView);
        }
    }
    
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // The state is also kept in the field, so onResume reapplies it if this same instance
        // resumes.
        listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", listState);
        // The item is written only while a lookup is pending; a missing key reads back as null in
        // onCreate and onRestoreInstanceState.
        if(pendingTrackInfoItem != null)
            bundle.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is refreshed only while the dialog shows; otherwise no
        // TrackInfoScrollY key is written and restore reads 0.
        if(showingTrackInfo && trackInfoView != null)
        {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if(view != null)
            {
                trackInfoScrollY = view.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        // The started flags and owner ids go into the bundle so onCreate can skip or cancel jobs
        // after recreation.
        bundle.putBoolean("PlaylistLoaderStarted", playlistLoaderStarted);
        bundle.putBoolean("PlaylistExpanderStarted", playlistExpanderStarted);
        bundle.putBoolean("PlaylistSaverStarted", playlistSaverStarted);
        bundle.putString("PlaylistLoaderId", playlistLoaderId);
        bundle.putString("PlaylistExpanderId", playlistExpanderId);
        bundle.putString("PlaylistSaverId", playlistSaverId);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        // This runs after onStart, so the track info fields restored here reach onPrepareDialog,
        // while onCreate reads showingTrackInfo and the pending item from the bundle itself.
        super.onRestoreInstanceState(bundle);
        listState = bundle.getParcelable("listState");
        pendingTrackInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
        showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
        trackInfoTitle = bundle.getString("TrackInfoTitle");
        trackInfoAlbum = bundle.getString("TrackInfoAlbum");
        trackInfoArtist = bundle.getString("TrackInfoArtist");
        trackInfoYear = bundle.getString("TrackInfoYear");
        trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
        trackInfoDescription = bundle.getString("TrackInfoDescription");
        trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
    }
    
    void populateList(ListView listview)
    {
        if(listview != null)
        {
            // The header ad goes in only before the first adapter is set, because ListView takes
            // header views before setAdapter on older platforms; listOffset then drops by one so
            // position 1 maps to track 0.
            if(listview.getAdapter() == null && showHeaderFooter)
            {
                View view = AdLoader.inflateAdView(getLayoutInflater());
                if(view != null)
                {
                    getListView().addHeaderView(view);
                    listOffset = listOffset - 1;
                }
            }
            // Any previous footer is removed and forgotten before the adapter changes.
            if(footerView != null)
            {
                listview.removeFooterView(footerView);
                footerView = null;
            }
            if(showHeaderFooter)
            {
                // The layout listener is added only while the observer is alive, and each call
                // adds another one.
                ViewTreeObserver viewtreeobserver = listview.getViewTreeObserver();
                if(viewtreeobserver.isAlive())
                    viewtreeobserver.addOnGlobalLayoutListener(new Radio781ListLayoutListener(this));
            }
            // The first call creates the adapter for the rows; later calls swap the playlist into
            // the existing adapter, so header and adapter stay in place.
            if(getListAdapter() == null)
            {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio781));
            } else
            {
                PlaylistAdapter playlistadapter = (PlaylistAdapter)getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            // Restores the scroll saved by saveListPosition; without saved values it shows row 0
            // at offset 0.
            SharedPreferences sharedpreferences = getPreferences(0);
            if(sharedpreferences != null)
            {
                int i = sharedpreferences.getInt("listIndex", 0);
                int j = sharedpreferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(i, j);
            }
        }
    }
    
    private void playTrackAt(int i)
    {
        // The index is a playlist index, already corrected by listOffset; it is set on the local
        // list before the service receives it, and the intent also carries it as TRACK_INDEX.
        if(playlist != null)
            playlist.setCurrentIndex(i);
        AudioItem audioitem = (AudioItem)getListAdapter().getItem(i);
        if(audioitem != null)
        {
            if(audioService != null)
            {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setAutoPlay(false);
            }
            // Without a service the generic START action is built; it is not passed to
            // startService but only used to bind, which creates the service.
            Intent intent = audioService != null ? new Intent(audioService.getPlayAction()) : new Intent("com.mivorio.dev121673.app120885.audio.action.START");
            intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", i);
            if(audioService != null)
                startService(intent);
            // Nulling trackTitleView makes refreshPlaybackDisplay look the title up again and set
            // the new track's text.
            trackTitleView = null;
            if(!serviceBound)
            {
                serviceBinding = true;
                bindService(intent, playerConnection, 1);
            } else
            {
                refreshPlaybackDisplay();
            }
        }
    }
    
    @Override
    protected void onListItemClick(ListView listview, View view, int i, long l) 
    {
        // Example: with a header listOffset is -1, so a tap on the header (position 0) gives -1
        // and is ignored, while position 4 plays track 3; super still runs for every tap.
        int j = listOffset + i;
        if(j >= 0)
        {
            playTrackAt(j);
        }
        super.onListItemClick(listview, view, i, l);
    }
    
    private void applyRepeatMode(RepeatMode repeatmode, String s)
    {
        // The mode goes to the service and the local list, the indicator is redrawn, and the enum
        // name is stored under REPEAT_MODE, which getRepeatMode later parses with valueOf; s
        // appears as a toast only when non-empty.
        if(audioService != null)
            audioService.setRepeatMode(repeatmode);
        if(playlist != null)
            playlist.setRepeatMode(repeatmode);
        updateRepeatIndicator(repeatmode);
        SharedPreferences sharedpreferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
        if(sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if(editor != null)
            {
                editor.putString("REPEAT_MODE", repeatmode.name());
                editor.commit();
            }
        }
        if(s != null && s.length() > 0)
            showToast(s);
    }
    
    private void applyPlaylistMode(PlaylistMode playlistmode, String s)
    {
        // Switching to SHUFFLE shuffles the local list at once; switching to SEQUENTIAL only sets
        // the mode here, with no reordering call.
        if(playlist != null)
        {
            playlist.setPlaylistMode(playlistmode);
            if(playlistmode == PlaylistMode.SHUFFLE)
                playlist.shuffle();
        }
        Playlist playlist1;
        if(audioService != null)
            playlist1 = audioService.getPlaylist();
        else
            playlist1 = null;
        if(playlist1 != null)
        {
            playlist1.setPlaylistMode(playlistmode);
            if(playlistmode == PlaylistMode.SHUFFLE)
            {
                boolean flag;
                // The service's list is shuffled only when hasSameOrder reports it differs from
                // the local list, or when there is no local list; the ^ true negates that result.
                if(playlist != null)
                    flag = playlist1.hasSameOrder(playlist) ^ true;
                else
                    flag = true;
                if(flag)
                    playlist1.shuffle();
            }
        }
        updateShuffleIndicator(playlistmode);
        // Stored under PLAYLIST_MODE in the same AudioActivity preferences file that
        // getPlaylistMode reads.
        SharedPreferences sharedpreferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
        if(sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if(editor != null)
            {
                editor.putString("PLAYLIST_MODE", playlistmode.name());
                editor.commit();
            }
        }
        if(s != null && s.length() > 0)
            showToast(s);
    }
    
    final RepeatMode getRepeatMode()
    {
        RepeatMode repeatmode = null;
        SharedPreferences sharedpreferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
        // The stored name wins, with OFF when nothing is stored; valueOf throws if a stored name
        // is not a RepeatMode constant, and the playlist, service and OFF fallbacks below are
        // consulted only when no preferences object is returned.
        if(sharedpreferences != null)
            repeatmode = RepeatMode.valueOf(sharedpreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        if(repeatmode == null)
            if(playlist != null)
                repeatmode = playlist.getRepeatMode();
            else
            if(audioService != null)
                repeatmode = audioService.getRepeatMode();
            else
                repeatmode = RepeatMode.OFF;
        return repeatmode;
    }
    
    final PlaylistMode getPlaylistMode()
    {
        PlaylistMode playlistmode = null;
        SharedPreferences sharedpreferences = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", 0);
        // Same order as getRepeatMode: the stored PLAYLIST_MODE name, defaulting to SEQUENTIAL,
        // then the playlist, the service and SEQUENTIAL only without a preferences object.
        if(sharedpreferences != null)
            playlistmode = PlaylistMode.valueOf(sharedpreferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        if(playlistmode == null)
            if(playlist != null)
                playlistmode = playlist.getPlaylistMode();
            else
            if(audioService != null)
                playlistmode = audioService.getPlaylistMode();
            else
                playlistmode = PlaylistMode.SEQUENTIAL;
        return playlistmode;
    }
    
    final void saveListPosition()
    {
        // Example: if row 12 is first visible and its top sits 8 pixels above the list's top,
        // listIndex 12 and listTop -8 are stored, which setSelectionFromTop in populateList
        // reproduces.
        int i = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int j = view != null ? view.getTop() : 0;
        SharedPreferences sharedpreferences = getPreferences(0);
        if(sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if(editor != null)
            {
                editor.putInt("listIndex", i);
                editor.putInt("listTop", j);
                // Player state and current track are saved only when a playlist exists.
                if(playlist != null)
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
        MenuItem menuitem = menu.findItem(R.id.shuffle_mode);
        if(menuitem != null)
        {
            // The shuffle item always offers the opposite of the current mode, so its title and
            // icon flip with it.
            if(getPlaylistMode() == PlaylistMode.SEQUENTIAL)
            {
                menuitem.setTitle(getString(R.string.audio_options_menu_shuffle_on));
                menuitem.setIcon(R.drawable.ic_menu_shuffle);
            } else
            {
                menuitem.setTitle(getString(R.string.audio_options_menu_shuffle_off));
                menuitem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            }
        }
        MenuItem menuitem1 = menu.findItem(R.id.repeat_mode);
        if(menuitem1 != null)
        {
            SubMenu submenu = menuitem1.getSubMenu();
            if(submenu != null)
            {
                RepeatMode repeatmode = getRepeatMode();
                int i = 0;
                // The submenu item matching the stored repeat mode is checked; OFF and any
                // unlisted mode check the off item.
                switch(repeatmode)
                {
                case ALL_TRACKS: 
                    i = R.id.repeat_mode_all;
                    break;
                case OFF: 
                default:
                    i = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK: 
                    i = R.id.repeat_mode_single;
                    break;
                }
                MenuItem menuitem2 = submenu.findItem(i);
                if(menuitem2 != null)
                    menuitem2.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
        // The share item is removed unless shareAllowed, which the constructor sets to false.
        if(!shareAllowed)
        {
            menu.removeItem(R.id.share);
        }
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean flag = false;
        switch(menuitem.getItemId())
        {
        case R.id.shuffle_mode: 
            if(getPlaylistMode() == PlaylistMode.SEQUENTIAL)
                applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            else
                applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            flag = true;
            break;
        case R.id.repeat_mode_off: 
            // Repeat choices need a playlist; without one flag stays false and the item goes to
            // super, while the shuffle item applies regardless.
            if(playlist != null)
            {
                applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
                flag = true;
            }
            break;

        case R.id.repeat_mode_single: 
            if(playlist != null)
            {
                applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                flag = true;
            }
            break;

        case R.id.repeat_mode_all: 
            if(playlist != null)
            {
                applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                flag = true;
            }
            break;

        case R.id.share: 
            // Share text prefers the service: the listening_to string plus its now-playing text
            // unless that equals no_track, then the item's URI if shareable; without a service
            // track the playlist's current item is described by buildShareText, and if all of that
            // is empty the app name is used.
            String s = "";
            if(audioService != null && audioService.hasTrack())
            {
                String s1 = audioService.getNowPlayingText();
                if(s1 != null && s1.length() > 0 && !s1.equals(getString(R.string.no_track)))
                    s = getString(R.string.listening_to) + " " + s1;
                AudioItem audioitem2 = audioService.getCurrentItem();
                if(audioitem2 != null && audioitem2.hasShareableUri())
                {
                    if(s.length() > 0)
                        s = s + " ";
                    s = s + audioitem2.getUri();
                }
            } else
            if(playlist != null && playlist.getCurrentIndex() != -1)
            {
                s = buildShareText(playlist.getCurrentItem());
            }
            if(s.length() == 0)
            {
                String s2 = AppInfo.getAppName(this, stationId);
                s = getString(R.string.listening_to) + " " + s2;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", s);
            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
            flag = true;
            break;

        case R.id.about: 
            showDialog(0);
            flag = true;
            break;

        case R.id.settings: 
            startActivity(new Intent(this, PodcastPreferences.class));
            flag = true;
            break;

        default:
            break;
        }
        // Unhandled ids, including repeat choices without a playlist, go to super.
        if(!flag)
            return super.onOptionsItemSelected(menuitem);
        return flag;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo)contextmenuinfo;
        // Example: with a header (listOffset -1) a long press on position 3 shows track 2; item
        // ids carry the raw position and group ids the action, and onContextItemSelected adds
        // listOffset back.
        int i = adaptercontextmenuinfo.position + listOffset;
        if(playlist != null && playlist.isValidIndex(i))
        {
            AudioItem audioitem = playlist.getItem(i);
            if(audioitem != null)
            {
                contextmenu.setHeaderTitle(audioitem.getTitle());
                // Track info is offered only for a non-null item; the stop entry is added for
                // every valid index.
                contextmenu.add(6, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_track_info);
            } else
            {
                contextmenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // Ringtone, notification and alarm entries depend on flags that the constructor sets
            // to false; share depends on shareEnabled, which starts true.
            if(ringtoneEnabled)
                contextmenu.add(1, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_ringtone);
            if(notificationEnabled)
                contextmenu.add(2, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_notification_sound);
            if(alarmEnabled)
                contextmenu.add(3, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_alarm_sound);
            if(shareEnabled)
                contextmenu.add(4, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_share);
            contextmenu.add(5, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_stop);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        boolean flag;
        int j = menuitem.getItemId();
        // An item id of -1 carries no row position and is left to super.
        if(j != -1)
        {
            j = j + listOffset;
            switch(menuitem.getGroupId())
            {
            // Groups 1 to 3 map to ringtone types 1, 2 and 4, the only values ringtoneTypeLabel
            // accepts, and each is rechecked against its flag.
            case 1:
                if(ringtoneEnabled)
                    setAsRingtone(j, 1);
                break;

            case 2:
                if(notificationEnabled)
                    setAsRingtone(j, 2);
                break;

            case 3:
                if(alarmEnabled)
                    setAsRingtone(j, 4);
                break;

            case 4:
                // A shared item falls back to the app name when buildShareText returns empty; a
                // missing item or playlist shows an error toast and opens no chooser.
                if(shareEnabled)
                {
                    Intent intent1;
                    if(playlist != null)
                    {
                        AudioItem audioitem = playlist.getItem(j);
                        if(audioitem != null)
                        {
                            String s = buildShareText(audioitem);
                            if(s.length() == 0)
                            {
                                String s3 = AppInfo.getAppName(this, stationId);
                                s = getString(R.string.listening_to) + " " + s3;
                            }
                            Intent intent2 = new Intent("android.intent.action.SEND");
                            intent2.setType("text/plain");
                            intent2.putExtra("android.intent.extra.TEXT", s);
                            intent1 = Intent.createChooser(intent2, getString(R.string.share_using));
                        } else
                        {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            intent1 = null;
                        }
                    } else
                    {
                        Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
                        intent1 = null;
                    }
                    if(intent1 != null)
                        startActivity(intent1);
                }
                break;

            case 5:
                if(audioService != null)
                    startService(new Intent(audioService.getStopAction()));
                break;

            case 6:
                // The item is stored before showDialog(3) because onPrepareDialog reads
                // pendingTrackInfoItem to choose which lookup to start.
                if(playlist != null)
                {
                    AudioItem audioitem = playlist.getItem(j);
                    if(audioitem != null)
                    {
                        audioitem.getTrackType().isStream();
                        pendingTrackInfoItem = audioitem;
                        showDialog(3);
                    }
                }
                break;

            case 11:
                // Groups 11 and 12 download a downloadable non-stream item through the bound cache
                // service if there is one, otherwise by a DOWNLOAD intent; they differ only in the
                // last download argument and the AUTOPLAY extra, true for 11.
                if(playlist != null)
                {
                    AudioItem audioitem = playlist.getItem(j);
                    if(audioitem != null && audioitem.isDownloadable() && !audioitem.getTrackType().isStream())
                    {
                        if(audioCacheService != null)
                        {
                            audioCacheService.download(audioitem.getUri(), false, true);
                        } else
                        {
                            Intent intent8 = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                            intent8.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioitem.getUri());
                            intent8.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
                            startService(intent8);
                        }
                    }
                }
                break;

            case 12:
                if(playlist != null)
                {
                    AudioItem audioitem = playlist.getItem(j);
                    if(audioitem != null && audioitem.isDownloadable() && !audioitem.getTrackType().isStream())
                    {
                        if(audioCacheService != null)
                        {
                            audioCacheService.download(audioitem.getUri(), false, false);
                        } else
                        {
                            Intent intent9 = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                            intent9.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioitem.getUri());
                            intent9.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
                            startService(intent9);
                        }
                    }
                }
                break;

            case 13:
                // Cancelling a download needs the bound cache service; without it nothing is sent.
                if(playlist != null && audioCacheService != null)
                {
                    AudioItem audioitem = playlist.getItem(j);
                    if(audioitem != null)
                        audioCacheService.cancelDownload(audioitem.getUri());
                }
                break;

            case 14:
                // Groups 14 and 15 both play the chosen track through the same path as a row tap.
                playTrackAt(j);
                break;

            case 15:
                playTrackAt(j);
                break;

            case 16:
                // Pause and stop act only when the service plays this screen's list and the chosen
                // row is its current track.
                if(audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(j))
                {
                    audioService.refreshPlaylist();
                    audioService.setAutoPlay(false);
                    startService(new Intent(audioService.getPauseAction()));
                }
                break;

            case 17:
                if(audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(j))
                {
                    audioService.refreshPlaylist();
                    audioService.setAutoPlay(false);
                    startService(new Intent(audioService.getStopAction()));
                }
                break;

            case 18:
                // Resets a track's saved progress to 0: for the current track of the service's
                // list it also seeks the player to 0, for any other row only the cache service's
                // progress is reset; the rows are redrawn only when something changed.
                if(audioService != null && playlist != null)
                {
                    boolean changed = false;
                    if(playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(j))
                    {
                        audioService.refreshPlaylist();
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if(audioCacheService != null)
                            audioCacheService.setProgress(playlist.getItemKey(j), 0);
                        changed = true;
                    } else if(audioCacheService != null)
                    {
                        audioCacheService.setProgress(playlist.getItemKey(j), 0);
                        changed = true;
                    }
                    if(changed)
                    {
                        BaseAdapter baseadapter = (BaseAdapter)getListAdapter();
                        if(baseadapter != null)
                            baseadapter.notifyDataSetChanged();
                    }
                }
                break;

            case 19:
                // Deleting uses the bound cache service when there is one, otherwise a DELETE
                // intent with the item's URI.
                if(playlist != null)
                {
                    AudioItem audioitem = playlist.getItem(j);
                    if(audioitem != null)
                    {
                        if(audioCacheService != null)
                        {
                            audioCacheService.deleteCache(audioitem.getUri());
                        } else
                        {
                            Intent intent10 = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                            intent10.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioitem.getUri());
                            startService(intent10);
                        }
                    }
                }
                break;

            default:
                return super.onContextItemSelected(menuitem);
            }
            // Every handled group reports true, even when its own checks skipped the action.
            flag = true;
        } else
        {
            flag = super.onContextItemSelected(menuitem);
        }
        return flag;
    }
    
    @Override
    protected Dialog onCreateDialog(int i)
    {
        Object obj = null;
        try
        {
            // Dialog ids: 0 is the about box, 1 the loading spinner for the expander, 2 the track
            // info display and 3 the spinner while track info is fetched.
            switch(i)
            {
            case 0: 
                return AboutDialogFactory.create(this);

            case 1: 
                ProgressDialog progressdialog = new ProgressDialog(this);
                progressdialog.setMessage(getString(R.string.loading));
                progressdialog.setIndeterminate(true);
                progressdialog.setOnCancelListener(new LoadingCancelListener(this));
                obj = progressdialog;
                break;

            case 2: 
                LayoutInflater layoutinflater = LayoutInflater.from(this);
                // The view is kept in a field because onPrepareDialog fills it every time the
                // dialog is shown, not only when it is created.
                trackInfoView = layoutinflater.inflate(R.layout.audio_track_info, null);
                AlertDialog alertdialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(R.string.ok, new TrackInfoOkListener(this)).setOnCancelListener(new Radio781TrackInfoCancelListener(this)).create();
                obj = alertdialog;
                break;

            case 3: 
                ProgressDialog progressdialog2 = new ProgressDialog(this);
                progressdialog2.setMessage(getString(R.string.getting_track_info));
                progressdialog2.setIndeterminate(true);
                progressdialog2.setOnCancelListener(new CancelTaskOnCancelListenerAlt2(this));
                obj = progressdialog2;
                break;
            default:
                return super.onCreateDialog(i);
            }
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception) { }
        // Reached by ids 1 to 3, and also by 0 when the about factory throws
        // NameNotFoundException, in which case the result is null.
        return ((Dialog) (obj));
    }
    
    @Override
    protected void onPrepareDialog(int i, Dialog dialog)
    {
        if(i == 2)
        {
            // Content is filled only while showingTrackInfo; the title always shows, with no_title
            // as fallback, while each optional field shows or hides its heading, line and text
            // together.
            if(showingTrackInfo && trackInfoView != null)
            {
                TextView textview = (TextView)trackInfoView.findViewById(R.id.title_text);
                if(textview != null)
                    if(trackInfoTitle != null && trackInfoTitle.length() > 0)
                        textview.setText(trackInfoTitle);
                    else
                        textview.setText(getString(R.string.no_title));
                View view = trackInfoView.findViewById(R.id.artist_heading);
                View view1 = trackInfoView.findViewById(R.id.artist_line);
                TextView textview1 = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if(trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if(view != null)
                        view.setVisibility(View.VISIBLE);
                    if(view1 != null)
                        view1.setVisibility(View.VISIBLE);
                    if(textview1 != null)
                    {
                        textview1.setText(trackInfoArtist);
                        textview1.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if(view != null)
                        view.setVisibility(View.GONE);
                    if(view1 != null)
                        view1.setVisibility(View.GONE);
                    if(textview1 != null)
                        textview1.setVisibility(View.GONE);
                }
                View view2 = trackInfoView.findViewById(R.id.album_heading);
                View view3 = trackInfoView.findViewById(R.id.album_line);
                TextView textview2 = (TextView)trackInfoView.findViewById(R.id.album_text);
                if(trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if(view2 != null)
                        view2.setVisibility(View.VISIBLE);
                    if(view3 != null)
                        view3.setVisibility(View.VISIBLE);
                    if(textview2 != null)
                    {
                        textview2.setText(trackInfoAlbum);
                        textview2.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if(view2 != null)
                        view2.setVisibility(View.GONE);
                    if(view3 != null)
                        view3.setVisibility(View.GONE);
                    if(textview2 != null)
                        textview2.setVisibility(View.GONE);
                }
                View view4 = trackInfoView.findViewById(R.id.year_heading);
                View view5 = trackInfoView.findViewById(R.id.year_line);
                TextView textview3 = (TextView)trackInfoView.findViewById(R.id.year_text);
                if(trackInfoYear != null && trackInfoYear.length() > 0)
                {
                    if(view4 != null)
                        view4.setVisibility(View.VISIBLE);
                    if(view5 != null)
                        view5.setVisibility(View.VISIBLE);
                    if(textview3 != null)
                    {
                        textview3.setText(trackInfoYear);
                        textview3.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if(view4 != null)
                        view4.setVisibility(View.GONE);
                    if(view5 != null)
                        view5.setVisibility(View.GONE);
                    if(textview3 != null)
                        textview3.setVisibility(View.GONE);
                }
                View view6 = trackInfoView.findViewById(R.id.shoutcast_heading);
                View view7 = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView textview4 = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                    if(view6 != null)
                        view6.setVisibility(View.VISIBLE);
                    if(view7 != null)
                        view7.setVisibility(View.VISIBLE);
                    if(textview4 != null)
                    {
                        textview4.setText(trackInfoShoutcast);
                        textview4.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if(view6 != null)
                        view6.setVisibility(View.GONE);
                    if(view7 != null)
                        view7.setVisibility(View.GONE);
                    if(textview4 != null)
                        textview4.setVisibility(View.GONE);
                }
                View view8 = trackInfoView.findViewById(R.id.description_heading);
                View view9 = trackInfoView.findViewById(R.id.description_line);
                TextView textview5 = (TextView)trackInfoView.findViewById(R.id.description_text);
                if(trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if(view8 != null)
                        view8.setVisibility(View.VISIBLE);
                    if(view9 != null)
                        view9.setVisibility(View.VISIBLE);
                    if(textview5 != null)
                    {
                        textview5.setText(trackInfoDescription);
                        textview5.setVisibility(View.VISIBLE);
                        // The scroll restore is posted so it runs after the pending layout, once
                        // the description has its size.
                        ScrollView scrollview = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if(scrollview != null)
                            scrollview.post(new ScrollToPositionRunnableAlt(this, scrollview));
                    }
                } else
                {
                    if(view8 != null)
                        view8.setVisibility(View.GONE);
                    if(view9 != null)
                        view9.setVisibility(View.GONE);
                    if(textview5 != null)
                        textview5.setVisibility(View.GONE);
                }
            }
        } else
        if(i == 3)
        {
            // Dialog 3 starts a lookup each time it is prepared: streams use StreamInfoTask on the
            // URI, assets MetadataExtractTask on an opened asset descriptor, other items
            // TrackInfoLoader on the URI; the task is kept in trackInfoTask so onDestroy can
            // cancel it.
            AudioItem audioitem = pendingTrackInfoItem;
            if(audioitem != null)
            {
                if(audioitem.getTrackType().isStream())
                {
                    pendingTrackInfoItem = audioitem;
                    StreamInfoTask streaminfotask = new StreamInfoTask(new Radio781StreamInfoCallback(this, audioitem));
                    trackInfoTask = streaminfotask;
                    streaminfotask.execute(new String[] {
                        audioitem.getUri()
                    });
                } else
                {
                    pendingTrackInfoItem = audioitem;
                    Radio781TrackInfoCallback trackinfocallback = new Radio781TrackInfoCallback(this, audioitem);
                    if(audioitem.isAsset())
                    {
                        MetadataExtractTask metadataextracttask = new MetadataExtractTask(trackinfocallback);
                        trackInfoTask = metadataextracttask;
                        try
                        {
                            String s = audioitem.getUri();
                            String s1 = playlist != null ? playlist.getFolder() : null;
                            // Example: folder music and URI a.mp3 open music/a.mp3; a null or
                            // empty folder opens the URI as it is.
                            String s2 = s1 != null && !"".equals(s1) ? s1 + "/" + s : s;
                            metadataextracttask.execute(new AssetFileDescriptor[] {
                                getAssets().openFd(s2)
                            });
                        }
                        catch(IOException ioexception)
                        {
                            // When the asset cannot be opened, the lookup state is cleared and the
                            // item is posted to Radio781ShowInfoRunnable instead of running a
                            // task.
                            ioexception.printStackTrace();
                            trackInfoTask = null;
                            pendingTrackInfoItem = null;
                            if(handler != null)
                                handler.post(new Radio781ShowInfoRunnable(this, audioitem));
                        }
                    } else
                    {
                        TrackInfoLoader trackinfoloader = new TrackInfoLoader(trackinfocallback);
                        trackInfoTask = trackinfoloader;
                        trackinfoloader.execute(new String[] {
                            audioitem.getUri()
                        });
                    }
                }
            } else
            {
                // No pending item, for example when dialog 3 is prepared after the item was
                // cleared, posts NoTrackInfoRunnable instead.
                if(handler != null)
                    handler.post(new NoTrackInfoRunnable(this));
            }
        } else
        {
            super.onPrepareDialog(i, dialog);
        }
    }
    
    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
    }
    
    private void setAsRingtone(int i, int j)
    {
        // Checks run in order: external storage mounted, a playlist, a valid index with an item, a
        // non-stream track; each failure shows its own toast, and only when all pass is
        // SetRingtoneService started with the item, folder and type.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist == null) {
                Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
            } else {
                AudioItem audioitem = null;
                if (playlist.isValidIndex(i)) {
                    audioitem = playlist.getItem(i);
                }
                if (audioitem == null) {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                } else {
                    if (audioitem.getTrackType().isStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeLabel(j)), Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioitem);
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", j);
                        startService(intent);
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeLabel(j)), Toast.LENGTH_LONG).show();
        }        
    }
    
    private String ringtoneTypeLabel(int type)
    {
        // Only 1, 2 and 4 have labels; 3 and any other value throw IllegalArgumentException, so
        // callers must pass one of the three types that the context-menu groups map to.
        switch(type)
        {
        case 3:
        default:
            throw new IllegalArgumentException("Invalid type: " + type);

        case 1:
            return getString(R.string.ringtone);

        case 2:
            return getString(R.string.notification_sound);

        case 4:
            return getString(R.string.alarm_sound);
        }
    }
    
    private String buildShareText(AudioItem audioitem)
    {
        String s = "";
        if(audioitem != null)
        {
            String s1 = getString(R.string.listening_to);
            String s2 = audioitem.getTitle();
            // Example: title Song, artist A, no album, year 1999 gives the listening_to string,
            // then Song (A, 1999), then a space and the URI when the item has a shareable URI.
            if(s2 != null && s2.length() > 0)
            {
                s = s1 + " " + s2;
                String s3 = audioitem.getArtist();
                String s4 = audioitem.getAlbum();
                String s5 = audioitem.getYear();
                boolean flag = s3 != null && s3.length() > 0;
                boolean flag1 = s4 != null && s4.length() > 0;
                boolean flag2 = s5 != null && s5.length() > 0;
                if(flag || flag1 || flag2)
                {
                    String obj6 = s + " (";
                    if(flag)
                    {
                        obj6 = obj6 + s3;
                        if(flag1)
                            obj6 = obj6 + ", " + s4;
                        if(flag2)
                            obj6 = obj6 + ", " + s5;
                    } else
                    if(flag1)
                    {
                        obj6 = obj6 + s4;
                        if(flag2)
                            obj6 = obj6 + ", " + s5;
                    } else
                    if(flag2)
                    {
                        obj6 = obj6 + s5;
                    }
                    s = obj6 + ")";
                }
                if(audioitem.hasShareableUri())
                {
                    if(s.length() > 0)
                        s = s + " ";
                    s = s + audioitem.getUri();
                }
            } else
            {
                // Without a title it falls back to listening_to plus the URI, and returns empty
                // when the URI is empty too, which callers replace with the app name.
                String s6 = audioitem.getUri();
                if(s6 != null && s6.length() > 0)
                    s = s1 + " " + audioitem.getUri();
            }
        }
        return s;
    }
    
    @Override
    public void onClick(View view)
    {
        int i = view.getId();
        if (i == R.id.play) {
            // Play hands over the local playlist only when the service has none, leaving a list it
            // already holds in place.
            if (audioService != null && audioService.getPlaylist() == null) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
            }
            if (audioService != null)
                startService(new Intent(audioService.getPlayAction()));
        } else if (i == R.id.pause) {
            if (audioService != null)
                startService(new Intent(audioService.getPauseAction()));
        } else if (i == R.id.prev) {
            if (audioService != null)
                startService(new Intent(audioService.getRewindAction()));
        } else if (i == R.id.next) {
            if (audioService != null)
                startService(new Intent(audioService.getSkipAction()));
        } else if (i == R.id.indicator_shuffle_box) {
            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            } else {
                applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
        } else if (i == R.id.indicator_repeat_box) {
            RepeatMode repeatmode = getRepeatMode();
            // The repeat indicator cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a
            // toast at each step.
            switch (repeatmode) {
                case OFF:
                    applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                    break;
                case ONE_TRACK:
                    applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                    break;
                case ALL_TRACKS:
                    applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
                    break;
                default:
                    break;
            }
        }
    }

    final void refreshPlaybackDisplay()
    {
        // The seek bar is looked up on every call, which also restores the field after onStop
        // nulled it and so re-enables the receivers' position updates.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if(seekBar != null && audioService != null)
        {
            boolean flag = audioService.hasTrack();
            if(flag)
            {
                // The bar's maximum is the duration, so the positions the service reports land on
                // the same scale.
                seekBar.setMax(audioService.getDuration());
                if(trackTitleView == null)
                {
                    trackTitleView = (TextView)findViewById(R.id.track_title);
                    trackTitleView.setText(audioService.getNowPlayingText());
                }
                int i = audioService.getPosition();
                // -1 from getPosition or getDuration means unknown and shows 0:00.
                if(i != -1)
                {
                    seekBar.setProgress(i);
                    setCurrentTime(TimeFormatter.format(i));
                } else
                {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
                int j = audioService.getDuration();
                if(j != -1)
                    setTotalTime(TimeFormatter.format(j));
                else
                    setTotalTime("0:00");
                // While playing, seekUpdateTask is scheduled once, 1000 ms later.
                if(audioService.isPlaying())
                    seekBar.postDelayed(seekUpdateTask, 1000L);
            } else
            {
                seekBar.setProgress(0);
            }
            // A new change listener is set on every refresh, replacing the previous one.
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener5(this));
            setPlayingButtons(audioService.isPlaying());
        }
    }
    
    void setPlayingButtons(boolean playing)
    {
        // Exactly one of play and pause is visible: pause while playing, play otherwise; each view
        // is looked up lazily the first time.
        if(playButton == null)
            playButton = (ImageButton)findViewById(R.id.play);
        if(playButton != null)
        {
            if(playing)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }
        if(pauseButton == null)
            pauseButton = (ImageButton)findViewById(R.id.pause);
        if(pauseButton != null)
        {
            if(playing)
                pauseButton.setVisibility(View.VISIBLE);
            else
                pauseButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Built in the constructor with this instance and posted by refreshPlaybackDisplay.
     */
    Runnable seekUpdateTask;
    
    void updateShuffleIndicator(PlaylistMode playlistmode)
    {
        ImageView imageview = (ImageView)findViewById(R.id.indicator_shuffle);
        if(imageview != null)
        {
            // Any mode other than SHUFFLE shows the shuffle-off icon.
            switch(playlistmode)
            {
            case SEQUENTIAL: 
            default:
                imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE: 
                imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            }
        }
    }
    
    void updateRepeatIndicator(RepeatMode repeatmode)
    {
        ImageView imageview = (ImageView)findViewById(R.id.indicator_repeat);
        if(imageview != null)
        {
            // Any mode outside ALL_TRACKS and ONE_TRACK shows the repeat-off icon.
            switch(repeatmode)
            {
            case ALL_TRACKS: 
                imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            case OFF: 
            default:
                imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK: 
                imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            }
        }
    }
    
    private void showToast(String s)
    {
        if(s != null && s.length() > 0)
        {
            // One Toast is created lazily and reused, so a new message replaces its text instead
            // of queuing another toast; 0 is Toast.LENGTH_SHORT.
            if(statusToast == null)
                statusToast = Toast.makeText(this, "", 0);
            if(statusToast != null)
            {
                statusToast.setText(s);
                statusToast.show();
            }
        }
    }
    
    private void setTotalTime(String s)
    {
        // The total-time view is looked up once and cached; a missing view drops the text.
        if(totalTimeView == null)
            totalTimeView = (TextView)findViewById(R.id.time_total);
        if(totalTimeView != null)
            totalTimeView.setText(s);
    }
    
    void setCurrentTime(String s)
    {
        // Cached lazily; AudioServiceReceiver also reads currentTimeView directly, so it stays
        // null until the first call here.
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
           currentTimeView.setText(s);
        }
    }

    // The playback mode handed to the service when it connects; onStart rereads it from the preferences.
    static PlaybackMode getAudioDestinationPath()
    {
        return sourceType;
    }

    // The service is paused when it connects: the current time blinks, as on a Paused broadcast.
    void updateProgress()
    {
        setPlayingButtons(false);
        if(positionTicker != null)
            positionTicker.start();
    }

    // Runs on every connect of the audio service: the cache sync starts.
    void showProgress()
    {
        // Only the latest task is kept in pendingTask, which is what onStop and stopCacheSync
        // cancel.
        pendingTask = new LoadTask();
        pendingTask.radio = this;
        pendingTask.execute();
    }

    // The cache service is gone: the sync task that reads it is stopped.
    void stopCacheSync()
    {
        if(pendingTask != null)
        {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    // Resets the lookup state: no item is waiting for track info.
    void endTrackInfoLoading()
    {
        pendingTrackInfoItem = null;
    }

    // Drops the finished or cancelled lookup task; the track info fields stay as set.
    void clearTrackInfoTask()
    {
        trackInfoTask = null;
    }

    // Pushes the track info fields into the dialog's views once it exists; all fields must be set first.
    void prepareTrackInfoDialog()
    {
        // onPrepareDialog ignores the dialog argument for id 2, so null is passed;
        // showingTrackInfo must already be true for the views to change.
        if(trackInfoView != null)
            onPrepareDialog(2, null);
    }
}

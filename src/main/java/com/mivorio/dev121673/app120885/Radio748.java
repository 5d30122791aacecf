/*
 * Shows one playlist as a list and turns taps, options and long-press choices into commands for a
 * bound audio service, while a second, cache service takes downloads, deletions and stored
 * progress. A playlist reaches the screen by one of three paths: built at once from resource
 * arrays, read back by a loader job, or rebuilt by an expander job when the loader reports nothing
 * usable. Each job result arrives by broadcast, is merged with the service's playlist, shown, and
 * written out again by a saver job. The lifecycle methods share the job flags, service references
 * and receivers: onStart binds and registers, onStop unbinds, unregisters and clears the flags,
 * and the instance-state bundle carries flags and track-info text across recreation.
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
import android.os.Build;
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
 * Lists the tracks of one playlist and drives playback through the bound AudioService, mostly by
 * sending it action intents. The playlist comes from PlaylistLoader (the saved
 * Radio748_playlist.json), from PlaylistExpander, or straight from the Radio748_track_* resource
 * arrays; the two services answer by broadcast.
 */
public class Radio748 extends ListActivity implements  View.OnClickListener  {
    /**
     * Background task started afresh by updateAfterServiceConnect and cancelled by clearCacheState
     * and onStop; at most one runs at a time because updateAfterServiceConnect cancels the old
     * task before creating the next.
     */
    private Radio748CacheSyncTask loadTask;

	/**
	 * Ids passed to showDialog. onCreateDialog builds the matching dialog once and onPrepareDialog
	 * runs on every showing, so the DIALOG_TRACK_INFO text and the DIALOG_TRACK_DETAILS_PROGRESS
	 * fetch are set up there rather than at creation.
	 */
	static final int DIALOG_ABOUT = 0;
	/**
	 * Path given to PlaylistBuilder both in onCreate and in refreshPlaylistView, so a playlist
	 * built from the arrays and one sent for expansion carry the same path.
	 */
	static final String PLAYLIST_ID = "Radio748/radio_playlist_120885_121673_748";

	static final int DIALOG_SHOW_PROGRESS = 1;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_TRACK_DETAILS_PROGRESS = 3;
	
	/**
	 * Item whose details are being fetched for the track-info dialog. It is saved under
	 * GettingTrackInfo, and a non-null value after recreation makes onCreate and onStart ask the
	 * loader for a zero max age.
	 */
	AudioItem pendingItem;
	/**
	 * The detail fetch now running, if any; clearTrackInfoFields drops it when done, and the asset
	 * branch of onPrepareDialog drops it when the file cannot be opened.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Each flag is set just before its loader, expander or saver service is started and cleared
	 * when the result broadcast arrives or onStop unregisters the receiver. onCreate and onStart
	 * check the loader and expander flags so a second job is not started while one is still
	 * expected to answer; all three are saved in the instance state.
	 */
	boolean playlistLoaderStarted;
	boolean playlistExpanderStarted;
    boolean playlistSaverStarted;
    /**
     * Restored from the instance state. onCreate cancels the loader or expander job whose id is
     * non-null and differs from this class's name, and the cancel methods reset the id.
     */
    private String playlistLoaderId;
    private String playlistExpanderId;
    private String playlistSaverId;
    
    private boolean configChanging;
    /**
     * Scroll state of the list, captured in onSaveInstanceState and onRestoreInstanceState and
     * applied once in onResume.
     */
    private Parcelable listState;
	private com.markupartist.android.widget.e refreshAction;
    
    /**
     * True while the track-info dialog is up and saved across recreation. It makes onPrepareDialog
     * fill the dialog's rows and makes the loader be asked for a zero max age.
     */
    boolean showingTrackInfo;
    /**
     * Offset added to adapter positions before they index the playlist. setupListView lowers it by
     * one for each ad header it adds, so with one header it is -1: list position 3 becomes
     * playlist index 2, and the header itself, at position 0, gives -1.
     */
    private int headerCount;
    
    /**
     * Content view of the track-info dialog, inflated in onCreateDialog; until then
     * updateTrackInfoViews does nothing and onSaveInstanceState stores no scroll offset.
     */
    private View trackInfoView;
    /**
     * Text shown in the track-info dialog rows. A null or empty value hides the row's heading,
     * line and text; the strings and trackInfoScrollY are saved and restored with the instance
     * state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
	
    /**
     * Local playlist shown by the adapter. It stays null until onCreate builds it or a loader or
     * expander result installs it, so the menu and context handlers test it first.
     */
    Playlist playlist;
    CacheStore pendingServiceTask;
    /**
     * Ad view added as list footer by expandPlaylistIfShort; setupListView removes it and resets
     * the field.
     */
    View listFooterView;
    /**
     * Looked up again by each updateSeekBar and set to null in onStop; while it is null the
     * position and now-playing handlers skip their updates.
     */
    SeekBar seekBar;
    TextView timeCurrentView;
    private TextView totalTimeView;
    TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Bound audio service; onDestroy sets it to null, and the command paths here test it before
     * use.
     */
    AudioService audioService;
    /**
     * Each receiver is created and registered in onStart only when its field is null, and
     * unregistered and set to null in onStop, so a non-null field means the receiver is
     * registered.
     */
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private LoadedPlaylistReceiver loadedPlaylistReceiver;
    private ExpandedPlaylistReceiver expandedPlaylistReceiver;
    private SavedPlaylistReceiver savedPlaylistReceiver;
    
    /**
     * cacheServiceBound is read by onStart and onStop. A non-null audioCacheService receives
     * download, cancel, delete and progress calls directly; the download and delete handlers fall
     * back to AudioCache action intents when it is null.
     */
    boolean cacheServiceBound;
    AudioCacheService audioCacheService;

    /**
     * -1 until onCreate reads the stored id from AppInfo.
     */
    int currentPosition = -1;
	/**
	 * While true, setupListView adds an ad header and a layout listener, and expandPlaylistIfShort adds a
	 * footer.
	 */
	boolean autoPlay = true;
	/**
	 * Static, so every instance of the activity shares one value; onStart reloads it from
	 * PodcastPreferences before binding.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	
	/**
	 * Single toast reused by showToast, created on first use.
	 */
	private Toast toast = null;
	
    /**
     * onStart binds only when both are false, playItemAt binds when serviceBound is false, and
     * onStop unbinds when either is true and then clears both.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    private boolean cacheServiceBinding = false;
    /**
     * The three sound flags gate context-menu groups 1 to 3 both when the menu is built and when
     * an entry is chosen; shareAvailable does the same for group 4, and shareEnabled decides in
     * onCreateOptionsMenu whether the share option stays in the options menu.
     */
    private boolean ringtoneAvailable = false;
    private boolean notificationAvailable = false;
    private boolean alarmAvailable = false;
    private boolean shareAvailable = true;
    private boolean shareEnabled = false;

	boolean autoStart = false;
	
    /**
     * Handler bound to the thread that creates the activity; onPrepareDialog posts follow-up work
     * to it so that work runs after the dialog preparation returns.
     */
    private final Handler handler = new Handler();
    private boolean pendingStop = false;

    /**
     * The same connection object has to be passed to unbindService in onStop as was passed to
     * bindService in onStart and playItemAt.
     */
    private ServiceConnection audioServiceConnection = new PlaylistServiceConnection(this);

    private ServiceConnection cacheServiceConnection = 
    		new CacheServiceConnection18(this);

    /**
     * Started by restorePausedState and the Paused broadcast; the other state handlers stop it and
     * set the current time view visible again.
     */
    DelayedAction timeBlinker = new DelayedAction(new PlaylistBlinkRunnable(this));
    
    /**
     * updateSeekBar posts this one second ahead while the service is playing.
     */
    Runnable progressUpdater = new PlaylistProgressUpdater2(this);

    /**
     * Returns false in every case.
     */
    static boolean isCacheEnabled()
    {
    	return false;
    }

    /**
     * From API level 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
     * other apps are not delivered to it; earlier levels take the two-argument form without flags.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        if(Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * True only when the cache service is bound, the URL is non-empty and a file exists at the
     * path the service gives for the URL. The short-circuit order means a null service or an empty
     * URL returns false before the file system is touched.
     */
    static boolean isItemProtected(Radio748 radio, String url)
    {
    	return radio.audioCacheService != null && url != null && url.length() > 0
    			&& new File(radio.audioCacheService.getPath(url)).exists();
    }

    /**
     * Asks PlaylistExpander to rebuild the playlist from the Radio748_track_* arrays and shows the
     * loading dialog; ExpandedPlaylistReceiver later installs the result and removes the dialog.
     * LoadedPlaylistReceiver calls it when the loader reports nothing loaded or a playlist owned
     * by another class.
     */
    static void refreshPlaylistView(Radio748 radio)
    {
        Intent expandIntent = new Intent(radio, PlaylistExpander.class);

        // No tracks are added to this builder; the track arrays travel to the expander as resource
        // ids. The current shuffle and repeat preferences and this class as owner go in, and
        // ExpandedPlaylistReceiver compares the returned owner with this class name.
        Playlist newPlaylist = new PlaylistBuilder(radio)
                .setPath(PLAYLIST_ID)
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlaylistMode(radio.getPlaylistMode())
                .setRepeatMode(radio.getRepeatMode())
                .setOwner(radio.getClass().getName())
                .build();

        if(newPlaylist != null)
        {
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", newPlaylist);
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
                    R.array.Radio748_track_files);
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
                    R.array.Radio748_track_titles);
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
                    R.array.Radio748_track_descriptions);
            expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
                    R.array.Radio748_track_types);

            // The flag is set before the service starts so onCreate and onStart see a job in
            // progress; the expander result handler and onStop clear it.
            radio.playlistExpanderStarted = true;
            radio.startService(expandIntent);
            radio.showDialog(DIALOG_SHOW_PROGRESS);
        }
        else
        {
            Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

            // No expanded playlist was generated
            radio.setupListView(radio.getListView());
        }
    }

    /**
     * Hands newPlaylist to the service and asks it to refresh. When the service holds a playlist
     * not equal to the local one, newPlaylist is used only if it matches the service's, and the
     * position carries over: if the service's current index still points at its playing item that
     * index is kept, otherwise the playing item is searched in newPlaylist by item, then by URI.
     * Example: service index 3 no longer holds the playing item, which sits at 5 in newPlaylist,
     * so newPlaylist's index becomes 5.
     */
    void syncServicePlaylist(Playlist newPlaylist)
    {
        if(audioService != null && newPlaylist != null)
        {
            Playlist servicePlaylist = audioService.getPlaylist();
            if(servicePlaylist != null)
            {
                Playlist.ensureInitialized();
                if(!servicePlaylist.equals(playlist))
                {
                    if(!servicePlaylist.matches(newPlaylist))
                    {
                        // A service playlist that neither equals the local playlist nor matches
                        // the new one is left in place and the service gets nothing.
                        return;
                    }
                    // Match up playlist position between service and new playlist
                    int index = servicePlaylist.getCurrentIndex();
                    if(index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))
                    {
                        AudioItem playingItem = audioService.getCurrentItem();
                        if(playingItem != null)
                        {
                            index = newPlaylist.indexOf(playingItem);
                            if(index == -1)
                            {
                                index = newPlaylist.indexOfUri(playingItem.getUri());
                            }
                        }
                        else
                        {
                            index = -1;
                        }
                    }
                    // isValidIndex rejects -1 and any other index outside newPlaylist, which then keeps
                    // its own current index.
                    if(newPlaylist.isValidIndex(index))
                    {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's player state is copied in whenever the service already held a
                // playlist, including when it equals the local one and no index matching was done.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // Also reached when the service holds no playlist; newPlaylist is then handed over
            // with its own index and state.
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * The playback mode handed to the service when it connects. onStart rereads it from the
     * preferences before binding.
     */
    static PlaybackMode getStartPosition()
    {
    	return playerType;
    }

    /**
     * Drops the pending item once its details have arrived or the fetch was cancelled.
     */
    static void resetTrackInfo(Radio748 radio)
    {
    	radio.pendingItem = null;
    }

    /**
     * Drops the finished or cancelled fetch task. The track info strings stay as set.
     */
    static void clearTrackInfoFields(Radio748 radio)
    {
    	radio.trackInfoTask = null;
    }

    /**
     * Pushes the track info strings into the info views, as onPrepareDialog does for
     * DIALOG_TRACK_INFO.
     */
    static void updateTrackInfoViews(Radio748 radio)
    {
    	if(radio.trackInfoView != null)
    	{
    		radio.onPrepareDialog(DIALOG_TRACK_INFO, null);
    	}
    }

    /**
     * The service is paused when it connects: the play button shows and the time blinks, as on a
     * Paused broadcast.
     */
    static void restorePausedState(Radio748 radio)
    {
    	radio.setPlayPauseVisibility(false);
    	if(radio.timeBlinker != null)
    	{
    		radio.timeBlinker.start();
    	}
    }

    /**
     * Runs on every connect of the audio service: the cache refresh starts again.
     */
    static void updateAfterServiceConnect(Radio748 radio)
    {
    	// Any earlier task is cancelled first, and the new task gets its activity reference before
    	// execute.
    	clearCacheState(radio);
    	radio.loadTask = new Radio748CacheSyncTask();
    	radio.loadTask.radio = radio;
    	radio.loadTask.execute();
    }

    /**
     * Runs when the cache service is lost: the cache refresh stops.
     */
    static void clearCacheState(Radio748 radio)
    {
    	if(radio.loadTask != null)
    	{
    		// cancel(true) also interrupts the task's thread if it is running; the field is set to
    		// null so a later call finds nothing to cancel.
    		radio.loadTask.cancel(true);
    		radio.loadTask = null;
    	}
    }

    /**
     * Adds an ad footer to the list while autoPlay is true. When AdLoader returns no view nothing
     * is added and listFooterView stays null, so setupListView has nothing to remove.
     */
    static void expandPlaylistIfShort(Radio748 radio)
    {
        if(radio.autoPlay)
        {
            radio.listFooterView = AdLoader.inflateAdView(radio.getLayoutInflater());
            if(radio.listFooterView != null)
            {
                radio.getListView().addFooterView(radio.listFooterView);
            }
        }
    }

    /**
     * Writes the playlist to Radio748_playlist.json, the file onCreate asks PlaylistLoader to
     * read. SavedPlaylistReceiver clears the flag set here.
     */
    void savePlaylist()
    {
        Intent saverIntent = new Intent(this, PlaylistSaver.class);
        saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", playlist);
        saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio748_playlist.json");
        this.playlistSaverStarted = true;
        this.startService(saverIntent);
    }

	/**
	 * Wires the transport and mode buttons to onClick, applies the theme for the stored app id,
	 * and picks the playlist source. A job restored as running is left to answer; if the track
	 * arrays need expansion, the saved JSON playlist is requested from PlaylistLoader, whose
	 * answer goes to the LoadedPlaylistReceiver registered in onStart; otherwise the playlist is
	 * built here at once.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.audio_list);
        
        // The buttons are fetched only when the fields are still null, which they are on a new
        // instance; setPlayPauseVisibility uses the same lazy lookup.
        if(playButton == null)
        {
            playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if(playButton != null)
        {
            playButton.setOnClickListener(this);
        }
        if(pauseButton == null)
        {
            pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if(pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }
        
        ImageButton prevButton = (ImageButton)this.findViewById(R.id.prev);
        if(prevButton != null)
        {
            prevButton.setOnClickListener(this);
        }
        
        ImageButton nextButton = (ImageButton)this.findViewById(R.id.next);
        if(nextButton != null)
        {
            nextButton.setOnClickListener(this);
        }
        
        View shuffleView = this.findViewById(R.id.indicator_shuffle_box);
        if(shuffleView != null)
        {
        	shuffleView.setOnClickListener(this);
        }
        
        View repeatView = this.findViewById(R.id.indicator_repeat_box);
        if(repeatView != null)
        {
        	repeatView.setOnClickListener(this);
        }
        
        // A new instance always starts at -1, so it reads the stored id, and
        // AppInfo.applyTheme gets the same value.
        if(currentPosition == -1)
        {
        	currentPosition = AppInfo.getAppId(this);
        }
        AppInfo.applyTheme(this, currentPosition, MivorioDashboardActivity.getDashboardTheme(this));
        AppInfo.getAppName(this, currentPosition);
        
        ListView listView = this.getListView();
        // Registering the list makes a long press call onCreateContextMenu with the row's
        // AdapterContextMenuInfo.
        this.registerForContextMenu(listView);
        
        View bgFrosting = this.findViewById(R.id.background_frosting);
        if(bgFrosting != null)
        {
        	bgFrosting.setBackgroundColor(0x7f333333);
        }

        boolean waitingForTrackInfo = false;
        
        // On recreation the track-info and job state come from the bundle. waitingForTrackInfo is
        // true when a detail fetch was pending or the info dialog was showing, and it later forces
        // a zero loader max age.
        if(savedInstanceState != null)
        {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			if(pendingItem != null) waitingForTrackInfo = true;
			else waitingForTrackInfo = showingTrackInfo;
			
			playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
			playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
	        playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");
            playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
            playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
	        playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
			
			// A restored job id naming another class has its job cancelled, which also clears the
			// matching started flag, so the branch below can start a fresh load.
			if(playlistLoaderId != null && !playlistLoaderId.equals(this.getClass().getName()))
            {
				this.cancelPlaylistLoader();
            }
			
			if(playlistExpanderId != null && !playlistExpanderId.equals(this.getClass().getName()))
            {
				this.cancelPlaylistExpander();
            }
        }
        
        if(playlistLoaderStarted || playlistExpanderStarted)
        {
        	// a loader or expander is already running
        }
        else if(Playlist.needsExpansion(this, R.array.Radio748_track_types,
                        R.array.Radio748_track_files))
        {
            // get reference to the action bar
            com.markupartist.android.widget.ActionBar actionBar = (com.markupartist.android.widget.ActionBar)
                    this.findViewById(R.id.actionbar);
            if(actionBar != null)
            {
                refreshAction = actionBar.i()
                        .a(R.drawable.ic_title_refresh_default);

                if(refreshAction != null)
                {
                    refreshAction.a(new PlaylistRefreshMenuListener(this));
                    actionBar.a(refreshAction);
                }
            }

            Intent loadPlaylistIntent = new Intent(this, PlaylistLoader.class);

            loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
				    "Radio748_playlist.json");
            // Loader max age: 24*60*60*1000 = 86,400,000 ms, one day. When track info is shown or
            // awaited, 0 is passed instead.
            long age = 24*60*60*1000l;
            if(this.showingTrackInfo || waitingForTrackInfo) age = 0l;
            loadPlaylistIntent.putExtra(
            		"com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", 
    				age);
		    // Set before startService so the retry check in onStart does not start a second load.
		    playlistLoaderStarted = true;
		
            startService(loadPlaylistIntent);
		}
		else
		{
			// When needsExpansion is false the playlist is built synchronously and the list set up
			// at once.
			playlist = new PlaylistBuilder(this)
		            .setPath(PLAYLIST_ID)
		            .addTracks(this, R.array.Radio748_track_files,  
		                     R.array.Radio748_track_titles, 
		                     R.array.Radio748_track_descriptions,
		                     R.array.Radio748_track_types)
		            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
			        .setPlaylistMode(this.getPlaylistMode())
			        .setRepeatMode(this.getRepeatMode())
		            .setOwner(this.getClass().getName())
		            .build();
            
            this.setupListView(listView);
		}
        
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    /**
     * Binds both services, registers the five receivers, then refreshes the seek bar. Each step is
     * guarded by its flag or field, so a stop and start without a new onCreate repeats only what
     * onStop undid.
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	
        ActionBar audioActionBar = (ActionBar)this.findViewById(R.id.actionbar);
        if(audioActionBar != null)
        {
    		audioActionBar.b(currentPosition);
        }
		    	
		playerType = PodcastPreferences.getDefaultPlayMode(this);
        	            
		if(!serviceBound && !serviceBinding)
		{
	        serviceBinding = true;

	    	// The audio service is bound with a START action intent carrying player type 0;
	    	// serviceBinding is set first so onStop unbinds even before the connection arrives.
	    	Intent intent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
	    	intent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
	    	bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		// The cache service is bound through an explicit component intent with the AudioCache
		// START action, and cacheServiceBinding lets onStop unbind it before it connects.
		if(!cacheServiceBound)
		{
	    	cacheServiceBinding = true;
	    	Intent cacheIntent = new Intent(this, AudioCacheService.class);
	    	cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
	    	bindService(cacheIntent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}
        
        if(audioServiceReceiver == null)
        {
            // One receiver takes all five audio service broadcasts; its onReceive tells them apart
            // by action.
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new AudioServiceReceiver(this);
            if(audioServiceReceiver != null)
            {
	            registerAppReceiver(audioServiceReceiver, intentFilter);
            }
        }
        
        if(setRingtoneReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if(setRingtoneReceiver != null)
            {
	            registerAppReceiver(setRingtoneReceiver, intentFilter);
            }
        }
        
        if(this.loadedPlaylistReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            loadedPlaylistReceiver = new LoadedPlaylistReceiver(this);
            if(loadedPlaylistReceiver != null)
            {
	            registerAppReceiver(loadedPlaylistReceiver, intentFilter);
            }
            
            // A load whose result was missed while stopped is started again now that it can be
            // received.
            if(playlist == null && !playlistLoaderStarted && !playlistExpanderStarted
                    && Playlist.needsExpansion(this, R.array.Radio748_track_types,
                            R.array.Radio748_track_files))
            {
                Intent loadPlaylistIntent = new Intent(this, PlaylistLoader.class);
                loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                        "Radio748_playlist.json");
                loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                        (this.showingTrackInfo || pendingItem != null) ? 0l : 24*60*60*1000l);
                playlistLoaderStarted = true;
                startService(loadPlaylistIntent);
            }
        }
        
        if(this.expandedPlaylistReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            expandedPlaylistReceiver = new ExpandedPlaylistReceiver(this);
            if(expandedPlaylistReceiver != null)
            {
	            registerAppReceiver(expandedPlaylistReceiver, intentFilter);
            }
        }
        
        if(this.savedPlaylistReceiver == null)
        {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            savedPlaylistReceiver = new SavedPlaylistReceiver(this);
            if(savedPlaylistReceiver != null)
            {
	            registerAppReceiver(savedPlaylistReceiver, intentFilter);
            }
        }
        
        // Binding completes asynchronously, and updateSeekBar changes nothing while audioService
        // is still null.
        this.updateSeekBar();
    }

    /**
     * List scroll state saved or restored is applied here once and then dropped, so a later resume
     * without recreation keeps the user's current scroll.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(listState != null)
        {
        	this.getListView().onRestoreInstanceState(listState);
        	listState = null;
        }
    }
    
    /**
     * Every pause writes the list scroll position and the playlist's state and current track to
     * the activity's preferences; setupListView reads listIndex and listTop back.
     */
    @Override
    protected void onPause() {
    	super.onPause();

    	savePlaylistPosition();
        
        configChanging = false;
    }
    
	@Override
    protected void onStop()
    {
        super.onStop();
        
        // Teardown runs in the reverse order of onStart: cache task, both service bindings, the
        // five receivers, then the cached seek bar and title views.
        if(loadTask != null)
        {
        	loadTask.cancel(true);
        	loadTask = null;
        }
        
        // Only an established or pending connection is unbound; unbinding one that was never
        // bound throws IllegalArgumentException.
        if(serviceBound || serviceBinding)
        {
        	unbindService(audioServiceConnection);
        	serviceBound = false;
        	serviceBinding = false;
        }
        if(cacheServiceBound || cacheServiceBinding)
        {
        	unbindService(cacheServiceConnection);
        	cacheServiceBound = false;
        	cacheServiceBinding = false;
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
        if(loadedPlaylistReceiver != null)
        {
    		unregisterReceiver(loadedPlaylistReceiver);
            loadedPlaylistReceiver = null;
            // Broadcasts sent while unregistered are lost, so a pending result can no longer
            // arrive; clearing the flag lets the next onStart or onCreate start a new run.
            this.playlistLoaderStarted = false;
        }
        if(expandedPlaylistReceiver != null)
        {
    		unregisterReceiver(expandedPlaylistReceiver);
            expandedPlaylistReceiver = null;
            this.playlistExpanderStarted = false;
        }
        if(savedPlaylistReceiver != null)
        {
    		unregisterReceiver(savedPlaylistReceiver);
            savedPlaylistReceiver = null;
            this.playlistSaverStarted = false;
        }
        
        // Cleared so the next updateSeekBar looks the views up again and rewrites the
        // title, which it sets only while trackTitleView is null.
        trackTitleView = null;
        seekBar = null;

        ActionBar audioActionBar = (ActionBar)this.findViewById(R.id.actionbar);
        if(audioActionBar != null)
        {
    		audioActionBar.c(View.GONE);
        }
    }

    /**
     * Cancels a running detail fetch, drops the pending item and the service reference, and clears
     * the album-art drawables so the view no longer holds the images.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        AudioService audioSvc = this.audioService;
        
		if(this.trackInfoTask != null)
		{
			this.trackInfoTask.cancel(true);
			this.trackInfoTask = null;
		}

		this.pendingItem = null;

		audioService = null;
		
        if(albumArtView != null)
        {
        	albumArtView.setImageDrawable(null);
        	albumArtView.setBackgroundDrawable(null);
        	albumArtView = null;
        }
    }
	
    /**
     * Sends PlaylistLoader a CANCEL action through startService and then stops the service; the
     * flag is cleared first so onCreate or onStart can start a new load afterwards.
     */
    final void cancelPlaylistLoader() 
    {
        Intent service = new Intent(this, PlaylistLoader.class);
        
        // Cancel the internal service state
        this.playlistLoaderStarted = false;
        this.playlistLoaderId = "";

        // The intent names both the CANCEL action and the loader component, so it is delivered to
        // PlaylistLoader explicitly.
        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
        stopService(service);
    }

    /**
     * Same steps as cancelPlaylistLoader, applied to PlaylistExpander and its flag and id.
     */
    final void cancelPlaylistExpander() 
    {
        Intent service = new Intent(this, PlaylistExpander.class);
        
        // Cancel the internal service state
        this.playlistExpanderStarted = false;
        this.playlistExpanderId = "";

        startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
        stopService(service);
    }
    
	/**
	 * Called on a configuration change before the activity is destroyed; it marks configChanging,
	 * which onPause resets, and keeps nothing beyond what the superclass returns.
	 */
	@Override
    public Object onRetainNonConfigurationInstance() 
	{
		configChanging = true;
		
		return super.onRetainNonConfigurationInstance();
    }

    /**
     * Keys written here are read back by onCreate (flags, ids, pending item, ShowingTrackInfo) and
     * onRestoreInstanceState (list state and track-info text); renaming one side without the other
     * loses the value on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
        super.onSaveInstanceState(savedInstanceState);

    	listState = this.getListView().onSaveInstanceState();
    	savedInstanceState.putParcelable("listState", listState);
    	// GettingTrackInfo is written only with a pending item, so after recreation getParcelable
    	// returns null and no fetch is treated as pending.
    	if(pendingItem != null) savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
    	savedInstanceState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
    	// The dialog's scroll offset is saved only while it is showing and its view and scroll
    	// view exist; otherwise onRestoreInstanceState falls back to 0.
    	if(showingTrackInfo)
    	{
    		if(trackInfoView != null)
    		{
    			View sv = trackInfoView.findViewById(R.id.scrollview);
               if(sv != null)
            	{
            		trackInfoScrollY = sv.getScrollY();
            		savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            	}
    		}
    	}
        savedInstanceState.putString("TrackInfoTitle", this.trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", this.trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", this.trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", this.trackInfoDescription);
        savedInstanceState.putBoolean("PlaylistLoaderStarted", this.playlistLoaderStarted);
        savedInstanceState.putBoolean("PlaylistExpanderStarted", this.playlistExpanderStarted);
        savedInstanceState.putBoolean("PlaylistSaverStarted", this.playlistSaverStarted);
        savedInstanceState.putString("PlaylistLoaderId", this.playlistLoaderId);
        savedInstanceState.putString("PlaylistExpanderId", this.playlistExpanderId);
        savedInstanceState.putString("PlaylistSaverId", this.playlistSaverId);
    }

    /**
     * Runs after onStart; listState is applied later in onResume. The job flags and ids were
     * already taken from this bundle in onCreate, which may have changed them, so they are not
     * reread here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
    	super.onRestoreInstanceState(savedInstanceState);

    	listState = savedInstanceState.getParcelable("listState");
    	pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
    	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
		this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
		this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
		this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
		this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
		this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
		this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
		this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
    }

    /**
     * Adds the ad header on the first setup only, removes any ad footer, attaches the height
     * listener, then puts the playlist into a new or existing PlaylistAdapter and restores the
     * saved scroll position. It runs after each load or expansion result, so every step has to be
     * safe to repeat.
     */
    void setupListView(ListView listView)
    {
        if(listView != null)
		{
    		// The header is added only while the list has no adapter: the first call installs one
    		// below, so later calls add no second header, and the header goes in before
    		// setAdapter, which API levels below 19 require.
    		if(listView.getAdapter() == null && autoPlay)
    		{		
    			View adLayout = AdLoader.inflateAdView(this.getLayoutInflater());
    			if(adLayout != null)
    			{
    				this.getListView().addHeaderView(adLayout);
    				headerCount--;
    			}
    		}
    		
    		// Removes the footer that expandPlaylistIfShort added.
    		if(listFooterView != null)
    		{
    			listView.removeFooterView(listFooterView);
    			listFooterView = null;
    		}
    		if(autoPlay)
    		{
    			ViewTreeObserver observer = listView.getViewTreeObserver();
    			// addOnGlobalLayoutListener throws IllegalStateException on an observer that is no
    			// longer alive, hence the check.
    			if(observer.isAlive())
    			{
    				observer.addOnGlobalLayoutListener(new PlaylistListHeightListener(this));
    			}
    		}

    		if(this.getListAdapter() == null)
    		{
    			this.setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio748));
    		}
    		else
    		{
    			PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
    			if(adapter != null)
    			{
    				adapter.setPlaylist(playlist);
    			}
    		}
    		
            SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            if(prefs != null)
            {
	            // Defaults of 0 and 0 put a list with no saved position at its top. Example:
	            // listIndex 4 and listTop -30 show row 4 with 30 pixels scrolled off the top.
	            int index = prefs.getInt("listIndex", 0);
	            int top = prefs.getInt("listTop", 0);
	            this.getListView().setSelectionFromTop(index, top);
            }
		}
    }
    
    /**
     * Makes position the current track locally, pushes the playlist to the service and sends the
     * play action with TRACK_INDEX. With no service reference the intent is not started and only
     * serves for binding. Example: position 2 sends TRACK_INDEX 2 and, when already bound,
     * refreshes the seek bar.
     */
    private void playItemAt(int position)
    {
        if (playlist != null)
            playlist.setCurrentIndex(position);
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null) {
            if (audioService != null) {
                // Update service playlist reference
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setAutoPlay(false);
            }

            // The service supplies its own play action; the START action is the fallback used for
            // binding when no service is held yet.
            Intent i = new Intent(audioService != null ? audioService.getPlayAction()
                    : "com.mivorio.dev121673.app120885.audio.action.START");
            i.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
            if (audioService != null)
                startService(i);

            // Cleared so updateSeekBar writes the new title.
            trackTitleView = null;
            // An unbound activity binds with the play intent; a bound one refreshes the seek bar
            // at once.
            if (!serviceBound) {
                serviceBinding = true;
                bindService(i, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else
                updateSeekBar();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // headerCount is zero or negative, so a tap on the ad header yields a negative index and
        // is ignored. Example: with one header, position 0 gives -1 and nothing plays; position 1
        // gives 0, the first track.
        int itemPosition = position + headerCount;
        if(itemPosition >= 0)
        {
        	// Update play position, set new current item and start player
            playItemAt(itemPosition);
        }
        
        super.onListItemClick(l, v, position, id);
    }
    
    /**
     * Applies the mode to the service, the local playlist and the indicator, then stores its name
     * under REPEAT_MODE in the AudioActivity preferences that getRepeatMode reads first; commit
     * writes synchronously before the toast shows.
     */
    private void setRepeatMode(RepeatMode repeatMode, String modeMessage)
    {
        if(audioService != null)
        {
        	audioService.setRepeatMode(repeatMode);
        }
        if(playlist != null)
        {
        	playlist.setRepeatMode(repeatMode);
        }
    	updateRepeatIndicator(repeatMode);
        
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null)
            {
            	editor.putString("REPEAT_MODE", repeatMode.name());
            	editor.commit();
            }
        }
        
        if(modeMessage != null && modeMessage.length() > 0)
        {
        	this.showToast(modeMessage);
        }
    }
    
    /**
     * Sets the mode on both playlists and shuffles each when switching to SHUFFLE. The service
     * playlist is not shuffled again when hasSameOrder reports it is the local one, which was just
     * shuffled.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String modeMessage)
    {
        if(playlist != null)
        {
        	playlist.setPlaylistMode(playlistMode);
            if(playlistMode == PlaylistMode.SHUFFLE)
            {
                playlist.shuffle();
            }
        }
        Playlist svcPlaylist = null;
        if(audioService != null)
        {
            svcPlaylist = audioService.getPlaylist();
        }
        if(svcPlaylist != null)
        {
            svcPlaylist.setPlaylistMode(playlistMode);
            if(playlistMode == PlaylistMode.SHUFFLE)
            {
                if(playlist != null)
                {
                	if(!svcPlaylist.hasSameOrder(playlist)) svcPlaylist.shuffle();
                }
                else
                {
                	svcPlaylist.shuffle();
                }
            }
        }
    	updateShuffleIndicator(playlistMode);
        
        // PLAYLIST_MODE is stored the same way, so getPlaylistMode and the next playlist build or
        // load pick up the choice.
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null)
            {
            	editor.putString("PLAYLIST_MODE", playlistMode.name());
            	editor.commit();
            }
        }
        
        if(modeMessage != null && modeMessage.length() > 0)
        {
        	this.showToast(modeMessage);
        }
    }
    
    /**
     * The stored REPEAT_MODE name decides, and with nothing stored OFF is used. A stored string
     * that names no RepeatMode constant makes valueOf throw IllegalArgumentException.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode repeatMode = null; 
    	SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if(prefs != null)
        {
        	repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if(repeatMode == null)
        {
        	if(playlist != null)
        	{
        		repeatMode = playlist.getRepeatMode();
        	}
        	else if(audioService != null)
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
     * Same lookup as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL; the playlist
     * builders, the result receivers and the menus all read the mode through here.
     */
    final PlaylistMode getPlaylistMode()
    {
        PlaylistMode playlistMode = null; 
    	SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
        if(prefs != null)
        {
        	playlistMode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }
        if(playlistMode == null)
        {
        	if(playlist != null)
        	{
        		playlistMode = playlist.getPlaylistMode();
        	}
        	else if(audioService != null)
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
     * Saves the first visible row and its top offset so setupListView can restore the exact
     * scroll. An empty list has no child 0, so top becomes 0. getPreferences is the activity's own
     * file, separate from the AudioActivity file holding the modes; playerState and currentTrack
     * are written only when a playlist exists.
     */
    final void savePlaylistPosition()
    {
        // save position
        int index = this.getListView().getFirstVisiblePosition();
        View v = this.getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null)
            {
            	editor.putInt("listIndex", index);
            	editor.putInt("listTop", top);
            	
            	if(playlist != null)
            	{
            		editor.putString("playerState", playlist.getPlayerState().name());
            		editor.putInt("currentTrack", playlist.getCurrentIndex());
            	}
            	
            	editor.commit();
            }
        }
    }
    
    /**
     * The shuffle entry names the action a tap will take: in SEQUENTIAL mode it offers turning
     * shuffle on, in any other mode turning it off. In the repeat submenu the entry for the stored
     * mode is checked, with OFF as the default.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
    	MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
    	if(shuffleItem != null)
    	{
    		if(getPlaylistMode() == PlaylistMode.SEQUENTIAL)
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
    	
    	MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
    	if(repeatItem != null)
    	{
    		SubMenu repeatSubMenu = repeatItem.getSubMenu();
    		if(repeatSubMenu != null)
    		{
    			RepeatMode mode = getRepeatMode();
    			int id = R.id.repeat_mode_off;
    			switch(mode)
    			{
    			case ALL_TRACKS:
    				id = R.id.repeat_mode_all;
    				break;
    			case ONE_TRACK:
    				id = R.id.repeat_mode_single;
    				break;
    			case OFF:
    			default:
    				break;
    			}
    			MenuItem modeItem = repeatSubMenu.findItem(id);
    			if(modeItem != null)
    			{
    				modeItem.setChecked(true);
    			}
    		}
    	}
    	
    	return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * share is removed while shareEnabled is false, its initial value.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
    	
    	if(!shareEnabled)
    	{
    		menu.removeItem(R.id.share);
    	}

		return true;
	}

    /**
     * Shuffle toggles between the two modes; the repeat entries act only when a playlist exists.
     * Any item not handled here, including a repeat choice without a playlist, goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        switch (item.getItemId()) {
            case R.id.shuffle_mode: {
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    // Update playlist mode and reshuffle order
                    setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
                } else {
                    // Update playlist mode and reshuffle order
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
                }
                retValue = true;
                break;
            }
            case R.id.repeat_mode_off:
            {
                if(playlist != null)
                {
                	setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                	retValue = true;
                }
            	break;
            }
            case R.id.repeat_mode_single:
            {
                if(playlist != null)
                {
                	setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                	retValue = true;
                }
            	break;
            }
            case R.id.repeat_mode_all:
            {
                if(playlist != null)
                {
                	setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                	retValue = true;
                }
            	break;
            }
            case R.id.share:
            {
            	// Share text comes from the service's current title and URL, else from the local
            	// current item, else from the AppInfo title.
            	String shareText = "";
            	// The service text is used only when non-empty and different from the no_track
            	// string; the URI is appended when the current item allows sharing. Example: title
            	// Song with a shareable URI gives the listening_to text, a space, Song, a space,
            	// then the URI.
            	if(audioService != null && audioService.hasTrack())
            	{
            		String title = audioService.getNowPlayingText();
            		if(title != null && title.length() > 0 && 
            		   !title.equals(this.getString(R.string.no_track)))
            		{
            			shareText = this.getString(R.string.listening_to) + " " + title;
            		}

            		AudioItem item2 = audioService.getCurrentItem();
            		if(item2 != null && item2.hasShareableUri())
            		{
            			if(shareText.length() > 0) shareText += " ";
            			shareText += item2.getUri();
            		}
            	}
            	else if(playlist != null && playlist.getCurrentIndex() != -1)
            	{
            		AudioItem item2 = playlist.getCurrentItem();
            		shareText = this.buildTrackDescription(item2);
            	}

            	// When every source yields nothing, the app name from AppInfo follows the
            	// listening_to text.
            	if(shareText.length() == 0)
            	{
                    String title = AppInfo.getAppName(this, currentPosition);
                    shareText = this.getString(R.string.listening_to) + " " + title;
            	}
                
            	Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(shareIntent, 
                		getString(R.string.share_using)));
                retValue = true;
                break;
            }

            case R.id.about: {
            	showDialog(DIALOG_ABOUT);
                retValue = true;
                break;
            }
            
            case R.id.settings: {
                startActivity(new Intent(this, PodcastPreferences.class));
                retValue = true;
		        break;
		    }
            
            default:
                break;
        }

        if (!retValue)
            retValue = super.onOptionsItemSelected(item);

        return retValue;
    }
    
    /**
     * Builds the long-press menu for a row. Each entry's item id is the raw list position and its
     * group id names the action; onContextItemSelected adds headerCount again. Nothing is added
     * when the adjusted position lies outside the playlist, as for the ad header.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Views registered through registerForContextMenu on a ListView supply
        // AdapterContextMenuInfo, so this cast holds for the list.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + headerCount;
        if(playlist != null && playlist.isValidIndex(position))
        {
        	AudioItem item = playlist.getItem(position);
        	if(item != null)
        	{
                menu.setHeaderTitle(item.getTitle());
                // Group 6 asks for track info and is offered only for a non-null item.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
        	}
        	else
        	{
                menu.setHeaderTitle(R.string.audio_context_menu_title);
        	}
            
        	if(ringtoneAvailable)
        	{
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if(notificationAvailable)
            {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if(alarmAvailable)
            {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
        	if(shareAvailable)
        	{
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        	}
	        // Group 5, stop, is offered for every valid row.
	        menu.add(5, info.position, 0, R.string.audio_context_menu_stop);
        }
    }
    
    /**
     * Dispatches by group id. The position is the item id plus headerCount, mirroring
     * onCreateContextMenu, and an item id of -1 goes straight to the superclass. Handled groups
     * return true even when their flag or a null service makes them do nothing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean retValue = false;
        
        int position = item.getItemId();
        if(position != -1) position += headerCount;
        
        switch (item.getItemId()) {
        case -1:
        	return super.onContextItemSelected(item);
        }
        
        switch (item.getGroupId()) {
        case 1:
        {
        	if(ringtoneAvailable) setAsRingtone(position, android.media.RingtoneManager.TYPE_RINGTONE);
            retValue = true;
            break;
        }
        case 2:
        {
        	if(notificationAvailable) setAsRingtone(position, android.media.RingtoneManager.TYPE_NOTIFICATION);
            retValue = true;
            break;
        }
        case 3:
        {
        	if(alarmAvailable) setAsRingtone(position, android.media.RingtoneManager.TYPE_ALARM);
            retValue = true;
            break;
        }
        case 4:
        {
        	// Shares the chosen row rather than what the service is playing; an item that yields
        	// no text falls back to the app name.
        	if(shareAvailable)
        	{
	            Intent shareIntent = null;
	            if(playlist != null)
	            {
	            	AudioItem item2 = playlist.getItem(position);
	            	if(item2 != null)
	            	{
			            String shareText = buildTrackDescription(item2);
			            if(shareText.length() == 0)
			            {
		                    String title = AppInfo.getAppName(this, currentPosition);
		                    shareText = this.getString(R.string.listening_to) + " " + title;
			            }
					        
				        shareIntent = new Intent(Intent.ACTION_SEND);
				        shareIntent.setType("text/plain");
				        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				        shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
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
		    	
		    	if(shareIntent != null)
		    	{
	            	this.startActivity(shareIntent);
		    	}
		    }

            retValue = true;
            break;
        }
        case 5:
        {
	        // Send command to service
	        if(audioService != null)
	        {
	            // Stops whatever the service is playing, whichever row was pressed.
	            Intent serviceIntent = new Intent(audioService.getStopAction());
	            startService(serviceIntent);
	        }
            retValue = true;
            break;
        }
        case 6:
        {
        	// Both track types take the same route here: the item is stored and the progress
        	// dialog shown, and onPrepareDialog for that dialog starts the fetch that suits the
        	// type.
        	if(playlist != null)
        	{
	        	AudioItem item2 = playlist.getItem(position);
	        	if(item2 != null)
	        	{
	        		SourceType type = item2.getTrackType();
	        		if(!type.isStream())
	        		{
	        			this.pendingItem = item2;
	        			this.showDialog(DIALOG_TRACK_DETAILS_PROGRESS);
	        		}
	        		else
	        		{
	        			this.pendingItem = item2;
	        			this.showDialog(DIALOG_TRACK_DETAILS_PROGRESS);
	        		}
	        	}
        	}
            retValue = true;
            break;
        }
        // Same checks and fallback as group 12, but the direct call's last argument is true and
        // the intent carries AUTOPLAY true.
        case 11:			// Download and play
        {
        	if(playlist != null)
        	{
	        	AudioItem item2 = playlist.getItem(position);
	        	if(item2 != null && item2.isDownloadable() && !item2.getTrackType().isStream())
	        	{
	        		if(audioCacheService != null)
	        		{
	        			audioCacheService.download(item2.getUri(), false, true);
	        		}
	        		else
	        		{
	        			Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
	        			downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item2.getUri());
	        			downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
	        			this.startService(downloadIntent);
	        		}
	        	}
        	}
            retValue = true;
            break;
        }
        // Only downloadable, non-stream items are fetched. A bound cache service is called
        // directly; otherwise a DOWNLOAD intent with the URI and AUTOPLAY false goes out.
        case 12:			// Download
        {
        	if(playlist != null)
        	{
	        	AudioItem item2 = playlist.getItem(position);
	        	if(item2 != null && item2.isDownloadable() && !item2.getTrackType().isStream())
	        	{
	        		if(audioCacheService != null)
	        		{
	        			audioCacheService.download(item2.getUri(), false, false);
	        		}
	        		else
	        		{
	        			Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
	        			downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item2.getUri());
	        			downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
	        			this.startService(downloadIntent);
	        		}
	        	}
        	}
            retValue = true;
            break;
        }
        // Cancelling needs the bound cache service; there is no intent fallback here.
        case 13:			// Cancel Download
        {
        	if(playlist != null && audioCacheService != null)
        	{
	        	AudioItem item2 = playlist.getItem(position);
	        	if(item2 != null)
	        	{
        			audioCacheService.cancelDownload(item2.getUri());
	        	}
        	}
            retValue = true;
            break;
        }
        // Groups 14 and 15 both play the chosen row through playItemAt.
        case 14:
        {
        	this.playItemAt(position);
            retValue = true;
            break;
        }
        case 15:
        {
        	this.playItemAt(position);
            retValue = true;
            break;
        }
        
        // Pause, stop and reset act on the service only when its playlist matches the local one
        // and the chosen row is the current track, so a command on another row leaves playback
        // alone.
        case 16:			// Pause
        {
			if(audioService != null && playlist != null)        	
			{
				boolean canMerge = playlist.matches(audioService.getPlaylist());
				if(canMerge)
				{
					canMerge = playlist.isCurrentIndex(position);
				}
				if(canMerge)
				{
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					
	        		// Send command to service
	        		Intent serviceIntent = new Intent(audioService.getPauseAction());
	        		startService(serviceIntent);
				}
			}
            retValue = true;
            break;
        }
        
        case 17:			// Stop
        {
			if(audioService != null && playlist != null)        	
			{
				boolean canMerge = playlist.matches(audioService.getPlaylist());
				if(canMerge)
				{
					canMerge = playlist.isCurrentIndex(position);
				}
				if(canMerge)
				{
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					
	        		// Send command to service
	        		Intent serviceIntent = new Intent(audioService.getStopAction());
	        		startService(serviceIntent);
				}
			}
            retValue = true;
            break;
        }
        // Reset seeks the service to 0 only under that same test, but the stored progress for the
        // row's key is set to 0 whenever the cache service is bound. The adapter is told to redraw
        // after either change.
        case 18:			// Reset to Beginning
        {
			if(audioService != null && playlist != null)        	
			{
				boolean canMerge = playlist.matches(audioService.getPlaylist());
				if(canMerge)
				{
					canMerge = playlist.isCurrentIndex(position);
				}

				boolean taskListChanged = false;
				if(canMerge)
				{
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
	        		audioService.seekTo(0);
	        		
					if(audioCacheService != null)
					{
						audioCacheService.setProgress(
							playlist.getItemKey(position), 0);
					}
					taskListChanged = true;
				}
				else if(audioCacheService != null)
				{
					audioCacheService.setProgress(
							playlist.getItemKey(position), 0);
					taskListChanged = true;
				}
				
				if(taskListChanged)
				{
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
	    	}
            retValue = true;
            break;
        }
        // Deletes the row's cached file through the bound service, or through a DELETE intent with
        // the URI when unbound.
        case 19:			// Delete Local File
        {
        	if(playlist != null)
        	{
	        	AudioItem item2 = playlist.getItem(position);
	        	if(item2 != null)
	        	{
	        		if(audioCacheService != null)
	        		{
	        			audioCacheService.deleteCache(item2.getUri());
	        		}
	        		else
	        		{
	        			Intent deleteIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
	        			deleteIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item2.getUri());
	        			this.startService(deleteIntent);
	        		}
	        	}
        	}
            retValue = true;
            break;
        }
        default:
        	retValue = super.onContextItemSelected(item);
        	break;
        }
        
        return retValue;
    }
	
	/**
	 * Creates each managed dialog once; onPrepareDialog refreshes it on every showing. A
	 * NameNotFoundException from the about factory leaves the dialog null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case DIALOG_ABOUT:
		    {
	    		try
	    		{
	    			dialog = AboutDialogFactory.create(this);
	    		}
	    		catch(PackageManager.NameNotFoundException e) { }
		    	break;
	    	}
	
	    	case DIALOG_SHOW_PROGRESS:
	        {
				dialog = new ProgressDialog(this);
				((ProgressDialog) dialog).setMessage(getString(R.string.loading));
				((ProgressDialog) dialog).setIndeterminate(true);
				((ProgressDialog) dialog).setOnCancelListener(new PlaylistExitOnCancel(this));
		    	break;
	    	}
	
	        case DIALOG_TRACK_INFO:
	        {
	        	LayoutInflater factory = LayoutInflater.from(this);
	        	// The inflated view is kept in trackInfoView so onPrepareDialog,
	        	// updateTrackInfoViews and onSaveInstanceState can reach its rows and scroll view.
	        	trackInfoView = factory.inflate(R.layout.audio_track_info, null);
	        	
	            dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(R.string.ok, new Radio748ClearFlagClickListener(this))
					.setOnCancelListener(new PlaylistResetBusyOnCancel(this))
		    		.create();
		    	break;
	    	}
	
			case DIALOG_TRACK_DETAILS_PROGRESS:
		    {
				dialog = new ProgressDialog(this);
				((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
				((ProgressDialog) dialog).setIndeterminate(true);
				((ProgressDialog) dialog).setOnCancelListener(new PlaylistCancelInfoListener(this));
		    	break;
	    	}

			default:
				dialog = super.onCreateDialog(id);
				break;
    	}
		
		return dialog;
	}
	
    /**
     * For DIALOG_TRACK_INFO it fills the rows from the trackInfo strings; for
     * DIALOG_TRACK_DETAILS_PROGRESS it starts the detail fetch for pendingItem. Neither branch
     * reads the dialog argument, which lets updateTrackInfoViews pass null.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
    	if(id == DIALOG_TRACK_INFO)
    	{
    		if(showingTrackInfo)
    		{
    			if(trackInfoView != null)
    			{
            		final TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
            		if(titleText != null)
            		{
                		// The title falls back to the no_title string; every other row below is
                		// shown only with non-empty text and otherwise set to View.GONE so it
                		// takes no space.
                		if(trackInfoTitle != null && trackInfoTitle.length() > 0)
                		{
                			titleText.setText(trackInfoTitle);
                		}
                		else
                		{
                			titleText.setText(getString(R.string.no_title));
                		}
            		}
            		
                    final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    final View artistLine = trackInfoView.findViewById(R.id.artist_line);
            		final TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
            		if(trackInfoArtist != null && trackInfoArtist.length() > 0)
            		{
            		    if(artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
            		    if(artistLine != null) artistLine.setVisibility(View.VISIBLE);
            		    if(artistText != null)
            		    {
            			    artistText.setText(trackInfoArtist);
            			    artistText.setVisibility(View.VISIBLE);
            		    }
            		}
            		else
            		{
            		    if(artistHeading != null) artistHeading.setVisibility(View.GONE);
            		    if(artistLine != null) artistLine.setVisibility(View.GONE);
            		    if(artistText != null) artistText.setVisibility(View.GONE);
            		}
            		
                    final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    final View albumLine = trackInfoView.findViewById(R.id.album_line);
            		final TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
            		if(trackInfoAlbum != null && trackInfoAlbum.length() > 0)
            		{
            		    if(albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
            		    if(albumLine != null) albumLine.setVisibility(View.VISIBLE);
            		    if(albumText != null)
            		    {
            			    albumText.setText(trackInfoAlbum);
            			    albumText.setVisibility(View.VISIBLE);
            		    }
            		}
            		else
            		{
            		    if(albumHeading != null) albumHeading.setVisibility(View.GONE);
            		    if(albumLine != null) albumLine.setVisibility(View.GONE);
            		    if(albumText != null) albumText.setVisibility(View.GONE);
            		}

            		
                    final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    final View yearLine = trackInfoView.findViewById(R.id.year_line);
            		final TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
            		if(trackInfoYear != null && trackInfoYear.length() > 0)
            		{
            		    if(yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
            		    if(yearLine != null) yearLine.setVisibility(View.VISIBLE);
            		    if(yearText != null)
            		    {
            			    yearText.setText(trackInfoYear);
            			    yearText.setVisibility(View.VISIBLE);
            		    }
            		}
            		else
            		{
            		    if(yearHeading != null) yearHeading.setVisibility(View.GONE);
            		    if(yearLine != null) yearLine.setVisibility(View.GONE);
            		    if(yearText != null) yearText.setVisibility(View.GONE);
            		}

            		
                    final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
            		final TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
            		if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
            		{
            		    if(shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
            		    if(shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
            		    if(shoutcastText != null)
            		    {
            		        shoutcastText.setText(trackInfoShoutcast);
            		        shoutcastText.setVisibility(View.VISIBLE);
            		    }
            		}
            		else
            		{
            		    if(shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
            		    if(shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
            		    if(shoutcastText != null) shoutcastText.setVisibility(View.GONE);
            		}
            		
            		final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
            		final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
            		final TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
            		if(trackInfoDescription != null && trackInfoDescription.length() > 0)
            		{
            			if(descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
            			if(descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
            			if(descriptionText != null)
            			{
            				descriptionText.setText(trackInfoDescription);
            				descriptionText.setVisibility(View.VISIBLE);
            				
                    		final ScrollView sv = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                    		if(sv != null)
                    		{
                        		// Posted rather than run, so the runnable executes after this
                        		// preparation, once the description text has been set.
                        		sv.post(new PlaylistScrollRunnable2(this, sv));
                    		}
            			}
            		}
            		else
            		{
            			if(descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
            			if(descriptionLine != null) descriptionLine.setVisibility(View.GONE);
            			if(descriptionText != null) descriptionText.setVisibility(View.GONE);
            		}
    			}
            }
    	}
    	else if(id == DIALOG_TRACK_DETAILS_PROGRESS)
    	{
    		// Streams go to StreamInfoTask, assets to MetadataExtractTask with an opened file
    		// descriptor, other items to TrackInfoLoader. Each task is kept in trackInfoTask so
    		// onDestroy can cancel it.
    		AudioItem item = pendingItem;
    		if(item != null)
    		{
        		if(item.getTrackType().isStream())
        		{
        			this.pendingItem = item;
        			PlaylistTrackInfoCallback2 callback = new PlaylistTrackInfoCallback2(this, item);
        			StreamInfoTask task = new StreamInfoTask(callback);
        			trackInfoTask = task;
        			task.execute(new String[] { item.getUri() });
        		}
        		else
        		{
            		this.pendingItem = item;
        			PlaylistTrackDetailsCallback callback = new PlaylistTrackDetailsCallback(this, item);
        			if(item.isAsset())
        			{
        				MetadataExtractTask task = new MetadataExtractTask(callback);
            			trackInfoTask = task;
            			try
            			{
            				// Asset paths are relative to the playlist folder when it is set:
            				// folder tracks and URI a.mp3 open tracks/a.mp3, while a null or empty
            				// folder leaves the URI as it is.
            				String url = item.getUri();
                            String folder = this.playlist.getFolder();
                            if(folder != null && !"".equals(folder)) url = folder + "/" + url;
                			task.execute(new AssetFileDescriptor[] { this.getAssets().openFd(url) });
            			}
            			catch(IOException e)
            			{
            				// When the asset cannot be opened, the task and pending item are
            				// dropped and the item goes to PlaylistShowTrackInfoRunnable, posted
            				// so it runs after onPrepareDialog returns.
            				e.printStackTrace();
            				trackInfoTask = null;
            				pendingItem = null;
            				if(this.handler != null)
            				{
            				    this.handler.post(new PlaylistShowTrackInfoRunnable(this, item));
            				}
            			}
        			}
        			else
        			{
            			TrackInfoLoader task = new TrackInfoLoader(callback);
            			trackInfoTask = task;
            			task.execute(new String[] { item.getUri() });
        			}
        		}
    		}
    		else
    		{
    			// With no pending item, a toast runnable is posted instead of starting a fetch.
    			if(this.handler != null)
    			{
    				this.handler.post(new PlaylistUnavailableToast(this));
    			}
    		}
    	}
    	else
    	{
    		super.onPrepareDialog(id, dialog);
    	}
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Needs mounted external storage and a valid row. Streams are refused with a message naming
     * the sound type; other items go to SetRingtoneService with the item, the playlist folder and
     * the type, and its answer comes to SetRingtoneReceiver.
     */
    private void setAsRingtone(int position, int ringtoneType)
    {
    	String state = Environment.getExternalStorageState();
    	if(Environment.MEDIA_MOUNTED.equals(state))
    	{
    	    if(playlist != null)
		    {
                AudioItem item = null;

                if(playlist.isValidIndex(position))
                {
                    item = playlist.getItem(position);
                }
                if(item != null)
                {
                    SourceType type = item.getTrackType();
                    if(type.isStream())
                    {
                            // Unable to set Ring tone for item
                            Toast.makeText(this, 
                                    this.getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)), 
                                    Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        this.startService(intent);
                    }
                }
                else
                {
                    // Unable to set Ring tone for item (couldn't find)
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, 
                            Toast.LENGTH_LONG).show();
                }
		    }
            else
            {
		        // Unable to set Ring tone (no attached playlist)
		        Toast.makeText(this, R.string.error_no_attached_playlist, 
		            Toast.LENGTH_LONG).show();
		    }
    	}
    	else
    	{
    		// Unable to set Ring tone (no external storage)
    		Toast.makeText(this, 
    		    this.getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)), 
    		    Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Maps the three RingtoneManager types to their display strings; any other value throws
     * IllegalArgumentException. The callers here pass only those three.
     */
    private String ringtoneTypeName(int ringtoneType)
    {
    	String ringtone;
    	
    	switch(ringtoneType)
    	{
    	case android.media.RingtoneManager.TYPE_ALARM:
    		ringtone = this.getString(R.string.alarm_sound);
    		break;
    	case android.media.RingtoneManager.TYPE_NOTIFICATION:
    		ringtone = this.getString(R.string.notification_sound);
    		break;
    	case android.media.RingtoneManager.TYPE_RINGTONE:
    		ringtone = this.getString(R.string.ringtone);
    		break;
    	default:
    		throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    	}
    	
    	return ringtone;
    }
    
    /**
     * With a title: the listening_to text, the title, then album, artist and year in parentheses
     * joined by commas for those present, then the URI when shareable. Example: title T, album A,
     * year Y and no artist give the listening text then T (A, Y). Without a title only the
     * listening text and URI are used, and the URI is not appended twice. A null item, or no title
     * and no URI, yields an empty string.
     */
    private String buildTrackDescription(AudioItem item)
    {
        String shareText = "";
		if(item != null)
		{
            // Build share text
        	String listeningText = this.getString(R.string.listening_to);

		    String title = item.getTitle();
		    String album = null;
		    String artist = null;
		    String year = null;
		    if(title != null && title.length() > 0)
		    {
		        shareText = listeningText + " " + title;
		    										            
		        album = item.getAlbum();
		        artist = item.getArtist();
		        year = item.getYear();
			}
		    else
		    {
			    String urlString = item.getUri();
				if(urlString != null && urlString.length() > 0)
				{
				    shareText = listeningText + " " + item.getUri();
				}
		    }
										            
		    if(title != null && title.length() > 0)
		    {
		        boolean haveAlbum = album != null && album.length() > 0;
		        boolean haveArtist = artist != null && artist.length() > 0;
		        boolean haveYear = year != null && year.length() > 0;
										        		        
		        if(haveAlbum || haveArtist || haveYear)
		        {
			        shareText += " (";
										            
			        if(haveAlbum)
			        {
							shareText += album;
							if(haveArtist) shareText += ", " + artist;
							if(haveYear) shareText += ", " + year;
			        }
			        else if(haveArtist)
			        {
			        	shareText += artist;
			        	if(haveYear) shareText += ", " + year;
			        }
			        else if(haveYear)
			        {
				        shareText += year;
			        }

			        shareText += ")";
		        }

		        if(item.hasShareableUri())
		        {
		     	   if(shareText.length() > 0) shareText += " ";
		 		   shareText += item.getUri();
		        }
		    }
		}
		
		return shareText;
    }

	/**
	 * Transport buttons act only with a service reference and send its action strings as intents.
	 * The shuffle box toggles like the options menu, and the repeat box cycles OFF, ONE_TRACK,
	 * ALL_TRACKS and back to OFF.
	 */
	@Override
	public void onClick(View button) {
		int id = button.getId();
		
		if(id == R.id.play && audioService != null) {
			// Play first gives the service the local playlist when it holds none, so the play
			// action runs against the list shown.
			if(audioService != null && audioService.getPlaylist() == null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
        	// Send command to service
        	Intent serviceIntent = new Intent(audioService.getPlayAction());
        	startService(serviceIntent);
		}
		else if(id == R.id.pause && audioService != null) {
        	// Send command to service
        	Intent serviceIntent = new Intent(audioService.getPauseAction());
        	startService(serviceIntent);
		}
		else if(id == R.id.prev && audioService != null) {
	        // Send command to service
	        Intent serviceIntent = new Intent(audioService.getRewindAction());
	        startService(serviceIntent);
		}
		else if(id == R.id.next && audioService != null) {
	        // Send command to service
	        Intent serviceIntent = new Intent(audioService.getSkipAction());
	        startService(serviceIntent);
		}
		else if(id == R.id.indicator_shuffle_box) {
        	PlaylistMode playlistMode = this.getPlaylistMode();
        	if(playlistMode == PlaylistMode.SEQUENTIAL)
        	{
				// Update playlist mode and reshuffle order
        		this.setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
        	}
        	else
        	{
				// Update playlist mode and reshuffle order
				this.setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
        	}
		}
		else if(id == R.id.indicator_repeat_box) {
			RepeatMode repeatMode = this.getRepeatMode();
        	switch(repeatMode)
        	{
        	case OFF:
       			this.setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
        		break;
        	case ONE_TRACK:
        		this.setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
        		break;
        	case ALL_TRACKS:
        		this.setRepeatMode(RepeatMode.OFF, "Repeat is off.");
        		break;
			default:
				break;
        	}
		}
	}
    
    /**
     * Refreshes the seek bar, title and time labels from the service. A position or duration of -1
     * shows 0:00. Example: position 65000 and duration 180000 set progress 65000 against a max of
     * 180000, with the labels from TimeFormatter. While playing, progressUpdater is posted one
     * second ahead.
     */
    final void updateSeekBar()
    {
    	seekBar = (SeekBar)this.findViewById(R.id.seekbar);
    	if(seekBar != null && audioService != null)
	    {
            if(audioService.hasTrack())
            {
            	seekBar.setMax(audioService.getDuration());
            	if (trackTitleView == null) {
                    trackTitleView = (TextView) findViewById(R.id.track_title);
                    trackTitleView.setText(audioService.getNowPlayingText());
            	}
            	
            	int position = audioService.getPosition();
            	if(position != -1) 
            	{
                	seekBar.setProgress(position);
            		this.setCurrentTime(TimeFormatter.format(position));
            	}
            	else 
            	{
                	seekBar.setProgress(0);
            		this.setCurrentTime("0:00");
            	}
            	
            	int duration = audioService.getDuration();
            	if(duration != -1)
            	{
            		this.setTotalTimeText(TimeFormatter.format(duration));
            	}
            	else
            	{
            		this.setTotalTimeText("0:00");
            	}
            	
                if(audioService.isPlaying())
                {
                	seekBar.postDelayed(progressUpdater, 1000);
                }
            }
            else
            {
            	seekBar.setProgress(0);
            }

	        // A new seek listener replaces the old one on every call, and the play and pause
	        // buttons follow the service's playing state.
	        seekBar.setOnSeekBarChangeListener(new PlaylistSeekBarListener2(this));
	        this.setPlayPauseVisibility(audioService.isPlaying());
	    }
    }
    
    /**
     * Exactly one of the two buttons is visible: pause while playing, play otherwise; a button
     * missing from the layout is skipped.
     */
    void setPlayPauseVisibility(boolean isPlaying)
    {
	    if(playButton == null) playButton = (ImageButton)this.findViewById(R.id.play);
		if(playButton != null)
		{
			if(isPlaying)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
	    
	    if(pauseButton == null) pauseButton = (ImageButton)this.findViewById(R.id.pause);
		if(pauseButton != null)
		{
			if(isPlaying)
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
     * Any mode other than SHUFFLE shows the shuffle-off icon.
     */
    void updateShuffleIndicator(PlaylistMode playlistMode)
    {
    	ImageView shuffleView = (ImageView)this.findViewById(R.id.indicator_shuffle);
    	if(shuffleView != null)
        {
        	switch(playlistMode)
        	{
        	case SEQUENTIAL:
        		shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
        		break;
        		
        	case SHUFFLE:
        		shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
        		break;
        	
        	default:
        		shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
        		break;
        	}
        }
    }
    
    /**
     * OFF and any unlisted mode show the repeat-off icon.
     */
    void updateRepeatIndicator(RepeatMode repeatMode)
    {
    	ImageView repeatView = (ImageView)this.findViewById(R.id.indicator_repeat);
    	if(repeatView != null)
        {
        	switch(repeatMode)
        	{
        	case OFF:
        		repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
        		break;
        		
        	case ONE_TRACK:
        		repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
        		break;
        	
        	case ALL_TRACKS:
        		repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
        		break;
        		
        	default:
        		repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
        		break;
        	}
        }
    }
    
    /**
     * Each call replaces the shared toast's text and shows it, so quick successive messages update
     * one toast instead of creating several. Null or empty text shows nothing.
     */
    private void showToast(String text)
    {
    	if(text != null && text.length() > 0)
    	{
            if(toast == null)
            {
            	toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if(toast != null)
            {
            	toast.setText(text);
            	toast.show();
            }
    	}
    }

    /**
     * The view is looked up on first use and cached; without a time_total view the text is
     * dropped.
     */
    private void setTotalTimeText(String text)
    {
    	if(totalTimeView == null)
    	{
    		totalTimeView = (TextView)this.findViewById(R.id.time_total);
    	}
    	if(totalTimeView != null)
    	{
    		totalTimeView.setText(text);
    	}
    }

    /**
     * Same lazy lookup as setTotalTimeText; the broadcast handlers also use it to reset the time
     * to 0:00.
     */
    void setCurrentTime(String text)
    {
    	if(timeCurrentView == null)
    	{
    		timeCurrentView = (TextView)this.findViewById(R.id.time_current);
    	}
    	if(timeCurrentView != null)
    	{
    		timeCurrentView.setText(text);
    	}
    }

    public static class AudioCacheServiceReceiver extends BroadcastReceiver {
        Radio748 radio;

        @Override
        public void onReceive(Context context, Intent intent) {
            Radio748 activity = this.radio;
            Radio748.isCacheEnabled();
        }
    }

    /**
     * STATE_CHANGED carries a PlayerState name and ends with the adapter redrawn so rows reflect
     * the new state; POSITION_CHANGED and NOW_PLAYING_TEXT_CHANGED act only while the seek bar is
     * held; ERROR shows the service's current text.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        final Radio748 radio;

        public AudioServiceReceiver(Radio748 radio)
        {
            this.radio = radio;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

                // The state is the name of a PlayerState constant; a missing or unknown name is
                // ignored.
                if(state == null) {
                    return;
                }
                PlayerState playbackState;
                try {
                    playbackState = PlayerState.valueOf(state);
                } catch(IllegalArgumentException e) {
                    return;
                }

                switch(playbackState) {
                    // Preparing shows the pause button, resets progress and time, and rewrites the
                    // title from the service.
                    case Preparing:
                        if(radio.audioService != null) {
                            radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
                            if(radio.trackTitleView != null)
                                radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
                        }

                        radio.setPlayPauseVisibility(true);

                        if(radio.timeBlinker != null && radio.timeCurrentView != null)
                        {
                            radio.timeBlinker.stop();
                            radio.timeCurrentView.setVisibility(View.VISIBLE);
                        }

                        if(radio.seekBar != null)
                        {
                            radio.seekBar.setProgress(0);
                            radio.setCurrentTime("0:00");
                        }
                        break;
                    // Stopped looks the seek bar up itself, so the reset applies even after onStop
                    // cleared the field.
                    case Stopped:
                        if(radio.seekBar == null) radio.seekBar = (SeekBar)radio.findViewById(R.id.seekbar);
                        if(radio.seekBar != null) radio.seekBar.setProgress(0);

                        radio.setCurrentTime("0:00");
                        radio.setPlayPauseVisibility(false);
                        if(radio.timeBlinker != null && radio.timeCurrentView != null)
                        {
                            radio.timeBlinker.stop();
                            radio.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        break;

                    // Playing refreshes everything through updateSeekBar, which also schedules
                    // progressUpdater.
                    case Playing:
                        radio.updateSeekBar();
                        radio.setPlayPauseVisibility(true);

                        if(radio.timeBlinker != null && radio.timeCurrentView != null)
                        {
                            radio.timeBlinker.stop();
                            radio.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Only Paused starts timeBlinker; Preparing, Stopped and Playing stop it when
                    // the current time view exists.
                    case Paused:
                        radio.setPlayPauseVisibility(false);
                        if(radio.timeBlinker != null)
                        {
                            radio.timeBlinker.start();
                        }
                        break;
                    default:
                        break;
                }
                BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
                if(radio.seekBar != null)
                {
                    // Defaults to 0 when the extra is missing.
                    int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                    radio.seekBar.setProgress(seekPosition);
                    radio.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            } else if("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                if(radio.seekBar != null) {
                    String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");

                    // Empty text falls back to the service's text, or to no_track when no service
                    // is held.
                    if(nowPlayingText == null || nowPlayingText.length() == 0) {
                        if(radio.audioService != null)
                            nowPlayingText = radio.audioService.getNowPlayingText();
                        else
                            nowPlayingText = radio.getString(R.string.no_track);
                    }

                    radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
                    if(radio.trackTitleView != null)
                        radio.trackTitleView.setText(nowPlayingText);
                }
            } else if("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
                // track changes need no update here
            } else if("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
                if(null != radio.audioService) {
                    radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
                    if(radio.trackTitleView != null) {
                        radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
                    }
                }
            }
        }
    }

    /**
     * Installs PlaylistExpander's result. The playServiceUpdated test runs before radio.playlist
     * is replaced, so it compares the service's playlist with the old local one, and the saved
     * modes are read first and applied to the new playlist so the user's choices survive the
     * rebuild.
     */
    public static class ExpandedPlaylistReceiver extends BroadcastReceiver {
        final Radio748 radio;

        public ExpandedPlaylistReceiver(Radio748 radio)
        {
            this.radio = radio;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
            {
                boolean playServiceUpdated = false;
                if(radio.audioService != null)
                {
                    Playlist servicePlaylist = radio.audioService.getPlaylist();
                    if(servicePlaylist == null || servicePlaylist.matches(radio.playlist))
                    {
                        // Playlists match, update service playlist after the merge
                        playServiceUpdated = true;
                    }
                }
                RepeatMode repeatMode = radio.getRepeatMode();
                PlaylistMode playlistMode = radio.getPlaylistMode();

                Playlist expandedPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
                if(expandedPlaylist != null)
                {
                    // A playlist owned by another class sends the activity back to PlaylistLoader; the
                    // progress dialog is removed and the expander flag cleared, as the expansion is over.
                    if(!radio.getClass().getName().equals(expandedPlaylist.getOwner()))
                    {
                        // Play list owner is different, reload with current class
                        Intent intent2 = new Intent(radio, PlaylistLoader.class);

                        intent2.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                                "Radio748_playlist.json");
                        long age = 24*60*60*1000l;
                        if(radio.showingTrackInfo)
                            age = 0l;
                        intent2.putExtra(
                                "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                                age);

                        radio.playlistLoaderStarted = true;

                        radio.startService(intent2);
                        radio.removeDialog(Radio748.DIALOG_SHOW_PROGRESS);
                        radio.playlistExpanderStarted = false;

                        return;
                    }
                    // Order matters: sync with the service, rebuild the list, refresh the
                    // indicators, then save the merged playlist to the JSON file the loader reads.
                    radio.playlist = expandedPlaylist;

                    radio.playlist.setRepeatMode(repeatMode);
                    radio.playlist.setPlaylistMode(playlistMode);

                    radio.syncServicePlaylist(radio.playlist);

                    // Rebuild the list
                    radio.setupListView(radio.getListView());
                    radio.updateShuffleIndicator(radio.getPlaylistMode());
                    radio.updateRepeatIndicator(radio.getRepeatMode());

                    // Save updated playlist
                    radio.savePlaylist();

                    // The service gets the new playlist again when it held none or one matching
                    // the old local playlist.
                    if(playServiceUpdated)
                    {
                        radio.audioService.setPlaylist(radio.playlist);
                        radio.audioService.refreshPlaylist();
                    }
                }
                // Both outcomes remove the progress dialog shown by refreshPlaylistView.
                radio.removeDialog(Radio748.DIALOG_SHOW_PROGRESS);
                radio.playlistExpanderStarted = false;
            }
            else if("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
            {
                radio.removeDialog(Radio748.DIALOG_SHOW_PROGRESS);
                radio.playlistExpanderStarted = false;
            }
        }
    }

    /**
     * Takes PlaylistLoader's result. A loaded playlist owned by this class is installed; one from
     * another owner, or no playlist at all, leads to refreshPlaylistView.
     */
    public static class LoadedPlaylistReceiver extends BroadcastReceiver {
        final Radio748 radio;

        public LoadedPlaylistReceiver(Radio748 radio)
        {
            this.radio = radio;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The install steps and their order match ExpandedPlaylistReceiver's, including the
            // playServiceUpdated test taken before the local playlist is replaced. A
            // PLAYLIST_LOADED broadcast without a playlist extra, like ERROR, only clears the flag
            // and leaves the list as it was.
            if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
            {
                boolean playServiceUpdated = false;
                if(radio.audioService != null)
                {
                    Playlist servicePlaylist = radio.audioService.getPlaylist();
                    if(servicePlaylist == null || servicePlaylist.matches(radio.playlist))
                    {
                        // Playlists match, update service playlist after the merge
                        playServiceUpdated = true;
                    }
                }
                RepeatMode repeatMode = radio.getRepeatMode();
                PlaylistMode playlistMode = radio.getPlaylistMode();

                Playlist loadedPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
                if(loadedPlaylist != null)
                {
                    if(!radio.getClass().getName().equals(loadedPlaylist.getOwner()))
                    {
                        // Expand loaded playlist
                        radio.playlistLoaderStarted = false;
                        refreshPlaylistView(radio);
                        return;
                    }
                    radio.playlist = loadedPlaylist;

                    radio.playlist.setRepeatMode(repeatMode);
                    radio.playlist.setPlaylistMode(playlistMode);

                    radio.syncServicePlaylist(radio.playlist);

                    // Rebuild the list
                    radio.setupListView(radio.getListView());
                    radio.updateShuffleIndicator(radio.getPlaylistMode());
                    radio.updateRepeatIndicator(radio.getRepeatMode());

                    // Save updated playlist
                    radio.savePlaylist();

                    if(playServiceUpdated)
                    {
                        radio.audioService.setPlaylist(radio.playlist);
                        radio.audioService.refreshPlaylist();
                    }
                }
                radio.playlistLoaderStarted = false;
            }
            else if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
            {
                radio.playlistLoaderStarted = false;
                refreshPlaylistView(radio);
            }
            else if("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
            {
                radio.playlistLoaderStarted = false;
            }
        }
    }

    /**
     * Success and failure both clear playlistSaverStarted; nothing is read back from the saved
     * file here.
     */
    public static class SavedPlaylistReceiver extends BroadcastReceiver {
        final Radio748 radio;

        public SavedPlaylistReceiver(Radio748 radio)
        {
            this.radio = radio;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
            {
                radio.playlistSaverStarted = false;
            }
            else if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
            {
                radio.playlistSaverStarted = false;
            }
        }
    }

    /**
     * Receives SetRingtoneService's results. It is registered in Radio748.onStart and unregistered in
     * onStop, so results arriving while the activity is stopped are not seen here.
     */
    public static class SetRingtoneReceiver extends BroadcastReceiver {
        final Radio748 radio;

        public SetRingtoneReceiver(Radio748 radio)
        {
            this.radio = radio;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
            {
                intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
                intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", android.media.RingtoneManager.TYPE_RINGTONE);
                intent.getStringExtra("RINGTONE_FILE");
            }
            else
            {
                "com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action);
            }
        }
    }
}

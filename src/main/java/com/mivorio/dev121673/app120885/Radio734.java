/*
 * Shows a playlist of tracks in a list and drives an AudioService for playback and an
 * AudioCacheService for cached files, both bound in onStart and unbound in onStop. When
 * Playlist.needsExpansion says no expansion is needed, the playlist is built straight from the
 * Radio734_track resource arrays. Otherwise it comes from a JSON file through PlaylistLoader, or
 * failing that from PlaylistExpander, and is written back with PlaylistSaver. Five receivers,
 * created and registered in onStart and removed in onStop, carry service and job results back into
 * the package fields here. The playlistLoading, playlistExpanding and playlistSaving flags are
 * kept across recreation in the instance state and prevent duplicate jobs. Shuffle and repeat
 * modes live in the AudioActivity shared preferences and are applied to both the activity's and
 * the service's playlist.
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

public class Radio734 extends ListActivity implements View.OnClickListener
{
	/**
	 * -1 means unresolved, and onCreate then takes AppInfo.getAppId. The same id feeds the theme,
	 * the action bar in onStart and the app name used in share text.
	 */
	int themeId = -1;
	/**
	 * Gates the ad header added in populateList, the list layout listener and the ad footer added
	 * in resizeList.
	 */
	boolean showHeader = true;
	
	/**
	 * This is static, so every instance shares it. onStart refreshes it from PodcastPreferences,
	 * and getPlaybackRequest returns it.
	 */
	private static PlaybackMode playerType = PlaybackMode.STREAM;
	CacheStore trackInfoLoaderHolder;
	
	private Toast toast = null;
	
	/**
	 * Together with bindingStarted, this decides whether onStart and playTrack bind again and
	 * whether onStop must unbind. onStop resets both after unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindingStarted = false;
	private boolean cacheBindingStarted = false;
	
	/**
	 * Each flag adds its context-menu entry and is checked again when that entry is chosen, so a
	 * false flag blocks the action even if the item exists.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationSoundEnabled = false;
	private boolean alarmSoundEnabled = false;
	private boolean shareEnabled = true;
	
	/**
	 * When false, onCreateOptionsMenu removes the share item from the inflated menu.
	 */
	private boolean shareMenuEnabled = false;
	
	boolean optionsEnabled = false;
	
	/**
	 * Used in onPrepareDialog to post result runnables for dialog 3, so they run after the current
	 * call has returned.
	 */
	private final Handler handler = new Handler();
	private boolean destroyed = false;
	
	/**
	 * Created once in the constructor, so the same connection object reaches both bindService and
	 * unbindService.
	 */
	private ServiceConnection audioConnection;
	private ServiceConnection cacheConnection;
	
	/**
	 * The audio service, if connected.
	 */
	AudioService audioService;
	
	/**
	 * The cache service, if connected.
	 */
	AudioCacheService audioCacheService;
	
	/**
	 * Interval between seek bar updates.
	 */
	private static final int PROGRESS_DELAY = 1000; // In milliseconds.
	 
	/**
	 * A non-null receiver is a registered one. onStart creates and registers each one that is
	 * null, and onStop unregisters and nulls it.
	 */
	private Radio734$AudioServiceReceiver audioServiceReceiver;
	private Radio734$SetRingtoneReceiver setRingtoneReceiver;
	private Radio734$LoadedPlaylistReceiver loadedPlaylistReceiver;
	private Radio734$ExpandedPlaylistReceiver expandedPlaylistReceiver;
	private Radio734$SavedPlaylistReceiver savedPlaylistReceiver;
	
	/**
	 * Cancelled and dropped in onStop and in resetCacheState; startCacheRefresh replaces it.
	 */
	private Radio734CacheRefreshTask currentTask;
	
	/**
	 * Shown by dialog 2 and kept in the instance state. An empty or null field hides its heading,
	 * rule and text.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
	private View trackInfoView;
	/**
	 * The scroll offset of the track-info scroll view. It is captured only while dialog 2 is
	 * showing and restored with a default of 0.
	 */
	int trackInfoScrollY;
	
	/**
	 * The list scroll state, saved in onSaveInstanceState or restored from the bundle. onResume
	 * applies it once and then clears it.
	 */
	private Parcelable listState;
	private com.markupartist.android.widget.e refreshAction;
	
	/**
	 * These are package fields so the receivers can write them. onStop nulls both, and
	 * refreshPlaybackUi looks the seek bar up again. The receivers skip position and title updates
	 * while seekBar is null.
	 */
	TextView trackTitleView;
	SeekBar seekBar;
	boolean cacheServiceBound;
	
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	TextView currentTimeView;
	private TextView totalTimeView;
	
	private ImageView albumArtView;
	
	/**
	 * The running lookup started for dialog 3. onDestroy cancels it, and prepareTrackInfo drops
	 * it.
	 */
	TrackInfoTask trackInfoLoader;
	boolean showingTrackInfo;
	/**
	 * The item whose info dialog 3 is fetching, stored as GettingTrackInfo. A non-null value after
	 * recreation makes onCreate and onStart request the playlist with a maximum age of 0.
	 */
	AudioItem pendingTrackItem;
	
	/**
	 * Each flag is true from startService until the matching receiver hears back. onStop clears
	 * all three along with their receivers, because a result broadcast while unregistered is not
	 * received. onStart then starts a load again when no playlist exists.
	 */
	boolean playlistLoading;
	boolean playlistExpanding;
	boolean playlistSaving;
	
	/**
	 * These ids are restored from the bundle. onCreate cancels a load or expansion whose id is set
	 * and differs from this class name, and the cancel methods then set that id to an empty
	 * string.
	 */
	private String playlistLoaderId;
	private String playlistExpanderId;
	private String playlistSaverId;
	
    /**
     * The playlist associated with this activity.
     */
    Playlist playlist;
    
    /**
     * A DelayedAction around Radio734VisibilityToggler. It is started when playback pauses and
     * stopped on the other states.
     */
    DelayedAction progressTimer;
    /**
     * Posted on the seek bar PROGRESS_DELAY ms after each refreshPlaybackUi call made while
     * playing.
     */
    Runnable progressUpdater;
    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean configChanging;
    
    /**
     * Zero or negative. populateList subtracts one when it adds the ad header, so adding
     * headerCount to a list position gives the playlist index. With one header, list row 3 maps to
     * track 2, and the header row itself maps to -1.
     */
    private int headerCount;
    
    /**
     * Null when no footer is attached. resizeList sets it, and populateList detaches it and nulls
     * it again.
     */
    View footerView;
    
    public Radio734()
    {
    	// The connections and the progress timer are made here, once per instance, before any
    	// lifecycle method can use them.
    	super();
    	
    	audioConnection = new PlaybackServiceConnection3(this);
    	cacheConnection = new Radio734CacheServiceConnection(this);
    	
    	progressTimer = new DelayedAction(new Radio734VisibilityToggler(this));
    	progressUpdater = new Radio734ProgressUpdater(this);
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		// The layout must be set first, because every findViewById below and the ListActivity list
		// view depend on it.
		setContentView(R.layout.audio_list);
		
		// Each control is wired to this activity's onClick; controls missing from the layout are
		// skipped.
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		
		if (playButton != null) playButton.setOnClickListener(this);
		
		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		
		if (pauseButton != null) pauseButton.setOnClickListener(this);
		
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) prevButton.setOnClickListener(this);
		
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) nextButton.setOnClickListener(this);
		
		View indicatorShuffleBox = (View) findViewById(R.id.indicator_shuffle_box);
		if (indicatorShuffleBox != null) indicatorShuffleBox.setOnClickListener(this);
		
		View indicatorRepeatBox = (View) findViewById(R.id.indicator_repeat_box);
		if (indicatorRepeatBox != null) indicatorRepeatBox.setOnClickListener(this);
		
		if (themeId == -1)
		{
			themeId = AppInfo.getAppId(this);
		}
		
		AppInfo.applyTheme(this, themeId, MivorioDashboardActivity.getDashboardTheme(this));
		AppInfo.getAppName(this, themeId);
		
		// Long presses on rows open the context menu built in onCreateContextMenu.
		ListView listView = getListView();
		registerForContextMenu(listView);
    	
		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null)
		{
			// ARGB with alpha 0x7f, about half opacity, over a dark gray.
			backgroundFrosting.setBackgroundColor(0x7f333333);
		}
		
		// True when a track-info lookup or dialog was active before recreation. It makes the
		// loader request below use a maximum age of 0.
		boolean gettingTrackInfo = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			gettingTrackInfo = pendingTrackItem != null || showingTrackInfo;
    		playlistLoading = savedInstanceState.getBoolean("PlaylistLoaderStarted");
    		playlistExpanding = savedInstanceState.getBoolean("PlaylistExpanderStarted");
    		playlistSaving = savedInstanceState.getBoolean("PlaylistSaverStarted");
    		playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
    		playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
    		playlistSaverId = savedInstanceState.getString("PlaylistSaverId");
    		// A job recorded under an id other than this class name is cancelled. This also clears
    		// its flag, so the block below can start a new load.
    		if (playlistLoaderId != null && !playlistLoaderId.equals(this.getClass().getName()))
    		{
    			cancelPlaylistLoad();
    		}
    		
    		if (playlistExpanderId != null && !playlistExpanderId.equals(this.getClass().getName()))
    		{
    			cancelPlaylistExpand();
    		}
		}
		
		// Skipped while a load or expansion is still running; its result then arrives through the
		// receivers registered in onStart.
		if (!playlistLoading && !playlistExpanding)
		{
			// When no expansion is needed, the playlist is built synchronously from the four
			// resource arrays, with the stored modes and this class as owner, and shown at once.
			if (!Playlist.needsExpansion(this, R.array.Radio734_track_types, R.array.Radio734_track_files))
	    	{
	    		playlist = (new PlaylistBuilder(this))
	    			.setPath("Radio734/radio_playlist_120885_121673_734")
	    			.addTracks(this, R.array.Radio734_track_files, R.array.Radio734_track_titles, R.array.Radio734_track_descriptions, R.array.Radio734_track_types)
	    			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
	    			.setPlaylistMode(getPlaylistMode())
	    			.setRepeatMode(getRepeatMode())
	    			.setOwner(this.getClass().getName())
	    			.build();
	    		
	    		populateList(listView);
	    	}
			else
			{
				ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
				
				if (actionBar != null)
				{
			        refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
			        if (refreshAction != null)
			        {
				        refreshAction.a(new PlaylistMenuClickListener(this));
				        actionBar.a(refreshAction);
			        }
				}
				
				// Otherwise the JSON file is loaded in the background. The maximum age is 0 ms
				// while track info is involved and 86,400,000 ms (24 hours) otherwise, and
				// LoadedPlaylistReceiver takes the result.
				Intent playlistLoaderIntent = new Intent(this, PlaylistLoader.class);
				playlistLoaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio734_playlist.json");
				playlistLoaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || gettingTrackInfo) ? 0L : 86400000L);
				
				playlistLoading = true;
				startService(playlistLoaderIntent);
			}
		}
		
		// The volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null)
		{ 
			actionBar.b(themeId);
		}
		
		// Read on every start, so a change made in the settings screen applies from the next
		// start.
		playerType = PodcastPreferences.getDefaultPlayMode(this);
    	
        // Connect to the audio service if necessary.
    	if (!serviceBound && !bindingStarted)
    	{
    		bindingStarted = true;
    		
    		// The player type extra sent with the bind is always 0.
    		int type = 0;
    		Intent playerIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
			playerIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", type);
			
    		bindService(playerIntent, audioConnection, Context.BIND_AUTO_CREATE);
    	}
    	
    	// The cache service is bound by explicit class with the START action each time it is not
    	// yet bound.
    	if (!cacheServiceBound)
    	{
    		cacheBindingStarted = true;
    		Intent cacheIntent = new Intent(this, AudioCacheService.class);
    		cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
    		bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);
    	}
    	
    	if (audioServiceReceiver == null)
    	{
            // Besides the four actions AudioServiceReceiver handles, the filter also accepts
            // TRACK_CHANGED, which matches none of its branches.
            IntentFilter audioServiceFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
            audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
            audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
            audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
    		
    		audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
    		
    		audioServiceReceiver = new Radio734$AudioServiceReceiver(this);
    		if (audioServiceReceiver != null) registerAppReceiver(audioServiceReceiver, audioServiceFilter);
    	}

        if (setRingtoneReceiver == null)
        {
        	IntentFilter setRingtoneFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
        	setRingtoneFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
        	setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	
        	setRingtoneReceiver = new Radio734$SetRingtoneReceiver(this);
        	registerAppReceiver(setRingtoneReceiver, setRingtoneFilter);
        }
    	
        if (loadedPlaylistReceiver == null)
        {
            IntentFilter loadedPlaylistFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
            loadedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
            loadedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
            loadedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);
            
            loadedPlaylistReceiver = new Radio734$LoadedPlaylistReceiver(this);
	    	if (loadedPlaylistReceiver != null) registerAppReceiver(loadedPlaylistReceiver, loadedPlaylistFilter);
	    	
	    	// A load whose result was missed while stopped is started again now that it can be
	    	// received.
	    	if (playlist == null && !playlistLoading && !playlistExpanding
	    			&& Playlist.needsExpansion(this, R.array.Radio734_track_types, R.array.Radio734_track_files))
	    	{
	    		Intent playlistLoaderIntent = new Intent(this, PlaylistLoader.class);
	    		playlistLoaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio734_playlist.json");
	    		// The same max-age rule as onCreate applies: 0 ms while track info is shown or
	    		// pending, otherwise 86,400,000 ms.
	    		playlistLoaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (showingTrackInfo || pendingTrackItem != null) ? 0L : 86400000L);
	    		
	    		playlistLoading = true;
	    		startService(playlistLoaderIntent);
	    	}
        }
        
        if (expandedPlaylistReceiver == null)
        {
        	IntentFilter expandedPlaylistFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
        	expandedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
        	expandedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	
        	expandedPlaylistReceiver = new Radio734$ExpandedPlaylistReceiver(this);
        	if (expandedPlaylistReceiver != null) registerAppReceiver(expandedPlaylistReceiver, expandedPlaylistFilter);
        }
        
        if (savedPlaylistReceiver == null)
        {
        	IntentFilter savedPlaylistFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
        	savedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
        	savedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	
        	savedPlaylistReceiver = new Radio734$SavedPlaylistReceiver(this);
        	if (savedPlaylistReceiver != null) registerAppReceiver(savedPlaylistReceiver, savedPlaylistFilter);
        }
    	
		// Looks up the seek bar again after onStop cleared it, so receiver updates resume. The
		// rest of the refresh needs audioService, which is kept until onDestroy.
		refreshPlaybackUi();
    }
    
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
    	// API 33 added RECEIVER_NOT_EXPORTED, which keeps broadcasts from other apps away from
    	// these receivers; older versions register without flags.
    	if (Build.VERSION.SDK_INT >= 33)
    	{
    		this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	}
    	else
    	{
    		this.registerReceiver(receiver, filter);
    	}
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Applied once and then cleared, so a later resume without a new saved state keeps the
    	// user's scroll position.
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
    	
   		// Saves the list position and current track on every pause, including the pause before a
   		// configuration change.
   		savePlaybackPosition();
   		configChanging = false;
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	
    	// The cache refresh stops with the activity; startCacheRefresh creates a new one when the
    	// audio service connects again.
    	if (currentTask != null)
    	{
    		currentTask.cancel(true);
    		currentTask = null;
    	}
    		
    	// Unbinds even while a bind is still pending, since bindService was already called with
    	// this connection.
    	if (serviceBound || bindingStarted)
    	{
    		unbindService(audioConnection);
    		
    		serviceBound = false;
    		bindingStarted = false;
    	}
    	
    	if (cacheServiceBound || cacheBindingStarted)
    	{
    		unbindService(cacheConnection);
    		cacheServiceBound = false;
    		cacheBindingStarted = false;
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
        	// Clearing the flag together with the receiver lets onStart start the load again if no
        	// playlist has arrived by then.
        	unregisterReceiver(loadedPlaylistReceiver);
        	loadedPlaylistReceiver = null;
        	playlistLoading = false;
        }
        
        if (expandedPlaylistReceiver != null)
        {
        	unregisterReceiver(expandedPlaylistReceiver);
        	expandedPlaylistReceiver = null;
        	playlistExpanding = false;
        }
        
        if (savedPlaylistReceiver != null)
        { 
        	unregisterReceiver(savedPlaylistReceiver);
        	savedPlaylistReceiver = null;
        	playlistSaving = false;
        }
        
        // refreshPlaybackUi and the receivers look these views up again. A null trackTitleView
        // also makes refreshPlaybackUi set the title afresh.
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
		
		// Cancels the dialog 3 lookup, then drops the pending item and the service reference.
		if (trackInfoLoader != null)
		{
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		
		pendingTrackItem = null;
		
		audioService = null;
		
    	// Dropping the album art drawables leaves the view holding no image.
    	if (albumArtView != null)
    	{
    		albumArtView.setImageDrawable(null);
    		albumArtView.setBackgroundDrawable(null);
    		albumArtView = null;
    	}
	}

	/**
	 * Clears the flag and id first, then sends the CANCEL action to PlaylistLoader through
	 * startService and stops the service. onCreate uses it for a load recorded under another id.
	 */
	final void cancelPlaylistLoad()
	{
		Intent playlistLoaderIntent = new Intent(this, PlaylistLoader.class);
		
		playlistLoading = false;
		playlistLoaderId = "";
		
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class));
		stopService(playlistLoaderIntent);
	}
	
	/**
	 * Takes the same steps as cancelPlaylistLoad, for PlaylistExpander.
	 */
	final void cancelPlaylistExpand()
	{
		Intent playlistExpanderIntent = new Intent(this, PlaylistExpander.class);
		
		playlistExpanding = false;
		playlistExpanderId = "";
		
		startService(new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class));
		stopService(playlistExpanderIntent);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		configChanging = true;
		
		return super.onRetainNonConfigurationInstance(); 
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	
    	// The list state is kept in the field too, so onResume reapplies it if the activity
    	// carries on without being recreated.
    	listState = getListView().onSaveInstanceState();
    	outState.putParcelable("listState", listState);
    	
        if (pendingTrackItem != null) outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is captured only while dialog 2 is up. Otherwise the key is left out,
        // and the restore falls back to 0.
        if (showingTrackInfo && trackInfoView != null)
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
        // The job flags and ids let onCreate of the next instance avoid starting a second load or
        // expansion.
        outState.putBoolean("PlaylistLoaderStarted", playlistLoading);
        outState.putBoolean("PlaylistExpanderStarted", playlistExpanding);
        outState.putBoolean("PlaylistSaverStarted", playlistSaving);
        outState.putString("PlaylistLoaderId", playlistLoaderId);
        outState.putString("PlaylistExpanderId", playlistExpanderId);
        outState.putString("PlaylistSaverId", playlistSaverId);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	// This runs after onStart. The list state itself is applied in onResume. The job flags and
    	// ids were already taken from this bundle in onCreate, which may have changed them, so they
    	// are not reread here.
    	listState = savedInstanceState.getParcelable("listState");
    	
    	pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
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
     * Sets up the audio list with the current playlist.
     * 
     * @param v The list view to populate.
     */
    void populateList(ListView v)
    {
    	if (v != null)
    	{
    		// The header ad goes in only before an adapter is set, which means on the first call
    		// with showHeader on, so headerCount drops by at most one.
    		if (v.getAdapter() == null && showHeader)
    		{
                View adTopView = AdLoader.inflateAdView(getLayoutInflater());
                if (adTopView != null)
                {
            		getListView().addHeaderView(adTopView);
            		
            		--headerCount;
                }
    		}
    		
    		// A previous footer ad is removed on every repopulation. resizeList puts it back.
    		if (footerView != null)
    		{
    			v.removeFooterView(footerView);
    			footerView = null;
    		}

    		if (showHeader)
    		{
	    		// A new layout listener is added on every call while showHeader is on.
	    		ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
    			if (viewTreeObserver.isAlive())
				{
	    			viewTreeObserver.addOnGlobalLayoutListener(new Radio734ListHeightListener(this));
				}
    		}
	    	
	    	// The first call creates the adapter; later calls swap the playlist into the existing
	    	// one.
	    	if (getListAdapter() == null)
	    	{
	    		setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio734));
	    	}
	    	else
	    	{
	    		PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
	    		
	    		if (adapter != null)
	    		{ 
	    			adapter.setPlaylist(playlist);
	    		}
	    	}
			
			// Scroll to the previous position, if any.
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			// Restores the list position stored by savePlaybackPosition. With nothing stored, it
			// defaults to row 0 at offset 0.
			if (prefs != null)
			{
			    int listIndex = prefs.getInt("listIndex", 0);
			    int listTop = prefs.getInt("listTop", 0);
			    
				((ListView)getListView()).setSelectionFromTop(listIndex, listTop);
			}
    	}
    }
    
    /**
     * The playback mode read in onStart, handed to the service when it connects.
     */
    static PlaybackMode getPlaybackRequest()
    {
    	return playerType;
    }
    
    /**
     * Drops the pending track-info item once its lookup has answered or was cancelled.
     */
    void resetTrackInfo()
    {
    	pendingTrackItem = null;
    }
    
    /**
     * Drops the finished or cancelled lookup task; the track fields stay as set.
     */
    void prepareTrackInfo()
    {
    	trackInfoLoader = null;
    }
    
    /**
     * Pushes the track fields into the info views, as onPrepareDialog does for dialog 2.
     */
    void refreshTrackInfo()
    {
    	if (trackInfoView != null)
    	{
    		// Dialog 2's branch of onPrepareDialog never reads its dialog argument, so null is
    		// passed here.
    		onPrepareDialog(2, null);
    	}
    }
    
    /**
     * Shows the paused state: the current time starts blinking.
     */
    void startTimeBlink()
    {
    	if (progressTimer != null)
    	{
    		progressTimer.start();
    	}
    }
    
    /**
     * Runs when the cache service is lost: the cache refresh stops.
     */
    void resetCacheState()
    {
    	if (currentTask != null)
    	{
    		currentTask.cancel(true);
    		currentTask = null;
    	}
    }
    
    /**
     * Runs on every audio service connect: the cache refresh starts again.
     */
    void startCacheRefresh()
    {
    	resetCacheState();
    	// Any previous refresh task is cancelled first, so at most one runs. The task is given
    	// this activity before it executes.
    	currentTask = new Radio734CacheRefreshTask();
    	currentTask.radio = this;
    	currentTask.execute();
    }
    
    /**
     * Expands an empty playlist owned by this class from the track resource arrays while dialog 1
     * shows progress; Radio734$ExpandedPlaylistReceiver takes the result.
     */
    void expandPlaylist()
    {
    	Intent playlistExpanderIntent = new Intent(this, PlaylistExpander.class);
    	// The built playlist carries no tracks; the expander fills it from the four resource
    	// arrays passed as ids.
    	Playlist playlistToExpand = (new PlaylistBuilder(this))
    		.setPath("Radio734/radio_playlist_120885_121673_734")
    		.setLoadMode(PlaylistLoadMode.AUTOMATIC)
    		.setPlaylistMode(getPlaylistMode())
    		.setRepeatMode(getRepeatMode())
    		.setOwner(getClass().getName())
    		.build();
    	
    	if (playlistToExpand != null)
    	{
    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", playlistToExpand);
    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio734_track_files);
    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio734_track_titles);
    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio734_track_descriptions);
    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio734_track_types);
    		
    		playlistExpanding = true;
    		startService(playlistExpanderIntent);
    		showDialog(1);
    	}
    	else
    	{
    		Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
    		populateList(getListView());
    	}
    }
    
    /**
     * Adds the ad view as list footer when the header is enabled.
     */
    void resizeList()
    {
    	if (showHeader)
    	{
    		// Each call inflates and attaches a new ad footer and records it, so populateList can
    		// remove it later.
    		footerView = AdLoader.inflateAdView(getLayoutInflater());
    		if (footerView != null)
    		{
    			getListView().addFooterView(footerView);
    		}
    	}
    }
    
    /**
     * Returns whether the cache service holds a file for the given URI.
     */
    boolean isPinned(String uri)
    {
    	// A null or empty URI, or a missing cache service, answers false without checking the
    	// disk.
    	return audioCacheService != null && uri != null && uri.length() > 0
    			&& new File(audioCacheService.getPath(uri)).exists();
    }

	/**
	 * Takes a playlist index; callers have already applied headerCount. It selects that index,
	 * hands the playlist to the service with auto-play off, then sends the service's play action
	 * with TRACK_INDEX.
	 */
	void playTrack(int position)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(position);
		}
		
		// Nothing is sent or bound when the adapter gives no item at that index.
		AudioItem selection = (AudioItem) getListAdapter().getItem(position);
		
		if (selection != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
			}
			
	    	// Without a service, the START action is used and the intent is only passed to
	    	// bindService below, so the index travels with the bind instead of a startService
	    	// call.
	    	Intent serviceIntent = new Intent(audioService != null ? audioService.getPlayAction()
	    			: "com.mivorio.dev121673.app120885.audio.action.START");
	    	serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
	    	
	    	if (audioService != null)
	    	{
	    		startService(serviceIntent);
	    	}
	    	
    		// Nulling the title view makes refreshPlaybackUi fetch the new now-playing text.
    		trackTitleView = null;

	    	if (!serviceBound)
			{
				bindingStarted = true;
				bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
			}
	    	else
	    	{
		    	refreshPlaybackUi();
	    	}
		}
	}
    
	@Override
    protected void onListItemClick(ListView lv, View v, int position, long id)
    {
		// Example: with one header ad, headerCount is -1, so tapping list row 4 plays track 3.
		// Tapping the header gives -1, which is ignored.
		int actualPosition = position + headerCount;
		
		if (actualPosition >= 0)
		{
			playTrack(actualPosition);
		}
		
		super.onListItemClick(lv, v, position, id);
    }
    
    /**
     * Applies the mode to the service and the activity playlist, updates the indicator and stores
     * the enum name under REPEAT_MODE, which getRepeatMode reads back. The toast is skipped for
     * null or empty text.
     */
    private void applyRepeatMode(RepeatMode mode, String toastMessage)
    {
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
		
		updateRepeatIndicator(mode);
		
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit(); 
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		
		if (toastMessage != null && toastMessage.length() > 0)
		{
			showToast(toastMessage);
		}
    }
    
    /**
     * Shuffles the activity playlist first. The service playlist is shuffled only when its order
     * differs from the activity's, so an identical order is not shuffled a second time. The mode
     * is stored under PLAYLIST_MODE.
     */
    private void applyPlaylistMode(PlaylistMode mode, String toastMessage)
    {
    	if (playlist != null)
    	{
    		playlist.setPlaylistMode(mode);
    		
    		if (mode == PlaylistMode.SHUFFLE)
    		{
    			playlist.shuffle();
    		}
    	}
    	
    	Playlist audioPlaylist = null;
    	
    	if (audioService != null)
    	{
    		audioPlaylist = audioService.getPlaylist();
    	}
    	
		if (audioPlaylist != null)
		{
	    	audioPlaylist.setPlaylistMode(mode);
	    	
	    	if (mode == PlaylistMode.SHUFFLE)
	    	{
	    		if (playlist != null)
	    		{
	    			if (!audioPlaylist.hasSameOrder(playlist)) audioPlaylist.shuffle();
	    		}
	    		else
	    		{
	    			audioPlaylist.shuffle();
	    		}
	    	}
		}
    	
    	updateShuffleIndicator(mode);
		
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit(); 
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		
		if (toastMessage != null && toastMessage.length() > 0)
		{
			showToast(toastMessage);
		}
    }
    
    /**
     * Preferences come first, with OFF as their default. Because Enum.valueOf never returns null,
     * the playlist and service fallbacks run only if getSharedPreferences returned null.
     */
    final RepeatMode getRepeatMode()
    {
    	RepeatMode mode = null;
    	
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		
		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getRepeatMode();
			}
			else
			{
				if (audioService != null)
				{
					mode = audioService.getRepeatMode();
				}
				else
				{
					mode = RepeatMode.OFF;
				}
			}
		}
		
    	return mode;
    }
    
    /**
     * Follows the same rule as getRepeatMode, with SEQUENTIAL as the default.
     */
    final PlaylistMode getPlaylistMode()
    {
    	PlaylistMode mode = null;
    	
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			mode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		
		if (mode == null)
		{
			if (playlist != null)
			{
				mode = playlist.getPlaylistMode();
			}
			else
			{
				if (audioService != null)
				{
					mode = audioService.getPlaylistMode();
				}
				else
				{
					mode = PlaylistMode.SEQUENTIAL;
				}
			}
		}
		
    	return mode;
    }
    
    final void savePlaybackPosition()
    {
		// Save the list position and the current track.
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit(); 
			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
			
				// The player state and track index are only written when a playlist exists.
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				
				// commit writes synchronously, so the values are stored before the activity can be
				// killed after onPause.
				editor.commit();
			}
		}
    }
    
    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
    	int repeatModeItemId = R.id.repeat_mode_off;
    	
    	MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
    	if (shuffleModeItem != null)
    	{
    		// The shuffle item names the action it will take: a sequential playlist offers shuffle
    		// on, and a shuffled one offers shuffle off.
    		if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
    		{
    			shuffleModeItem.setTitle(this.getString(R.string.audio_options_menu_shuffle_on));
    			shuffleModeItem.setIcon(R.drawable.ic_menu_shuffle);
    		}
    		else
    		{
    			shuffleModeItem.setTitle(this.getString(R.string.audio_options_menu_shuffle_off));
    			shuffleModeItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
    		}
    	}
    	
    	MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
    	if (repeatModeItem != null)
    	{
    		SubMenu submenu = repeatModeItem.getSubMenu();
    		if (submenu != null)
    		{
    			RepeatMode mode = getRepeatMode();
    			
    			// OFF and any other mode keep the default repeat_mode_off, so exactly one submenu
    			// entry is checked.
    			switch (mode)
    			{
				case ONE_TRACK:
					repeatModeItemId = R.id.repeat_mode_single;
					break;
					
				case ALL_TRACKS:
					repeatModeItemId = R.id.repeat_mode_all;
					break;
					
				default:
					break;
    			}
    			
    			MenuItem repeatModeMenuItem = submenu.findItem(repeatModeItemId);
    			if (repeatModeMenuItem != null)
    			{
    				repeatModeMenuItem.setChecked(true);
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
        
        if (!shareMenuEnabled)
        {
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
			PlaylistMode mode = getPlaylistMode();
			
			if (mode == PlaylistMode.SEQUENTIAL)
			{
				applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else
			{
				applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
			
			handled = true;
			break;
		
		case R.id.repeat_mode_off:
			// Repeat entries are only handled when a playlist exists. Otherwise handled stays
			// false and the item goes to the superclass.
			if (playlist != null)
			{
				applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
				handled = true;
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null)
			{
				applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				handled = true;
			}
			break;
			
		case R.id.repeat_mode_all:
			if (playlist != null)
			{
				applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				handled = true;
			}
			break;
			
		case R.id.share:
			// The share text is the listening_to phrase plus the service's now-playing text,
			// unless that text is empty or the no_track string, followed by the current item's URI
			// when shareable. Without a service track, the activity playlist's current item is
			// described instead. An empty result falls back to the phrase plus the app name.
			String shareText = "";
			
			if (audioService != null && audioService.hasTrack())
			{
				String text = audioService.getNowPlayingText();
				if (text != null && text.length() > 0 && !text.equals(this.getString(R.string.no_track)))
				{
					shareText = this.getString(R.string.listening_to) + " " + text;
				}
				
				AudioItem currentItem = audioService.getCurrentItem();
				if (currentItem != null)
				{
					if (currentItem.hasShareableUri())
					{
						if (shareText.length() > 0) shareText += " ";
						shareText += currentItem.getUri();
					}
				}
			}
			else if (playlist != null && playlist.getCurrentIndex() != -1)
			{
				shareText = this.describeTrack(playlist.getCurrentItem());
			}
			
			if (shareText.length() == 0)
			{
				String appName = AppInfo.getAppName(this, themeId);
				shareText = this.getString(R.string.listening_to) + " " + appName;
			}
			
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(sendIntent, this.getString(R.string.share_using)));
			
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
		}
		
		if (!handled)
		{
			handled = super.onOptionsItemSelected(item);
		}
		
        return handled;
    }
    
    /**
     * Creates the context menu items for the selected item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    
	    // info.position counts header rows, so with one header ad, list row 1 is track 0 and the
	    // header row maps to -1.
	    int reducedPosition = info.position + headerCount;
	    
    	if (playlist != null && playlist.isValidIndex(reducedPosition))
    	{
    		AudioItem item = playlist.getItem(reducedPosition);
    		if (item != null)
    		{
    			menu.setHeaderTitle(item.getTitle());
    			// Every entry keeps the raw list position as its item id and uses its group id,
    			// Menu.NONE (0) plus 1 to 6, to name the action. onContextItemSelected decodes
    			// both.
    			menu.add(Menu.NONE + 6, info.position, 0, R.string.audio_context_menu_track_info);
    		}
    		else
    		{
    			menu.setHeaderTitle(R.string.audio_context_menu_title);
    		}
    		
    		if (ringtoneEnabled)
    		{
    			menu.add(Menu.NONE + 1, info.position, 0, R.string.audio_context_menu_ringtone);
    		}
    		
    		if (notificationSoundEnabled)
    		{
    			menu.add(Menu.NONE + 2, info.position, 0, R.string.audio_context_menu_notification_sound);
    		}
    		
    		if (alarmSoundEnabled)
    		{
    			menu.add(Menu.NONE + 3, info.position, 0, R.string.audio_context_menu_alarm_sound);
    		}
    		
    		if (shareEnabled)
    		{
    			menu.add(Menu.NONE + 4, info.position, 0, R.string.audio_context_menu_share);
    		}
    		
    		menu.add(Menu.NONE + 5, info.position, 0, R.string.audio_context_menu_stop);
    	}
    }

	@Override
    public boolean onContextItemSelected(MenuItem item)
    {
        final int position = item.getItemId();
        boolean handled = false;
        if (position != -1)
        {
        	// The item id holds the raw list position, so headerCount is added again to get the
        	// playlist index.
        	final int actualPosition = position + headerCount;
        	
        	switch (item.getGroupId())
        	{
        	case Menu.NONE + 1:
        		if (ringtoneEnabled)
        		{
        			setRingtone(actualPosition, RingtoneManager.TYPE_RINGTONE);
        		}
        		break;
        		
        	case Menu.NONE + 2:
        		if (notificationSoundEnabled)
        		{
        			this.setRingtone(actualPosition, RingtoneManager.TYPE_NOTIFICATION);
        		}
        		break;
        		
        	case Menu.NONE + 3:
        		if (alarmSoundEnabled)
        		{
	        		this.setRingtone(actualPosition, RingtoneManager.TYPE_ALARM);
        		}
        		break;
        		
        	case Menu.NONE + 4:
        		if (shareEnabled)
        		{
            		Intent shareIntent = null;
            		String shareText;
            		
            		if (playlist != null)
            		{
	            		AudioItem item1 = playlist.getItem(actualPosition); 
	            		if (item1 != null)
	            		{
		            		shareText = this.describeTrack(item1);
		    				
		    				if (shareText.length() == 0)
		    				{
		    					String appName = AppInfo.getAppName(this, themeId);
		    					shareText = this.getString(R.string.listening_to) + " " + appName;
		    				}
		    				
		    				Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    				sendIntent.setType("text/plain");
		    				sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		    				shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
	            		}
	            		else
	            		{
	            			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
	            		}
            		}
            		else
            		{
            			Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
            		}

            		if (shareIntent != null)
            		{
            			startActivity(shareIntent);
            		}
        		}
        		break;
        		
        	case Menu.NONE + 5:
        		if (audioService != null)
        		{
        			// Stops the service's playback regardless of which row was chosen.
        			Intent intent = new Intent(audioService.getStopAction());
        			startService(intent);
        		}
        		break;
        		
        	case Menu.NONE + 6:
        		if (playlist != null)
        		{
        			AudioItem item1 = playlist.getItem(actualPosition);
        			if (item1 != null)
        			{	
        				item1.getTrackType().isStream();
        				
                		// The item is kept so onPrepareDialog can start the lookup when dialog 3
                		// is shown.
                		pendingTrackItem = item1;
                		
                		showDialog(3);
        			}
        		}
        		break;
        		
        	case Menu.NONE + 11:
        		if (playlist != null)
        		{
        			AudioItem item1 = playlist.getItem(actualPosition);
        			if (item1 != null)
        			{
		        		// Only downloadable, non-stream items are fetched. They go directly
		        		// through a bound cache service, or otherwise through a DOWNLOAD intent
		        		// carrying the URI. Group 11 asks for auto-play and group 12 does not.
		        		if (item1.isDownloadable() && !item1.getTrackType().isStream())
		                {
	                		if (audioCacheService != null)
	                		{
	                			audioCacheService.download(item1.getUri(), false, true);
	                		}
	                		else
	                		{
								Intent serviceIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item1.getUri());
								serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
								startService(serviceIntent);
	                		}
		                }
        			}
        		}
        		break;
        		
        	case Menu.NONE + 12:
        		if (playlist != null)
        		{
	        		AudioItem item1 = playlist.getItem(actualPosition);
	        		if (item1 != null)
	        		{
		        		if (item1.isDownloadable() && !item1.getTrackType().isStream())
		                {
	                		if (audioCacheService != null)
	                		{
	                			audioCacheService.download(item1.getUri(), false, false);
	                		}
	                		else
	                		{
								Intent serviceIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
								serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item1.getUri());
								serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
								startService(serviceIntent);
	                		}
		                }
	        		}
        		}
        		break;
        		
        	case Menu.NONE + 13:
        		if (playlist != null)
        		{
        			// Cancelling needs a bound cache service; without one, nothing happens.
        			if (audioCacheService != null)
        			{
        				AudioItem item1 = playlist.getItem(actualPosition);
        				if (item1 != null)
        				{
        					audioCacheService.cancelDownload(item1.getUri());
        				}
        			}
        		}
        		break;
        		
        	// Groups 14 and 15 both just play the chosen track.
        	case Menu.NONE + 14:
        		this.playTrack(actualPosition);
        		break;
        		 	
        	case Menu.NONE + 15:
        		this.playTrack(actualPosition);
        		break;
        		
        	case Menu.NONE + 16:
        		if (audioService != null && playlist != null)
        		{
        			// Pause and stop only act when the chosen row is the current track of the
        			// playlist the service is playing.
        			if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(actualPosition))
        			{
		        		audioService.refreshPlaylist();
		        		audioService.setAutoPlay(false);		
		        		startService(new Intent(audioService.getPauseAction()));
        			}
        		}
        		break;
        		
        	case Menu.NONE + 17:
        		if (audioService != null && playlist != null)
        		{
        			if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(actualPosition))
        			{
		        		audioService.refreshPlaylist();
		        		audioService.setAutoPlay(false);
		        		startService(new Intent(audioService.getStopAction()));
        			}
        		}
        		break;
        		
        	case Menu.NONE + 18:
        		if (audioService != null && playlist != null)
        		{
        			boolean trackReSet = false;
        			
        			// For the service's current track, the player seeks to 0 and any cached
        			// progress is reset. For other rows only the cached progress is reset, which
        			// needs the cache service. The list redraws when anything was reset.
        			if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(actualPosition))
        			{
		        		audioService.refreshPlaylist();
		        		audioService.setAutoPlay(false);
		        		audioService.seekTo(0);
		        		
		        		if (audioCacheService != null)
		        		{
		        			audioCacheService.setProgress(playlist.getItemKey(actualPosition), 0);
		        		}
		        		
		        		trackReSet = true;
        			}
        			else
        			{
        				if (audioCacheService != null)
                		{
        					audioCacheService.setProgress(playlist.getItemKey(actualPosition), 0);
	        				trackReSet = true;
                		}
        			}
        			
        			if (trackReSet)
	        		{
        				BaseAdapter adapter =  (BaseAdapter) getListAdapter();
        				
        				if (adapter != null)
        				{
        					adapter.notifyDataSetChanged();
        				}
	        		}
        		}
        		break;

        	case Menu.NONE + 19:
        		if (playlist != null)
        		{
        			AudioItem item1 = playlist.getItem(actualPosition);
        			if (item1 != null)
        			{
        				// Deletion goes straight to a bound cache service, or otherwise through a
        				// DELETE intent carrying the URI.
        				if (audioCacheService != null)
		                {
	                		AudioCacheService cacheService = audioCacheService;
	                		cacheService.deleteCache(item1.getUri());
		                }
        				else
        				{
							Intent serviceIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
							serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", item1.getUri());
							startService(serviceIntent);
        				}
        			}
        		}
        		break;
        		
        	default:
        		// Unknown groups return the superclass result directly, without reaching handled =
        		// true.
        		return super.onContextItemSelected(item);
        	}
        	
        	handled = true;
        }
        else
        {
        	handled = super.onContextItemSelected(item);
        }
        
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
    	// showDialog calls this once per id. The dialog is then reused, and onPrepareDialog
    	// refills it before each showing. Id 0 is the about box, 1 the loading progress for
    	// expansion, 2 the track info view and 3 the progress while track info is fetched.
    	Dialog dialog = null;
        
        switch (id)
        {
        case 0:
			try
			{
				// An about dialog that cannot be built leaves dialog null.
				dialog = AboutDialogFactory.create(this);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// No dialog is shown in this case.
			}
			break;
        
        case 1:
			ProgressDialog progressDialog = new ProgressDialog(this);
        	
        	dialog = progressDialog;
        	
        	progressDialog.setMessage(this.getString(R.string.loading));
        	progressDialog.setIndeterminate(true);
        	    	
        	progressDialog.setOnCancelListener(new Radio734FinishOnCancelListener(this));
        	break;
        	
        case 2:
    		LayoutInflater i = LayoutInflater.from(this);
    		// trackInfoView is kept so onPrepareDialog, refreshTrackInfo and onSaveInstanceState
    		// can reach its fields.
    		trackInfoView = i.inflate(R.layout.audio_track_info, null);
	        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(R.string.ok, new Radio734ClearFlagOnClickListener(this))
                .setOnCancelListener(new Radio734ClearFlagOnCancelListener(this))
                .create();
    		break;
        	
        case 3:
        	ProgressDialog progressDialog2 = new ProgressDialog(this);
        	
        	dialog = progressDialog2;
        	
        	progressDialog2.setMessage(this.getString(R.string.getting_track_info));
        	progressDialog2.setIndeterminate(true);
        	    	
        	progressDialog2.setOnCancelListener(new CancelTaskOnCancelListener22(this));
        	break;
        	
		default:
        	dialog = super.onCreateDialog(id);
			break;
        }
        
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {        
    	if (id == 2)
    	{
    		// The sections are only filled while showingTrackInfo is set. Each of the artist,
    		// album, year, shoutcast and description sections shows its heading, line and text
    		// only for a non-empty value; otherwise all three are gone. The title falls back to
    		// no_title.
    		if (showingTrackInfo && trackInfoView != null)
    		{
    			TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title_text);
    			if (titleTextView != null)
    			{
    				if (trackInfoTitle != null && trackInfoTitle.length() > 0)
    				{
    					titleTextView.setText(trackInfoTitle);
    				}
    				else
    				{
    					titleTextView.setText(this.getString(R.string.no_title));
    				}
    			}
    			
    			View artistHeadingView = (View) trackInfoView.findViewById(R.id.artist_heading);
    	        View artistLineView = (View) trackInfoView.findViewById(R.id.artist_line);
    	        TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
    	        
    			if (trackInfoArtist != null && trackInfoArtist.length() > 0)
    			{
    		        if (artistHeadingView != null) artistHeadingView.setVisibility(View.VISIBLE);
    		        if (artistLineView != null) artistLineView.setVisibility(View.VISIBLE);
    		        
    		        if (artistTextView != null)
    		        {
    		        	artistTextView.setText(trackInfoArtist);
    		        	artistTextView.setVisibility(View.VISIBLE);
    		        }
    			}
    			else
    			{
    				if (artistHeadingView != null) artistHeadingView.setVisibility(View.GONE);
    		        if (artistLineView != null) artistLineView.setVisibility(View.GONE);
    		        if (artistTextView != null) artistTextView.setVisibility(View.GONE);
    			}
    			
    			View albumHeadingView = (View) trackInfoView.findViewById(R.id.album_heading);
    	        View albumLineView = (View) trackInfoView.findViewById(R.id.album_line);
    	        TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
    	        
    			if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
    			{
    		        if (albumHeadingView != null) albumHeadingView.setVisibility(View.VISIBLE);
    		        if (albumLineView != null) albumLineView.setVisibility(View.VISIBLE);
    		        
    		        if (albumTextView != null)
    		        {
    		        	albumTextView.setText(trackInfoAlbum);
    		        	albumTextView.setVisibility(View.VISIBLE);
    		        }
    			}
    			else
    			{
    				if (albumHeadingView != null) albumHeadingView.setVisibility(View.GONE);
    		        if (albumLineView != null) albumLineView.setVisibility(View.GONE);
    		        if (albumTextView != null) albumTextView.setVisibility(View.GONE);
    			}
    			
    			View yearHeadingView = (View) trackInfoView.findViewById(R.id.year_heading);
    	        View yearLineView = (View) trackInfoView.findViewById(R.id.year_line);
    	        TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
    	        
    			if (trackInfoYear != null && trackInfoYear.length() > 0)
    			{
    		        if (yearHeadingView != null) yearHeadingView.setVisibility(View.VISIBLE);
    		        if (yearLineView != null) yearLineView.setVisibility(View.VISIBLE);
    		        
    		        if (yearTextView != null)
    		        {
    		        	yearTextView.setText(trackInfoYear);
    		        	yearTextView.setVisibility(View.VISIBLE);
    		        }
    			}
    			else
    			{
    				if (yearHeadingView != null) yearHeadingView.setVisibility(View.GONE);
    		        if (yearLineView != null) yearLineView.setVisibility(View.GONE);
    		        if (yearTextView != null) yearTextView.setVisibility(View.GONE);
    			}
    			
    			View shoutcastHeadingView = (View) trackInfoView.findViewById(R.id.shoutcast_heading);
    	        View shoutcastLineView = (View) trackInfoView.findViewById(R.id.shoutcast_line);
    	        TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
    	        
    			if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
    			{
    		        if (shoutcastHeadingView != null) shoutcastHeadingView.setVisibility(View.VISIBLE);
    		        if (shoutcastLineView != null) shoutcastLineView.setVisibility(View.VISIBLE);
    		        
    		        if (shoutcastTextView != null)
    		        {
    		        	shoutcastTextView.setText(trackInfoShoutcast);
    		        	shoutcastTextView.setVisibility(View.VISIBLE);
    		        }
    			}
    			else
    			{
    				if (shoutcastHeadingView != null) shoutcastHeadingView.setVisibility(View.GONE);
    		        if (shoutcastLineView != null) shoutcastLineView.setVisibility(View.GONE);
    		        if (shoutcastTextView != null) shoutcastTextView.setVisibility(View.GONE);
    			}
    			
    			View descriptionHeadingView = (View) trackInfoView.findViewById(R.id.description_heading);
    	        View descriptionLineView = (View) trackInfoView.findViewById(R.id.description_line);
    	        TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
    	        
    			if (trackInfoDescription != null && trackInfoDescription.length() > 0)
    			{
    		        if (descriptionHeadingView != null) descriptionHeadingView.setVisibility(View.VISIBLE);
    		        if (descriptionLineView != null) descriptionLineView.setVisibility(View.VISIBLE);
    		        
    		        if (descriptionTextView != null)
    		        {
    		        	descriptionTextView.setText(trackInfoDescription);
    		        	descriptionTextView.setVisibility(View.VISIBLE);
    		        	
    		        	ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
    		        	// The restore of the saved scroll offset is posted to the scroll view, so
    		        	// it runs after this call rather than before the new text is in place.
    		        	if (scrollView != null) scrollView.post(new ScrollToSavedPositionRunnable(this, scrollView));
    		        }
    			}
    			else
    			{
    				if (descriptionHeadingView != null) descriptionHeadingView.setVisibility(View.GONE);
    		        if (descriptionLineView != null) descriptionLineView.setVisibility(View.GONE);
    		        if (descriptionTextView != null) descriptionTextView.setVisibility(View.GONE);
    			}
    		}
    	}
    	else if (id == 3)
    	{
    		if (pendingTrackItem != null)
    		{
    			// The lookup is chosen by track type. Streams use StreamInfoTask, bundled assets
    			// use MetadataExtractTask on an asset descriptor, and other tracks use
    			// TrackInfoLoader. Each gets a callback bound to this item.
    			final AudioItem itemCopy = pendingTrackItem;
    			
    			if (itemCopy.getTrackType().isStream())
    			{
		    		Radio734StreamInfoCallback callback = new Radio734StreamInfoCallback(this, itemCopy);
    				
    				StreamInfoTask info = new StreamInfoTask(callback);
    				
    				trackInfoLoader = info;
    				// pendingTrackItem stays set while the lookup runs, so an instance state saved
    				// now records it under GettingTrackInfo.
    				pendingTrackItem = itemCopy;
    						
	    			info.execute(itemCopy.getUri());
    			}
	    		else
	    		{
	    			Radio734TrackInfoCallback trackCallback = new Radio734TrackInfoCallback(this, itemCopy);
	    			
	    			if (itemCopy.isAsset()) // Local track.
	    			{
		    			MetadataExtractTask task = new MetadataExtractTask(trackCallback);
		    			
		    			trackInfoLoader = task;
	    				pendingTrackItem = itemCopy;
		    			
		    			try
		    			{
		    				String filename = itemCopy.getUri();
		    				String folder = playlist != null ? playlist.getFolder() : null;
		    				// A non-empty playlist folder is prefixed to the URI: folder music and
		    				// URI a.mp3 open asset music/a.mp3.
		    				if (folder != null && !"".equals(folder))
		    				{
		    					filename = folder + "/" + filename;
		    				}
		    				
		    				AssetFileDescriptor afd = getAssets().openFd(filename);
		    				task.execute(afd);
		    			}
		    			catch (IOException e)
		    			{
		    				// If the asset cannot be opened, the task is dropped and
		    				// Radio734ShowInfoRunnable is posted with the item instead.
		    				e.printStackTrace();
		    				trackInfoLoader = null;
		    				pendingTrackItem = null;
		    				
		    		        if (handler != null)
		    		        {
		    		        	handler.post(new Radio734ShowInfoRunnable(this, itemCopy));
		    		        }
		    			}
	    			}
	    			else // Remote track.
	    			{
	    				TrackInfoLoader info = new TrackInfoLoader(trackCallback);
	    				
	    				trackInfoLoader = info;
	    				pendingTrackItem = itemCopy;
	    						
		    			info.execute(itemCopy.getUri());
	    			}
	    		}
    		}
    		else
    		{
				// With no pending item, Radio734InfoErrorRunnable is posted through the handler.
				if (handler != null)
				{
					handler.post(new Radio734InfoErrorRunnable(this));
				}
    		}
    	}
    	else
    	{
        	super.onPrepareDialog(id, dialog);
    	}
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Sends the track at a playlist index to SetRingtoneService with its folder and
     * RingtoneManager type, and SetRingtoneReceiver gets the answer. Missing external storage, a
     * missing playlist, an invalid index and live streams each end in a long toast instead.
     */
    void setRingtone(int position, int ringtoneType)
    {	
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
        	if (playlist != null)
        	{
	    		AudioItem item = null;
	    		
	    		if (playlist.isValidIndex(position))
		    	{
	    			item = playlist.getItem(position);
		    	}
	    		
	    		if (item != null)
	    		{
	        		if (item.getTrackType().isStream())
	    			{
	        			String typeName = getRingtoneTypeName(ringtoneType);
	        			Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, typeName), Toast.LENGTH_LONG).show();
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
	    			Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
	    		}
        	}
        	else
        	{
	    		Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
        	}
        }
        else
        {
        	String typeName = getRingtoneTypeName(ringtoneType);
        	Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, typeName), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Maps the three RingtoneManager types to their display strings, and any other value throws
     * IllegalArgumentException. The context menu only passes those three through setRingtone.
     */
    String getRingtoneTypeName(int ringtoneType)
    {
    	String retValue = "";
    	
    	switch (ringtoneType)
    	{
    	case RingtoneManager.TYPE_ALARM:
    		retValue = this.getString(R.string.alarm_sound);
    		break;
    		
    	case RingtoneManager.TYPE_NOTIFICATION:
    		retValue = this.getString(R.string.notification_sound);
    		break;
    		
    	case RingtoneManager.TYPE_RINGTONE:
    		retValue = this.getString(R.string.ringtone);
    		break;
    		
    	default:
    		throw new IllegalArgumentException("Invalid type: " + ringtoneType);
    	}
    	
    	return retValue;
    }
    
    /**
     * Builds share text for an item. Example: title T, album A, no artist, year Y and shareable
     * URI u give the listening_to phrase followed by T (A, Y) u. Without a title it is the phrase
     * plus the URI. With neither, or with a null item, it is the empty string, which callers
     * replace with the app name.
     */
    String describeTrack(AudioItem item)
    {
    	String toDescribe = "";
    	
    	if (item != null)
    	{
    		String introPhrase = this.getString(R.string.listening_to);
    		
			String itemTitle = item.getTitle();
			if (itemTitle != null && itemTitle.length() > 0)
			{
				toDescribe = introPhrase + " " + itemTitle;
			
				String itemAlbum = item.getAlbum();
				String itemArtist = item.getArtist();
				String itemYear = item.getYear();
				
				boolean hasAlbum = itemAlbum != null && itemAlbum.length() > 0;
				boolean hasArtist = itemArtist != null && itemArtist.length() > 0;
				boolean hasYear = itemYear != null && itemYear.length() > 0;
				
				if (hasAlbum || hasArtist || hasYear)
				{
					toDescribe += " (";
					
					if (hasAlbum)
					{
						toDescribe += itemAlbum;
						
						if (hasArtist)
						{
							toDescribe += ", " + itemArtist;
						}
						
						if (hasYear)
						{
							toDescribe += ", " + itemYear;
						}
					}
					else if (hasArtist)
					{
						toDescribe += itemArtist;
						
						if (hasYear)
						{
							toDescribe += ", " + itemYear;
						}
					}
					else if (hasYear)
					{
						toDescribe += itemYear;
					}
					
					toDescribe += ")";
				}
				
				if (item.hasShareableUri())
				{
					if (toDescribe.length() > 0) toDescribe += " ";
					
					toDescribe += item.getUri();
				}
			}
			else
			{
				String itemUrl = item.getUri();
				if (itemUrl != null && itemUrl.length() > 0)
				{
					toDescribe = introPhrase + " " + item.getUri();
				}
			}
    	}
    	
    	return toDescribe;
    }

	@Override
	public void onClick(View v)
	{
		// Play first gives the service the activity playlist if it has none. Every transport
		// button needs a connected service and is ignored without one.
		int viewId = v.getId();
		
		if (viewId == R.id.play)
		{
			if (audioService != null && audioService.getPlaylist() == null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
			}
			
			if (audioService != null)
			{
				startService(new Intent(audioService.getPlayAction()));
			}
		}
		else if (viewId == R.id.pause)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getPauseAction()));
			}
		}
		else if (viewId == R.id.prev)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getRewindAction()));
			}
		}
		else if (viewId == R.id.next)
		{
			if (audioService != null)
			{
				startService(new Intent(audioService.getSkipAction()));
			}
    	}
		else if (viewId == R.id.indicator_shuffle_box)
		{
			PlaylistMode mode = getPlaylistMode();
			
			if (mode == PlaylistMode.SEQUENTIAL)
			{
				applyPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
			}
			else
			{
				applyPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
			}
		}
		else if (viewId == R.id.indicator_repeat_box)
		{
			RepeatMode currentMode = getRepeatMode();
			
			// The repeat box cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
			switch (currentMode)
			{
			case OFF:
				applyRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				break;
				
			case ONE_TRACK:
				applyRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				break;
				
			case ALL_TRACKS:
				applyRepeatMode(RepeatMode.OFF, "Repeat is off.");
				break;
			}
		}
	}
    
    /**
     * Syncs the seek bar, times, title and buttons with the service. It does nothing beyond
     * finding the seek bar while no service is connected or the layout has no seek bar.
     */
    final void refreshPlaybackUi()
    {
		// Update the seek bar if necessary.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null)
		{
    		if (audioService.hasTrack())
			{
    			// The seek bar's maximum is the service duration, so progress and maximum share
    			// the unit that getPosition and getDuration use.
    			seekBar.setMax(audioService.getDuration());
    			
				// Set the track title.
				if (trackTitleView == null)
				{
					trackTitleView = (TextView) findViewById(R.id.track_title);
					trackTitleView.setText(audioService.getNowPlayingText());
				}
				
				// A value of -1 from getPosition or getDuration shows 0 progress and 0:00.
				int position = audioService.getPosition();
    			if (position != -1)
    			{
					seekBar.setProgress(position);
					
    	    		setCurrentTimeText(TimeFormatter.format(position));
    			}
    			else
    			{
    				seekBar.setProgress(0);
    	    		setCurrentTimeText("0:00");
    			}
    			
				int duration = audioService.getDuration();
    			if (duration != -1)
    			{
    	    		setTotalTimeText(TimeFormatter.format(duration));
    			}
    			else
    			{
    	    		setTotalTimeText("0:00");
    			}
    			
    			if (audioService.isPlaying())
    			{
	    			// progressUpdater is posted once per call, 1000 ms ahead, and only while
	    			// playing.
	    			seekBar.postDelayed(progressUpdater, PROGRESS_DELAY);
    			}
			}
    		else
    		{
				seekBar.setProgress(0);
			}
    		
    		// A new listener is set on each call.
    		seekBar.setOnSeekBarChangeListener(new PlaylistSeekBarListener(this));
       		setPlayControlsVisible(audioService.isPlaying());
		}
    }
    
    /**
     * true shows pause and hides play, and false does the reverse, so only one of the two is
     * visible.
     */
    void setPlayControlsVisible(boolean isPlaying)
    {
    	if (playButton == null)
    	{
    		playButton = (ImageButton) this.findViewById(R.id.play);
    	}
    	
    	if (playButton != null)
    	{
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
    		pauseButton = (ImageButton) this.findViewById(R.id.pause);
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
    
    /**
     * Every mode but SHUFFLE, including the default branch, shows the shuffle-off icon.
     */
    void updateShuffleIndicator(PlaylistMode mode)
    {
    	ImageView shuffleIndicator = (ImageView) this.findViewById(R.id.indicator_shuffle);
    	if (shuffleIndicator != null)
    	{
	    	switch (mode)
	    	{
	    	case SEQUENTIAL:
	    		shuffleIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
	            break;
	
	    	case SHUFFLE:
	    		shuffleIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
	            break;
	            
	    	default:
	    		shuffleIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
	            break;
	    	}
    	}
    }
    
    /**
     * Unlisted modes fall back to the repeat-off icon.
     */
    void updateRepeatIndicator(RepeatMode mode)
    {
    	ImageView repeatIndicator = (ImageView) this.findViewById(R.id.indicator_repeat);
    	if (repeatIndicator != null)
    	{
	    	switch (mode)
	    	{
	    	case OFF:
	    		repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
	            break;
	    	case ONE_TRACK:
	    		repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
	            break;
	    	case ALL_TRACKS:
	    		repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
	            break;
	            
	    	default:
	    		repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
	            break;
	    	}
    	}
    }
    
    /**
     * One Toast is reused, so rapid toggles replace the text on screen instead of queuing new
     * toasts.
     */
    void showToast(String message)
    {
    	if (message != null && message.length() > 0)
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
    
    void setTotalTimeText(String timeText)
    {
    	if (totalTimeView == null)
    	{
    		totalTimeView = (TextView) findViewById(R.id.time_total);
    	}
    	
    	if (totalTimeView != null)
    	{
    		totalTimeView.setText(timeText);
    	}
    }
    
    /**
     * currentTimeView is cached after the first lookup and, unlike seekBar, is not cleared in
     * onStop. The receivers also toggle its visibility.
     */
    void setCurrentTimeText(String timeText)
    {
    	if (currentTimeView == null)
    	{
    		currentTimeView = (TextView) findViewById(R.id.time_current);
    	}
    	
    	if (currentTimeView != null)
    	{
    		currentTimeView.setText(timeText);
    	}
    }
}

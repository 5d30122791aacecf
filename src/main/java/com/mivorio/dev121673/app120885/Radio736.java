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
 * Main class for Radio 736.
 */
public class Radio736 extends ListActivity implements View.OnClickListener {

   /**
    * Theme (color scheme) we're using.
    */
   int themeId = -1;

   /**
    * Playlist assets folder name.
    */
   private static final String playlistFolderName = "Radio736";

   /**
    * Name of the playlist.
    */
   final String playlistFileName = "radio_playlist_120885_121673_736";


   /**
    * We show the list header by default.
    */
   boolean showHeader = true;

   /**
    * Persistent playlist.
    */
   Playlist playlist;

   boolean playbackRequested;

   /**
    * Is the cache service bound?
    */
   boolean cacheBound;

   /**
    * Have we started binding the cache service?
    */
   private boolean cacheBindingStarted = false;

   /**
    * Is the track info dialog showing?
    */
   boolean showingTrackInfo;

   /**
    * Current playback mode.  Will default to {@link PlaybackMode#STREAM}.
    */
   private static PlaybackMode playbackMode = PlaybackMode.STREAM;

   /**
    * Toast used for informational messages.
    */
   private Toast toast = null;


   /**
    * Menu option sub-context id.
    */
   final int CONTEXT_GROUP_TRACK = 6;

   /**
    * Menu option sub-context id.
    */
   final int CONTEXT_GROUP_RINGTONE = 1;

   /**
    * Menu option sub-context id.
    */
   final int CONTEXT_GROUP_NOTIFICATION = 2;

   /**
    * Menu option sub-context id.
    */
   final int CONTEXT_GROUP_ALARM = 3;

   /**
    * Menu option sub-context id.
    */
   final int CONTEXT_GROUP_SHARE = 4;

   /**
    * Menu option sub-context id.
    */
   final int CONTEXT_GROUP_STOP = 5;

   /**
    * Enable setting ringtone?
    */
   private boolean ringtoneEnabled = false;

   /**
    * Enable setting notification sound?
    */
   private boolean notificationEnabled = false;

   /**
    * Enable setting alarm sound?
    */
   private boolean alarmEnabled = false;

   /**
    * Enable sharing selected track?
    */
   private boolean shareEnabled = true;

   /**
    * Enable share menu?
    */
   private boolean shareMenuEnabled = false;


   boolean blinkVisible = false;


   /**
    * Values for restoring save state.
    */
   private Parcelable listState;
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   int trackInfoScrollY;
   AudioItem trackInfoItem;

   /**
    * Name of asset array (type String) containing list of audio files.
    */
   final int FILES_RES_ID = R.array.Radio736_track_files;

   /**
    * Name of asset array (type String) containing list of track titles.
    */
   final int TITLES_RES_ID = R.array.Radio736_track_titles;

   /**
    * Name of asset array (type String) containing list of track descriptions.
    */
   final int DESCRIPTIONS_RES_ID = R.array.Radio736_track_descriptions;

   /**
    * Name of asset array (type String) containing list of track types.
    */
   final int TRACK_TYPES_RES_ID = R.array.Radio736_track_types;


   /**
    * Filename for saved playlist.
    */
   final String SAVED_PLAYLISTFILE = "Radio736_playlist.json";


   /**
    * Handler for UI thread.
    */
   private final Handler handler = new Handler();

   private boolean isInitialized = false;


   /**
    * Audio service, once bound.
    */
   AudioService audioService;
   AudioCacheService audioCacheService;

   /**
    * Are we retaining a non-configuration instance?
    */
   private boolean retainingConfig;

   /**
    * Cache data storage wrapper for use with displaying.
    */
   CacheStore cacheStore;

   /**
    * Runnable to update current/total time and seek bar.
    */
   Runnable seekUpdater = new ProgressUpdateRunnable9(this);

   /**
    * Blinks the current time while paused.
    */
   DelayedAction timeBlinker = new DelayedAction(new ToggleVisibilityRunnable(this));

   /**
    * Time text view for displaying total time.
    */
   private TextView timeTotalView;

   /**
    * Time text view for displaying current time.
    */
   TextView timeCurrentView;

   /**
    * Track title text view.
    */
   TextView trackTitleView;

   /**
    * Is the service bound?
    */
   boolean serviceBound = false;

   /**
    * Have we started binding the service?
    */
   private boolean bindingStarted = false;

   /**
    * Receiver for audio service, registered during {@link #onStart()}.
    */
   private Radio736$AudioServiceReceiver audioServiceReceiver;

   /**
    * Receiver for set ringtone service.
    */
   private Radio736$SetRingtoneReceiver setRingtoneReceiver;

   /**
    * Receiver for loaded playlist.
    */
   private Radio736$LoadedPlaylistReceiver loadedPlaylistReceiver;

   /**
    * Receiver for expanded playlist.
    */
   private Radio736$ExpandedPlaylistReceiver expandedPlaylistReceiver;

   /**
    * Receiver for saved playlist.
    */
   private Radio736$SavedPlaylistReceiver savedPlaylistReceiver;

   /**
    * Are we currently running a playlist loader?
    */
   boolean playlistLoaderStarted;

   /**
    * Are we currently running a playlist expander?
    */
   boolean playlistExpanderStarted;

   /**
    * Are we currently running a playlist saver?
    */
   boolean playlistSaverStarted;

   /**
    * If started, the playlist loader service id.
    */
   private String playlistLoaderId;

   /**
    * If started, the playlist expander service id.
    */
   private String playlistExpanderId;

   /**
    * If started, the playlist saver service id.
    */
   private String playlistSaverId;


   /**
    * Album art image view.
    */
   private ImageView albumArtView;

   /**
    * Offset between list positions and playlist positions (lowered when a header is added).
    */
   private int headerCount;

   /**
    * View for showing track info.
    */
   private View trackInfoView;

   /**
    * Connection instance with service.
    */
   private ServiceConnection serviceConnection = new PlayerServiceConnection2(this);

   /**
    * Connection instance with service.
    */
   private ServiceConnection serviceConnection2 = new CacheServiceConnection14(this);

   /**
    * Info task.
    */
   TrackInfoTask trackInfoTask;

   /**
    * Loader task, cancelled when the activity stops.
    */
   private PlaybackCacheSyncTask loadTask;

   /**
    * Refresh action menu item.
    */
   private com.markupartist.android.widget.e refreshAction;

   /**
    * Play button.
    */
   private ImageButton playButton;

   /**
    * Pause button.
    */
   private ImageButton pauseButton;


   /**
    * Seek bar.
    */
   SeekBar seekBar;

   /**
    * Playlist footer.
    */
   View footerView;

   /**
    * Caching controls are not used by this activity.
    */
   static boolean isCachingEnabled() {
      return false;
   }

   /**
    * Is the given uri present in the audio cache?
    */
   boolean isCached(String uri) {
      return this.audioCacheService != null && uri != null && uri.length() > 0
         && new File(this.audioCacheService.getPath(uri)).exists();
   }

   /**
    * The play mode last read from the preferences, handed to the audio service on connect.
    */
   static PlaybackMode getStartIndex() {
      return playbackMode;
   }

   /**
    * Runs on every connect of the audio service: starts a cache sync pass.
    */
   static void onPlayerBound(Radio736 activity) {
      activity.loadTask = new PlaybackCacheSyncTask();
      activity.loadTask.activity = activity;
      activity.loadTask.execute();
   }

   /**
    * The cache service is gone: its sync pass is stopped.
    */
   static void resetCacheState(Radio736 activity) {
      if (activity.loadTask != null) {
         activity.loadTask.cancel(true);
         activity.loadTask = null;
      }
   }

   /**
    * Forget the track whose info is being looked up.
    */
   static void clearTrackInfo(Radio736 activity) {
      activity.trackInfoItem = null;
   }

   /**
    * Drop the finished or cancelled info task; the track info fields stay as they are.
    */
   static void clearTrackInfoFields(Radio736 activity) {
      activity.trackInfoTask = null;
   }

   /**
    * Push the track info fields into the track info views, as onPrepareDialog does for dialog 2.
    */
   static void prepareTrackInfo(Radio736 activity) {
      activity.onPrepareDialog(2, null);
   }

   /**
    * Method that either starts service and plays immediately or queues selected item.
    *
    * @param position The position of the item within the adapter's data set.
    */
   void playTrack(int position) {
      AudioItem trackItem;

      // Set the playlist position to the selected track.
      if (this.playlist != null) {
         this.playlist.setCurrentIndex(position);
      }

      // Get the AudioItem for the selected track.
      trackItem = (AudioItem)getListAdapter().getItem(position);
      if (trackItem != null && this.audioService != null) {
         // Synchronize audio service state to selected track.
         if (this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refreshPlaylist();
            this.audioService.setAutoPlay(false);
         }

         // Start playing the selected track.
         Intent intent = new Intent(this.audioService.getPlayAction());
         intent.putExtra("com.mivorio.dev121673.app120885.extra.TRACK_INDEX", position);
         this.startService(intent);

         // The track title is looked up again on the next update.
         this.trackTitleView = null;

         if (!this.serviceBound) {
            this.bindingStarted = true;
            this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
         }
         else {
            // Update the seek controls, track details and so on.
            this.updatePlaybackUi();
         }
      }
   }

   /**
    * @param l        The ListView where the click happened
    * @param v        The view that was clicked within the ListView
    * @param position The position of the view in the list
    * @param id       The row id of the item that was clicked
    */
   @Override
   protected void onListItemClick(ListView l, View v, int position, long id) {
      int trackIndex = this.headerCount + position;

      if (trackIndex >= 0) {
         // Start playing the selected track.
         this.playTrack(trackIndex);
      }

      super.onListItemClick(l, v, position, id);
   }

   /**
    * Expand a playlist.
    */
   void expandPlaylist() {
      Intent intent = new Intent(this, PlaylistExpander.class);

      Playlist expandPlaylist = new PlaylistBuilder(this).setPath(playlistFolderName + "/" + playlistFileName)
         .setLoadMode(PlaylistLoadMode.AUTOMATIC)
         .setPlaylistMode(this.getPlaylistMode())
         .setRepeatMode(this.getRepeatMode())
         .setOwner(this.getClass().getName())
         .build();

      if (expandPlaylist != null) {
         intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expandPlaylist);
         intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", FILES_RES_ID);
         intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", TITLES_RES_ID);
         intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", DESCRIPTIONS_RES_ID);
         intent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", TRACK_TYPES_RES_ID);

         this.playlistExpanderStarted = true;
         this.startService(intent);
         this.showDialog(1);
      }
      else {
         Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

         // Refresh the list.  This should make the footer disappear
         this.refreshList(this.getListView());
      }
   }

   /**
    * Method that syncs the supplied playlist with the audio service's attached playlist as appropriate, then sets
    * the supplied playlist as audio service's playlist.
    */
   void applyPlaylist(Playlist newPlaylist) {
      // We need an audio service and a new playlist.
      if (this.audioService != null && newPlaylist != null) {
         // Get the audio service's currently attached playlist.
         Playlist attachedPlaylist = this.audioService.getPlaylist();
         if (attachedPlaylist != null) {
            Playlist.ensureInitialized();

            if (!attachedPlaylist.equals(this.playlist)) {
               // Nothing to sync if the attached playlist is a different list.
               if (!attachedPlaylist.matches(newPlaylist)) {
                  return;
               }

               // We are or were playing something.  Does our playlist match?
               int playlistPosition = attachedPlaylist.getCurrentIndex();
               if (playlistPosition == -1 || !AudioItem.isSame(attachedPlaylist.getItem(playlistPosition), this.audioService.getCurrentItem())) {
                  AudioItem audioItem = this.audioService.getCurrentItem();
                  if (audioItem != null) {
                     playlistPosition = newPlaylist.indexOf(audioItem);
                     if (playlistPosition == -1) {
                        playlistPosition = newPlaylist.indexOfUri(audioItem.getUri());
                     }
                  }
                  else {
                     playlistPosition = -1;
                  }
               }

               // The position variable now contains the valid track playlist position or -1
               if (newPlaylist.isValidIndex(playlistPosition)) {
                  newPlaylist.setCurrentIndex(playlistPosition);
               }
            }

            // Sync the state in the new playlist with the audio service.
            newPlaylist.setPlayerState(this.audioService.getState());
         }

         // Replace the audio service's playlist.
         this.audioService.setPlaylist(newPlaylist);
         this.audioService.refreshPlaylist();
      }
   }

   /**
    * Start the playlist saver.
    */
   void startPlaylistSaver() {
      Intent intent = new Intent(this, PlaylistSaver.class);

      intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", this.playlist);
      intent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", SAVED_PLAYLISTFILE);

      this.playlistSaverStarted = true;
      this.startService(intent);
   }

   /**
    * Add the footer view to the list, if we show one.
    */
   void addFooter() {
      if (this.showHeader) {
         this.footerView = AdLoader.inflateAdView(this.getLayoutInflater());
         if (this.footerView != null) {
            this.getListView().addFooterView(this.footerView);
         }
      }
   }

   /**
    * Stop blinking and show the current time.
    */
   void showCurrentTime() {
      if (this.timeBlinker != null && this.timeCurrentView != null) {
         this.timeBlinker.stop();
         this.timeCurrentView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Reset the seek bar and current time.
    */
   void resetSeekBar() {
      if (this.seekBar == null) {
         this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      }
      if (this.seekBar != null) {
         this.seekBar.setProgress(0);
      }
      this.setCurrentTimeText("0:00");
   }

   /**
    * Start blinking the current time.
    */
   void startDelayedHide() {
      if (this.timeBlinker != null) {
         this.timeBlinker.start();
      }
   }

   /**
    * Update the shuffle and repeat indicators.
    */
   void updateIndicators() {
      this.updateShuffleIndicator(this.getPlaylistMode());
      this.updateRepeatIndicator(this.getRepeatMode());
   }


   /**
    * Called when the activity is first created.  Restore previous window state, if any.  Lookup
    * stuff we'll need frequently.
    *
    * @param savedInstanceState A previous hibernation state, if any.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      boolean loadPlaylist = true;

      // Load the playback UI.
      this.setContentView(R.layout.audio_list);

      // Setup the play/next/prev buttons.
      if (this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }
      if (this.playButton != null) {
         this.playButton.setOnClickListener(this);
      }

      if (this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }
      if (this.pauseButton != null) {
         this.pauseButton.setOnClickListener(this);
      }

      ImageButton prevButton = (ImageButton)this.findViewById(R.id.prev);
      if (prevButton != null) {
         prevButton.setOnClickListener(this);
      }

      ImageButton nextButton = (ImageButton)this.findViewById(R.id.next);
      if (nextButton != null) {
         nextButton.setOnClickListener(this);
      }

      // Setup the shuffle and repeat indicators.
      View shuffleIndicatorLayout = this.findViewById(R.id.indicator_shuffle_box);
      if (shuffleIndicatorLayout != null) {
         shuffleIndicatorLayout.setOnClickListener(this);
      }

      View repeatIndicatorLayout = this.findViewById(R.id.indicator_repeat_box);
      if (repeatIndicatorLayout != null) {
         repeatIndicatorLayout.setOnClickListener(this);
      }

      // Adjust the color scheme.
      if (this.themeId == -1) {
         this.themeId = AppInfo.getAppId(this);
      }

      // Apply the theme.
      AppInfo.applyTheme(this, this.themeId, MivorioDashboardActivity.getDashboardTheme(this));
      AppInfo.getAppName(this, this.themeId);

      // Setup the audio list view.
      final ListView listView = this.getListView();

      // Register the ListView for the context menu.
      this.registerForContextMenu(listView);

      // Set the frosted view color.
      View frostingView = this.findViewById(R.id.background_frosting);
      if (frostingView != null) {
         frostingView.setBackgroundColor(2134061875);
      }

      // Restore previous hibernate state, if any.
      boolean isTrackLoading = false;
      if (savedInstanceState != null) {
         this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         this.trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
         isTrackLoading = (this.trackInfoItem != null) || this.showingTrackInfo;

         // Restore loader ids and started flags to prevent multiple threads loading, expanding and saving the playlist.
         this.playlistLoaderStarted = savedInstanceState.getBoolean("PlaylistLoaderStarted");
         this.playlistExpanderStarted = savedInstanceState.getBoolean("PlaylistExpanderStarted");
         this.playlistSaverStarted = savedInstanceState.getBoolean("PlaylistSaverStarted");

         this.playlistLoaderId = savedInstanceState.getString("PlaylistLoaderId");
         this.playlistExpanderId = savedInstanceState.getString("PlaylistExpanderId");
         this.playlistSaverId = savedInstanceState.getString("PlaylistSaverId");

         if (this.playlistLoaderId != null && !this.playlistLoaderId.equals(this.getClass().getName())) {
            this.stopPlaylistLoader();
         }

         if (this.playlistExpanderId != null && !this.playlistExpanderId.equals(this.getClass().getName())) {
            this.stopPlaylistExpander();
         }
      }

      if (this.playlistLoaderStarted || this.playlistExpanderStarted) {
         loadPlaylist = false;
      }

      // Load the playlist.  This is asynchronous.
      if (loadPlaylist) {
         boolean autoExpand = Playlist.needsExpansion(this, this.TRACK_TYPES_RES_ID, this.FILES_RES_ID);

         if (autoExpand) {
            // Use the action bar for our refresh progress indicator.
            ActionBar actionBar = (ActionBar)this.findViewById(R.id.actionbar);
            if (actionBar != null) {
               // Set the refresh option as the busy indicator.
               this.refreshAction = actionBar.i().a(R.drawable.ic_title_refresh_default);
               if (this.refreshAction != null) {
                  this.refreshAction.a(new Radio736MenuItemClickListener(this));
                  actionBar.a(this.refreshAction);
               }
            }

            // Start the playlist loading service.
            Intent intent = new Intent(this, PlaylistLoader.class);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", SAVED_PLAYLISTFILE);
            long maxAge = (this.showingTrackInfo || isTrackLoading) ? 0L : 86400000L;
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAge);

            this.playlistLoaderStarted = true;
            this.startService(intent);
         }
         else {
            this.playlist = new PlaylistBuilder(this).setPath(this.playlistFolderName + "/" + this.playlistFileName)
               .addTracks(this, this.FILES_RES_ID, this.TITLES_RES_ID, this.DESCRIPTIONS_RES_ID, this.TRACK_TYPES_RES_ID)
               .setLoadMode(PlaylistLoadMode.AUTOMATIC)
               .setPlaylistMode(this.getPlaylistMode())
               .setRepeatMode(this.getRepeatMode())
               .setOwner(this.getClass().getName())
               .build();

            // Set the adapter for the list.
            this.refreshList(listView);
         }
      }

      // Setup the volume controls to control music stream.
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
   }

   /**
    * Initialize the service bindings and broadcast receivers.
    */
   @Override
   protected void onStart() {
      super.onStart();

      // Mark the legacy themed action bar with the selected theme.
      ActionBar actionBar = (ActionBar)this.findViewById(R.id.actionbar);
      if (actionBar != null) {
         actionBar.b(this.themeId);
      }

      // Set the mode for player playback.
      this.playbackMode = PodcastPreferences.getDefaultPlayMode(this);

      // Setup the audio service.
      if (!this.serviceBound && !this.bindingStarted) {
         this.bindingStarted = true;
         Intent serviceIntent = new Intent("com.mivorio.dev121673.app120885.audio.action.START");
         serviceIntent.putExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
         this.bindService(serviceIntent, this.serviceConnection, BIND_AUTO_CREATE);
      }

      // Setup the cache service.
      if (!this.cacheBound) {
         this.cacheBindingStarted = true;
         Intent cacheIntent = new Intent(this, AudioCacheService.class);
         cacheIntent.setAction("com.mivorio.dev121673.app120885.AudioCache.action.START");
         this.bindService(cacheIntent, this.serviceConnection2, BIND_AUTO_CREATE);
      }

      // Create the audio service receiver that will get messages and update the track title and so on.
      if (this.audioServiceReceiver == null) {
         IntentFilter audioServiceFilter = new IntentFilter("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED");
         audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED");
         audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED");
         audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED");
         audioServiceFilter.addAction("com.mivorio.dev121673.app120885.broadcast.ERROR");
         audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);

         this.audioServiceReceiver = new Radio736$AudioServiceReceiver(this);
         if (this.audioServiceReceiver != null) {
            this.registerReceiver(this.audioServiceReceiver, audioServiceFilter);
         }
      }

      // Create the set ringtone service receiver that will get messages and do appropriate things.
      if (this.setRingtoneReceiver == null) {
         IntentFilter setRingtoneFilter = new IntentFilter("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET");
         setRingtoneFilter.addAction("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR");
         setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);

         this.setRingtoneReceiver = new Radio736$SetRingtoneReceiver(this);
         if (this.setRingtoneReceiver != null) {
            this.registerReceiver(this.setRingtoneReceiver, setRingtoneFilter);
         }
      }

      // Create the playlist receiver that will get messages and do appropriate things.
      if (this.loadedPlaylistReceiver == null) {
         IntentFilter loadedPlaylistFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED");
         loadedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED");
         loadedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR");
         loadedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);

         this.loadedPlaylistReceiver = new Radio736$LoadedPlaylistReceiver(this);
         if (this.loadedPlaylistReceiver != null) {
            this.registerReceiver(this.loadedPlaylistReceiver, loadedPlaylistFilter);
         }

         // A load whose result was lost while stopped is started again now that it can be received.
         if (this.playlist == null && !this.playlistLoaderStarted && !this.playlistExpanderStarted
            && Playlist.needsExpansion(this, this.TRACK_TYPES_RES_ID, this.FILES_RES_ID)) {
            Intent intent = new Intent(this, PlaylistLoader.class);
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", SAVED_PLAYLISTFILE);
            long maxAge = (this.showingTrackInfo || this.trackInfoItem != null) ? 0L : 86400000L;
            intent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAge);

            this.playlistLoaderStarted = true;
            this.startService(intent);
         }
      }

      // Create the playlist receiver that will get messages and do appropriate things.
      if (this.expandedPlaylistReceiver == null) {
         IntentFilter expandedPlaylistFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED");
         expandedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR");
         expandedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);

         this.expandedPlaylistReceiver = new Radio736$ExpandedPlaylistReceiver(this);
         if (this.expandedPlaylistReceiver != null) {
            this.registerReceiver(this.expandedPlaylistReceiver, expandedPlaylistFilter);
         }
      }

      // Create the playlist receiver that will get messages and do appropriate things.
      if (this.savedPlaylistReceiver == null) {
         IntentFilter savedPlaylistFilter = new IntentFilter("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED");
         savedPlaylistFilter.addAction("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR");
         savedPlaylistFilter.addCategory(Intent.CATEGORY_DEFAULT);

         this.savedPlaylistReceiver = new Radio736$SavedPlaylistReceiver(this);
         if (this.savedPlaylistReceiver != null) {
            this.registerReceiver(this.savedPlaylistReceiver, savedPlaylistFilter);
         }
      }

      // Update the indicators.
      this.updatePlaybackUi();
   }

   /**
    * Restore the saved list position.
    */
   @Override
   protected void onResume() {
      super.onResume();

      // Restore the manually saved scroll position.  (Or at least we try.)
      if (this.listState != null) {
         this.getListView().onRestoreInstanceState(this.listState);

         this.listState = null;
      }
   }

   /**
    * Save the list position and the playlist state.
    */
   @Override
   protected void onPause() {
      super.onPause();

      // Save the playback position.
      this.savePlaybackPosition();

      // Reset the config data.
      this.retainingConfig = false;
   }

   /**
    * Shut things down.
    */
   @Override
   protected void onStop() {
      super.onStop();

      // Stop and clear the loader, if any.
      if (this.loadTask != null) {
         this.loadTask.cancel(true);
         this.loadTask = null;
      }

      // Unbind from the audio service, if it's there or still binding.
      if (this.serviceBound || this.bindingStarted) {
         this.unbindService(this.serviceConnection);
         this.serviceBound = false;

         this.bindingStarted = false;
      }

      // Unbind from the cache service, if it's there or still binding.
      if (this.cacheBound || this.cacheBindingStarted) {
         this.unbindService(this.serviceConnection2);
         this.cacheBound = false;
         this.cacheBindingStarted = false;
      }

      // Silence the receivers to prevent unnecessary UI updates.
      if (this.audioServiceReceiver != null) {
         this.unregisterReceiver(this.audioServiceReceiver);
         this.audioServiceReceiver = null;
      }

      // Kill the set ringtone service receiver.
      if (this.setRingtoneReceiver != null) {
         this.unregisterReceiver(this.setRingtoneReceiver);
         this.setRingtoneReceiver = null;
      }

      // Kill the playlist receiver.
      if (this.loadedPlaylistReceiver != null) {
         this.unregisterReceiver(this.loadedPlaylistReceiver);
         this.loadedPlaylistReceiver = null;

         this.playlistLoaderStarted = false;
      }
      if (this.expandedPlaylistReceiver != null) {
         this.unregisterReceiver(this.expandedPlaylistReceiver);
         this.expandedPlaylistReceiver = null;

         this.playlistExpanderStarted = false;
      }
      if (this.savedPlaylistReceiver != null) {
         this.unregisterReceiver(this.savedPlaylistReceiver);
         this.savedPlaylistReceiver = null;

         this.playlistSaverStarted = false;
      }

      // Clear the track title view.
      this.trackTitleView = null;

      // Clear the seek bar.
      this.seekBar = null;

      // Clear the themed action bar.
      ActionBar actionBar = (ActionBar)this.findViewById(R.id.actionbar);
      if (actionBar != null) {
         actionBar.c(View.GONE);
      }
   }

   /**
    * Release the track info task, the audio service reference and the album art.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();

      AudioService localService = this.audioService;
      if (this.trackInfoTask != null) {
         this.trackInfoTask.cancel(true);
         this.trackInfoTask = null;
      }

      this.trackInfoItem = null;
      this.audioService = null;

      if (this.albumArtView != null) {
         this.albumArtView.setImageDrawable(null);
         this.albumArtView.setBackgroundDrawable(null);
         this.albumArtView = null;
      }
   }

   /**
    * Stop the playlist loader service.
    */
   final void stopPlaylistLoader() {
      Intent intent = new Intent(this, PlaylistLoader.class);
      this.playlistLoaderStarted = false;
      this.playlistLoaderId = "";

      Intent localIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistLoader.action.CANCEL", null, this, PlaylistLoader.class);

      this.startService(localIntent);
      this.stopService(intent);
   }

   /**
    * Stop the playlist expander service.
    */
   final void stopPlaylistExpander() {
      Intent intent = new Intent(this, PlaylistExpander.class);
      this.playlistExpanderStarted = false;
      this.playlistExpanderId = "";

      Intent localIntent = new Intent("com.mivorio.dev121673.app120885.PlaylistExpander.action.CANCEL", null, this, PlaylistExpander.class);

      this.startService(localIntent);
      this.stopService(intent);
   }


   /**
    * Note that we are retaining non-configuration data.
    *
    * @return
    */
   @Override
   public Object onRetainNonConfigurationInstance() {
      // We are retaining non-configuration config(uration) data.
      this.retainingConfig = true;

      return super.onRetainNonConfigurationInstance();
   }

   /**
    * Called to retrieve per-instance state from an activity before being killed so that the state can be restored in
    * {@link #onCreate(Bundle)} or {@link #onRestoreInstanceState(Bundle)} (the {@link Bundle} populated by this method will
    * be passed to both).
    *
    * @param bundle the bundle to save values to
    */
   @Override
   public void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);

      // Save the position.  (We'll try and restore it in the UI thread in onResume().)
      this.listState = this.getListView().onSaveInstanceState();
      bundle.putParcelable("listState", this.listState);

      // Save track info state.
      if (this.trackInfoItem != null) {
         bundle.putParcelable("GettingTrackInfo", this.trackInfoItem);
      }
      bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);

      if (this.showingTrackInfo && this.trackInfoView != null) {
         View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
         if (scrollView != null) {
            this.trackInfoScrollY = scrollView.getScrollY();
            bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
         }
      }

      // Currently we only persist the strings and not the images.
      bundle.putString("TrackInfoTitle", this.trackInfoTitle);
      bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
      bundle.putString("TrackInfoArtist", this.trackInfoArtist);
      bundle.putString("TrackInfoYear", this.trackInfoYear);
      bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
      bundle.putString("TrackInfoDescription", this.trackInfoDescription);

      // Save loader ids and started flags to prevent multiple threads loading, expanding and saving the playlist.
      bundle.putBoolean("PlaylistLoaderStarted", this.playlistLoaderStarted);
      bundle.putBoolean("PlaylistExpanderStarted", this.playlistExpanderStarted);
      bundle.putBoolean("PlaylistSaverStarted", this.playlistSaverStarted);

      bundle.putString("PlaylistLoaderId", this.playlistLoaderId);
      bundle.putString("PlaylistExpanderId", this.playlistExpanderId);
      bundle.putString("PlaylistSaverId", this.playlistSaverId);
   }

   /**
    * Called to restore an Activity's state from a Bundle when the activity is being re-created.
    *
    * @param savedInstanceState The saved state passed into our onCreate.
    */
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);

      // Restore the saved position.  (We'll set it in the UI thread in onResume().)
      this.listState = savedInstanceState.getParcelable("listState");

      // Restore track info state.
      this.trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
      this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

      // Currently we only persist the strings and not the images.
      this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
      this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
      this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
      this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
      this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");

      this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

      // Loader ids and started flags are not restored here: onCreate already took them from this bundle and may have changed them.
   }


   /**
    * (Re-)attach the playlist to the specified list view.
    *
    * @param listView
    */
   void refreshList(ListView listView) {
      if (listView != null) {
         if (listView.getAdapter() == null && this.showHeader) {
            // Inflate the ad banner and add it as the list header.
            View headerAdView = AdLoader.inflateAdView(this.getLayoutInflater());
            if (headerAdView != null) {
               this.getListView().addHeaderView(headerAdView);
               this.headerCount--;
            }
         }

         if (this.footerView != null) {
            listView.removeFooterView(this.footerView);
            this.footerView = null;
         }

         if (this.showHeader) {
            // Get the layout listener so we can check the ad view size.
            ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
               viewTreeObserver.addOnGlobalLayoutListener(new LayoutMeasureListener2(this));
            }
         }

         // Create the list adapter and bind it into the ListActivity.
         if (this.getListAdapter() == null) {
            this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio736));
         }
         else {
            PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
            if (adapter != null) {
               adapter.setPlaylist(this.playlist);
            }
         }

         // Restore the list position saved on the last pause, if any.
         SharedPreferences mPrefs = this.getPreferences(MODE_PRIVATE);
         if (mPrefs != null) {
            int position = mPrefs.getInt("listIndex", 0);
            int top = mPrefs.getInt("listTop", 0);

            // Set the last known location in the list view.
            this.getListView().setSelectionFromTop(position, top);
         }
      }
   }


   /**
    * Set the repeat mode (OFF, ONE_TRACK, ALL_TRACKS).
    *
    * @param repeatMode
    * @param showReason
    */
   private void setRepeatMode(RepeatMode repeatMode, String showReason) {
      // Set the audio service repeat mode.
      if (this.audioService != null) {
         this.audioService.setRepeatMode(repeatMode);
      }

      // Set our playlist repeat mode.
      if (this.playlist != null) {
         this.playlist.setRepeatMode(repeatMode);
      }

      // Update the UI to reflect change.
      this.updateRepeatIndicator(repeatMode);

      // Retrieve the activity preferences, and save the repeat mode preference, then commit preferences changes.
      SharedPreferences mPrefs = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
      if (mPrefs != null) {
         SharedPreferences.Editor editor = mPrefs.edit();
         if (editor != null) {
            editor.putString("REPEAT_MODE", repeatMode.name());
            editor.commit();
         }
      }

      // Show reason for change.
      if (showReason != null && showReason.length() > 0) {
         this.showToast(showReason);
      }
   }

   /**
    * Set the playlist mode (SEQUENTIAL, SHUFFLE).
    *
    * @param playlistMode
    * @param showReason
    */
   private void setPlaylistMode(PlaylistMode playlistMode, String showReason) {
      // Set our playlist mode.
      if (this.playlist != null) {
         this.playlist.setPlaylistMode(playlistMode);

         if (playlistMode == PlaylistMode.SHUFFLE) {
            this.playlist.shuffle();
         }
      }

      // Get the attached playlist (may be null) and set its mode.
      Playlist attachedPlaylist = null;
      if (this.audioService != null) {
         attachedPlaylist = this.audioService.getPlaylist();
      }

      if (attachedPlaylist != null) {
         attachedPlaylist.setPlaylistMode(playlistMode);

         if (playlistMode == PlaylistMode.SHUFFLE) {
            // Shuffle the attached playlist unless it is identical to ours.
            boolean shuffleAttached;
            if (this.playlist != null) {
               shuffleAttached = !attachedPlaylist.hasSameOrder(this.playlist);
            }
            else {
               shuffleAttached = true;
            }

            if (shuffleAttached) {
               attachedPlaylist.shuffle();
            }
         }
      }

      // Update the UI to reflect change.
      this.updateShuffleIndicator(playlistMode);

      // Retrieve the activity preferences, and save the audio PlaylistMode preference, then commit preferences changes.
      SharedPreferences mPrefs = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
      if (mPrefs != null) {
         SharedPreferences.Editor editor = mPrefs.edit();
         if (editor != null) {
            editor.putString("PLAYLIST_MODE", playlistMode.name());
            editor.commit();
         }
      }

      // Show reason for change.
      if (showReason != null && showReason.length() > 0) {
         this.showToast(showReason);
      }
   }

   /**
    * Get the repeat mode (OFF, ONE or ALL).
    *
    * @return RepeatMode.
    */
   final RepeatMode getRepeatMode() {
      RepeatMode mode = null;

      // Retrieve the activity preferences, then retrieve REPEAT_MODE value and convert it to repeat mode.
      SharedPreferences mPrefs = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
      if (mPrefs != null) {
         String repeatModeName = mPrefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
         mode = RepeatMode.valueOf(repeatModeName);
      }

      // If mode is still null, try to get the current repeat mode.
      if (mode == null) {
         if (this.playlist != null) {
            mode = this.playlist.getRepeatMode();
         }
         else if (this.audioService != null) {
            mode = this.audioService.getRepeatMode();
         }
         else {
            // Set default repeat mode.
            mode = RepeatMode.OFF;
         }
      }

      return mode;
   }

   /**
    * Get the playlist mode (SEQUENTIAL, SHUFFLE).
    *
    * @return {@link PlaylistMode}.
    */
   final PlaylistMode getPlaylistMode() {
      PlaylistMode mode = null;

      // Retrieve the activity preferences, then retrieve PLAYLIST_MODE value and convert it to {@link PlaylistMode}.
      SharedPreferences mPrefs = this.getSharedPreferences("com.mivorio.dev121673.app120885.AudioActivity", MODE_PRIVATE);
      if (mPrefs != null) {
         String playlistModeName = mPrefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
         mode = PlaylistMode.valueOf(playlistModeName);
      }

      // If mode is still null, try to get the current playlist mode.
      if (mode == null) {
         if (this.playlist != null) {
            mode = this.playlist.getPlaylistMode();
         }
         else if (this.audioService != null) {
            mode = this.audioService.getPlaylistMode();
         }
         else {
            // Set default playlist mode.
            mode = PlaylistMode.SEQUENTIAL;
         }
      }

      return mode;
   }

   /**
    * Get the current list position, save to activity preference.
    */
   final void savePlaybackPosition() {
      // Get the position, if any, from the list view.
      int position = this.getListView().getFirstVisiblePosition();
      View itemView = this.getListView().getChildAt(0);
      int top = (itemView == null) ? 0 : itemView.getTop();

      // Retrieve the activity preferences, save the list position, then commit preferences changes.
      SharedPreferences mPrefs = this.getPreferences(MODE_PRIVATE);
      if (mPrefs != null) {
         SharedPreferences.Editor editor = mPrefs.edit();
         if (editor != null) {
            editor.putInt("listIndex", position);
            editor.putInt("listTop", top);

            // Save the playback state and track position, too.
            if (this.playlist != null) {
               String stateName = this.playlist.getPlayerState().name();
               editor.putString("playerState", stateName);

               int trackNumber = this.playlist.getCurrentIndex();
               editor.putInt("currentTrack", trackNumber);
            }

            editor.commit();
         }
      }
   }


   /**
    * Prepare the Screen's standard options menu to be displayed.  This is called whenever the menu is about to be shown.
    *
    * @param menu The options menu as last shown or first initialized by onCreateOptionsMenu(Menu).
    * @return You must return true for the menu to be displayed; if you return false it will not be shown.
    */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      MenuItem shuffleItem;

      // Set the SHUFFLE menu item icon and text to reflect the playlist mode.
      shuffleItem = menu.findItem(R.id.shuffle_mode);
      if (shuffleItem != null) {
         PlaylistMode playlistMode = this.getPlaylistMode();
         if (playlistMode == PlaylistMode.SEQUENTIAL) {
            shuffleItem.setTitle(this.getString(R.string.audio_options_menu_shuffle_on));
            shuffleItem.setIcon(R.drawable.ic_menu_shuffle);
         }
         else {
            shuffleItem.setTitle(this.getString(R.string.audio_options_menu_shuffle_off));
            shuffleItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
         }
      }

      // Check the appropriate REPEAT sub-menu item to reflect the repeat mode.
      MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
      if (repeatItem != null) {
         SubMenu repeatSubMenu = repeatItem.getSubMenu();
         if (repeatSubMenu != null) {
            RepeatMode repeatMode = this.getRepeatMode();
            int menuItemId = R.id.repeat_mode_off;
            switch (repeatMode) {
               case OFF:
                  menuItemId = R.id.repeat_mode_off;
                  break;
               case ONE_TRACK:
                  menuItemId = R.id.repeat_mode_single;
                  break;
               case ALL_TRACKS:
                  menuItemId = R.id.repeat_mode_all;
                  break;
            }

            MenuItem checkedMenuItem = repeatSubMenu.findItem(menuItemId);
            if (checkedMenuItem != null) {
               checkedMenuItem.setChecked(true);
            }
         }
      }

      return super.onPrepareOptionsMenu(menu);
   }


   /**
    * Initialize the contents of the Activity's standard options menu.
    *
    * @param menu The options menu in which you place your items.
    * @return You must return true for the menu to be displayed; if you return false it will not be shown.
    * @see #onPrepareOptionsMenu
    * @see #onOptionsItemSelected
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getMenuInflater();
      inflater.inflate(R.menu.audio_list_options_menu, menu);

      if (!this.shareMenuEnabled) {
         menu.removeItem(R.id.share);
      }

      return true;
   }


   /**
    * This hook is called whenever an item in your options menu is selected.
    *
    * @param item The menu item that was selected.
    * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
    * @see #onCreateOptionsMenu
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean retVal = false;

      switch (item.getItemId()) {
         // TOGGLE SHUFFLE
         case R.id.shuffle_mode:
            if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
               this.setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
            }
            else {
               this.setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
            }
            retVal = true;
            break;

         // SET REPEAT MODE = OFF
         case R.id.repeat_mode_off:
            if (this.playlist != null) {
               this.setRepeatMode(RepeatMode.OFF, "Repeat is off.");
               retVal = true;
            }
            break;

         case R.id.repeat_mode_single:
            if (this.playlist != null) {
               this.setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
               retVal = true;
            }
            break;

         case R.id.repeat_mode_all:
            if (this.playlist != null) {
               this.setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
               retVal = true;
            }
            break;

         // SHARE OPTION
         case R.id.share:
            String listeningTo = "";
            Intent share = null;

            // Get the text for a track, then create an intent for choosing an app to share it with.
            if (this.audioService != null && this.audioService.hasTrack()) {
               String title = this.audioService.getNowPlayingText();
               if (title != null && title.length() > 0 && !title.equals(this.getString(R.string.no_track))) {
                  listeningTo = this.getString(R.string.listening_to) + " " + title;
               }

               AudioItem currentItem = this.audioService.getCurrentItem();
               if (currentItem != null && currentItem.hasShareableUri()) {
                  // Append the item's uri.
                  if (listeningTo.length() > 0) {
                     listeningTo += " ";
                  }

                  listeningTo += currentItem.getUri();
               }
            }
            else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
               // Build the share text for the current item.
               listeningTo = this.buildShareText(this.playlist.getCurrentItem());
            }

            // Use a builtin message with app name as backup.
            if (listeningTo.length() == 0) {
               String appName = AppInfo.getAppName(this, this.themeId);

               listeningTo = this.getString(R.string.listening_to) + " " + appName;
            }

            // Share the contents of the currently playing track.
            share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, listeningTo);

            // Open the sharing request.
            this.startActivity(Intent.createChooser(share, this.getString(R.string.share_using)));

            retVal = true;
            break;

         // ABOUT OPTION
         case R.id.about:
            this.showDialog(0);
            retVal = true;
            break;


         // SETTINGS OPTION
         case R.id.settings:
            startActivity(new Intent(this, PodcastPreferences.class));

            retVal = true;
            break;
      }

      if (!retVal) {
         retVal = super.onOptionsItemSelected(item);
      }

      return retVal;
   }

   /**
    * Build the context menu for a track in the list.
    *
    * @param menu     The context menu that is being built
    * @param v        The view for which the context menu is being built
    * @param menuInfo Extra information about the item for which the context menu should be shown.
    * @see #onContextItemSelected(android.view.MenuItem)
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);

      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
      int position = info.position + this.headerCount;

      // Verify that we have a playlist and that the selected position is valid, then present the context menu.
      if (this.playlist != null && this.playlist.isValidIndex(position)) {
         AudioItem audioItem = this.playlist.getItem(position);
         if (audioItem != null) {
            // Use the track title as the menu header.
            menu.setHeaderTitle(audioItem.getTitle());

            menu.add(CONTEXT_GROUP_TRACK, info.position, Menu.NONE, R.string.audio_context_menu_track_info);
         }
         else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         if (this.ringtoneEnabled) {
            menu.add(CONTEXT_GROUP_RINGTONE, info.position, Menu.NONE, R.string.audio_context_menu_ringtone);
         }
         if (this.notificationEnabled) {
            menu.add(CONTEXT_GROUP_NOTIFICATION, info.position, Menu.NONE, R.string.audio_context_menu_notification_sound);
         }
         if (this.alarmEnabled) {
            menu.add(CONTEXT_GROUP_ALARM, info.position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
         }

         if (this.shareEnabled) {
            menu.add(CONTEXT_GROUP_SHARE, info.position, Menu.NONE, R.string.audio_context_menu_share);
         }

         menu.add(CONTEXT_GROUP_STOP, info.position, Menu.NONE, R.string.audio_context_menu_stop);
      }
   }

   /**
    * This hook is called whenever an item in a context menu is selected.
    *
    * @param menuItem The context menu item that was selected.
    * @return boolean Return false to allow normal context menu processing to proceed, true to consume it here.
    */
   @Override
   public boolean onContextItemSelected(MenuItem menuItem) {
      boolean retVal;
      int itemId = menuItem.getItemId();

      if (itemId != -1) {
         itemId += this.headerCount;

         // Process the specified option.
         switch (menuItem.getGroupId()) {
            case CONTEXT_GROUP_RINGTONE:
               if (this.ringtoneEnabled) {
                  this.setAsRingtone(itemId, RingtoneManager.TYPE_RINGTONE);
               }
               break;

            case CONTEXT_GROUP_NOTIFICATION:
               if (this.notificationEnabled) {
                  this.setAsRingtone(itemId, RingtoneManager.TYPE_NOTIFICATION);
               }
               break;

            case CONTEXT_GROUP_ALARM:
               if (this.alarmEnabled) {
                  this.setAsRingtone(itemId, RingtoneManager.TYPE_ALARM);
               }
               break;

            case CONTEXT_GROUP_SHARE:
               if (this.shareEnabled) {
                  // Get the selected track item, then create an intent for choosing an app to share it with.
                  Intent share = null;
                  if (this.playlist != null) {
                     AudioItem audioItem = this.playlist.getItem(itemId);
                     if (audioItem != null) {
                        // Build the share text.
                        String listeningTo = this.buildShareText(audioItem);

                        // Use a builtin message with app name as backup.
                        if (listeningTo.length() == 0) {
                           String appName = AppInfo.getAppName(this, this.themeId);

                           listeningTo = this.getString(R.string.listening_to) + " " + appName;
                        }

                        // Share the contents of the selected track.
                        share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, listeningTo);
                        share = Intent.createChooser(share, this.getString(R.string.share_using));
                     }
                     else {
                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
                           .show();
                     }
                  }
                  else {
                     Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG)
                        .show();
                  }

                  // Open the sharing request.
                  if (share != null) {
                     this.startActivity(share);
                  }
               }
               break;

            case CONTEXT_GROUP_STOP:
               if (this.audioService != null) {
                  Intent serviceIntent = new Intent(this.audioService.getStopAction());
                  this.startService(serviceIntent);
               }
               break;

            case CONTEXT_GROUP_TRACK:
               if (this.playlist != null) {
                  AudioItem audioItem = this.playlist.getItem(itemId);
                  if (audioItem != null) {
                     // Checked but not used here.
                     audioItem.getTrackType().isStream();

                     this.trackInfoItem = audioItem;
                     this.showDialog(3);
                  }
               }
               break;

            case 11:
               // Download and play.
               if (this.playlist != null) {
                  AudioItem audioItem = this.playlist.getItem(itemId);
                  if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.download(audioItem.getUri(), false, true);
                     }
                     else {
                        Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                        downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                        downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", true);
                        this.startService(downloadIntent);
                     }
                  }
               }
               break;

            case 12:
               // Download only.
               if (this.playlist != null) {
                  AudioItem audioItem = this.playlist.getItem(itemId);
                  if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isStream()) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.download(audioItem.getUri(), false, false);
                     }
                     else {
                        Intent downloadIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DOWNLOAD");
                        downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                        downloadIntent.putExtra("com.mivorio.dev121673.app120885.extra.AUTOPLAY", false);
                        this.startService(downloadIntent);
                     }
                  }
               }
               break;

            case 13:
               // Cancel a download.
               if (this.playlist != null && this.audioCacheService != null) {
                  AudioItem audioItem = this.playlist.getItem(itemId);
                  if (audioItem != null) {
                     this.audioCacheService.cancelDownload(audioItem.getUri());
                  }
               }
               break;

            case 14:
               this.playTrack(itemId);
               break;

            case 15:
               this.playTrack(itemId);
               break;

            case 16:
               // Pause the selected track if it is the current one.
               if (this.audioService != null && this.playlist != null
                  && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
                  this.audioService.refreshPlaylist();
                  this.audioService.setAutoPlay(false);
                  this.startService(new Intent(this.audioService.getPauseAction()));
               }
               break;

            case 17:
               // Stop the selected track if it is the current one.
               if (this.audioService != null && this.playlist != null
                  && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
                  this.audioService.refreshPlaylist();
                  this.audioService.setAutoPlay(false);
                  this.startService(new Intent(this.audioService.getStopAction()));
               }
               break;

            case 18:
               // Rewind the selected track to the start.
               if (this.audioService != null && this.playlist != null) {
                  boolean positionReset = false;
                  if (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(itemId)) {
                     this.audioService.refreshPlaylist();
                     this.audioService.setAutoPlay(false);
                     this.audioService.seekTo(0);
                     if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getItemKey(itemId), 0);
                     }
                     positionReset = true;
                  }
                  else if (this.audioCacheService != null) {
                     this.audioCacheService.setProgress(this.playlist.getItemKey(itemId), 0);
                     positionReset = true;
                  }

                  if (positionReset) {
                     BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                     if (adapter != null) {
                        adapter.notifyDataSetChanged();
                     }
                  }
               }
               break;

            case 19:
               // Delete the cached file.
               if (this.playlist != null) {
                  AudioItem audioItem = this.playlist.getItem(itemId);
                  if (audioItem != null) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.deleteCache(audioItem.getUri());
                     }
                     else {
                        Intent deleteIntent = new Intent("com.mivorio.dev121673.app120885.AudioCache.action.DELETE");
                        deleteIntent.putExtra("com.mivorio.dev121673.app120885.extra.FROM_URI", audioItem.getUri());
                        this.startService(deleteIntent);
                     }
                  }
               }
               break;

            default:
               return super.onContextItemSelected(menuItem);
         }

         retVal = true;
      }
      else {
         retVal = super.onContextItemSelected(menuItem);
      }

      return retVal;
   }


   /**
    * Create the managed dialogs: about (0), loading (1), track info (2) and getting track info (3).
    *
    * @param id the dialog id.
    * @return The dialog.  If you return null, the dialog will not be created.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;

      switch (id) {
         case 0:
            try {
               dialog = AboutDialogFactory.create(this);
            }
            catch (PackageManager.NameNotFoundException e) {
               // ignored
            }
            break;

         case 1:
            ProgressDialog loadingDialog = new ProgressDialog(this);
            dialog = loadingDialog;

            // Show the loading message.
            loadingDialog.setMessage(this.getString(R.string.loading));
            loadingDialog.setIndeterminate(true);
            loadingDialog.setOnCancelListener(new PlaybackShutdownOnCancelListener(this));
            break;

         case 2:
            this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

            dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
               .setView(this.trackInfoView)
               .setPositiveButton(R.string.ok, new ClearFlagOnClickListener4(this))
               .setOnCancelListener(new ClearFlagOnCancelListener4(this))
               .create();
            break;

         case 3:
            ProgressDialog trackInfoDialog = new ProgressDialog(this);
            dialog = trackInfoDialog;

            trackInfoDialog.setMessage(this.getString(R.string.getting_track_info));
            trackInfoDialog.setIndeterminate(true);
            trackInfoDialog.setOnCancelListener(new TaskCancelListener3(this));
            break;

         default:
            dialog = super.onCreateDialog(id);
            break;
      }

      return dialog;
   }

   /**
    * Provides an opportunity to prepare a managed dialog before it is being shown.
    *
    * @param id     The id of the managed dialog.
    * @param dialog The dialog.
    */
   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      if (id == 2) {
         // Set the custom view contents.
         if (this.showingTrackInfo && this.trackInfoView != null) {
            TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
            if (titleText != null) {
               // Set the title text.
               if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                  titleText.setText(this.trackInfoTitle);
               }
               else {
                  titleText.setText(this.getString(R.string.no_title));
               }
            }
            View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
            View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
            TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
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
            }
            else {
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
            TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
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
            }
            else {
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
            TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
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
            }
            else {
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
            TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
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
            }
            else {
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
            TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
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

                  final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                  if (scrollView != null) {
                     scrollView.post(new ScrollToSavedPositionRunnable2(this, scrollView));
                  }
               }
            }
            else {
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
      }
      else if (id == 3) {
         // Start a task to get the track info.
         if (this.trackInfoItem != null) {
            AudioItem audioItem = this.trackInfoItem;
            this.trackInfoItem = audioItem;

            if (audioItem.getTrackType().isStream()) {
               StreamInfoCallback5 streamCallback = new StreamInfoCallback5(this, audioItem);
               StreamInfoTask streamLoader = new StreamInfoTask(streamCallback);
               this.trackInfoTask = streamLoader;

               // Get it.
               streamLoader.execute(audioItem.getUri());
            }
            else {
               MetadataCallback3 metadataCallback = new MetadataCallback3(this, audioItem);
               if (audioItem.isAsset()) {
                  MetadataExtractTask metadataLoader = new MetadataExtractTask(metadataCallback);
                  this.trackInfoTask = metadataLoader;

                  try {
                     String fileName = audioItem.getUri();
                     String folderName = this.playlist != null ? this.playlist.getFolder() : null;
                     if (folderName != null && !"".equals(folderName)) {
                        fileName = folderName + "/" + fileName;
                     }

                     AssetFileDescriptor afd = this.getAssets().openFd(fileName);
                     metadataLoader.execute(afd);
                  }
                  catch (IOException ioe) {
                     ioe.printStackTrace();

                     this.trackInfoTask = null;
                     this.trackInfoItem = null;

                     if (this.handler != null) {
                        this.handler.post(new ShowTrackInfoRunnable5(this, audioItem));
                     }
                  }
               }
               else {
                  TrackInfoLoader loader = new TrackInfoLoader(metadataCallback);
                  this.trackInfoTask = loader;
                  loader.execute(audioItem.getUri());
               }
            }
         }
         else {
            if (this.handler != null) {
               this.handler.post(new TrackInfoErrorToastRunnable2(this));
            }
         }
      }
      else {
         super.onPrepareDialog(id, dialog);
      }
   }


   /**
    * Called when an activity launched exits.
    *
    * @param requestCode The integer request code originally supplied to startActivityForResult().
    * @param resultCode  The integer result code returned by the child activity through its setResult().
    * @param data        An Intent, which can return result data to the caller.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }


   /**
    * Set the specified track audio item as ringtone, notification or alarm sound for the phone.
    *
    * @param type The type of item that this ringtone describes.
    */
   private void setAsRingtone(int trackIndex, int type) {
      // Check if there's a card mounted.
      if ("mounted".equals(Environment.getExternalStorageState())) {
         if (this.playlist != null) {
            // Get the selected audio item.
            AudioItem audioItem = null;
            if (this.playlist.isValidIndex(trackIndex)) {
               audioItem = this.playlist.getItem(trackIndex);
            }

            if (audioItem != null) {
               if (!audioItem.getTrackType().isStream()) {
                  // Kick off the service that sets the audio item.
                  Intent serviceIntent = new Intent(this, SetRingtoneService.class);
                  serviceIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM", audioItem);
                  serviceIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                  serviceIntent.putExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", type);
                  this.startService(serviceIntent);
               }
               else {
                  Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getRingtoneTypeName(type)),
                     Toast.LENGTH_LONG).show();
               }
            }
            else {
               Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
                  .show();
            }
         }
         else {
            Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG)
               .show();
         }
      }
      else {
         Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getRingtoneTypeName(type)),
            Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Get a printable type name for an integer type.
    *
    * @param type
    * @return
    */
   private String getRingtoneTypeName(final int type) {
      String retVal = "";

      switch (type) {
         case RingtoneManager.TYPE_RINGTONE:
            retVal = this.getString(R.string.ringtone);
            break;
         case RingtoneManager.TYPE_NOTIFICATION:
            retVal = this.getString(R.string.notification_sound);
            break;
         case RingtoneManager.TYPE_ALARM:
            retVal = this.getString(R.string.alarm_sound);
            break;
         default:
            throw new IllegalArgumentException("Invalid type: " + type);
      }

      return retVal;
   }


   /**
    * Evaluate the item and return an appropriate share text.
    *
    * @param audioItem
    * @return
    */
   private String buildShareText(AudioItem audioItem) {
      String shareText = "";

      // Item values to be used.
      String itemTitle;
      String itemRole;
      String itemArtist;
      String itemAlbum;
      String itemFile;

      // Display "Listening to TITLE (ROLE, ARTIST, ALBUM) [URI]".
      if (audioItem != null) {
         String listeningTo = this.getString(R.string.listening_to);

         // Title attribute.
         itemTitle = audioItem.getTitle();
         if (itemTitle != null && itemTitle.length() > 0) {
            shareText = listeningTo + " " + itemTitle;

            // Role, artist, album attributes.
            itemRole = audioItem.getYear();
            itemArtist = audioItem.getArtist();
            itemAlbum = audioItem.getAlbum();
            boolean hasRole = itemRole != null && itemRole.length() > 0;
            boolean hasArtist = itemArtist != null && itemArtist.length() > 0;
            boolean hasAlbum = itemAlbum != null && itemAlbum.length() > 0;

            // Open bracket for attributes.
            if (hasRole || hasArtist || hasAlbum) {
               shareText = shareText + " (";

               if (hasRole) {
                  shareText += itemRole;

                  if (hasArtist) {
                     shareText += ", " + itemArtist;
                  }

                  if (hasAlbum) {
                     shareText += ", " + itemAlbum;
                  }
               }
               else if (hasArtist) {
                  shareText += itemArtist;

                  if (hasAlbum) {
                     shareText += ", " + itemAlbum;
                  }
               }
               else if (hasAlbum) {
                  shareText += itemAlbum;
               }
            }

            // Close bracket for attributes.
            if (hasRole || hasArtist || hasAlbum) {
               shareText += ")";
            }

            // Uri
            if (audioItem.hasShareableUri()) {
               if (shareText.length() > 0) {
                  shareText += " ";
               }

               shareText += audioItem.getUri();
            }
         }
         else {
            itemFile = audioItem.getUri();
            if (itemFile != null && itemFile.length() > 0) {
               shareText = listeningTo + " " + audioItem.getUri();
            }
         }
      }

      return shareText;
   }

   /**
    * Handle clicks on the playback buttons and the shuffle and repeat indicators.
    */
   @Override
   public void onClick(View view) {
      int viewId = view.getId();

      if (viewId == R.id.play && this.audioService != null) {
         // Attach our playlist if the audio service has none.
         if (this.audioService != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist == null) {
               this.audioService.setPlaylist(this.playlist);
               this.audioService.refreshPlaylist();
            }
         }

         // Fire away!
         Intent playIntent = new Intent(this.audioService.getPlayAction());
         this.startService(playIntent);
      }
      else if (viewId == R.id.pause && this.audioService != null) {
         // Call the audio service to pause playback, too.
         Intent pauseIntent = new Intent(this.audioService.getPauseAction());
         this.startService(pauseIntent);
      }
      else if (viewId == R.id.prev && this.audioService != null) {
         // Go backwards.
         Intent prevIntent = new Intent(this.audioService.getRewindAction());
         this.startService(prevIntent);
      }
      else if (viewId == R.id.next && this.audioService != null) {
         // Go forwards.
         Intent nextIntent = new Intent(this.audioService.getSkipAction());
         this.startService(nextIntent);
      }
      else if (viewId == R.id.indicator_shuffle_box) {
         if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
            this.setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
         }
         else {
            this.setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
         }
      }
      else if (viewId == R.id.indicator_repeat_box) {
         // Cycle through OFF, ONE, ALL.
         RepeatMode repeatMode = this.getRepeatMode();
         switch (repeatMode) {
            case OFF:
               this.setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
               break;
            case ONE_TRACK:
               this.setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
               break;
            case ALL_TRACKS:
               this.setRepeatMode(RepeatMode.OFF, "Repeat is off.");
               break;
         }
      }
   }


   /**
    * Update the seek bar, times, track title and play/pause buttons from the audio service.
    */
   final void updatePlaybackUi() {
      this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      if (this.seekBar != null && this.audioService != null) {
         if (this.audioService.hasTrack()) {
            this.seekBar.setMax(this.audioService.getDuration());
            if (this.trackTitleView == null) {
               this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
               this.trackTitleView.setText(this.audioService.getNowPlayingText());
            }

            int position = this.audioService.getPosition();
            if (position != -1) {
               this.seekBar.setProgress(position);
               this.setCurrentTimeText(TimeFormatter.format(position));
            }
            else {
               this.seekBar.setProgress(0);
               this.setCurrentTimeText("0:00");
            }

            int duration = this.audioService.getDuration();
            if (duration != -1) {
               this.setTotalTimeText(TimeFormatter.format(duration));
            }
            else {
               this.setTotalTimeText("0:00");
            }

            // Keep updating the seek bar while playing.
            if (this.audioService.isPlaying()) {
               this.seekBar.postDelayed(this.seekUpdater, 1000L);
            }
         }
         else {
            this.seekBar.setProgress(0);
         }

         this.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener2(this));
         this.updatePlayPauseButtons(this.audioService.isPlaying());
      }
   }

   /**
    * Show either the play or the pause button.
    *
    * @param playing
    */
   void updatePlayPauseButtons(boolean playing) {
      if (this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }
      if (this.playButton != null) {
         if (playing) {
            this.playButton.setVisibility(View.GONE);
         }
         else {
            this.playButton.setVisibility(View.VISIBLE);
         }
      }

      if (this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }
      if (this.pauseButton != null) {
         if (playing) {
            this.pauseButton.setVisibility(View.VISIBLE);
         }
         else {
            this.pauseButton.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Show the shuffle indicator for the playlist mode.
    *
    * @param playlistMode
    */
   private void updateShuffleIndicator(PlaylistMode playlistMode) {
      ImageView shuffleIndicator = (ImageView)this.findViewById(R.id.indicator_shuffle);
      if (shuffleIndicator != null) {
         switch (playlistMode) {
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
    * Show the repeat indicator for the repeat mode.
    *
    * @param repeatMode
    */
   private void updateRepeatIndicator(RepeatMode repeatMode) {
      ImageView repeatIndicator = (ImageView)this.findViewById(R.id.indicator_repeat);
      if (repeatIndicator != null) {
         switch (repeatMode) {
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
    * Show an informational message, reusing one toast.
    *
    * @param message
    */
   private void showToast(String message) {
      if (message != null && message.length() > 0) {
         if (this.toast == null) {
            this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         }
         if (this.toast != null) {
            this.toast.setText(message);
            this.toast.show();
         }
      }
   }

   /**
    * Set the total time text.
    *
    * @param text
    */
   private void setTotalTimeText(String text) {
      if (this.timeTotalView == null) {
         this.timeTotalView = (TextView)this.findViewById(R.id.time_total);
      }
      if (this.timeTotalView != null) {
         this.timeTotalView.setText(text);
      }
   }

   /**
    * Set the current time text.
    *
    * @param text
    */
   void setCurrentTimeText(String text) {
      if (this.timeCurrentView == null) {
         this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
      }
      if (this.timeCurrentView != null) {
         this.timeCurrentView.setText(text);
      }
   }
}

/*
 * Handles the playlist loader's results for the activity. A loaded list owned by this activity
 * class is applied: it replaces activity.playlist with the stored modes, goes to the audio service
 * unless that service plays another list, is shown, and is passed to PlaylistSaver. A
 * foreign-owned list, or a PLAYLIST_NOT_LOADED broadcast, instead builds a base list from the
 * resource path and starts PlaylistExpander with the four track arrays behind progress dialog 1.
 * playlistLoaderStarted is cleared on every action handled here.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio762$LoadedPlaylistReceiver extends BroadcastReceiver
{
	// operation data
	final Radio762 activity;

	public Radio762$LoadedPlaylistReceiver(Radio762 a)
	{
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
		{
			// determine if we have a separate playback list
			boolean sameList = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			// sameList, read just above, and both modes are taken before activity.playlist is
			// replaced. sameList therefore compares the service with the previous list: it is true
			// when the service has no list or its list matches.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();

			// switch out the playlist
			Playlist loadedPlaylist = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			// A broadcast without a playlist extra only clears the loader flag at the end of this
			// branch.
			if(loadedPlaylist != null)
			{
				// validate the playlist id
				if(!activity.getClass().getName().equals(loadedPlaylist.getOwner()))
				{
					// start the expander
					Intent expanderIntent = new Intent(activity, PlaylistExpander.class);

					// run the playlist builder from resource, with auto loading enabled
					PlaylistBuilder builder = new PlaylistBuilder(activity);
					// The base list gets no tracks here; the four resource array ids travel to the
					// expander as extras instead. The owner is set to this class's name, which the
					// expanded-list receiver compares against.
					Playlist basePlaylist = builder.setPath("Radio762/radio_playlist_120885_121673_762").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(activity.getPlaylistMode()).setRepeatMode(activity.getRepeatMode()).setOwner(activity.getClass().getName()).build();

					// start expanding the playlist
					if(basePlaylist != null)
					{
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio762_track_files);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio762_track_titles);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio762_track_descriptions);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio762_track_types);
						// The expander flag is set before startService. Dialog 1 stays up until
						// ExpandedPlaylistReceiver removes it on PLAYLIST_EXPANDED or ERROR.
						activity.playlistExpanderStarted = true;
						activity.startService(expanderIntent);

						// put up a progress dialog
						activity.showDialog(1);
					}
					else
					{
						// refresh the list with the static playlist
						Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
						// The loaded list is shown.
						activity.playlist = loadedPlaylist;
						activity.populateList(activity.getListView());
					}

					// Clears playlistLoaderStarted here, since the return skips the end of this branch.
					activity.playlistLoaderStarted = false;
					return;
				}
				// From here the steps match ExpandedPlaylistReceiver one for one: adopt the list,
				// apply the modes, hand it to the service, show it, save it.
				activity.playlist = loadedPlaylist;

				// apply the current modes
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				// hand the new playlist to the service
				if(activity.audioService != null && loadedPlaylist != null)
				{
					Playlist servicePlaylist = activity.audioService.getPlaylist();
					boolean keepServicePlaylist = false;
					if(servicePlaylist != null)
					{
						// ensureInitialized runs before the equals test. equals tells whether the
						// service already holds this very list. matches decides between carrying
						// the index over and leaving the service on its own list.
						Playlist.ensureInitialized();
						if(!servicePlaylist.equals((Object) activity.playlist))
						{
							if(servicePlaylist.matches(loadedPlaylist))
							{
								// locate the current track and set the index
								int serviceTrackIndex = servicePlaylist.getCurrentIndex();
								// The service index is kept only when it points at the item the
								// service is playing. Otherwise the playing item is searched in
								// the new list by item, then by uri. Example: the service's index
								// 5 holds a different item and the uri is found at 2, so index 2
								// becomes current in the loaded list.
								if(serviceTrackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(serviceTrackIndex), activity.audioService.getCurrentItem()))
								{
									AudioItem trackItem = activity.audioService.getCurrentItem();
									if(trackItem != null)
									{
										serviceTrackIndex = loadedPlaylist.indexOf(trackItem);
										if(serviceTrackIndex == -1)
										{
											String trackFile = trackItem.getUri();
											serviceTrackIndex = loadedPlaylist.indexOfUri(trackFile);
										}
									}
									else
									{
										serviceTrackIndex = -1;
									}
								}
								// When both lookups return -1, or nothing is playing, isValidIndex
								// fails and the loaded list keeps its own index.
								if(loadedPlaylist.isValidIndex(serviceTrackIndex))
									loadedPlaylist.setCurrentIndex(serviceTrackIndex);
							}
							else
							{
								// the service plays another list
								keepServicePlaylist = true;
							}
						}

						// carry over the playback state
						if(!keepServicePlaylist)
							loadedPlaylist.setPlayerState(activity.audioService.getState());
					}
					// keepServicePlaylist is true only when the service holds a different,
					// non-matching list. That list then stays in the service untouched.
					if(!keepServicePlaylist)
					{
						activity.audioService.setPlaylist(loadedPlaylist);
						activity.audioService.refreshPlaylist();
					}
				}

				// refresh the list
				activity.populateList(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				// save the playlist
				Intent saverIntent = new Intent(activity, PlaylistSaver.class);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio762_playlist.json");
				activity.playlistSaverStarted = true;
				activity.startService(saverIntent);

				// associate to playback
				if(sameList)
				{
					// With sameList the service gets activity.playlist again after the saver
					// starts. This may be the object already handed over a few lines above.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			activity.playlistLoaderStarted = false;
		}
		else if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
		{
			// reset playlist
			activity.playlistLoaderStarted = false;

			// start the expander
			Intent expanderIntent = new Intent(activity, PlaylistExpander.class);

			// run the playlist builder from resource, with auto loading enabled
			PlaylistBuilder builder = new PlaylistBuilder(activity);
			// This is the same base build and expander start as the foreign-owner branch. Here the
			// loader flag is cleared at the top of the branch.
			Playlist basePlaylist = builder.setPath("Radio762/radio_playlist_120885_121673_762").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(activity.getPlaylistMode()).setRepeatMode(activity.getRepeatMode()).setOwner(activity.getClass().getName()).build();

			// start expanding the playlist
			if(basePlaylist != null)
			{
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio762_track_files);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio762_track_titles);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio762_track_descriptions);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio762_track_types);
				activity.playlistExpanderStarted = true;
				activity.startService(expanderIntent);

				// put up a progress dialog
				activity.showDialog(1);
			}
			else
			{
				// refresh the list with the static playlist
				Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
				// Without a base list, populateList shows whatever activity.playlist already
				// holds, which may still be null.
				activity.populateList(activity.getListView());
			}
		}
		else if("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
		{
			// reset playlist
			activity.playlistLoaderStarted = false;
		}
	}
}

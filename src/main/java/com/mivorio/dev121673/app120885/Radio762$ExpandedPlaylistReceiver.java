/*
 * Applies the playlist expander's result to the activity. On PLAYLIST_EXPANDED, a list owned by
 * this activity class replaces activity.playlist and takes the stored repeat and shuffle modes. It
 * is then handed to the audio service unless the service plays an unrelated list, shown in the
 * list view, and passed to PlaylistSaver. A list owned by another class restarts PlaylistLoader
 * instead. Every path clears playlistExpanderStarted and removes progress dialog 1.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio762$ExpandedPlaylistReceiver extends BroadcastReceiver
{
	// operation data
	final Radio762 activity;

	public Radio762$ExpandedPlaylistReceiver(Radio762 a)
	{
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
		{
			// determine if we have a separate playback list
			boolean sameList = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			// sameList, read just above, and both modes are taken before activity.playlist is
			// replaced. sameList is true when the service has no list or its list matches the
			// previous one.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();

			// switch out the playlist
			Playlist expandedPlaylist = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if(expandedPlaylist != null)
			{
				// validate the playlist id
				if(!activity.getClass().getName().equals(expandedPlaylist.getOwner()))
				{
					// start the loader
					Intent loaderIntent = new Intent(activity, PlaylistLoader.class);
					// A foreign id restarts the loader and ends here, after dialog 1 is removed
					// and the expander flag is cleared.
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio762_playlist.json");
					// A foreign list is dropped and the loader starts again. Its maximum age is 0
					// while track info is showing, otherwise 86400000 ms (24 hours).
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", activity.showingTrackInfo ? 0L : 86400000L);
					activity.playlistLoaderStarted = true;
					activity.startService(loaderIntent);
					activity.removeDialog(1);
					activity.playlistExpanderStarted = false;
					return;
				}
				activity.playlist = expandedPlaylist;

				// apply the current modes
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				// hand the new playlist to the service
				if(activity.audioService != null && expandedPlaylist != null)
				{
					Playlist servicePlaylist = activity.audioService.getPlaylist();
					boolean keepServicePlaylist = false;
					if(servicePlaylist != null)
					{
						Playlist.ensureInitialized();
						// equals tells whether the service already holds this list. matches
						// decides whether the current index is carried over or the service keeps
						// its own list.
						if(!servicePlaylist.equals((Object) activity.playlist))
						{
							if(servicePlaylist.matches(expandedPlaylist))
							{
								// locate the current track and set the index
								int serviceTrackIndex = servicePlaylist.getCurrentIndex();
								// The service index is trusted only when it points at the item the
								// service is playing. Otherwise that item is looked up in the new
								// list, first by item and then by uri.
								if(serviceTrackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(serviceTrackIndex), activity.audioService.getCurrentItem()))
								{
									AudioItem trackItem = activity.audioService.getCurrentItem();
									if(trackItem != null)
									{
										serviceTrackIndex = expandedPlaylist.indexOf(trackItem);
										if(serviceTrackIndex == -1)
										{
											String trackFile = trackItem.getUri();
											serviceTrackIndex = expandedPlaylist.indexOfUri(trackFile);
										}
									}
									else
									{
										serviceTrackIndex = -1;
									}
								}
								// A -1 from the lookups fails isValidIndex, so the new list keeps
								// its own index.
								if(expandedPlaylist.isValidIndex(serviceTrackIndex))
									expandedPlaylist.setCurrentIndex(serviceTrackIndex);
							}
							else
							{
								// the service plays another list
								keepServicePlaylist = true;
							}
						}

						// carry over the playback state
						if(!keepServicePlaylist)
							expandedPlaylist.setPlayerState(activity.audioService.getState());
					}
					// The new list reaches the service unless the service holds a different list
					// that does not match.
					if(!keepServicePlaylist)
					{
						activity.audioService.setPlaylist(expandedPlaylist);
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
					// starts. This is the same object possibly handed over above.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			// hide the progress dialog
			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		}
		else if("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
		{
			// hide the progress dialog
			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		}
	}
}

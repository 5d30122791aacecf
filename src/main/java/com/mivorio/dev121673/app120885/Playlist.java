package com.mivorio.dev121673.app120885;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

/**
 * The tracks of one screen with the current index, the player state and the modes. Built by
 * PlaylistBuilder, parcelled through PlaylistCreator, saved as a PlaylistFile. equals is Object's:
 * the screens use it to see whether the service holds their own instance.
 */
public final class Playlist implements Parcelable {

	public static final Parcelable.Creator<Playlist> CREATOR = new PlaylistCreator();

	private static final Random random = new Random();

	String folder;
	String owner;
	String description;
	String imageUrl;
	String linkUrl;
	String category;
	PlaylistLoadMode loadMode;
	PlaylistMode playlistMode;
	RepeatMode repeatMode;
	ArrayList<AudioItem> items;
	int currentIndex;
	PlayerState playerState;
	int[] order;

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	Playlist(PlaylistBuilder b, byte unused) {
		folder = b.folder;
		owner = b.owner;
		description = b.description;
		imageUrl = b.imageUrl;
		linkUrl = b.linkUrl;
		category = b.category;
		loadMode = b.loadMode;
		playlistMode = b.playlistMode;
		repeatMode = b.repeatMode;
		items = new ArrayList<AudioItem>(b.items);
		currentIndex = -1;
		playerState = PlayerState.Stopped;
		order = new int[items.size()];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		// Screens build with their stored mode and do not shuffle afterwards.
		if (playlistMode == PlaylistMode.SHUFFLE) {
			shuffle();
		}
	}

	Playlist(Parcel in, byte unused) {
		folder = in.readString();
		owner = in.readString();
		description = in.readString();
		imageUrl = in.readString();
		linkUrl = in.readString();
		category = in.readString();
		loadMode = PlaylistLoadMode.valueOf(in.readString());
		playlistMode = PlaylistMode.valueOf(in.readString());
		repeatMode = RepeatMode.valueOf(in.readString());
		items = new ArrayList<AudioItem>();
		in.readTypedList(items, AudioItem.CREATOR);
		currentIndex = in.readInt();
		playerState = PlayerState.valueOf(in.readString());
		order = in.createIntArray();
	}

	/**
	 * Takes the playlist the file loaded. A loaded playlist starts Stopped.
	 */
	Playlist(PlaylistFile file, Context context) {
		final Playlist p = file.playlist;
		folder = p.folder;
		owner = p.owner;
		description = p.description;
		imageUrl = p.imageUrl;
		linkUrl = p.linkUrl;
		category = p.category;
		loadMode = p.loadMode;
		playlistMode = p.playlistMode;
		repeatMode = p.repeatMode;
		items = p.items;
		currentIndex = p.currentIndex;
		playerState = PlayerState.Stopped;
		order = p.order;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(folder);
		out.writeString(owner);
		out.writeString(description);
		out.writeString(imageUrl);
		out.writeString(linkUrl);
		out.writeString(category);
		out.writeString(loadMode.name());
		out.writeString(playlistMode.name());
		out.writeString(repeatMode.name());
		out.writeTypedList(items);
		out.writeInt(currentIndex);
		out.writeString(playerState.name());
		out.writeIntArray(order);
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Whether the screen's tracks need the loader: true if any row is remote (not a bundled asset,
	 * or a network URL). Purely local playlists are built at once from the resources.
	 */
	static boolean needsExpansion(Context c, int trackTypesResId, int trackFilesResId) {
		for (String type : c.getResources().getStringArray(trackTypesResId)) {
			if (!PlaylistBuilder.typeOf(type).isLocal()) {
				return true;
			}
		}
		for (String file : c.getResources().getStringArray(trackFilesResId)) {
			if (file.matches("(?i)(https?|rtsp|mms)://.*")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Has no state and does nothing; the screens call it before comparing playlists.
	 */
	static void ensureInitialized() {
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	int size() {
		return items.size();
	}

	/**
	 * The item at i, or null when i is out of range.
	 */
	AudioItem getItem(int i) {
		return isValidIndex(i) ? items.get(i) : null;
	}

	boolean isValidIndex(int i) {
		return i >= 0 && i < items.size();
	}

	int indexOf(AudioItem a) {
		for (int i = 0; i < items.size(); i++) {
			if (AudioItem.isSame(items.get(i), a)) {
				return i;
			}
		}
		return -1;
	}

	int indexOfUri(String uri) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUri().equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The cache key of item i (its URI), or null when i is out of range.
	 */
	String getItemKey(int i) {
		final AudioItem item = getItem(i);
		return item == null ? null : item.getUri();
	}

	int getCurrentIndex() {
		return currentIndex;
	}

	void setCurrentIndex(int i) {
		currentIndex = i;
	}

	AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	boolean isCurrentIndex(int i) {
		return i != -1 && i == currentIndex;
	}

	String getFolder() {
		return folder;
	}

	String getOwner() {
		return owner;
	}

	String getDescription() {
		return description;
	}

	String getImageUrl() {
		return imageUrl;
	}

	String getLinkUrl() {
		return linkUrl;
	}

	String getCategory() {
		return category;
	}

	PlaylistMode getPlaylistMode() {
		return playlistMode;
	}

	/**
	 * Callers call shuffle() themselves after setting SHUFFLE.
	 */
	void setPlaylistMode(PlaylistMode mode) {
		playlistMode = mode;
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
	}

	/**
	 * A new random play order. The current index is an item index and does not move.
	 */
	void shuffle() {
		for (int i = order.length - 1; i > 0; i--) {
			final int j = random.nextInt(i + 1);
			final int t = order[i];
			order[i] = order[j];
			order[j] = t;
		}
	}

	PlayerState getPlayerState() {
		return playerState;
	}

	void setPlayerState(PlayerState state) {
		playerState = state;
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Same instance, or the same size and play order; guards a second shuffle of a shared list.
	 */
	boolean hasSameOrder(Playlist other) {
		return other == this || (other != null && other.items.size() == items.size()
				&& Arrays.equals(other.order, order));
	}

	/**
	 * Same source: the same folder and the same owning screen.
	 */
	boolean matches(Playlist other) {
		return other != null && folder.equals(other.folder) && owner.equals(other.owner);
	}
}

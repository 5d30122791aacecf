package com.mivorio.dev121673.app120885;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. Immutable; built by AudioItemBuilder and parcelled through
 * AudioItemCreator. No getter returns null.
 */
public final class AudioItem implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new AudioItemCreator();


  private static final AudioItem EMPTY = new AudioItemBuilder().build();


  String id;


  String title;


  String url;


  SourceType type;


  String album;


  String genre;


  String artwork;


  int duration;


  String description;


  AudioItem(AudioItemBuilder b, byte unused)
  {
    this.id = b.id;
    this.title = b.title;
    this.url = b.url;
    this.type = b.type;
    this.album = b.album;
    this.genre = b.genre;
    this.artwork = b.artwork;
    this.duration = b.duration;
    this.description = b.description;
  }


  AudioItem(Parcel p, byte unused)
  {
    this.id = p.readString();
    this.title = p.readString();
    this.url = p.readString();
    this.type = SourceType.valueOf(p.readString());
    this.album = p.readString();
    this.genre = p.readString();
    this.artwork = p.readString();
    this.duration = p.readInt();
    this.description = p.readString();
  }


  /**
   * Shared sentinel for "no current item".
   */
  static AudioItem empty()
  {
    return EMPTY;
  }


  /**
   * True if both are null, false if only one is, otherwise a.isSameAs(b).
   */
  static boolean isSame(AudioItem a, AudioItem b)
  {
    if (a == null || b == null)
      return a == b;
    return a.isSameAs(b);
  }


  /**
   * Same playlist entry: compares the ids when both are set, otherwise the URLs. Never the title,
   * which the service replaces with the stream's tags.
   */
  final boolean isSameAs(AudioItem o)
  {
    if (o == null)
      return false;
    if (!"".equals(id) && !"".equals(o.id))
      return id.equals(o.id);
    return url.equals(o.url);
  }


  final String getTitle()
  {
    return title;
  }


  /**
   * The playable location, also the cache key. Relative to the playlist folder for an asset.
   */
  final String getUri()
  {
    return url;
  }


  final String getDescription()
  {
    return description;
  }


  /**
   * No track data carries an artist or a year, so the share text shows them empty.
   */
  final String getArtist()
  {
    return "";
  }


  final String getAlbum()
  {
    return album;
  }


  final String getYear()
  {
    return "";
  }


  final String getGenre()
  {
    return genre;
  }


  final String getArtwork()
  {
    return artwork;
  }


  final SourceType getTrackType()
  {
    return type;
  }


  final boolean isAsset()
  {
    return type.isLocal();
  }


  /**
   * A remote file (neither a bundled asset nor a live stream).
   */
  final boolean isDownloadable()
  {
    return !type.isLocal() && !type.isStream();
  }


  /**
   * The URI is a network URL, so share texts append it.
   */
  final boolean hasShareableUri()
  {
    return !type.isLocal();
  }


  @Override
  public final int describeContents()
  {
    return 0;
  }


  @Override
  public final void writeToParcel(Parcel p, int flags)
  {
    p.writeString(id);
    p.writeString(title);
    p.writeString(url);
    p.writeString(type.name());
    p.writeString(album);
    p.writeString(genre);
    p.writeString(artwork);
    p.writeInt(duration);
    p.writeString(description);
  }
}

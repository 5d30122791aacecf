/*
 * Collects the fields of an AudioItem through chained setters, each of which returns this same
 * builder, and build() hands the builder to the AudioItem constructor. A builder starts either
 * from defaults or from every field of an existing item, so an item can be copied and then changed
 * one field at a time.
 */
package com.mivorio.dev121673.app120885;

public final class AudioItemBuilder
{
  String id;


  String title;


  String url;


  SourceType type;


  String album;


  String genre;


  String artwork;


  int duration;


  String description;


  /**
   * The defaults are empty strings, a URI source type and zero duration, so build() on an
   * untouched builder passes no null fields.
   */
  public AudioItemBuilder()
  {
    this.id = "";
    this.title = "";
    this.url = "";
    this.type = SourceType.URI;
    this.album = "";
    this.genre = "";
    this.artwork = "";
    this.duration = 0;
    this.description = "";
  }


  /**
   * Reads each field of the given item directly, so a null item throws NullPointerException.
   */
  public AudioItemBuilder(AudioItem a)
  {
    this.id = a.id;
    this.title = a.title;
    this.url = a.url;
    this.type = a.type;
    this.album = a.album;
    this.genre = a.genre;
    this.artwork = a.artwork;
    this.duration = a.duration;
    this.description = a.description;
  }


  public final AudioItemBuilder setId(String id)
  {
    this.id = id;
    return this;
  }


  public final AudioItemBuilder setTitle(String title)
  {
    this.title = title;
    return this;
  }


  public final AudioItemBuilder setUrl(String u)
  {
    this.url = u;
    return this;
  }


  public final AudioItemBuilder setType(SourceType t)
  {
    this.type = t;
    return this;
  }


  public final AudioItemBuilder setAlbum(String album)
  {
    this.album = album;
    return this;
  }


  public final AudioItemBuilder setGenre(String genre)
  {
    this.genre = genre;
    return this;
  }


  public final AudioItemBuilder setArtwork(String a)
  {
    this.artwork = a;
    return this;
  }


  public final AudioItemBuilder setDuration(int d)
  {
    this.duration = d;
    return this;
  }


  public final AudioItemBuilder setDescription(String d)
  {
    this.description = d;
    return this;
  }


  /**
   * The builder is not reset afterwards, so further setters and another build() start from the
   * current values.
   */
  public final AudioItem build()
  {
    return new AudioItem(this, (byte)0);
  }
}

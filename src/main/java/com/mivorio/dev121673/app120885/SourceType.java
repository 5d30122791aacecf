package com.mivorio.dev121673.app120885;

/**
 * Kind of a track, parsed from the names in the RadioNNN_track_types arrays.
 */
enum SourceType
{
  /** A file bundled in the assets, relative to the playlist folder. */
  ASSET,

  /** A remote file that can be downloaded and cached. */
  URI,

  /** A live (Shoutcast) stream. */
  STREAM;


  final boolean isStream()
  {
    return this == STREAM;
  }


  final boolean isLocal()
  {
    return this == ASSET;
  }
}

/*
 * Holds one item's display fields, each starting as an empty string with position 0, so none is
 * null. The second constructor ignores its byte argument.
 */
package com.mivorio.dev121673.app120885;

final class ItemInfo {
  final ItemInfoOwner owner;
  String title;
  String subtitle;
  String artist;
  String album;
  String artUrl;
  String streamUrl;
  int position;

  private ItemInfo(ItemInfoOwner owner) {
    this.owner = owner;
    this.title = "";
    this.subtitle = "";
    this.artist = "";
    this.album = "";
    this.artUrl = "";
    this.streamUrl = "";
    this.position = 0;
  }

  ItemInfo(ItemInfoOwner owner, byte unused) {
    this(owner);
  }
}

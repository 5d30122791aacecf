package com.mivorio.dev121673.app120885;

/**
 * Owner of an ItemInfo; ItemInfo only keeps a reference to it.
 */
interface ItemInfoOwner {
}

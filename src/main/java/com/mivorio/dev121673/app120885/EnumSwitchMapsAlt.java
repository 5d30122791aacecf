/*
 * Declares an empty package-private final class with no members.
 */
package com.mivorio.dev121673.app120885;

final class EnumSwitchMapsAlt {
}

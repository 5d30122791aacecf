/*
 * Declares no methods; the wrapper only compares its listener against null.
 */
package com.mivorio.dev121673.app120885;

public interface PlayerListener
{
}

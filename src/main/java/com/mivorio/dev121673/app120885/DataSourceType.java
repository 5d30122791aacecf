/*
 * Records which kind of data source a wrapper was last given.
 */
package com.mivorio.dev121673.app120885;

public enum DataSourceType
{
    NONE, FILE_DESCRIPTOR, PATH_OR_URL, CONTENT_URI
}

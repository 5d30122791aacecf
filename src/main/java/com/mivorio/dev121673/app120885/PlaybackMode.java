package com.mivorio.dev121673.app120885;

/**
 * An option describing how media is to be played
 * depending on whether underlying media should be
 * streamed or downloaded and then played locally
 */
enum PlaybackMode
{
    STREAM, DOWNLOAD_AND_PLAY
}

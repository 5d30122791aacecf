/*
 * Decides whether the service may start playing once stream info has been fetched. A null or empty
 * result, a status of 0, or a set hasError flag each end in a toast, and the player is not
 * started. Only otherwise does it post the update runnable after 100 ms, acquire the playback lock
 * and start the player.
 */
package com.mivorio.dev121673.app120885;

final class AudioServiceResultHandler
  implements StreamInfoListener2
{
  final AudioService service;

  AudioServiceResultHandler(AudioService s)
  {
    this.service = s;
  }

  @Override
  public final void onStreamInfo(StreamInfo streamInfo) {
    if ((streamInfo != null) && (streamInfo != StreamInfo.empty()))
    {
      if (streamInfo.getStatus() == 0)
      {
        AudioService.showToast(this.service, this.service.getString(R.string.shoutcast_stream_offline));
      }
      else if (!this.service.hasError) {
        this.service.handler.postDelayed(this.service.updateRunnable, 100L);

        this.service.playbackLock.acquire();

        this.service.startPlayer();
      }
      else
      {
        AudioService.showToast(this.service, this.service.getString(R.string.error_accessing_audio_file));
      }
    }
    else AudioService.showToast(this.service, this.service
        .getString(R.string.error_accessing_audio_file));
  }
}

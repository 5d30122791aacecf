/*
 * On each run, mirrors the service position into the seek bar and time text, showing 0:00 for -1.
 * It reposts progressRunnable after 1000 ms only while playing.
 */
package com.mivorio.dev121673.app120885;

final class Radio738ProgressTask implements Runnable
{
	Radio738ProgressTask(Radio738 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void run()
	{
		if(radio.seekBar != null &&
		   radio.audioService != null)
		{
			int position = radio.audioService.getPosition();
			if(position != -1)
			{
				radio.seekBar.setProgress(position);
				radio.setCurrentTime(TimeFormatter.format(position));
			}
			else
			{
				radio.seekBar.setProgress(position);
				radio.setCurrentTime("0:00");
			}
			
			if(radio.audioService.isPlaying()){
				radio.seekBar.postDelayed(radio.progressRunnable, 1000);
			}
		}
	}
	
	private final Radio738 radio;
}

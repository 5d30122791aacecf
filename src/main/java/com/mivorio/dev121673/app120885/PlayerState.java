package com.mivorio.dev121673.app120885;

/**
 * Enumerates the possible states of the audio service.
 */
enum PlayerState {
	/**
	 * In this state, the audio service is stopped.
	 */
	Stopped, 
	
	/**
	 * In this state, the audio service is preparing.
	 */
	Preparing, 
	
	/**
	 * In this state, the audio service is playing.
	 */
	Playing, 
	
	/**
	 * In this state, the audio service is paused.
	 */
	Paused
}

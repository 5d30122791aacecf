/*
 * Maps PlaylistMode, PlayerState and RepeatMode ordinals to fixed numbers from 1 upward,
 * independent of the order of the constants. Each slot is filled in its own try block. A constant
 * absent at run time raises NoSuchFieldError, which is swallowed, so that slot stays 0 like any
 * unlisted constant.
 */
package com.mivorio.dev121673.app120885;

final class Radio734SwitchMaps
{
	/**
	 * Example: if SHUFFLE has ordinal 1, PLAY_ORDER_MAP[1] is 2.
	 */
	static final int[] PLAY_ORDER_MAP = new int[ PlaylistMode.values().length ];
	static final int[] PLAYER_STATE_MAP;
	static final int[] REPEAT_MODE_MAP;

	static
	{
		try
		{
			PLAY_ORDER_MAP[ PlaylistMode.SEQUENTIAL.ordinal() ] = 1;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			PLAY_ORDER_MAP[ PlaylistMode.SHUFFLE.ordinal() ] = 2;
		}
		catch( NoSuchFieldError e )
		{
		}

		PLAYER_STATE_MAP = new int[ PlayerState.values().length ];
		try
		{
			PLAYER_STATE_MAP[ PlayerState.Preparing.ordinal() ] = 1;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			PLAYER_STATE_MAP[ PlayerState.Stopped.ordinal() ] = 2;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			PLAYER_STATE_MAP[ PlayerState.Playing.ordinal() ] = 3;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			PLAYER_STATE_MAP[ PlayerState.Paused.ordinal() ] = 4;
		}
		catch( NoSuchFieldError e )
		{
		}

		REPEAT_MODE_MAP = new int[ RepeatMode.values().length ];
		try
		{
			REPEAT_MODE_MAP[ RepeatMode.OFF.ordinal() ] = 1;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			REPEAT_MODE_MAP[ RepeatMode.ONE_TRACK.ordinal() ] = 2;
		}
		catch( NoSuchFieldError e )
		{
		}
		try
		{
			REPEAT_MODE_MAP[ RepeatMode.ALL_TRACKS.ordinal() ] = 3;
		}
		catch( NoSuchFieldError e )
		{
		}
	}
}

/*
 * Plays the four sound effects through MediaPlayer instances created up front. Ball, cushion and
 * pocket sounds each rotate through a small pool of players so that a new sound can start while
 * earlier ones are still playing; the cue hit uses a single player. releaseResources frees every
 * player, and a released MediaPlayer throws if started, so playSound must not be called
 * afterwards.
 */
package com.zensarex.flickpool.helpers;

import android.content.Context;
import android.media.MediaPlayer;

import com.zensarex.flickpool.R;
import com.zensarex.flickpool.enums.Sound;

public class SoundManager
{
	// need multiple instances of media players, one for each instance of sound playing at
	// more or less the same time
	private final int MAX_PRIMARY_SOUND_PLAYERS = 8;
	private final int MAX_SECONDARY_SOUND_PLAYERS = 3;
	
	private MediaPlayer cueHitPlayer;
	
	/**
	 * Index of the next ball-hit player to start, kept within 0 to 7.
	 */
	private int ballHitCurrentPlayer = 0;
	private MediaPlayer[] ballHitPlayer = new MediaPlayer[MAX_PRIMARY_SOUND_PLAYERS];
	
	private int cushionHitCurrentPlayer = 0;
	private MediaPlayer[] cushionHitPlayer = new MediaPlayer[MAX_SECONDARY_SOUND_PLAYERS];
	
	private int pockettedBallCurrentPlayer = 0;
	private MediaPlayer[] pockettedBallPlayer = new MediaPlayer[MAX_SECONDARY_SOUND_PLAYERS];
	
	/**
	 * When false, playSound ignores every request; callers set it directly.
	 */
	public boolean soundsOn = true;
	
	public SoundManager(Context context)
	{
		cueHitPlayer = MediaPlayer.create(context, R.raw.cue_hit);
		
		for (int i = 0; i < MAX_PRIMARY_SOUND_PLAYERS; ++i)
		{
			ballHitPlayer[i] = MediaPlayer.create(context, R.raw.ball_hit);
		}
		
		for (int i = 0; i < MAX_SECONDARY_SOUND_PLAYERS; ++i)
		{
			cushionHitPlayer[i] = MediaPlayer.create(context, R.raw.cushion_hit);
			pockettedBallPlayer[i] = MediaPlayer.create(context, R.raw.pocketted_ball);
		}
	}
	
	/**
	 * volume is applied to both left and right channels, so the sound is centred; MediaPlayer
	 * expects values from 0.0 to 1.0.
	 */
	public void playSound(Sound soundEffect, float volume)
	{
		if (soundsOn)
		{
			switch (soundEffect)
			{
				case BALL_BALL_HIT:
					ballHitPlayer[ballHitCurrentPlayer].setVolume(volume, volume);
					ballHitPlayer[ballHitCurrentPlayer].start();
					
					// Round-robin: after player 7 the index wraps to 0, so the ninth ball hit
					// reuses the first player.
					++ballHitCurrentPlayer;
					
					if (ballHitCurrentPlayer >= MAX_PRIMARY_SOUND_PLAYERS)
					{
						ballHitCurrentPlayer = 0;
					}
					break;
					
				case BALL_CUSHION_HIT:
					cushionHitPlayer[cushionHitCurrentPlayer].setVolume(volume, volume);
					cushionHitPlayer[cushionHitCurrentPlayer].start();
					
					++cushionHitCurrentPlayer;
										
					if (cushionHitCurrentPlayer >= MAX_SECONDARY_SOUND_PLAYERS)
					{
						cushionHitCurrentPlayer = 0;
					}
					break;
					
				// With a single cue player, a second cue hit before the first ends goes to the
				// same player instead of overlapping.
				case CUE_BALL_HIT:
					cueHitPlayer.setVolume(volume, volume);
					cueHitPlayer.start();
					break;
					
				case POCKETTED_BALL:
					pockettedBallPlayer[pockettedBallCurrentPlayer].setVolume(volume, volume);
					pockettedBallPlayer[pockettedBallCurrentPlayer].start();
					
					++pockettedBallCurrentPlayer;
					
					if (pockettedBallCurrentPlayer >= MAX_SECONDARY_SOUND_PLAYERS)
					{
						pockettedBallCurrentPlayer = 0;
					}
					break;
			}
		}
	}
	
	/**
	 * Releases all fifteen players: one cue, eight ball-hit, three cushion and three pocket.
	 */
	public void releaseResources()
	{
		cueHitPlayer.release();
		
		for (int i = 0; i < MAX_PRIMARY_SOUND_PLAYERS; ++i)
		{
			ballHitPlayer[i].release();
		}
		
		for (int i = 0; i < MAX_SECONDARY_SOUND_PLAYERS; ++i)
		{
			cushionHitPlayer[i].release();
			pockettedBallPlayer[i].release();
		}
	}
}

/*
 * The four sound effects that SoundManager.playSound switches on.
 */
package com.zensarex.flickpool.enums;

public enum Sound
{
	BALL_BALL_HIT,
	BALL_CUSHION_HIT,
	CUE_BALL_HIT,
	POCKETTED_BALL
}

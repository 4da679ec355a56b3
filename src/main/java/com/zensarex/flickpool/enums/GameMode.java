/*
 * Game modes: practice, two players, against the droid, and timed or visit-limited challenges.
 */
package com.zensarex.flickpool.enums;

public enum GameMode
{
	PRACTICE, 
	PLAYERVSPLAYER, 
	PLAYERVSDROID,
	CONTINUOUSTIMED,
	FOURMINUTECHALLENGE,
	THREEMINUTECHALLENGE,
	TWOMINUTECHALLENGE,
	FIVEVISITCHALLENGE,
	THREEVISITCHALLENGE,
	ONEVISITCHALLENGE
}

/*
 * Four kinds of game: eight-ball, nine-ball, challenge and practice.
 */
package com.zensarex.flickpool.enums;

public enum GameType 
{
	EIGHTBALL,
	NINEBALL,
	CHALLENGE,
	PRACTICE
}

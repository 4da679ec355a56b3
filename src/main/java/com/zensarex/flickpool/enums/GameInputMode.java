/*
 * Input states: none, aiming, shooting, adjusting spin, or moving the ball.
 */
package com.zensarex.flickpool.enums;

public enum GameInputMode 
{
	NONE, 
	AIM, 
	SHOOT, 
	ADJUSTSPIN,
	MOVEBALL,
	MOVEBALLBASELINE
}

/*
 * Four difficulty levels, ordered from EASY up to INSANE.
 */
package com.zensarex.flickpool.enums;

public enum DifficultyLevel 
{
	EASY, 
	MEDIUM, 
	HARD, 
	INSANE
}

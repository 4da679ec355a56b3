/*
 * Three pool ball sets: classic, modern and challenge.
 */
package com.zensarex.flickpool.enums;

public enum PoolBallSet
{
	CLASSIC,
	MODERN,
	CHALLENGE
}

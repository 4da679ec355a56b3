/*
 * Ball groups in eight-ball: free table, solids, the eight ball, stripes.
 */
package com.zensarex.flickpool.enums;

public enum EightBallGroup 
{
	FREETABLE, 
	SOLIDS, 
	EIGHTBALL,
	STRIPES
}

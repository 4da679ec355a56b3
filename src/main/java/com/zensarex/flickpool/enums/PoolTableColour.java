/*
 * Four table colours: red, green, blue and black.
 */
package com.zensarex.flickpool.enums;

public enum PoolTableColour
{
	RED, 
	GREEN,
	BLUE,
	BLACK
}

/*
 * Holds a shot's cue and potting angles in degrees, its speed and the directPotFound flag.
 */
package com.zensarex.flickpool.types;

public class Shot {
	public boolean directPotFound;
	public double cueAngleInDegrees;
	public double pottingAngleInDegrees;
	public double shotSpeed;
}

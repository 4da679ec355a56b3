/*
 * Groups an angle, a ball index, a distance and a position in public mutable fields.
 */
package com.zensarex.flickpool.types;

public class PotInfo {
	public double Angle;
	public int BallIndex;
	public double Distance;
	public Point Position = new Point();
}

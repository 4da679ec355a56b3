package com.zensarex.flickpool.types;

/**
 * Fields are public and mutable. Sprite changes and reuses instances in place.
 */
public class Point {
	/**
	 * A point with double values for both axes, so positions can take fractional values,
	 * for instance when a sprite moves. android.graphics.Point only holds integers.
	 */
	public double X;
	public double Y;
	public Point() {
		this(0, 0);
	}
	public Point(double x, double y) {
		X = x;
		Y = y;
	}
}

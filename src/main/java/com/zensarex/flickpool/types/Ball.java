/*
 * Holds a ball's position, velocity, radius and number in public mutable fields.
 */
package com.zensarex.flickpool.types;

public class Ball {
 	public Point Position = new Point();
 	public Point Velocity = new Point();
	public double Radius;
	public int Number;
}

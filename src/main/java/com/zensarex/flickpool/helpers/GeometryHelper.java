package com.zensarex.flickpool.helpers;

import com.zensarex.flickpool.types.Point;

// Note: all 'transient' variables and values are usually declared as static 
// fields (or passed as additional parameters) to save on memory allocations.

public class GeometryHelper 
{	
	// assumptions: 
	// - vector axes are oriented like a graph, with positive X to the right, and positive Y upwards
	// - angle is measured with respect to the X axis, starting at 0 radians and proceeding anti-clockwise
	public static double findAngleToHorizontal(double xEndPoint, double yEndPoint)
	{
		// The result lies in 0 to 2π. The left half adds π and the lower-right adds 2π to atan's
		// range. For example, (-1, -1) gives π + π/4, and the origin gives 0.
		double angle;
		
		if (xEndPoint < 0.0)
		{
			angle = Math.PI + Math.atan(yEndPoint / xEndPoint);
		}
		else if (xEndPoint > 0.0 && yEndPoint >= 0.0)
		{
			angle = Math.atan(yEndPoint / xEndPoint);
		}
		else if (xEndPoint > 0.0 && yEndPoint < 0.0)
		{
			angle = 2.0 * Math.PI + Math.atan(yEndPoint / xEndPoint);
		}
		else if (xEndPoint == 0.0 && yEndPoint == 0.0)
		{
			angle = 0.0;
		}
		else if (xEndPoint == 0.0 && yEndPoint >= 0.0)
		{
			angle = Math.PI / 2.0;
		}
		else // xEndPoint == 0.0 && yEndPoint < 0.0
		{
			angle = (3.0 * Math.PI) / 2.0;
		}
		
		// Rounded to float precision before widening back to double; the conversions and rotate do
		// the same.
		return (float)(angle);
	}
	
	public static double convertToRadians(double degrees)
	{
		return (float)((Math.PI * degrees) / 180.0);
	}
	
	public static double convertToDegress(double radians)
	{
		return (float)((180.0 * radians) / Math.PI);
	}
	
	// ==================================================================================================================== //
	// returns the point of intersection of two lines (line 1 and line 2) each described by two points, where:
	// line 1 is described by points P1 = (x1,y1) and P2 = (x2,y2), and
	// line 2 is described by points P3 = (x3,y3) and P4 = (x4,y4): 
	private static Point intersectionPoint = new Point(0.0, 0.0);
	
	/**
	 * Returns the one shared static Point, so each call overwrites the last result; copy it before
	 * calling again. For example, (0,0)-(2,2) against (0,2)-(2,0) gives n = -8 and the point
	 * (1,1). Parallel lines make n zero, so the coordinates come out infinite or NaN.
	 */
	public static Point findIntersectionPoint(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4)
	{
		double n = ((x1 - x2) * (y3 - y4)) - ((y1 - y2) * (x3 - x4));
		
		intersectionPoint.X = (((((x1 * y2) - (y1 * x2)) * (x3 - x4)) - ((x1 - x2) * ((x3 * y4) - (y3 * x4))))) / n;
		intersectionPoint.Y = (((((x1 * y2) - (y1 * x2)) * (y3 - y4)) - ((y1 - y2) * ((x3 * y4) - (y3 * x4))))) / n;
		
		return intersectionPoint;
	}
	// ==================================================================================================================== //
	
	// used for performance reasons in detecting collision between two balls/discs - returns the square of the 
	// distance between two discs position vectors:
	public static double findSquareOfDistanceBetween(Point point1, Point point2) 
	{
		double xDiff = point1.X - point2.X;
		double yDiff = point1.Y - point2.Y;
		
		return (xDiff * xDiff) + (yDiff * yDiff);
	}
	
	// used for performance reasons in detecting collision between two balls/discs - returns the square of the 
	// distance between two discs position vectors:
	public static double findSquareOfDistanceBetween(double x1, double y1, double x2, double y2) 
	{
		double xDiff = x1 - x2;
		double yDiff = y1 - y2;
		
		return (xDiff * xDiff) + (yDiff * yDiff);
	}

	// returns the dot product of two vectors A and B:
	private static double findDotProduct(Point A, Point B)
	{
		return (A.X * B.X) + (A.Y * B.Y);
	}
	
	// rotates the point (as a vector) about the origin by the given angle
	public static void rotate(Point point, double angle)
	{
		// Copies are needed because point.X is overwritten before point.Y is computed from the old
		// X. A positive angle turns anticlockwise with Y up, so (1,0) by π/2 becomes about (0,1).
		double x = point.X;
		double y = point.Y;
		
		// sin and cos are time consuming, so only invoke once in this call
	    double cosAngle = (float)Math.cos(angle);
	    double sinAngle = (float)Math.sin(angle);
	    
	    point.X = (x * cosAngle) - (y * sinAngle);
	    point.Y = (x * sinAngle) + (y * cosAngle);
	}
	
	// static fields used as 'transient' variables (used as an object pool):
	private static Point Pab = new Point();
	private static Point Vab = new Point();

	// returns the time of the collision between sphere A and sphere B, based on their positions, velocities and radii
	// the returned time is relative to the time passed in for Pa and Pb positions, in other words the 
	// returned time is not absolute:
	public static double findTimeOfCollision(Point Pa, Point Pb, Point Va, Point Vb, double Ra, double Rb)
	{
		// Works in B's frame: solves |Pab + Vab·t| = Ra + Rb as a·t² + b·t + c = 0. Pab and Vab
		// are shared scratch vectors, so overlapping calls from different threads corrupt each
		// other.
		Pab.X = Pa.X - Pb.X;
		Pab.Y = Pa.Y - Pb.Y;
		
		Vab.X = Va.X - Vb.X;
		Vab.Y = Va.Y - Vb.Y;

		double a = GeometryHelper.findDotProduct(Vab, Vab);
		
		double t = 0.0;

		// if a == 0, then velocity vectors of sphere A and sphere B must be equal in magnitude and direction,
		// so sphere A will never collide with B:
		if (a == 0.0)
		{		
			// -99 marks no collision here and when there is no real root.
			t = -99.0;
		}
		else // we have something to work with:
		{
			// Example: A at (0,0) moving (1,0), B still at (10,0), radii 1 each. This gives a = 1,
			// b = -20, c = 96 and k = 16, with roots 12 and 8, so t = 8.
			double b = 2.0 * GeometryHelper.findDotProduct(Pab, Vab);
			
			double R = Ra + Rb;
			double c = GeometryHelper.findDotProduct(Pab, Pab) - (R * R);
			
			double k = (b * b) - (4 * a * c);
			
			if (k < 0.0) // no real solution
			{
				t = -99.0;
			}
			else if (k == 0.0) // one solution
			{
				t = -b / (2 * a); // this is where they are just crossing
			}
			else // two possible solutions:
			{
				double squareRootOfK = Math.sqrt(k);
				
				double t1 = (-b + squareRootOfK) / (2 * a);
				double t2 = (-b - squareRootOfK) / (2 * a);
				
				// The smaller root is first contact. It is negative if that contact lies before
				// the given positions, as for discs already overlapping.
				t = Math.min(t1,t2); // get the time of the first collision
			}
		}
		
		return t;
	}
}

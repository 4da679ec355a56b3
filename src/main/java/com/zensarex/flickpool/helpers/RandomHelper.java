package com.zensarex.flickpool.helpers;

import java.util.Random;

public class RandomHelper
{
	private static final Random random = new Random();
	
	public static int nextInt(int bound)
	{
		return random.nextInt(bound);
	}
	
	public static double nextDouble()
	{
		return random.nextDouble();
	}
	
	/**
	 * A jitter of up to 0.1 px either way, so a racked ball never closes the 0.9 px gap the rack
	 * leaves between neighbours.
	 */
	public static double randomOffset()
	{
		return (random.nextDouble() - 0.5) * 0.2;
	}
}

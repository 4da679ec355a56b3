package com.zensarex.flickpool.helpers;

public class ThreadHelper
{
	/**
	 * Sleeps the calling thread. An interrupt ends the sleep early and stays set on the thread.
	 */
	public static void Sleep(long milliseconds)
	{
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}

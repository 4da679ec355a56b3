/*
 * Vibrates the device for a given number of milliseconds, but only once vibrationsOn is set true;
 * it starts false.
 */
package com.zensarex.flickpool.helpers;

import android.content.Context;
import android.os.Vibrator;

public class VibrationManager 
{
	public boolean vibrationsOn;
	
	private Vibrator vibrator;
	
	public VibrationManager(Context context)
	{
		vibrationsOn = false;
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void vibrateFor(long milliseconds)
	{
		if (vibrationsOn)
		{
			vibrator.vibrate(milliseconds);
		}
	}
}

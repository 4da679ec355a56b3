/*
 * Static helpers that decode drawable resources into bitmaps and resize them.
 * getScaledBitmapResource decodes through getBitmapResource and passes the bitmap to scaleBitmap
 * only when a scale differs from 1.0.
 */
package com.zensarex.flickpool.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper
{
	public static Bitmap getBitmapResource(Resources resources, int resourceId)
	{		
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		
		// ARGB_8888 with dithering and density scaling turned off keeps the decoded bitmap at the
		// resource's own pixel size and colour depth, so xScale and yScale are the only resizing
		// applied.
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; 	
		bitmapOptions.inDither = false;
		bitmapOptions.inScaled = false;
				
		return BitmapFactory.decodeResource(resources, resourceId, bitmapOptions);
	}
	
	public static Bitmap getScaledBitmapResource(Resources resources, int resourceId, double xScale, double yScale)
	{
		Bitmap unscaledBitmap = getBitmapResource(resources, resourceId);
		Bitmap scaledBitmap = null;
		
		if (xScale == 1.0 && yScale == 1.0)
		{
			// scaling not required
			scaledBitmap = unscaledBitmap;
		}
		else
		{
			scaledBitmap = scaleBitmap(unscaledBitmap, xScale, yScale);
		}
		
		return scaledBitmap;
	}
	
	public static Bitmap scaleBitmap(Bitmap originalBitmap, double xScale, double yScale)
	{
		// Rounding up means a 10-pixel width at scale 0.25 gives 3 pixels rather than 2, so any
		// positive scale on a non-empty bitmap yields at least one pixel.
		return Bitmap.createScaledBitmap(
				originalBitmap, 
				(int)Math.ceil(originalBitmap.getWidth() * xScale), 
				(int)Math.ceil(originalBitmap.getHeight() * yScale), 
				true);
	}
	
	public static boolean isFilled(int color)
	{
		boolean filled = false;
		
		// Any non-zero colour counts as filled, so only 0, fully transparent black, is unfilled.
		if (color != 0)
		{
			filled = true;
		}
		
		return filled;
	}
}

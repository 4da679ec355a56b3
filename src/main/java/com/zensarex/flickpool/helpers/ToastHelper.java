/*
 * Wraps one reusable Toast, so each message replaces the text of the same toast instead of
 * creating a new one.
 */
package com.zensarex.flickpool.helpers;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper
{
	private Toast toast;
	
	public ToastHelper(Context context)
	{
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
	}
	
	public void show(String toastMessage)
	{
		toast.setText(toastMessage);
		toast.show();
	}
	
	public void show(String toastMessage, int toastDuration)
	{
		toast.setText(toastMessage);
		// The duration set here stays on the shared toast, so later show(String) calls no longer
		// use LENGTH_LONG.
		toast.setDuration(toastDuration);
		toast.show();
	}
}

/*
 * Shows the main menu and sends each button press to another screen by starting an activity from
 * an action string, except Exit, which closes this screen. onCreate routes the volume keys, sets
 * the fade transition, loads the menu layout, calls the inherited license check, and then attaches
 * eight click listeners.
 */
package com.zensarex.flickpool.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zensarex.flickpool.R;

public class MenuActivity extends LicenseCheckActivity
{
	Intent gameActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// While this screen is in front, the hardware volume keys change the media stream rather
		// than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		// The layout must be set before the findViewById calls below, or they return null and
		// setOnClickListener throws.
		setContentView(R.layout.menu);
		
		checkLicense(); //Checks to see if application is licensed
		
		//Single Player Button
		final Button btnSinglePlayer = (Button) findViewById(R.id.button_singleplayer);
		btnSinglePlayer.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each action string must match an intent filter declared in the manifest; an
				// action with no match makes startActivity throw ActivityNotFoundException.
				startActivity(new Intent("android.intent.action.SINGLEPLAYER"));
			}
		});
		//Two Player Button
		final Button btnTwoPlayer = (Button) findViewById(R.id.button_twoplayer);
		btnTwoPlayer.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent("android.intent.action.TWOPLAYER"));
			}
		});
		//Preferences Button
		final Button btnPreferences = (Button) findViewById(R.id.button_preferences);
		btnPreferences.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent("android.intent.action.PREFERENCES"));
			}
		});
		//Controls Button
		final Button btnControls = (Button) findViewById(R.id.button_controls);
		btnControls.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent("android.intent.action.CONTROLS"));
			}
		});
		//Rules Button
		final Button btnRules = (Button) findViewById(R.id.button_rules);
		btnRules.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent("android.intent.action.RULES"));
			}
		});
		//Statistics Button
		final Button btnStatistics = (Button) findViewById(R.id.button_stats);
		btnStatistics.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent("android.intent.action.STATISTICS"));
			}
		});
		//About Button
		final Button btnAbout = (Button) findViewById(R.id.button_about);
		btnAbout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent("android.intent.action.ABOUT"));
			}
		});
		//Exit Button
		final Button btnExit = (Button) findViewById(R.id.button_exit);
		btnExit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only this activity is finished; the process is not stopped here.
				finish();
			}
		});
	}	
}

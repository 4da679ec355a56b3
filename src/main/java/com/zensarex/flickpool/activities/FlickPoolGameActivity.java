/*
 * Runs one game. It builds a FlickPoolSurface the size of the display from the intent extras,
 * applies the stored table colour, ball set and sound setting, and then starts a game. Lifecycle
 * calls go on to the surface: resume applies the preferences again and resumes it, and pause
 * pauses it. Touches that reach the activity are also handed to the surface. The options menu
 * opens the preferences and controls screens, and endGame either restarts on the same surface or
 * closes with the shared fade.
 */
package com.zensarex.flickpool.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.zensarex.flickpool.FlickPoolSurface;
import com.zensarex.flickpool.R;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.PoolBallSet;
import com.zensarex.flickpool.enums.PoolTableColour;
import com.zensarex.flickpool.helpers.PreferencesHelper;

/**
 * The game screen: a FlickPoolSurface the size of the display, in the mode and type the menus put
 * in the intent's GAMEMODE and GAMETYPE extras.
 */
public class FlickPoolGameActivity extends Activity
{
	private FlickPoolSurface flickPoolSurface;
	private PreferencesHelper preferencesHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// While this screen is in front, the hardware volume keys set the music stream rather than
		// the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		preferencesHelper = new PreferencesHelper(this);
		
		// The caller must put both extras in the intent: getSerializableExtra returns null for a
		// missing key, and that null goes straight to the surface.
		GameMode gameMode = (GameMode)getIntent().getSerializableExtra("GAMEMODE");
		GameType gameType = (GameType)getIntent().getSerializableExtra("GAMETYPE");
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The surface constructor takes the height before the width. On a 480x800 portrait display
		// that is 800 then 480, which is also how the tests build it.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		flickPoolSurface = new FlickPoolSurface(this, gameMode, gameType, displayMetrics.heightPixels, displayMetrics.widthPixels);
		setContentView(flickPoolSurface);
		
		// newGame racks with the stored ball set, so it must be applied first.
		applyPreferences();
		flickPoolSurface.newGame();
	}
	
	/**
	 * The preferences can change from this screen's menu mid-game, so they are applied again on
	 * every resume.
	 */
	private void applyPreferences()
	{
		// valueOf throws IllegalArgumentException for a stored string that names no constant. With
		// nothing stored, the defaults give a GREEN table, CLASSIC balls and sound on.
		flickPoolSurface.setPoolTableColour(PoolTableColour.valueOf(preferencesHelper.getString("POOL_TABLE_COLOUR", "GREEN")));
		flickPoolSurface.setPoolBallSet(PoolBallSet.valueOf(preferencesHelper.getString("POOL_BALL_SET", "CLASSIC")));
		flickPoolSurface.setSounds(preferencesHelper.getBoolean("SOUND_PREFERENCE", true));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume follows onCreate, so on a first start the preferences are applied twice. They
		// are applied before the surface resumes, so it restarts with the current settings.
		applyPreferences();
		flickPoolSurface.resume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The surface also pauses while the preferences or controls screen opened from the menu is
		// on top.
		flickPoolSurface.pause();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch that reaches the activity goes to the surface and is reported as handled.
		flickPoolSurface.onTouch(event);
		return true;
	}
	
	/**
	 * Called by FlickPoolSurface on the UI thread when the game is over.
	 */
	public void endGame(String message, String title)
	{
		// Because the dialog cannot be cancelled, neither Back nor a touch outside it dismisses
		// it, so one of the two buttons must be pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		.setTitle(title)
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				flickPoolSurface.newGame();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		});
		builder.create().show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menuPreferences:
				// These screens are started by action string rather than by class. Returning true
				// marks the item as handled, and any other item falls through to the default
				// handling.
				startActivity(new Intent("android.intent.action.PREFERENCES"));
				return true;
			case R.id.menuHelp:
				startActivity(new Intent("android.intent.action.CONTROLS"));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The transition is overridden after the activity starts finishing, so the fade replaces
		// the default closing animation.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}

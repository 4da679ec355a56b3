/*
 * Shows a menu of six challenge buttons; each one starts the game screen through an implicit
 * intent with the action android.intent.action.FLICKPOOLGAME. That intent carries the chosen
 * GameMode under GAMEMODE and GameType.CHALLENGE under GAMETYPE. Every launch also calls finish,
 * so this menu is closed and the player does not return to it from the game. The Back button and
 * the device back key both close the menu with the same fade animation used on entry. The screen
 * keeps no state of its own.
 */
package com.zensarex.flickpool.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zensarex.flickpool.R;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;

public class SinglePlayerChallengesMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set the fact that we want to use the music channel for volume control
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Applies the fade animations to the transition into this menu.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		// Get the content view set up
		setContentView(R.layout.singleplayerchallengesmenu);

		// Connect up the events for the buttons...
		
		// 4-minute Challenge
		Button btnFourMinuteChallenge = (Button)findViewById(R.id.button_fourminutechallenge);
		btnFourMinuteChallenge.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				// Java enums are Serializable, so the mode and type travel as Serializable extras,
				// and the receiving screen reads them back under these two keys.
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				gameActivity.putExtra("GAMEMODE", GameMode.FOURMINUTECHALLENGE);
				gameActivity.putExtra("GAMETYPE", GameType.CHALLENGE);
				startActivity(gameActivity);
				// Calling finish after startActivity takes this menu off the back stack, so
				// leaving the game does not land here.
				finish();
			} 
		});

		// 3-minute Challenge
		Button btnThreeMinuteChallenge = (Button)findViewById(R.id.button_threeminutechallenge);
		btnThreeMinuteChallenge.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				// The six handlers differ only in the mode they pass; the type is CHALLENGE in
				// each.
				gameActivity.putExtra("GAMEMODE", GameMode.THREEMINUTECHALLENGE);
				gameActivity.putExtra("GAMETYPE", GameType.CHALLENGE);
				startActivity(gameActivity);
				finish();
			} 
		});

		// 2-minute Challenge
		Button btnTwoMinuteChallenge = (Button)findViewById(R.id.button_twominutechallenge);
		btnTwoMinuteChallenge.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				gameActivity.putExtra("GAMEMODE", GameMode.TWOMINUTECHALLENGE);
				gameActivity.putExtra("GAMETYPE", GameType.CHALLENGE);
				startActivity(gameActivity);
				finish();
			} 
		});

		// 5-visit Challenge
		Button btnFiveVisitChallenge = (Button)findViewById(R.id.button_fivevisitchallenge);
		btnFiveVisitChallenge.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				gameActivity.putExtra("GAMEMODE", GameMode.FIVEVISITCHALLENGE);
				gameActivity.putExtra("GAMETYPE", GameType.CHALLENGE);
				startActivity(gameActivity);
				finish();
			} 
		});

		// 3-visit Challenge
		Button btnThreeVisitChallenge = (Button)findViewById(R.id.button_threevisitchallenge);
		btnThreeVisitChallenge.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				gameActivity.putExtra("GAMEMODE", GameMode.THREEVISITCHALLENGE);
				gameActivity.putExtra("GAMETYPE", GameType.CHALLENGE);
				startActivity(gameActivity);
				finish();
			} 
		});

		// 1-visit Challenge
		Button btnOneVisitChallenge = (Button)findViewById(R.id.button_onevisitchallenge);
		btnOneVisitChallenge.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				gameActivity.putExtra("GAMEMODE", GameMode.ONEVISITCHALLENGE);
				gameActivity.putExtra("GAMETYPE", GameType.CHALLENGE);
				startActivity(gameActivity);
				finish();
			} 
		});

		// Back button
		Button btnBack = (Button)findViewById(R.id.button_back);
		btnBack.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				// Same exit as the device back key below: close the menu, then fade out.
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			} 
		});
	}
	
	// This is when the user presses back on their phone
	@Override 
	public void onBackPressed() { 
		// Adds the fade animation to the default back handling.
		super.onBackPressed();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}

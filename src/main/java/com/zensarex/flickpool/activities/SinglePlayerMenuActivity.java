/*
 * Shows the single-player menu and turns each button press into a launch of the game screen or of
 * the challenges list. Every game button builds an intent for the same game action and attaches a
 * GameMode and a GameType extra, so that pair alone tells the game what to play. Free play and
 * continuous timed both send CHALLENGE as the type and differ only in mode. Game buttons finish
 * this menu after launching, the challenges button leaves it open, and both ways out replay the
 * fade animation.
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

public class SinglePlayerMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hardware volume keys adjust the music stream while this screen is in front, rather than
		// the ringer.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Applies the fade pair to the transition that brings this screen in.
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        
		this.setContentView(R.layout.singleplayermenu);
		
		Button btnFreePlay = (Button)this.findViewById(R.id.button_freeplay);
		btnFreePlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The game screen is reached by action string, not by class, so this string must
				// match the action the game activity declares; the enum extras travel as
				// serializable values under the GAMEMODE and GAMETYPE keys.
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
                gameActivity.putExtra("GAMEMODE", GameMode.PRACTICE);
                gameActivity.putExtra("GAMETYPE", GameType.CHALLENGE);
                startActivity(gameActivity);
                // Finishing removes the menu from the back stack, so leaving the game does not
                // return here.
                finish();
			}
		});
		
		Button btnEightBallVsComputer = (Button)this.findViewById(R.id.button_eightball);
		btnEightBallVsComputer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				gameActivity.putExtra("GAMEMODE", GameMode.PLAYERVSDROID);
				gameActivity.putExtra("GAMETYPE", GameType.EIGHTBALL);
				startActivity(gameActivity);
				finish();
			}
		});
		
		Button btnNineBallVsComputer = (Button)this.findViewById(R.id.button_nineball);
		btnNineBallVsComputer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				gameActivity.putExtra("GAMEMODE", GameMode.PLAYERVSDROID);
                gameActivity.putExtra("GAMETYPE", GameType.NINEBALL);
                startActivity(gameActivity);
                finish();
			}
		});
		
		Button btnContinuousTimed = (Button)this.findViewById(R.id.button_continuoustimed);
		btnContinuousTimed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				gameActivity.putExtra("GAMEMODE", GameMode.CONTINUOUSTIMED);
				gameActivity.putExtra("GAMETYPE", GameType.CHALLENGE);
				startActivity(gameActivity);
				finish();
			}
		});
		
		Button btnChallenges = (Button)this.findViewById(R.id.button_challenges);
		btnChallenges.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No finish here, so backing out of the challenges list lands on this menu again.
				startActivity(new Intent("android.intent.action.SINGLEPLAYERCHALLENGES"));
			}
		});
		
		//back button
		Button btnBack = (Button)this.findViewById(R.id.button_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the closing transition uses the same fade as the back-key
				// path in onBackPressed.
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		});
	}
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}

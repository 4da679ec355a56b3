/*
 * Shows the two-player menu, where each game button starts the game screen with PLAYERVSPLAYER
 * mode and either EIGHTBALL or NINEBALL as the type. It then finishes this menu, so leaving the
 * game skips it. The back button and the system back key both close the menu with the same fade
 * used when it opened.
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

public class TwoPlayerMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        
		this.setContentView(R.layout.twoplayermenu);
		
		Button btnEightBall = (Button)this.findViewById(R.id.button_eightball);
		btnEightBall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resolved by action string; the GAMEMODE and GAMETYPE keys must match the names
				// the game screen looks up.
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
				gameActivity.putExtra("GAMEMODE", GameMode.PLAYERVSPLAYER);
				gameActivity.putExtra("GAMETYPE", GameType.EIGHTBALL);
				startActivity(gameActivity);
				// Finishing here removes the menu from the back stack.
				finish();
			}
		});
		
		Button btnNineBall = (Button)this.findViewById(R.id.button_nineball);
		btnNineBall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent gameActivity = new Intent("android.intent.action.FLICKPOOLGAME");
                gameActivity.putExtra("GAMEMODE", GameMode.PLAYERVSPLAYER);
                gameActivity.putExtra("GAMETYPE", GameType.NINEBALL);
                startActivity(gameActivity);
                finish();
			}
		});
		
		//back button
		Button btnBack = (Button)this.findViewById(R.id.button_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Must follow finish so the closing animation becomes the fade.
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

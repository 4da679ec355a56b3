package com.zensarex.flickpool.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zensarex.flickpool.R;

/**
 * Shows the controls screen; Back closes it with the same fade as the other screens. The rules and
 * about screens are the same but for their layout.
 */
public class ControlsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		this.setContentView(getLayoutId());
		
		Button btnBack = (Button)this.findViewById(R.id.button_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		});
	}
	
	protected int getLayoutId() {
		return R.layout.controls;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}

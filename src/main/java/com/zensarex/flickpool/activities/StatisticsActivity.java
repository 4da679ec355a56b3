/*
 * Fills the statistics screen with values read through PreferencesHelper and gives it a back
 * button. onCreate must set the layout before the populate methods run, because each one finds its
 * TextView by id and writes a stored number or status into it. Win and loss counts are read per
 * game type and difficulty under keys built from type, level and outcome. The continuous timed
 * record becomes a single "Record: n" line, and each challenge row changes only when its
 * completion flag is set. Nothing is written back; the screen only displays.
 */
package com.zensarex.flickpool.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensarex.flickpool.R;
import com.zensarex.flickpool.helpers.PreferencesHelper;

public class StatisticsActivity extends Activity {
	
	/**
	 * Created in onCreate before any populate method runs; every read on this screen goes through
	 * it.
	 */
	private PreferencesHelper preferencesHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hardware volume keys control music volume while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        
		this.setContentView(R.layout.statistics);
		
		// Must come after setContentView and before the populate calls, which read through this
		// helper and write into the inflated views.
		preferencesHelper = new PreferencesHelper(this);

		populate8BallStats();
		
		populate9BallStats();
		
		populateContinuousTimedStats();
		
		populateChallengesStats();
		
		attachButtonEventHandlers();
	}
	
	private void attachButtonEventHandlers() {
		//back button
		Button btnBack = (Button)this.findViewById(R.id.button_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Same fade as onBackPressed, applied right after finish so it affects the closing
				// transition.
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		});
	}
	
	private void populate8BallStats() {
		// Each pair of lines reads one counter, passing 0 along with the key, and shows it as
		// text; String.valueOf is needed because setText with a bare int would treat the number as
		// a resource id.
		int easyWon = preferencesHelper.getInt("EIGHT_BALL_EASY_WON", 0);
		((TextView)this.findViewById(R.id.EightBallEasyWon)).setText(String.valueOf(easyWon));
		
		int easyLost = preferencesHelper.getInt("EIGHT_BALL_EASY_LOST", 0);
		((TextView)this.findViewById(R.id.EightBallEasyLost)).setText(String.valueOf(easyLost));
		
		int mediumWon = preferencesHelper.getInt("EIGHT_BALL_MEDIUM_WON", 0);
		((TextView)this.findViewById(R.id.EightBallMediumWon)).setText(String.valueOf(mediumWon));
		
		int mediumLost = preferencesHelper.getInt("EIGHT_BALL_MEDIUM_LOST", 0);
		((TextView)this.findViewById(R.id.EightBallMediumLost)).setText(String.valueOf(mediumLost));
		
		int hardWon = preferencesHelper.getInt("EIGHT_BALL_HARD_WON", 0);
		((TextView)this.findViewById(R.id.EightBallHardWon)).setText(String.valueOf(hardWon));
		
		int hardLost = preferencesHelper.getInt("EIGHT_BALL_HARD_LOST", 0);
		((TextView)this.findViewById(R.id.EightBallHardLost)).setText(String.valueOf(hardLost));
		
		int insaneWon = preferencesHelper.getInt("EIGHT_BALL_INSANE_WON", 0);
		((TextView)this.findViewById(R.id.EightBallInsaneWon)).setText(String.valueOf(insaneWon));
		
		int insaneLost = preferencesHelper.getInt("EIGHT_BALL_INSANE_LOST", 0);
		((TextView)this.findViewById(R.id.EightBallInsaneLost)).setText(String.valueOf(insaneLost));
	}
	
	private void populate9BallStats() {
		// Same pattern as the eight-ball block, with NINE_BALL keys and NineBall view ids; the key
		// strings must match the stored names exactly, since nothing here checks them.
		int easyWon = preferencesHelper.getInt("NINE_BALL_EASY_WON", 0);
		((TextView)this.findViewById(R.id.NineBallEasyWon)).setText(String.valueOf(easyWon));
		
		int easyLost = preferencesHelper.getInt("NINE_BALL_EASY_LOST", 0);
		((TextView)this.findViewById(R.id.NineBallEasyLost)).setText(String.valueOf(easyLost));
		
		int mediumWon = preferencesHelper.getInt("NINE_BALL_MEDIUM_WON", 0);
		((TextView)this.findViewById(R.id.NineBallMediumWon)).setText(String.valueOf(mediumWon));
		
		int mediumLost = preferencesHelper.getInt("NINE_BALL_MEDIUM_LOST", 0);
		((TextView)this.findViewById(R.id.NineBallMediumLost)).setText(String.valueOf(mediumLost));
		
		int hardWon = preferencesHelper.getInt("NINE_BALL_HARD_WON", 0);
		((TextView)this.findViewById(R.id.NineBallHardWon)).setText(String.valueOf(hardWon));
		
		int hardLost = preferencesHelper.getInt("NINE_BALL_HARD_LOST", 0);
		((TextView)this.findViewById(R.id.NineBallHardLost)).setText(String.valueOf(hardLost));
		
		int insaneWon = preferencesHelper.getInt("NINE_BALL_INSANE_WON", 0);
		((TextView)this.findViewById(R.id.NineBallInsaneWon)).setText(String.valueOf(insaneWon));
		
		int insaneLost = preferencesHelper.getInt("NINE_BALL_INSANE_LOST", 0);
		((TextView)this.findViewById(R.id.NineBallInsaneLost)).setText(String.valueOf(insaneLost));
	}

	private void populateContinuousTimedStats() {
		// The label is built by appending the stored count, so a record of 37 is shown as "Record:
		// 37".
		String record = "Record: ";
		
		int ballsPottedRecord = preferencesHelper.getInt("BALLS_POTTED_RECORD", 0);
		record += String.valueOf(ballsPottedRecord);
		
		((TextView)this.findViewById(R.id.ContinuousTimedRecord)).setText(record);
	}
	
	private void populateChallengesStats() {
		// Shared label placed in the status view of each finished challenge.
		String completed = "Completed";
		
		boolean fourMinChallengeComplete = preferencesHelper.getBoolean("FOUR_MINUTE_CHALLENGE_COMPLETED", false);
		// When the flag is false the view is left untouched and keeps whatever text the layout
		// gives it.
		if (fourMinChallengeComplete) {
			((TextView)this.findViewById(R.id.FourMinuteChallengeStatus)).setText(completed);
		}
		
		boolean threeMinChallengeComplete = preferencesHelper.getBoolean("THREE_MINUTE_CHALLENGE_COMPLETED", false);
		if (threeMinChallengeComplete) {
			((TextView)this.findViewById(R.id.ThreeMinuteChallengeStatus)).setText(completed);
		}
		
		boolean twoMinChallengeComplete = preferencesHelper.getBoolean("TWO_MINUTE_CHALLENGE_COMPLETED", false);
		if (twoMinChallengeComplete) {
			((TextView)this.findViewById(R.id.TwoMinuteChallengeStatus)).setText(completed);
		}
		
		boolean fiveVisitChallengeComplete = preferencesHelper.getBoolean("FIVE_VISIT_CHALLENGE_COMPLETED", false);
		if (fiveVisitChallengeComplete) {
			((TextView)this.findViewById(R.id.FiveVisitChallengeStatus)).setText(completed);
		}
		
		boolean threeVisitChallengeComplete = preferencesHelper.getBoolean("THREE_VISIT_CHALLENGE_COMPLETED", false);
		if (threeVisitChallengeComplete) {
			((TextView)this.findViewById(R.id.ThreeVisitChallengeStatus)).setText(completed);
		}
		
		boolean oneVisitChallengeComplete = preferencesHelper.getBoolean("ONE_VISIT_CHALLENGE_COMPLETED", false);
		if (oneVisitChallengeComplete) {
			((TextView)this.findViewById(R.id.OneVisitChallengeStatus)).setText(completed);
		}
	}

	@Override
    public void onBackPressed() {
		// The default handling finishes the activity, then the fade is swapped in so both exits
		// look alike.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}

package com.zensarex.flickpool.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.zensarex.flickpool.ChallengeGameEngine;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 13 to 15: continuous timed play, and the timed and visit challenges.
 */
public class ChallengeGameTest extends GameScreenTestBase {

	/** Leaves only the given ball on the table, near the bottom-left pocket, and the cue ball in line. */
	private void setUpLastBallPot(int lastBall) {
		for (int i = 1; i < 16; i++) {
			ball(i).isPocketted = i != lastBall;
		}
		ball(lastBall).moveCenterTo(100, 700);
		placeCueBall(200, 600);
		aimTowards(100, 700);
	}

	/** Pauses and resumes the screen, as Home and back do, and lets the game run a few frames. */
	private void leaveAndComeBack() {
		controller.pause().resume();
		long until = System.currentTimeMillis() + 300;
		waitUntil("a few frames", 1000, () -> System.currentTimeMillis() > until);
	}

	@Test
	public void continuousTimedClockPotsRecordRerackAndTimeUp() {
		preferences.saveInt("BALLS_POTTED_RECORD", 0);
		start(GameMode.CONTINUOUSTIMED, GameType.CHALLENGE);
		ChallengeGameEngine engine = (ChallengeGameEngine) engine();
		assertEquals(60000, engine.milliSecondsRemaining);
		assertEquals(-1, engine.timeUpAt);

		// The last ball on the table goes down: the clock started with the shot, the pot adds
		// 10 s and beats the record, and the cleared table is racked again.
		setUpLastBallPot(5);
		long shotAt = System.currentTimeMillis();
		shoot(10);
		waitForShotToEnd();
		assertEquals(1, engine.totalBallsPotted);
		assertEquals(1, preferences.getInt("BALLS_POTTED_RECORD", 0));
		long deadline = engine.timeUpAt - shotAt;
		assertTrue(String.valueOf(deadline), deadline >= 70000 && deadline <= 70000 + 1000);
		assertFalse(ball(5).isPocketted);
		assertEquals(GameInputMode.MOVEBALLBASELINE, inputMode());

		// Time up ends the game.
		engine.timeUpAt = System.currentTimeMillis() + 200;
		AlertDialog dialog = waitForDialog();
		assertEquals("Game over! Play again?", shadowOf(dialog).getMessage().toString());
		assertEquals(0, engine.milliSecondsRemaining);

		// Left and come back to, the ended game stays ended: no second dialog.
		leaveAndComeBack();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void timedChallengeCompletedUnlocksTheBlueTableOnTheSecondCompletion() {
		preferences.saveBoolean("FIVE_VISIT_CHALLENGE_COMPLETED", true);
		start(GameMode.FOURMINUTECHALLENGE, GameType.CHALLENGE);
		for (int i = 1; i <= 14; i++) {
			call(surface, "handlePockettedBall", i, 0);
		}
		// Struck full, the last ball rolls on alone and drops as everything comes to rest.
		setUpLastBallPot(15);
		shoot(10);

		AlertDialog dialog = waitForDialog();
		leaveAndComeBack();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Congratulations!", shadowOf(dialog).getTitle().toString());
		assertEquals("You have completed 2 challenges and unlocked the blue table! Play again?", shadowOf(dialog).getMessage().toString());
		assertTrue(preferences.getBoolean("FOUR_MINUTE_CHALLENGE_COMPLETED", false));
		assertTrue(preferences.getBoolean("BLUE_TABLE_UNLOCKED", false));
		assertFalse(preferences.getBoolean("RED_TABLE_UNLOCKED", false));
	}

	@Test
	public void oneVisitChallengeFailsWhenTheVisitPotsNothing() {
		start(GameMode.ONEVISITCHALLENGE, GameType.CHALLENGE);
		putCueBallDown();
		aimTowards(ball(0).getCenterPosition().X, 800);
		shoot(10);

		AlertDialog dialog = waitForDialog();
		assertEquals("Bad luck", shadowOf(dialog).getTitle().toString());
		assertEquals("You failed this challenge. Try again?", shadowOf(dialog).getMessage().toString());
		assertFalse(preferences.getBoolean("ONE_VISIT_CHALLENGE_COMPLETED", false));
	}
}

package com.zensarex.flickpool.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zensarex.flickpool.NineBallGameEngine;
import com.zensarex.flickpool.R;
import com.zensarex.flickpool.activities.StatisticsActivity;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.Player;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 10 to 12 and 15 against the droid: after the player's foul the droid places the cue ball,
 * aims and shoots on its own thread, the turn comes back, and the result is counted at the droid's
 * difficulty.
 */
public class DroidGameTest extends GameScreenTestBase {

	/**
	 * The player misses everything, which gives the droid the cue ball in hand; waits for the droid
	 * to place it, play, and hand the turn back (or end the game).
	 */
	private void foulAndLetTheDroidPlay() {
		putCueBallDown();
		aimTowards(ball(0).getCenterPosition().X, 800);
		shoot(10);
		waitForShotToEnd();
		assertEquals("Foul shot! Cue ball in hand", ShadowToast.getTextOfLatestToast());
		assertEquals(Player.DROID, engine().activePlayer);

		waitUntil("the droid to place the cue ball and aim", 20000, () -> inputMode() == GameInputMode.SHOOT);
		assertFalse(ball(0).isPocketted);
		assertTrue(ball(0).Position.X >= 51 && ball(0).Position.X + ball(0).Width <= 429);
		assertTrue(ball(0).Position.Y >= 51 && ball(0).Position.Y + ball(0).Height <= 749);
		for (int i = 1; i < (int) get(surface, "ballCount"); i++) {
			assertFalse(!ball(i).isPocketted && ball(0).isOverlapping(ball(i)));
		}
		waitUntil("the turn to come back", 120000, () -> engine().activePlayer == Player.PLAYER1 || engine().winner != Player.NONE);
		if (engine().winner == Player.NONE) {
			waitForNextFrame();
		}
	}

	/** With the ball in hand (at the start, or after the droid's foul) the player places it; else it is set there. */
	private void putCueBallAt(double x, double y) {
		if (ball(0).isBeingDragged()) {
			placeCueBall(x, y);
		} else {
			ball(0).moveCenterTo(x, y);
		}
	}

	/** The player pots the given ball, alone near the bottom-left pocket, and the game ends. */
	private AlertDialog potIntoBottomLeftPocket(int ballIndex) {
		putCueBallAt(200, 600);
		ball(ballIndex).moveCenterTo(100, 700);
		parkBallsExcept(0, ballIndex);
		aimTowards(100, 700);
		shoot(10);
		return waitForDialog();
	}

	private int statistic(int viewId) {
		StatisticsActivity statistics = Robolectric.setupActivity(StatisticsActivity.class);
		return Integer.parseInt(((TextView) statistics.findViewById(viewId)).getText().toString());
	}

	@Test
	public void eightBallAgainstTheDroidCountsTheResultAtItsDifficulty() {
		preferences.saveString("DIFFICULTY_LEVEL", "HARD");
		start(GameMode.PLAYERVSDROID, GameType.EIGHTBALL);
		foulAndLetTheDroidPlay();

		if (engine().winner == Player.NONE) {
			// The player pots the 8 before clearing a group, which loses.
			AlertDialog dialog = potIntoBottomLeftPocket(8);
			assertEquals("Droid Wins! Try again?", shadowOf(dialog).getMessage().toString());
		}
		assertEquals(1, statistic(R.id.EightBallHardWon) + statistic(R.id.EightBallHardLost));
		assertEquals(0, statistic(R.id.EightBallMediumLost) + statistic(R.id.EightBallInsaneLost));
	}

	@Test
	public void nineBallAgainstTheDroidCountsTheResultAtItsDifficulty() {
		preferences.saveString("DIFFICULTY_LEVEL", "EASY");
		start(GameMode.PLAYERVSDROID, GameType.NINEBALL);

		// The 9 struck first and potted on the first shot loses before the droid has played.
		AlertDialog lost = potIntoBottomLeftPocket(9);
		assertEquals("Droid Wins! Try again?", shadowOf(lost).getMessage().toString());
		assertEquals(1, statistic(R.id.NineBallEasyLost));
		click(lost, DialogInterface.BUTTON_POSITIVE);

		foulAndLetTheDroidPlay();

		if (engine().winner == Player.NONE) {
			// Only the 9 is left, near the pocket: the player pots it and wins.
			for (int i = 1; i <= 8; i++) {
				ball(i).isPocketted = true;
			}
			((NineBallGameEngine) engine()).ballsRemaining.retainAll(Arrays.asList(9));
			AlertDialog dialog = potIntoBottomLeftPocket(9);
			assertEquals("You win! Play again?", shadowOf(dialog).getMessage().toString());
			assertEquals(1, statistic(R.id.NineBallEasyWon));
		} else {
			assertEquals(2, statistic(R.id.NineBallEasyWon) + statistic(R.id.NineBallEasyLost));
		}
	}
}

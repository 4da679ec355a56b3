package com.zensarex.flickpool.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.zensarex.flickpool.EightBallGameEngine;
import com.zensarex.flickpool.NineBallGameEngine;
import com.zensarex.flickpool.enums.EightBallGroup;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.Player;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 10 and 11 for two players, and job 15: turns, fouls, the winning ball and the game-over
 * dialog.
 */
public class TwoPlayerGameTest extends GameScreenTestBase {

	/** Puts the given ball where a straight shot from below sends it into the bottom-left pocket. */
	private void setUpPotIntoBottomLeftPocket(int ballIndex) {
		ball(ballIndex).moveCenterTo(100, 700);
		parkBallsExcept(0, ballIndex);
	}

	@Test
	public void eightBallTurnsFoulsAndTheEightWinningTheGame() {
		start(GameMode.PLAYERVSPLAYER, GameType.EIGHTBALL);
		EightBallGameEngine engine = (EightBallGameEngine) engine();

		// Player 1 rolls the cue ball gently into the rack, pots nothing, and the turn passes.
		putCueBallDown();
		aimTowards(ball(1).getCenterPosition().X, ball(1).getCenterPosition().Y);
		shoot(12);
		waitForShotToEnd();
		assertEquals(Player.PLAYER2, engine.activePlayer);
		assertEquals(GameInputMode.AIM, inputMode());

		// Player 2 hits nothing: a foul, and player 1 has the cue ball in hand.
		aimTowards(ball(0).getCenterPosition().X, 800);
		shoot(10);
		waitForShotToEnd();
		assertEquals("Foul shot! Cue ball in hand", ShadowToast.getTextOfLatestToast());
		assertEquals(Player.PLAYER1, engine.activePlayer);
		assertEquals(GameInputMode.MOVEBALL, inputMode());

		// Player 1, on the 8, places the cue ball anywhere and pots it.
		engine.player1EightBallGroup = EightBallGroup.EIGHTBALL;
		setUpPotIntoBottomLeftPocket(8);
		placeCueBall(200, 600);
		assertEquals(GameInputMode.AIM, inputMode());
		aimTowards(100, 700);
		shoot(10);

		AlertDialog dialog = waitForDialog();
		assertTrue(ball(8).isPocketted);
		assertEquals("Game over", shadowOf(dialog).getTitle().toString());
		assertEquals("Player 1 Wins! Play again?", shadowOf(dialog).getMessage().toString());

		// Play again racks a new game.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(ball(8).isPocketted);
		assertEquals(Player.NONE, engine.winner);
		assertEquals(EightBallGroup.FREETABLE, engine.player1EightBallGroup);
		assertEquals(GameInputMode.MOVEBALLBASELINE, inputMode());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void nineBallTurnPassesAndTheNineWinsForPlayerTwo() {
		start(GameMode.PLAYERVSPLAYER, GameType.NINEBALL);
		NineBallGameEngine engine = (NineBallGameEngine) engine();

		putCueBallDown();
		aimTowards(ball(1).getCenterPosition().X, ball(1).getCenterPosition().Y);
		shoot(12);
		waitForShotToEnd();
		assertEquals(Player.PLAYER2, engine.activePlayer);

		// Only the 9 is left, near the pocket: player 2 pots it and wins.
		for (int i = 1; i <= 8; i++) {
			ball(i).isPocketted = true;
		}
		engine.ballsRemaining.retainAll(Arrays.asList(9));
		setUpPotIntoBottomLeftPocket(9);
		ball(0).moveCenterTo(200, 600);
		aimTowards(100, 700);
		shoot(10);

		AlertDialog dialog = waitForDialog();
		assertEquals("Player 2 Wins! Play again?", shadowOf(dialog).getMessage().toString());

		// No closes the screen.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}

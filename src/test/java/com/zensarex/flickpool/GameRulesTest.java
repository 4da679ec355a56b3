/*
 * Plays the rule engines directly, with no surface. Each test builds an 8-ball, 9-ball, challenge
 * or practice engine and replays shots through the shot helper. It then checks whose turn it is,
 * the input mode, the latest toast read through ShadowToast, groups and ball counts, winners, and
 * the challenge clocks and visits. One cue ball sprite is reused for every shot in a test, with
 * its pocketed flag set afresh each time. Challenge records come from the Robolectric
 * application's preferences.
 */
package com.zensarex.flickpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zensarex.flickpool.enums.EightBallGroup;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.Player;
import com.zensarex.flickpool.helpers.PreferencesHelper;
import com.zensarex.flickpool.sprites.PoolBallSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules of 8-ball, 9-ball and the challenges, played as FlickPoolSurface plays them: the first
 * ball struck in firstBallHit, each pot through pottedBall, then handleEndOfTurn.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * handleEndOfTurn gets this sprite, and tests read its drag pointer id after fouls to see the
	 * ball in hand.
	 */
	private final PoolBallSprite cueBall = Table.ball(0, 240, 600);

	/** One shot: the ball struck first (-1 for none), the balls potted, then the end of the turn. */
	private void shot(GameEngine engine, int firstBallHit, int... potted) {
		// Ball 0 among the potted balls is a scratch. For example, shot(game, 9, 6, 0) strikes the
		// 9 first, then pots the 6 and the cue ball.
		engine.firstBallHit = firstBallHit;
		for (int ball : potted) engine.pottedBall(ball);
		cueBall.isPocketted = false;
		for (int ball : potted) if (ball == 0) cueBall.isPocketted = true;
		// The mode is put back to AIM before each turn ends, so a ball in hand left by the
		// previous shot cannot pass for this shot's result.
		engine.setGameInputMode(GameInputMode.AIM);
		engine.handleEndOfTurn(cueBall);
	}

	private static void assertBallInHand(GameEngine engine, Player next, String toast) {
		assertEquals(next, engine.activePlayer);
		assertEquals(GameInputMode.MOVEBALL, engine.getGameInputMode());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eightBallLegalFirstBallByGroup() {
		EightBallGameEngine game = new EightBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		// Free table: anything but the 8; nothing hit is never legal.
		assertTrue(game.ballIsLegal(1));
		assertFalse(game.ballIsLegal(8));
		assertFalse(game.ballIsLegal(-1));

		game.player1EightBallGroup = EightBallGroup.SOLIDS;
		game.player2EightBallGroup = EightBallGroup.STRIPES;
		// Solids are 1 to 7 and stripes 9 to 15, so player 1 on solids may strike the 7 but not
		// the 9.
		assertTrue(game.ballIsLegal(7));
		assertFalse(game.ballIsLegal(8));
		assertFalse(game.ballIsLegal(9));

		// Player 2, and the droid, play the second group.
		game.activePlayer = Player.PLAYER2;
		assertTrue(game.ballIsLegal(9));
		assertFalse(game.ballIsLegal(8));
		assertFalse(game.ballIsLegal(7));
		game.activePlayer = Player.DROID;
		assertTrue(game.ballIsLegal(15));

		// A player moved to the 8 may strike only the 8.
		game.player2EightBallGroup = EightBallGroup.EIGHTBALL;
		assertTrue(game.ballIsLegal(8));
		assertFalse(game.ballIsLegal(9));
	}

	@Test
	public void eightBallGroupsAssignedWhenOneKindIsPotted() {
		EightBallGameEngine game = new EightBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		// A solid and a stripe together leave the table open, and the player goes on.
		shot(game, 3, 3, 12);
		assertEquals(EightBallGroup.FREETABLE, game.player1EightBallGroup);
		assertEquals(EightBallGroup.FREETABLE, game.player2EightBallGroup);
		assertEquals(Player.PLAYER1, game.activePlayer);
		assertEquals(6, game.solidsRemaining);
		assertEquals(6, game.stripesRemaining);
		// A stripe alone gives the stripes to the player potting it.
		shot(game, 5, 10);
		assertEquals(EightBallGroup.STRIPES, game.player1EightBallGroup);
		assertEquals(EightBallGroup.SOLIDS, game.player2EightBallGroup);
		assertEquals(Player.PLAYER1, game.activePlayer);

		// Player 2 potting a solid alone takes the solids.
		game = new EightBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		// The 2 is struck and nothing is potted: a legal miss that only passes the turn to player
		// 2.
		shot(game, 2);
		assertEquals(Player.PLAYER2, game.activePlayer);
		shot(game, 4, 4);
		assertEquals(EightBallGroup.SOLIDS, game.player2EightBallGroup);
		assertEquals(EightBallGroup.STRIPES, game.player1EightBallGroup);
		assertEquals(Player.PLAYER2, game.activePlayer);
	}

	@Test
	public void eightBallFoulGivesBallInHandToTheOtherPlayer() {
		EightBallGameEngine game = new EightBallGameEngine(context, GameMode.PLAYERVSDROID);
		// Nothing struck is a foul. The droid gets ball in hand, and firstBallHit is cleared to -1
		// ready for the next shot.
		shot(game, -1);
		assertBallInHand(game, Player.DROID, "Foul shot! Cue ball in hand");
		assertEquals(0, cueBall.beingDraggedByPointerId);
		assertEquals(-1, game.firstBallHit);

		// The droid scratches: its solid stays down but gives it no group.
		shot(game, 9, 6, 0);
		assertBallInHand(game, Player.PLAYER1, "Scratch! Cue ball in hand");
		assertEquals(EightBallGroup.FREETABLE, game.player2EightBallGroup);
		assertEquals(6, game.solidsRemaining);

		// With groups set, striking the other group first is a foul.
		game.player1EightBallGroup = EightBallGroup.SOLIDS;
		game.player2EightBallGroup = EightBallGroup.STRIPES;
		// Player 1 on solids strikes the 11 first. The 2 still counts down, from 6 to 5, but the
		// turn passes with ball in hand.
		shot(game, 11, 2);
		assertBallInHand(game, Player.DROID, "Foul shot! Cue ball in hand");
		assertEquals(5, game.solidsRemaining);
		// So is potting the other group's ball after a good first hit.
		shot(game, 9, 9, 3);
		assertBallInHand(game, Player.PLAYER1, "Foul shot! Cue ball in hand");
		assertEquals(Player.NONE, game.winner);
	}

	@Test
	public void eightBallPottingTheEightOnAFoulLoses() {
		EightBallGameEngine game = new EightBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		// On an open table the 8 is never legal, so potting it loses for player 1.
		shot(game, 1, 8);
		assertEquals(Player.PLAYER2, game.winner);

		// On the 8, player 2 pots it but scratches too.
		game = new EightBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		game.activePlayer = Player.PLAYER2;
		game.player2EightBallGroup = EightBallGroup.EIGHTBALL;
		// Player 2 is on the 8 and pots it legally, but the scratch still loses the game.
		shot(game, 8, 8, 0);
		assertEquals(Player.PLAYER1, game.winner);

		// Clearing the group and the 8 in one shot: the 8 was not yet the player's ball.
		game = new EightBallGameEngine(context, GameMode.PLAYERVSDROID);
		game.player1EightBallGroup = EightBallGroup.SOLIDS;
		game.player2EightBallGroup = EightBallGroup.STRIPES;
		// With one solid left, the 7 and 8 drop together. The group was still SOLIDS when the 8
		// fell, so player 1 loses.
		game.solidsRemaining = 1;
		shot(game, 7, 7, 8);
		assertEquals(Player.DROID, game.winner);

		game = new EightBallGameEngine(context, GameMode.PLAYERVSDROID);
		game.activePlayer = Player.DROID;
		// The droid strikes and pots the 8 on an open table and loses to player 1.
		shot(game, 8, 8);
		assertEquals(Player.PLAYER1, game.winner);
	}

	@Test
	public void eightBallClearingAGroupMovesItsOwnerToTheEightWhichThenWins() {
		EightBallGameEngine game = new EightBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		// Each turn strikes and pots one solid, so player 1 keeps the turn. The first pot sets the
		// group, and clearing the 7th moves player 1 to the 8.
		for (int ball = 1; ball <= 7; ball++) {
			assertEquals(ball == 1 ? EightBallGroup.FREETABLE : EightBallGroup.SOLIDS, game.player1EightBallGroup);
			shot(game, ball, ball);
		}
		assertEquals(EightBallGroup.EIGHTBALL, game.player1EightBallGroup);
		assertEquals(EightBallGroup.STRIPES, game.player2EightBallGroup);
		assertEquals(Player.NONE, game.winner);
		shot(game, 8, 8);
		assertEquals(Player.PLAYER1, game.winner);

		// A group emptied on a foul still puts its owner on the 8: the droid then wins with it.
		game = new EightBallGameEngine(context, GameMode.PLAYERVSDROID);
		// Player 1 pots the 9 alone and takes the stripes, which leaves the solids to the droid.
		shot(game, 9, 9);
		assertEquals(EightBallGroup.SOLIDS, game.player2EightBallGroup);
		// Player 1 strikes the droid's 1 first, a foul, while potting all seven solids. The droid
		// gets ball in hand and is already on the 8.
		shot(game, 1, 1, 2, 3, 4, 5, 6, 7);
		assertEquals(EightBallGroup.EIGHTBALL, game.player2EightBallGroup);
		assertEquals(EightBallGroup.STRIPES, game.player1EightBallGroup);
		assertEquals(Player.DROID, game.activePlayer);
		shot(game, 8, 8);
		assertEquals(Player.DROID, game.winner);
	}

	@Test
	public void nineBallLowestBallFirst() {
		NineBallGameEngine game = new NineBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		// Only the lowest ball on the table is legal.
		assertTrue(game.ballIsLegal(1));
		assertFalse(game.ballIsLegal(2));
		assertFalse(game.ballIsLegal(-1));
		// Balls potted on a legal shot and on a foul both stay down.
		shot(game, 1, 1);
		assertTrue(game.ballIsLegal(2));
		assertFalse(game.ballIsLegal(1));
		// Striking the 3 before the lowest ball, the 2, is a foul. The 2 stays down anyway, so the
		// 3 becomes the ball on.
		shot(game, 3, 2);
		assertTrue(game.ballIsLegal(3));
		// A legal hit on the 3 pots 3 to 8, which leaves only the 9 and no winner yet.
		shot(game, 3, 3, 4, 5, 6, 7, 8);
		assertTrue(game.ballIsLegal(9));
		assertEquals(Player.NONE, game.winner);
	}

	@Test
	public void nineBallTheNineOnALegalShotWinsEarlyToo() {
		NineBallGameEngine game = new NineBallGameEngine(context, GameMode.PLAYERVSDROID);
		// Player 1 makes a legal miss, so the droid plays next.
		shot(game, 1);
		assertEquals(Player.DROID, game.activePlayer);
		// The droid strikes the 1 first and pots the 5 and the 9. That wins even with the 1 to 4
		// and the 6 to 8 still on the table.
		shot(game, 1, 5, 9);
		assertEquals(Player.DROID, game.winner);
	}

	@Test
	public void nineBallTheNineOnAFoulLoses() {
		// The wrong ball first.
		NineBallGameEngine game = new NineBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		// The 2 is struck while the 1 is on the table, so potting the 9 loses for player 1.
		shot(game, 2, 9);
		assertEquals(Player.PLAYER2, game.winner);
		// The right ball first, but the cue ball follows the 9 in.
		game = new NineBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		game.activePlayer = Player.PLAYER2;
		// Player 2 hits the 1 legally, but the scratch makes the 9 a losing pot.
		shot(game, 1, 9, 0);
		assertEquals(Player.PLAYER1, game.winner);

		game = new NineBallGameEngine(context, GameMode.PLAYERVSDROID);
		// With the droid in play the result is the same either way round: the shooter who fouls
		// loses.
		shot(game, 4, 9);
		assertEquals(Player.DROID, game.winner);
		game = new NineBallGameEngine(context, GameMode.PLAYERVSDROID);
		game.activePlayer = Player.DROID;
		shot(game, 3, 9);
		assertEquals(Player.PLAYER1, game.winner);
	}

	@Test
	public void nineBallMissOrScratchGivesBallInHand() {
		NineBallGameEngine game = new NineBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		// A miss passes ball in hand to player 2, and the cue ball's drag pointer id is set to 0.
		shot(game, -1);
		assertBallInHand(game, Player.PLAYER2, "Foul shot! Cue ball in hand");
		assertEquals(0, cueBall.beingDraggedByPointerId);

		// Player 2 strikes the 1 but scratches, so player 1 gets ball in hand with no winner.
		shot(game, 1, 0);
		assertBallInHand(game, Player.PLAYER1, "Scratch! Cue ball in hand");
		assertEquals(Player.NONE, game.winner);

		// A legal miss only passes the turn.
		shot(game, 1);
		assertEquals(Player.PLAYER2, game.activePlayer);
		// The engine does not switch to MOVEBALL after a legal miss.
		assertEquals(GameInputMode.AIM, game.getGameInputMode());
	}

	@Test
	public void challengeResetPerMode() {
		// The record must be stored before any engine is built, because engines read it when they
		// are constructed.
		new PreferencesHelper(context).saveInt("BALLS_POTTED_RECORD", 12);
		// Continuous timed starts with 60 s, and the four, three and two minute challenges with
		// 240, 180 and 120 s. A timeUpAt of -1 means no end time has been set.
		long[] clocks = { 60000, 240000, 180000, 120000 };
		GameMode[] timed = { GameMode.CONTINUOUSTIMED, GameMode.FOURMINUTECHALLENGE,
				GameMode.THREEMINUTECHALLENGE, GameMode.TWOMINUTECHALLENGE };
		for (int i = 0; i < timed.length; i++) {
			ChallengeGameEngine game = new ChallengeGameEngine(context, timed[i]);
			assertEquals(clocks[i], game.milliSecondsRemaining);
			assertEquals(-1, game.timeUpAt);
		}
		// The visit challenges allow 5, 3 and 1 visits.
		int[] visits = { 5, 3, 1 };
		GameMode[] visitModes = { GameMode.FIVEVISITCHALLENGE, GameMode.THREEVISITCHALLENGE, GameMode.ONEVISITCHALLENGE };
		for (int i = 0; i < visitModes.length; i++) {
			assertEquals(visits[i], new ChallengeGameEngine(context, visitModes[i]).visitsRemaining);
		}

		// A replay starts the clock, the count and the record afresh.
		ChallengeGameEngine game = new ChallengeGameEngine(context, GameMode.CONTINUOUSTIMED);
		assertEquals(12, game.recordBallsPotted);
		// The end time, the clock and the potted count are all changed first, so reset must
		// restore each one. The record still reads 12 from the preferences.
		game.timeUpAt = 500000;
		game.milliSecondsRemaining = 1000;
		game.pottedBall(4);
		game.reset();
		assertEquals(60000, game.milliSecondsRemaining);
		assertEquals(-1, game.timeUpAt);
		assertEquals(0, game.totalBallsPotted);
		assertEquals(12, game.recordBallsPotted);
	}

	@Test
	public void challengeVisitUsedOnlyWhenNothingOrTheCueBallIsPotted() {
		ChallengeGameEngine game = new ChallengeGameEngine(context, GameMode.THREEVISITCHALLENGE);
		// A shot that pots balls uses no visit, so 3 remain.
		shot(game, 1, 1, 2);
		assertEquals(3, game.visitsRemaining);
		// Nothing potted uses a visit: 3 becomes 2.
		shot(game, 4);
		assertEquals(2, game.visitsRemaining);
		// A pot with a scratch still uses a visit, 2 becomes 1, and the solo player keeps the
		// turn.
		shot(game, 5, 5, 0);
		assertEquals(1, game.visitsRemaining);
		assertEquals(Player.PLAYER1, game.activePlayer);

		// The timed modes count no visits.
		game = new ChallengeGameEngine(context, GameMode.TWOMINUTECHALLENGE);
		game.visitsRemaining = 2;
		// In a timed mode, a miss with a scratch leaves visitsRemaining at its set value of 2.
		shot(game, -1, 0);
		assertEquals(2, game.visitsRemaining);
	}

	@Test
	public void challengeContinuousTimedTimeAndRecord() {
		PreferencesHelper preferences = new PreferencesHelper(context);
		preferences.saveInt("BALLS_POTTED_RECORD", 1);
		ChallengeGameEngine game = new ChallengeGameEngine(context, GameMode.CONTINUOUSTIMED);
		game.timeUpAt = 100000;
		// A pot adds 10 s to the end time, taking 100000 to 110000. Potting the cue ball takes the
		// 10 s back and adds nothing to the count.
		game.pottedBall(3);
		assertEquals(110000, game.timeUpAt);
		assertEquals(1, game.totalBallsPotted);
		game.pottedBall(0);
		assertEquals(100000, game.timeUpAt);
		assertEquals(1, game.totalBallsPotted);
		assertEquals(1, preferences.getInt("BALLS_POTTED_RECORD", 0));
		// Beating the record saves it at once.
		game.pottedBall(7);
		assertEquals(2, game.recordBallsPotted);
		assertEquals(2, preferences.getInt("BALLS_POTTED_RECORD", 0));
		assertEquals(2, new ChallengeGameEngine(context, GameMode.CONTINUOUSTIMED).recordBallsPotted);
	}

	@Test
	public void challengeFifteenPotsWinTheTimedModes() {
		ChallengeGameEngine game = new ChallengeGameEngine(context, GameMode.THREEMINUTECHALLENGE);
		// Fourteen object balls and the cue ball count as 14 pots. The 15th object ball wins for
		// player 1.
		for (int ball = 1; ball <= 14; ball++) game.pottedBall(ball);
		game.pottedBall(0);
		assertEquals(14, game.totalBallsPotted);
		assertEquals(Player.NONE, game.winner);
		game.pottedBall(15);
		assertEquals(Player.PLAYER1, game.winner);

		// Continuous timed racks again instead.
		game = new ChallengeGameEngine(context, GameMode.CONTINUOUSTIMED);
		game.timeUpAt = 100000;
		// Fifteen pots add 10 s each: 100000 + 150000 = 250000 ms, with no winner.
		for (int ball = 1; ball <= 15; ball++) game.pottedBall(ball);
		assertEquals(Player.NONE, game.winner);
		assertEquals(250000, game.timeUpAt);
	}

	@Test
	public void swapTurnsPerMode() {
		// In two-player modes the turn alternates between player 1 and player 2, and with the
		// droid between player 1 and the droid.
		GameEngine game = new NineBallGameEngine(context, GameMode.PLAYERVSPLAYER);
		game.swapTurns();
		assertEquals(Player.PLAYER2, game.activePlayer);
		game.swapTurns();
		assertEquals(Player.PLAYER1, game.activePlayer);

		game = new EightBallGameEngine(context, GameMode.PLAYERVSDROID);
		game.swapTurns();
		assertEquals(Player.DROID, game.activePlayer);
		game.swapTurns();
		assertEquals(Player.PLAYER1, game.activePlayer);

		// Solo modes keep the player and only clear the shot.
		game = new PracticeGameEngine(context, GameMode.PRACTICE);
		game.firstBallHit = 3;
		game.pottedBall(3);
		game.swapTurns();
		assertEquals(Player.PLAYER1, game.activePlayer);
		assertEquals(-1, game.firstBallHit);
		assertTrue(game.ballsPottedThisTurn.isEmpty());
	}
}

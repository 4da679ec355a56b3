/*
 * Checks the challenge rewards and droid statistics against a Robolectric application's
 * preferences, which each test gets fresh and empty. PreferencesHelper's count is checked
 * directly. FlickPoolSurface's private getChallengesCompletedMessage and unlockChallengeRewards
 * are invoked by reflection with the completion counts before and after a win, as endGame would.
 * Those calls must unlock the blue, red and black tables at 2, 4 and 6 completions.
 * saveWonLostStats is checked to write WON and LOST counters under one key per game type and AI
 * difficulty.
 */
package com.zensarex.flickpool;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zensarex.flickpool.enums.DifficultyLevel;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.helpers.PreferencesHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Challenge completions, the tables they unlock, and the droid games' won/lost statistics. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeRewardsTest {

	/**
	 * Same keys in the same order as PreferencesHelper's list, so setting flags 0 to i gives a
	 * count of i + 1.
	 */
	private static final String[] CHALLENGES = { "FOUR_MINUTE_CHALLENGE_COMPLETED", "THREE_MINUTE_CHALLENGE_COMPLETED",
			"TWO_MINUTE_CHALLENGE_COMPLETED", "FIVE_VISIT_CHALLENGE_COMPLETED", "THREE_VISIT_CHALLENGE_COMPLETED",
			"ONE_VISIT_CHALLENGE_COMPLETED" };
	/**
	 * The message expected whenever a win crosses none of the 2, 4 and 6 thresholds.
	 */
	private static final String AGAIN = "You completed this challenge! Play again?";

	private final PreferencesHelper preferences = new PreferencesHelper(RuntimeEnvironment.getApplication());

	private static FlickPoolSurface surface(GameType gameType, GameMode gameMode) {
		// A bare Activity is enough to build the surface. It is 800 tall and 480 wide, as on a
		// portrait phone.
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		return new FlickPoolSurface(activity, gameMode, gameType, 800, 480);
	}

	private static Object call(FlickPoolSurface surface, String name, Object... args) throws Exception {
		// Matches on the name alone and invokes the first declared method with that name. Integer
		// arguments are unboxed by invoke for int parameters.
		for (Method method : FlickPoolSurface.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(surface, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** What endGame does on a won challenge: the count before and after its flag, the message, the unlock. */
	private String complete(FlickPoolSurface surface, String challenge) throws Exception {
		// Saving a flag that is already set leaves the count unchanged, so a repeated win passes
		// equal counts and must unlock nothing.
		int before = preferences.getNumberOfChallengesCompleted();
		preferences.saveBoolean(challenge, true);
		int after = preferences.getNumberOfChallengesCompleted();
		String message = (String) call(surface, "getChallengesCompletedMessage", before, after);
		call(surface, "unlockChallengeRewards", before, after);
		return message;
	}

	private void assertTables(boolean blue, boolean red, boolean black) {
		assertEquals(blue, preferences.getBoolean("BLUE_TABLE_UNLOCKED", false));
		assertEquals(red, preferences.getBoolean("RED_TABLE_UNLOCKED", false));
		assertEquals(black, preferences.getBoolean("BLACK_TABLE_UNLOCKED", false));
	}

	@Test
	public void numberOfChallengesCompletedCountsEachChallengeOnce() {
		assertEquals(0, preferences.getNumberOfChallengesCompleted());
		preferences.saveBoolean("BLUE_TABLE_UNLOCKED", true);
		preferences.saveBoolean(CHALLENGES[2], false);
		assertEquals(0, preferences.getNumberOfChallengesCompleted());
		for (int i = 0; i < CHALLENGES.length; i++) {
			preferences.saveBoolean(CHALLENGES[i], true);
			assertEquals(CHALLENGES[i], i + 1, preferences.getNumberOfChallengesCompleted());
		}
		preferences.saveBoolean(CHALLENGES[0], true);
		assertEquals(6, preferences.getNumberOfChallengesCompleted());
	}

	@Test
	public void tablesUnlockAtTwoFourAndSixCompletions() throws Exception {
		FlickPoolSurface surface = surface(GameType.CHALLENGE, GameMode.TWOMINUTECHALLENGE);
		// Already at 2 before this game: winning again unlocks nothing.
		assertEquals(AGAIN, call(surface, "getChallengesCompletedMessage", 2, 2));
		// Counts of 2 and 2 mean no threshold was crossed in this game, so the blue table stays
		// locked even though the count is 2.
		call(surface, "unlockChallengeRewards", 2, 2);
		assertTables(false, false, false);

		// The first completion goes 0 to 1. The repeat goes 1 to 1, leaving the count unchanged,
		// and neither reaches a threshold.
		assertEquals(AGAIN, complete(surface, CHALLENGES[0]));
		assertEquals(AGAIN, complete(surface, CHALLENGES[0]));
		assertTables(false, false, false);
		// 1 to 2 crosses the first threshold.
		assertEquals("You have completed 2 challenges and unlocked the blue table! Play again?", complete(surface, CHALLENGES[1]));
		assertTables(true, false, false);
		assertEquals(AGAIN, complete(surface, CHALLENGES[2]));
		// 3 to 4 crosses the second threshold. The blue table unlocked earlier stays set.
		assertEquals("You have completed 4 challenges and unlocked the red table! Play again?", complete(surface, CHALLENGES[3]));
		assertTables(true, true, false);
		assertEquals(AGAIN, complete(surface, CHALLENGES[4]));
		assertTables(true, true, false);
		// 5 to 6 crosses the last threshold, and this message says "all" rather than the number.
		assertEquals("You have completed all the challenges and unlocked the black table! Play again?", complete(surface, CHALLENGES[5]));
		assertTables(true, true, true);
	}

	@Test
	public void wonLostStatisticsKeyedByGameAndDifficulty() throws Exception {
		// The private field is set directly, so each difficulty can be recorded without playing a
		// shot.
		Field level = AIEngine.class.getDeclaredField("difficultyLevelForGameStats");
		Field aiEngine = FlickPoolSurface.class.getDeclaredField("aiEngine");
		level.setAccessible(true);
		aiEngine.setAccessible(true);
		for (GameType gameType : new GameType[] { GameType.EIGHTBALL, GameType.NINEBALL }) {
			FlickPoolSurface surface = surface(gameType, GameMode.PLAYERVSDROID);
			for (DifficultyLevel difficulty : DifficultyLevel.values()) {
				level.set(aiEngine.get(surface), difficulty);
				// Each game type and difficulty gets two wins and one loss. A result written under
				// the wrong key would push some count above 2 or 1.
				call(surface, "saveWonLostStats", true);
				call(surface, "saveWonLostStats", false);
				call(surface, "saveWonLostStats", true);
			}
		}
		// Each of the 16 keys the statistics screen reads got exactly its own results.
		for (String game : new String[] { "EIGHT_BALL_", "NINE_BALL_" }) {
			for (DifficultyLevel difficulty : DifficultyLevel.values()) {
				// Keys are built as prefix, difficulty name and suffix, for example
				// EIGHT_BALL_HARD_WON.
				assertEquals(game + difficulty, 2, preferences.getInt(game + difficulty + "_WON", 0));
				assertEquals(game + difficulty, 1, preferences.getInt(game + difficulty + "_LOST", 0));
			}
		}
	}
}

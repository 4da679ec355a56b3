/*
 * String constants used as keys for user preferences and saved statistics. They cover the sound
 * setting, ball set and table colour choices, table unlock flags, difficulty, eight-ball and
 * nine-ball wins and losses per difficulty, a continuous timed record, and six challenge
 * completions. Two constants, SOUNDS_ON and CONTINUOUS_TIMED_RECORD, have names that differ from
 * their string values; the string is what gets stored, so renaming a constant leaves stored values
 * reachable, while editing a string value would not.
 */
package com.zensarex.flickpool.helpers;

public class PreferencesKeyString
{
	// KEYS TO USER PREFERENCES:
	public static final String SOUNDS_ON = "SOUND_PREFERENCE";
	public static final String POOL_BALL_SET = "POOL_BALL_SET";
	public static final String POOL_TABLE_COLOUR = "POOL_TABLE_COLOUR";
	/**
	 * One unlock flag for each colour in PoolTableColour except GREEN, which has no key here.
	 */
	public static final String RED_TABLE_UNLOCKED = "RED_TABLE_UNLOCKED";
	public static final String BLUE_TABLE_UNLOCKED = "BLUE_TABLE_UNLOCKED";
	public static final String BLACK_TABLE_UNLOCKED = "BLACK_TABLE_UNLOCKED";
	
	// DIFFICULTY 
	public static final String DIFFICULTY_LEVEL = "DIFFICULTY_LEVEL";
	
	// NINE BALL GAME DATA (WINS AND LOSSES)
	public static final String NINE_BALL_EASY_WON = "NINE_BALL_EASY_WON";
	/**
	 * Keys follow the DifficultyLevel order EASY, MEDIUM, HARD, INSANE, with one won key and one
	 * lost key per level.
	 */
	public static final String NINE_BALL_MEDIUM_WON = "NINE_BALL_MEDIUM_WON";
	public static final String NINE_BALL_HARD_WON = "NINE_BALL_HARD_WON";
	public static final String NINE_BALL_INSANE_WON = "NINE_BALL_INSANE_WON";
	
	public static final String NINE_BALL_EASY_LOST = "NINE_BALL_EASY_LOST";
	public static final String NINE_BALL_MEDIUM_LOST = "NINE_BALL_MEDIUM_LOST";
	public static final String NINE_BALL_HARD_LOST = "NINE_BALL_HARD_LOST";
	public static final String NINE_BALL_INSANE_LOST = "NINE_BALL_INSANE_LOST";

	// EIGHT BALL GAME DATA (WINS AND LOSSES)
	public static final String EIGHT_BALL_EASY_WON = "EIGHT_BALL_EASY_WON";
	/**
	 * Same per-difficulty layout as the nine-ball keys above, with the EIGHT_BALL prefix.
	 */
	public static final String EIGHT_BALL_MEDIUM_WON = "EIGHT_BALL_MEDIUM_WON";
	public static final String EIGHT_BALL_HARD_WON = "EIGHT_BALL_HARD_WON";
	public static final String EIGHT_BALL_INSANE_WON = "EIGHT_BALL_INSANE_WON";
	
	public static final String EIGHT_BALL_EASY_LOST = "EIGHT_BALL_EASY_LOST";
	public static final String EIGHT_BALL_MEDIUM_LOST = "EIGHT_BALL_MEDIUM_LOST";
	public static final String EIGHT_BALL_HARD_LOST = "EIGHT_BALL_HARD_LOST";
	public static final String EIGHT_BALL_INSANE_LOST = "EIGHT_BALL_INSANE_LOST";
	
	// RECORDS FOR TIMED CHALLENGES: 
	public static final String CONTINUOUS_TIMED_RECORD = "BALLS_POTTED_RECORD";
	
	// CHALLENGES COMPLETED: 
	public static final String FOUR_MINUTE_CHALLENGE_COMPLETED = "FOUR_MINUTE_CHALLENGE_COMPLETED";
	/**
	 * The six completion keys match the six challenge values in GameMode other than
	 * CONTINUOUSTIMED, which has the record key instead.
	 */
	public static final String THREE_MINUTE_CHALLENGE_COMPLETED = "THREE_MINUTE_CHALLENGE_COMPLETED";
	public static final String TWO_MINUTE_CHALLENGE_COMPLETED = "TWO_MINUTE_CHALLENGE_COMPLETED";
	public static final String FIVE_VISIT_CHALLENGE_COMPLETED = "FIVE_VISIT_CHALLENGE_COMPLETED";
	public static final String THREE_VISIT_CHALLENGE_COMPLETED = "THREE_VISIT_CHALLENGE_COMPLETED";
	public static final String ONE_VISIT_CHALLENGE_COMPLETED = "ONE_VISIT_CHALLENGE_COMPLETED";
}

/*
 * Checks the preferences, statistics and information screens against values stored through
 * PreferencesHelper, which the tests both seed and read back under the same keys. The preferences
 * test runs three screens in turn over one store. The first saves. The second reads that save plus
 * a seeded unlock. The third must leave the stored values untouched when Back is pressed. Its
 * steps therefore depend on their order. Information screens are reached by resolving their action
 * strings through the manifest and building each activity from the resolved class name.
 */
package com.zensarex.flickpool.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zensarex.flickpool.R;
import com.zensarex.flickpool.helpers.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 5 to 7: preferences, statistics and the information screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private final PreferencesHelper preferences = new PreferencesHelper(RuntimeEnvironment.getApplication());

	/**
	 * The cast requires the id to name a TextView or subclass; anything else fails the test with a
	 * ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void preferencesSaveOnlyOnSaveAndLockedTablesOpenOnceUnlocked() {
		PreferencesMenuActivity screen = Robolectric.setupActivity(PreferencesMenuActivity.class);
		// On a fresh store blue is locked, so the click shows the Locked dialog and the colour
		// stays at its default, which is why GREEN is saved below.
		screen.findViewById(R.id.poolTableBlue).performClick();
		AlertDialog locked = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Locked!", shadowOf(locked).getTitle().toString());

		screen.findViewById(R.id.button_balls).performClick();
		assertEquals("Modern", text(screen, R.id.text_BallSetSetting));
		Spinner difficulty = screen.findViewById(R.id.difficulty);
		assertEquals(4, difficulty.getCount());
		// Position 3 is the last of the four entries and saves as INSANE; idling the main looper
		// lets the selection listener run before Save is pressed.
		difficulty.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		// SOUND_PREFERENCE is stored as false after one click, so the toggle starts checked.
		screen.findViewById(R.id.togglebutton_Sounds).performClick();
		screen.findViewById(R.id.button_save).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("GREEN", preferences.getString("POOL_TABLE_COLOUR", null));
		assertEquals("MODERN", preferences.getString("POOL_BALL_SET", null));
		assertEquals("INSANE", preferences.getString("DIFFICULTY_LEVEL", null));
		assertFalse(preferences.getBoolean("SOUND_PREFERENCE", true));

		// An unlock written elsewhere (the challenges) is read back, and the saved values load.
		preferences.saveBoolean("BLUE_TABLE_UNLOCKED", true);
		PreferencesMenuActivity again = Robolectric.setupActivity(PreferencesMenuActivity.class);
		assertEquals("Modern", text(again, R.id.text_BallSetSetting));
		assertEquals(3, ((Spinner) again.findViewById(R.id.difficulty)).getSelectedItemPosition());
		assertFalse(((ToggleButton) again.findViewById(R.id.togglebutton_Sounds)).isChecked());
		// With BLUE_TABLE_UNLOCKED set, the click selects blue and shows no dialog, so the latest
		// dialog is still the one from the first screen.
		again.findViewById(R.id.poolTableBlue).performClick();
		assertSame(locked, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(R.drawable.pool_table_button_blue_selected, shadowOf(((ImageView) again.findViewById(R.id.poolTableBlue)).getDrawable()).getCreatedFromResId());
		// Red is still locked, so a new dialog appears while blue stays selected, as the saved
		// BLUE shows.
		again.findViewById(R.id.poolTableRed).performClick();
		assertNotSame(locked, ShadowAlertDialog.getLatestAlertDialog());
		again.findViewById(R.id.button_save).performClick();
		assertEquals("BLUE", preferences.getString("POOL_TABLE_COLOUR", null));

		// Back leaves without saving.
		PreferencesMenuActivity discarded = Robolectric.setupActivity(PreferencesMenuActivity.class);
		// These clicks would store GREEN and a different ball set, but onBackPressed finishes
		// without saving, so the second screen's values remain.
		discarded.findViewById(R.id.poolTableGreen).performClick();
		discarded.findViewById(R.id.button_balls).performClick();
		discarded.onBackPressed();
		assertTrue(discarded.isFinishing());
		assertEquals("BLUE", preferences.getString("POOL_TABLE_COLOUR", null));
		assertEquals("MODERN", preferences.getString("POOL_BALL_SET", null));
	}

	@Test
	public void statisticsShowStoredResults() {
		// Only some counters are seeded. Unset counters show 0 and unset challenges show Not
		// completed, as the EightBallEasyWon and OneVisitChallengeStatus checks show.
		preferences.saveInt("EIGHT_BALL_HARD_WON", 3);
		preferences.saveInt("EIGHT_BALL_HARD_LOST", 4);
		preferences.saveInt("NINE_BALL_EASY_LOST", 2);
		preferences.saveInt("BALLS_POTTED_RECORD", 17);
		preferences.saveBoolean("THREE_VISIT_CHALLENGE_COMPLETED", true);

		StatisticsActivity screen = Robolectric.setupActivity(StatisticsActivity.class);
		assertEquals("3", text(screen, R.id.EightBallHardWon));
		assertEquals("4", text(screen, R.id.EightBallHardLost));
		assertEquals("0", text(screen, R.id.EightBallEasyWon));
		assertEquals("2", text(screen, R.id.NineBallEasyLost));
		assertEquals("Record: 17", text(screen, R.id.ContinuousTimedRecord));
		assertEquals("Completed", text(screen, R.id.ThreeVisitChallengeStatus));
		assertEquals("Not completed", text(screen, R.id.OneVisitChallengeStatus));

		screen.findViewById(R.id.button_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void informationScreensOpenByTheirActionsAndClose() {
		String[] actions = { "CONTROLS", "RULES", "ABOUT" };
		for (String action : actions) {
			Intent intent = new Intent("android.intent.action." + action);
			String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			// The activity is built with the same intent that was resolved, so the check covers
			// both the manifest entry and the screen's Back button.
			Activity screen = Robolectric.buildActivity(classNamed(name), intent).setup().get();
			screen.findViewById(R.id.button_back).performClick();
			// The action string is the failure message, naming the screen that did not finish.
			assertTrue(action, screen.isFinishing());
		}
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals(R.drawable.rateme, shadowOf(((ImageView) about.findViewById(R.id.rateMe)).getDrawable()).getCreatedFromResId());
		assertTrue(text(about, R.id.text_title).contains("Flick Pool"));
		assertTrue(text(about, R.id.copyright).contains("Copyright"));
	}

	/**
	 * Class.forName returns Class<?>, hence the unchecked cast; a missing class becomes an
	 * AssertionError so the caller needs no checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classNamed(String name) {
		try {
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}

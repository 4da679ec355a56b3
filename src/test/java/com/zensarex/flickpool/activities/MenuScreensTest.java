/*
 * Drives the main, single-player, two-player and challenges menus by clicking their buttons and
 * checking the intents each click starts. Every check reads the started intent from the activity's
 * shadow queue with getNextStartedActivity, so each check must consume the intent its own click
 * produced, in order. Actions are resolved through the package manager, so a test fails if a
 * button's action string and the manifest's intent filters disagree. Game buttons must also carry
 * the GAMEMODE and GAMETYPE extras and finish their menu. Back and Exit are checked only for
 * finishing.
 */
package com.zensarex.flickpool.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.zensarex.flickpool.R;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 1 to 4: the menus, each button's intent resolved through the manifest as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/** Clicks the button and returns the class that the intent it started resolves to. */
	static String clickAndResolve(Activity activity, int buttonId, String expectedAction) {
		// performClick runs the listener at once, so the intent is already queued when the shadow
		// is read, and getNextStartedActivity takes it off the queue for the next click.
		activity.findViewById(buttonId).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(expectedAction, started.getAction());
		// A null result, meaning no filter matches the action, makes the next line throw a
		// NullPointerException and fail the test.
		ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
		return resolved.activityInfo.name;
	}

	/**
	 * Unlike clickAndResolve, this also checks both extras and that the menu finishes itself, so
	 * each call needs a freshly set-up menu.
	 */
	private static void assertStartsGame(Activity menu, int buttonId, GameMode gameMode, GameType gameType) {
		menu.findViewById(buttonId).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals("android.intent.action.FLICKPOOLGAME", started.getAction());
		assertEquals(gameMode, started.getSerializableExtra("GAMEMODE"));
		assertEquals(gameType, started.getSerializableExtra("GAMETYPE"));
		assertEquals(FlickPoolGameActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name);
		// The click has finished this menu, which is why every game button below gets its own
		// setupActivity.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void mainMenuRefusesTheLicenceAndOpensEveryScreen() {
		// setupActivity runs create, start and resume, so the licence dialog shown during set-up
		// is already the latest alert dialog.
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(menu.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(menu.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage().toString());
		// The button labels are compared as literal text, while the title and message are compared
		// with string resources.
		assertEquals("Buy", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// The dialog stays open, but performClick calls each view's listener directly, so the menu
		// buttons still start their intents.
		assertEquals(SinglePlayerMenuActivity.class.getName(), clickAndResolve(menu, R.id.button_singleplayer, "android.intent.action.SINGLEPLAYER"));
		assertEquals(TwoPlayerMenuActivity.class.getName(), clickAndResolve(menu, R.id.button_twoplayer, "android.intent.action.TWOPLAYER"));
		assertEquals(PreferencesMenuActivity.class.getName(), clickAndResolve(menu, R.id.button_preferences, "android.intent.action.PREFERENCES"));
		assertEquals(ControlsActivity.class.getName(), clickAndResolve(menu, R.id.button_controls, "android.intent.action.CONTROLS"));
		assertEquals(RulesActivity.class.getName(), clickAndResolve(menu, R.id.button_rules, "android.intent.action.RULES"));
		assertEquals(StatisticsActivity.class.getName(), clickAndResolve(menu, R.id.button_stats, "android.intent.action.STATISTICS"));
		assertEquals(AboutActivity.class.getName(), clickAndResolve(menu, R.id.button_about, "android.intent.action.ABOUT"));

		menu.findViewById(R.id.button_exit).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void licenceDialogBuyOpensTheStorePageAndQuitCloses() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Dialog button handlers are delivered through the main looper, so it is idled before the
		// store intent is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zensarex.flickpool", store.getDataString());

		// A fresh menu shows a fresh dialog, and getLatestAlertDialog returns that one, so Quit is
		// pressed on the second menu's dialog.
		MenuActivity second = Robolectric.setupActivity(MenuActivity.class);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.isFinishing());
	}

	@Test
	public void singlePlayerMenuStartsEachGame() {
		// Free play and continuous timed both use type CHALLENGE, so only the mode tells them
		// apart.
		assertStartsGame(Robolectric.setupActivity(SinglePlayerMenuActivity.class), R.id.button_freeplay, GameMode.PRACTICE, GameType.CHALLENGE);
		assertStartsGame(Robolectric.setupActivity(SinglePlayerMenuActivity.class), R.id.button_eightball, GameMode.PLAYERVSDROID, GameType.EIGHTBALL);
		assertStartsGame(Robolectric.setupActivity(SinglePlayerMenuActivity.class), R.id.button_nineball, GameMode.PLAYERVSDROID, GameType.NINEBALL);
		assertStartsGame(Robolectric.setupActivity(SinglePlayerMenuActivity.class), R.id.button_continuoustimed, GameMode.CONTINUOUSTIMED, GameType.CHALLENGE);

		SinglePlayerMenuActivity menu = Robolectric.setupActivity(SinglePlayerMenuActivity.class);
		// Challenges opens another menu, not a game, so it is checked with clickAndResolve, which
		// checks neither extras nor finishing.
		assertEquals(SinglePlayerChallengesMenuActivity.class.getName(),
				clickAndResolve(menu, R.id.button_challenges, "android.intent.action.SINGLEPLAYERCHALLENGES"));
		menu.findViewById(R.id.button_back).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void twoPlayerMenuStartsEachGame() {
		assertStartsGame(Robolectric.setupActivity(TwoPlayerMenuActivity.class), R.id.button_eightball, GameMode.PLAYERVSPLAYER, GameType.EIGHTBALL);
		assertStartsGame(Robolectric.setupActivity(TwoPlayerMenuActivity.class), R.id.button_nineball, GameMode.PLAYERVSPLAYER, GameType.NINEBALL);
		TwoPlayerMenuActivity menu = Robolectric.setupActivity(TwoPlayerMenuActivity.class);
		menu.findViewById(R.id.button_back).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void challengesMenuStartsEachChallenge() {
		// The two arrays are paired by index: the i-th button must start the i-th mode, and modes
		// must be at least as long as buttons or the loop throws ArrayIndexOutOfBoundsException.
		int[] buttons = { R.id.button_fourminutechallenge, R.id.button_threeminutechallenge, R.id.button_twominutechallenge,
				R.id.button_fivevisitchallenge, R.id.button_threevisitchallenge, R.id.button_onevisitchallenge };
		GameMode[] modes = { GameMode.FOURMINUTECHALLENGE, GameMode.THREEMINUTECHALLENGE, GameMode.TWOMINUTECHALLENGE,
				GameMode.FIVEVISITCHALLENGE, GameMode.THREEVISITCHALLENGE, GameMode.ONEVISITCHALLENGE };
		for (int i = 0; i < buttons.length; i++) {
			assertStartsGame(Robolectric.setupActivity(SinglePlayerChallengesMenuActivity.class), buttons[i], modes[i], GameType.CHALLENGE);
		}
		SinglePlayerChallengesMenuActivity menu = Robolectric.setupActivity(SinglePlayerChallengesMenuActivity.class);
		menu.findViewById(R.id.button_back).performClick();
		assertTrue(menu.isFinishing());
	}
}

package com.zensarex.flickpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import com.zensarex.flickpool.enums.DifficultyLevel;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.Player;
import com.zensarex.flickpool.helpers.BitmapHelper;
import com.zensarex.flickpool.helpers.PreferencesHelper;
import com.zensarex.flickpool.helpers.RandomHelper;
import com.zensarex.flickpool.sprites.PoolBallSprite;
import com.zensarex.flickpool.sprites.PoolCueSprite;
import com.zensarex.flickpool.types.Point;
import com.zensarex.flickpool.types.Shot;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The droid's shots on a 9-ball table at 480x800, as FlickPoolSurface asks for them: balls 2 to 8
 * already potted (lying in the pockets), so only the 1 is legal. INSANE adds no aiming error.
 */
@RunWith(RobolectricTestRunner.class)
public class AIEngineTest {

	private static final double[][] POCKETS = { { 43, 43 }, { 437, 43 }, { 26, 400 }, { 454, 400 }, { 43, 757 }, { 437, 757 } };

	private final Context context = RuntimeEnvironment.getApplication();
	private final PreferencesHelper preferences = new PreferencesHelper(context);
	private final AIEngine ai = new AIEngine(preferences, 16, context.getResources(), 0.5, 1.0, 1.0, 0.7);
	private final PoolCueSprite cue = new PoolCueSprite(BitmapHelper.getBitmapResource(context.getResources(), R.drawable.pool_cue), 0, 0, 0.5);
	private final NineBallGameEngine game = new NineBallGameEngine(context, GameMode.PLAYERVSDROID);

	private static PoolBallSprite[] table(double cueX, double cueY, double oneX, double oneY, double nineX, double nineY) {
		PoolBallSprite[] balls = new PoolBallSprite[10];
		balls[0] = Table.ball(0, cueX, cueY);
		balls[1] = Table.ball(1, oneX, oneY);
		for (int n = 2; n <= 8; n++) {
			balls[n] = Table.ball(n, POCKETS[n % 6][0], POCKETS[n % 6][1]);
			balls[n].isPocketted = true;
		}
		balls[9] = Table.ball(9, nineX, nineY);
		return balls;
	}

	private Shot takeShot(PoolBallSprite[] balls, GameInputMode mode, String difficulty) throws Exception {
		preferences.saveString("DIFFICULTY_LEVEL", difficulty);
		game.activePlayer = Player.DROID;
		game.setGameInputMode(mode);
		ai.takeShot(game, cue, balls, balls.length, Table.mouths(), Table.surface(), new ArrayList<Point>());
		Field shot = AIEngine.class.getDeclaredField("shot");
		shot.setAccessible(true);
		return (Shot) shot.get(ai);
	}

	private static double degrees(double dx, double dy) {
		return (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
	}

	/** The point one ball width (22) back from a ball's centre, away from where it is to go. */
	private static double[] contactPoint(double x, double y, double towardsX, double towardsY) {
		double length = Math.hypot(towardsX - x, towardsY - y);
		return new double[] { x - 22 * (towardsX - x) / length, y - 22 * (towardsY - y) / length };
	}

	private void assertCue(double expectedDegrees, double expectedSpeed) {
		assertEquals(expectedDegrees, (Math.toDegrees(cue.AngleOfRotation) + 360) % 360, 0.01);
		assertEquals(expectedSpeed, Math.hypot(cue.Velocity.X, cue.Velocity.Y), 1e-3);
	}

	@Test
	public void directPotChosenWhenOneIsOpen() throws Exception {
		// The 1 lies 49 px short of the right middle pocket, a little below it, and the cue ball
		// across the table, a little above: the pot crosses 0 degrees, a cut of about 7.5. The pot
		// into the bottom right pocket, a cut of 89.5 degrees, is too thin to be tried.
		Shot shot = takeShot(table(200, 398, 380, 404, 240, 650), GameInputMode.AIM, "INSANE");
		double[] contact = contactPoint(380, 404, 429, 400);
		double cueDegrees = degrees(contact[0] - 200, contact[1] - 398);
		double cut = Math.abs(cueDegrees - degrees(49, -4));
		cut = Math.min(cut, 360 - cut);
		double distance = Math.hypot(49, -4) + Math.hypot(180, 6);
		assertTrue(shot.directPotFound);
		assertCue(cueDegrees, distance / 800 * (30 + cut));
	}

	@Test
	public void plantPlayedWhenNoPotIsOpen() throws Exception {
		// The 1 against the top cushion cannot be potted (the cue ball would have to be in the
		// cushion), but it can send the 9, also on the cushion, into the top right pocket. The cue
		// ball, on the cushion too, plays along it: the plant crosses 0 degrees, a cut of about 2.4.
		Shot shot = takeShot(table(120, 62, 240, 62, 380, 62), GameInputMode.AIM, "INSANE");
		double[] nine = contactPoint(380, 62, 412, 68);
		double[] one = contactPoint(240, 62, nine[0], nine[1]);
		double plantDegrees = degrees(nine[0] - 240, nine[1] - 62);
		double cueDegrees = degrees(one[0] - 120, one[1] - 62);
		double cut = 360 - plantDegrees + cueDegrees;
		double distance = 120 + Math.hypot(nine[0] - 240, nine[1] - 62) + Math.hypot(32, 6) + 260;
		assertFalse(shot.directPotFound);
		assertEquals(plantDegrees, (shot.pottingAngleInDegrees + 360) % 360, 0.01);
		assertCue(cueDegrees, distance / 800 * (30 + cut));
	}

	@Test
	public void escapeFromASnookerOffTheLeftCushion() throws Exception {
		// The 9 stands between the cue ball and the 1: aim at the 1's image in the left cushion
		// line (x = 51 + 11), at (2 * 62 - 240, 300), at cushion speed (restitution 0.7).
		Shot shot = takeShot(table(240, 700, 240, 300, 240, 500), GameInputMode.AIM, "INSANE");
		assertFalse(shot.directPotFound);
		assertEquals(0, shot.pottingAngleInDegrees, 0);
		assertCue(degrees(-116 - 240, 300 - 700), 30 * Math.hypot(356, 400) / 800 / 0.7);
	}

	@Test
	public void cueBallPlacedAfterAFoulOverlapsNoBall() throws Exception {
		final long seed = 143696;
		Field randomField = RandomHelper.class.getDeclaredField("random");
		randomField.setAccessible(true);
		Random random = new Random(seed);
		Rect surface = Table.surface();
		// The first spot tried: a top-left corner anywhere the 22 px ball fits on the table. This
		// seed makes it the last column but one (406 + 22 <= 429), halfway down.
		double firstX = surface.left + random.nextInt(surface.width() - 22);
		double firstY = surface.top + random.nextInt(surface.height() - 22);
		assertEquals(406, firstX, 0);
		assertEquals(389, firstY, 0);

		// From there the 1, 40 px out from the top left pocket, is a straight pot.
		double length = Math.hypot(firstX + 11 - 68, firstY + 11 - 68);
		double oneX = 68 + 40 * (firstX + 11 - 68) / length, oneY = 68 + 40 * (firstY + 11 - 68) / length;

		// The 9 lies on that spot (12 px below it), so the cue ball goes elsewhere, clear of it.
		PoolBallSprite[] balls = table(240, 700, oneX, oneY, firstX + 11, firstY + 23);
		((Random) randomField.get(null)).setSeed(seed);
		takeShot(balls, GameInputMode.MOVEBALL, "INSANE");
		Point placed = balls[0].Position;
		assertTrue(placed.X >= surface.left && placed.X <= surface.right - 22);
		assertTrue(placed.Y >= surface.top && placed.Y <= surface.bottom - 22);
		assertFalse(balls[0].isOverlapping(balls[1]));
		assertFalse(balls[0].isOverlapping(balls[9]));

		// A potted ball lying in the jaws of the right middle pocket (20 px from its centre)
		// blocks nothing: the first spot is kept.
		balls = table(240, 700, oneX, oneY, 240, 650);
		balls[2].moveCenterTo(434, 400);
		((Random) randomField.get(null)).setSeed(seed);
		Shot shot = takeShot(balls, GameInputMode.MOVEBALL, "INSANE");
		assertEquals(firstX, balls[0].Position.X, 1e-9);
		assertEquals(firstY, balls[0].Position.Y, 1e-9);
		assertTrue(shot.directPotFound);
		assertEquals(-1, balls[0].beingDraggedByPointerId);

		// After a shot from the first spot at the 1 up there, the 1 lies 45 px from the bottom
		// left pocket and the 9 blocks it from the first spot. The cue ball is placed for that pot,
		// and not for the one the 1 was on before it moved.
		takeShot(table(firstX + 11, firstY + 11, oneX, oneY, 240, 650), GameInputMode.AIM, "INSANE");
		balls = table(240, 700, 100, 700, 266, 542);
		((Random) randomField.get(null)).setSeed(seed);
		shot = takeShot(balls, GameInputMode.MOVEBALL, "INSANE");
		assertTrue(shot.directPotFound);
		assertEquals(135, (shot.pottingAngleInDegrees + 360) % 360, 1e-9);
	}

	@Test
	public void difficultyForStatisticsOnlyGoesDown() throws Exception {
		// Built with nothing stored, the engine counts at the default MEDIUM before it has played.
		assertEquals(DifficultyLevel.MEDIUM, ai.getDifficultyLevelForGameStats());
		// A straight pot up the left side, so each shot is quick to aim.
		PoolBallSprite[] balls = table(68, 400, 68, 200, 300, 600);
		String[] asked = { "HARD", "INSANE", "EASY", "MEDIUM" };
		DifficultyLevel[] recorded = { DifficultyLevel.MEDIUM, DifficultyLevel.MEDIUM, DifficultyLevel.EASY, DifficultyLevel.EASY };
		for (int i = 0; i < asked.length; i++) {
			takeShot(balls, GameInputMode.AIM, asked[i]);
			assertEquals(asked[i], recorded[i], ai.getDifficultyLevelForGameStats());
		}
	}
}

package com.zensarex.flickpool.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.zensarex.flickpool.R;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.Sound;
import com.zensarex.flickpool.helpers.SoundManager;
import com.zensarex.flickpool.sprites.PoolBallSprite;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 8, 9 and 16: the game screen, a shot in free play, spin, and the options menu.
 */
public class GameScreenTest extends GameScreenTestBase {

	private ShadowMediaPlayer.State cueHitPlayerState() {
		MediaPlayer cueHitPlayer = get(get(surface, "soundManager"), "cueHitPlayer");
		return shadowOf(cueHitPlayer).getState();
	}

	@Test
	public void freePlayShotBreaksTheRackAndEndsTheTurn() {
		start(GameMode.PRACTICE, GameType.CHALLENGE);
		waitUntil("the first frame", 2000, () -> ShadowDisplaySurfaceView.shown != null);
		assertEquals("Place the cue ball behind the baseline", ShadowToast.getTextOfLatestToast());
		assertEquals(GameInputMode.MOVEBALLBASELINE, inputMode());

		// The ball is in hand: a drag moves it, here down and to the left, and a tap puts it down.
		drag(240, 574, 200, 650);
		assertEquals(200, ball(0).getCenterPosition().X, 0.01);
		assertEquals(650, ball(0).getCenterPosition().Y, 0.01);
		putCueBallDown();
		assertEquals(GameInputMode.AIM, inputMode());

		double rackX = ball(1).getCenterPosition().X, rackY = ball(1).getCenterPosition().Y;
		aimTowards(rackX, rackY);
		shoot(40);
		waitForShotToEnd();

		assertEquals(ShadowMediaPlayer.State.STARTED, cueHitPlayerState());
		assertEquals(GameInputMode.AIM, inputMode());
		assertTrue(ball(0).getCenterPosition().Y < 600);
		assertTrue(Math.hypot(ball(1).getCenterPosition().X - rackX, ball(1).getCenterPosition().Y - rackY) > 5);
	}

	@Test
	public void spinSetOnTheSelectorIsUsedByTheNextShotAlongTheCue() {
		start(GameMode.PRACTICE, GameType.CHALLENGE);
		putCueBallDown();
		parkBallsExcept(0);
		double ballX = ball(0).Position.X, ballY = ball(0).Position.Y;

		// Aim a little below the horizontal, at about 345 degrees, then put the finger down left of
		// the ball, at 0 degrees: that is 15 degrees round, so the cue follows the finger, not flips.
		aimTowards(ball(0).getCenterPosition().X + 100, ball(0).getCenterPosition().Y - 27);
		touch(MotionEvent.ACTION_DOWN, ballX - 100, ballY);
		touch(MotionEvent.ACTION_MOVE, ballX - 200, ballY);
		touch(MotionEvent.ACTION_UP, ballX - 200, ballY);
		assertEquals(0, cueAngle(), 1e-9);

		// Tapping the cue ball from shooting opens the spin selector; dragging up gives top spin.
		tap(20, 790);
		assertEquals(GameInputMode.SHOOT, inputMode());
		putCueBallDown();
		assertEquals(GameInputMode.ADJUSTSPIN, inputMode());
		drag(240, 400, 240, 340);
		assertEquals(GameInputMode.SHOOT, inputMode());
		assertEquals(0.5, (double) get(surface, "cueBallSpin"), 1e-9);

		shoot(30);
		waitUntil("the shot", 2000, () -> ball(0).Velocity.X != 0);
		assertTrue(ball(0).Acceleration.X > 0);
		assertEquals(0, ball(0).Acceleration.Y, 0);
		assertEquals(0, (double) get(surface, "cueBallSpin"), 0);
		waitUntil("the spinning cue ball to stop", 60000, this::ballsAreAtRest);
		waitForNextFrame();
		assertEquals(GameInputMode.AIM, inputMode());
	}

	@Test
	public void optionsMenuOpensPreferencesAndHelpAndChangesApplyOnReturn() {
		start(GameMode.PLAYERVSPLAYER, GameType.EIGHTBALL);
		waitUntil("the first frame", 2000, () -> ShadowDisplaySurfaceView.shown != null);
		int greenCloth = ShadowDisplaySurfaceView.shown.getPixel(240, 700);
		assertTrue(Color.green(greenCloth) > Color.red(greenCloth) + 40);

		shadowOf(activity).clickMenuItem(R.id.menuPreferences);
		assertEquals("android.intent.action.PREFERENCES", shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(activity).clickMenuItem(R.id.menuHelp);
		assertEquals("android.intent.action.CONTROLS", shadowOf(activity).getNextStartedActivity().getAction());

		// What the preferences screen stores on Save, then the game comes back to the front.
		preferences.saveString("POOL_TABLE_COLOUR", "RED");
		preferences.saveString("POOL_BALL_SET", "MODERN");
		preferences.saveBoolean("SOUND_PREFERENCE", false);
		controller.pause().resume();
		ShadowDisplaySurfaceView.shown = null;
		waitUntil("a frame", 2000, () -> ShadowDisplaySurfaceView.shown != null);
		int cloth = ShadowDisplaySurfaceView.shown.getPixel(240, 700);
		assertTrue(Color.red(cloth) > Color.green(cloth) + 40);
		// Ball 2 is blue in the classic set and red in the modern one.
		int ballTwo = ShadowDisplaySurfaceView.shown.getPixel((int) ball(2).getCenterPosition().X, (int) ball(2).getCenterPosition().Y);
		assertTrue(Color.red(ballTwo) > Color.blue(ballTwo) + 80);

		putCueBallDown();
		shoot(10);
		waitUntil("the shot", 2000, this::ballsAreInPlay);
		assertNotEquals(ShadowMediaPlayer.State.STARTED, cueHitPlayerState());
	}

	@Test
	public void pauseWaitsForTheLastFrameBeforeReleasingTheSounds() throws Exception {
		start(GameMode.PRACTICE, GameType.CHALLENGE);
		CountDownLatch inFrame = new CountDownLatch(1);
		CountDownLatch finishFrame = new CountDownLatch(1);
		AtomicBoolean playedAfterRelease = new AtomicBoolean();
		set(surface, "soundManager", new SoundManager(activity) {
			private volatile boolean released;

			@Override
			public void playSound(Sound soundEffect, float volume) {
				inFrame.countDown();
				try {
					finishFrame.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				playedAfterRelease.compareAndSet(false, released);
				super.playSound(soundEffect, volume);
			}

			@Override
			public void releaseResources() {
				released = true;
				super.releaseResources();
			}
		});
		putCueBallDown();
		shoot(10);
		assertTrue(inFrame.await(2, TimeUnit.SECONDS));

		// The game thread is inside a frame, playing the cue hit, when the screen pauses.
		Thread pausing = new Thread(surface::pause);
		pausing.start();
		Thread.sleep(100);
		finishFrame.countDown();
		pausing.join(5000);
		assertFalse(pausing.isAlive());
		assertFalse(playedAfterRelease.get());
	}

	@Test
	public void laterCollisionsOfAFrameAreResolvedWhereTheBallsMeet() {
		start(GameMode.PRACTICE, GameType.CHALLENGE);
		set(surface, "isGameStatePaused", true);
		PoolBallSprite cueBall = ball(0), middle = ball(1), last = ball(2);
		set(surface, "ballCount", 3);
		// In a row: the cue ball meets the middle ball 0.4 into the frame, and the middle ball,
		// at 18.6 px a frame after that, meets the last one 4 px on.
		cueBall.moveCenterTo(100, 400);
		middle.moveCenterTo(130, 400);
		last.moveCenterTo(156, 400);
		cueBall.Velocity.X = 20;

		call(surface, "updateBallsForTimespan", 0.0, 1.0);

		assertEquals(134, middle.getCenterPosition().X, 0.01);
		assertEquals(0, middle.Velocity.X, 0.01);
		assertEquals(20 * 0.93 * 0.93, last.Velocity.X, 0.01);
		assertEquals(156 + 20 * 0.93 * 0.93 * (0.6 - 4 / 18.6), last.getCenterPosition().X, 0.01);
	}
}

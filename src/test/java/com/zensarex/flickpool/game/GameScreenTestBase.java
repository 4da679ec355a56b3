package com.zensarex.flickpool.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zensarex.flickpool.FlickPoolSurface;
import com.zensarex.flickpool.GameEngine;
import com.zensarex.flickpool.activities.FlickPoolGameActivity;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.helpers.PreferencesHelper;
import com.zensarex.flickpool.sprites.PoolBallSprite;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game screen as the menus do and plays it with real touch events, on a 480x800
 * display so that the reference layout is drawn at scale 1. Drawing is native: the legacy canvas
 * throws on a bitmap drawn partly off the canvas, as the cue is near a cushion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp", shadows = ShadowDisplaySurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameScreenTestBase {

	protected final PreferencesHelper preferences = new PreferencesHelper(RuntimeEnvironment.getApplication());
	protected ActivityController<FlickPoolGameActivity> controller;
	protected FlickPoolGameActivity activity;
	protected FlickPoolSurface surface;
	private long downTime;

	@Before
	public void letSoundsLoad() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void stopGameThread() {
		if (controller != null && get(surface, "thread") != null) {
			controller.pause();
		}
	}

	protected void start(GameMode gameMode, GameType gameType) {
		Intent intent = new Intent("android.intent.action.FLICKPOOLGAME");
		intent.putExtra("GAMEMODE", gameMode);
		intent.putExtra("GAMETYPE", gameType);
		controller = Robolectric.buildActivity(FlickPoolGameActivity.class, intent).setup();
		activity = controller.get();
		surface = get(activity, "flickPoolSurface");
	}

	// --- touches, dispatched to the activity as Android would ---

	protected void touch(int action, double x, double y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, (float) x, (float) y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void tap(double x, double y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void drag(double x1, double y1, double x2, double y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** Taps the cue ball where it lies, which puts it down when it is in hand. */
	protected void putCueBallDown() {
		tap(ball(0).getCenterPosition().X, ball(0).getCenterPosition().Y);
	}

	/**
	 * From aiming, taps the table away from the cue ball to go to shooting; then pushes the cue
	 * along its angle until it is just short of the ball, and on through it by {@code speed}
	 * pixels, the stroke the shot takes its speed from.
	 */
	protected void shoot(double speed) {
		double angle = cueAngle();
		double justShort = 2 * ball(0).Radius - 1;
		if (inputMode() == GameInputMode.AIM) {
			tap(20, 790);
		}
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		touch(MotionEvent.ACTION_MOVE, 240 + justShort * Math.cos(angle), 400 + justShort * Math.sin(angle));
		touch(MotionEvent.ACTION_MOVE, 240 + (justShort + speed) * Math.cos(angle), 400 + (justShort + speed) * Math.sin(angle));
		touch(MotionEvent.ACTION_UP, 240 + (justShort + speed) * Math.cos(angle), 400 + (justShort + speed) * Math.sin(angle));
	}

	/** With the cue ball in hand: drags it so that its centre lies at x, y and puts it down. */
	protected void placeCueBall(double x, double y) {
		double fromX = ball(0).getCenterPosition().X, fromY = ball(0).getCenterPosition().Y;
		drag(fromX, fromY, x, y);
		putCueBallDown();
	}

	/** Moves every ball on the table but those kept to a row along the top cushion, out of play's way. */
	protected void parkBallsExcept(int... kept) {
		PoolBallSprite[] balls = get(surface, "balls");
		int ballCount = get(surface, "ballCount");
		int spot = 0;
		next: for (int i = 0; i < ballCount; i++) {
			for (int k : kept) {
				if (k == i) continue next;
			}
			if (!balls[i].isPocketted) {
				balls[i].moveCenterTo(70 + 24 * spot++, 80);
			}
		}
	}

	protected AlertDialog waitForDialog() {
		waitUntil("the game-over dialog", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Aims the cue ball's centre at x, y: the finger goes down behind the ball on the cue's present
	 * line, so that the cue does not flip round, and moves round behind it onto the new line, far
	 * enough that the touch is not taken for a tap.
	 */
	protected void aimTowards(double x, double y) {
		double fromX = ball(0).Position.X, fromY = ball(0).Position.Y;
		double current = cueAngle();
		double wanted = Math.atan2(y - ball(0).getCenterPosition().Y, x - ball(0).getCenterPosition().X);
		touch(MotionEvent.ACTION_DOWN, fromX - 100 * Math.cos(current), fromY - 100 * Math.sin(current));
		touch(MotionEvent.ACTION_MOVE, fromX - 200 * Math.cos(wanted), fromY - 200 * Math.sin(wanted));
		touch(MotionEvent.ACTION_UP, fromX - 200 * Math.cos(wanted), fromY - 200 * Math.sin(wanted));
	}

	// --- what the game holds ---

	protected GameEngine engine() {
		return get(surface, "gameEngine");
	}

	protected PoolBallSprite ball(int index) {
		return ((PoolBallSprite[]) get(surface, "balls"))[index];
	}

	protected GameInputMode inputMode() {
		return engine().getGameInputMode();
	}

	protected double cueAngle() {
		return ((com.zensarex.flickpool.sprites.PoolCueSprite) get(surface, "poolCueSprite")).AngleOfRotation;
	}

	protected boolean ballsAreInPlay() {
		return get(surface, "ballsAreInPlay");
	}

	/**
	 * True when no ball on the table moves or spins. (ballsAreInPlay is no guide: every frame
	 * clears it before it looks at the balls again.)
	 */
	protected boolean ballsAreAtRest() {
		int ballCount = get(surface, "ballCount");
		for (int i = 0; i < ballCount; i++) {
			PoolBallSprite ball = ball(i);
			if (!ball.isPocketted && (ball.Velocity.X != 0 || ball.Velocity.Y != 0 || ball.Acceleration.X != 0 || ball.Acceleration.Y != 0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Waits for the shot to start and for every ball to come to rest, then for the frame after,
	 * so that the end of the turn has run on the game thread.
	 */
	protected void waitForShotToEnd() {
		waitUntil("the shot to start", 2000, this::ballsAreInPlay);
		waitUntil("the balls to stop", 60000, this::ballsAreAtRest);
		waitForNextFrame();
	}

	/** Waits until a whole frame has run on the game thread after the present one. */
	protected static void waitForNextFrame() {
		int frame = ShadowDisplaySurfaceView.posts;
		waitUntil("the next frame", 2000, () -> ShadowDisplaySurfaceView.posts > frame + 1);
	}

	/** Polls while the game thread runs, running what it posts to the UI thread. */
	protected static void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	// --- reflection, for what a test sets up or reads inside the game ---

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object target, String name) {
		try {
			return (T) field(target.getClass(), name).get(target);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	protected static void set(Object target, String name, Object value) {
		try {
			field(target.getClass(), name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	protected static Object call(Object target, String name, Object... arguments) {
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == arguments.length) {
				try {
					method.setAccessible(true);
					return method.invoke(target, arguments);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no method " + name);
	}
}

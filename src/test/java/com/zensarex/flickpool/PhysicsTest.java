package com.zensarex.flickpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zensarex.flickpool.helpers.GeometryHelper;
import com.zensarex.flickpool.sprites.PoolBallSprite;
import com.zensarex.flickpool.sprites.Sprite;
import com.zensarex.flickpool.types.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GeometryHelper and the ball physics of Sprite and PoolBallSprite, with the game's coefficients. */
@RunWith(RobolectricTestRunner.class)
public class PhysicsTest {

	private static final double FLOAT = 1e-6;

	private static void assertVelocity(double x, double y, PoolBallSprite ball) {
		assertEquals(x, ball.Velocity.X, FLOAT);
		assertEquals(y, ball.Velocity.Y, FLOAT);
	}

	@Test
	public void geometryAnglesIntersectionAndTimeOfCollision() {
		// Anticlockwise from the x axis, in 0 to 2 pi, one case per quadrant and axis.
		assertEquals(Math.PI / 4, GeometryHelper.findAngleToHorizontal(3, 3), FLOAT);
		assertEquals(Math.PI, GeometryHelper.findAngleToHorizontal(-2, 0), FLOAT);
		assertEquals(5 * Math.PI / 4, GeometryHelper.findAngleToHorizontal(-1, -1), FLOAT);
		assertEquals(7 * Math.PI / 4, GeometryHelper.findAngleToHorizontal(1, -1), FLOAT);
		assertEquals(Math.PI / 2, GeometryHelper.findAngleToHorizontal(0, 5), FLOAT);
		assertEquals(3 * Math.PI / 2, GeometryHelper.findAngleToHorizontal(0, -5), FLOAT);
		assertEquals(0, GeometryHelper.findAngleToHorizontal(0, 0), 0);
		assertEquals(135, GeometryHelper.convertToDegress(3 * Math.PI / 4), 1e-4);
		assertEquals(Math.PI / 3, GeometryHelper.convertToRadians(60), FLOAT);

		Point crossing = GeometryHelper.findIntersectionPoint(0, 0, 4, 2, 0, 3, 3, 0);
		assertEquals(2, crossing.X, 1e-12);
		assertEquals(1, crossing.Y, 1e-12);
		crossing = GeometryHelper.findIntersectionPoint(0, 0, 1, 1, 0, 1, 1, 2);
		assertFalse(Double.isFinite(crossing.X));

		Point still = new Point(0, 0);
		// (0,0) moving (1,0) meets a still ball at (10,0), radii 1: contact after 8.
		assertEquals(8, GeometryHelper.findTimeOfCollision(new Point(0, 0), new Point(10, 0), new Point(1, 0), still, 1, 1), 1e-12);
		// Already overlapping (20 apart, radii 11) and closing at 4: first contact was (20 - 22) / 4 ago.
		assertEquals(-0.5, GeometryHelper.findTimeOfCollision(new Point(0, 0), new Point(20, 0), new Point(2, 0), new Point(-2, 0), 11, 11), 1e-12);
		// Grazing: the closest approach is exactly the two radii.
		assertEquals(10, GeometryHelper.findTimeOfCollision(new Point(0, 0), new Point(10, 2), new Point(1, 0), still, 1, 1), 1e-12);
		// Passing wide, and moving together: never.
		assertEquals(-99, GeometryHelper.findTimeOfCollision(new Point(0, 0), new Point(10, 5), new Point(1, 0), still, 1, 1), 0);
		assertEquals(-99, GeometryHelper.findTimeOfCollision(new Point(0, 0), new Point(10, 0), new Point(1, 1), new Point(1, 1), 1, 1), 0);
	}

	@Test
	public void collisionExchangesMomentumAlongTheLineOfCentres() {
		// At 45 degrees with equal masses: the part along the line of centres passes on, the rest stays.
		PoolBallSprite a = Table.ball(1, 100, 100);
		PoolBallSprite b = Table.ball(2, 100 + 22 / Math.sqrt(2), 100 + 22 / Math.sqrt(2));
		a.Velocity.X = 2;
		assertEquals(Math.sqrt(2), a.handleCollision(b, 1.0), FLOAT);
		assertVelocity(1, -1, a);
		assertVelocity(1, 1, b);

		// One above the other (no horizontal offset), both moving, with the game's restitution of 0.93.
		a = Table.ball(1, 200, 200);
		b = Table.ball(2, 200, 222);
		a.Velocity.Y = 3;
		b.Velocity.Y = -1;
		assertEquals(4, a.handleCollision(b, 0.93), FLOAT);
		assertVelocity(0, -0.93, a);
		assertVelocity(0, 2.79, b);
	}

	@Test
	public void cushionJawReversesTheBallAlongItsNormal() {
		Bitmap solid = Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888);
		solid.eraseColor(Color.BLACK);
		Sprite jaw = new Sprite(solid, 122, 50);
		PoolBallSprite ball = Table.ball(1, 114, 100);
		ball.Velocity.X = 2;
		ball.Velocity.Y = 1;
		assertTrue(ball.hasCollidedWithPixelsFrom(jaw));

		// Backed off the jaw, the part across it reversed and the part along it kept, the speed
		// x0.93. The normal is taken from the few overlapping pixels, so it is only roughly along x.
		ball.doElasticCollision(jaw, 0.93);
		assertFalse(ball.hasCollidedWithPixelsFrom(jaw));
		assertEquals(0.93 * Math.sqrt(5), Math.hypot(ball.Velocity.X, ball.Velocity.Y), 1e-3);
		assertTrue(ball.Velocity.X < -1);
		assertTrue(ball.Velocity.Y > 0.5);
		assertEquals(122, jaw.Position.X, 0);
	}

	@Test
	public void frictionStopsABall() {
		// Rolling: x0.98 a frame, stopped once the speed falls below sqrt(0.005), at 0.98^132.
		PoolBallSprite ball = Table.ball(1, 100, 100);
		ball.Velocity.X = 1;
		int frames = 0;
		while (ball.Velocity.X != 0 && frames < 1000) {
			ball.updatePosition(1);
			ball.updatePhysicsForWholeTimeFrame(0.98, 0.94);
			frames++;
		}
		assertEquals(132, frames);
		assertEquals(100 + (1 - Math.pow(0.98, 132)) / 0.02, ball.getCenterPosition().X, 1e-9);
		assertEquals(100, ball.getCenterPosition().Y, 0);

		// Spin: x0.94 a frame, fed into the velocity until it falls below the same limit.
		ball = Table.ball(0, 100, 100);
		ball.Acceleration.Y = 0.2;
		ball.updatePhysicsForWholeTimeFrame(0.98, 0.94);
		assertEquals(0.188, ball.Acceleration.Y, 1e-12);
		assertEquals(0.188 * 0.98, ball.Velocity.Y, 1e-12);
		frames = 1;
		while (ball.Velocity.Y != 0 && frames < 1000) {
			ball.updatePhysicsForWholeTimeFrame(0.98, 0.94);
			frames++;
		}
		assertTrue(frames < 1000);
		assertEquals(0, ball.Acceleration.Y, 0);
	}

	@Test
	public void pushApartSeparatesTwoBalls() {
		// Overlapping by 12: each moves out from the midpoint (105, 100) along the line of centres to
		// its radius, then 1 px a step while they still overlap (the angle is float-rounded, so one
		// step may follow).
		PoolBallSprite a = Table.ball(1, 100, 100);
		PoolBallSprite b = Table.ball(2, 110, 100);
		a.pushApart(b);
		assertFalse(a.isOverlapping(b));
		assertEquals(105, (a.getCenterPosition().X + b.getCenterPosition().X) / 2, FLOAT);
		assertEquals(100, a.getCenterPosition().Y, 1e-5);
		assertEquals(100, b.getCenterPosition().Y, 1e-5);
		double apart = b.getCenterPosition().X - a.getCenterPosition().X;
		assertTrue(apart >= 22 && apart < 24 + FLOAT);

		// On the same spot there is no direction between them, and they part along x.
		a = Table.ball(1, 200, 200);
		b = Table.ball(2, 200, 200);
		a.pushApart(b);
		assertEquals(211, a.getCenterPosition().X, 1e-9);
		assertEquals(189, b.getCenterPosition().X, 1e-9);

		// Balls already apart stay put.
		a = Table.ball(1, 300, 300);
		b = Table.ball(2, 300, 322.5);
		b.pushApart(a);
		assertEquals(322.5, b.getCenterPosition().Y, 0);
	}
}

package com.zensarex.flickpool;

import android.content.res.Resources;
import android.graphics.Rect;

import com.zensarex.flickpool.enums.PoolBallSet;
import com.zensarex.flickpool.helpers.BitmapHelper;
import com.zensarex.flickpool.sprites.PoolBallSprite;
import com.zensarex.flickpool.types.Point;

import org.robolectric.RuntimeEnvironment;

/** The table FlickPoolSurface lays out on a 480x800 screen, and balls of 22 px (radius 11) on it. */
final class Table {

	static Rect surface() {
		return new Rect(51, 51, 429, 749);
	}

	/** Each pocket centre moved 25 px towards the table. */
	static Point[] mouths() {
		return new Point[] { new Point(68, 68), new Point(412, 68), new Point(51, 400),
				new Point(429, 400), new Point(68, 732), new Point(412, 732) };
	}

	static PoolBallSprite ball(int number, double centreX, double centreY) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		PoolBallSprite ball = new PoolBallSprite(number, PoolBallSet.CLASSIC,
				BitmapHelper.getBitmapResource(res, R.drawable.ball_mask), res, 0.5);
		ball.moveCenterTo(centreX, centreY);
		return ball;
	}
}

package com.zensarex.flickpool.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host stand-in for the device's display, which Robolectric does not give: its own SurfaceView
 * holder has no Surface and no Canvas, so the game loop would stop at once. This holder hands out a
 * valid Surface and a Canvas on one of two display-sized bitmaps, swapped on each post as a
 * device's double-buffered surface is; {@link #shown} is the picture last posted, and
 * {@link #posts} counts the frames posted.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

	static volatile Bitmap shown;
	static volatile int posts;

	private final SurfaceHolder holder = new SurfaceHolder() {
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};
		private final Bitmap[] buffers = new Bitmap[2];
		private int back;

		public Canvas lockCanvas() {
			if (buffers[back] == null) {
				DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
				buffers[back] = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(buffers[back]);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			shown = buffers[back];
			posts++;
			back = 1 - back;
		}

		public Surface getSurface() {
			return surface;
		}

		public Rect getSurfaceFrame() {
			return null;
		}

		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}

/*
 * Pairs a rectangle with a dirty flag; Sprite keeps one for each double-buffered frame.
 */
package com.zensarex.flickpool.types;

import android.graphics.Rect;

public class DirtyRectangle {
	public Rect Rectangle = new Rect();
	public boolean IsDirty;
}

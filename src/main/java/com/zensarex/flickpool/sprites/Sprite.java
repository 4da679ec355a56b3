package com.zensarex.flickpool.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zensarex.flickpool.helpers.BitmapHelper;
import com.zensarex.flickpool.helpers.GeometryHelper;
import com.zensarex.flickpool.types.DirtyRectangle;
import com.zensarex.flickpool.types.Point;

public class Sprite {
	public DirtyRectangle[] DirtyRectangle = new com.zensarex.flickpool.types.DirtyRectangle[2]; 
		
	protected Bitmap bitmapMask;
	private int[] bitmapMaskPixels;
	
	private Rect bounds = new Rect();
	
	public int Width, Height;
	
	protected double scale;
	
	public Point Position;
	public Point Acceleration, Velocity;
	private Point averagePixelCollisionPoint = new Point(0, 0);

	
	//Collision physics variables:
	protected double dx, dy, phi, vx1, vx2, vy1, vy2, s1, s2, m1, m2, ang1, ang2, adjY, adjX, rvx1, rvx2, rvy1, rvy2, frvx1, frvx2, frvy1, frvy2;
	protected Rect canvasSize;
	//Other collision variables:
	private static Rect collisionBounds = new Rect();
	private Rect thisBounds;
	private Rect otherBounds;
	private int otherPixel, thisPixel;
	private double totalX, totalY;
	private int x, y, count;
	/**
	 * unStick makes at most maxTries half-pixel steps, so each sprite is moved back at most about
	 * 500 pixels in x plus y before it stops trying.
	 */
	private int tries, maxTries = 1000;
	private double thisDivisor, otherDivisor;
	
	public Sprite(Bitmap bitmapMask) {
		this(bitmapMask, 0d, 0d);
	}
	public Sprite(Bitmap bitmapMask, double x, double y) {
		this(bitmapMask, x, y, 1);
	}
	@SuppressWarnings("unused")
	public Sprite(Bitmap bitmapMask, double x, double y, double scale) { //0-1: scale down, 1: unscaled, > 1 scale up
		this.scale = scale;
		// The pixel cache below is read from the scaled bitmap, so Width, Height and every hit
		// test use the scaled size.
		this.bitmapMask = BitmapHelper.scaleBitmap(bitmapMask, scale, scale);
		Width = this.bitmapMask.getWidth();
		Height = this.bitmapMask.getHeight();
		
		bitmapMaskPixels = new int[Width * Height]; //This is static information based on the appearance of the sprite graphic, so it can be pre-calculated.
		this.bitmapMask.getPixels(bitmapMaskPixels, 0, Width, 0, 0, Width, Height);
		
		//One dirty rectangle per frame of the double buffer:
		DirtyRectangle[0] = new DirtyRectangle(); 
		DirtyRectangle[1] = new DirtyRectangle();
		
		Position = new Point(x, y);
		Velocity = new Point(0, 0);
		Acceleration = new Point(0, 0);	
	}	
	public void drawMask(Canvas canvas) {
		canvas.drawBitmap(bitmapMask, (float)Position.X, (float)Position.Y, null);
	}	
	public Bitmap getBitmapMask() {
		return bitmapMask;
	}	
	/**
	 * Returns the same Rect on every call, with Position truncated to whole pixels. Copy it before
	 * calling again if the old value is still needed.
	 */
	public Rect getBounds() {
			bounds.left = (int)Position.X;
			bounds.right = (int)Position.X + Width;
			bounds.top = (int)Position.Y;
			bounds.bottom = (int)Position.Y + Height;
		return bounds;
	}
	public boolean hasCollidedWithPixelsFrom(Sprite otherSprite) { //Takes into account transparent pixels in the bitmaps containing the sprite's graphics to determine visual collisions between two sprites.
		//Required if you also check for collisions between Rects of the sprites (for speed) because the bitmap masks are always Rectangular with perfectly rectangular transparent areas, so not circular for example:
		//The rects can collide when the bitmaps themselves don't.
		thisBounds = getBounds();
		otherBounds = otherSprite.getBounds();		
		if (Rect.intersects(thisBounds, otherBounds)) {
			// The result is the shared static rect. Any later getCollisionBounds call, from any
			// sprite, overwrites it.
			Rect collisionBounds = getCollisionBounds(thisBounds, otherBounds); // If the two bounds intersect, find the bounds of that intersection:
			//Then loop through every pixel in that intersection and test both pixels, only if they are both not transparent this returns true immediately:
			
			for (x = collisionBounds.left; x < collisionBounds.right; x++) {
				for (y = collisionBounds.top; y < collisionBounds.bottom; y++) {
					thisPixel = getBitmapPixel(x, y);
					otherPixel =  otherSprite.getBitmapPixel(x, y);
					if (BitmapHelper.isFilled(thisPixel) && BitmapHelper.isFilled(otherPixel)) {
						return true;
					} 
				}
			}
		}		
		return false;		
	}	
	public Point findAveragePixelCollisionPoint(Sprite otherSprite) {		
		totalX = 0;
		totalY = 0;
		count = 0;
		
		thisBounds = getBounds();
		otherBounds = otherSprite.getBounds();
		
		if (Rect.intersects(thisBounds, otherBounds)) {			
			collisionBounds = getCollisionBounds(thisBounds, otherBounds);
			for (x = collisionBounds.left; x < collisionBounds.right; x++) {
				for (y = collisionBounds.top; y < collisionBounds.bottom; y++) {
					thisPixel = getBitmapPixel(x, y);
					otherPixel = otherSprite.getBitmapPixel(x, y);
					if (BitmapHelper.isFilled(thisPixel) && BitmapHelper.isFilled(otherPixel)) {
						totalX += x;
						totalY += y;
						count += 1;
					}  
				}
			}	
		}
		
		// With no overlapping filled pixels, count stays 0 and both coordinates become NaN. The
		// returned Point is reused and changed by the next call.
		averagePixelCollisionPoint.X = totalX/count;
		averagePixelCollisionPoint.Y = totalY/count;
		
		return averagePixelCollisionPoint;
	}	
	public void unStick(Sprite otherSprite) { //Moves both sprites back along their velocities in small steps until their pixels no longer overlap.
		// Each step moves a sprite half a pixel in x plus y. For velocity (3, 4) the divisor is 14
		// and the step is about (0.214, 0.286).
		thisDivisor = (Math.abs(Velocity.X) + Math.abs(Velocity.Y)) * 2;
		otherDivisor = (Math.abs(otherSprite.Velocity.X) + Math.abs(otherSprite.Velocity.Y)) * 2;
		// A sprite with zero velocity is never moved. If both are still, the sprites stay where
		// they are.
		if (thisDivisor > 0 || otherDivisor > 0) {
			tries = 1;
			do {				
				if (hasCollidedWithPixelsFrom(otherSprite) == false) {
					return;
				}	
				if (thisDivisor > 0) {
					Position.X -= Velocity.X / thisDivisor;
					Position.Y -= Velocity.Y / thisDivisor;	
				}	
				if (otherDivisor > 0) {
					otherSprite.Position.X -= otherSprite.Velocity.X / otherDivisor;
					otherSprite.Position.Y -= otherSprite.Velocity.Y / otherDivisor;
				}	
				tries ++; //<- If for some reason they are perpetually stuck, this at least keeps it to maxTries iterations instead of looping forever.
			}
			while(tries <= maxTries);
		}		
	}
	private void rewindToCollisionPoint(Sprite otherSprite) {		
		// This relies on the divisors unStick has just stored in the fields, so unStick must run
		// first.
		unStick(otherSprite);
		//Step forward once more so the sprites just overlap again.
		if (thisDivisor > 0) {
			Position.X += Velocity.X / thisDivisor;
			Position.Y += Velocity.Y / thisDivisor;
		}	
		if (otherDivisor > 0) {
			otherSprite.Position.X += otherSprite.Velocity.X / otherDivisor;
			otherSprite.Position.Y += otherSprite.Velocity.Y / otherDivisor;
		}
	}	
	protected void keepSpriteOnCanvas() {
		if (canvasSize != null) {
			keepSpriteWithinBounds(canvasSize);
		}
	}	
	/**
	 * When the bounds are narrower than the sprite, left and top win.
	 */
	public void keepSpriteWithinBounds(Rect bounds) {
		if (Position.X < bounds.left) {
			Position.X = bounds.left;
		}
		else if (Position.X > bounds.right - Width) {
			Position.X = bounds.right - Width;
		}
		if (Position.Y < bounds.top) {
			Position.Y = bounds.top;
		}
		else if (Position.Y > bounds.bottom - Height) {
			Position.Y = bounds.bottom - Height;
		}		
	}	
	public void doElasticCollision(Sprite otherSprite, double coefficientOfRestitution) {		
		keepSpriteOnCanvas();		
		//1. Rewind both sprites to the point where they collide, position-wise.		
		rewindToCollisionPoint(otherSprite);		
		//2. Calculate the angle of the vector normal to collision: 
		Point pointOfImpact = findAveragePixelCollisionPoint(otherSprite);		
		// The rewind left the sprites overlapping by one step so the impact point could be
		// sampled. This separates them again before the velocity changes.
		unStick(otherSprite);
		// Width / 2 is integer division, so for odd sizes the centre sits half a pixel left or up.
		dx = Position.X + (Width / 2) - pointOfImpact.X;
		dy = Position.Y + (Height / 2) - pointOfImpact.Y;
		// atan only returns -π/2 to π/2. The sign of the normal's direction does not matter,
		// because only the velocity component along it is reversed.
		phi = (float)((dx == 0) ? (Math.PI / 2) : Math.atan(dy / dx));
		//3. Rotate both objects not taking into account their rotation:
		vx1 = Velocity.X;
		vy1 = Velocity.Y;
		// The other sprite is treated as stationary, and only this sprite's velocity is changed.
		vx2 = 0;
		vy2 = 0;
		s1 = (float)Math.sqrt((vx1 * vx1) + (vy1 * vy1));
		s2 = (float)Math.sqrt((vx2 * vx2) + (vy2 * vy2));
		ang1 = GeometryHelper.findAngleToHorizontal(vx1, vy1);
		ang2 = GeometryHelper.findAngleToHorizontal(vx2, vy2);
		rvx1 = (float)(s1 * Math.cos(ang1 - phi));
		rvy1 = (float)(s1 * Math.sin(ang1 - phi));
		rvx2 = (float)(s2 * Math.cos(ang2 - phi));//The vertical velocity for the second sphere is not recalculated since the orthogonal axis of the normal axis is not affected.
		/*To determine velocity in (x,y) coordinates from the new, rotated velocities (vx,vy) you use:
		 * Vx = cos(φ)*vx + cos(φ+π /2 )*vy
		 * Vy = sin(φ)*vx + sin(φ+π /2 )*vy
		 */
		
		
		//4. Update original velocities by plugging the rotated velocities back in:
		m1 = 1;
		// This near-infinite mass makes frvx1 about -0.9999998 × rvx1, so the normal component
		// reverses while the tangential one is kept.
		m2 = 9999999;
		frvx1 = (((m1 - m2) * rvx1) + (2 * m2 * rvx2)) / (m1 + m2); //<- Final speed for ball 1. 
		frvy1 = rvy1;
		Velocity.X = (float)((Math.cos(phi) * frvx1) + (Math.cos(phi + (Math.PI / 2)) * frvy1));
		Velocity.Y = (float)((Math.sin(phi) * frvx1) + (Math.sin(phi + (Math.PI / 2)) * frvy1));
		//5. Apply coefficient of restitution (momentum slowdown):		 
		Velocity.X *= coefficientOfRestitution;
		Velocity.Y *= coefficientOfRestitution;
	}
	public int getBitmapPixel(int x, int y) {
		// Canvas coordinates are converted to a row-major index into the cached mask pixels.
		index = (x - (int)Position.X) + (y - (int)Position.Y) * Width;
		return (index >= 0 && index <= bitmapMaskPixels.length - 1) ? bitmapMaskPixels[index] : 0; //0 == transparent pixel.		
	}
	private int index;
	protected static Rect getCollisionBounds(Rect rect1, Rect rect2) {
		//Intersection of the two rectangles:
		collisionBounds.left = Math.max(rect1.left, rect2.left);
		collisionBounds.top = Math.max(rect1.top, rect2.top);
		collisionBounds.right = Math.min(rect1.right, rect2.right);
		collisionBounds.bottom = Math.min(rect1.bottom, rect2.bottom);
		return collisionBounds;
	}
}

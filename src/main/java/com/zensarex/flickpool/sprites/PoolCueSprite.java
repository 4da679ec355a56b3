/*
 * A pool cue drawn rotated to the aim angle and set back from its Position by DistanceFromCueBall.
 * Each draw records the cue's bounds in the chosen DirtyRectangle entry. isTouching reads entry 0,
 * so hit testing reflects the last draw that used index 0.
 */
package com.zensarex.flickpool.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.zensarex.flickpool.helpers.GeometryHelper;
import com.zensarex.flickpool.types.Point;

public class PoolCueSprite extends Sprite{
	
	/**
	 * Square Width by Width, so a cue as long as Width fits at any rotation about the centre.
	 */
	private Bitmap tempBitmap = Bitmap.createBitmap(Width, Width, Bitmap.Config.ARGB_8888);	
	private Canvas tempCanvas= new Canvas(tempBitmap);
	
	public double AngleOfRotation;
	public double DistanceFromCueBall;
	
	public PoolCueSprite(Bitmap bitmapMask, double posX, double posY, double scaleFactor) {
		super(bitmapMask, posX, posY, scaleFactor);    	
	}
        
    public void draw(Canvas canvas, int doubleBufferIndex) {
    	    	
    	// Clearing first matters because each rotation leaves pixels where the previous one did
    	// not.
    	tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    	
    	tempCanvas.save();
    	tempCanvas.rotate((float)GeometryHelper.convertToDegress(this.AngleOfRotation), Width / 2 , Width / 2);

    	// Centres the cue bitmap vertically in the square before rotation.
    	tempCanvas.drawBitmap(bitmapMask, 0, (Width - bitmapMask.getHeight()) / 2, null);
    	tempCanvas.restore();
    	
    	//Top-left corner of the rotated cue bitmap, set back from the cue ball along the aim angle
    	int dirtyRectLeft = (int)(this.Position.X - Width / 2 - (DistanceFromCueBall + Width / 2) * Math.cos(this.AngleOfRotation));
    	int dirtyRectTop = (int)(this.Position.Y - Width / 2 - (DistanceFromCueBall + Width / 2) * Math.sin(this.AngleOfRotation));
    
    	DirtyRectangle[doubleBufferIndex].IsDirty=true;

    	DirtyRectangle[doubleBufferIndex].Rectangle.left = dirtyRectLeft;
    	DirtyRectangle[doubleBufferIndex].Rectangle.top = dirtyRectTop;
    	DirtyRectangle[doubleBufferIndex].Rectangle.right = dirtyRectLeft + tempBitmap.getWidth();
    	DirtyRectangle[doubleBufferIndex].Rectangle.bottom = dirtyRectTop + tempBitmap.getHeight();
    		 
	    canvas.drawBitmap(tempBitmap,dirtyRectLeft, dirtyRectTop, null);
    				
    }

    /**
     * Bounds are strict, and they cover the whole rotated square rather than just the cue's
     * pixels.
     */
    public boolean isTouching(Point touchPosition) {
    	return this.DirtyRectangle[0].Rectangle.left < touchPosition.X && 
    		   this.DirtyRectangle[0].Rectangle.right > touchPosition.X &&
    		   this.DirtyRectangle[0].Rectangle.top < touchPosition.Y && 
    		   this.DirtyRectangle[0].Rectangle.bottom > touchPosition.Y; 
    		   
    }
}

/*
 * A pool ball that moves under friction, rolls its texture as it travels, resolves collisions with
 * other balls and draws itself with shading, shadow and light. Each frame,
 * updatePhysicsForWholeTimeFrame decays acceleration and velocity and records the direction of
 * travel. updatePosition then moves the ball and scrolls canvasOffset. draw crops a window of the
 * tall texture at that offset, rotates it to the direction of travel, and shades and masks it in a
 * shared scratch bitmap. drawShadow computes shadowOffsetX/Y, which drawLights reuses, so
 * drawShadow should run first in a frame.
 */
package com.zensarex.flickpool.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.zensarex.flickpool.R;
import com.zensarex.flickpool.enums.EightBallGroup;
import com.zensarex.flickpool.enums.PoolBallSet;
import com.zensarex.flickpool.helpers.BitmapHelper;
import com.zensarex.flickpool.helpers.GeometryHelper;
import com.zensarex.flickpool.types.Point;

public class PoolBallSprite extends Sprite {

	/**
	 * Compared against squared magnitudes, not magnitudes: a speed of 0.07 squares to 0.0049,
	 * which is below 0.005, so the ball stops.
	 */
	private double velocityMin = 0.005;
	
	/**
	 * Direction of travel in radians; PI/2 makes the rotation in draw (90 - 90) zero degrees.
	 */
	private double angleOfMovement = (float)(Math.PI/2);
	/**
	 * Texture scroll distance, kept below poolBallTextureBitmapHeight - Height by modulo so the
	 * source window in draw stays inside the texture.
	 */
	private double canvasOffset = 0;
	
	public int PoolBallNumber;
	public double Radius;
	public double Mass = 1.0;
		
	public boolean IsDraggable = false;
	public boolean isPocketted = false;
	public int inPocket = -1;
	public boolean isVisible = true;
	
	private Bitmap poolBallTextureBitmap;
	private int poolBallTextureBitmapHeight;
	private Bitmap poolBallAlphaMaskBitmap;
	private Bitmap poolBallShadingBitmap;
	private Bitmap pockettedBallShadingBitmap;
	private Bitmap lightBitmap;
	private Bitmap shadowBitmap;
	
	private int shadowBitmapWidth;
	private int shadowBitmapHeight;
	
	/**
	 * -1 while no pointer holds the ball; isBeingDragged treats any value above -1 as dragged.
	 */
	public int beingDraggedByPointerId;
	
	/**
	 * While positive, updatePosition leaves the texture scroll alone;
	 * updatePhysicsForWholeTimeFrame counts it down once per call.
	 */
	public int slideForFrames = 0;
	
	/**
	 * Field initializers run after the Sprite constructor, so Width and Height are already set
	 * here; every ball image is composed in this bitmap before being copied out.
	 */
	private Bitmap tempBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
	private Canvas tempCanvas = new Canvas(tempBitmap);
	
	/**
	 * With DST_OUT, drawing the alpha mask through this paint erases scratch pixels wherever the
	 * mask is opaque, which cuts the square texture into the ball's shape.
	 */
	private Paint paint;
	private Rect dstRect;
	/**
	 * Refilled on every draw rather than allocated, while dstRect always covers the whole scratch
	 * bitmap.
	 */
	private Rect srcRect;
	
	/**
	 * Extra pixels on every side of the bounding box that still count as a touch.
	 */
	private int errorMargin = 20;	
	private int shadowOffsetX;
	private int shadowOffsetY;
	
	/**
	 * Returned by getCenterPosition, so every caller gets this same instance, and the next call
	 * overwrites it.
	 */
	private Point centerPosition = new Point();
	private Bitmap poolBallTexture;

    /**
     * Loads the texture for this ball and all overlay bitmaps scaled by scaleFactor, then prepares
     * the masking paint and the rects used by draw.
     */
    public PoolBallSprite(int ballNumber, PoolBallSet poolBallSet, Bitmap bitmapMask, Resources resources, double scaleFactor, Point position) {

    	super(bitmapMask,position.X,position.Y, scaleFactor);

    	this.PoolBallNumber = ballNumber;    	
    	
    	this.Position.X = position.X;
		this.Position.Y = position.Y;

    	poolBallTextureBitmap = BitmapHelper.scaleBitmap(getPoolBallTexture(ballNumber, poolBallSet, resources),scaleFactor,scaleFactor);
    	
    	poolBallTextureBitmapHeight = poolBallTextureBitmap.getHeight();

    	poolBallAlphaMaskBitmap = BitmapHelper.getScaledBitmapResource(resources, R.drawable.ball_alpha_mask,scaleFactor,scaleFactor);

    	poolBallShadingBitmap = BitmapHelper.getScaledBitmapResource(resources, R.drawable.ball_shading,scaleFactor,scaleFactor);

    	pockettedBallShadingBitmap = BitmapHelper.getScaledBitmapResource(resources, R.drawable.pocketted_ball_shading, scaleFactor,scaleFactor);

    	lightBitmap = BitmapHelper.getScaledBitmapResource(resources, R.drawable.ball_light, scaleFactor,scaleFactor);

    	shadowBitmap = BitmapHelper.getScaledBitmapResource(resources, R.drawable.ball_shadow,scaleFactor,scaleFactor);
    	
    	shadowBitmapWidth = shadowBitmap.getWidth();
    	shadowBitmapHeight = shadowBitmap.getHeight();

    	this.beingDraggedByPointerId = -1;
    	
    	// Integer division: an odd width such as 31 gives a radius of 15.0.
    	this.Radius = Width / 2; 
    	
    	paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        dstRect= new Rect(0,0,Width,Height);
        srcRect= new Rect(0,0,0,0);
    }
    
    /**
     * Places the ball at (0,0); the shorter overload below also fixes the scale at 1.0.
     */
    public PoolBallSprite(int ballNumber, PoolBallSet poolBallSet, Bitmap bitmapMask, Resources resources, double scaleFactor) {
    	this(ballNumber,poolBallSet,bitmapMask, resources, scaleFactor,new Point(0,0));
    } 
    
    public PoolBallSprite(int ballNumber, PoolBallSet poolBallSet, Bitmap bitmapMask, Resources resources) {
    	this(ballNumber,poolBallSet,bitmapMask, resources, 1.0);
    }
    
    /**
     * Loads the texture of another ball set for the same PoolBallNumber, scaled by the scale the
     * sprite was built with.
     */
    public void setPoolBallTexture(PoolBallSet poolBallSet,Resources resources) {
    	poolBallTextureBitmap = BitmapHelper.scaleBitmap(getPoolBallTexture(PoolBallNumber,poolBallSet,resources),scale,scale);    	
    }
    
    /**
     * Edges are inclusive: with Width 40 at X 100, touches from X 80 to 160 count.
     */
    public boolean isTouching(Point touchPosition) {
    	return touchPosition.X >= this.Position.X - this.errorMargin && 
    		   touchPosition.X <= this.Position.X + this.Width + this.errorMargin &&
    		   touchPosition.Y >= this.Position.Y - this.errorMargin && 
    		   touchPosition.Y <= this.Position.Y + this.Height + this.errorMargin; 
    }
        
    /**
     * A stationary ball skips everything, including keepSpriteOnCanvas.
     */
    public void updatePosition(double timespan) {

    	if(this.Velocity.X != 0 || this.Velocity.Y != 0) {
	    	
	    	double dX = this.Velocity.X * timespan;
	    	double dY = this.Velocity.Y * timespan;
	    	
	    	this.Position.X += dX;
	    	this.Position.Y += dY;
    	
			if(slideForFrames == 0) {
		    	if(this.Acceleration.X > 0 || this.Acceleration.Y > 0) {
		    		// Extra scroll while accelerating, proportional to texture height times the
		    		// squared acceleration.
		    		canvasOffset += (poolBallTextureBitmapHeight * (this.Acceleration.X * this.Acceleration.X + this.Acceleration.Y * this.Acceleration.Y));
		    		canvasOffset %= (poolBallTextureBitmapHeight - Height); 
		    	}
		    	
		    	// Scroll roughly tracks distance rolled: moving 10 px adds 10.1. With a texture
		    	// 200 tall and Height 40, the offset wraps modulo 160.
		    	canvasOffset += ((1.01 * Math.sqrt(dX * dX + dY * dY)));
		    	canvasOffset %= (poolBallTextureBitmapHeight - Height);	    	
			}
			
			keepSpriteOnCanvas();
    	}
    }
    
    /**
     * Acceleration decays by the sliding coefficient and is added to velocity, and velocity then
     * decays by the rolling coefficient. Either one is zeroed once its squared size drops below
     * velocityMin. A velocity of (1,0) with rolling 0.98 becomes (0.98,0).
     */
    public void updatePhysicsForWholeTimeFrame(double coefficientOfRollingFriction, double coefficientOfSlidingFriction) {    	
    	if(slideForFrames > 0)
    		slideForFrames--;
    		
    	if(this.Acceleration.X != 0 || this.Acceleration.Y != 0) {
			this.Acceleration.X = this.Acceleration.X * coefficientOfSlidingFriction;
			this.Acceleration.Y = this.Acceleration.Y * coefficientOfSlidingFriction;

			if(this.Acceleration.X * this.Acceleration.X + this.Acceleration.Y * this.Acceleration.Y < this.velocityMin) {
	    			
    			this.Acceleration.X = 0;
    			this.Acceleration.Y = 0;
	    	} else {
	    		this.Velocity.X = this.Velocity.X + this.Acceleration.X;
	    		this.Velocity.Y = this.Velocity.Y + this.Acceleration.Y;
	    	}	
	    }
	    
	    if(this.Velocity.X != 0 || this.Velocity.Y != 0) {
	    	this.Velocity.X = this.Velocity.X * coefficientOfRollingFriction;
	    	this.Velocity.Y = this.Velocity.Y * coefficientOfRollingFriction;
	
	    	if(this.Velocity.X * this.Velocity.X + this.Velocity.Y * this.Velocity.Y < this.velocityMin) {
	    			
	    			this.Velocity.X = 0;
	    			this.Velocity.Y = 0;
		    	} else {
		    		// Updated only while moving, so a stopped ball keeps its last texture
		    		// rotation.
		    		angleOfMovement = GeometryHelper.findAngleToHorizontal(this.Velocity.X, this.Velocity.Y);    		
		    	}
	    }      	
    }
    
    /**
     * Draws the ball unrotated, using the texture window at the bottom of the strip (offset 0), at
     * any given spot.
     */
    public void drawIcon(Canvas canvas, double x, double y) {

    	// The first canvas seen fixes canvasSize, which drawShadow uses to place the shadow.
    	if(this.canvasSize == null)
			this.canvasSize = new Rect(0,0,canvas.getWidth(), canvas.getHeight());
    	
    	tempCanvas.save();
    	
    	int srcLeft = 0;
    	int srcTop = poolBallTextureBitmapHeight - Height;    	
    	int srcRight = srcLeft + Width;
    	int srcBottom =  srcTop + Height;
    	    	
    	tempCanvas.drawBitmap(poolBallTextureBitmap, new Rect(srcLeft, srcTop, srcRight, srcBottom), new Rect(0,0,Width, Height), null);
    	tempCanvas.restore();    
    	
    	tempCanvas.drawBitmap(poolBallShadingBitmap, 0, 0, null);
    	tempCanvas.drawBitmap(poolBallAlphaMaskBitmap, 0, 0, paint);
    	
    	canvas.drawBitmap(tempBitmap, (float)x, (float)y, null);
	    
    }
    
    /**
     * doubleBufferIndex picks which DirtyRectangle entry records the area this frame touched;
     * pocketed or hidden balls draw nothing and mark nothing.
     */
    public void draw(Canvas canvas, int doubleBufferIndex) {

    	if(!this.isPocketted && this.isVisible) {
    		if(this.canvasSize == null)
    			this.canvasSize = new Rect(0,0,canvas.getWidth(), canvas.getHeight());
    		
	    	tempCanvas.save();

	    	// The rotation is converted to degrees and offset by 90, so an angleOfMovement of PI/2
	    	// draws unrotated and the scroll axis follows the direction of travel.
	    	tempCanvas.rotate((float)(angleOfMovement * 180 / Math.PI) - 90, Width / 2, Height / 2);
	    	   
	    	int srcLeft = 0;
	    	// The window moves up from the bottom as canvasOffset grows: with a texture 200 tall,
	    	// Height 40 and offset 30, it covers rows 130 to 170.
	    	int srcTop = poolBallTextureBitmapHeight - Height - (int)canvasOffset;	    	
	    	int srcRight = srcLeft + Width;
	    	int srcBottom =  srcTop + Height;
	    	
	    	srcRect.left = srcLeft;
	    	srcRect.top = srcTop;
	    	srcRect.right = srcRight;
	    	srcRect.bottom = srcBottom;
	    	
	    	tempCanvas.drawBitmap(poolBallTextureBitmap, srcRect, dstRect, null);
	    	tempCanvas.restore();    
	    	    	
	    	if(isPocketted)
	    		tempCanvas.drawBitmap(pockettedBallShadingBitmap, 0, 0, null);
	    	else
	    		tempCanvas.drawBitmap(poolBallShadingBitmap, 0, 0, null);
	    	
	    	tempCanvas.drawBitmap(poolBallAlphaMaskBitmap, 0, 0, paint);
	    	
	    	canvas.drawBitmap(tempBitmap, (float)this.Position.X, (float)this.Position.Y, null);
	    	
    		DirtyRectangle[doubleBufferIndex].IsDirty=true;

	    	// Bounds are padded by 7 px and sized from the shadow bitmap so the larger shadow is
	    	// included.
	    	DirtyRectangle[doubleBufferIndex].Rectangle.left = (int)this.Position.X + Width - shadowBitmapWidth - 7;
	    	DirtyRectangle[doubleBufferIndex].Rectangle.top = (int)this.Position.Y + Width - shadowBitmapWidth - 7;
	    	DirtyRectangle[doubleBufferIndex].Rectangle.right = (int)this.Position.X + shadowBitmapWidth + 7;
	    	DirtyRectangle[doubleBufferIndex].Rectangle.bottom = (int)this.Position.Y + shadowBitmapHeight + 7;	    	
    	}
    }

    public void drawShadow(Canvas canvas) {
    	if(!isPocketted) {
    		
    		if(canvasSize == null)
    			canvasSize = new Rect(0,0,canvas.getWidth(), canvas.getHeight());
    		
	    	int ballCenterX = (int)this.Position.X + Width / 2;
	    	int ballCenterY = (int)this.Position.Y + Height / 2;
	    	
	    	// The offset grows with distance from the canvas centre: on an 800 px canvas, a ball
	    	// centred at X 200 gives 15*(400-200)/400 = 7.5, truncated to 7 at scale 1.
	    	// Subtracting it below pushes the shadow away from the centre, and a centred ball gets
	    	// none.
	    	shadowOffsetX = (int)(scale * 15 * ((canvasSize.right / 2) - ballCenterX) / (canvasSize.right / 2));
	    	shadowOffsetY = (int)(scale * 15 * ((canvasSize.bottom / 2) - ballCenterY) / (canvasSize.bottom / 2));
	    	
	    	// Centres the shadow bitmap on the ball before the offset is applied.
	    	double shadowX = (float)this.Position.X - ((shadowBitmapWidth - Width) / 2);
	    	double shadowY = (float)this.Position.Y - ((shadowBitmapHeight - Height) / 2);
	
	    	canvas.drawBitmap(shadowBitmap, (float) (shadowX - shadowOffsetX), (float) (shadowY - shadowOffsetY), null);
    	}
    }
    
    public void drawLights(Canvas canvas) {
    	if(!isPocketted) {
	    	double lightX = (float)this.Position.X - ((shadowBitmapWidth - Width) / 2);
	    	double lightY = (float)this.Position.Y - ((shadowBitmapHeight - Height) / 2);
	
	    	// Adding the offsets places the light on the side opposite the shadow.
	    	canvas.drawBitmap(lightBitmap, (float) (lightX + shadowOffsetX), (float) (lightY + shadowOffsetY), null);
    	}    	
    }
    
    
    /**
     * Rotates both velocities into a frame whose x axis runs along the line between the positions.
     * It applies one-dimensional elastic formulas to the x parts, keeps the y parts, rotates back
     * and scales both balls by restitution. Returns the change in this ball's normal speed,
     * measured before restitution.
     */
    public double handleCollision(PoolBallSprite otherBall, double restitution)
    {
    	dx = this.Position.X - otherBall.Position.X;
    	dy = this.Position.Y - otherBall.Position.Y;
    	// Treating dx of zero as a vertical line also keeps coincident positions (0/0) from giving
    	// NaN.
    	phi = (float) (dx == 0 ? Math.PI/2 : Math.atan(dy/dx));

    	vx1 = this.Velocity.X;
    	vy1 = this.Velocity.Y;
    	vx2 = otherBall.Velocity.X;
    	vy2 = otherBall.Velocity.Y;
    	
    	s1 =(float) (Math.sqrt(vx1 * vx1 + vy1 * vy1));
    	s2 =(float) (Math.sqrt(vx2 * vx2 + vy2 * vy2));
    	
    	ang1 = GeometryHelper.findAngleToHorizontal(vx1, vy1);
    	ang2 = GeometryHelper.findAngleToHorizontal(vx2, vy2);
    	
    	rvx1 =(float) (s1 * Math.cos(ang1 - phi));
    	rvy1 =(float) (s1 * Math.sin(ang1 - phi));
    	rvx2 =(float) (s2 * Math.cos(ang2 - phi));
    	rvy2 =(float) (s2 * Math.sin(ang2 - phi));
    	
    	m1 = this.Mass;
    	m2 = otherBall.Mass;
    	
    	// With m1 = m2 = 1, rvx1 = 2 and rvx2 = 0, frvx1 is 0 and frvx2 is 2: equal masses simply
    	// exchange normal speeds.
    	frvx1 = ((m1 - m2) * rvx1 + ((m2 + m2) * rvx2)) / (m1 + m2);
    	frvy1 = rvy1;
    	
    	frvx2 = (((m1 + m1) * rvx1) + ((m2 - m1) * rvx2)) / (m1 + m2);
    	frvy2 = rvy2;
    	
    	double impulse = Math.abs(frvx1 - rvx1);
    	
    	// Rotates back: cos(phi+PI/2) is -sin(phi) and sin(phi+PI/2) is cos(phi).
    	this.Velocity.X = (float) (Math.cos(phi) * frvx1 + Math.cos(phi+Math.PI/2) * frvy1);
    	this.Velocity.Y = (float) (Math.sin(phi) * frvx1 + Math.sin(phi+Math.PI/2) * frvy1);
    	
    	otherBall.Velocity.X = (float) (Math.cos(phi) * frvx2 + Math.cos(phi+Math.PI/2) * frvy2);
		otherBall.Velocity.Y = (float) (Math.sin(phi) * frvx2 + Math.sin(phi+Math.PI/2) * frvy2);
		
		this.Velocity.X = this.Velocity.X * restitution;
    	this.Velocity.Y = this.Velocity.Y * restitution;
    	otherBall.Velocity.X = otherBall.Velocity.X * restitution;
    	otherBall.Velocity.Y = otherBall.Velocity.Y * restitution;
    	
		return impulse;
    }
    
    public Point getCenterPosition() {
    	centerPosition.X = this.Position.X + this.Radius;
    	centerPosition.Y = this.Position.Y + this.Radius;
    	return centerPosition;
    }
    
    /**
     * Integer halves: a Width of 31 puts the top-left 15 px from the centre.
     */
    public void moveCenterTo(double x, double y) {
    	this.Position.X = x - Width / 2;
    	this.Position.Y = y - Height / 2;    	
    }
    
    public boolean isBeingDragged() {
    	return this.beingDraggedByPointerId > -1;
    }
    
    public boolean isOverlapping(PoolBallSprite otherBall) {
    	// Compares squared distance between top-left corners with the squared sum of radii; for
    	// equal-sized balls this equals the centre distance.
    	return GeometryHelper.findSquareOfDistanceBetween(this.Position, otherBall.Position) < ((this.Radius + otherBall.Radius) * (this.Radius + otherBall.Radius));
    }
   
    /**
     * The unscaled texture is chosen by set and number and also kept in poolBallTexture. A CLASSIC
     * number outside 0..15 leaves that field as it was, which is null on the first call.
     */
    private Bitmap getPoolBallTexture(int ballNumber,PoolBallSet poolBallSet,Resources resources) {

    	switch(poolBallSet) {
    		case CLASSIC:
    			switch (ballNumber) {
        			case 0 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_0);
        				break;
    				case 1 : 
    					poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_1);
    					break;
        			case 2 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_2);
        				break;
        			case 3 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_3);
        				break;
        			case 4 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_4);
        				break;
        			case 5 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_5);
        				break;
        			case 6 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_6);
        				break;
        			case 7 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_7);
        				break;
        			case 8 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_8);
        				break;
        			case 9 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_9);
        				break;
        			case 10 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_10);
        				break;
        			case 11 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_11);
        				break;
        			case 12 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_12);
        				break;
        			case 13 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_13);
        				break;
        			case 14 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_14);
        				break;
        			case 15 : 
        				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_15);
        				break;
        		} 
    			break;
    		case MODERN:
    			// Numbers 9 and up are yellow, 8 is the eight ball, 1 to 7 are red, and 0 or below
    			// is the cue ball texture.
    			if(ballNumber > 8)
    					poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_yellow);
    			else if(ballNumber == 8)
    					poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_8);
    			else if(ballNumber > 0)
    					poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_red);
    			else
    					poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_0);
    			break;
    		case CHALLENGE:
    			if(ballNumber == 0)
    				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_0);
    			else
    				poolBallTexture = BitmapHelper.getBitmapResource(resources, R.drawable.ball_texture_red);    			
    			break;
    	}

    	return poolBallTexture;
        
    }
    
    /**
     * Places both balls on either side of their midpoint, each at its own radius along the joining
     * line. It then steps each 1 px further apart until isOverlapping is false, which covers
     * rounding that leaves them just short of touching.
     */
    public void pushApart(PoolBallSprite otherBall) {
    	if(this.isOverlapping(otherBall)) {
	    	double midX = (this.Position.X + otherBall.Position.X) / 2;
	    	double midY = (this.Position.Y + otherBall.Position.Y) / 2;
	    	
	    	double dX = this.Position.X - otherBall.Position.X;
	    	double dY = this.Position.Y - otherBall.Position.Y;
	    	double theta = GeometryHelper.findAngleToHorizontal(dX, dY); 
	    	
	    	double cosTheta = Math.cos(theta);
	    	double sinTheta = Math.sin(theta);
	    	
	    	this.Position.X = midX + this.Radius * cosTheta;
	    	this.Position.Y = midY + this.Radius * sinTheta; 
	    	
	    	otherBall.Position.X = midX - otherBall.Radius * cosTheta;
	    	otherBall.Position.Y = midY - otherBall.Radius * sinTheta;
	    	
	    	
	    	while(this.isOverlapping(otherBall)) {
	    		this.Position.X += cosTheta;
		    	this.Position.Y += sinTheta; 
		    	
		    	otherBall.Position.X -= cosTheta;
		    	otherBall.Position.Y -= sinTheta;
	    	}
    	}
    }
    
    public double getSquareOfSpeed() {
    	return this.Velocity.X * this.Velocity.X + this.Velocity.Y * this.Velocity.Y;
    }
    
    public EightBallGroup getEightBallGroup() {
    	// The cue ball, number 0, falls under SOLIDS.
    	return this.PoolBallNumber < 8 ? EightBallGroup.SOLIDS : this.PoolBallNumber == 8 ? EightBallGroup.EIGHTBALL : EightBallGroup.STRIPES;
    }
}

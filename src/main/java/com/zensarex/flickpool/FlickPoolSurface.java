/*
 * Runs a pool game on a SurfaceView with its own frame thread: resume starts run(), which calls
 * updateGameState and then displayGameState up to 50 times a second until pause stops it. Every
 * size and position comes from a 480x800 reference layout multiplied by displayScaleX and
 * displayScaleY. The balls array, ballCount, the game engine's input mode, isGameStatePaused and
 * ballsAreInPlay are shared by the frame thread, by onTouch, by the AI threads that endTurn starts
 * and by the UI-thread work that endGame posts. Shot input moves through modes: place the cue
 * ball, aim, pull the cue back, and optionally set spin; the shot fires when the cue reaches the
 * ball. balls[0] is read every frame, so newGame or one of the test setups must build a rack
 * before resume.
 */
package com.zensarex.flickpool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zensarex.flickpool.activities.FlickPoolGameActivity;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.Player;
import com.zensarex.flickpool.enums.PoolBallSet;
import com.zensarex.flickpool.enums.PoolTableColour;
import com.zensarex.flickpool.enums.Sound;
import com.zensarex.flickpool.helpers.BitmapHelper;
import com.zensarex.flickpool.helpers.GeometryHelper;
import com.zensarex.flickpool.helpers.PreferencesHelper;
import com.zensarex.flickpool.helpers.RandomHelper;
import com.zensarex.flickpool.helpers.SoundManager;
import com.zensarex.flickpool.helpers.ThreadHelper;
import com.zensarex.flickpool.helpers.ToastHelper;
import com.zensarex.flickpool.helpers.VibrationManager;
import com.zensarex.flickpool.sprites.PoolBallSprite;
import com.zensarex.flickpool.sprites.PoolCueSprite;
import com.zensarex.flickpool.sprites.Sprite;
import com.zensarex.flickpool.types.DirtyRectangle;
import com.zensarex.flickpool.types.Point;

import java.util.ArrayList;

/**
 * Implements Runnable so that resume can hand this object to a new Thread; run is the frame loop.
 */
public class FlickPoolSurface extends SurfaceView implements Runnable 
{
	// CONSTANTS
	private static final boolean DRAW_MASKS = false;	
	/**
	 * Width of the cushion border in reference pixels; playingSurfaceBounds is inset from the
	 * table bitmap by this amount on each side, after scaling.
	 */
	private static final int CUSHION_THICKNESS = 51;
	/**
	 * Used unscaled when offsetting the pocket mouths, and multiplied by displayScaleY for the
	 * capture distance in handleBallPocketInteractions.
	 */
	private static final int POCKET_RADIUS = 25;
	/**
	 * When false, handleBallPocketInteractions never pockets a ball, so balls only rebound.
	 */
	private static final boolean POCKETS_ACTIVE = true;
	
	// Frame rate properties
	private static final int MAX_FPS = 50;	
	/**
	 * Upper limit on the extra update-only passes run makes after a frame overruns its period.
	 */
	private static final int MAX_FRAME_SKIPS = 5;	
	/**
	 * 1000 / 50 = 20 ms, the time budget for one update and one draw.
	 */
	private static final int FRAME_PERIOD = 1000 / MAX_FPS;	
	
	// Physics properties
	private static final double BOUNDARY_COEFFICIENT_OF_RESTITUTION = 0.7;		
	/**
	 * Passed to handleCollision for ball-on-ball hits and to doElasticCollision for the pixel-mask
	 * cushion hits. The straight cushion sections use the boundary coefficient instead.
	 */
	private static final double BALL_COEFFICIENT_OF_RESTITUTION = 0.93;
	/**
	 * This and the rolling coefficient are handed to updatePhysicsForWholeTimeFrame once per frame
	 * for each ball still on the table.
	 */
	private static final double BALL_COEFFICIENT_OF_SLIDING_FRICTION = 0.94;					
	private static final double BALL_COEFFICIENT_OF_ROLLING_FRICTION = 0.98;	
	
	// Shot properties
	private static final double SHOT_VELOCITY_MODIFIER = 0.7;
	/**
	 * Scales cueBallSpin times the cue velocity into the cue ball's starting acceleration in
	 * handleCueCueBallCollision.
	 */
	private static final double SHOT_SPIN_MODIFIER = 0.025;
	/**
	 * Ball and cue bitmaps are drawn at this fraction of their source size, times the display
	 * scale.
	 */
	private static final double BALLSCALE = 0.5;
	
	// Other
	private static final int AIMING_GUIDE_LENGTH = 10000;
	/**
	 * The cue ball plus fifteen object balls. moveBallDirtyRectangle holds two entries per ball,
	 * one for each buffer.
	 */
	private static final int MAX_BALLS = 16;	

	// Engines
	private GameEngine gameEngine;
	/**
	 * Builds and plays the droid's shot. endTurn and the AI test helpers call takeShot on a
	 * background thread.
	 */
	private AIEngine aiEngine;
	
	/**
	 * Cast to FlickPoolGameActivity in endGame, so the surface must be created by that activity.
	 */
	private Context context;	
	private SurfaceHolder surfaceHolder;

	/**
	 * Stored as fractions of the spin selector radius. Spin feeds the cue ball's acceleration at
	 * the strike; side rotates its velocity at its first cushion contact.
	 */
	private double cueBallSpin = 0;
	private double cueBallSide = 0;

	/**
	 * The area the ball centres may use, and the part of it from the baseline down where the cue
	 * ball is placed at the start of a game.
	 */
	private Rect playingSurfaceBounds, baseLinePlayingSurfaceBounds;
	/**
	 * Pixel offset of the cue tip marker from the centre of the spin selector while the finger is
	 * dragging; handleAdjustSpinMotionEvent clamps it to a 100 px radius.
	 */
	private double sideOffset, spinOffset;
	private Paint spinSelectorPaint = new Paint();
	private Paint spinSelectorCueTipPaint = new Paint();
	/**
	 * Reference-pixel radii of the large cue ball drawing in the spin overlay and of the tip
	 * marker drawn on it.
	 */
	private double spinSelectorCueBallRadius, spinSelectorCueTipRadius; 
	private Point spinSelectorPosition = new Point();
	/**
	 * Bounding box of the spin selector circle; the arcs that carry the TOP SPIN and BACK SPIN
	 * labels are built from it.
	 */
	private RectF spinSelectorOval;
	
	/**
	 * Collision masks for the cushion shapes near the pockets. They are drawn only when DRAW_MASKS
	 * is on; the visible cushions are the separate cushion bitmaps.
	 */
	private Sprite cushionTopSprite, cushionBottomSprite, cushionLeftSprite, cushionRightSprite;						
	/**
	 * Holds the cue angle, its distance back from the cue ball and the velocity that becomes the
	 * cue ball's velocity when a shot fires.
	 */
	private PoolCueSprite poolCueSprite;
	
	/**
	 * Flips between 0 and 1 on every displayGameState. Dirty rectangles are stored per index, so a
	 * region painted into one buffer is restored when that same index comes round again.
	 */
	private int doubleBufferIndex = 0;
	/**
	 * A false entry makes drawPoolTable paint the whole table bitmap into that buffer, instead of
	 * restoring only the dirty rectangles.
	 */
	private boolean[] canvasIsValid = new boolean[2];	

	private boolean invertedAiming=false;			// Graphical flag for whether the shot angle is inverted from the user expectation
	/**
	 * Faint white, used for the aiming line, the ghost ball and the placement halo when a ball may
	 * be placed.
	 */
	private Paint aimingGuideLinePaint = new Paint();
	/**
	 * Faint red, used for the halo when a ball overlaps another and for the aiming line when the
	 * first ball in its path is illegal.
	 */
	private Paint cannotPlaceBallPaint = new Paint();
	private Paint textPaint = new Paint();
	
	// Performance rectangles
	private DirtyRectangle[] aimingGuideLineDirtyRectangle = new DirtyRectangle[2];
	/**
	 * One rectangle per buffer for the ghost ball at the end of the aiming line.
	 */
	private DirtyRectangle[] aimingGuideLineBallDirtyRectangle = new DirtyRectangle[2];
	/**
	 * Laid out two per ball, one for each buffer: the entry for ball i in buffer b is at i*2+b.
	 */
	private DirtyRectangle[] moveBallDirtyRectangle = new DirtyRectangle[MAX_BALLS*2];
	
	// Lifecycle flags and components	
	private Thread thread = null;		
	private boolean isRunning = false;								// True if the main game loop is running
	/**
	 * Also stops displayGameState from drawing. The frame, UI and AI threads all read and write
	 * this plain field.
	 */
	public boolean isGameStatePaused = false;						// True to pause the updating of the pool table
	/**
	 * While true, onTouch ignores input and neither the cue nor the aiming line is drawn.
	 */
	private boolean ballsAreInPlay = false;							// True if cue or pool balls are moving
	
	// Bitmaps
	private Bitmap poolTableCushionTopBitmap, poolTableCushionLeftBitmap, poolTableCushionRightBitmap, poolTableCushionBottomBitmap; 		
	/**
	 * Shared by every PoolBallSprite; its width sets the drawn ball diameter used for the rack
	 * spacing and the baseline.
	 */
	private Bitmap ballMask;
	/**
	 * Besides the full background, it is the source for restoring each dirty rectangle, so it must
	 * match the current table colour.
	 */
	private Bitmap poolTableBitmap;
	private Bitmap playerIconOn, playerIconOff, droidIconOn, droidIconOff;
	
	/**
	 * Valid only between lockCanvas and unlockCanvasAndPost in displayGameState; every draw helper
	 * paints through this field.
	 */
	private Canvas canvas;

	// Touch input
	public VibrationManager vibrationManager;	
	/**
	 * touched and touchDelta are scratch points that the touch handlers overwrite on each event.
	 */
	private Point touched = new Point(0,0);
	private Point touchDelta = new Point(0,0);
	/**
	 * Indexed directly by pointer id, so it covers ids 0 to 19. resetCue zeroes it, and the shoot
	 * handler treats (0,0) as having no earlier sample.
	 */
	private Point[] lastTouched = new Point[20];	
	private Paint bitmapPaint = new Paint();
	/**
	 * storeTouchEvent sets these from the pointer at action index 0. Handlers compare them with a
	 * squared distance under 25, which is under 5 px, to tell a tap from a drag.
	 */
	private Point firstFingerDownAt = new Point();
	private Point firstFingerUpAt = new Point();
	private SoundManager soundManager;
	/**
	 * Set by pause so that resume can push a running challenge deadline back by the paused time.
	 */
	private long gamePausedAt;
	private ToastHelper toastHelper;
	private PreferencesHelper preferencesHelper;

	// Ball physics and graphics	
	private Point cushionIntersectionPoint = new Point();
	/**
	 * Scratch rectangle reused by drawPoolTable for the cushion and status bar regions.
	 */
	private Rect tempRect = new Rect();
	/**
	 * Every rack built here puts the cue ball at index 0, and code throughout uses balls[0] as the
	 * cue ball.
	 */
	private PoolBallSprite[] balls = new PoolBallSprite[MAX_BALLS];
	private Point rackPosition;
	private Point ballRackPositionOffset;
	private PoolBallSet poolBallSet;
	/**
	 * Pocket centres, used for the capture test. pocketMouths are points moved inward from them
	 * and are passed to the AI engine.
	 */
	private Point[] pockets = new Point[6];
	private Point[] pocketMouths = new Point[6];
	/**
	 * Number of live entries in balls. Loops stop here, so slots beyond it are ignored even if
	 * they hold sprites from an earlier, larger rack.
	 */
	private int ballCount = 0;
	
	// Debug
	private ArrayList<Point> debugPoints = new ArrayList<Point>(); 

	// Scale multiple-resolution values to the actual display
	private double displayScaleX, displayScaleY;

	// Player and Droid icons
	private Point player1IconPosition, player2IconPosition;
	
	/**
	 * The initialisers run in a fixed order. preferencesHelper must exist before the sounds and
	 * the AI engine read it, and initialiseDisplay must set the scale factors before any later
	 * step that multiplies by displayScaleX or displayScaleY. No balls are created here.
	 */
	public FlickPoolSurface(Context context, GameMode gameMode, GameType gameType, int displayHeight, int displayWidth) {
		super(context);
		
		this.context = context;
		surfaceHolder = getHolder();		
		preferencesHelper = new PreferencesHelper(context);

		initialiseGameEngine(context, gameMode, gameType);
		initialiseSounds(context);
		initialiseVibrations(context);
		initialisePaints();
		// Takes the smaller and larger dimensions itself, so the order of the two size arguments
		// does not matter.
		initialiseDisplay(displayHeight, displayWidth);		
		initialisePockets();
		initialisePoolTable();				
		initialiseGameStateBar();
		initialiseMultitouch();
		initialiseAimingGuideline();
		initialiseSpinSelectorOverlay();
		initialiseMoveBallGraphics();
		initialiseToast(context);
		initialiseAIEngine(context);
	}

	/**
	 * Gets the same ball scale, display scale and shot velocity modifier as this class, so the
	 * shots it plans match the shots handleCueCueBallCollision plays.
	 */
	private void initialiseAIEngine(Context context) {
		aiEngine = new AIEngine(preferencesHelper, MAX_BALLS, getResources(), BALLSCALE, displayScaleX, displayScaleY, SHOT_VELOCITY_MODIFIER);
	}

	/**
	 * Picks the rules engine from the game type. There is no default branch, so a type not listed
	 * leaves gameEngine as it was, which is null on the first call.
	 */
	private void initialiseGameEngine(Context context, GameMode gameMode, GameType gameType) {
		switch(gameType) {
			case EIGHTBALL:
				gameEngine = new EightBallGameEngine(context, gameMode);
				break;
			case NINEBALL:
				gameEngine = new NineBallGameEngine(context, gameMode);
				break;
			case CHALLENGE:
				gameEngine = new ChallengeGameEngine(context, gameMode);
				break;
			case PRACTICE:
				gameEngine = new PracticeGameEngine(context, gameMode);
				break;
		}
	}

	/**
	 * Filtering and dither smooth the scaled bitmaps, and the shadow layer keeps status text
	 * readable over the table.
	 */
	private void initialisePaints() {
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);
		
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(20);
		textPaint.setShadowLayer(3, 0, 0, Color.argb(200, 0, 0, 0));		
	}

	private void initialiseToast(Context context) {
		toastHelper = new ToastHelper(context);		
	}

	/**
	 * Alpha 50 keeps the red halo see-through over the ball being placed.
	 */
	private void initialiseMoveBallGraphics() {
		cannotPlaceBallPaint.setColor(Color.RED);
		cannotPlaceBallPaint.setAlpha(50);
		cannotPlaceBallPaint.setAntiAlias(true);
		for(int i=0; i<moveBallDirtyRectangle.length; i++) {
			moveBallDirtyRectangle[i] = new DirtyRectangle();
		}
	}

	/**
	 * The selector is centred on the reference point (240, 400), the middle of the 480x800 layout,
	 * scaled. The two radii are reference values.
	 */
	private void initialiseSpinSelectorOverlay() {
		spinSelectorCueBallRadius = 120;
		spinSelectorCueTipRadius = 20;
		
		spinSelectorPosition.X = (float)(240 * displayScaleX);
		spinSelectorPosition.Y = (float)(400 * displayScaleX);
		
		spinSelectorPaint.setAntiAlias(true);
		// Shades from white at the centre to dark grey at the rim, so the selector reads as a
		// large cue ball. CLAMP keeps dark grey beyond the radius.
		RadialGradient gradient = new RadialGradient((float)spinSelectorPosition.X, (float)spinSelectorPosition.Y, (float)spinSelectorCueBallRadius, Color.WHITE, Color.DKGRAY, Shader.TileMode.CLAMP);				
		spinSelectorPaint.setShader(gradient);
		
		spinSelectorCueTipPaint.setAntiAlias(true);
		spinSelectorCueTipPaint.setColor(Color.rgb(0, 20, 0));
		// The square that circumscribes the selector circle; addArc in drawSpinSelectorText needs
		// it.
		spinSelectorOval = new RectF((float)(spinSelectorPosition.X-spinSelectorCueBallRadius),(float)(spinSelectorPosition.Y-spinSelectorCueBallRadius),(float)(spinSelectorPosition.X+spinSelectorCueBallRadius),(float)(spinSelectorPosition.Y+spinSelectorCueBallRadius));
	}

	/**
	 * Both buffers get their own rectangles for the line and for the ghost ball, so each can be
	 * restored independently.
	 */
	private void initialiseAimingGuideline() {
		aimingGuideLinePaint.setColor(Color.WHITE);
		aimingGuideLinePaint.setAlpha(50);
		aimingGuideLinePaint.setAntiAlias(true);
		aimingGuideLineDirtyRectangle[0] = new DirtyRectangle();
		aimingGuideLineDirtyRectangle[1] = new DirtyRectangle();
		aimingGuideLineBallDirtyRectangle[0] = new DirtyRectangle();
		aimingGuideLineBallDirtyRectangle[1] = new DirtyRectangle();
	}

	/**
	 * Fills every slot so the handlers can write coordinates into them without null checks.
	 */
	private void initialiseMultitouch() {
		for(int i=0; i<lastTouched.length; i++) {
			lastTouched[i] = new Point();
		}
	}

	/**
	 * Icons for the status bar at the top edge. Player 1 sits at reference x 68 and player 2 at x
	 * 376; the text drawn next to them is placed from these points and the icon size.
	 */
	private void initialiseGameStateBar() {
		playerIconOn = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.player_on, displayScaleX, displayScaleY);
		playerIconOff = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.player_off, displayScaleX, displayScaleY);
		droidIconOn = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.droid_on, displayScaleX, displayScaleY);
		droidIconOff = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.droid_off, displayScaleX, displayScaleY);
		
		player1IconPosition = new Point(68*displayScaleX, 0);
		player2IconPosition = new Point(376*displayScaleX, 0);
	}

	/**
	 * Loads the table art and derives the playing geometry. With a scale of 1 and a table bitmap
	 * of 480x800, the playing surface is 51..429 across and 51..749 down. The baseline area then
	 * starts at 51 + 698*3/4 = 574 (integer division) less half a ball width.
	 */
	private void initialisePoolTable() {
		// Pool ball mask		
		ballMask = BitmapHelper.getBitmapResource(getResources(), R.drawable.ball_mask);
		// Diameter of a drawn ball in screen pixels: the mask width times the ball scale and the
		// horizontal display scale.
		double scaleBallWidth = (float)(BALLSCALE*displayScaleX*ballMask.getWidth());

		// Table bitmap
		poolTableBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_blue, displayScaleX, displayScaleY);		
		
		// Create the playing surface bounds
		playingSurfaceBounds = new Rect(
				(int)(CUSHION_THICKNESS*displayScaleX), 
				(int)(CUSHION_THICKNESS*displayScaleY), 
				(int)(poolTableBitmap.getWidth()-CUSHION_THICKNESS*displayScaleX), 
				(int)(poolTableBitmap.getHeight()-CUSHION_THICKNESS*displayScaleY)
			);

		// Create the playing surface bounds which are limited to the baseline
		baseLinePlayingSurfaceBounds = new Rect(
				playingSurfaceBounds.left, 
				(int)(playingSurfaceBounds.top+(playingSurfaceBounds.bottom-playingSurfaceBounds.top)*3/4 - scaleBallWidth/2), 
				playingSurfaceBounds.right, 
				playingSurfaceBounds.bottom
			);

		// Rack position. Could be adjusted here
		ballRackPositionOffset = new Point((0.9+scaleBallWidth) * Math.cos(Math.PI/3), (0.9+scaleBallWidth) * Math.sin(Math.PI/3));
		// Rack centre: halfway across and a quarter of the way down the playing surface. The
		// offset before it is a step of (d + 0.9) at 60 degrees, d being the drawn diameter. Balls
		// side by side in a row are 2*X = d + 0.9 apart, leaving a 0.9 px gap, and rows are Y =
		// 0.866 * (d + 0.9) apart.
		rackPosition = new Point(
				playingSurfaceBounds.left+(playingSurfaceBounds.right-playingSurfaceBounds.left)/2,
				playingSurfaceBounds.top+(playingSurfaceBounds.bottom-playingSurfaceBounds.top)/4
			);

		// Cushion bitmaps
		poolTableCushionTopBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_top_blue, displayScaleX, displayScaleY); 
		// The cushion bitmaps are drawn over the table each frame by drawCushions at fixed
		// reference positions.
		poolTableCushionLeftBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_left_blue, displayScaleX, displayScaleY); 
		poolTableCushionRightBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_right_blue, displayScaleX, displayScaleY);
		poolTableCushionBottomBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_bottom_blue, displayScaleX, displayScaleY);
		
		// Pool cue initialisation
		poolCueSprite = new PoolCueSprite(
				BitmapHelper.getBitmapResource(getResources(), R.drawable.pool_cue),
				0, 
				0, 
				BALLSCALE * displayScaleY
			);		
		
		// Cushion masks
		cushionTopSprite = new Sprite(BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.cushion_top_mask, displayScaleX, displayScaleY), 0, 0);
		// Masks sit on the table edges: the top one at the origin, the bottom one at the playing
		// surface's bottom edge, and the side ones at its left and right edges.
		cushionBottomSprite = new Sprite(BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.cushion_bottom_mask, displayScaleX, displayScaleY), 0, playingSurfaceBounds.bottom);
		cushionLeftSprite = new Sprite(BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.cushion_left_mask, displayScaleX, displayScaleY), 0, playingSurfaceBounds.top);
		cushionRightSprite = new Sprite(BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.cushion_right_mask, displayScaleX, displayScaleY), playingSurfaceBounds.right, playingSurfaceBounds.top);
	}

	/**
	 * Pocket centres in the reference layout, scaled. Corner pockets sit 43 px in from each corner
	 * and the middle pockets sit at y 400, halfway down.
	 */
	private void initialisePockets() {
		pockets[0] = new Point(43 * displayScaleX, 43 * displayScaleY);	// Top-left pocket
		pockets[1] = new Point(437 * displayScaleX, 43 * displayScaleY);	// Top-right pocket
		pockets[2] = new Point(26 * displayScaleX, 400 * displayScaleY);		// Middle-left pocket
		pockets[3] = new Point(454 * displayScaleX, 400 * displayScaleY);	// Middle-right pocket
		pockets[4] = new Point(43 * displayScaleX, 757 * displayScaleY);	// Bottom-left pocket
		pockets[5] = new Point(437 * displayScaleX, 757 * displayScaleY);	// Bottom-right pocket
		
		// Each mouth is POCKET_RADIUS from its pocket toward the table: both axes for corners, x
		// only for the middle pockets.
		pocketMouths[0] = new Point(pockets[0].X + POCKET_RADIUS, pockets[0].Y + POCKET_RADIUS);
		pocketMouths[1] = new Point(pockets[1].X - POCKET_RADIUS, pockets[1].Y + POCKET_RADIUS);
		pocketMouths[2] = new Point(pockets[2].X + POCKET_RADIUS, pockets[2].Y);
		pocketMouths[3] = new Point(pockets[3].X - POCKET_RADIUS, pockets[3].Y);
		pocketMouths[4] = new Point(pockets[4].X + POCKET_RADIUS, pockets[4].Y - POCKET_RADIUS);
		pocketMouths[5] = new Point(pockets[5].X - POCKET_RADIUS, pockets[5].Y - POCKET_RADIUS);
	}

	/**
	 * Dividing the short side by 480 and the long side by 800 gives the same factors whichever way
	 * round the screen is. For example, 720 and 1280 give 1.5 and 1.6.
	 */
	private void initialiseDisplay(int displayHeight, int displayWidth) {
		// Scale multiple-resolution values to the actual display
		displayScaleX = Math.min(displayHeight, displayWidth);
		displayScaleX = displayScaleX / 480;
		displayScaleY = Math.max(displayHeight, displayWidth);
		displayScaleY = displayScaleY / 800;
	}

	/**
	 * The preference defaults to on. resume calls this again because pause releases the sound
	 * manager's resources.
	 */
	private void initialiseSounds(Context context) {
		soundManager = new SoundManager(context);
		soundManager.soundsOn = preferencesHelper.getBoolean("SOUND_PREFERENCE", true);
	}
	
	private void initialiseVibrations(Context context) 
	{
		vibrationManager = new VibrationManager(context);		
	}

	/**
	 * Updates stop while the table bitmaps are swapped, and then stay as they were, so that a game
	 * that has ended stays ended. Invalidating makes both buffers redraw with the new colour.
	 */
	public void setPoolTableColour(PoolTableColour poolTableColour) {
		boolean wasGameStatePaused = isGameStatePaused;
		isGameStatePaused = true;
		// Reloads all five bitmaps for the chosen colour. A colour not listed keeps the current
		// bitmaps.
		switch(poolTableColour) {
			case RED:
				// Table bitmap
				poolTableBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_red, displayScaleX, displayScaleY);					
				// Cushion bitmaps
				poolTableCushionTopBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_top_red, displayScaleX, displayScaleY); 
				poolTableCushionLeftBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_left_red, displayScaleX, displayScaleY); 
				poolTableCushionRightBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_right_red, displayScaleX, displayScaleY);
				poolTableCushionBottomBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_bottom_red, displayScaleX, displayScaleY);
				break;
			case GREEN:
				// Table bitmap
				poolTableBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_green, displayScaleX, displayScaleY);		
				// Cushion bitmaps
				poolTableCushionTopBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_top_green, displayScaleX, displayScaleY); 
				poolTableCushionLeftBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_left_green, displayScaleX, displayScaleY); 
				poolTableCushionRightBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_right_green, displayScaleX, displayScaleY);
				poolTableCushionBottomBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_bottom_green, displayScaleX, displayScaleY);
				break;
			case BLUE:
				// Table bitmap
				poolTableBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_blue, displayScaleX, displayScaleY);		
				// Cushion bitmaps
				poolTableCushionTopBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_top_blue, displayScaleX, displayScaleY); 
				poolTableCushionLeftBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_left_blue, displayScaleX, displayScaleY); 
				poolTableCushionRightBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_right_blue, displayScaleX, displayScaleY);
				poolTableCushionBottomBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_bottom_blue, displayScaleX, displayScaleY); 
				break;
			case BLACK:
				// Table bitmap
				poolTableBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_black, displayScaleX, displayScaleY);		
				// Cushion bitmaps
				poolTableCushionTopBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_top_black, displayScaleX, displayScaleY); 
				poolTableCushionLeftBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_left_black, displayScaleX, displayScaleY); 
				poolTableCushionRightBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_right_black, displayScaleX, displayScaleY);
				poolTableCushionBottomBitmap = BitmapHelper.getScaledBitmapResource(getResources(), R.drawable.pool_table_cushion_bottom_black, displayScaleX, displayScaleY); 
				break;
		}
		invalidateCanvas();
		isGameStatePaused = wasGameStatePaused;
	}

	/**
	 * Stores the set for the next eight-ball rack. In an eight-ball game the balls already on the
	 * table are retextured at once; the other types keep their fixed sets.
	 */
	public void setPoolBallSet(PoolBallSet poolBallSet) {
		this.poolBallSet = poolBallSet;
		if(gameEngine.gameType == GameType.EIGHTBALL) {
			for(int i=0; i<ballCount; i++) {
				balls[i].setPoolBallTexture(this.poolBallSet, getResources());
			}
		}
	}

	public void setSounds(boolean soundsOn) {
		soundManager.soundsOn = soundsOn;
	}

	/**
	 * Stops the cue ball and centres it horizontally three quarters of the way down the playing
	 * surface, on the baseline area. It also puts the game into MOVEBALL mode, so the ball may be
	 * placed anywhere. Giving the cue ball pointer id 0 means the first finger drags it at once,
	 * without having to land on it.
	 */
	public void resetCueBall(String text) {
		balls[0].Velocity.X = 0;
		balls[0].Velocity.Y = 0;
		balls[0].moveCenterTo(
			playingSurfaceBounds.left+(playingSurfaceBounds.right-playingSurfaceBounds.left)/2, 
			playingSurfaceBounds.top+(playingSurfaceBounds.bottom-playingSurfaceBounds.top)*3/4
		);
		balls[0].isPocketted = false;
		balls[0].isVisible = true;
		if(text != null) {
			toastHelper.show(text);
		}
		gameEngine.setGameInputMode(GameInputMode.MOVEBALL);
		balls[0].beingDraggedByPointerId = 0;
	}
	
	/**
	 * Puts the cue three radii back, drawn from the cue ball's position offset by one radius. 3π/2
	 * gives (cos, sin) = (0, -1), so a shot from here goes straight up the screen. Clearing
	 * lastTouched stops a stale sample from becoming a huge pull in the shoot handler.
	 */
	public void resetCue() {
		poolCueSprite.DistanceFromCueBall = 3.0 * balls[0].Radius;
		poolCueSprite.Position.X = balls[0].Position.X + balls[0].Radius;
		poolCueSprite.Position.Y = balls[0].Position.Y + balls[0].Radius;
		poolCueSprite.AngleOfRotation = (float)((3d/2d)*Math.PI);
		
		for(int i=0; i<lastTouched.length; i++) {
			lastTouched[i].X = 0;
			lastTouched[i].Y = 0;
		}
	}

	/**
	 * Overrides the MOVEBALL mode that resetCueBall set, so that at the start of a game the cue
	 * ball can only be placed behind the baseline. Invalidating makes both buffers repaint the
	 * whole new rack.
	 */
	private void resetGame() {
		resetCue();
		gameEngine.setGameInputMode(GameInputMode.MOVEBALLBASELINE);
		balls[0].beingDraggedByPointerId = 0;
		ballsAreInPlay = false;
		invalidateCanvas();
	}

	/**
	 * Types other than eight ball and nine ball, which are challenge and practice, all get the
	 * challenge rack.
	 */
	public void newGame() {
		gameEngine.reset();
		switch(gameEngine.gameType) {
			case EIGHTBALL:
				new8BallGame();
				break;
			case NINEBALL:
				new9BallGame();
				break;
			default:
				newChallengeGame();
		}
	}

	/**
	 * The pause flag is raised while the ball array is rebuilt, so the frame loop skips updates
	 * and drawing of a half-built rack.
	 */
	private void newChallengeGame() {
		isGameStatePaused = true;		
		create8BallRack(PoolBallSet.CHALLENGE);
		resetGame();
		isGameStatePaused = false;
	}

	/**
	 * Also forces the engine's type, then racks with the ball set from setPoolBallSet.
	 */
	private void new8BallGame() {
		isGameStatePaused = true;
		gameEngine.gameType = GameType.EIGHTBALL;
		create8BallRack(poolBallSet);	
		resetGame();
		isGameStatePaused = false;
	}

	private void new9BallGame() {
		isGameStatePaused = true;
		gameEngine.gameType = GameType.NINEBALL;
		create9BallRack();	
		resetGame();
		isGameStatePaused = false;
	}
	
	/**
	 * Nine-ball diamond with rows of 1, 2, 3, 2 and 1. Ball 1 is at the apex nearest the baseline
	 * (+2 rows in y), ball 9 is in the centre and ball 8 is at the far point. Each position gets a
	 * small random offset, and ballCount ends at 10.
	 */
	private void create9BallRack() {
		// Cue ball
		balls[0] = new PoolBallSprite(0, PoolBallSet.CLASSIC, ballMask, getResources(), BALLSCALE * displayScaleY);
		balls[0].IsDraggable = true;
		// Called before ballCount is set, which is fine because resetCueBall reads only balls[0].
		resetCueBall("Place the cue ball behind the baseline");
		ballCount = 1;
		
		// Object balls	
		for(int i=1; i<=9; i++) {
			balls[i] = new PoolBallSprite(i, PoolBallSet.CLASSIC, ballMask, getResources(), BALLSCALE * displayScaleY);
			ballCount++;
		}
		balls[1].moveCenterTo(rackPosition.X + RandomHelper.randomOffset(), rackPosition.Y + 2*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[2].moveCenterTo(rackPosition.X + ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y + ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[3].moveCenterTo(rackPosition.X - ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y + ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[4].moveCenterTo(rackPosition.X + 2*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y + RandomHelper.randomOffset());
		balls[9].moveCenterTo(rackPosition.X + RandomHelper.randomOffset(), rackPosition.Y + RandomHelper.randomOffset());
		balls[5].moveCenterTo(rackPosition.X - 2*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y + RandomHelper.randomOffset());
		balls[6].moveCenterTo(rackPosition.X + ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[7].moveCenterTo(rackPosition.X - ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[8].moveCenterTo(rackPosition.X + RandomHelper.randomOffset(), rackPosition.Y - 2*ballRackPositionOffset.Y + RandomHelper.randomOffset());
	}
	
	/**
	 * Fifteen-ball triangle. Ball 1 is at the apex on rackPosition and the rows go up the screen
	 * (negative y) with 1 to 5 balls. Ball 8 is in the middle of the third row, at zero x offset
	 * and two rows up. ballCount ends at 16.
	 */
	private void create8BallRack(PoolBallSet poolBallSet) {
		// Cue ball
		balls[0] = new PoolBallSprite(0, poolBallSet, ballMask, getResources(), BALLSCALE * displayScaleY);
		balls[0].IsDraggable = true;
		resetCueBall("Place the cue ball behind the baseline");
		ballCount = 1;
		
		// Object balls
		for(int i=1; i<=15; i++) {
			balls[i] = new PoolBallSprite(i, poolBallSet, ballMask, getResources(), BALLSCALE * displayScaleY);
			ballCount++;
		}
		balls[1].moveCenterTo(rackPosition.X + RandomHelper.randomOffset(), rackPosition.Y + RandomHelper.randomOffset());
		balls[15].moveCenterTo(rackPosition.X + ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[6].moveCenterTo(rackPosition.X - ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[3].moveCenterTo(rackPosition.X + 2*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 2*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[8].moveCenterTo(rackPosition.X + RandomHelper.randomOffset(), rackPosition.Y - 2*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[11].moveCenterTo(rackPosition.X - 2*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 2*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[9].moveCenterTo(rackPosition.X + 3*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 3*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[5].moveCenterTo(rackPosition.X + ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 3*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[14].moveCenterTo(rackPosition.X - ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 3*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[2].moveCenterTo(rackPosition.X - 3*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 3*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[7].moveCenterTo(rackPosition.X + 4*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 4*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[10].moveCenterTo(rackPosition.X + 2*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 4*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[4].moveCenterTo(rackPosition.X + RandomHelper.randomOffset(), rackPosition.Y - 4*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[13].moveCenterTo(rackPosition.X - 2*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 4*ballRackPositionOffset.Y + RandomHelper.randomOffset());
		balls[12].moveCenterTo(rackPosition.X - 4*ballRackPositionOffset.X + RandomHelper.randomOffset(), rackPosition.Y - 4*ballRackPositionOffset.Y + RandomHelper.randomOffset());		
	}

	/**
	 * Sets up the two-ball collision layout 50 times on a background thread, firing the cue ball
	 * upward at speeds 1, 3, ..., 99 with a second between shots.
	 */
	public void testCollisionScenario1()
	{
		new Thread(new Runnable() {
			public void run() {
				for(int v=1;v<=100; v+=2)
				{
					createCollisionTestScenario(25 * displayScaleX, -40 * displayScaleY);
					balls[0].Velocity.Y = -v;				
					ballsAreInPlay = true;
					ThreadHelper.Sleep(1000);
				}
			}
		}).start();
	}
	
	/**
	 * Rebuilds a player-versus-droid nine-ball game, pockets every object ball through the normal
	 * handler so the engine counts them, and parks the cue ball on the bottom edge. After three
	 * seconds a background thread gives it an upward speed of 15.
	 */
	public void testCueBallSpeed()
	{
		initialiseGameEngine(context, GameMode.PLAYERVSDROID, GameType.NINEBALL);		
		new9BallGame();
		handlePockettedBall(1, 0);
		handlePockettedBall(2, 0);
		handlePockettedBall(3, 0);
		handlePockettedBall(4, 0);
		handlePockettedBall(5, 0);
		handlePockettedBall(6, 0);
		handlePockettedBall(7, 0);
		handlePockettedBall(8, 0);
		handlePockettedBall(9, 0);
		balls[0].moveCenterTo(300, playingSurfaceBounds.bottom-balls[0].Radius);		
		balls[0].beingDraggedByPointerId = -1;
		gameEngine.gameInputMode = GameInputMode.NONE;
		new Thread(new Runnable() {
			public void run() {
				ThreadHelper.Sleep(3000);
				balls[0].Velocity.Y = -15;
				ballsAreInPlay = true;
			}
		}).start();	
	}

	/**
	 * The AI test setups share a pattern: pause updates, rebuild a nine-ball game, pocket the
	 * balls the scenario does not need through handlePockettedBall so the engine records them,
	 * move the rest, then let testAIEngineRunTest hand the turn to the droid.
	 */
	public void testAIEnginePreventInOff() {
		isGameStatePaused = true;
		initialiseGameEngine(context, GameMode.PLAYERVSDROID, GameType.NINEBALL);		
		new9BallGame();
		handlePockettedBall(1, 0);
		handlePockettedBall(2, 0);
		handlePockettedBall(3, 0);
		handlePockettedBall(4, 0);
		handlePockettedBall(5, 0);
		handlePockettedBall(6, 0);
		handlePockettedBall(7, 0);
		handlePockettedBall(8, 0);
		testAIEngineRunTest();
	}
	
	public void testAIEnginePlant() {
		isGameStatePaused = true;
		initialiseGameEngine(context, GameMode.PLAYERVSDROID, GameType.NINEBALL);
		new9BallGame();	
		handlePockettedBall(2, 0);
		handlePockettedBall(3, 0);
		handlePockettedBall(4, 0);
		handlePockettedBall(5, 0);
		handlePockettedBall(6, 0);
		handlePockettedBall(7, 0);
		handlePockettedBall(8, 0);
		// moveCenterTo takes raw coordinates here, not reference coordinates scaled by the
		// display.
		balls[1].moveCenterTo(140, 140);
		balls[9].moveCenterTo(100, 100);
		testAIEngineRunTest();
	}
	
	public void testAIEngineEscapeFromSnooker() {
		isGameStatePaused = true;
		initialiseGameEngine(context, GameMode.PLAYERVSDROID, GameType.NINEBALL);
		new9BallGame();	
		handlePockettedBall(2, 0);
		handlePockettedBall(3, 0);
		handlePockettedBall(4, 0);
		handlePockettedBall(5, 0);
		handlePockettedBall(6, 0);
		handlePockettedBall(7, 0);
		handlePockettedBall(8, 0);
		balls[0].moveCenterTo(240, 700);
		balls[1].moveCenterTo(240, 300);
		balls[9].moveCenterTo(240, 500);
		// The recorded point is the list passed to takeShot; this scenario starts it with the cue
		// ball's centre.
		debugPoints.add(new Point(balls[0].getCenterPosition().X, balls[0].getCenterPosition().Y));
		testAIEngineRunTest();
	}
	
	public void testAIEngineEscapeFromSnooker2() {
		isGameStatePaused = true;
		initialiseGameEngine(context, GameMode.PLAYERVSDROID, GameType.NINEBALL);
		new9BallGame();	
		handlePockettedBall(2, 0);
		handlePockettedBall(3, 0);
		handlePockettedBall(4, 0);
		handlePockettedBall(5, 0);
		handlePockettedBall(6, 0);
		balls[0].moveCenterTo(240, 700);
		balls[1].moveCenterTo(240, 300);
		balls[9].moveCenterTo(240, 500);
		balls[8].moveCenterTo(200, 680);
		balls[7].moveCenterTo(280, 680);
		debugPoints.add(new Point(balls[0].getCenterPosition().X, balls[0].getCenterPosition().Y));
		testAIEngineRunTest();
	}

	/**
	 * Pockets balls 1 to 14 through the normal handler so the engine's end-of-game rules can be
	 * exercised with only the last balls left.
	 */
	public void testEndGame() {
		handlePockettedBall(1, 0);
		handlePockettedBall(2, 0);
		handlePockettedBall(3, 0);
		handlePockettedBall(4, 0);
		handlePockettedBall(5, 0);
		handlePockettedBall(6, 0);
		handlePockettedBall(7, 0);
		handlePockettedBall(8, 0);
		handlePockettedBall(9, 0);
		handlePockettedBall(10, 0);
		handlePockettedBall(11, 0);
		handlePockettedBall(12, 0);
		handlePockettedBall(13, 0);
		handlePockettedBall(14, 0);
	}

	public void testAIEngineCannotSeeShotOn() {
		isGameStatePaused = true;
		initialiseGameEngine(context, GameMode.PLAYERVSDROID, GameType.NINEBALL);
		new9BallGame();	
		handlePockettedBall(2, 0);
		handlePockettedBall(3, 0);
		handlePockettedBall(4, 0);
		handlePockettedBall(5, 0);
		handlePockettedBall(6, 0);
		handlePockettedBall(7, 0);
		handlePockettedBall(8, 0);
		// These set Position, the sprite's top-left, directly, unlike the other scenarios, which
		// use moveCenterTo.
		balls[0].Position.X = 56.202393423109925;
		balls[0].Position.Y = 482.50679004585913;
		balls[1].Position.X = 78.02521913732416;
		balls[1].Position.Y = 660.8200923683165;
		testAIEngineRunTest();
	}
	
	/**
	 * Makes the droid the active player after handleEndOfTurn, so any player change the engine
	 * makes there is overwritten. The cue ball is released from any pointer, and takeShot runs on
	 * a background thread after a one-second delay.
	 */
	private void testAIEngineRunTest()
	{
		isGameStatePaused = false;
		resetCue();
		gameEngine.handleEndOfTurn(balls[0]);
		gameEngine.activePlayer = Player.DROID;
		gameEngine.gameInputMode = GameInputMode.AIM;
		balls[0].beingDraggedByPointerId = -1;
		new Thread(new Runnable() {
			public void run() {
				ThreadHelper.Sleep(1000);
				aiEngine.takeShot(gameEngine, poolCueSprite, balls, ballCount, pocketMouths, playingSurfaceBounds, debugPoints);
			}
		}).start();
	}

	/**
	 * Builds a two-ball layout: the cue ball at y 400, and ball number 8 in slot 1 with its centre
	 * offset from the cue ball's centre by the given amounts. The final sleep blocks the calling
	 * thread for 100 ms.
	 */
	private void createCollisionTestScenario(double xoffset, double yoffset) {
		isGameStatePaused = true;
		gameEngine.gameType = GameType.NINEBALL;
		poolBallSet = PoolBallSet.CLASSIC;
		
		balls[0] = new PoolBallSprite(0, poolBallSet, ballMask, getResources(), BALLSCALE * displayScaleY);
		balls[0].IsDraggable = true;
		balls[0].beingDraggedByPointerId = -1;
		resetCueBall(null);		
		balls[0].Position.Y = 400;
		
		balls[1] = new PoolBallSprite(8, poolBallSet, ballMask, getResources(), BALLSCALE * displayScaleY);
		balls[1].IsDraggable = true;
		balls[0].beingDraggedByPointerId = -1;
		balls[1].moveCenterTo(balls[0].Position.X+balls[0].Radius+xoffset, balls[0].Position.Y+balls[0].Radius+yoffset);
		
		ballCount = 2;
		
		resetCue();
		
		invalidateCanvas();
		isGameStatePaused = false;
		
		ThreadHelper.Sleep(100);
	}

	/**
	 * Must follow a resume, because it joins the thread that resume created. Clearing isRunning
	 * lets run leave its loop at the end of the current frame.
	 */
	public void pause() {
		gamePausedAt = System.currentTimeMillis();
		isRunning = false;
		
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
		// Released only once the game thread has ended, since its last frame may still play a sound.
		soundManager.releaseResources();
	}

	/**
	 * If a challenge clock is running, the deadline moves forward by the time spent paused. For
	 * example, a pause of 10 s moves timeUpAt 10 s later, so the remaining time is unchanged.
	 * Invalidating makes both buffers repaint in full before the new frame thread starts drawing.
	 */
	public void resume() {
		if(gameEngine.gameType == GameType.CHALLENGE && ((ChallengeGameEngine)gameEngine).timeUpAt > 0) {
			((ChallengeGameEngine)gameEngine).timeUpAt += System.currentTimeMillis() - gamePausedAt;
		}
		invalidateCanvas();
		initialiseSounds(context);
		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Input is dropped while balls are moving, on the droid's turn and once there is a winner.
	 * storeTouchEvent runs first so that the mode handlers see the tap positions of the current
	 * event.
	 */
	public void onTouch(MotionEvent event) 
	{
		if(!ballsAreInPlay && 
		   gameEngine.activePlayer != Player.DROID &&
		   gameEngine.winner == Player.NONE) {
			storeTouchEvent(event);
			switch(gameEngine.getGameInputMode()) {
				case AIM:
					handleAimMotionEvent(event);
					break;
				case SHOOT:
					handleShootMotionEvent(event);
					break;
				case ADJUSTSPIN:
					handleAdjustSpinMotionEvent(event);
					break;
				case MOVEBALL:
					handleMoveBallMotionEvent(event, playingSurfaceBounds);
					break;
				case MOVEBALLBASELINE:
					handleMoveBallMotionEvent(event, baseLinePlayingSurfaceBounds);
					break;
			}
		}
	}

	/**
	 * Down attaches any draggable ball under the finger to that pointer. Move drags attached balls
	 * by the finger's change in position, kept within bounds. A tap on an attached ball releases
	 * it, if it overlaps no other ball. When no ball is still attached, aiming starts.
	 */
	private void handleMoveBallMotionEvent(MotionEvent event, Rect bounds)
	{
		int pointerIndex = 0, pointerId = 0;
		
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: 
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerIndex = event.getActionIndex();
				pointerId = event.getPointerId(pointerIndex);				
				touched.X = event.getX(pointerIndex);
				touched.Y = event.getY(pointerIndex);
				
				for(int i=0; i<ballCount; i++) 
				{
					if(balls[i].isTouching(touched) && balls[i].IsDraggable) 
					{
						balls[i].beingDraggedByPointerId = pointerId;
					}
				}
				
				lastTouched[pointerId].X = touched.X;
				lastTouched[pointerId].Y = touched.Y;
				break;
			case MotionEvent.ACTION_MOVE:
				for(pointerIndex=0; pointerIndex < event.getPointerCount(); pointerIndex++)
				{
					pointerId = event.getPointerId(pointerIndex);
					touched.X = event.getX(pointerIndex);
					touched.Y = event.getY(pointerIndex);
					
					// Until the finger is 5 px from where the first finger went down, nothing
					// moves and lastTouched is not updated. The first real move therefore carries
					// all the travel since the touch began.
					boolean isPossibleClickEvent = (GeometryHelper.findSquareOfDistanceBetween(firstFingerDownAt, touched) < 25);
					if(!isPossibleClickEvent)
					{
						for(int i=0; i<ballCount; i++) 
						{
							if(balls[i].beingDraggedByPointerId == pointerId) 
							{
								touchDelta.X = touched.X - lastTouched[pointerId].X;
								touchDelta.Y = touched.Y - lastTouched[pointerId].Y;
								balls[i].Position.X += touchDelta.X;
								balls[i].Position.Y += touchDelta.Y;
								// Clamps to the given bounds, either the whole surface or the
								// baseline area, depending on the mode that called the handler.
								balls[i].keepSpriteWithinBounds(bounds);
							}
						}
						lastTouched[pointerId].X = touched.X;
						lastTouched[pointerId].Y = touched.Y;
					}
				}
				break;
			case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP:
				pointerIndex = event.getActionIndex();
				pointerId = event.getPointerId(pointerIndex);
				touched.X = event.getX(pointerIndex);
				touched.Y = event.getY(pointerIndex);
				// A tap is a first-finger lift within 5 px of where it went down.
				boolean isClickEvent = (GeometryHelper.findSquareOfDistanceBetween(firstFingerDownAt, firstFingerUpAt) < 25);
				if(isClickEvent)
				{
					for(int i=0; i<ballCount; i++) 
					{
						if(balls[i].beingDraggedByPointerId == pointerId && balls[i].isTouching(touched)) 
						{
							boolean isOverlapping = false;
							for(int j=0; j<ballCount; j++) 
							{
								// Placement is refused if the ball overlaps any other ball,
								// including pocketed ones that still sit in the array.
								if(i != j && balls[i].isOverlapping(balls[j])) isOverlapping = true;
							}
							
							if(!isOverlapping)
							{
								balls[i].beingDraggedByPointerId = -1;
								boolean someBallIsBeingDragged = false;
								for(int j=0; j<ballCount; j++) 
								{
									// Only ids above 0 count as still dragging.
									if(balls[j].beingDraggedByPointerId > 0) someBallIsBeingDragged = true;					
								}
								if(!someBallIsBeingDragged)
								{
									gameEngine.setGameInputMode(GameInputMode.AIM);
									resetCue();
								}
							} else {
								toastHelper.show("You cannot place the ball there");
							}
						}
					}
				}
				lastTouched[pointerId].X = touched.X;
				lastTouched[pointerId].Y = touched.Y;
				break;
		}
	}
	
	/**
	 * There is no down case: the drag is measured from firstFingerDownAt, which storeTouchEvent
	 * records. The offset is the stored setting in pixels plus the drag, with signs flipped; the
	 * tip marker is drawn at the centre minus the offset, so it follows the finger.
	 */
	private void handleAdjustSpinMotionEvent(MotionEvent event) {
		double ballRadius = spinSelectorCueBallRadius * displayScaleX;
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				touched.X = event.getX(0);
				touched.Y = event.getY(0);
				sideOffset = cueBallSide*ballRadius + firstFingerDownAt.X - touched.X;
				spinOffset = cueBallSpin*ballRadius + firstFingerDownAt.Y - touched.Y;
				// Keep the cue tip within a radius of 100 from the centre
				if(sideOffset*sideOffset + spinOffset*spinOffset > 10000) {
					double angleToHorizontal = GeometryHelper.findAngleToHorizontal(sideOffset, spinOffset);
					sideOffset = (float)(100 * Math.cos(angleToHorizontal));
					spinOffset = (float)(100 * Math.sin(angleToHorizontal));
				}
				break;
			case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP:
				// Dividing by the scaled radius turns the offsets back into fractions. The game
				// then returns to the mode it was in before the selector opened.
				cueBallSide = sideOffset / ballRadius;
				cueBallSpin = spinOffset / ballRadius;
				gameEngine.setGameInputMode(gameEngine.gameInputModePrevious);
				break;
		}
	}

	/**
	 * Dragging along the cue's direction pushes the cue toward the ball, and dragging the other
	 * way pulls it back. When updateGameState sees the cue within one radius of the ball, it fires
	 * with the last cue velocity. A tap switches to spin adjustment if it lands on the cue ball,
	 * and otherwise goes back to aiming.
	 */
	private void handleShootMotionEvent(MotionEvent event) 
	{
		int pointerIndex = 0, pointerId = 0;
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN:
				pointerIndex = event.getActionIndex();
				pointerId = event.getPointerId(pointerIndex);
				touched.X = event.getX(pointerIndex);
				touched.Y = event.getY(pointerIndex);
				lastTouched[pointerId].X = touched.X;
				lastTouched[pointerId].Y = touched.Y;
				break;
			case MotionEvent.ACTION_MOVE:
				for(pointerIndex=0; pointerIndex < event.getPointerCount(); pointerIndex++)
				{
					pointerId = event.getPointerId(pointerIndex);
					touched.X = event.getX(pointerIndex);
					touched.Y = event.getY(pointerIndex);					
					
					if(lastTouched[pointerId].X > 0 || lastTouched[pointerId].Y > 0) 
					{
						touchDelta.X = touched.X - lastTouched[pointerId].X;
						touchDelta.Y = touched.Y - lastTouched[pointerId].Y;
						// The finger's change in position, projected onto the cue direction. For
						// example, at angle 3π/2 a finger moving 10 px up gives a delta y of -10
						// and a cueSpeed of 10, so the cue moves 10 px closer and its velocity
						// becomes (0, -10).
						double cueSpeed = (float)(touchDelta.X*Math.cos(poolCueSprite.AngleOfRotation) + touchDelta.Y*Math.sin(poolCueSprite.AngleOfRotation));
						poolCueSprite.DistanceFromCueBall -= cueSpeed;
						
						// The cue may sit between one and fifteen ball radii from the ball.
						// Reaching the lower limit is what fires the shot.
						if(poolCueSprite.DistanceFromCueBall > 15 * balls[0].Radius) poolCueSprite.DistanceFromCueBall = 15 * balls[0].Radius;
						if(poolCueSprite.DistanceFromCueBall < balls[0].Radius) poolCueSprite.DistanceFromCueBall = balls[0].Radius;
						
						poolCueSprite.Velocity.X = (float)(cueSpeed * Math.cos(poolCueSprite.AngleOfRotation));
						poolCueSprite.Velocity.Y = (float)(cueSpeed * Math.sin(poolCueSprite.AngleOfRotation));						
					}
					lastTouched[pointerId].X = touched.X;
					lastTouched[pointerId].Y = touched.Y;
				}
				break;
			case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP:
				boolean isClickEvent = (GeometryHelper.findSquareOfDistanceBetween(firstFingerDownAt, firstFingerUpAt) < 25);
				if(isClickEvent)
				{
					if(balls[0].isTouching(firstFingerUpAt)) {
						gameEngine.setGameInputMode(GameInputMode.ADJUSTSPIN);
					} else {
						gameEngine.setGameInputMode(GameInputMode.AIM);						
					}
				}
				break;
		}
	}
	
	/**
	 * Every event puts the cue back at three radii, so a pull left over from shoot mode does not
	 * carry over into aiming. The cue angle points from the finger toward the ball, so a finger
	 * behind the ball aims forward through it.
	 */
	private void handleAimMotionEvent(MotionEvent event) 
	{
		poolCueSprite.DistanceFromCueBall = 3.0 * balls[0].Radius;

		int pointerIndex = 0, pointerId = 0;
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN:
				pointerIndex = event.getActionIndex();
				pointerId = event.getPointerId(pointerIndex);
				touched.X = event.getX(pointerIndex);
				touched.Y = event.getY(pointerIndex);
				lastTouched[pointerId].X = touched.X;
				lastTouched[pointerId].Y = touched.Y;
				
				touchDelta.X = balls[0].Position.X-touched.X;
				touchDelta.Y = balls[0].Position.Y-touched.Y;
				double newAngle = GeometryHelper.findAngleToHorizontal(touchDelta.X, touchDelta.Y);
				// Brings the angle back below 2π once before comparing; the difference is then
				// taken the short way round.
				if(poolCueSprite.AngleOfRotation > Math.PI*2) poolCueSprite.AngleOfRotation -= Math.PI*2;
				// If the new touch is more than 90 degrees away from the current cue angle, later
				// drags add pi. This keeps the cue from flipping round to face the finger. The
				// angle is brought back into range once before the comparison, and the difference
				// is taken the short way round, so 347 and 8 degrees are 21 degrees apart.
				double angleDifference = Math.abs(newAngle - poolCueSprite.AngleOfRotation);
				invertedAiming = (Math.min(angleDifference, Math.PI*2 - angleDifference) > Math.PI/2.0);
				break;
			case MotionEvent.ACTION_MOVE:
				touched.X = event.getX(0);
				touched.Y = event.getY(0);
				// Aiming ignores a move until the first finger is 5 px from where it went down, so
				// a tap does not also turn the cue.
				boolean isPossibleClickEvent = (GeometryHelper.findSquareOfDistanceBetween(firstFingerDownAt, touched) < 25);
				if(!isPossibleClickEvent)
				{
					for(pointerIndex=0; pointerIndex < event.getPointerCount(); pointerIndex++)
					{
						pointerId = event.getPointerId(pointerIndex);
						touched.X = event.getX(pointerIndex);
						touched.Y = event.getY(pointerIndex);					
						touchDelta.X = balls[0].Position.X-touched.X;
						touchDelta.Y = balls[0].Position.Y-touched.Y;
						// The added π keeps the cue pointing the way it did when the touch began,
						// instead of turning it to face the finger.
						if(invertedAiming) {
							poolCueSprite.AngleOfRotation = (float) (Math.PI+GeometryHelper.findAngleToHorizontal(touchDelta.X, touchDelta.Y));
						} else {
							poolCueSprite.AngleOfRotation = GeometryHelper.findAngleToHorizontal(touchDelta.X, touchDelta.Y);
						}
					lastTouched[pointerId].X = touched.X;
					lastTouched[pointerId].Y = touched.Y;
					}
				}
				break;
			case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP:
				boolean isClickEvent = (GeometryHelper.findSquareOfDistanceBetween(firstFingerDownAt, firstFingerUpAt) < 25);
				if(isClickEvent)
				{
					if(balls[0].isTouching(firstFingerUpAt)) {
						gameEngine.setGameInputMode(GameInputMode.ADJUSTSPIN);
					} else {
						gameEngine.setGameInputMode(GameInputMode.SHOOT);
					}
				}
				break;
		}
	}
	
	/**
	 * Only the pointer at action index 0 is recorded. The tap checks in all handlers rely on these
	 * two points.
	 */
	private void storeTouchEvent(MotionEvent event) {
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN:
				if(event.getActionIndex() == 0) {
					firstFingerDownAt.X = event.getX(0);
					firstFingerDownAt.Y = event.getY(0);
				}
				break;
			case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP:
				if(event.getActionIndex() == 0) {
					firstFingerUpAt.X = event.getX(0);
					firstFingerUpAt.Y = event.getY(0);
				} 
				break;
		}
	}
	
	/**
	 * True when the point lies in a straight cushion span. Across, the span is x 87 to 392. Down,
	 * there are two spans, 88 to 363 and 437 to 712; the gap between them brackets the middle
	 * pockets at y 400. All values are reference pixels, scaled. Outside these spans the ball
	 * falls through to the pixel-mask cushions.
	 */
	private boolean isSimpleBoundaryCollision(double x, double y)
	{
		return ((x > 87*displayScaleX && x < 392*displayScaleX) ||		// Horizontal boundaries
			(y > 88*displayScaleY && y < 363*displayScaleY) ||			// Top vertical boundaries
			(y > 437*displayScaleY && y < 712*displayScaleY));			// Bottom vertical boundaries
	}

	/**
	 * Each overlapping pair of balls on the table is pushed apart once. The return value tells
	 * updateGameState to run another pass, because one push can create a new overlap further into
	 * the pack.
	 */
	private boolean ensureBallsDoNotOverlap()
	{
		boolean overlapFound = false;
		for(int i=0; i<ballCount-1; i++) {
			for(int j=i+1; j<ballCount; j++) {
				if(!balls[i].isPocketted && !balls[j].isPocketted && balls[i].isOverlapping(balls[j])) {
					overlapFound = true;
					balls[j].pushApart(balls[i]);
				}
			}
		}
		return overlapFound;
	}
	
	/**
	 * Event-driven step over part of a frame, with the whole frame running from 0 to 1. It finds
	 * the earliest ball-pair contact that falls within the time left, moves every ball to that
	 * moment, resolves that one contact and then recurses on the remainder. For example, a hit at
	 * 0.4 is resolved and the rest of the frame runs as (0.4, 1).
	 */
	private void updateBallsForTimespan(double t0, double t1) 
	{
		double te = Double.MAX_VALUE;
		int balli = -1, ballj = -1;
		for(int i=0; i<ballCount-1; i++) {
			for(int j=i+1; j<ballCount; j++) {
				if(balls[i].isPocketted || balls[j].isPocketted) continue;				
				double t = GeometryHelper.findTimeOfCollision(
					balls[i].Position,
					balls[j].Position,
					balls[i].Velocity,
					balls[j].Velocity,
					balls[i].Radius,
					balls[j].Radius
				);
				// Negative times mean no contact ahead. When no pair qualifies, te stays at
				// Double.MAX_VALUE, so the test after the loop fails and every ball moves for the
				// full remainder.
				if (t >= 0 && t0 + t <= t1 && t < te) {
					te = t;
					balli = i;
					ballj = j;
				}
			}
		}
		
		if (t0 + te <= t1) {
		    // There is a collision within the remaining timespan
		    for(int i=0; i<ballCount; i++) {
				balls[i].updatePosition(te);
		    }
		    // The returned impulse sets the click volume: twice the impulse, capped at 100, then
		    // divided by 100. An impulse of 30 gives 0.6, and 50 or more gives full volume.
		    double impulse = balls[balli].handleCollision(balls[ballj], BALL_COEFFICIENT_OF_RESTITUTION);
		    
		    float volume = (float) (Math.min(100, 2*impulse) / 100);
		    soundManager.playSound(Sound.BALL_BALL_HIT, volume);

		    // Only the first contact of a shot is recorded. With the cue ball at index 0 and i <
		    // j, a first contact made by the cue ball leaves j as the ball it struck.
		    if(gameEngine.firstBallHit < 0) {
		    	gameEngine.firstBallHit = ballj;
		    }
		    
		    updateBallsForTimespan(t0 + te, t1);
		} else {
		    // There aren't any more collisions this frame
		    for(int i=0; i<ballCount; i++)
		    	balls[i].updatePosition(t1 - t0);
		}
	}

	/**
	 * Positions are moved first and friction is applied after, once per frame; pocketed balls keep
	 * whatever velocity they had.
	 */
	private void updateBalls() 
	{
		// Update balls for one whole frame
		updateBallsForTimespan(0, 1);		
		for(int i=0; i<ballCount; i++) 
		{
			if(balls[i].isPocketted)
				continue;
			balls[i].updatePhysicsForWholeTimeFrame(BALL_COEFFICIENT_OF_ROLLING_FRICTION, BALL_COEFFICIENT_OF_SLIDING_FRICTION);
		}
	}

	private void handleBallCushionInteractionsForPockettedBall(PoolBallSprite ball) 
	{
		ball.isVisible = false;
	}

	/**
	 * Side is spent on the cue ball's first cushion contact after a shot: its velocity turns by
	 * cueBallSide and the setting is cleared, so later cushions bounce normally.
	 */
	private void applyCueBallSide(PoolBallSprite ball)
	{
		if(ball.PoolBallNumber == 0)
		{
			GeometryHelper.rotate(ball.Velocity, cueBallSide);
			cueBallSide = 0;
		}
	}
	
	/**
	 * Two-stage cushion test. Inside a straight span, a ball past a wall is traced back along
	 * twice its velocity to find where it crossed the wall line offset by one radius. It is then
	 * placed there, the velocity component normal to the wall is reversed and both components are
	 * scaled by the boundary coefficient. Elsewhere, the pixel masks decide. A side-wall bounce
	 * returns before the top and bottom walls are checked, so a corner contact is handled over two
	 * frames.
	 */
	private boolean handleBallCushionInteractionsForActiveBall(PoolBallSprite ball) 
	{
		boolean simpleBoundaryCollision = isSimpleBoundaryCollision(ball.getCenterPosition().X, ball.getCenterPosition().Y);
		if(simpleBoundaryCollision)
		{
			if(ball.getCenterPosition().X > playingSurfaceBounds.right - ball.Radius) {
				cushionIntersectionPoint = GeometryHelper.findIntersectionPoint(
					ball.getCenterPosition().X, ball.getCenterPosition().Y,
					ball.getCenterPosition().X - 2 * ball.Velocity.X, ball.getCenterPosition().Y - 2 * ball.Velocity.Y, 
					playingSurfaceBounds.right - ball.Radius, 0,
					playingSurfaceBounds.right - ball.Radius, 10000
				);
				// A crossing point that falls outside a straight span, toward a pocket, is not
				// reflected, and the ball goes on to the mask tests.
				if (isSimpleBoundaryCollision(cushionIntersectionPoint.X, cushionIntersectionPoint.Y))
				{
					ball.Velocity.X = -ball.Velocity.X * BOUNDARY_COEFFICIENT_OF_RESTITUTION;
					ball.Velocity.Y = ball.Velocity.Y * BOUNDARY_COEFFICIENT_OF_RESTITUTION;
					// Subtracting the radius turns the centre at the crossing point back into the
					// sprite's top-left position.
					ball.Position.X = cushionIntersectionPoint.X-ball.Radius;
					ball.Position.Y = cushionIntersectionPoint.Y-ball.Radius;
					applyCueBallSide(ball);
					return true;
				}			
			}
			else if(ball.getCenterPosition().X < playingSurfaceBounds.left + ball.Radius) {
				cushionIntersectionPoint = GeometryHelper.findIntersectionPoint(
					ball.getCenterPosition().X, ball.getCenterPosition().Y,
					ball.getCenterPosition().X - 2 * ball.Velocity.X, ball.getCenterPosition().Y - 2 * ball.Velocity.Y, 
					playingSurfaceBounds.left + ball.Radius, 0,
					playingSurfaceBounds.left + ball.Radius, 10000
				);
				if (isSimpleBoundaryCollision(cushionIntersectionPoint.X, cushionIntersectionPoint.Y))
				{
					ball.Velocity.X = -ball.Velocity.X * BOUNDARY_COEFFICIENT_OF_RESTITUTION;
					ball.Velocity.Y = ball.Velocity.Y * BOUNDARY_COEFFICIENT_OF_RESTITUTION;
					ball.Position.X = cushionIntersectionPoint.X-ball.Radius;
					ball.Position.Y = cushionIntersectionPoint.Y-ball.Radius;
					applyCueBallSide(ball);				
					return true;
				}
			}
			
			if(ball.getCenterPosition().Y > playingSurfaceBounds.bottom - ball.Radius) {
				cushionIntersectionPoint = GeometryHelper.findIntersectionPoint(
					ball.getCenterPosition().X, ball.getCenterPosition().Y,
					ball.getCenterPosition().X - 2 * ball.Velocity.X, ball.getCenterPosition().Y - 2 * ball.Velocity.Y, 
					0, playingSurfaceBounds.bottom - ball.Radius,
					10000, playingSurfaceBounds.bottom - ball.Radius
				);
				if (isSimpleBoundaryCollision(cushionIntersectionPoint.X, cushionIntersectionPoint.Y))
				{
					ball.Velocity.X = ball.Velocity.X * BOUNDARY_COEFFICIENT_OF_RESTITUTION;
					ball.Velocity.Y = -ball.Velocity.Y * BOUNDARY_COEFFICIENT_OF_RESTITUTION;
					ball.Position.X = cushionIntersectionPoint.X-ball.Radius;
					ball.Position.Y = cushionIntersectionPoint.Y-ball.Radius;
					applyCueBallSide(ball);
					return true;
				}
			}
			else if(ball.getCenterPosition().Y < playingSurfaceBounds.top + ball.Radius) {
				cushionIntersectionPoint = GeometryHelper.findIntersectionPoint(
					ball.getCenterPosition().X, ball.getCenterPosition().Y,
					ball.getCenterPosition().X - 2 * ball.Velocity.X, ball.getCenterPosition().Y - 2 * ball.Velocity.Y, 
					0, playingSurfaceBounds.top + ball.Radius, 
					10000, playingSurfaceBounds.top + ball.Radius
				);
				if (isSimpleBoundaryCollision(cushionIntersectionPoint.X, cushionIntersectionPoint.Y))
				{
					ball.Velocity.X = ball.Velocity.X * BOUNDARY_COEFFICIENT_OF_RESTITUTION;
					ball.Velocity.Y = -ball.Velocity.Y * BOUNDARY_COEFFICIENT_OF_RESTITUTION;
					ball.Position.X = cushionIntersectionPoint.X-ball.Radius;
					ball.Position.Y = cushionIntersectionPoint.Y-ball.Radius;
					applyCueBallSide(ball);
					return true;
				}
			}
		} 
		// Pixel-level test against the cushion masks, in a fixed order: top, bottom, left, right.
		// At most one is applied per frame.
		if(ball.hasCollidedWithPixelsFrom(cushionTopSprite)) {
			ball.doElasticCollision(cushionTopSprite, BALL_COEFFICIENT_OF_RESTITUTION);
			applyCueBallSide(ball);
			return true;
		}		
		else if(ball.hasCollidedWithPixelsFrom(cushionBottomSprite)) {
			ball.doElasticCollision(cushionBottomSprite, BALL_COEFFICIENT_OF_RESTITUTION);
			applyCueBallSide(ball);
			return true;
		}
		else if(ball.hasCollidedWithPixelsFrom(cushionLeftSprite)) {
			ball.doElasticCollision(cushionLeftSprite, BALL_COEFFICIENT_OF_RESTITUTION);
			applyCueBallSide(ball);				
			return true;
		}
		else if(ball.hasCollidedWithPixelsFrom(cushionRightSprite))  {
			ball.doElasticCollision(cushionRightSprite, BALL_COEFFICIENT_OF_RESTITUTION);
			applyCueBallSide(ball);
			return true;
		}
		return false;
	}

	/**
	 * Volume is the squared speed after the bounce, capped at 100 and divided by 100, and the
	 * vibration lasts volume times 100 ms. For example, a speed of 5 gives 25/100 = 0.25 and a 25
	 * ms buzz.
	 */
	private void handleBallCushionInteractions() {
		for(int i=0; i<ballCount; i++) 
		{
			if(balls[i].isPocketted) {
				handleBallCushionInteractionsForPockettedBall(balls[i]);
			} else {
				if(handleBallCushionInteractionsForActiveBall(balls[i])) {
					float volume = (float) (Math.min(100, balls[i].getSquareOfSpeed()) / 100);			
					soundManager.playSound(Sound.BALL_CUSHION_HIT, volume);
					
					// Apply linear vibration if a collision occurred, up to 100 ms at full volume
					vibrationManager.vibrateFor((long)(volume * 100));
				}
			}
		}
	}

	/**
	 * A ball is pocketed when its centre is within POCKET_RADIUS times the vertical scale of a
	 * pocket centre. With scale 1 the limit is 25 px, so a centre 20 px off in both axes (800 >
	 * 625) is not pocketed.
	 */
	private void handleBallPocketInteractions() {
		for(int i=0; i<ballCount; i++) 
		{
			if(!balls[i].isPocketted) {
				for(int p=0; p<6; p++) {
					double x = balls[i].getCenterPosition().X - pockets[p].X;
					double y = balls[i].getCenterPosition().Y - pockets[p].Y;
					double r = POCKET_RADIUS * displayScaleY;
					if(POCKETS_ACTIVE && x*x + y*y < r*r) {
						handlePockettedBall(i, p);
					}
				}
			}				
		}
	}
	
	/**
	 * Plays the sound, marks the ball and its pocket, and tells the engine. The tests use this
	 * same path so that the engine's counts stay consistent.
	 */
	private void handlePockettedBall(int i, int pocket) {
		soundManager.playSound(Sound.POCKETTED_BALL, 0.3f);		
		balls[i].isPocketted = true;
		balls[i].inPocket = pocket;
		gameEngine.pottedBall(i);
	}

	/**
	 * While balls move, each frame runs in order: move, cushions, separate overlaps, pockets, then
	 * check whether anything still moves. When nothing moves, the turn ends. While nothing moves,
	 * the shot fires once the cue has been pushed to within a radius of the cue ball. The timed
	 * modes also check their clock on every frame.
	 */
	private void updateGameState() 
	{
		if(!isGameStatePaused) {
			if(ballsAreInPlay) {
				updateBalls();
				handleBallCushionInteractions();
				int infiniteLoopStopper=0;
				// At most 1000 separation passes per frame, so a pack that keeps pushing its balls
				// into each other cannot stall the frame thread.
				while(ensureBallsDoNotOverlap() && ++infiniteLoopStopper <= 1000) {
					// Allow collisions to perculate throughout the entire pack
				}				
				handleBallPocketInteractions();
				ballsAreInPlay = false;
				for(int i=0; i<ballCount; i++) 
				{
					// Any non-zero velocity or acceleration on a ball still on the table keeps
					// play going, so the turn ends only when the physics has brought every value
					// to exactly zero.
					if(!balls[i].isPocketted && (Math.abs(balls[i].Velocity.X) > 0 || Math.abs(balls[i].Velocity.Y) > 0 || Math.abs(balls[i].Acceleration.X) > 0 || Math.abs(balls[i].Acceleration.Y) > 0)) {
						ballsAreInPlay = true;
						break;
					}
				}
				if(!ballsAreInPlay)
				{
					endTurn();					
				}
			} else {
				if(poolCueSprite.DistanceFromCueBall <= balls[0].Radius) {
					handleCueCueBallCollision();
				}			
			}
			
			switch(gameEngine.gameMode) {
				case FOURMINUTECHALLENGE: case THREEMINUTECHALLENGE: case TWOMINUTECHALLENGE:
				case CONTINUOUSTIMED:
					// timeUpAt is negative until the first shot sets it, so the clock does not run
					// before play starts. The remaining time is floored at zero.
					if(gameEngine.gameType == GameType.CHALLENGE && ((ChallengeGameEngine)gameEngine).timeUpAt > 0) {
						((ChallengeGameEngine)gameEngine).milliSecondsRemaining = Math.max(((ChallengeGameEngine)gameEngine).timeUpAt - System.currentTimeMillis(), 0);
						if(((ChallengeGameEngine)gameEngine).milliSecondsRemaining <= 0) {
							endGame();
						}
					}
					// endTurn may already have ended the game in this frame, which pauses it.
					if(gameEngine.winner != Player.NONE && !isGameStatePaused) endGame();
					break;
			}			
		}
	}

	/**
	 * Writes a table unlock only when this game raised the completed count, and only when the new
	 * count is exactly 2, 4 or 6, so replaying a completed challenge unlocks nothing.
	 */
	private void unlockChallengeRewards(int numberOfChallengesCompletedPreviously, int numberOfChallengesCompleted) {
		if(numberOfChallengesCompleted != numberOfChallengesCompletedPreviously) {
			if(numberOfChallengesCompleted == 2) {
				preferencesHelper.saveBoolean("BLUE_TABLE_UNLOCKED", true);
			} else if (numberOfChallengesCompleted == 4) {
				preferencesHelper.saveBoolean("RED_TABLE_UNLOCKED", true);
			} else if (numberOfChallengesCompleted == 6) {
				preferencesHelper.saveBoolean("BLACK_TABLE_UNLOCKED", true);
			}
		}				
	}

	/**
	 * Same rules as unlockChallengeRewards, so the message names the table that was just unlocked;
	 * any other count gets the generic text.
	 */
	private String getChallengesCompletedMessage(int numberOfChallengesCompletedPreviously, int numberOfChallengesCompleted) {
		String message = "You completed this challenge! Play again?";
		if(numberOfChallengesCompleted != numberOfChallengesCompletedPreviously) {
			if(numberOfChallengesCompleted == 2) {
				message = "You have completed 2 challenges and unlocked the blue table! Play again?";
			} else if (numberOfChallengesCompleted == 4) {
				message = "You have completed 4 challenges and unlocked the red table! Play again?";
			} else if (numberOfChallengesCompleted == 6) {
				message = "You have completed all the challenges and unlocked the black table! Play again?";
			}
		}		
		return message;
	}

	/**
	 * Any milestone count of 2, 4 or 6 gets the same title; all other cases keep the default.
	 */
	private String getChallengesCompletedTitle(int numberOfChallengesCompletedPreviously, int numberOfChallengesCompleted) {
		String title = "Well done!";
		if(numberOfChallengesCompleted != numberOfChallengesCompletedPreviously) {
			if(numberOfChallengesCompleted == 2) {
				title = "Congratulations!";
			} else if (numberOfChallengesCompleted == 4) {
				title = "Congratulations!";
			} else if (numberOfChallengesCompleted == 6) {
				title = "Congratulations!";
			}
		}		
		return title;
	}
		
	/**
	 * Draws one last frame, then sets the pause flag so that the loop stops updating and drawing.
	 * The result dialog is built on the UI thread. Type and mode combinations not listed,
	 * including a challenge game in continuous mode, pass a null title, and practice passes a null
	 * message too.
	 */
	private void endGame() {
		gameEngine.gameInputMode = GameInputMode.NONE;
		displayGameState();
		isGameStatePaused = true;
		((FlickPoolGameActivity)context).runOnUiThread(new Runnable() {
			public void run() {
				String message = null;
				String title = null;

				resetCue();
				gameEngine.gameInputMode = GameInputMode.NONE;
				ThreadHelper.Sleep(50);
				
				switch(gameEngine.gameType) {
					case NINEBALL: case EIGHTBALL:
						switch(gameEngine.winner) {
							case PLAYER1:
								switch(gameEngine.gameMode) {
									case PLAYERVSPLAYER:
										message = "Player 1 Wins! Play again?";
										title = "Game over";
										break;
									case PLAYERVSDROID:
										message = "You win! Play again?";
										title = "Game over";
										saveWonLostStats(true);
										break;
								}
								break;
							case PLAYER2:
								message = "Player 2 Wins! Play again?";
								title = "Game over";
								break;
							case DROID:
								message = "Droid Wins! Try again?";
								title = "Game over";
								saveWonLostStats(false);
								break;
						}
						break;
					case CHALLENGE:
						switch(gameEngine.gameMode) {
							case CONTINUOUSTIMED:
								message = "Game over! Play again?";
								break;
							case FOURMINUTECHALLENGE:
								// The timed challenges count as completed only if time was left,
								// which happens when endGame was reached through a win rather than
								// the clock.
								if(((ChallengeGameEngine)gameEngine).milliSecondsRemaining > 0) {
									int challengesCompletedPreviously = preferencesHelper.getNumberOfChallengesCompleted();
									preferencesHelper.saveBoolean("FOUR_MINUTE_CHALLENGE_COMPLETED", true);
									int challengesCompleted = preferencesHelper.getNumberOfChallengesCompleted();
									message = getChallengesCompletedMessage(challengesCompletedPreviously, challengesCompleted);
									title = getChallengesCompletedTitle(challengesCompletedPreviously, challengesCompleted);
									unlockChallengeRewards(challengesCompletedPreviously, challengesCompleted);
								} else {
									message = "You failed this challenge. Try again?";
									title = "Bad luck";
								}
								break;								
							case THREEMINUTECHALLENGE:
								if(((ChallengeGameEngine)gameEngine).milliSecondsRemaining > 0) {
									int challengesCompletedPreviously = preferencesHelper.getNumberOfChallengesCompleted();
									preferencesHelper.saveBoolean("THREE_MINUTE_CHALLENGE_COMPLETED", true);
									int challengesCompleted = preferencesHelper.getNumberOfChallengesCompleted();
									message = getChallengesCompletedMessage(challengesCompletedPreviously, challengesCompleted);
									title = getChallengesCompletedTitle(challengesCompletedPreviously, challengesCompleted);
									unlockChallengeRewards(challengesCompletedPreviously, challengesCompleted);
								} else {
									message = "You failed this challenge. Try again?";	
									title = "Bad luck";
								}
								break;								
							case TWOMINUTECHALLENGE:
								if(((ChallengeGameEngine)gameEngine).milliSecondsRemaining > 0) {
									int challengesCompletedPreviously = preferencesHelper.getNumberOfChallengesCompleted();
									preferencesHelper.saveBoolean("TWO_MINUTE_CHALLENGE_COMPLETED", true);
									int challengesCompleted = preferencesHelper.getNumberOfChallengesCompleted();
									message = getChallengesCompletedMessage(challengesCompletedPreviously, challengesCompleted);
									title = getChallengesCompletedTitle(challengesCompletedPreviously, challengesCompleted);
									unlockChallengeRewards(challengesCompletedPreviously, challengesCompleted);
								} else {
									message = "You failed this challenge. Try again?";	
									title = "Bad luck";
								}
								break;
							case FIVEVISITCHALLENGE:
								// The visit challenges count as completed only if visits were left
								// when endTurn ended the game, which means the table was cleared
								// in time.
								if(((ChallengeGameEngine)gameEngine).visitsRemaining > 0) {
									int challengesCompletedPreviously = preferencesHelper.getNumberOfChallengesCompleted();
									preferencesHelper.saveBoolean("FIVE_VISIT_CHALLENGE_COMPLETED", true);
									int challengesCompleted = preferencesHelper.getNumberOfChallengesCompleted();
									message = getChallengesCompletedMessage(challengesCompletedPreviously, challengesCompleted);
									title = getChallengesCompletedTitle(challengesCompletedPreviously, challengesCompleted);
									unlockChallengeRewards(challengesCompletedPreviously, challengesCompleted);
								} else {
									message = "You failed this challenge. Try again?";	
									title = "Bad luck";
								}
								break;								
							case THREEVISITCHALLENGE:
								if(((ChallengeGameEngine)gameEngine).visitsRemaining > 0) {
									int challengesCompletedPreviously = preferencesHelper.getNumberOfChallengesCompleted();
									preferencesHelper.saveBoolean("THREE_VISIT_CHALLENGE_COMPLETED", true);
									int challengesCompleted = preferencesHelper.getNumberOfChallengesCompleted();
									message = getChallengesCompletedMessage(challengesCompletedPreviously, challengesCompleted);
									title = getChallengesCompletedTitle(challengesCompletedPreviously, challengesCompleted);
									unlockChallengeRewards(challengesCompletedPreviously, challengesCompleted);
								} else {
									message = "You failed this challenge. Try again?";	
									title = "Bad luck";
								}
								break;								
							case ONEVISITCHALLENGE:
								if(((ChallengeGameEngine)gameEngine).visitsRemaining > 0) {
									int challengesCompletedPreviously = preferencesHelper.getNumberOfChallengesCompleted();
									preferencesHelper.saveBoolean("ONE_VISIT_CHALLENGE_COMPLETED", true);
									int challengesCompleted = preferencesHelper.getNumberOfChallengesCompleted();
									message = getChallengesCompletedMessage(challengesCompletedPreviously, challengesCompleted);
									title = getChallengesCompletedTitle(challengesCompletedPreviously, challengesCompleted);
									unlockChallengeRewards(challengesCompletedPreviously, challengesCompleted);
								} else {
									message = "You failed this challenge. Try again?";	
									title = "Bad luck";
								}
								break;								
						}
						break;
				}
				((FlickPoolGameActivity)context).endGame(message, title);				
			}
		});
	}

	/**
	 * The stats key is built from the game type, the droid difficulty and the result, and its
	 * stored count goes up by one. Only the player-versus-droid cases of endGame call this.
	 */
	private void saveWonLostStats(boolean won) {
		String key = null;
		switch(gameEngine.gameType) {
			case EIGHTBALL:
				switch(aiEngine.getDifficultyLevelForGameStats()) {
					case EASY:
						if(won)	key = "EIGHT_BALL_EASY_WON";
						else key = "EIGHT_BALL_EASY_LOST";
						break;
					case MEDIUM:
						if(won)	key = "EIGHT_BALL_MEDIUM_WON";
						else key = "EIGHT_BALL_MEDIUM_LOST";
						break;
					case HARD:
						if(won)	key = "EIGHT_BALL_HARD_WON";
						else key = "EIGHT_BALL_HARD_LOST";
						break;
					case INSANE:
						if(won)	key = "EIGHT_BALL_INSANE_WON";
						else key = "EIGHT_BALL_INSANE_LOST";
						break;
				}
				break;
			case NINEBALL:
				switch(aiEngine.getDifficultyLevelForGameStats()) {
					case EASY:
						if(won)	key = "NINE_BALL_EASY_WON";
						else key = "NINE_BALL_EASY_LOST";
						break;
					case MEDIUM:
						if(won)	key = "NINE_BALL_MEDIUM_WON";
						else key = "NINE_BALL_MEDIUM_LOST";
						break;
					case HARD:
						if(won)	key = "NINE_BALL_HARD_WON";
						else key = "NINE_BALL_HARD_LOST";
						break;
					case INSANE:
						if(won)	key = "NINE_BALL_INSANE_WON";
						else key = "NINE_BALL_INSANE_LOST";
						break;
				}
				break;
		}
		
		int stat = preferencesHelper.getInt(key, 0);
		preferencesHelper.saveInt(key, stat+1);
	}
	
	/**
	 * Sets AIM first and then lets the engine apply its end-of-turn rules, which may change the
	 * mode or the player. Once there is a winner the game ends. Otherwise the cue, spin and side
	 * are reset, a pocketed cue ball is respotted for placement anywhere on the table, and the
	 * droid's shot starts on its own thread.
	 */
	private void endTurn() {
		gameEngine.setGameInputMode(GameInputMode.AIM);
		gameEngine.handleEndOfTurn(balls[0]);
		
		// Reset the entire table if it is cleared on continuous timed game mode
		boolean tableCleared = true;
		// Checks object balls only. The cue ball at index 0 does not count toward a cleared table.
		for(int i=1; i<ballCount; i++) {
			if(!balls[i].isPocketted) tableCleared = false;
		}
		// Continuous timed play re-racks as soon as the table is cleared, with the cue ball placed
		// behind the baseline again and the clock still running.
		if(gameEngine.gameMode == GameMode.CONTINUOUSTIMED && tableCleared) {
			isGameStatePaused = true;
			create8BallRack(PoolBallSet.CHALLENGE);
			invalidateCanvas();
			gameEngine.gameInputMode = GameInputMode.MOVEBALLBASELINE;
			isGameStatePaused = false;
		}
		
		// Check winning conditions
		switch(gameEngine.gameMode) {
			// With no break, these cases are simply the last ones in the switch; other modes fall
			// through to the winner check.
			case FIVEVISITCHALLENGE: case THREEVISITCHALLENGE: case ONEVISITCHALLENGE:
				if(tableCleared || ((ChallengeGameEngine)gameEngine).visitsRemaining == 0) {
					endGame();
					return;
				}
		}
		
		if(gameEngine.winner != Player.NONE) {
			endGame();
		} else {
			resetCue();
			resetCueBallSideAndSpin();			
			if(balls[0].isPocketted) resetCueBall(null);			
			if(gameEngine.activePlayer == Player.DROID) {
				new Thread(new Runnable() {
					public void run() {
						aiEngine.takeShot(gameEngine, poolCueSprite, balls, ballCount, pocketMouths, playingSurfaceBounds, debugPoints);
					}
				}).start();
			}
		}
	}

	/**
	 * Clears both the pixel offsets of the selector and the stored fractions, so the next shot
	 * starts plain.
	 */
	private void resetCueBallSideAndSpin() {
		sideOffset = cueBallSide = spinOffset = cueBallSpin = 0;	
	}

	/**
	 * Starts a challenge clock on the first shot, since a negative timeUpAt means it has not
	 * started. The cue ball gets the cue velocity times 0.7 times the horizontal scale. For
	 * example, a cue velocity of (0, -10) at scale 1 gives (0, -7). With spin 0.5, the
	 * acceleration is (0, 0.5 * 0.025 * -10) = (0, -0.125). Spin is cleared, but side stays until
	 * the first cushion.
	 */
	private void handleCueCueBallCollision() {
		ballsAreInPlay = true;
				
		if(gameEngine.gameType == GameType.CHALLENGE && ((ChallengeGameEngine)gameEngine).timeUpAt < 0) {
			((ChallengeGameEngine)gameEngine).timeUpAt = System.currentTimeMillis() + ((ChallengeGameEngine)gameEngine).milliSecondsRemaining;
		}
		
		balls[0].Velocity.X = poolCueSprite.Velocity.X * SHOT_VELOCITY_MODIFIER * displayScaleX;
		balls[0].Velocity.Y = poolCueSprite.Velocity.Y * SHOT_VELOCITY_MODIFIER * displayScaleX;		
		balls[0].Acceleration.X = cueBallSpin * SHOT_SPIN_MODIFIER * poolCueSprite.Velocity.X;
		balls[0].Acceleration.Y = cueBallSpin * SHOT_SPIN_MODIFIER * poolCueSprite.Velocity.Y;
		balls[0].slideForFrames = 5;
		cueBallSpin = 0;
			
		// Volume is the squared launch speed, capped at 100 and divided by 100: a speed of 7 gives
		// 0.49.
		float volume = (float) Math.min(100, balls[0].getSquareOfSpeed()) / 100;	
		
		soundManager.playSound(Sound.CUE_BALL_HIT, volume);
	}

	/**
	 * Both buffers get a full repaint on their next draw, which is needed after any change the
	 * dirty rectangles do not track.
	 */
	private void invalidateCanvas()
	{
		canvasIsValid[0] = false;
		canvasIsValid[1] = false;
	}
	
	/**
	 * On a buffer already painted, only the regions last drawn into that buffer are restored from
	 * the table bitmap: balls, cue, aiming line, ghost ball and placement halos. On an invalid
	 * buffer the whole table is painted and the buffer is then marked valid.
	 */
	private void drawPoolTable() {
		if(canvasIsValid[doubleBufferIndex]) {
			for(int i=0; i<ballCount; i++) {
				if(balls[i].DirtyRectangle[doubleBufferIndex].IsDirty) {
					canvas.drawBitmap(poolTableBitmap, balls[i].DirtyRectangle[doubleBufferIndex].Rectangle, balls[i].DirtyRectangle[doubleBufferIndex].Rectangle, bitmapPaint);
				}
 			}
			if(poolCueSprite.DirtyRectangle[doubleBufferIndex].IsDirty)
			{
				canvas.drawBitmap(poolTableBitmap, poolCueSprite.DirtyRectangle[doubleBufferIndex].Rectangle, poolCueSprite.DirtyRectangle[doubleBufferIndex].Rectangle, bitmapPaint);
			}
			if(aimingGuideLineDirtyRectangle[doubleBufferIndex].IsDirty) 
			{
				canvas.drawBitmap(poolTableBitmap, aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle, aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle, bitmapPaint);
			}
			if(aimingGuideLineBallDirtyRectangle[doubleBufferIndex].IsDirty) 
			{
				canvas.drawBitmap(poolTableBitmap, aimingGuideLineBallDirtyRectangle[doubleBufferIndex].Rectangle, aimingGuideLineBallDirtyRectangle[doubleBufferIndex].Rectangle, bitmapPaint);
			}
			for(int i=0; i<ballCount; i++) 
			{
				if(moveBallDirtyRectangle[i*2+doubleBufferIndex].IsDirty) 
				{
					canvas.drawBitmap(poolTableBitmap, moveBallDirtyRectangle[i*2+doubleBufferIndex].Rectangle, moveBallDirtyRectangle[i*2+doubleBufferIndex].Rectangle, bitmapPaint);
				}
			}
			
			// The cushion areas and the status bar are restored on every frame, because
			// drawCushions and drawGameStateInfo paint over them on every frame.
			tempRect.left = (int)(70 * displayScaleX);
			tempRect.top = (int)(36 * displayScaleY);
			tempRect.right = tempRect.left + poolTableCushionTopBitmap.getWidth();
			tempRect.bottom = tempRect.top + poolTableCushionTopBitmap.getHeight();
			canvas.drawBitmap(poolTableBitmap, tempRect, tempRect, bitmapPaint);
			tempRect.left = (int)(36 * displayScaleX);
			tempRect.top = (int)(70 * displayScaleY);
			tempRect.right = tempRect.left + poolTableCushionLeftBitmap.getWidth();
			tempRect.bottom = tempRect.top + poolTableCushionLeftBitmap.getHeight();
			canvas.drawBitmap(poolTableBitmap, tempRect, tempRect, bitmapPaint);
			tempRect.left = (int)(429 * displayScaleX);
			tempRect.top = (int)(70 * displayScaleY);
			tempRect.right = tempRect.left + poolTableCushionRightBitmap.getWidth();
			tempRect.bottom = tempRect.top + poolTableCushionRightBitmap.getHeight();
			canvas.drawBitmap(poolTableBitmap, tempRect, tempRect, bitmapPaint);
			tempRect.left = (int)(70 * displayScaleX);
			tempRect.top = (int)(749 * displayScaleY);
			tempRect.right = tempRect.left + poolTableCushionBottomBitmap.getWidth();
			tempRect.bottom = tempRect.top + poolTableCushionBottomBitmap.getHeight();
			canvas.drawBitmap(poolTableBitmap, tempRect, tempRect, bitmapPaint);
			
			// Clear game state bar
			tempRect.left = (int)(68 * displayScaleX);
			tempRect.top = 0;
			tempRect.right = tempRect.left + (int)(344 * displayScaleX);
			tempRect.bottom = tempRect.top + (int)(36 * displayScaleX);
			canvas.drawBitmap(poolTableBitmap, tempRect, tempRect, bitmapPaint);
		}
		else 
		{
			canvas.drawBitmap(poolTableBitmap, 0, 0, bitmapPaint);
			canvasIsValid[doubleBufferIndex] = true;
		}
	}
	
	/**
	 * Each player's group is shown next to their icon: player 1 left-aligned after the icon,
	 * player 2 right-aligned to end at its icon. The active player's text is white and the other's
	 * is black. The group names follow the ball set.
	 */
	private void drawNextBallInfoForEightBall()
	{
		String stripesText, solidsText;
		float textPositionY = (float)player1IconPosition.Y+playerIconOn.getHeight()/2+textPaint.getTextSize()/3;
		
		if(poolBallSet == PoolBallSet.CLASSIC) {
			stripesText = "STRIPES";
			solidsText = "SOLIDS";
		} else {
			stripesText = "YELLOWS";
			solidsText = "REDS";
		}
		
		if(gameEngine.activePlayer == Player.PLAYER1) {
			textPaint.setColor(Color.WHITE);
			textPaint.setAlpha(200);
		} else {
			textPaint.setColor(Color.BLACK);
			textPaint.setAlpha(200);
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
		switch(((EightBallGameEngine)gameEngine).player1EightBallGroup)
		{
			case FREETABLE:
				canvas.drawText("FREE TABLE", (float)player1IconPosition.X+playerIconOn.getWidth(), textPositionY, textPaint);				
				break;
			case SOLIDS:
				canvas.drawText(solidsText, (float)player1IconPosition.X+playerIconOn.getWidth(), textPositionY, textPaint);				
				break;
			case EIGHTBALL:
				canvas.drawText("8 BALL", (float)player1IconPosition.X+playerIconOn.getWidth(), textPositionY, textPaint);				
				break;
			case STRIPES:
				canvas.drawText(stripesText, (float)player1IconPosition.X+playerIconOn.getWidth(), textPositionY, textPaint);				
				break;			
		}
		
		if(gameEngine.activePlayer == Player.PLAYER1) {
			textPaint.setColor(Color.BLACK);
			textPaint.setAlpha(200);
		} else {
			textPaint.setColor(Color.WHITE);
			textPaint.setAlpha(200);
		}
		textPaint.setTextAlign(Paint.Align.RIGHT);
		switch(((EightBallGameEngine)gameEngine).player2EightBallGroup)
		{
			case FREETABLE:
				canvas.drawText("FREE TABLE", (float)player2IconPosition.X, textPositionY, textPaint);				
				break;
			case SOLIDS:
				canvas.drawText(solidsText, (float)player2IconPosition.X, textPositionY, textPaint);				
				break;
			case EIGHTBALL:
				canvas.drawText("8 BALL", (float)player2IconPosition.X, textPositionY, textPaint);				
				break;
			case STRIPES:
				canvas.drawText(stripesText, (float)player2IconPosition.X, textPositionY, textPaint);				
				break;			
		}
	}
	
	/**
	 * Shows the lowest-numbered ball still on the table, which slot number matches in the
	 * nine-ball rack. For example, with 1 and 2 pocketed it shows ball 3. If balls 1 to 8 are all
	 * gone, the start values leave slot 9.
	 */
	private void drawNextBallInfoForNineBall()
	{
		// Find the lowest-numbered ball still on the table
		int lowestBall=9, lowestBallIndex=9;
		
		for(int i=1; i<=9; i++) 
		{
			if(balls[i].PoolBallNumber < lowestBall && !balls[i].isPocketted) {
				lowestBall = balls[i].PoolBallNumber;
				lowestBallIndex = i;
			}
		}
		
		// Centred over the playing surface, and vertically within the icon height.
		double x = (playingSurfaceBounds.left+playingSurfaceBounds.right)/2 - balls[0].Radius;
		double y = (playerIconOn.getHeight() - balls[0].Height)/2;
		balls[lowestBallIndex].drawIcon(canvas, x, y);
	}
	
	private void drawNextBallInfo() {
		switch(gameEngine.gameType)
		{
			case EIGHTBALL:
				drawNextBallInfoForEightBall();
				break;
			case NINEBALL:
				drawNextBallInfoForNineBall();
				break;
		}
	}
	
	/**
	 * Draws the active player's icon as on and the other as off. Mode and player pairs not listed
	 * draw no icons.
	 */
	private void drawPlayerIcons() {
		switch(gameEngine.gameMode) {
			case PLAYERVSPLAYER:
				switch(gameEngine.activePlayer) {
					case PLAYER1:
						canvas.drawBitmap(playerIconOn, (float)player1IconPosition.X, (float)player1IconPosition.Y, bitmapPaint);
						canvas.drawBitmap(playerIconOff, (float)player2IconPosition.X, (float)player2IconPosition.Y, bitmapPaint);
						break;
					case PLAYER2:
						canvas.drawBitmap(playerIconOff, (float)player1IconPosition.X, (float)player1IconPosition.Y, bitmapPaint);
						canvas.drawBitmap(playerIconOn, (float)player2IconPosition.X, (float)player2IconPosition.Y, bitmapPaint);
						break;
				}
				break;
			case PLAYERVSDROID:
				switch(gameEngine.activePlayer) {
					case PLAYER1:
						canvas.drawBitmap(playerIconOn, (float)player1IconPosition.X, (float)player1IconPosition.Y, bitmapPaint);
						canvas.drawBitmap(droidIconOff, (float)player2IconPosition.X, (float)player2IconPosition.Y, bitmapPaint);
						break;
					case DROID:
						canvas.drawBitmap(playerIconOff, (float)player1IconPosition.X, (float)player1IconPosition.Y, bitmapPaint);
						canvas.drawBitmap(droidIconOn, (float)player2IconPosition.X, (float)player2IconPosition.Y, bitmapPaint);
						break;						
			}
			break;
		}		
	}
	
	/**
	 * Sets text size 20 for this call and restores the previous size afterwards, so the shared
	 * paint's size is left unchanged.
	 */
	private void drawBallsPottedScore() {
		float originalTextSize = textPaint.getTextSize();
		textPaint.setTextSize(20);
		textPaint.setColor(Color.WHITE);
		textPaint.setAlpha(200);
		float y = (float)player1IconPosition.Y+playerIconOn.getHeight()/2+textPaint.getTextSize()/3;					
		textPaint.setTextAlign(Paint.Align.LEFT);
		
		canvas.drawText("Score: " + ((ChallengeGameEngine)gameEngine).totalBallsPotted, (float)player1IconPosition.X+playerIconOn.getWidth()/3, y, textPaint);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("Record: " + ((ChallengeGameEngine)gameEngine).recordBallsPotted, (float)player2IconPosition.X+playerIconOn.getWidth()*2/3, y, textPaint);
		textPaint.setTextSize(originalTextSize);
	}

	/**
	 * Milliseconds become minutes and zero-padded seconds: for example, 125000 ms gives 125 s,
	 * which is 2 minutes and 5 seconds, shown as 2:05.
	 */
	private void drawTimeRemaining() {
		float x = (playingSurfaceBounds.left + playingSurfaceBounds.right)/2.0f;
		float y = (float)(player1IconPosition.Y+playerIconOn.getHeight()/2+textPaint.getTextSize()/2);
		int secondsRemaining = (int)((((ChallengeGameEngine)gameEngine).milliSecondsRemaining) / 1000);
		int minutesRemaining = (int) Math.floor(secondsRemaining / 60);
		secondsRemaining = secondsRemaining - minutesRemaining * 60;
		float originalTextSize = textPaint.getTextSize();
		textPaint.setTextSize(30);
		textPaint.setColor(Color.WHITE);
		textPaint.setAlpha(200);
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(minutesRemaining + ":" + String.format("%02d", secondsRemaining), x, y, textPaint);
		textPaint.setTextSize(originalTextSize);
	}
	
	private void drawShotsRemaining() {
		int visitsRemaining = ((ChallengeGameEngine)gameEngine).visitsRemaining;
		textPaint.setColor(Color.WHITE);
		textPaint.setAlpha(200);
		textPaint.setTextAlign(Paint.Align.CENTER);
		float x = (playingSurfaceBounds.left + playingSurfaceBounds.right)/2.0f;
		float y = (float)(player1IconPosition.Y+playerIconOn.getHeight()/2+textPaint.getTextSize()/3);
		
		if(visitsRemaining == 1) {
			canvas.drawText(visitsRemaining + " visit remaining!", x, y, textPaint);
		} else {
			canvas.drawText(visitsRemaining + " visits remaining", x, y, textPaint);
		}
	}
	
	/**
	 * Modes not listed, such as practice, leave the status bar empty.
	 */
	private void drawGameStateInfo() 
	{
		switch(gameEngine.gameMode)
		{
			case PLAYERVSPLAYER:
			case PLAYERVSDROID:
				drawPlayerIcons();
				drawNextBallInfo();
				break;
			case CONTINUOUSTIMED:
				drawBallsPottedScore();
				drawTimeRemaining();
				break;
			case FOURMINUTECHALLENGE: case THREEMINUTECHALLENGE: case TWOMINUTECHALLENGE:
				drawTimeRemaining();
				break;
			case FIVEVISITCHALLENGE: case THREEVISITCHALLENGE: case ONEVISITCHALLENGE:
				drawShotsRemaining();
				break;
		}
	}	
	
	private void drawCushions()
	{	
		canvas.drawBitmap(poolTableCushionTopBitmap, (int)(70 * displayScaleX), (int)(36 * displayScaleY), bitmapPaint);
		canvas.drawBitmap(poolTableCushionLeftBitmap, (int)(36 * displayScaleX), (int)(70 * displayScaleY), bitmapPaint);
		canvas.drawBitmap(poolTableCushionRightBitmap, (int)(429 * displayScaleX), (int)(70 * displayScaleY), bitmapPaint);
		canvas.drawBitmap(poolTableCushionBottomBitmap, (int)(70 * displayScaleX), (int)(749 * displayScaleY), bitmapPaint);
	}
	
	/**
	 * A ball being dragged gets no shadow or highlights, which sets it apart from the balls at
	 * rest.
	 */
	private void drawBallShadows() 
	{
		for(int i=0; i<ballCount; i++) 
		{
			if(!balls[i].isBeingDragged()) balls[i].drawShadow(canvas);
		}
	}

	/**
	 * Drawn from the highest index down, so the cue ball is painted last and sits on top. In the
	 * placing modes, each draggable ball still on the table gets a halo of twice its radius, red
	 * when it overlaps another ball. The halo's per-buffer dirty rectangle runs from two widths
	 * before the position to three widths after it, leaving a margin around the circle.
	 */
	private void drawBalls() 
	{
		for(int i=ballCount-1; i>=0; i--)
		{
			balls[i].draw(canvas, doubleBufferIndex);
			if(!balls[i].isBeingDragged()) balls[i].drawLights(canvas);
		}
		if(gameEngine.getGameInputMode() == GameInputMode.MOVEBALL || gameEngine.getGameInputMode() == GameInputMode.MOVEBALLBASELINE) {
		 for(int i=0; i<ballCount; i++) 
		 {
			 if(!balls[i].IsDraggable || balls[i].isPocketted || !balls[i].isVisible) continue;
			 boolean isOverlapping = false;
			 for(int j=0; j<ballCount; j++) 
			 {
				if(i != j && balls[i].isOverlapping(balls[j])) isOverlapping = true;
			 }
			 if(!isOverlapping)
			 {
				 canvas.drawCircle((float)(balls[i].Position.X+balls[i].Radius), (float)(balls[i].Position.Y+balls[i].Radius), (float) (2 * balls[i].Radius), aimingGuideLinePaint);
			 } else {
				 canvas.drawCircle((float)(balls[i].Position.X+balls[i].Radius), (float)(balls[i].Position.Y+balls[i].Radius), (float) (2 * balls[i].Radius), cannotPlaceBallPaint);				 
			 }
			 moveBallDirtyRectangle[i*2+doubleBufferIndex].IsDirty = true;
			 moveBallDirtyRectangle[i*2+doubleBufferIndex].Rectangle.left = (int)(balls[i].Position.X - balls[i].Width*2);
			 moveBallDirtyRectangle[i*2+doubleBufferIndex].Rectangle.top = (int)(balls[i].Position.Y - balls[i].Height*2);
			 moveBallDirtyRectangle[i*2+doubleBufferIndex].Rectangle.right = (int)(balls[i].Position.X + 3*balls[i].Width);
			 moveBallDirtyRectangle[i*2+doubleBufferIndex].Rectangle.bottom = (int)(balls[i].Position.Y + 3*balls[i].Height);
		 }}
	}

	/**
	 * The cue shows only while balls are still and the player is aiming, pulling the cue or
	 * adjusting spin.
	 */
	private void drawPoolCue() {
		if(!ballsAreInPlay && (
			gameEngine.getGameInputMode() == GameInputMode.ADJUSTSPIN
			||
			gameEngine.getGameInputMode() == GameInputMode.AIM
			||
			gameEngine.getGameInputMode() == GameInputMode.SHOOT
		)) {
			poolCueSprite.draw(canvas, doubleBufferIndex);
		}
	}
	
	/**
	 * Casts the aim as a ray AIMING_GUIDE_LENGTH px long and finds the nearest object ball the cue
	 * ball would meet along it. A ghost ball is drawn where the cue ball would touch it, with a
	 * line between the edges of the two cue-ball circles, red if the engine rules that first ball
	 * illegal. With no ball in the way, the line runs 10000 px out.
	 */
	private void drawAimingGuideLine()
	{
		if(!ballsAreInPlay && (gameEngine.getGameInputMode() == GameInputMode.AIM)) {
			double t = Float.MAX_VALUE;
			double minx=0, miny=0;
			boolean shotIsLegal = true;
			double distanceToFirstCollision = Float.MAX_VALUE;
			
			double dx = AIMING_GUIDE_LENGTH * Math.cos(poolCueSprite.AngleOfRotation);
			double dy = AIMING_GUIDE_LENGTH * Math.sin(poolCueSprite.AngleOfRotation);
						
			double originx = balls[0].getCenterPosition().X; 
			double originy = balls[0].getCenterPosition().Y;
			
			for(int i=1; i<ballCount; i++) {			
				if(balls[i].isPocketted) continue;
				
				// The aim is cast as a ray AIMING_GUIDE_LENGTH px long, so k is the fraction along
				// the ray at which the cue ball would touch ball i. The nearest such ball sets the
				// ghost-ball position and the legality colour.
				double k = GeometryHelper.findTimeOfCollision(balls[0].getCenterPosition(), balls[i].getCenterPosition(), new Point(dx, dy), balls[i].Velocity, balls[0].Radius, balls[i].Radius);
				
				if(k > 0 && k < t)
				{
					t = k;
					minx = balls[0].getCenterPosition().X + dx * t;
					miny = balls[0].getCenterPosition().Y + dy * t;
					distanceToFirstCollision = GeometryHelper.findSquareOfDistanceBetween(balls[0].getCenterPosition(), balls[i].getCenterPosition()); 
					
					shotIsLegal = gameEngine.ballIsLegal(balls[i].PoolBallNumber);
				}
			}
			// minx and miny start at zero and change only when a hit is found, so positive values
			// mean a ghost ball exists.
			if(minx > 0 && miny > 0)
			{	
				if(shotIsLegal) {
					canvas.drawCircle((float)minx, (float)miny, (float)balls[0].Radius, aimingGuideLinePaint);
				} else {
					canvas.drawCircle((float)minx, (float)miny, (float)balls[0].Radius, cannotPlaceBallPaint);
				}
				aimingGuideLineBallDirtyRectangle[doubleBufferIndex].IsDirty = true;
				aimingGuideLineBallDirtyRectangle[doubleBufferIndex].Rectangle.top = (int)(miny - balls[0].Radius) - 5;
				aimingGuideLineBallDirtyRectangle[doubleBufferIndex].Rectangle.left = (int)(minx - balls[0].Radius) - 5;
				aimingGuideLineBallDirtyRectangle[doubleBufferIndex].Rectangle.bottom = (int)(balls[0].Radius+miny) + 5;
				aimingGuideLineBallDirtyRectangle[doubleBufferIndex].Rectangle.right = (int)(balls[0].Radius+minx) + 5;
				
				double distance = Math.sqrt(distanceToFirstCollision);
				
				// dx divided by the guide length is the cosine of the angle, so these points sit
				// one radius along the aim from the centres: the line starts at the cue ball's
				// edge and stops at the ghost ball's edge.
				double aimingGuideLineAX = originx + balls[0].Radius * dx/AIMING_GUIDE_LENGTH;
				double aimingGuideLineAY = originy + balls[0].Radius * dy/AIMING_GUIDE_LENGTH;
				double aimingGuideLineBX = minx - balls[0].Radius * dx/AIMING_GUIDE_LENGTH;
				double aimingGuideLineBY = miny - balls[0].Radius * dy/AIMING_GUIDE_LENGTH;
				
				if(shotIsLegal) {
					canvas.drawLine((float)aimingGuideLineAX, (float)aimingGuideLineAY, (float)aimingGuideLineBX, (float)aimingGuideLineBY, aimingGuideLinePaint);
				} else {
					canvas.drawLine((float)aimingGuideLineAX, (float)aimingGuideLineAY, (float)aimingGuideLineBX, (float)aimingGuideLineBY, cannotPlaceBallPaint);
				}			
				aimingGuideLineDirtyRectangle[doubleBufferIndex].IsDirty = true;
				aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle.left = (int) Math.min(aimingGuideLineAX, aimingGuideLineBX) - 5;
				aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle.top = (int) Math.min(aimingGuideLineAY, aimingGuideLineBY) - 5;
				aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle.right = (int) Math.max(aimingGuideLineAX, aimingGuideLineBX) + 5;
				aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle.bottom = (int) Math.max(aimingGuideLineAY, aimingGuideLineBY) + 5;
			}
			else
			{
				double aimingGuideLineAX = originx + balls[0].Radius * dx/AIMING_GUIDE_LENGTH;
				double aimingGuideLineAY = originy + balls[0].Radius * dy/AIMING_GUIDE_LENGTH;
				double aimingGuideLineBX = originx + AIMING_GUIDE_LENGTH * dx/AIMING_GUIDE_LENGTH;
				double aimingGuideLineBY = originy + AIMING_GUIDE_LENGTH * dy/AIMING_GUIDE_LENGTH;
				
				canvas.drawLine((float)aimingGuideLineAX, (float)aimingGuideLineAY, (float)aimingGuideLineBX, (float)aimingGuideLineBY, aimingGuideLinePaint);
				aimingGuideLineDirtyRectangle[doubleBufferIndex].IsDirty = true;
				aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle.left = (int) Math.min(aimingGuideLineAX, aimingGuideLineBX) - 5;
				aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle.top = (int) Math.min(aimingGuideLineAY, aimingGuideLineBY) - 5;
				aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle.right = (int) Math.max(aimingGuideLineAX, aimingGuideLineBX) + 5;
				aimingGuideLineDirtyRectangle[doubleBufferIndex].Rectangle.bottom = (int) Math.max(aimingGuideLineAY, aimingGuideLineBY) + 5;
			}
		}	
	}
	
	/**
	 * Debug view of the collision masks, drawn only when DRAW_MASKS is true.
	 */
	private void drawMasks() 
	{
		cushionTopSprite.drawMask(canvas);
		cushionBottomSprite.drawMask(canvas);
		cushionLeftSprite.drawMask(canvas);
		cushionRightSprite.drawMask(canvas);		
		
		for(int i=0; i<ballCount; i++) 
		{
			if(balls[i].isVisible) balls[i].drawMask(canvas);
		}
	}	
	
	/**
	 * The buffer index flips even while paused. While paused, nothing is drawn and the canvas is
	 * not locked. The order of the draw calls sets the stacking: table, status text, shadows,
	 * cushions, balls, cue, aiming line, and last the spin overlay.
	 */
	private void displayGameState() {
		doubleBufferIndex = 1 - doubleBufferIndex;
		if(!isGameStatePaused) {
			canvas = surfaceHolder.lockCanvas();
			drawPoolTable();
			drawGameStateInfo();
			drawBallShadows();
			drawCushions();
			drawBalls();
			drawPoolCue();
			drawAimingGuideLine();
			drawSpinSelectorOverlay();
			if(DRAW_MASKS) drawMasks();
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	private Path spinSelectorTopSpinArc = new Path();
	private Path spinSelectorBackSpinArc = new Path();
	private Paint spinSelectorTextPaint = new Paint();
	
	/**
	 * Android measures arc angles clockwise from three o'clock. The top label follows a 200 degree
	 * clockwise arc starting at -108 and sits 4 px outside it. The bottom arc runs
	 * counter-clockwise from 111, so its label also reads left to right, 17 px inside.
	 */
	private void drawSpinSelectorText() {
		// Up-spin text
		spinSelectorTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		spinSelectorTextPaint.setColor(Color.WHITE);
		spinSelectorTextPaint.setAlpha(200);
		spinSelectorTextPaint.setTextSize(18f);
		spinSelectorTextPaint.setAntiAlias(true);
		
		spinSelectorTopSpinArc.reset();
		spinSelectorTopSpinArc.addArc(spinSelectorOval, -108, 200);
		canvas.drawTextOnPath("TOP SPIN", spinSelectorTopSpinArc, 0, -4, spinSelectorTextPaint);

		// Down-spin text
		spinSelectorBackSpinArc.reset();
		spinSelectorBackSpinArc.addArc(spinSelectorOval, 111, -200);
		canvas.drawTextOnPath("BACK SPIN", spinSelectorBackSpinArc, 0, 17, spinSelectorTextPaint);
	}

	/**
	 * Darkens everything drawn so far with 100/255 black, so the spin selector stands out.
	 */
	private void drawLightsOut() {
		canvas.drawColor(Color.argb(100, 0, 0, 0));
	}

	/**
	 * The overlay is not tracked by any dirty rectangle. Invalidating on every frame while it
	 * shows makes both buffers repaint in full, so it disappears once the mode changes.
	 */
	private void drawSpinSelectorOverlay() {
		if(gameEngine.getGameInputMode() == GameInputMode.ADJUSTSPIN) 
		{
			drawLightsOut();
			
			canvas.drawCircle((float)spinSelectorPosition.X, (float)spinSelectorPosition.Y, (float)spinSelectorCueBallRadius, spinSelectorPaint);
			drawSpinSelectorText();			
			canvas.drawCircle((float)(spinSelectorPosition.X-sideOffset), (float)(spinSelectorPosition.Y-spinOffset), (float)spinSelectorCueTipRadius, spinSelectorCueTipPaint);
			invalidateCanvas();
		}
	}

	/**
	 * Each pass updates and draws, then sleeps for what is left of the 20 ms budget. An overrun is
	 * made up with extra update-only passes, up to five. For example, a 45 ms frame gives -25,
	 * then -5 after one extra update and 15 after a second, so two updates are added. While the
	 * surface is not valid, the loop spins without updating.
	 */
	@Override
	public void run() {
		long startTime;
		long timeElapsed;
		int sleepTime;
				
		while (isRunning) {
			if (surfaceHolder.getSurface().isValid()) {
				int framesSkipped = 0;
				startTime = System.currentTimeMillis();
				updateGameState();
				displayGameState();
				timeElapsed = System.currentTimeMillis() - startTime;
				sleepTime = (int) (FRAME_PERIOD - timeElapsed);
				if (sleepTime > 0) {
					ThreadHelper.Sleep(sleepTime);
				}

				while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) 
				{
					updateGameState();
					sleepTime += FRAME_PERIOD;
					framesSkipped++;
				}
			}
		}
	}
}

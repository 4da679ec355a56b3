/*
 * Drives the computer player in a pool game. takeShot reads the difficulty from preferences and
 * records which object balls are legal targets. When the game is in ball-moving mode it places the
 * cue ball by random sampling. calculateShot then fills the shared shot with an angle and a speed,
 * and the animate methods turn the cue to that angle and play the stroke. The search tries direct
 * pots, then plants off another ball, then a cushion escape when no legal ball can be hit
 * straight, then a plain hit, and finally adds a random angle error by difficulty. The legal index
 * list, the pot, plant and mirrored-ball lists and the shot object are fields reused by every
 * call, so setLegalBalls has to run before any search and calls must not overlap.
 */
package com.zensarex.flickpool;

import android.content.res.Resources;
import android.graphics.Rect;

import com.zensarex.flickpool.enums.DifficultyLevel;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.Player;
import com.zensarex.flickpool.enums.PoolBallSet;
import com.zensarex.flickpool.helpers.BitmapHelper;
import com.zensarex.flickpool.helpers.GeometryHelper;
import com.zensarex.flickpool.helpers.PreferencesHelper;
import com.zensarex.flickpool.helpers.RandomHelper;
import com.zensarex.flickpool.helpers.ThreadHelper;
import com.zensarex.flickpool.sprites.PoolBallSprite;
import com.zensarex.flickpool.sprites.PoolCueSprite;
import com.zensarex.flickpool.types.Ball;
import com.zensarex.flickpool.types.Point;
import com.zensarex.flickpool.types.PotInfo;
import com.zensarex.flickpool.types.Shot;

import java.util.ArrayList;

public class AIEngine
{
    /**
     * Source of the stored DIFFICULTY_LEVEL name, read again at construction and at the start of
     * every takeShot.
     */
    private PreferencesHelper preferencesHelper;
    /**
     * Level used to add angle error to the current shot; a preference change takes effect on the
     * droid's next shot.
     */
    private DifficultyLevel activeDifficultyLevel;
    /**
     * Starts at the highest level so the first request, made when the engine is built, always sets it.
     */
    private DifficultyLevel difficultyLevelForGameStats = DifficultyLevel.INSANE; // Lowest level the AI has played at,
    // rather than only the level currently requested.

    private PoolBallSprite[] mockBalls;
    /**
     * Array indexes into poolBalls, not ball numbers, in ascending order. Rebuilt by
     * setLegalBalls, and read by every search and by the cue ball placement loop caps.
     */
    private ArrayList<Integer> legalBallIndexes = new ArrayList<Integer>();
    /**
     * Candidate cue ball positions for plants. Position is where the cue ball centre must be,
     * Angle is in radians and Distance is the total path length used for ranking.
     */
    private ArrayList<PotInfo> plants = new ArrayList<PotInfo>();
    private ArrayList<PotInfo> pots = new ArrayList<PotInfo>();
    /**
     * Result of the last search. takeShot reads cueAngleInDegrees and shotSpeed from it after
     * calculateShot has overwritten them.
     */
    private Shot shot = new Shot();

    // List to hold mirrored balls
    private ArrayList<Ball> mirroredBalls = new ArrayList<Ball>();

    /**
     * Used only to scale up the speed of a single-cushion escape, to make up for what the cushion
     * takes off.
     */
    private double boundaryCoefficientOfRestitution;

    /**
     * Builds the mock sprites first, then reads the difficulty, so the stats level starts at the
     * stored level rather than staying at INSANE.
     */
    public AIEngine(PreferencesHelper preferencesHelper, int totalBalls, Resources resources, double ballScaleFactor, double screenScaleFactor, double screenScaleFactorY, double boundaryCoefficientOfRestitution) {
        this.preferencesHelper = preferencesHelper;
        // The mocks are scaled by the product of ball and screen factors, so their Radius and
        // Width match the real sprites for overlap tests.
        initialiseMocks(totalBalls, resources, ballScaleFactor* screenScaleFactor);
        this.boundaryCoefficientOfRestitution = boundaryCoefficientOfRestitution;
        // A game that ends before the droid's first shot is counted at the stored level.
        updateDifficultyLevels();
    }

    private void initialiseMocks(int totalBalls, Resources resources, double mScaleFactor) {
        // Sized once here, so the totalBalls later passed to takeShot must not exceed this count
        // or copying into the mocks runs past the array.
        mockBalls = new PoolBallSprite[totalBalls];
        for (int n = 0; n < totalBalls; n++)
            mockBalls[n] = new PoolBallSprite(n, PoolBallSet.CLASSIC, BitmapHelper.getBitmapResource(resources, R.drawable.ball_mask), resources, mScaleFactor);
    }

    /**
     * Returns false as soon as any unpocketed object ball overlaps the cue ball's current
     * position. Table bounds are not checked here because callers only draw positions inside
     * tableArea.
     */
    private boolean canPlaceCueBall(PoolBallSprite[] poolBalls, int totalBalls)
    {
        boolean canPlaceCueBall=true;
        for (int n=1; n < totalBalls; n++) { // Check if any ball touches the cue ball. Skip index 0 because it *is* the cue ball. Skip if it is pocketted.
            if (!poolBalls[n].isPocketted) {
                // No early exit, so every ball is tested. The result is the same as stopping at
                // the first overlap.
                if (poolBalls[0].isOverlapping(poolBalls[n]))
                    canPlaceCueBall = false;
            }
        }
        return canPlaceCueBall;
    }

    /**
     * Puts the cue back at its starting pose for the animation that follows: pulled back from the
     * ball, anchored one radius across and down from the ball's Position, and pointing at 270
     * degrees, where animateAiming starts turning from.
     */
    private void resetCue(PoolCueSprite poolCue, PoolBallSprite[] poolBalls)
    {
        // animateShot pulls back from and pushes forward to this distance.
        poolCue.DistanceFromCueBall =  poolBalls[0].Radius*3.0; // 1.5*ballWidth
        poolCue.Position.X =  poolBalls[0].Position.X+ poolBalls[0].Radius;
        poolCue.Position.Y =  poolBalls[0].Position.Y+ poolBalls[0].Radius;
        // 4.712... radians is 3π/2, the same 270 degrees that animateAiming uses as its start.
        poolCue.AngleOfRotation =  4.71238899230957; // Point upwards by default
    }

    /**
     * Chooses a ball-in-hand spot by trying random positions on the mocks, so the real balls never
     * move during the search. Only the final position is animated onto the real cue ball.
     * calculateShot later repeats the shot search from there, so the shot computed here only
     * decides acceptance.
     */
    private void placeCueBall(GameEngine gameEngine, PoolBallSprite[] poolBalls, int totalBalls, Point[] pocketMouths, Rect tableArea, ArrayList<Point> debugPoints)
    {
        // Initialise mocks
        for (int n=0; n < totalBalls; n++) {
            // Copying pocketed flags as well keeps balls already sunk from blocking placements or
            // paths in the mock search.
            mockBalls[n].Position.X = poolBalls[n].Position.X;
            mockBalls[n].Position.Y = poolBalls[n].Position.Y;
            mockBalls[n].isPocketted = poolBalls[n].isPocketted;
        }

        // Try direct pots first
        shot.directPotFound = false;
        // Caps each phase so a crowded or awkward table cannot keep the droid sampling forever.
        // The counter is reset between phases.
        int infiniteLoopCount = 0;
        // directPotFound doubles here as an "acceptable position found" flag for all three phases,
        // so the later phases only run while it is still false.
        while (!shot.directPotFound) {
            // The random offset spans the table width less one ball width, added to the left edge,
            // so the sprite's Position stays inside tableArea.
            mockBalls[0].Position.X = RandomHelper.nextInt((int)(tableArea.right - tableArea.left - poolBalls[0].Width)) +  tableArea.left;
            mockBalls[0].Position.Y = RandomHelper.nextInt((int)(tableArea.bottom - tableArea.top - poolBalls[0].Width)) +  tableArea.top;
            // Redraws until no ball overlaps; only overlap is tested, not whether the spot is
            // reachable.
            while (!canPlaceCueBall(mockBalls, totalBalls)) {
                mockBalls[0].Position.X = RandomHelper.nextInt((int)(tableArea.right - tableArea.left - poolBalls[0].Width)) +  tableArea.left;
                mockBalls[0].Position.Y = RandomHelper.nextInt((int)(tableArea.bottom - tableArea.top - poolBalls[0].Width)) +  tableArea.top;
            }

            // Find direct pots and stop
            pots.clear();
            findDirectPots(mockBalls, totalBalls, pocketMouths, tableArea);
            // The 40 degree test below can reject a found pot whose cue line and potting line
            // differ too much. The loop then draws another spot.
            if (pots.size() > 0) {
                shot.directPotFound = true;
                chooseEasiestPot(mockBalls[0]);
            }

            // If the implied angle to pot the ball is too big then don't accept this hit
            if (Math.abs(shot.cueAngleInDegrees - shot.pottingAngleInDegrees) > 40)
                shot.directPotFound = false;

            // Integer division gives fewer tries when many balls are legal. For example, 7 legal
            // balls gives 140/7+50 = 70 tries, and 1 legal ball gives 190.
            if (++infiniteLoopCount > 140/legalBallIndexes.size() + 50)
                break;
        }

        // Still no direct pot found so try plants
        infiniteLoopCount = 0;
        // Runs only if no direct pot passed the angle test, and uses the same random-spot scheme.
        while (!shot.directPotFound) {
            mockBalls[0].Position.X = RandomHelper.nextInt((int)(tableArea.right - tableArea.left - poolBalls[0].Width)) +  tableArea.left;
            mockBalls[0].Position.Y = RandomHelper.nextInt((int)(tableArea.bottom - tableArea.top - poolBalls[0].Width)) +  tableArea.top;
            while (!canPlaceCueBall(mockBalls, totalBalls)) {
                mockBalls[0].Position.X = RandomHelper.nextInt((int)(tableArea.right - tableArea.left - poolBalls[0].Width)) +  tableArea.left;
                mockBalls[0].Position.Y = RandomHelper.nextInt((int)(tableArea.bottom - tableArea.top - poolBalls[0].Width)) +  tableArea.top;
            }

            // Find plants and stop
            pots.clear();
            plants.clear();
            // findPlants appends to pots, so both lists are cleared just before it on every try.
            findPlants(gameEngine, mockBalls, totalBalls, pocketMouths, tableArea);
            if (plants.size() > 0) {
                shot.directPotFound = true;
                chooseEasiestPlant(mockBalls[0]);
            }

            // If the implied angle to pot the ball is too big then don't accept this hit
            if (Math.abs(shot.cueAngleInDegrees - shot.pottingAngleInDegrees) > 40)
                shot.directPotFound = false;

            // Plants are tried far less often. For example, 7 legal balls gives 14/7+10 = 12
            // tries, and 15 legal balls gives 10.
            if (++infiniteLoopCount > 14/legalBallIndexes.size() + 10)
                break;
        }

        // Still no pots or plants so try and find any ball we can hit
        infiniteLoopCount = 0;
        // Keeps sampling only while the current spot leaves every legal ball blocked. The first
        // spot with a clear line to any legal ball stops it, up to 250 tries.
        while (!shot.directPotFound && snookered(mockBalls, totalBalls)) // Take *any* shot!!
        {
            mockBalls[0].Position.X = RandomHelper.nextInt((int)(tableArea.right - tableArea.left - poolBalls[0].Width)) +  tableArea.left;
            mockBalls[0].Position.Y = RandomHelper.nextInt((int)(tableArea.bottom - tableArea.top - poolBalls[0].Width)) +  tableArea.top;
            while (!canPlaceCueBall(mockBalls, totalBalls)) {
                mockBalls[0].Position.X = RandomHelper.nextInt((int)(tableArea.right - tableArea.left - poolBalls[0].Width)) +  tableArea.left;
                mockBalls[0].Position.Y = RandomHelper.nextInt((int)(tableArea.bottom - tableArea.top - poolBalls[0].Width)) +  tableArea.top;
            }
            // After 250 tries the last sampled spot is used even if still snookered, and
            // calculateShot then falls back to a cushion escape or a blind hit.
            if (++infiniteLoopCount > 250)
                break;
        }

        // Animate the cue ball moving in to place
        animateMoveBall(poolBalls[0], mockBalls[0].Position.X, mockBalls[0].Position.Y);
        // The drag pointer id is set to -1 once the animated move has finished.
        poolBalls[0].beingDraggedByPointerId = -1;
    }

    /**
     * Entry point for the droid's turn; it returns only after the aiming and stroke animations
     * have run their steps. An earlier winner makes it return without touching the cue.
     */
    public void takeShot(GameEngine gameEngine, PoolCueSprite poolCue, PoolBallSprite[] poolBalls, int totalBalls, Point[] pocketMouths, Rect tableArea, ArrayList<Point> debugPoints)
    {
        if (gameEngine.winner != Player.NONE)
            return;

        // Re-read every turn, so the error level and the lowest level for stats follow the
        // preference mid-game.
        updateDifficultyLevels();

        // Check if we have to place the cue ball
        setLegalBalls(gameEngine, poolBalls, totalBalls);
        // setLegalBalls has just run, so placement can rely on the legal list and its size.
        if (gameEngine.gameInputMode == GameInputMode.MOVEBALL) {
            placeCueBall(gameEngine, poolBalls, totalBalls, pocketMouths, tableArea, debugPoints);
            resetCue(poolCue, poolBalls);
        }

        // Decide where to aim and how fast to shoot
        calculateShot(gameEngine, poolCue, poolBalls, totalBalls, pocketMouths, tableArea, debugPoints);

        // The mode changes from AIM to SHOOT around the two animations, so the game can tell which
        // stage the droid is in.
        gameEngine.gameInputMode = GameInputMode.AIM;
        animateAiming(poolCue, shot.cueAngleInDegrees);
        // AngleOfRotation is in radians and was left at the exact target by animateAiming. It may
        // exceed 2π (for example 390 degrees); cos and sin give the same direction either way.
        poolCue.Velocity.X = (float) (shot.shotSpeed * Math.cos(poolCue.AngleOfRotation));
        poolCue.Velocity.Y = (float) (shot.shotSpeed * Math.sin(poolCue.AngleOfRotation));

        // The cue velocity is set before the stroke animation, which then only moves the cue's
        // drawn distance.
        gameEngine.gameInputMode = GameInputMode.SHOOT;
        animateShot(poolCue, shot.shotSpeed);
    }

    /**
     * Lowers difficultyLevelForGameStats to the requested level but never raises it. The switch
     * falls through on purpose: EASY ends at EASY, MEDIUM lowers HARD or INSANE to MEDIUM, and
     * HARD lowers INSANE to HARD. For example, HARD, then MEDIUM, then HARD leaves MEDIUM.
     */
    private void updateDifficultyLevels()
    {
        // Update difficulty levels
        activeDifficultyLevel = DifficultyLevel.valueOf(preferencesHelper.getString("DIFFICULTY_LEVEL", "MEDIUM"));
        // The stored name has to match a DifficultyLevel constant, as valueOf throws
        // IllegalArgumentException otherwise. MEDIUM is used only when nothing is stored. A
        // requested INSANE matches no case and changes nothing.
        switch (activeDifficultyLevel) {
            case EASY:
                difficultyLevelForGameStats = DifficultyLevel.EASY;
            case MEDIUM:
                if (difficultyLevelForGameStats == DifficultyLevel.INSANE || difficultyLevelForGameStats == DifficultyLevel.HARD)
                    difficultyLevelForGameStats = DifficultyLevel.MEDIUM;
            case HARD:
                if (difficultyLevelForGameStats == DifficultyLevel.INSANE)
                    difficultyLevelForGameStats = DifficultyLevel.HARD;
        }
    }


    /**
     * Tests whether the given ball can travel in a straight line until its centre is on position
     * without touching any other unpocketed ball. The cue ball counts as an obstacle when
     * ballIndex is not 0.
     */
    private boolean ballCanReachPointWithoutCollision(int ballIndex, PoolBallSprite[] poolBalls, int totalBalls, Point position)
    {
        // Using the whole displacement as the velocity makes time 1 the moment of arrival, so any
        // collision time below 1 means a ball is in the way.
        double xAxisVelocity = position.X - poolBalls[ballIndex].getCenterPosition().X;
        double yAxisVelocity = position.Y - poolBalls[ballIndex].getCenterPosition().Y;

        // Holds the earliest non-negative collision time found. It stays at MAX_VALUE, meaning
        // clear, when nothing is hit.
        double timeOfCollisionWithObstacle = Double.MAX_VALUE;
        for (int m = 0; m < totalBalls; m++){
            if (!poolBalls[m].isPocketted && m != ballIndex) {
                // Other balls' own velocities are passed in, so balls still moving are projected
                // along their paths.
                double timeOfCollision = GeometryHelper.findTimeOfCollision(poolBalls[ballIndex].getCenterPosition(),
                        poolBalls[m].getCenterPosition(), new Point(xAxisVelocity, yAxisVelocity),
                        poolBalls[m].Velocity,
                        poolBalls[ballIndex].Radius, poolBalls[m].Radius);

                // Negative times are contacts behind the start of travel and are ignored.
                if (timeOfCollision >= 0 && timeOfCollision < timeOfCollisionWithObstacle)
                    timeOfCollisionWithObstacle = timeOfCollision;
            }
        }
        // A cue ball sent to a potting point touches the target ball right as it arrives, at a
        // time just under 1. The 1E-05 margin keeps that intended contact from counting as a
        // block.
        return !(timeOfCollisionWithObstacle < 1 - 1E-05);
    }

    /**
     * Tests a straight shot from the cue ball centre at the target's centre. The target itself is
     * left out of the obstacles, so only other unpocketed balls can block.
     */
    private boolean cueBallCanHitDirectly(int ballIndex, PoolBallSprite[] poolBalls, int totalBalls)
    {
        // Time 1 again means the cue centre reaches the target centre.
        double xAxisVelocity = poolBalls[ballIndex].getCenterPosition().X - poolBalls[0].getCenterPosition().X;
        double yAxisVelocity = poolBalls[ballIndex].getCenterPosition().Y - poolBalls[0].getCenterPosition().Y;

        double timeOfCollisionWithObstacle = Double.MAX_VALUE;
        for (int m = 0; m < totalBalls; m++){
            // Pocketed balls are off the table and cannot block.
            if (!poolBalls[m].isPocketted && m != ballIndex){
                double timeOfCollision = GeometryHelper.findTimeOfCollision(poolBalls[0].getCenterPosition(),
                        poolBalls[m].getCenterPosition(), new Point(xAxisVelocity, yAxisVelocity), poolBalls[m].Velocity,
                        poolBalls[0].Radius, poolBalls[m].Radius);
                if (timeOfCollision >= 0 && timeOfCollision < timeOfCollisionWithObstacle)
                    timeOfCollisionWithObstacle = timeOfCollision;
            }
        }
        return !(timeOfCollisionWithObstacle < 1 - 1E-05);
    }

    /**
     * Same time-to-1 test as cueBallCanHitDirectly, but the target and obstacles come from
     * mirroredBalls. That list holds object balls and their cushion images, not the cue ball.
     */
    private boolean cueBallCanHitMirroredBallDirectly(PoolBallSprite cueBall, int ballIndex)
    {
        double xAxisVelocity = mirroredBalls.get(ballIndex).Position.X - cueBall.getCenterPosition().X;
        double yAxisVelocity = mirroredBalls.get(ballIndex).Position.Y - cueBall.getCenterPosition().Y;

        double timeOfCollisionWithObstacle = Double.MAX_VALUE;
        // Every other entry, real or reflected, is treated as an obstacle.
        for (int m = 0; m < mirroredBalls.size(); m++){
            if (m != ballIndex){
                double timeOfCollision = GeometryHelper.findTimeOfCollision(cueBall.getCenterPosition(),
                        mirroredBalls.get(m).Position, new Point(xAxisVelocity, yAxisVelocity),
                        mirroredBalls.get(m).Velocity,
                        cueBall.Radius, mirroredBalls.get(m).Radius);
                if (timeOfCollision >= 0 && timeOfCollision < timeOfCollisionWithObstacle)
                    timeOfCollisionWithObstacle = timeOfCollision;
            }
        }
        return !(timeOfCollisionWithObstacle < 1 - 1E-05);
    }

    /**
     * True when no legal ball can be hit straight from the cue ball's current position. It is also
     * true when the legal list is empty.
     */
    private boolean snookered(PoolBallSprite[] poolBalls, int totalBalls)
    {
        boolean snookered = true;
        // Stops at the first legal ball with a clear line.
        for (int ballIndex : legalBallIndexes) {
            if (cueBallCanHitDirectly(ballIndex, poolBalls, totalBalls)) {
                snookered = false;
                break;
            }
        }
        return snookered;
    }

    /**
     * Fills pots with reachable pots for legal balls, then removes those the cue ball cannot play.
     * Callers clear pots first, since this only appends.
     */
    private void findDirectPots(PoolBallSprite[] poolBalls, int totalBalls, Point[] pocketMouths, Rect tableArea)
    {
        // Find all possible pots
        for (int ballIndex : legalBallIndexes) {
            // Adds one entry per pocket mouth that the ball's own path to the mouth leaves clear.
            addPotsForBall(ballIndex, poolBalls, totalBalls, pocketMouths);
        }

        // Misc pot validation
        for (int i = pots.size()-1; i >= 0; i--) {
            // Check that our cue ball can reach the potting position
            if (!ballCanReachPointWithoutCollision(0, poolBalls, totalBalls, pots.get(i).Position))
                pots.remove(i);

            // Remove if the cue ball would be off the table
            else {
                // The remaining checks sit in else branches, so an entry already removed is never
                // read again by index. The backwards loop keeps indexes of unchecked entries valid
                // after a removal.
                if (pots.get(i).Position.X < tableArea.left + poolBalls[0].Radius ||
                        pots.get(i).Position.X > tableArea.right - poolBalls[0].Radius ||
                        pots.get(i).Position.Y < tableArea.top + poolBalls[0].Radius ||
                        pots.get(i).Position.Y > tableArea.bottom - poolBalls[0].Radius)
                    pots.remove(i);

                    // Remove the potting point if the angle to pot the ball compared to the angle
                    // from our cue ball to the potting point is too great. This helps to weed out certain
                    // very difficult shots and reduces the number of pots the AI has to consider.
                else {
                    // Direction of the cue ball's travel to its contact point, in radians,
                    // compared with the direction the object ball must leave in.
                    double cuePottingAngle = GeometryHelper.findAngleToHorizontal(pots.get(i).Position.X - poolBalls[0].getCenterPosition().X, pots.get(i).Position.Y - poolBalls[0].getCenterPosition().Y);
                    double ballPottingAngle = pots.get(i).Angle;

                    // Both angles are in radians; the cut is taken the short way round 0.
                    double cutAngle = Math.abs(cuePottingAngle - ballPottingAngle);
                    // The cut limit is 80 degrees. For example, a cue direction of 350° and a pot
                    // direction of 10° differ by 340°, taken as 20°, so the pot is kept.
                    if (Math.min(cutAngle, Math.PI*2 - cutAngle) > Math.toRadians(80.0))
                        pots.remove(i);
                }
            }
        }
    }

    /**
     * Builds plants: the cue ball strikes a legal ball, which then strikes another ball onto its
     * potting point. Pots for the second ball are built first into pots, and each becomes a target
     * for each legal ball.
     */
    private void findPlants(GameEngine gameEngine, PoolBallSprite[] poolBalls, int totalBalls, Point[] pocketMouths, Rect tableArea)
    {
        // Find all possible pots
        if (gameEngine.gameType == GameType.NINEBALL)
            for (int ballIndex=1; ballIndex<=9; ballIndex++) {
                // In nine-ball the second ball can be any of indexes 1 to 9, legal or not, so this
                // needs at least ten entries in poolBalls.
                addPotsForBall(ballIndex, poolBalls, totalBalls, pocketMouths);
            }
        else
            for (int ballIndex : legalBallIndexes) {
                // In other game types only legal balls are potting targets.
                addPotsForBall(ballIndex, poolBalls, totalBalls, pocketMouths);
            }

        // Find plants
        for (int ballIndex : legalBallIndexes)
            for (PotInfo pot : pots)
            {
                // Check pot is not for this same ball
                if (pot.BallIndex != ballIndex) {
                    // Direction from the legal ball to the other ball's potting point, which is
                    // where the legal ball's centre must arrive.
                    double plantAngle = GeometryHelper.findAngleToHorizontal(pot.Position.X - poolBalls[ballIndex].getCenterPosition().X, pot.Position.Y - poolBalls[ballIndex].getCenterPosition().Y);
                    // One ball width behind the legal ball, opposite that direction, is where the
                    // cue ball centre must be to send it that way.
                    Point plantPoint = new Point(poolBalls[ballIndex].getCenterPosition().X - poolBalls[ballIndex].Width * Math.cos(plantAngle),
                            poolBalls[ballIndex].getCenterPosition().Y - poolBalls[ballIndex].Width * Math.sin(plantAngle));

                    // Check that the object ball can reach the potting position of the other ball
                    if (ballCanReachPointWithoutCollision(ballIndex, poolBalls, totalBalls, pot.Position)) {
                        // The legal ball's own path to the potting point must be clear. The other
                        // ball's contact there falls inside the 1E-05 margin.
                        PotInfo plant = new PotInfo();
                        plant.BallIndex = ballIndex;
                        plant.Position = plantPoint;
                        plant.Angle = plantAngle;
                        // Total path: cue to legal ball, legal ball to the potting point, plus
                        // pot.Distance, which already holds the other ball to the pocket and the
                        // other ball to the cue. Shorter totals rank as easier.
                        plant.Distance = Math.sqrt(GeometryHelper.findSquareOfDistanceBetween(poolBalls[0].getCenterPosition(), poolBalls[ballIndex].getCenterPosition()))
                                + Math.sqrt(GeometryHelper.findSquareOfDistanceBetween(poolBalls[ballIndex].getCenterPosition(), pot.Position))
                                + pot.Distance;
                        // Plants skip the 80 degree cut filter used for direct pots. Only the cue
                        // path and the table bounds are checked below.
                        plants.add(plant);
                    }
                }
            }

        // Misc pot validation
        for (int i = plants.size()-1; i >= 0; i--)
        {
            // Check that our cue ball can reach the potting position
            if (!ballCanReachPointWithoutCollision(0, poolBalls, totalBalls, plants.get(i).Position))
                plants.remove(i);
            else {
                // Remove if the cue ball would be off the table
                if (plants.get(i).Position.X < tableArea.left + poolBalls[0].Radius ||
                        plants.get(i).Position.X > tableArea.right - poolBalls[0].Radius ||
                        plants.get(i).Position.Y < tableArea.top + poolBalls[0].Radius ||
                        plants.get(i).Position.Y > tableArea.bottom - poolBalls[0].Radius)
                    plants.remove(i);
            }
        }
    }

    /**
     * Adds a pot for each pocket mouth the ball can roll to unobstructed. The cue ball at its
     * current position counts as an obstacle on that roll. Pocketed balls add nothing.
     */
    private void addPotsForBall(int ballIndex, PoolBallSprite[] poolBalls, int totalBalls, Point[] pocketMouths)
    {
        if (!poolBalls[ballIndex].isPocketted)
        {
            for (Point pocketMouth: pocketMouths)
            {
                // Radians, from the ball centre towards the mouth.
                double pottingAngle = GeometryHelper.findAngleToHorizontal(pocketMouth.X - poolBalls[ballIndex].getCenterPosition().X, pocketMouth.Y - poolBalls[ballIndex].getCenterPosition().Y);
                // The cue ball centre must sit one ball width behind the ball on the line from the
                // mouth through the ball to send it straight at the mouth.
                Point pottingPoint = new Point(poolBalls[ballIndex].getCenterPosition().X - poolBalls[ballIndex].Width * Math.cos(pottingAngle),
                        poolBalls[ballIndex].getCenterPosition().Y - poolBalls[ballIndex].Width * Math.sin(pottingAngle));

                // Check that the ball can reach the pocket mouth
                if (ballCanReachPointWithoutCollision(ballIndex, poolBalls, totalBalls, pocketMouth)) {

                    PotInfo pot = new PotInfo();
                    pot.BallIndex = ballIndex;
                    pot.Position = pottingPoint;
                    pot.Angle = pottingAngle;
                    // Ball-to-mouth plus ball-to-cue distance, which chooseEasiestPot ranks on and
                    // which sets the shot speed.
                    pot.Distance = Math.sqrt(GeometryHelper.findSquareOfDistanceBetween(poolBalls[ballIndex].getCenterPosition(), pocketMouth))
                            + Math.sqrt(GeometryHelper.findSquareOfDistanceBetween(poolBalls[ballIndex].getCenterPosition(), poolBalls[0].getCenterPosition()));
                    pots.add(pot);
                }
            }
        }
    }

    /**
     * The cases fall through, so lower levels stack the later terms, all driven by the same random
     * factor. The factor ranges from 0 to 1, so each term is centred on zero. The error reaches
     * about ±1.66 degrees on EASY, ±0.81 on MEDIUM and ±0.32 on HARD. Other levels, such as
     * INSANE, leave the angle unchanged.
     */
    private void applyDifficultyLevelToShot()
    {
        // Adjust intended angle to take the difficulty level into account
        double maxAngleVariationInDegrees = 1.074;
        // sin of a uniform value in 0..π/2 gives a factor in 0..1, with more draws near 1 than
        // near 0.
        double angleVariationScaleFactor = Math.sin(RandomHelper.nextDouble() * 1.570796327);

        switch (activeDifficultyLevel) {
            case EASY:
                // On its own this term spans ±0.8×1.074 ≈ ±0.86 degrees.
                shot.cueAngleInDegrees +=  angleVariationScaleFactor * maxAngleVariationInDegrees*1.6 - 0.8*maxAngleVariationInDegrees;
            case MEDIUM:
                shot.cueAngleInDegrees +=  angleVariationScaleFactor * maxAngleVariationInDegrees*0.9 - 0.45*maxAngleVariationInDegrees;
            case HARD:
                shot.cueAngleInDegrees +=  angleVariationScaleFactor * maxAngleVariationInDegrees*0.6 - 0.3*maxAngleVariationInDegrees;
        }
    }

    /**
     * Aims off one cushion by the image method: each object ball is reflected across each cushion,
     * and a clear straight line to a legal ball's image is the path via that cushion. The images
     * of other balls stand in for obstacles on the rebound leg.
     */
    private boolean chooseSingleCushionEscapeFromSnookerShot(PoolBallSprite[] poolBalls, int totalBalls, Rect tableArea)
    {
        // Stays false when no image of a legal ball is clear, and calculateShot then moves on to
        // the next fallback.
        boolean shotFound = false;

        // Create object to hold the simulation balls
        mirroredBalls.clear();

        // Build mocks objects
        for (int n=1; n < totalBalls; n++) {
            // Only unpocketed object balls are copied; the cue ball is left out, so it is never
            // its own obstacle.
            if (!poolBalls[n].isPocketted) {
                Ball ball = new Ball();
                ball.Number = poolBalls[n].PoolBallNumber;
                ball.Radius = poolBalls[n].Radius;
                ball.Position.X = poolBalls[n].getCenterPosition().X;
                ball.Position.Y = poolBalls[n].getCenterPosition().Y;
                ball.Velocity.X = poolBalls[n].Velocity.X;
                ball.Velocity.Y = poolBalls[n].Velocity.Y;
                mirroredBalls.add(ball);
            }
        }

        // Add a reflection of each ball across the left hand bumper
        int ballCount = mirroredBalls.size();
        // ballCount is fixed before any image is added, so get(n) here and in the next three loops
        // reads only the original balls, never an earlier image. The list ends with five entries
        // per ball.
        for (int n=0; n < ballCount; n++) {
            Ball ball = new Ball();
            ball.Number = mirroredBalls.get(n).Number;
            ball.Radius = mirroredBalls.get(n).Radius;
            // The cushion line is where a touching ball's centre sits, left + Radius. For example,
            // left 100, radius 10 and x 150 mirror to 2×110−150 = 70, 40 on either side of 110.
            ball.Position.X = 2.0*(tableArea.left+ball.Radius) - mirroredBalls.get(n).Position.X;
            ball.Position.Y = mirroredBalls.get(n).Position.Y;
            ball.Velocity.X = mirroredBalls.get(n).Velocity.X;
            ball.Velocity.Y = mirroredBalls.get(n).Velocity.Y;
            mirroredBalls.add(ball);
        }

        // Add a reflection of each ball across the right hand bumper
        for (int n=0; n < ballCount; n++) {
            Ball ball = new Ball();
            ball.Number = mirroredBalls.get(n).Number;
            ball.Radius = mirroredBalls.get(n).Radius;
            // Reflected across the right-hand centre limit, right − Radius.
            ball.Position.X = 2.0*(tableArea.right-ball.Radius) - mirroredBalls.get(n).Position.X;
            ball.Position.Y = mirroredBalls.get(n).Position.Y;
            ball.Velocity.X = mirroredBalls.get(n).Velocity.X;
            ball.Velocity.Y = mirroredBalls.get(n).Velocity.Y;
            mirroredBalls.add(ball);
        }

        // Add a reflection of each ball across the top bumper
        for (int n=0; n < ballCount; n++) {
            Ball ball = new Ball();
            ball.Number = mirroredBalls.get(n).Number;
            ball.Radius = mirroredBalls.get(n).Radius;
            ball.Position.X = mirroredBalls.get(n).Position.X;
            // Reflected across the top centre limit, top + Radius.
            ball.Position.Y = 2.0*(tableArea.top+ball.Radius) - mirroredBalls.get(n).Position.Y;
            ball.Velocity.X = mirroredBalls.get(n).Velocity.X;
            ball.Velocity.Y = mirroredBalls.get(n).Velocity.Y;
            mirroredBalls.add(ball);
        }

        // Add a reflection of each ball across the bottom bumper
        for (int n=0; n < ballCount; n++) {
            Ball ball = new Ball();
            ball.Number = mirroredBalls.get(n).Number;
            ball.Radius = mirroredBalls.get(n).Radius;
            ball.Position.X = mirroredBalls.get(n).Position.X;
            // Reflected across the bottom centre limit, bottom − Radius.
            ball.Position.Y = 2.0*(tableArea.bottom-ball.Radius) - mirroredBalls.get(n).Position.Y;
            ball.Velocity.X = mirroredBalls.get(n).Velocity.X;
            ball.Velocity.Y = mirroredBalls.get(n).Velocity.Y;
            mirroredBalls.add(ball);
        }

        // Try and hit the mirror of each ball directly. If we can, then we have been
        // successful in finding a reflection off 1 bumper.
        for (int n=0; n < mirroredBalls.size(); n++)
        {
            // Number is checked against the index list, and the first qualifying entry in list
            // order wins.
            if (legalBallIndexes.contains(mirroredBalls.get(n).Number) && cueBallCanHitMirroredBallDirectly(poolBalls[0], n))
            {
                shotFound = true;
                shot.cueAngleInDegrees = GeometryHelper.convertToDegress(GeometryHelper.findAngleToHorizontal(mirroredBalls.get(n).Position.X - poolBalls[0].getCenterPosition().X, mirroredBalls.get(n).Position.Y - poolBalls[0].getCenterPosition().Y));
                shot.pottingAngleInDegrees = 0;
                double distance = Math.sqrt(GeometryHelper.findSquareOfDistanceBetween(mirroredBalls.get(n).Position, poolBalls[0].getCenterPosition()));
                // Speed scales with distance to the image, 30 per 800 units, divided by the
                // cushion restitution. For example, 800 units at 0.75 gives 40.
                shot.shotSpeed = 30.0 * (distance / 800.0) / boundaryCoefficientOfRestitution;
                break;
            }
        }

        return shotFound;
    }

    /**
     * Rebuilds mirroredBalls with only the real object balls and aims straight at the first legal
     * one the mirrored-list test finds clear. In that test only object balls are obstacles.
     */
    private boolean chooseDoubleCushionEscapeFromSnookerShot(PoolBallSprite[] poolBalls, int totalBalls, Rect tableArea)
    {
        boolean shotFound = false;

        // Create object to hold the simulation balls
        mirroredBalls.clear();

        // Build mocks objects
        for (int n=1; n < totalBalls; n++) {
            // Pocketed balls are dropped here as well, matching the single-cushion list.
            if (!poolBalls[n].isPocketted) {
                Ball ball = new Ball();
                ball.Number = poolBalls[n].PoolBallNumber;
                ball.Radius = poolBalls[n].Radius;
                ball.Position.X = poolBalls[n].getCenterPosition().X;
                ball.Position.Y = poolBalls[n].getCenterPosition().Y;
                ball.Velocity.X = poolBalls[n].Velocity.X;
                ball.Velocity.Y = poolBalls[n].Velocity.Y;
                mirroredBalls.add(ball);
            }
        }

        // Try and hit each legal ball directly
        for (int n=0; n < mirroredBalls.size(); n++)
        {
            // Aims at the ball's actual centre, with no cushion.
            if (legalBallIndexes.contains(mirroredBalls.get(n).Number) && cueBallCanHitMirroredBallDirectly(poolBalls[0], n))
            {
                shotFound = true;
                shot.cueAngleInDegrees = GeometryHelper.convertToDegress(GeometryHelper.findAngleToHorizontal(mirroredBalls.get(n).Position.X - poolBalls[0].getCenterPosition().X, mirroredBalls.get(n).Position.Y - poolBalls[0].getCenterPosition().Y));
                shot.pottingAngleInDegrees = 0;
                double distance = Math.sqrt(GeometryHelper.findSquareOfDistanceBetween(mirroredBalls.get(n).Position, poolBalls[0].getCenterPosition()));
                // Divides by a fixed 0.6 instead of the table restitution. For example, 400 units
                // gives 30×0.5/0.6 = 25.
                shot.shotSpeed = 30.0 * (distance / 800.0) / 0.6;
                break;
            }
        }

        return shotFound;
    }

    /**
     * Public but relies on legalBallIndexes having been set by setLegalBalls for the current
     * table. It leaves its answer in shot, which takeShot then animates.
     */
    public void calculateShot(GameEngine gameEngine, PoolCueSprite poolCue, PoolBallSprite[] poolBalls, int totalBalls, Point[] pocketMouths, Rect tableArea, ArrayList<Point> debugPoints)
    {
        // Both lists are cleared here because findDirectPots and findPlants only append.
        pots.clear();
        plants.clear();

        // Check for direct pots
        findDirectPots(poolBalls, totalBalls, pocketMouths, tableArea);
        // Pots that survived the cut and bounds filters are used before any plant, however short
        // the plant is.
        if (pots.size() > 0) {
            shot.directPotFound = true;
            chooseEasiestPot(poolBalls[0]);
        }

        // If no direct potting solution found then try indirect plants
        else {
            // A plant is not a direct pot, so the flag stays false even when a plant is chosen.
            shot.directPotFound = false;
            findPlants(gameEngine, poolBalls, totalBalls, pocketMouths, tableArea);
            if (plants.size() > 0)
                chooseEasiestPlant(poolBalls[0]);
            else {
                // If we're snookered then see if there is 1 cushion shot we can take
                if (snookered(poolBalls, totalBalls))
                {
                    // Tried only when no legal ball can be hit straight. When one can, a direct
                    // hit is taken instead.
                    boolean singleCushionEscapeFound = chooseSingleCushionEscapeFromSnookerShot(poolBalls, totalBalls, tableArea);
                    if (!singleCushionEscapeFound) {
                        boolean doubleCushionEscapeFound = chooseDoubleCushionEscapeFromSnookerShot(poolBalls, totalBalls, tableArea);
                        if (!doubleCushionEscapeFound) {
                            // Last resort after both escapes fail.
                            chooseHitAndHopeShot(poolBalls, totalBalls);
                        }
                    }
                }

                // If no plants for this cue alignment then take a hit and hope shot which
                // we hope will create a more favourable layout situation
                else
                    chooseHitAndHopeShot(poolBalls, totalBalls);
            }
        }

        // Apply difficulty level
        if (activeDifficultyLevel == DifficultyLevel.HARD || activeDifficultyLevel == DifficultyLevel.INSANE)
            applyDifficultyLevelToShot();
        else
            applyDifficultyLevelToShot();
    }

    /**
     * Aims at the centre of the first legal ball, in index order, with a clear line and a fixed
     * speed of 125. The potting angle is set to -1.
     */
    private void chooseHitAndHopeShot(PoolBallSprite[] poolBalls, int totalBalls)
    {
        // Legal indexes start at 1, so -1 left here, and tested by > 0 below, means no clear ball
        // was found.
        int targetBallIndex = -1;
        for (int ballIndex : legalBallIndexes)
            if (cueBallCanHitDirectly(ballIndex, poolBalls, totalBalls)) {
                targetBallIndex = ballIndex;
                break;
            }
        // Both branches aim at a ball centre; only the choice of ball differs.
        if (targetBallIndex > 0) {
            shot.cueAngleInDegrees = (GeometryHelper.convertToDegress(GeometryHelper.findAngleToHorizontal(poolBalls[targetBallIndex].getCenterPosition().X - poolBalls[0].getCenterPosition().X, poolBalls[targetBallIndex].getCenterPosition().Y - poolBalls[0].getCenterPosition().Y)));
            shot.pottingAngleInDegrees = -1;
            shot.shotSpeed = 125;
        }
        else {
            // Escape is impossible!
            targetBallIndex = legalBallIndexes.get(0);
            // With no clear line it still aims at the lowest-index legal ball. get(0) needs at
            // least one legal ball, otherwise it throws.
            shot.cueAngleInDegrees = (GeometryHelper.convertToDegress(GeometryHelper.findAngleToHorizontal(poolBalls[targetBallIndex].getCenterPosition().X - poolBalls[0].getCenterPosition().X, poolBalls[targetBallIndex].getCenterPosition().Y - poolBalls[0].getCenterPosition().Y)));
            shot.pottingAngleInDegrees = -1;
            shot.shotSpeed = 125;
        }
    }

    /**
     * Picks the plant with the smallest Distance, the first on ties. Callers check that plants is
     * not empty.
     */
    private void chooseEasiestPlant(PoolBallSprite cueBall)
    {
        double distance = Double.MAX_VALUE;
        // Index 0 stays selected only if every Distance is MAX_VALUE or larger.
        int chosenShotIndex = 0;
        for (int n=0; n < plants.size(); n++)
        {
            if (plants.get(n).Distance < distance)
            {
                distance = plants.get(n).Distance;
                chosenShotIndex = n;
            }
        }
        shot.cueAngleInDegrees = GeometryHelper.convertToDegress(GeometryHelper.findAngleToHorizontal(plants.get(chosenShotIndex).Position.X - cueBall.getCenterPosition().X, plants.get(chosenShotIndex).Position.Y - cueBall.getCenterPosition().Y));
        shot.pottingAngleInDegrees = GeometryHelper.convertToDegress(plants.get(chosenShotIndex).Angle);
        // Shifts the plant angle by whole turns to within 180 degrees of the cue angle. For
        // example, a cue at 5 and a plant at 355 become 5 and −5, a 10 degree cut.
        shot.pottingAngleInDegrees += 360 * Math.round((shot.cueAngleInDegrees - shot.pottingAngleInDegrees) / 360);
        // Speed grows with path length and with the cut. For example, a Distance of 800 and a 20
        // degree cut give 1×(30+20) = 50, and a Distance of 400 played straight gives 15.
        shot.shotSpeed = plants.get(chosenShotIndex).Distance / 800.0 * (30.0 + Math.abs(shot.cueAngleInDegrees - shot.pottingAngleInDegrees));
    }

    /**
     * Same ranking and speed rule as chooseEasiestPlant, applied to direct pots. Callers check
     * that pots is not empty.
     */
    private void chooseEasiestPot(PoolBallSprite cueBall)
    {
        double distance = Double.MAX_VALUE;
        int chosenShotIndex = 0;
        for (int n=0; n < pots.size(); n++)
        {
            if (pots.get(n).Distance < distance)
            {
                distance = pots.get(n).Distance;
                chosenShotIndex = n;
            }
        }
        // Aim is from the cue ball centre to the pot's contact position, converted to degrees.
        shot.cueAngleInDegrees = GeometryHelper.convertToDegress(GeometryHelper.findAngleToHorizontal(pots.get(chosenShotIndex).Position.X - cueBall.getCenterPosition().X, pots.get(chosenShotIndex).Position.Y - cueBall.getCenterPosition().Y));
        shot.pottingAngleInDegrees = GeometryHelper.convertToDegress(pots.get(chosenShotIndex).Angle);
        // Taken within 180 degrees of the cue angle, so a cue at 358 and a pot at 2 are a 4 degree cut.
        shot.pottingAngleInDegrees += 360 * Math.round((shot.cueAngleInDegrees - shot.pottingAngleInDegrees) / 360);
        // For example, a Distance of 1200 with a 10 degree cut gives 1.5×40 = 60.
        shot.shotSpeed = pots.get(chosenShotIndex).Distance / 800.0 * (30.0 + Math.abs(shot.cueAngleInDegrees - shot.pottingAngleInDegrees));
    }

    // Scratch and reset
    public void animateMoveBall(PoolBallSprite ball, double desirablePositionX, double desirablePositionY)
    {
        // Half a second pause, then ten equal steps of 40 ms each glide the ball to the target.
        ThreadHelper.Sleep(500);
        final int steps = 10;
        // Each step is a tenth of the remaining offset measured at the start. Together the steps
        // cover the whole move, up to rounding in the step size.
        double xAxisMotion = (desirablePositionX-ball.Position.X)/steps;
        double yAxisMotion = (desirablePositionY-ball.Position.Y)/steps;
        for (int n=1; n <= steps; n++)
        {
            ball.Position.X += xAxisMotion;
            ball.Position.Y += yAxisMotion;
            ThreadHelper.Sleep(40);
        }
    }

    /**
     * Sweeps the cue from 270 degrees towards the target, each step closing one eighth of the
     * remaining gap. It stops within 1 degree, then snaps to the exact target. Targets in (90,
     * 270] turn down from 270; all others turn up past 270.
     */
    public void animateAiming(PoolCueSprite poolCue, double desiredCueAngleInDegrees)
    {
        // 1.5 × 180 = 270, matching the angle set by resetCue.
        double angleInDegrees = 1.5*180.0; // Straight up
        // In this range the target is at or below 270, so subtracting always closes the gap.
        if (desiredCueAngleInDegrees > 90 && desiredCueAngleInDegrees <= 270)
            while (Math.abs(desiredCueAngleInDegrees - angleInDegrees) > 1)
            {
                // Steps shrink as the cue nears the target. For example, from 270 to 150 the first
                // step is 15, the next 13.1, and about 36 steps take the gap under 1.
                angleInDegrees -= Math.abs(desiredCueAngleInDegrees - angleInDegrees)/8.0;
                poolCue.AngleOfRotation = GeometryHelper.convertToRadians(angleInDegrees);
                ThreadHelper.Sleep(25);
            }
        else {
            // Targets up to 90 degrees are lifted by a full turn, so 30 becomes 390 and the cue
            // keeps turning up from 270 rather than sweeping back down past 90.
            if (desiredCueAngleInDegrees <= 90)
                desiredCueAngleInDegrees += 360.0;

            // Here the target is at least 270, so adding always closes the gap.
            while (Math.abs(desiredCueAngleInDegrees - angleInDegrees) > 1)
            {
                angleInDegrees += Math.abs(desiredCueAngleInDegrees - angleInDegrees)/8.0;
                poolCue.AngleOfRotation = GeometryHelper.convertToRadians(angleInDegrees);
                ThreadHelper.Sleep(25);
            }
        }
        // The final angle may exceed 360 degrees, for example 390. That is the same direction once
        // converted for cos and sin.
        poolCue.AngleOfRotation = GeometryHelper.convertToRadians(desiredCueAngleInDegrees);
    }

    /**
     * Draws a stroke: five steps pull the cue back by a third of the speed each, a pause, then
     * steps of half the speed push it forward until its distance is zero or less. For example,
     * speed 30 pulls back by 50, then comes forward 15 per step.
     */
    public void animateShot(PoolCueSprite poolCue, double shotSpeed)
    {
        final int steps = 5;
        for (int m=1; m <= steps; m++)
        {
            // Each step adds shotSpeed/3, so the pull-back totals five thirds of the speed, with a
            // 25 ms pause per step.
            poolCue.DistanceFromCueBall += shotSpeed / 3.0;
            ThreadHelper.Sleep(25);
        }

        // Pause before moving to stroke again
        ThreadHelper.Sleep(100);

        // The loop ends on the first step that reaches or passes the ball, so the final distance
        // can be slightly negative.
        while (poolCue.DistanceFromCueBall > 0)
        {
            poolCue.DistanceFromCueBall -= shotSpeed / 2.0;
            ThreadHelper.Sleep(25);
        }
    }

    /**
     * Rebuilds the list from scratch. Index 0 is skipped because it is the cue ball, and legality
     * is asked of the game engine by ball number while the stored value is the array index.
     */
    public void setLegalBalls(GameEngine gameEngine, PoolBallSprite[] poolBalls, int totalBalls)
    {
        legalBallIndexes.clear();
        for (int m = 1; m < totalBalls; m++) {
            // Pocketed balls are never legal targets, whatever the game rules say.
            if (!poolBalls[m].isPocketted && gameEngine.ballIsLegal(poolBalls[m].PoolBallNumber)){
                legalBallIndexes.add(m);
            }
        }
    }

    /**
     * Returns the lowest level played since construction, which updateDifficultyLevels keeps from
     * rising.
     */
    public DifficultyLevel getDifficultyLevelForGameStats() {
        return difficultyLevelForGameStats;
    }
}

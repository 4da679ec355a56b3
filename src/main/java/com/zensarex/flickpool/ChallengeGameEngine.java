/*
 * Runs the solo challenge modes. reset picks either a clock length or a visit allowance from
 * gameMode, pottedBall counts object balls as they drop, and handleEndOfTurn spends visits. Every
 * ball and shot counts as legal, so there is no foul or turn-passing logic here. In the continuous
 * timed mode each pot moves the timeUpAt deadline, and a best count is kept in preferences under a
 * fixed key.
 */
package com.zensarex.flickpool;

import android.content.Context;

import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.Player;
import com.zensarex.flickpool.helpers.PreferencesHelper;
import com.zensarex.flickpool.sprites.PoolBallSprite;

public class ChallengeGameEngine extends GameEngine {
  
  private PreferencesHelper preferencesHelper;
  public long milliSecondsRemaining;
  public int recordBallsPotted;
  public int totalBallsPotted;
  public long timeUpAt;
  public int visitsRemaining;
  
  public ChallengeGameEngine(Context context, GameMode gameMode) {
    super(context, gameMode);
    
    preferencesHelper = new PreferencesHelper(context);
    gameType = GameType.CHALLENGE;
    // reset runs here, after preferencesHelper is assigned, because the continuous timed branch
    // reads the stored record through it.
    reset();
  }
  
  public void reset() {
    
    // Timed modes set only milliSecondsRemaining (240000 ms is four minutes), and visit modes set
    // only visitsRemaining; a mode not listed here changes neither.
    switch(gameMode) {
      case FOURMINUTECHALLENGE:
        milliSecondsRemaining = 240000;
        break;
      case CONTINUOUSTIMED:
        milliSecondsRemaining = 60000;
        recordBallsPotted = preferencesHelper.getInt("BALLS_POTTED_RECORD", 0);
        break;
      case THREEMINUTECHALLENGE:
        milliSecondsRemaining = 180000;
        break;
      case TWOMINUTECHALLENGE:
        milliSecondsRemaining = 120000;
        break;
      case FIVEVISITCHALLENGE:
        visitsRemaining = 5;
        break;
      case THREEVISITCHALLENGE:
        visitsRemaining = 3;
        break;
      case ONEVISITCHALLENGE:
        visitsRemaining = 1;
        break;
    }
    
    // -1 is the cleared deadline; in continuous timed play pottedBall shifts it by 10000 ms per
    // pot.
    timeUpAt = -1;
    totalBallsPotted = 0;
    winner = Player.NONE;
    ballsPottedThisTurn.clear();
  }
  
  public boolean ballIsLegal(int number) {
    
    return true;
  }
  
  protected boolean shotWasLegal() {
    
    return true;
  }
  
  protected void checkForWinnerFollowingLegalShot() {
    
    return;
  }

  public void handleEndOfTurn(PoolBallSprite cueBall) {
    
    switch(gameMode) {
      case CONTINUOUSTIMED:
        break;
      case FOURMINUTECHALLENGE:
        break;
      case THREEMINUTECHALLENGE:
        break;
      case TWOMINUTECHALLENGE:
        break;
      case FIVEVISITCHALLENGE:
      case THREEVISITCHALLENGE:
      case ONEVISITCHALLENGE:
        // A visit is spent when nothing was potted, or when the cue ball (number 0) was among the
        // pots; potting only object balls keeps the visit. For example, with 3 visits left,
        // potting 4 and 0 leaves 2.
        if (ballsPottedThisTurn.size() > 0) {
          if (ballsPottedThisTurn.contains(0)) {
            visitsRemaining--;
          }
        } else {
          visitsRemaining--;
        }
        break;
    }

    ballsPottedThisTurn.clear();
  }
  
  public void pottedBall(int number) {
    // The base call appends the number to ballsPottedThisTurn first, and handleEndOfTurn later
    // inspects that list.
    super.pottedBall(number);
    
    switch(gameMode) {
      case CONTINUOUSTIMED:
      
        // Potting the cue ball takes 10 seconds off the deadline, while each object ball adds 10
        // seconds and raises the count by one.
        if (number == 0)
          timeUpAt = timeUpAt - 10000;
        else {
          timeUpAt = timeUpAt + 10000;
          totalBallsPotted++;
        }
        
        // The record is saved each time the count passes it, not just once at the end.
        if (totalBallsPotted > recordBallsPotted) {
          recordBallsPotted = totalBallsPotted;
          preferencesHelper.saveInt("BALLS_POTTED_RECORD", recordBallsPotted);
        }
        break;
      case FOURMINUTECHALLENGE:
      case THREEMINUTECHALLENGE:
      case TWOMINUTECHALLENGE:
        if (number != 0)
          totalBallsPotted++;
        // Only object balls are counted, so the fifteenth one potted makes the active player the
        // winner.
        if (totalBallsPotted == 15)
          winner = activePlayer;
        break;
      
    }
  }
  

}

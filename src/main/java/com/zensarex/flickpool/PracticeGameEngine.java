/*
 * Provides free play with no rules: every ball and shot is legal, no winner is ever set, and
 * neither reset nor handleEndOfTurn changes any state.
 */
package com.zensarex.flickpool;

import android.content.Context;

import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.sprites.PoolBallSprite;

public class PracticeGameEngine extends GameEngine {
  
  public PracticeGameEngine(Context context, GameMode gameMode) {
    super(context, gameMode);
    
    gameType = GameType.PRACTICE;
  }
  
  public void reset() {
    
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

  /**
   * Returning at once leaves ballsPottedThisTurn and firstBallHit as they were, and the turn never
   * passes.
   */
  public void handleEndOfTurn(PoolBallSprite cueBall) {

    return;
  }
  

}

/*
 * Serves as the base for each rule set, holding the state shared across turns: the mode, active
 * player, winner, first ball hit and the list of balls potted this turn. Subclasses supply the
 * legality and end-of-turn logic. During a shot pottedBall feeds the list, and afterwards
 * handleEndOfTurn reads it, then either clears it or calls swapTurns.
 */
package com.zensarex.flickpool;

import android.content.Context;

import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.Player;
import com.zensarex.flickpool.helpers.ToastHelper;
import com.zensarex.flickpool.sprites.PoolBallSprite;

import java.util.ArrayList;
import java.util.List;

public abstract class GameEngine {

  public GameMode gameMode;
  public Player activePlayer;
  public Player winner;
  /**
   * -1 is the cleared value. legalBallWasHitFirst passes it to ballIsLegal, so each rule set
   * decides how a shot that hits nothing is judged.
   */
  public int firstBallHit;
  protected GameInputMode gameInputMode;
  public GameInputMode gameInputModePrevious;
  /**
   * Kept in the order balls were potted and may hold duplicates; the subclasses' checks treat 0 as
   * the cue ball.
   */
  protected List<Integer> ballsPottedThisTurn;
  protected ToastHelper toastHelper;
  public GameType gameType;
  
  public GameEngine(Context context, GameMode gameMode) {
    
    ballsPottedThisTurn = new ArrayList<Integer>();
    winner = Player.NONE;
    firstBallHit = -1;
    
    this.gameMode = gameMode;
    winner = Player.NONE;
    activePlayer = Player.PLAYER1;
    
    this.toastHelper = new ToastHelper(context);
    
  }
  
  public GameInputMode getGameInputMode() {
    return gameInputMode;
  }
  
  public void setGameInputMode(GameInputMode gameInputMode) {
    // The mode being replaced is kept so a caller can restore it; before the first call both
    // fields are null.
    this.gameInputModePrevious = this.gameInputMode;
    this.gameInputMode = gameInputMode;
  }
  
  public abstract void reset();
  
  public abstract boolean ballIsLegal(int number);
  
  protected abstract boolean shotWasLegal();
  
  protected abstract void checkForWinnerFollowingLegalShot();
  
  public abstract void handleEndOfTurn(PoolBallSprite cueBall);
  
  public void pottedBall(int number) {
    ballsPottedThisTurn.add(number);
  }
  
  public void swapTurns() {
    
    // Only the two versus modes change the active player; other modes keep it and just clear the
    // per-turn state.
    if (gameMode == GameMode.PLAYERVSPLAYER) {
      if (activePlayer == Player.PLAYER1)
        activePlayer = Player.PLAYER2;
      else
        activePlayer = Player.PLAYER1;
    }
    else if (gameMode == GameMode.PLAYERVSDROID) {
      if (activePlayer == Player.PLAYER1)
        activePlayer = Player.DROID;
      else
        activePlayer = Player.PLAYER1;
    }
    
    ballsPottedThisTurn.clear();
    firstBallHit = -1;
  }
  
  protected boolean legalBallWasHitFirst() {
    return ballIsLegal(firstBallHit);
  }

}

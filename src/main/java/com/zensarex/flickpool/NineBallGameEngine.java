/*
 * Enforces nine-ball rules. ballsRemaining holds the object balls 1 to 9 still on the table, and a
 * shot is legal when the lowest of them is hit first and the cue ball is not potted.
 * handleEndOfTurn removes potted balls from ballsRemaining on both legal and foul shots. It keeps
 * the turn after a legal pot and passes it with ball in hand after a foul. Potting the 9 wins on a
 * legal shot and loses on a foul.
 */
package com.zensarex.flickpool;

import android.content.Context;
import android.widget.Toast;

import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.Player;
import com.zensarex.flickpool.sprites.PoolBallSprite;

import java.util.ArrayList;
import java.util.List;

public class NineBallGameEngine extends GameEngine {
  
  public List<Integer> ballsRemaining;
  
  public NineBallGameEngine(Context context, GameMode gameMode) {
    super(context, gameMode);
    
    ballsRemaining = new ArrayList<Integer>();
    
    gameType = GameType.NINEBALL;
    reset();
  }
  
  public void reset() {
    
    ballsRemaining.clear();
    
    for (int i=1; i<=9; i++) {
      ballsRemaining.add(i);
    }
    
    ballsPottedThisTurn.clear();
    firstBallHit = -1;
    activePlayer = Player.PLAYER1;
    winner = Player.NONE;
  }

  public boolean ballIsLegal(int ballNumber) {
    
    // Starts at 9, so an empty list still names 9 as the ball to hit.
    int lowestBall = 9;
    
    for (int ball: ballsRemaining) {
      if (ball < lowestBall) lowestBall = ball;
    }
    
    // Example: with 3, 5 and 9 left, only a first hit on 3 is legal.
    return (ballNumber == lowestBall);
  }
  
  public void handleEndOfTurn(PoolBallSprite cueBall) {
    
    if(shotWasLegal()) {
      if(ballsPottedThisTurn.isEmpty()) {
        swapTurns();
      }
      else {
        updateBallsRemaining();
        checkForWinnerFollowingLegalShot();
        ballsPottedThisTurn.clear();
        firstBallHit = -1;
      }
    }
    else {
      // Balls potted on a foul still leave the table list before the 9 check.
      updateBallsRemaining();
      
      if (ballsPottedThisTurn.contains(9)) {
        if (activePlayer == Player.PLAYER1) {
          if (gameMode == GameMode.PLAYERVSPLAYER) winner = Player.PLAYER2;
          if (gameMode == GameMode.PLAYERVSDROID) winner = Player.DROID;
        }
        else {
          if (gameMode == GameMode.PLAYERVSPLAYER) winner = Player.PLAYER1;
          if (gameMode == GameMode.PLAYERVSDROID) winner = Player.PLAYER1;
        }
      }
      else {
        if (cueBall.isPocketted)
          toastHelper.show("Scratch! Cue ball in hand", Toast.LENGTH_SHORT);
        else
          toastHelper.show("Foul shot! Cue ball in hand", Toast.LENGTH_SHORT);
        
        swapTurns();
        setGameInputMode(GameInputMode.MOVEBALL);
        cueBall.beingDraggedByPointerId = 0;
      }
    }
  }
  
  protected boolean shotWasLegal() {
    
    if (legalBallWasHitFirst() && ballsPottedThisTurn.contains(0) == false)
      return true;
    else
      return false;
  }
  
  protected void checkForWinnerFollowingLegalShot() {
    
    // With 3 and 9 left, hitting 3 first and potting 9 wins the game.
    if (ballsPottedThisTurn.contains(9)) winner = activePlayer;
    return;
  }
  
  private void updateBallsRemaining() {
    
    for (int ballNumber: ballsPottedThisTurn) {
      if (ballsRemaining.contains(ballNumber))
        ballsRemaining.remove(ballsRemaining.indexOf(ballNumber));
    }
  }

}

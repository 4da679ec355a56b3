/*
 * Enforces eight-ball rules between two sides, treating 0 as the cue ball, 1 to 7 as solids, 8 as
 * the eight and 9 upward as stripes. Each side holds an EightBallGroup that starts as FREETABLE
 * and becomes SOLIDS or STRIPES when a legal shot pots only one kind. It becomes EIGHTBALL once
 * that kind is cleared. handleEndOfTurn drives each turn: it updates the remaining counts, judges
 * the shot against the shooter's group as it stood before the shot, then settles the winner, the
 * groups, a turn swap or a foul, and finally moves sides onto the eight. Any side other than
 * PLAYER1, including DROID, uses player2EightBallGroup.
 */
package com.zensarex.flickpool;

import android.content.Context;
import android.widget.Toast;

import com.zensarex.flickpool.enums.EightBallGroup;
import com.zensarex.flickpool.enums.GameInputMode;
import com.zensarex.flickpool.enums.GameMode;
import com.zensarex.flickpool.enums.GameType;
import com.zensarex.flickpool.enums.Player;
import com.zensarex.flickpool.sprites.PoolBallSprite;

public class EightBallGameEngine extends GameEngine {
  
  public EightBallGroup player1EightBallGroup;
  public EightBallGroup player2EightBallGroup;
  /**
   * Counts solids still on the table; updateBallsRemaining decrements it for every solid potted,
   * whether the shot was legal or not.
   */
  public int solidsRemaining = 7;
  public int stripesRemaining = 7;
  /**
   * Set by updateBallsRemaining each turn and read by setBallGroups in the same turn.
   */
  private boolean solidPottedThisTurn;
  private boolean stripePottedThisTurn;
  
  public EightBallGameEngine(Context context, GameMode gameMode) {
    super(context, gameMode);
    
    gameType = GameType.EIGHTBALL;
    reset();
  }
  
  public void reset() {

    ballsPottedThisTurn.clear();
    firstBallHit = -1;
    activePlayer = Player.PLAYER1;
    winner = Player.NONE;
    
    solidsRemaining = 7;
    stripesRemaining = 7;
    
    player1EightBallGroup = EightBallGroup.FREETABLE;
    player2EightBallGroup = EightBallGroup.FREETABLE;
  }
  
  /**
   * Judges the first ball hit for the active side. A negative number, such as the cleared value
   * -1, is never legal, and on a free table any number but 8 passes.
   */
  public boolean ballIsLegal(int number) {
    
    if (number < 0) return false;
    
    if (activePlayer == Player.PLAYER1) {
      switch(player1EightBallGroup) {
        case EIGHTBALL:
          if (number != 8) return false;
          break;
        case FREETABLE:
          if (number == 8) return false;
          break;
        case SOLIDS:
          if (number > 7) return false;
          break;
        case STRIPES:
          if (number < 9) return false;
          break;
      }
    }
    else {
      switch(player2EightBallGroup) {
        case EIGHTBALL:
          if (number != 8) return false;
          break;
        case FREETABLE:
          if (number == 8) return false;
          break;
        case SOLIDS:
          if (number > 7) return false;
          break;
        case STRIPES:
          if (number < 9) return false;
          break;
      }
    }
    
    return true;
  }
  
  /**
   * An empty list passes for every group. STRIPES and EIGHTBALL reject the cue ball 0 through
   * their ranges, while FREETABLE and SOLIDS reject it explicitly.
   */
  private boolean ballsPottedWereLegalForGroup(EightBallGroup group) {
    
    switch(group) {
      case EIGHTBALL:
        for (int ball: ballsPottedThisTurn) {
          if (ball != 8) return false;
        }
        break;
      case FREETABLE:
        for (int ball: ballsPottedThisTurn) {
          if (ball == 0 || ball == 8) return false;
        }
        break;
      case SOLIDS:
        for (int ball: ballsPottedThisTurn) {
          if (ball < 1 || ball > 7) return false;
        }
        break;
      case STRIPES:
        for (int ball: ballsPottedThisTurn) {
          if (ball < 9) return false;
        }
        break;
    }

    return true;
  }
  
  protected boolean shotWasLegal() {
    
    if (!legalBallWasHitFirst()) return false;
    
    if (activePlayer == Player.PLAYER1) return ballsPottedWereLegalForGroup(player1EightBallGroup);
    else return ballsPottedWereLegalForGroup(player2EightBallGroup);
    
  }
  
  /**
   * Reached only after a legal shot that potted something. For a side on EIGHTBALL, a legal shot
   * can pot only the 8, so getting here means the 8 went down legally. DROID is checked against
   * player2EightBallGroup.
   */
  protected void checkForWinnerFollowingLegalShot() {
    
    if (activePlayer == Player.PLAYER1 && player1EightBallGroup == EightBallGroup.EIGHTBALL) winner = Player.PLAYER1;
    if (activePlayer == Player.PLAYER2 && player2EightBallGroup == EightBallGroup.EIGHTBALL) winner = Player.PLAYER2;
    if (activePlayer == Player.DROID && player2EightBallGroup == EightBallGroup.EIGHTBALL) winner = Player.DROID;

  }
  
  private void updateBallsRemaining() {
    
    // The flags are reset first so they describe only this turn's pots.
    solidPottedThisTurn = false;
    stripePottedThisTurn = false;
    
    for (int ball: ballsPottedThisTurn) {
      if (ball > 0 && ball < 8) {
        solidsRemaining--;
        solidPottedThisTurn = true;
      }
      if (ball > 8) {
        stripesRemaining--;
        stripePottedThisTurn = true;
      }
    }
  }
  
  /**
   * On a free table, potting only stripes gives the shooter stripes and the other side solids, and
   * potting only solids does the reverse. Mixed pots, such as 3 and 11, leave the table free.
   */
  private void setBallGroups() {
    
    if (activePlayer == Player.PLAYER1) {
      if (player1EightBallGroup == EightBallGroup.FREETABLE) {
        if (stripePottedThisTurn && !solidPottedThisTurn) {
          player1EightBallGroup = EightBallGroup.STRIPES;
          player2EightBallGroup = EightBallGroup.SOLIDS;
        }
        if (!stripePottedThisTurn && solidPottedThisTurn) {
          player1EightBallGroup = EightBallGroup.SOLIDS;
          player2EightBallGroup = EightBallGroup.STRIPES;
        }
      }
    }
    else {
      if (player2EightBallGroup == EightBallGroup.FREETABLE) {
        if (stripePottedThisTurn && !solidPottedThisTurn) {
          player2EightBallGroup = EightBallGroup.STRIPES;
          player1EightBallGroup = EightBallGroup.SOLIDS;
        }
        if (!stripePottedThisTurn && solidPottedThisTurn) {
          player2EightBallGroup = EightBallGroup.SOLIDS;
          player1EightBallGroup = EightBallGroup.STRIPES;
        }
      }
    }
  }
  
  /**
   * Runs after the groups are set, so a side that clears its last ball is on the eight from its
   * next shot; the winner check earlier in the same turn still used the old group.
   */
  private void checkIfPlayersAreOn8Ball() {
    
    // have players' ball groups cleared off the table?
    if (player1EightBallGroup == EightBallGroup.SOLIDS && solidsRemaining == 0) player1EightBallGroup = EightBallGroup.EIGHTBALL;
    if (player1EightBallGroup == EightBallGroup.STRIPES && stripesRemaining == 0) player1EightBallGroup = EightBallGroup.EIGHTBALL;
    if (player2EightBallGroup == EightBallGroup.SOLIDS && solidsRemaining == 0) player2EightBallGroup = EightBallGroup.EIGHTBALL;
    if (player2EightBallGroup == EightBallGroup.STRIPES && stripesRemaining == 0) player2EightBallGroup = EightBallGroup.EIGHTBALL;
  }

  public void handleEndOfTurn(PoolBallSprite cueBall) {
    
    // Counts are updated before legality is judged, so balls potted on a foul also come off the
    // table totals.
    updateBallsRemaining();
    
    if(shotWasLegal()) {
      // A legal shot with no pot passes the turn. A legal pot keeps it, so the per-turn state is
      // cleared here without swapping.
      if(ballsPottedThisTurn.isEmpty()) {
        swapTurns();
      }
      else {
        // The winner is decided before setBallGroups and checkIfPlayersAreOn8Ball change the
        // groups, so it uses the same group the shot was judged against.
        checkForWinnerFollowingLegalShot();
        setBallGroups();
        ballsPottedThisTurn.clear();
        firstBallHit = -1;
      }
    }
    else {
      // Potting the 8 on an illegal shot hands the game to the other side, and the early return
      // skips the move onto the eight.
      if (ballsPottedThisTurn.contains(8)) {
        if(activePlayer == Player.PLAYER1) {
          if (gameMode == GameMode.PLAYERVSPLAYER) winner = Player.PLAYER2;
          if (gameMode == GameMode.PLAYERVSDROID) winner = Player.DROID;
        }
        else {
          if (gameMode == GameMode.PLAYERVSPLAYER) winner = Player.PLAYER1;
          if (gameMode == GameMode.PLAYERVSDROID) winner = Player.PLAYER1;
        }
        return;
      }
      else {
        
        if (cueBall.isPocketted)
          toastHelper.show("Scratch! Cue ball in hand", Toast.LENGTH_SHORT);
        else
          toastHelper.show("Foul shot! Cue ball in hand", Toast.LENGTH_SHORT);
        
        // The opponent gets the turn with the cue ball in hand: input switches to MOVEBALL and the
        // cue ball's beingDraggedByPointerId is set to 0.
        swapTurns();
        setGameInputMode(GameInputMode.MOVEBALL);
        cueBall.beingDraggedByPointerId = 0;
      }
    }
    
    checkIfPlayersAreOn8Ball();
  }
  

}

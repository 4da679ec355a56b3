package com.zensarex.flickpool.enums;

/**
 * Who a turn or result can belong to: nobody, either human player, or the droid.
 */
public enum Player {NONE, PLAYER1, PLAYER2, DROID}

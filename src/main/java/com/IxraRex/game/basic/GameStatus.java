/*
 * Run state read by calc: frames count only under GameStart.
 */
package com.IxraRex.game.basic;

public enum GameStatus {
	GameStart, GamePause
}

/*
 * Contract for the objects on the field, letting the game step, draw, place and check every sprite
 * the same way.
 */
package com.IxraRex.game.basic;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * One thing on the field. The game calls calc, then draw each frame; drawHalf redraws the top of
 * a sprite over the pig.
 */
public interface Sprite {
	void calc();

	void draw(Canvas canvas);

	void drawHalf(Canvas canvas);

	void changeStatus(GameStatus status);

	float getCurrY();

	Rect getRect();

	boolean CheckOutSide();
}

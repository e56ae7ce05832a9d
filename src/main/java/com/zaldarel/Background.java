/*
 * Draws a tiling background that scrolls down with the game's speed and shifts sideways with the
 * game's scroll. It also keeps a running total of distance scrolled. Every other Sprite method is
 * empty or returns a constant.
 */
package com.zaldarel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.IxraRex.game.basic.BitmapRes;
import com.IxraRex.game.basic.GameStatus;
import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.renmerex.RenmeRexGame;

public final class Background implements Sprite {
	private Paint paint;
	private Bitmap image;

	// 绘制 用
	private float offsetX = -225.0f;
	private float scrollY = 0.0f;

	// 计算 用
	public float scrollDistance = 0.0f;

	private RenmeRexGame game;

	public Background(RenmeRexGame game) {
		this.paint = game.getPaint();
		this.game = game;
		this.image = BitmapRes.loadImage("bg.png");
	}

	public final void calc() {

	}

	public final boolean CheckOutSide() {
		return false;
	}

	@Override
	public void drawHalf(Canvas canvas) {
		
	}

	public final void draw(Canvas canvas) {
		int height = image.getHeight();
		scrollY = (scrollY + game.getSpeed());
		// With a positive speed, the modulo keeps scrollY in [0, height). For example, height 800
		// and scrollY 790 plus speed 20 gives 10.
		scrollY = (scrollY % height);
		offsetX = -225.0f + game.getScroll();

		// Unlike scrollY, this total is never wrapped, so it grows by the speed on every draw.
		scrollDistance += game.getSpeed();

		// Two copies stacked vertically for seamless scrolling
		canvas.drawBitmap(image, offsetX, scrollY, paint);
		// This copy sits one image height above the first and fills the gap the first leaves at
		// the top.
		canvas.drawBitmap(image, offsetX, (scrollY - height), paint);
	}

	public final float getCurrY() {
		return 0;
	}

	public final Rect getRect() {
		return null;
	}

	public final void changeStatus(GameStatus status) {
	}
}

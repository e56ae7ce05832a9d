/*
 * A giraffe sprite that drifts down with the game's speed while pacing sideways between limits
 * that the game's wind narrows. Each draw moves it, reverses at a limit, picks a walk frame from
 * the game's frame count, mirrors that frame when moving right and rebuilds the collision
 * rectangle returned by getRect. drawHalf redraws the last frame clipped to its top 83 pixels, so
 * draw must have run at least once first.
 */
package com.zaldarel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.IxraRex.game.basic.BitmapRes;
import com.IxraRex.game.basic.GameStatus;
import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.renmerex.RenmeRexGame;

public final class Giraffe implements Sprite {
	private static final String[] giraffeFrames = { "giraffe_1.png",
			"giraffe_2.png", "giraffe_3.png", "giraffe_4.png", "giraffe_5.png",
			"giraffe_6.png", "giraffe_7.png" };

	private Bitmap[] frameBitmaps = new Bitmap[giraffeFrames.length];

	// 绘制 用
	private float x, y;
	private float baseX;
	private Matrix matrix = new Matrix();
	private Paint paint;
	private Bitmap currentBitmap;
	private boolean movingRight = false;

	// 范围 用
	private float minX;
	private float maxX;

	// 碰撞 用
	public Rect bounds;

	// 系统 用
	private RenmeRexGame game;

	public Giraffe(RenmeRexGame game, float x, float y) {
		this.paint = new Paint();
		this.game = game;

		this.x = x;
		this.y = y;
		this.baseX = x;

		// Placeholder bounds off-screen, so nothing collides before the first draw.
		bounds = new Rect(-10, -10, 0, 0);

		// Stronger wind shrinks the walking range from both sides; wind 10 gives 35 to 235.
		this.minX = 20.0f + (game.wind * 1.5f);
		this.maxX = 250.0f - (game.wind * 1.5f);
	}

	public final void calc() {
	}

	public final boolean CheckOutSide() {
		if (y > 800) {
			return true;
		} else {
			return false;
		}
	}

	public final void drawHalf(Canvas canvas) {
		canvas.save();
		canvas.clipRect(x, y, x + currentBitmap.getWidth(), y + 83.0f);
		canvas.drawBitmap(currentBitmap, matrix, paint);
		canvas.restore();
	}

	public final void draw(Canvas canvas) {
		CheckOutSide();

		y += game.getSpeed();
		// x is taken from baseX before this frame's step, so the drawn position trails the walk by
		// one step.
		x = baseX + game.getScroll();
		// Walk back and forth between minX and maxX
		if (movingRight) {
			baseX += game.timeScale * 2.45f;
		} else {
			baseX -= game.timeScale * 2.45f;
		}
		if (baseX < minX) {
			baseX = minX;
			movingRight = !movingRight;
		}
		if (baseX > maxX) {
			baseX = maxX;
			movingRight = !movingRight;
		}

		int frameCount = game.getFrameCount();
		// The frame advances once every two game frames.
		int giraffeIndex = frameCount / 2;

		currentBitmap = BitmapRes.getBitmap(frameBitmaps, giraffeFrames,
				giraffeIndex, true);
		if (movingRight) {
			// Mirror the frame horizontally
			matrix.setTranslate(x + currentBitmap.getWidth(), y);
			matrix.preScale(-1.0f, 1.0f, 0, 0);

			// The hitbox is 95 by 100, placed 85 pixels down and 40 pixels right when mirrored, or
			// 80 pixels right otherwise.
			bounds = new Rect(0, 0, 95, 100);
			bounds.offset((int) x + 40, (int) y + 85);
		} else {
			matrix.setTranslate(x, y);
			matrix.preScale(1.0f, 1.0f, 0, 0);

			bounds = new Rect(0, 0, 95, 100);
			bounds.offset((int) x + 80, (int) y + 85);
		}

		canvas.drawBitmap(currentBitmap, matrix, paint);
	}

	public final float getCurrY() {
		return 0;
	}

	public final Rect getRect() {
		return bounds;
	}

	public final void changeStatus(GameStatus status) {
	}
}

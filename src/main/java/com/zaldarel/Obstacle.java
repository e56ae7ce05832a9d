/*
 * An obstacle sprite whose image is chosen by an integer type code. It moves down with the game
 * speed, follows the horizontal scroll, and rebuilds its collision rectangle on each draw once it
 * is near the screen. Callers mark it through CollisionState. CheckOutSide returns true once it is
 * below y 800 or marked Invisible.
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

public final class Obstacle implements Sprite {
	/**
	 * States stored through setState; in this class only Invisible has an effect, in CheckOutSide.
	 */
	public static enum CollisionState {
		Collide, Nothing, Invisible
	}

	private static final String[] obstacleFrames = { "accelerate1.png",
			"accelerate2.png", "accelerate3.png", "accelerate4.png" };

	private Bitmap[] frameBitmaps = new Bitmap[obstacleFrames.length];

	// 绘制 用
	private float x, y;
	private float baseX;
	private Paint paint;
	private Bitmap image;

	// 碰撞 用
	public Rect bounds;
	private CollisionState state;

	// 系统 用
	private int type;
	private RenmeRexGame game;

	public Obstacle(RenmeRexGame game, float x, float y, int type,
			boolean rightside, boolean random) {
		this.paint = game.getPaint();
		this.game = game;
		// Far-off placeholder bounds, so nothing collides before the first draw that computes real
		// ones.
		bounds = new Rect(-1111, -1111, 0, 0);

		this.type = type;
		this.state = CollisionState.Collide;
		// Only types 0 to 9 load an image; for any other type image stays null, and later reads of
		// its size would throw.
		switch (this.type) {
		case 6:
			this.image = BitmapRes.loadImage("mushroom.png");
			break;
		case 8:
			this.image = BitmapRes.loadImage("accelerate1.png");
			break;
		case 5:
			this.image = BitmapRes.loadImage("pool.png");
			break;
		case 4:
			this.image = BitmapRes.loadImage("rail.png");
			break;
		case 1:
			this.image = BitmapRes.loadImage("stone.png");
			break;
		case 7:
			this.image = BitmapRes.loadImage("radish.png");
			break;
		case 9:
			this.image = BitmapRes.loadImage("tree.png");
			break;
		case 0:
			this.image = BitmapRes.loadImage("deadman.png");
			break;
		case 2:
			this.image = BitmapRes.loadImage("shrub.png");
			break;
		case 3:
			this.image = BitmapRes.loadImage("thorn.png");
			break;
		}

		this.y = y;
		this.x = x;
		this.baseX = x;
		// Fixed placement: with rightside, x moves 127.5 pixels right; otherwise the image's right
		// edge ends 15 pixels left of x, so a 100-wide image at x 200 lands at 85.
		if (!random) {
			if (rightside) {
				this.baseX = this.x = (x + 127.5f);
			} else {
				this.baseX = this.x = (x - image.getWidth() - 15.0f);
			}
		}
	}

	public final void calc() {
	}

	public final boolean CheckOutSide() {
		if (y > 800 || state == CollisionState.Invisible) {
			return true;
		} else {
			return false;
		}
	}

	public final void drawHalf(Canvas canvas) {
		canvas.save();
		// Clips the image to its top 141 pixels.
		canvas.clipRect(x, y, x + image.getWidth(), y + 141.0f);
		canvas.drawBitmap(image, x, y, paint);
		canvas.restore();
	}

	public final int getType() {
		return type;
	}

	public final void setState(CollisionState state) {
		this.state = state;
	}

	public final CollisionState getState() {
		return state;
	}

	public final void draw(Canvas canvas) {
		y += game.getSpeed();
		x = baseX + game.getScroll();

		// Bounds and drawing start only once the top is within 250 pixels above the screen; until
		// then the placeholder bounds remain.
		if (y > -250) {
			// Tree
			if (type == 9) {
				bounds = new Rect(0, 0, 60, 110);
				bounds.offset((int) x + 70, (int) y + 105);
			} else if (type <= 4) {
				bounds = new Rect(0, 0, image.getWidth(),
						(int) (image.getHeight() * 0.75));
				bounds.offset((int) x, (int) (y + image.getHeight()
						* 0.25));
			} else {
				// Remaining types use a rectangle 10 pixels narrower than the image, inset 5
				// pixels on the left.
				bounds = new Rect(0, 0, image.getWidth() - 10,
						image.getHeight());
				bounds.offset((int) x + 5, (int) y);
			}

			// Accelerator is animated
			if (type != 8) {
				canvas.drawBitmap(image, x, y, paint);
			} else {
				int frameCount = game.getFrameCount();
				// The frame advances once every 2.5 game frames; frame count 10 gives index 4.
				int accelerateIndex = (int) (frameCount / 2.5);

				Bitmap accelerateImage = BitmapRes.getBitmap(frameBitmaps,
						obstacleFrames, accelerateIndex, true);
				canvas.drawBitmap(accelerateImage, x, y, paint);
			}
		}
	}

	public final float getCurrY() {
		return y;
	}

	public final Rect getRect() {
		return bounds;
	}

	public final void changeStatus(GameStatus status) {
	}
}

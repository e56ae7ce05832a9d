/*
 * Draws the player pig through phases set by game flags. Before launch, it draws the slingshot,
 * two band polygons anchored to the pig's pulled-back position, and the pig. Once started, it
 * picks a tilt animation from the horizontal input, shifts by dragOffset and rebuilds its hitbox.
 * After launch, it draws p3Image at a position that moves with scrollStep and speed. On game over
 * without a crash, it removes the animation images from BitmapRes and draws the dead image with a
 * stun effect.
 */
package com.zaldarel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.IxraRex.game.basic.BitmapRes;
import com.IxraRex.game.basic.GameStatus;
import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.renmerex.RenmeRexGame;

public final class Pig implements Sprite {

	private static final String[] pigFrames = { "pig18.png", "pig17.png",
			"pig16.png", "pig15.png", "pig14.png", "pig13.png", "pig12.png",
			"pig11.png", "pig10.png", "pig9.png", "pig8.png", "pig7.png",
			"pig6.png", "pig5.png", "pig4.png", "pig3.png", "pig2.png"
			};
	private static final String[] left1Frames = { "left1_18.png",
			"left1_17.png", "left1_16.png", "left1_15.png", "left1_14.png",
			"left1_13.png", "left1_12.png", "left1_11.png", "left1_10.png",
			"left1_9.png", "left1_8.png", "left1_7.png", "left1_6.png",
			"left1_5.png", "left1_4.png", "left1_3.png", "left1_2.png",
			"left1_1.png" };
	private static final String[] left2Frames = { "left2_18.png",
			"left2_17.png", "left2_16.png", "left2_15.png", "left2_14.png",
			"left2_13.png", "left2_12.png", "left2_11.png", "left2_10.png",
			"left2_9.png", "left2_8.png", "left2_7.png", "left2_6.png",
			"left2_5.png", "left2_4.png", "left2_3.png", "left2_2.png",
			"left2_1.png" };
	private static final String[] left3Frames = { "left3_18.png",
			"left3_17.png", "left3_16.png", "left3_15.png", "left3_14.png",
			"left3_13.png", "left3_12.png", "left3_11.png", "left3_10.png",
			"left3_9.png", "left3_8.png", "left3_7.png", "left3_6.png",
			"left3_5.png", "left3_4.png", "left3_3.png", "left3_2.png",
			"left3_1.png" };
	private static final String[] left4Frames = { "left4_18.png",
			"left4_17.png", "left4_16.png", "left4_15.png", "left4_14.png",
			"left4_13.png", "left4_12.png", "left4_11.png", "left4_10.png",
			"left4_9.png", "left4_8.png", "left4_7.png", "left4_6.png",
			"left4_5.png", "left4_4.png", "left4_3.png", "left4_2.png",
			"left4_1.png" };
	private static final String[] left5Frames = { "left5_18.png",
			"left5_17.png", "left5_16.png", "left5_15.png", "left5_14.png",
			"left5_13.png", "left5_12.png", "left5_11.png", "left5_10.png",
			"left5_9.png", "left5_8.png", "left5_7.png", "left5_6.png",
			"left5_5.png", "left5_4.png", "left5_3.png", "left5_2.png",
			"left5_1.png" };
	private static final String[] right1Frames = { "right1_18.png",
			"right1_17.png", "right1_16.png", "right1_15.png", "right1_14.png",
			"right1_13.png", "right1_12.png", "right1_11.png", "right1_10.png",
			"right1_9.png", "right1_8.png", "right1_7.png", "right1_6.png",
			"right1_5.png", "right1_4.png", "right1_3.png", "right1_2.png",
			"right1_1.png" };
	private static final String[] right2Frames = { "right2_18.png",
			"right2_17.png", "right2_16.png", "right2_15.png", "right2_14.png",
			"right2_13.png", "right2_12.png", "right2_11.png", "right2_10.png",
			"right2_9.png", "right2_8.png", "right2_7.png", "right2_6.png",
			"right2_5.png", "right2_4.png", "right2_3.png", "right2_2.png",
			"right2_1.png" };
	private static final String[] right3Frames = { "right3_18.png",
			"right3_17.png", "right3_16.png", "right3_15.png", "right3_14.png",
			"right3_13.png", "right3_12.png", "right3_11.png", "right3_10.png",
			"right3_9.png", "right3_8.png", "right3_7.png", "right3_6.png",
			"right3_5.png", "right3_4.png", "right3_3.png", "right3_2.png",
			"right3_1.png" };
	private static final String[] right4Frames = { "right4_18.png",
			"right4_17.png", "right4_16.png", "right4_15.png", "right4_14.png",
			"right4_13.png", "right4_12.png", "right4_11.png", "right4_10.png",
			"right4_9.png", "right4_8.png", "right4_7.png", "right4_6.png",
			"right4_5.png", "right4_4.png", "right4_3.png", "right4_2.png",
			"right4_1.png" };
	private static final String[] right5Frames = { "right5_18.png",
			"right5_17.png", "right5_16.png", "right5_15.png", "right5_14.png",
			"right5_13.png", "right5_12.png", "right5_11.png", "right5_10.png",
			"right5_9.png", "right5_8.png", "right5_7.png", "right5_6.png",
			"right5_5.png", "right5_4.png", "right5_3.png", "right5_2.png",
			"right5_1.png" };

	// 图像
	private Bitmap p1Image, p2Image, p3Image, deadImage, rushImage;
	/**
	 * Each array matches the length of its name list and is passed with it to BitmapRes.getBitmap.
	 */
	private Bitmap[] pigBitmaps = new Bitmap[pigFrames.length];
	private Bitmap[] left1Bitmaps = new Bitmap[left1Frames.length];
	private Bitmap[] left2Bitmaps = new Bitmap[left2Frames.length];
	private Bitmap[] left3Bitmaps = new Bitmap[left3Frames.length];
	private Bitmap[] left4Bitmaps = new Bitmap[left4Frames.length];
	private Bitmap[] left5Bitmaps = new Bitmap[left5Frames.length];
	private Bitmap[] right1Bitmaps = new Bitmap[right1Frames.length];
	private Bitmap[] right2Bitmaps = new Bitmap[right2Frames.length];
	private Bitmap[] right3Bitmaps = new Bitmap[right3Frames.length];
	private Bitmap[] right4Bitmaps = new Bitmap[right4Frames.length];
	private Bitmap[] right5Bitmaps = new Bitmap[right5Frames.length];

	// 绘制 用
	public float posX = 183.0f;
	public float posY = 550.0f;
	/**
	 * flyX and flyY start at the slingshot's drawing position and are reset to it on every
	 * pre-launch draw unless flyY is exactly 800.
	 */
	private float flyX = 125.5f;
	private float flyY = 524.0f;
	/**
	 * Horizontal shift applied to the pig image, its hitbox and the dead image; cleared on each
	 * pre-launch draw.
	 */
	private float dragOffset = 0.0f;
	/**
	 * facingRight and prevOffset together detect when dragOffset moves back past zero.
	 */
	private boolean facingRight = true;
	private float prevOffset = 0.0f;

	// 碰撞 用
	public Rect bounds;
	/**
	 * True when the input was within ±3 on the last frame that read it; selects the taller,
	 * narrower hitbox.
	 */
	private boolean nearFlag = true;

	// 系统 用
	private Paint paint = new Paint();
	private RenmeRexGame game;

	public Pig(RenmeRexGame game) {
		this.game = game;
		bounds = new Rect(0, 0, 0, 0);

		this.p1Image = BitmapRes.loadImage("p1.png");
		this.p2Image = BitmapRes.loadImage("p2.png");
		this.p3Image = BitmapRes.loadImage("p3.png");
		this.deadImage = BitmapRes.loadImage("dead.png");
		this.rushImage = BitmapRes.loadImage("rushpig.png");
	}

	public final synchronized void calc() {
	}

	public final float getBottomY() {
		return posY + 25;
	}

	public final boolean CheckOutSide() {
		return false;
	}

	public final void drawHalf(Canvas canvas) {

	}

	public final void setPosY(float posY) {
		this.posY = posY;
	}

	public final void setPosition(float x, float y) {
		// Converts a touch point to the image's top-left; the touch point 238,620 gives 183,550,
		// the default position.
		this.posX = x - 55.0f;
		this.posY = y - 70.0f;
	}

	public final float getDrawX() {
		// Matches the x where draw places the running pig image.
		return 190.0f + dragOffset;
	}

	public final synchronized void draw(Canvas canvas) {
		if (!game.launched) {
			// Slingshot with the pig pulled back
			canvas.drawBitmap(p1Image, 125.5f, 524.0f, paint);
			// Left band: a thin quadrilateral from the pig's left side to a fixed anchor near
			// 170,580; the right band mirrors it to an anchor near 307,580.
			Path path = new Path();
			path.moveTo(posX + 2.5f, posY + 59.0f);
			path.lineTo(posX + 9.0f, posY + 54.0f);
			path.lineTo(171, 579.0f);
			path.lineTo(168, 581.0f);
			path.close();
			canvas.drawPath(path, paint);
			Path path2 = new Path();
			path2.moveTo(posX + 108.5f, posY + 59.0f);
			path2.lineTo(posX + 102.0f, posY + 54.0f);
			path2.lineTo(306, 579.0f);
			path2.lineTo(309, 581.0f);
			path2.close();
			canvas.drawPath(path2, paint);
			canvas.drawBitmap(p2Image, posX, posY, paint);

			if (flyY != 800.0f) {
				flyX = 125.5f;
				flyY = 524.0f;
			}
			if (dragOffset != 0.0f) {
				dragOffset = 0.0f;
			}
		}
		if (game.started) {
			if (game.isDragging()) {
				// While the game reports dragging, dragOffset falls by speedBoost each frame, so a
				// positive boost moves the pig left and a negative one right.
				dragOffset -= game.speedBoost;
			}

			Bitmap pigImage;

			// For example, frameTime 2 gives index 16.
			int pigIndex = (int) (game.frameTime * 8.325);
			// The gas-puff image overrides the tilt frames, and nearFlag keeps its previous value
			// while it shows.
			if (game.isGasPuffing()) {
				pigImage = rushImage;
			} else {
				float inputX = game.getInputX();
				if (-3 <= inputX && inputX <= 3) {
					nearFlag = true;
				} else {
					nearFlag = false;
				}
				// Positive input picks left sets and negative picks right sets, one set per unit
				// band. Input 2.5 selects left2 and -4.5 selects right4. Anything above 10 or
				// below -5 falls through to right5.
				if (-1 <= inputX && inputX <= 1) {
					pigImage = BitmapRes.getBitmap(pigBitmaps, pigFrames,
							pigIndex, true);
				} else if (1 < inputX && inputX <= 2) {
					pigImage = BitmapRes.getBitmap(left1Bitmaps, left1Frames,
							pigIndex, true);
				} else if (2 < inputX && inputX <= 3) {
					pigImage = BitmapRes.getBitmap(left2Bitmaps, left2Frames,
							pigIndex, true);
				} else if (3 < inputX && inputX <= 4) {
					pigImage = BitmapRes.getBitmap(left3Bitmaps, left3Frames,
							pigIndex, true);
				} else if (4 < inputX && inputX <= 5) {
					pigImage = BitmapRes.getBitmap(left4Bitmaps, left4Frames,
							pigIndex, true);
				} else if (5 < inputX && inputX <= 10) {
					pigImage = BitmapRes.getBitmap(left5Bitmaps, left5Frames,
							pigIndex, true);
				} else if (-2 <= inputX && inputX < -1) {
					pigImage = BitmapRes.getBitmap(right1Bitmaps, right1Frames,
							pigIndex, true);
				} else if (-3 <= inputX && inputX < -2) {
					pigImage = BitmapRes.getBitmap(right2Bitmaps, right2Frames,
							pigIndex, true);
				} else if (-4 <= inputX && inputX < -3) {
					pigImage = BitmapRes.getBitmap(right3Bitmaps, right3Frames,
							pigIndex, true);
				} else if (-5 <= inputX && inputX < -4) {
					pigImage = BitmapRes.getBitmap(right4Bitmaps, right4Frames,
							pigIndex, true);
				} else {
					pigImage = BitmapRes.getBitmap(right5Bitmaps, right5Frames,
							pigIndex, true);
				}
			}

			canvas.drawBitmap(pigImage, 190.0f + dragOffset, posY, paint);

			// Near hitbox: 90 by 115 at x 205 plus dragOffset, 5 pixels down. Otherwise 105 by 105
			// at x 195 plus dragOffset, 10 pixels down.
			if (nearFlag) {
				bounds = new Rect(0, 0, 90, 115);
				bounds.offset((int) (195.0f + dragOffset + 10), (int) posY + 5);
			} else {
				bounds = new Rect(0, 0, 105, 105);
				bounds.offset((int) (195.0f + dragOffset), (int) posY + 10);
			}

			// If the offset grew and is now positive while facing right, it snaps to 0, flips the
			// facing and ends dragging; prevOffset -2 and dragOffset 3 triggers this. The next
			// check is the mirror case for leftward motion.
			if (dragOffset - prevOffset > 0 && dragOffset > 0 && facingRight) {
				dragOffset = 0.0f;
				facingRight = !facingRight;
				game.setDragging(false);
			}
			if (dragOffset - prevOffset < 0 && dragOffset < 0 && !facingRight) {
				dragOffset = 0.0f;
				facingRight = !facingRight;
				game.setDragging(false);
			}

			// Stored after any snap, so the next frame compares against 0 when a reversal
			// happened.
			prevOffset = dragOffset;
		}

		if (game.launched) {
			canvas.drawBitmap(p3Image, flyX, flyY, paint);
			// The fly position advances every frame after launch, so it leaves the screen as the
			// course moves.
			flyX += game.scrollStep;
			flyY += game.getSpeed();
		}

		// This branch runs on every draw while the condition holds, so removeImages is called
		// again each frame.
		if (game.isGameOver() && !game.crashed) {
			BitmapRes.removeImages(pigFrames);
			BitmapRes.removeImages(left1Frames);
			BitmapRes.removeImages(left2Frames);
			BitmapRes.removeImages(left3Frames);
			BitmapRes.removeImages(left4Frames);
			BitmapRes.removeImages(left5Frames);
			BitmapRes.removeImages(right1Frames);
			BitmapRes.removeImages(right2Frames);
			BitmapRes.removeImages(right3Frames);
			BitmapRes.removeImages(right4Frames);
			BitmapRes.removeImages(right5Frames);

			canvas.drawBitmap(deadImage, 198.0f + dragOffset, posY + 25, paint);
			game.drawStun(canvas, 0);
		}
		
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

/*
 * A collectible star that moves with the game's speed and scroll and cycles through twelve
 * animation frames until collected. Once collected it stops following the game and shows its score
 * as text rising 9 pixels per draw, then jumps to y 801 so CheckOutSide reports it as finished.
 * Frames come from BitmapRes.getBitmap with this sprite's own frames array, created empty here,
 * and the name list. points is the value the star carries, while score is the number shown, which
 * reads +0 unless setScore was called.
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

import java.util.Random;

public final class ScoreStarSprite implements Sprite {

	private float x, y;
	private float baseX;
	private boolean isCollected;
	private long score;
	private int frameOffset;

	private RenmeRexGame game;
	private Paint paint;
	private Random random = new Random();
	private Bitmap[] frames;

	public int points;
	public Rect rect;

	/**
	 * The names run star1 and then star12 down to star2, so the animation steps backwards through
	 * the numbered images.
	 */
	private static final String[] frameNames = { "star1.png", "star12.png",
			"star11.png", "star10.png", "star9.png", "star8.png", "star7.png",
			"star6.png", "star5.png", "star4.png", "star3.png", "star2.png" };

	public ScoreStarSprite(RenmeRexGame game, float x, float y, int points) {

		score = 0;
		isCollected = false;
		paint = game.getPaint();
		this.game = game;
		frames = new Bitmap[frameNames.length];
		this.x = x;
		this.y = y;
		baseX = x;
		rect = new Rect(-1, -1, 0, 0);
		this.points = points;

		// random animation frame offset
		frameOffset = random.nextInt(13);
	}

	public void collect() {

		isCollected = true;
	}

	public void setScore(long score) {

		this.score = score;
	}

	public boolean isCollected() {

		return isCollected;
	}

	@Override
	public void calc() {

	}

	@Override
	public void changeStatus(GameStatus status) {

	}

	@Override
	public void draw(Canvas canvas) {

		// Collected stars skip speed and scroll, so the text stays at the horizontal position the
		// star had when collected.
		if (!isCollected) {

			y = y + game.getSpeed();

			x = baseX + game.getScroll();

			// Stars above -150 are moved but neither drawn nor given a fresh rectangle, so rect
			// keeps its earlier value until the star comes near the top.
			if (y > -150) {

				// Halving the frame count advances the animation one step every two game frames.
				int f = (game.getFrameCount() / 2) + frameOffset;
				Bitmap frame = BitmapRes.getBitmap(frames, frameNames, f, true);

				rect = new Rect(0, 0, 105, 107);

				rect.offset((int) x, (int) y);

				canvas.drawBitmap(frame, x, y, paint);
			}

		} else {

			// score text floats upward, then the sprite is moved off screen
			paint.setTextSize(35);
			canvas.drawText("+" + score, x + 30.5f, y + 50, paint);

			y -= 9;
			trail -= 9;

			// trail drops by 9 each collected frame, so this first holds on the 16th frame (-144),
			// and the star then stands past 800, where CheckOutSide reports it outside.
			if (trail < -135) {
				y = 801;
			}
		}
	}
	
	/**
	 * Counts the upward travel since collection, starting at 0 for each star.
	 */
	int trail = 0;

	@Override
	public void drawHalf(Canvas canvas) {
	}

	@Override
	public float getCurrY() {
		return y;
	}

	@Override
	public Rect getRect() {
		return null;
	}

	@Override
	public boolean CheckOutSide() {
		return y > 800;
	}
}

/*
 * A sprite that moves down by the game's speed and sideways by its scroll each time it is drawn,
 * showing one of two images depending on whether the game is hooked. Its horizontal base is picked
 * at random within a band shifted by the game's wind. While unhooked, each draw rebuilds a body
 * rectangle and three hit rectangles at its current position; while hooked they are pushed out to
 * 999 so they lie away from the drawn image. All movement happens in draw, since calc is empty.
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

public final class FlyingSprite implements Sprite {
	public enum Status {
		Collide, Nothing, Invisible
	}

	public float posY;
	private float x;
	private float baseX;
	public Status status;

	public Rect bodyRect, centerRect, leftRect, rightRect;

	private RenmeRexGame game;
	private Paint paint;
	private Bitmap normalBitmap, altBitmap;
	private Random random = new Random();
	private int lift = 0;

	public FlyingSprite(RenmeRexGame game, float posY) {

		paint = game.getPaint();
		this.game = game;
		x = 127.5f;
		this.posY = posY;
		baseX = x;

		bodyRect = new Rect(-1, -1, 0, 0);

		leftRect = new Rect(-1, -1, 0, 0);
		rightRect = new Rect(-1, -1, 0, 0);
		centerRect = new Rect(-1, -1, 0, 0);

		status = Status.Nothing;

		// 载入p3和p4图片
		normalBitmap = BitmapRes.loadImage("p3.png");
		altBitmap = BitmapRes.loadImage("p4.png");

		// 随机横向位置
		if (this.game.wind != 0) {
			lift = 40;
		} else {
			lift = 0;
		}
		// With wind 0 the bound is 183, giving baseX 45 to 227; with wind 10, lift is 40, the
		// bound is (int)(-75)+183 = 108 and the shift is 15, giving 60 to 167; wind -20 gives
		// bound 153 and baseX 15 to 167. Wind of 82 or more makes the bound zero or negative,
		// which nextInt rejects.
		baseX = 45 + random.nextInt((int) ((-this.game.wind - lift) * 1.5) + 183) + this.game.wind * 1.5f;
	}

	@Override
	public void calc() {

	}

	@Override
	public void draw(Canvas canvas) {

		posY = posY + game.getSpeed();

		x = baseX + game.getScroll();

		// Each rectangle is recreated at the origin before being offset, so the offsets below are
		// absolute positions, not running totals.
		bodyRect = new Rect(0, 0, normalBitmap.getWidth(), normalBitmap.getHeight());

		centerRect = new Rect(0, 0, 110, 85);
		leftRect = new Rect(0, 0, 45, 115);
		rightRect = new Rect(0, 0, 45, 115);

		if (game.hooked == false) {

			bodyRect.offset((int) x, (int) posY);

			// At x 100, posY 200 this gives center (155,260)-(265,345), left (110,250)-(155,365)
			// and right (270,250)-(315,365).
			centerRect.offset((int) x + 55, (int) posY + 60);
			leftRect.offset((int) x + 10, (int) posY + 50);
			rightRect.offset((int) x + 170, (int) posY + 50);

			// 绘制图片
			canvas.drawBitmap(normalBitmap, x, posY, paint);

		} else {

			bodyRect.offset(999, 999);

			leftRect.offset(999, 999);
			rightRect.offset(999, 999);
			centerRect.offset(999, 999);

			canvas.drawBitmap(altBitmap, x, posY, paint);
		}

	}

	@Override
	public void drawHalf(Canvas canvas) {
	}

	@Override
	public void changeStatus(GameStatus status) {
	}

	@Override
	public float getCurrY() {
		return 0f;
	}

	@Override
	public Rect getRect() {
		return null;
	}

	@Override
	public boolean CheckOutSide() {
		// The sprite counts as gone once its top edge reaches 810.
		return posY >= 810;
	}

}

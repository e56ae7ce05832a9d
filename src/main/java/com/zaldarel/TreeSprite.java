/*
 * A tree obstacle that moves down by the game's speed and sideways by its scroll, drawn in full by
 * draw or clipped to its top 141 pixels by drawHalf. Each draw moves the collision rectangle,
 * returned by getRect, to a 60 by 120 box inside the image; until the first draw it sits at -999.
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

public final class TreeSprite implements Sprite {

	private Paint paint;
	private Bitmap bitmap;
	private float posX;
	private float posY;
	private float baseX;
	private RenmeRexGame game;

	public Rect rect;

	public TreeSprite(RenmeRexGame game, float x, float y) {
		paint = game.getPaint();
		this.game = game;
		posX = x;
		posY = y;
		baseX = x;
		rect = new Rect(-999, -999, 0, 0);
		bitmap = BitmapRes.loadImage("tree.png");
	}

	@Override
	public void calc() {
	}

	@Override
	public void changeStatus(GameStatus o) {
	}

	@Override
	public boolean CheckOutSide() {
		// The tree counts as gone once its top edge passes 800.
		return posY > 800;
	}

	@Override
	public float getCurrY() {
		return posY;
	}

	@Override
	public void draw(Canvas canvas) {
		rect = new Rect(0, 0, 60, 120);
		posY = posY + game.getSpeed();

		posX = baseX + game.getScroll();
		
		canvas.drawBitmap(bitmap, posX, posY, paint);
		// At posX 200, posY 300 the box spans (265,385) to (325,505).
		rect.offset((int) posX + 65, (int) posY + 85);
	}

	@Override
	public void drawHalf(Canvas canvas) {
		canvas.save();
		// drawHalf does not move the tree; it reuses the position from the last draw, and
		// save/restore keeps the clip from affecting later drawing.
		canvas.clipRect(posX, posY, posX + bitmap.getWidth(), posY + 141);
		canvas.drawBitmap(bitmap, posX, posY, paint);
		canvas.restore();
	}

	@Override
	public Rect getRect() {
		return rect;
	}

}

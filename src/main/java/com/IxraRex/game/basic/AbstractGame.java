/*
 * Runs a paced frame loop on its own thread for as long as the surface exists. surfaceCreated
 * starts the thread. run repeats calc and, for each counted frame, locks the canvas, scales the
 * 480 x 800 field to the surface when needScale asks, and hands the canvas to draw. calc keeps the
 * frame count and play time, which grow only while the status is GameStart. surfaceDestroyed
 * clears the thread reference and joins it, so no frame is drawn after it returns.
 */
package com.IxraRex.game.basic;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * Frame loop of a game drawn on a 480 x 800 field. While the surface exists a thread of its own
 * calls calc each frame and, when calc says the game runs, draws the frame on the surface.
 */
public abstract class AbstractGame implements SurfaceHolder.Callback, Runnable {
	/** The time one frame takes; draw measures its timeScale against it too. */
	private static final long FRAME_MILLIS = 30;
	private static final float FIELD_WIDTH = 480.0f;
	private static final float FIELD_HEIGHT = 800.0f;

	protected Handler handler;

	/** Seconds played. */
	public float frameTime = 0.0f;

	private final Paint paint = new Paint();
	private GameStatus status;
	private int frameCount = 0;
	private long gameTime = 0;
	/**
	 * Moved on by every calc, paused or not, so a pause's time is never added to gameTime on
	 * resume.
	 */
	private long lastCalcTime = System.currentTimeMillis();

	private SurfaceHolder holder;
	/**
	 * Volatile because surfaceDestroyed clears it on another thread and the loop condition in run
	 * must see that.
	 */
	private volatile Thread loop;

	public AbstractGame(Activity activity, Handler handler) {
		this.handler = handler;
		BitmapRes.setAssets(activity.getAssets());
	}

	public final Paint getPaint() {
		return paint;
	}

	/**
	 * Waits for the rest of the frame, then counts it and the time it took while the game runs.
	 *
	 * @return true while the game runs, false while it is paused
	 */
	public boolean calc() throws InterruptedException {
		// Sleeps off what is left of the frame: if the last calc was 12 ms ago it sleeps 18 ms,
		// and a frame that already took 30 ms or more does not sleep at all.
		long wait = FRAME_MILLIS - (System.currentTimeMillis() - lastCalcTime);
		if (wait > 0) {
			Thread.sleep(wait);
		}
		long now = System.currentTimeMillis();
		long elapsed = now - lastCalcTime;
		lastCalcTime = now;

		// status starts null, so until changeStatus sets GameStart this returns false and the loop
		// draws nothing; e.g. a gameTime of 1500 ms below gives a frameTime of 1.5.
		if (status != GameStatus.GameStart) {
			return false;
		}
		frameCount++;
		gameTime += elapsed;
		frameTime = gameTime / 1000.0f;
		return true;
	}

	public final int getFrameCount() {
		return frameCount;
	}

	/** Milliseconds played. */
	public final long getGameTime() {
		return gameTime;
	}

	public synchronized void startGame() {
		frameCount = 0;
		gameTime = 0;
		frameTime = 0.0f;
		lastCalcTime = System.currentTimeMillis();
	}

	public final void pause() {
		changeStatus(GameStatus.GamePause);
	}

	/** @return true when the status changed */
	public synchronized boolean changeStatus(GameStatus status) {
		boolean changed = this.status != status;
		this.status = status;
		return changed;
	}

	public abstract void draw(Canvas canvas);

	/** Whether a surface of this size needs the field scaled to it. */
	public abstract boolean needScale(int width, int height);

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		loop = new Thread(this, "game loop");
		loop.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** Stops the loop and waits for its last frame. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The reference is cleared before the join because run checks it on every pass, so the
		// loop ends after at most its current frame and the join returns.
		Thread running = loop;
		loop = null;
		if (running != null) {
			try {
				running.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void run() {
		try {
			while (loop == Thread.currentThread()) {
				// A paused frame has still slept in calc, so the loop does not spin while paused.
				if (!calc()) {
					continue;
				}
				Canvas canvas = holder.lockCanvas();
				if (canvas == null) {
					continue;
				}
				try {
					// save and restore keep the scale to this frame's draw; e.g. a 240 x 400
					// surface scales by 0.5 both ways, so the field point (404, 16) lands at (202,
					// 8).
					canvas.save();
					int width = canvas.getWidth();
					int height = canvas.getHeight();
					if (needScale(width, height)) {
						canvas.scale(width / FIELD_WIDTH, height / FIELD_HEIGHT);
					}
					draw(canvas);
					canvas.restore();
				} finally {
					// Posting in finally unlocks the surface even when draw throws, so the surface
					// is never left locked.
					holder.unlockCanvasAndPost(canvas);
				}
			}
		} catch (InterruptedException e) {
			// the loop ends
		}
	}
}

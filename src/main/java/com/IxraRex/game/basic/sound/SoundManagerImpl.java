/*
 * Loads every sound once at construction and plays each one through its Type's position in one
 * shared pool.
 */
package com.IxraRex.game.basic.sound;

import android.app.Activity;
import android.media.SoundPool;

import com.IxraRex.game.renmerex.R;

/**
 * Plays each Type's sound from res/raw through one SoundPool.
 */
public final class SoundManagerImpl implements SoundManager {
	/** In the order of Type. */
	private static final int[] SOUNDS = { R.raw.pull, R.raw.shot, R.raw.star, R.raw.eat,
			R.raw.speed, R.raw.water, R.raw.collide, R.raw.collide2, R.raw.stopdie, R.raw.gas,
			R.raw.giraffe, R.raw.reset };

	/**
	 * At most four effects sound at once.
	 */
	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
	private final int[] soundIds = new int[SOUNDS.length];

	public SoundManagerImpl(Activity activity) {
		for (int i = 0; i < SOUNDS.length; i++) {
			soundIds[i] = pool.load(activity, SOUNDS[i], 1);
		}
	}

	@Override
	public void playSoundEffect(Type type) {
		// Plays at full volume on both sides, priority 1, no repeat, normal rate.
		pool.play(soundIds[type.ordinal()], 1.0f, 1.0f, 1, 0, 1.0f);
	}

	@Override
	public void release() {
		pool.release();
	}
}

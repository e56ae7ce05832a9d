/*
 * Plays one sound effect per Type and frees the sounds when done.
 */
package com.IxraRex.game.basic.sound;

public interface SoundManager {
	enum Type {
		Pull, Shot, Star, Eat, Speed, Water, Collide, Collide2, Stopdie, Gas, Giraffe, Reset
	}

	void playSoundEffect(Type type);

	void release();
}

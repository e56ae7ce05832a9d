/*
 * Keeps decoded asset images by file name in one static map shared by all threads. Callers can
 * also keep per-sprite arrays of frames on top of that map. setAssets must have been called before
 * the first load.
 */
package com.IxraRex.game.basic;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Static store of the images in the assets, each decoded once and kept by its name.
 */
public final class BitmapRes {
	private static final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private static AssetManager assets;

	static void setAssets(AssetManager assetManager) {
		assets = assetManager;
	}

	public static synchronized Bitmap loadImage(String name) {
		Bitmap bitmap = images.get(name);
		// A name is decoded once; later calls from any thread get the same Bitmap until
		// removeImage drops it.
		if (bitmap == null) {
			try (InputStream in = assets.open(name)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				throw new IllegalArgumentException("No image " + name, e);
			}
			images.put(name, bitmap);
		}
		return bitmap;
	}

	/**
	 * Frame index of names, wrapping round when loop is true and holding the last frame when it
	 * is false. The frame is kept in cache.
	 */
	public static Bitmap getBitmap(Bitmap[] cache, String[] names, int index, boolean loop) {
		// Looping takes the index modulo the count and holding caps it at the last slot, so index
		// must not be negative.
		int i = loop ? index % names.length : Math.min(index, names.length - 1);
		if (cache[i] == null) {
			cache[i] = loadImage(names[i]);
		}
		return cache[i];
	}

	/**
	 * Only the shared map forgets the image; arrays filled by getBitmap still hold it, and the
	 * next loadImage decodes a new Bitmap.
	 */
	public static synchronized void removeImage(String name) {
		images.remove(name);
	}

	public static void removeImages(String[] names) {
		for (String name : names) {
			removeImage(name);
		}
	}
}

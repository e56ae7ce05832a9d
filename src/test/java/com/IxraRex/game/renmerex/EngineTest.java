/*
 * Tests frame picking, caching and removal in BitmapRes on real asset images. Also checks that the
 * loop scales the 480 x 800 field onto a surface half its size.
 */
package com.IxraRex.game.renmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.IxraRex.game.basic.BitmapRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicInteger;

/** The engine under the game: its images and its loop's scaling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

    @Test
    public void framesWrapWhenLoopingHoldTheLastOtherwiseAndRemovedImagesDecodeAgain() {
        // A game is started first so BitmapRes has assets to open.
        Play.start();
        String[] names = {"star1.png", "star2.png", "star3.png"};
        Bitmap[] cache = new Bitmap[names.length];

        // Index 4 looping over three names is 4 % 3 = 1, and index 7 held is min(7, 2) = 2; both
        // come back as the very Bitmap loadImage caches.
        assertSame(BitmapRes.loadImage("star2.png"), BitmapRes.getBitmap(cache, names, 4, true));
        assertSame(BitmapRes.loadImage("star3.png"), BitmapRes.getBitmap(cache, names, 7, false));
        assertSame(cache[1], BitmapRes.loadImage("star2.png"));

        Bitmap background = BitmapRes.loadImage("bg.png");
        BitmapRes.removeImage("bg.png");
        // After removal the same name decodes into a new Bitmap.
        assertNotSame(background, BitmapRes.loadImage("bg.png"));
    }

    @Test
    public void theLoopScalesTheFieldToASmallerSurface() throws Exception {
        GameActivity activity = Play.start();
        Bitmap screen = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
        AtomicInteger posted = new AtomicInteger();
        // At half the field's size, each field point lands at half its coordinates.
        activity.game.surfaceCreated(Play.surface(screen, posted));
        // Waits up to about 3 s for two posted frames.
        for (int i = 0; i < 100 && posted.get() < 2; i++) {
            Thread.sleep(30);
        }
        // The loop is joined before the pixels are read, so no frame draws while they are checked.
        activity.game.surfaceDestroyed(activity.view.getHolder());

        // the pause button's corner: (404, 16) on the field
        assertEquals(Color.rgb(40, 40, 40), screen.getPixel(202, 8));
    }
}

/*
 * A smoke run of the whole game. The fake holder passed to surfaceCreated lets the game's loop
 * paint into screen and count each posted frame. Three touches fire a shot, and the sleeps let
 * frames run. The surface is then destroyed, and the bitmap is written as a PNG.
 */
package com.IxraRex.game.renmerex;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start: runs GameActivity under Robolectric, its host here, with a 480 x 800 screen for the
 * game's loop, shoots the pig, lets the game run and saves the screen to target/screen.png.
 * Run it with: mvn -B test -Dtest=PlayGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGame {

    @Test
    public void play() throws Exception {
        GameActivity activity = Play.start();
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        AtomicInteger frames = new AtomicInteger();
        SurfaceHolder holder = Play.surface(screen, frames);
        activity.game.surfaceCreated(holder);

        // The waits are wall-clock time, so the frame count, score and distance printed can differ
        // from run to run.
        Thread.sleep(1000);
        Play.touch(activity, MotionEvent.ACTION_DOWN, 240, 630);
        Play.touch(activity, MotionEvent.ACTION_MOVE, 260, 680);
        Play.touch(activity, MotionEvent.ACTION_UP, 260, 680);
        Thread.sleep(3000);
        activity.game.surfaceDestroyed(holder);

        // The relative path resolves against the working directory; without a target folder this
        // throws FileNotFoundException.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Frames " + frames.get() + ", score " + activity.game.getScore()
                + ", distance " + activity.game.getDistance() + " m; the screen is in target/screen.png");
    }
}

/*
 * Helpers that let tests drive GameActivity without a device. start builds and sets up the
 * activity through Robolectric, and surface fakes a SurfaceHolder whose canvas draws into a
 * caller's bitmap. touch, step and shoot feed input to the view and advance the game by calling
 * calc and draw directly. get and set reach private fields by reflection. touch and shoot need an
 * activity from start, since they go through its view and game fields.
 */
package com.IxraRex.game.renmerex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/** The host's part in the tests and the start: the activity, a screen, touches and frames. */
final class Play {

    static GameActivity start() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** A surface whose canvas draws into the bitmap, counting the frames posted. */
    static SurfaceHolder surface(Bitmap bitmap, AtomicInteger posted) {
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    // lockCanvas always hands out a new Canvas over the same bitmap, so every
                    // frame paints into it.
                    if (method.getName().equals("lockCanvas")) {
                        return new Canvas(bitmap);
                    }
                    if (method.getName().equals("unlockCanvasAndPost")) {
                        posted.incrementAndGet();
                    }
                    // Every other method answers null; one with a primitive return type would
                    // throw NullPointerException on unboxing.
                    return null;
                });
    }

    /** A touch at a point of the 480 x 800 field, given to the game's view. */
    static void touch(GameActivity activity, int action, float x, float y) {
        // Field coordinates are scaled to the view's pixels: on a 960 x 1600 view, (240, 630)
        // becomes (480, 1260).
        MotionEvent event = MotionEvent.obtain(0, 0, action, x * activity.view.getWidth() / 480,
                y * activity.view.getHeight() / 800, 0);
        activity.view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch and must not be touched afterwards.
        event.recycle();
    }

    /** Runs frames as the game's loop does, on a 480 x 800 canvas. */
    static void step(RenmeRexGame game, int frames) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            // draw runs only on frames where calc returns true.
            if (game.calc()) {
                game.draw(canvas);
            }
        }
    }

    /** Pulls the pig fully back, lets go and runs frames until it flies. */
    static void shoot(GameActivity activity) throws InterruptedException {
        // A drag from (240, 630) to (260, 680), 20 right and 50 down, released where it ends.
        touch(activity, MotionEvent.ACTION_DOWN, 240, 630);
        touch(activity, MotionEvent.ACTION_MOVE, 260, 680);
        touch(activity, MotionEvent.ACTION_UP, 260, 680);
        // Gives up after 20 frames, so it can return while launched is still false.
        for (int i = 0; i < 20 && !activity.game.launched; i++) {
            step(activity.game, 1);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class itself, so an inherited field throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked; a wrong T fails with ClassCastException where the caller assigns
        // it.
        return (T) field.get(owner);
    }

    static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}

/*
 * Drives a real GameActivity through touches, sensor events, main-looper time and single frame
 * steps. It then reads the game's counters, private fields and the shadowed SoundPool to check
 * shooting, tilt, gas, pause, game over and the sound setting. Values such as velocity and gas are
 * read and written by field name, so renaming those fields breaks these tests.
 */
package com.IxraRex.game.renmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renmerex.game.common.GameStats;
import com.utils.CrashReporter;
import com.zaldarel.Obstacle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Each job of the game, run from GameActivity with touches and sensor events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

    private static SoundPool soundPool(RenmeRexGame game) throws ReflectiveOperationException {
        // Reaches the SoundPool inside the game's sound field so its shadow can tell which
        // resources were played.
        return Play.get(Play.get(game, "sound"), "pool");
    }

    @Test
    public void startInstallsTheReporterAndFontAndTheLoopDrawsFrames() throws Exception {
        GameActivity activity = Play.start();
        // Starting the activity leaves a CrashReporter as the default uncaught handler and a
        // typeface on the game's paint.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertNotNull(activity.game.getPaint().getTypeface());

        AtomicInteger posted = new AtomicInteger();
        activity.game.surfaceCreated(Play.surface(
                Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888), posted));
        // Waits up to about 3 s for three posted frames; the frame count then shows calc counted
        // them, so the game was in GameStart.
        for (int i = 0; i < 100 && posted.get() < 3; i++) {
            Thread.sleep(30);
        }
        activity.game.surfaceDestroyed(activity.view.getHolder());
        assertTrue(posted.get() >= 3);
        assertTrue(activity.game.getFrameCount() >= 3);
    }

    @Test
    public void aPullPastTheDeadZoneShootsThePigWithItsSounds() throws Exception {
        GameActivity activity = Play.start();
        Play.shoot(activity);

        assertTrue(activity.game.launched);
        assertTrue(activity.game.started);
        assertTrue(shadowOf(soundPool(activity.game)).wasResourcePlayed(R.raw.pull));
        assertTrue(shadowOf(soundPool(activity.game)).wasResourcePlayed(R.raw.shot));
    }

    @Test
    public void aPullOf15PxOrLessShootsNothing() throws Exception {
        GameActivity activity = Play.start();
        // A 5 px pull, from 630 to 625, stays inside the 15 px dead zone.
        Play.touch(activity, MotionEvent.ACTION_DOWN, 240, 630);
        Play.touch(activity, MotionEvent.ACTION_MOVE, 240, 625);
        Play.touch(activity, MotionEvent.ACTION_UP, 240, 625);
        Play.step(activity.game, 10);

        assertFalse(activity.game.launched);
        // Ten steps later the pig has neither launched nor moved.
        assertEquals(0.0f, activity.game.getSpeed(), 0.0f);
    }

    @Test
    public void tiltSteersThePigAndScrollsTheWorld() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before setup so onResume finds one to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<GameActivity> controller =
                Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        Play.shoot(activity);

        // A tilt of 4 on x.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {4.0f, 0.0f, 9.0f})
                .setTimestamp(1).build());
        float scroll = activity.game.getScroll();
        Play.step(activity.game, 1);

        assertEquals(4.0f, activity.game.getInputX(), 0.0f);
        // One step moves the scroll by the tilt: 4.
        assertEquals(scroll + 4.0f, activity.game.getScroll(), 0.001f);
        controller.pause();
        // onPause has taken the listener off.
        assertFalse(shadowOf(sensors).hasListener(activity));
    }

    @Test
    public void aTapWhileFlyingWithGasBoostsThePig() throws Exception {
        GameActivity activity = Play.start();
        RenmeRexGame game = activity.game;
        Play.shoot(activity);
        List<Object> items = Play.get(game, "items");
        // Only this obstacle is left, placed at the pig, so two steps eat it and give the gas the
        // tap then spends.
        items.clear();
        items.add(new Obstacle(game, 210, 560, 6, true, true));
        Play.step(game, 2);
        Play.set(game, "velocity", 10.0f);

        Play.touch(activity, MotionEvent.ACTION_DOWN, 240, 400);

        // The tap adds 15, taking 10 to 25, and spends all 20 gas.
        assertEquals(25.0f, (float) Play.get(game, "velocity"), 0.0f);
        assertEquals(0, (int) Play.get(game, "gas"));
        assertTrue(game.isGasPuffing());
    }

    @Test
    public void thePauseButtonStopsTheGameUntilResume() throws Exception {
        GameActivity activity = Play.start();
        RenmeRexGame game = activity.game;
        // (420, 30) is on the pause button.
        Play.touch(activity, MotionEvent.ACTION_DOWN, 420, 30);
        Play.step(game, 2);
        int frames = game.getFrameCount();
        long time = game.getGameTime();

        // While paused, calc returns false and leaves the frame count and play time where they
        // were.
        assertFalse(game.calc());
        assertEquals(frames, game.getFrameCount());
        assertEquals(time, game.getGameTime());

        // The pause dialog appears once the main looper has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Resume clears the request, and the next calc counts a frame again.
        assertFalse(game.pauseRequested);
        assertTrue(game.calc());
        assertEquals(frames + 1, game.getFrameCount());
    }

    @Test
    public void gameOverSavesTheStatsShowsTheScreenAndPlaysAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameActivity activity = Play.start();
        RenmeRexGame game = activity.game;
        Play.shoot(activity);
        // A best distance of 0 makes this game's distance the new best.
        GameStats.setBestDistance(context, 0);
        long playTime = GameStats.getGameTime(context);
        int lowScores = GameStats.getNoobishCount(context);
        // At a speed of 1, one step ends the flight.
        Play.set(game, "velocity", 1.0f);
        Play.step(game, 1);

        assertTrue(game.isGameOver());
        assertTrue(activity.gameOver);
        assertEquals(game.getDistance(), GameStats.getBestDistance(context));
        assertEquals(playTime + game.getGameTime(), GameStats.getGameTime(context));
        assertEquals(lowScores + 1, GameStats.getNoobishCount(context));
        // This game ends with entry 6 of the achievements set.
        assertEquals('1', GameStats.getAchievements(context).charAt(6));

        // The game-over dialog is still absent after 2.4 s of looper time and is shown by 2.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertTrue(ShadowAlertDialog.getLatestDialog() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("Score: 0") && text.contains("Distance: " + game.getDistance()));

        // Play again starts a new GameActivity and finishes this one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withSoundOffTheNextGamePlaysNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sound is turned off before the game is built; the finally turns it back on because the
        // setting outlives this test.
        GameStats.setSoundEnabled(context, false);
        try {
            GameActivity activity = Play.start();
            Play.shoot(activity);
            assertTrue(activity.game.launched);
            assertFalse(shadowOf(soundPool(activity.game)).wasResourcePlayed(R.raw.pull));
            assertFalse(shadowOf(soundPool(activity.game)).wasResourcePlayed(R.raw.shot));
        } finally {
            GameStats.setSoundEnabled(context, true);
        }
    }
}

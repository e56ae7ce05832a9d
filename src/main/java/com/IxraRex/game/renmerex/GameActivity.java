/*
 * Ties the game to the platform. onCreate builds the surface view and the game, and the game's
 * loop follows the surface through its holder callback. The accelerometer is listened to only
 * between onResume and onPause. Messages to the game's handler come back on the main thread to
 * handleMessage, which shows the pause and game-over dialogs.
 */
package com.IxraRex.game.renmerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.IxraRex.game.basic.GameStatus;
import com.renmerex.game.common.FontInitializer;
import com.renmerex.game.common.GameStats;
import com.utils.ActivityNav;
import com.utils.FontUtil;

/**
 * The launcher: shows the game on a full-screen SurfaceView and hands it touches and tilt.
 */
public final class GameActivity extends Activity implements View.OnTouchListener,
        SensorEventListener, Handler.Callback {

    /** Set by the game when it ends. */
    public boolean gameOver = false;

    RenmeRexGame game;
    SurfaceView view;
    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontInitializer.startUp(this);

        view = new SurfaceView(this);
        setContentView(view);
        view.setOnTouchListener(this);

        // The handler runs on the main looper with this activity as its callback, so the messages
        // sent to it are handled where dialogs may be shown.
        game = new RenmeRexGame(this, new Handler(Looper.getMainLooper(), this));
        // Registered before the surface exists, so surfaceCreated starts the loop once it does.
        view.getHolder().addCallback(game);
        game.startGame();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // A device with no accelerometer gets no tilt input, though touches still work.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        // Sensor updates stop while the activity is not in front.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The loop is stopped and joined before the sounds are released.
        game.surfaceDestroyed(view.getHolder());
        game.releaseSound();
        super.onDestroy();
    }

    /** Maps the view's coordinates into the 480 x 800 field. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // E.g. a view 240 px wide maps a touch at x 120 to field x 240.
        float x = event.getX() * 480 / v.getWidth();
        float y = event.getY() * 800 / v.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // gasBoost sees the press before onTouch does.
                game.gasBoost(y);
                game.onTouch(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                game.onTouch(x, y);
                break;
            case MotionEvent.ACTION_UP:
                game.release();
                break;
        }
        // Returning true for ACTION_DOWN keeps the move and up events of that gesture coming to
        // this listener.
        return true;
    }

    /**
     * Tilting left gives a positive x: the pig leans left and the world scrolls right, one pixel
     * a frame for each m/s² of tilt, which keeps the pig steerable inside the lane.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        game.setInputX(event.values[0]);
        game.scrollStep = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == R.id.msg_show_game_pause) {
            show(new AlertDialog.Builder(this).setTitle(R.string.pause_title)
                    .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resume clears the pause request and its frame counter before
                            // GameStart lets calc count frames again.
                            game.pauseRequested = false;
                            game.pauseFrames = 0;
                            game.changeStatus(GameStatus.GameStart);
                        }
                    }));
            return true;
        }
        if (msg.what == R.id.msg_game_over) {
            show(new AlertDialog.Builder(this).setTitle(R.string.game_over_title)
                    .setMessage(getString(R.string.game_over_text, game.getScore(),
                            game.getDistance(), GameStats.getBestScore(this)))
                    .setPositiveButton(R.string.play_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Play again starts a fresh activity and finishes this one, so the new
                            // game starts from onCreate.
                            ActivityNav.startAndFinish(GameActivity.this, GameActivity.class);
                        }
                    }));
            return true;
        }
        // Other messages are left unhandled.
        return false;
    }

    private void show(AlertDialog.Builder builder) {
        // Not cancelable, so only the dialog's button closes it; the font is applied after show,
        // once the window's views exist.
        AlertDialog dialog = builder.setCancelable(false).show();
        FontUtil.applyFontToView(dialog.getWindow().getDecorView());
    }
}

/*
 * Runs one slingshot-and-flight game session: the pig is pulled back by touch, released along the
 * pull line, and then flies up a scrolling course of score stars, side poles, obstacles, giraffes
 * and ropes, slowing under drag until it stops, crashes or is caught by a rope and reset for
 * another attempt. The constructor lays out the first stretch of the course and reads saved stats.
 * calc() runs each tick: it moves the pig, builds the next stretch when the current one's end star
 * comes into view, resolves collisions and checks achievements. draw() derives timeScale from
 * wall-clock time, paints the layers and the HUD, resolves rope contacts and runs the smoke,
 * bubble and gas-puff animations. Both share mutable fields such as velocity, velocityY, started,
 * launched, hooked and gameOver. endGame() records results once and posts the game-over message.
 */
package com.IxraRex.game.renmerex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.Toast;

import com.IxraRex.game.basic.AbstractGame;
import com.IxraRex.game.basic.BitmapRes;
import com.IxraRex.game.basic.GameStatus;
import com.IxraRex.game.basic.Sprite;
import com.IxraRex.game.basic.sound.SoundManager;
import com.IxraRex.game.basic.sound.SoundManagerImpl;
import com.renmerex.game.common.GameStats;
import com.zaldarel.Background;
import com.zaldarel.FlyingSprite;
import com.zaldarel.Giraffe;
import com.zaldarel.Obstacle;
import com.zaldarel.Pig;
import com.zaldarel.ScoreStarSprite;
import com.zaldarel.TreeSprite;
import com.utils.FontUtil;
import com.openfeint.api.resource.Achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * State lives in fields read and written by both calc() and draw(). Each ArrayList of sprites has
 * a matching ToRemove list: objects that leave the screen are gathered during iteration and
 * removed after the loop, so no list is changed while it is being iterated.
 */
public final class RenmeRexGame extends AbstractGame {
    /** The smoke frames. */
    private static String smokeFrames[] = new String[0];

    /** The bubble frames. */
    private static String bubbleFrames[] = new String[0];

    /** The offgas frames. */
    private static String offgasFrames[] = new String[0];

    /** The giddy frames. */
    private static final String giddyFrames[] = {"giddiness_1.png", "giddiness_2.png",
            "giddiness_3.png"};

    /** The achievement. */
    private String achievement;

    /** The hit x. */
    private float hitX;

    /** The hit y. */
    private float hitY;

    /** The bubble x. */
    private float bubbleX;

    /** The now. */
    private long now;

    /** The snag x. */
    private int snagX;

    /** The snag y. */
    private int snagY;

    /** The launch x. */
    private float launchX;

    /** The launch y. */
    private float launchY;

    /** The flight x. */
    private float flightX;

    /** The flight y. */
    private float flightY;

    /** The bubble y. */
    private float bubbleY;

    /** The gas x. */
    private float gasX;

    /** The gas y. */
    private float gasY;

    /** The giddy x. */
    private float giddyX;

    /** The giddy y. */
    private float giddyY;

    /** The angle. */
    public float angle;

    /** The ropes. */
    private ArrayList ropes = new ArrayList();

    /** The ropes to remove. */
    private ArrayList ropesToRemove = new ArrayList();

    /** The stars. */
    private ArrayList stars = new ArrayList();

    /** The stars to remove. */
    private ArrayList starsToRemove = new ArrayList();

    /** The items. */
    private ArrayList items = new ArrayList();

    /** The items to remove. */
    private ArrayList itemsToRemove = new ArrayList();

    /** The giraffes. */
    private ArrayList giraffes = new ArrayList();

    /** The giraffes to remove. */
    private ArrayList giraffesToRemove = new ArrayList();

    /** The initializing. */
    private boolean initializing = true;

    /** The game over. */
    private boolean gameOver = false;

    /** The velocity y. */
    public float velocityY = 0.0f;

    /** The scroll step. */
    public float scrollStep = 0.0f;

    /** The random. */
    private Random random = new Random();

    /** The dragging. */
    private boolean dragging = false;

    /** The speed boost. */
    public float speedBoost = 0.0f;

    /** The score. */
    private long score = 0;

    /** The distance. */
    private long distance = 0;

    /** The input x. */
    private float inputX = 0.0f;

    /** The wide screen. */
    private boolean wideScreen = true;

    /** The paint. */
    Paint paint = new Paint();

    /** The last frame time. */
    private long lastFrameTime = 0;

    /** The time scale. */
    public float timeScale = 1.0f;

    /** The need left pole. */
    private boolean needLeftPole = false;

    /** The need right pole. */
    private boolean needRightPole = false;

    /** The attempt count. */
    public int attemptCount = 0;

    /** The hooked. */
    public boolean hooked = false;

    /** The hooked frames. */
    private int hookedFrames = 0;

    /** The pulling. */
    private boolean pulling = false;

    /** The touch pulling. */
    private boolean touchPulling = false;

    /** The pull sound pending. */
    private boolean pullSoundPending = true;

    /** The launched. */
    public boolean launched = false;

    /** The releasing. */
    private boolean releasing = false;

    /** The release frames. */
    private int releaseFrames = 0;

    /** The velocity. */
    private float velocity = 0.0f;

    /** The per-frame velocity decay factor. */
    private final float dragCoefficient = 0.005153f;

    /** The started. */
    public boolean started = false;

    /** The gliding. */
    public boolean gliding = true;

    /** The glide timer. */
    private float glideTimer = 0;

    /** The wind. */
    public int wind = 0;

    /** The wind rising. */
    private boolean windRising = true;

    /** The wind timer. */
    private int windTimer = 0;

    /** The right hit index. */
    private int rightHitIndex = 99;

    /** The left hit index. */
    private int leftHitIndex = 99;

    /** The crashed. */
    public boolean crashed = false;

    /** The giraffe sound pending. */
    private boolean giraffeSoundPending = true;

    /** The offset x. */
    public float offsetX = 0.0f;

    /** The scroll. */
    public float scroll = 0.0f;

    /** The next star x. */
    private float nextStarX = 187.5f;

    /** The next star y. */
    private float nextStarY = 150.0f;

    /** The star x. */
    private float[] starX = new float[50];

    /** The star y. */
    private float[] starY = new float[50];

    /** The last star. */
    private int lastStar = 49;

    /** The offset. */
    private int offset = 0;

    /** The platform offset. */
    public float platformOffset = 0.0f;

    /** The previous offset. */
    private float previousOffset = 0.0f;

    /** The bonus cloud. */
    private boolean bonusCloud = false;

    /** The star value. */
    private long starValue = 0;

    /** The obstacle rows. */
    private int[] obstacleRows = new int[2];

    /** The tree rows. */
    private int[] treeRows = new int[2];

    /** The gas. */
    private int gas = 0;

    /** The shown gas. */
    private int shownGas = 0;

    /** The bar width. */
    private int barWidth = 0;

    /** The pause frames. */
    public int pauseFrames = 0;

    /** The pause requested. */
    public boolean pauseRequested = false;

    /** The animation frame bitmaps. */
    private Bitmap[] smokeBitmaps = new Bitmap[smokeFrames.length],
            bubbleBitmaps = new Bitmap[bubbleFrames.length],
            offgasBitmaps = new Bitmap[offgasFrames.length];

    /** The animation flags. */
    private boolean smokeActive = false, bubbleActive = false,
            offgasActive = false, giddyActive = false;

    /** The animation timers. */
    private int smokeTimer = 0, bubbleTimer = 0, offgasTimer = 0;

    /** The frame counting. */
    private int frameDelta = 0, lastFrameCount = 0;

    /** The smoke collision flags. */
    private boolean firstCollide = true, resumeAfterSmoke = false;

    /** The giddy bitmaps. */
    private Bitmap[] giddyBitmaps = new Bitmap[giddyFrames.length];

    /** The star count. */
    private int starCount = 0;

    /** The food count. */
    private int itemEatCount = 0;

    /** The accelerate count. */
    private int speedCount = 0;

    /** The gas count. */
    private int gasUseCount = 0;

    /** The total stars. */
    public int totalStars = 0;

    /** The stars in save. */
    private int starsInSave = 0;

    /** The time in save. */
    private long timeInSave = 0;

    /** The best score. */
    private long bestScore = 0;

    /** The achievement ok. */
    private boolean achievementOk = true;

    /** The activity. */
    private GameActivity activity;

    /** The res. */
    private Resources res;

    /** The context. */
    private Context context;

    /** The sound enabled. */
    private boolean soundEnabled;

    /** The sound. */
    private SoundManagerImpl sound;


    /** The gas icon. */
    private Bitmap gasIcon;

    /** The table icon. */
    private Bitmap tableIcon;

    /** The bar icon. */
    private Bitmap barIcon;

    /** The pause icon. */
    private Bitmap pauseIcon;

    /** The dead icon. */
    private Bitmap deadIcon;


    /** The pig. */
    private Pig pig;

    /** The ground. */
    private Background ground;

    /** The left poles. */
    private ArrayList leftPoles;


    /** The right poles. */
    private ArrayList rightPoles;


    /**
     * Sets the scroll.
     * 
     * @param f the new scroll
     */
    public final void setScroll(float f) {
        // scroll is also advanced by scrollStep in calc() and shifted in draw() while the pig is
        // being pulled back after a rope catch.
        scroll = f;
    }

    /** The save data. */
    private String saveData;

    /**
     * Instantiates a new pig shot game.
     * 
     * @param activity the activity
     * @param h the handler
     */
    public RenmeRexGame(GameActivity activity, Handler h) {
        // The superclass is built first; its handler is used later by onTouch() to request the
        // pause screen and by endGame() to post the game-over message.
        super(activity, h);
        this.activity = activity;
        res = activity.getResources();
        context = activity.getBaseContext();
        soundEnabled = GameStats.isSoundEnabled(context);
        sound = new SoundManagerImpl(activity);

        // Displays at least 450 px wide count as wide; draw() then caps timeScale at 1 instead of
        // 2.
        wideScreen =
                activity.getWindowManager().getDefaultDisplay().getWidth() >=
                        450;

        // The icons are loaded once and kept. pauseIcon's size also defines the touch area that
        // onTouch() checks for the pause button.
        gasIcon = BitmapRes.loadImage("gas.png");
        tableIcon = BitmapRes.loadImage("table.png");
        barIcon = BitmapRes.loadImage("bar.png");
        pauseIcon = BitmapRes.loadImage("pause.png");
        deadIcon = BitmapRes.loadImage("dead.png");


        pig = new Pig(this);
        ground = new Background(this);

        leftPoles = new ArrayList(1);
        rightPoles = new ArrayList(1);

        // Nine poles per side are placed 130 px apart, from y = 870 down to y = -170. Each list is
        // therefore ordered bottom to top, which calc() relies on when it uses the last entry as
        // the highest pole. Left x falls in -105..-214 and right x in 412..521.
        for (int i = 9; i > 0; i--) {
            float x = -random.nextInt(110) - 105;
            leftPoles.add(new TreeSprite(this,x, i * 130 - 300));

            x = random.nextInt(110) + 480 - 68;
            rightPoles.add(new TreeSprite(this,x, i * 130 - 300));
        }

        // initializing is still true here, so generateLevel() skips the bonus roll and uses the
        // first-build end position.
        generateLevel();

        // From now on each later generateLevel() call has its 10% chance of a long bonus stretch.
        initializing = false;

        FontUtil.applyFont(getPaint());
        getPaint().setColor(Color.WHITE);
        // paint is taken after the font and white colour are set on getPaint().
        paint = getPaint();

        // saveData is read once here and indexed one character per achievement slot in calc() and
        // endGame(); it is re-read after every unlock. starsInSave and timeInSave are snapshots
        // that the achievement checks add to this game's own totals.
        saveData = GameStats.getAchievements(context);
        starsInSave = GameStats.getTotalStars(context);
        timeInSave = GameStats.getGameTime(context);
        bestScore = GameStats.getBestScore(context);

        // These baselines keep the first draw() from seeing a large frame-count or time gap.
        lastFrameCount = getFrameCount();
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Play sound.
     * 
     * @param soundEffect the sound effect
     */
    private void playSound(final SoundManager.Type soundEffect) {
        // soundEnabled is read once in the constructor, so a settings change takes effect only in
        // a new game.
        if (soundEnabled) {
            sound.playSoundEffect(soundEffect);
        }
    }

    /**
     * Unlock achievement.
     * 
     * @param achId the ach id
     */
    private void unlockAchievement(String achId) {
        // The callbacks set achievementOk and the activity's result; callers pass achievementOk to
        // GameStats.setAchievement right after this call returns.
        new Achievement(achId).unlock(new Achievement.UnlockCB() {
            @Override
            public final void onFailure(String errorMsg) {
                Toast.makeText(activity,
                        "Error (" + errorMsg + ") unlocking achievement.",
                        Toast.LENGTH_SHORT).show();
                activity.setResult(Activity.RESULT_CANCELED);
                achievementOk = false;
            }

            @Override
            public final void onSuccess(boolean changed) {
                achievementOk = true;
                activity.setResult(Activity.RESULT_OK);
            }
        });
    }

    /**
     * Checks whether the overlap of two rectangles covers at least the given
     * share of the second rectangle's area.
     * 
     * @param r1 the r1
     * @param r2 the r2
     * @param percent the percent
     * @return true, if successful
     */
    private static boolean intersects(Rect r1, Rect r2, double percent) {
        // percent is a share of r2's area, so the argument order matters. Poles, items and
        // giraffes pass pig.bounds as r2, while stars and ropes pass it as r1 and measure against
        // the star or rope rectangle.
        boolean result = true;

        Point point1A = new Point(r1.left, r1.top);
        Point point1B = new Point(r1.right, r1.bottom);

        Point point2A = new Point(r2.left, r2.top);
        Point point2B = new Point(r2.right, r2.bottom);

        int x1 = point1A.x;
        int y1 = point1A.y;
        int width1 = point1B.x - point1A.x;
        int height1 = point1B.y - point1A.y;

        int x2 = point2A.x;
        int y2 = point2A.y;
        int width2 = point2B.x - point2A.x;
        int height2 = point2B.y - point2A.y;

        int minX, maxX, minY, maxY, flagWidth, flagHeight;

        // minX is the earlier left edge and maxX the later one. flagWidth is 1 when r1 starts
        // first, which picks whose width is the first rectangle's in the span below.
        if (x1 >= x2) {
            minX = x2;
            maxX = x1;
            flagWidth = 0;
        } else {
            minX = x1;
            maxX = x2;
            flagWidth = 1;
        }

        // The same ordering on the vertical axis; flagHeight is 1 when r1's top is the higher one.
        if (y1 >= y2) {
            maxY = y1;
            minY = y2;
            flagHeight = 0;
        } else {
            maxY = y2;
            minY = y1;
            flagHeight = 1;
        }

        // From the earlier start to the earlier end on each axis: the first-starting rectangle's
        // size, or less where the later one ends inside it
        int deltaX = Math.min(flagWidth == 1 ? width1 : width2,
                maxX - minX + (flagWidth == 1 ? width2 : width1));
        int deltaY = Math.min(flagHeight == 1 ? height1 : height2,
                maxY - minY + (flagHeight == 1 ? height2 : height1));

        // The overlap on each axis is that span minus the gap to the later start, and the
        // product is compared as a share of r2's area. Example: r1
        // (0,0)-(100,100) and r2 (50,50)-(150,150) give 50 * 50 / 10000 = 0.25. Rectangles that
        // only touch, or don't reach each other, fail before the division. The numerator is a
        // double, so a zero-area r2 gives a double division rather than an exception.
        if (maxX < minX || maxX > minX + deltaX - 1
                || maxY < minY || maxY > minY + deltaY - 1
                || !((double) (deltaY - maxY + minY) * (deltaX - maxX + minX)
                        / (width2 * height2) >= percent)) {
            result = false;
        }

        return result;
    }

    /**
     * Aim at.
     * 
     * @param x the x
     * @param y the y
     */
    private void aimAt(float x, float y) {

        // The aim point is clamped to a box from x 200..280 and y 620..680, and the pull is
        // measured from the anchor at (238, 618). Pulls of 15 px or less count as no pull. Longer
        // ones are capped at 62, which gives a launch velocity of at most 62 * 0.45963 = 28.497.
        float aimX = x;
        float aimY = y;
        float px = 279 - 41;
        float py = 679 - 61;

        if (aimX > 280)
            aimX = 280;
        if (aimX < 200)
            aimX = 200;

        if (aimY > 680)
            aimY = 680;
        if (aimY < 620)
            aimY = 620;

        // The pig follows the clamped point, so it never leaves the slingshot box however far the
        // finger moves.
        pig.setPosition(aimX, aimY);

        float distance =
                (float) Math.sqrt((aimY - py) * (aimY - py) + (aimX - px)
                        * (aimX - px));
        if (distance > 15) {
            if (distance >= 62)
                distance = 62;
            // The pull sound plays once per pull, after it passes 20 px; release() rearms it.
            if (pullSoundPending && distance > 20) {
                playSound(SoundManager.Type.Pull);
                pullSoundPending = false;
            }
            pulling = true;

            // The angle points from the anchor toward the pull. calc() moves the pig the opposite
            // way, so pulling straight down to (238, 680) gives an angle of π/2 and a straight
            // upward launch at velocity 28.497.
            angle =
                    (float) Math
                            .atan2(aimY - py,
                                    aimX - px);
            launchX = aimX;
            launchY = aimY;

            velocity = (float) (distance * 0.45963);
        } else
            pulling = false;


    }

    /**
     * Release sound.
     */
    public final void releaseSound()
    {
    	// Frees the sound manager; playSound() keeps using the same manager afterwards.
    	sound.release();  	 
    }
    
    /**
     * On hit.
     * 
     * @param wrecked the wrecked
     */
    private void onHit(boolean wrecked) {
        // Nothing happens before launch. The stored hit point is where the smoke plays. wrecked
        // marks a fatal hit: the smoke's first loop then plays Collide instead of Collide2,
        // Stopdie sounds at frame 8, and the stun effect is placed when the smoke ends.
        if (started) {
            hitX = pig.getDrawX();
            hitY = pig.getBottomY();
            smokeActive = true;
            firstCollide = wrecked;
            resumeAfterSmoke = wrecked;
        }
    }

    /**
     * Sets the stun.
     * 
     * @param x the new stun
     * @param y the y
     */
    private void setStun(float x, float y) {

        // drawStun() reads this point and draws the dizzy animation only while giddyActive is set.
        giddyX = x;
        giddyY = y;
        giddyActive = true;
    }

    /**
     * Update wind.
     */
    private void updateWind() {
        // One call per attempt. The wind rises by 5 per call to 50 over ten calls, then falls by
        // 10 per call to 0 and stays there until six falling calls have passed, so one cycle is 16
        // calls. It stays a multiple of 5 between 0 and 50.
        windTimer++;
        if (windRising) {
            if (wind < 50)
                wind += 5;
            if (windTimer >= 10) {
                windRising = !windRising;
                windTimer = 0;
            }
        } else {
            if (wind > 0)
                wind -= 10;
            if (windTimer >= 6) {
                windRising = !windRising;
                windTimer = 0;
            }
        }
    }

    /**
     * Gets the plat y.
     * 
     * @return the plat y
     */
    private float getPlatformY() {
        // Returns 0 when no star matches lastStar. The 833 subtracted here is added back when
        // finalY is computed.
        float result = 0;
        // Every star is scanned and the last match wins; stars keep their index in points until
        // calc() sets it to -1.
        Iterator i = stars.iterator();

        while (i.hasNext()) {
            ScoreStarSprite star = (ScoreStarSprite) i.next();

            if (star.points == lastStar)
                result = star.getCurrY() - 833.0f;
        }
        return result;
    }

    /**
     * Generate level.
     */
    private void generateLevel() {
        // platformOffset is the height of the stretch about to be built. Normal stretches are
        // 3666..4331 px, and a bonus stretch (10% after the first build) is 8333..8998 px and sets
        // bonusCloud.
        previousOffset = platformOffset;

        if (random.nextInt(100) < 90 || initializing)
            platformOffset = -random.nextInt(666) - 3666;
        else {
            platformOffset = -random.nextInt(666) - 8333;
            bonusCloud = true;
        }

        float finalY;

        // On the first build the end star sits at platformOffset + 833, between -2833 and -3498.
        // nextStarY is still 150, so the inner block is skipped.
        if (initializing) {
            finalY =
                    previousOffset + platformOffset + 833.0f;
            if (nextStarY != 150) {
                nextStarY = 151;
                nextStarY = previousOffset - 368.0f;
            }

        } else {
            // getPlatformY() still looks up the old lastStar here. Both values must be computed
            // before lastStar is reset below. finalY works out to the old end star's Y plus
            // platformOffset, because the 833 cancels.
            nextStarY = getPlatformY() - 368.0f;
            finalY =
                    getPlatformY() + platformOffset + 833.0f;
        }

        // starX and starY hold the 50 candidate star positions of this stretch.
        for (int i = 0; i < 50; i++) {
            // Each slot records the current position before the next one is rolled, so slot 0
            // holds the position carried over from the previous call.
            starX[i] = nextStarX;
            starY[i] = nextStarY;

            // Any wind adds 20 to the amount taken off the random range, narrowing the band of x
            // values.
            if (wind != 0)
                offset = 20;
            else
                offset = 0;

            // With no wind the bound is 232 and x falls in 60..291. At wind 50 the bound is
            // (int)(-70 * 1.5) + 232 = 127 and x falls in 135..261. The bound stays positive for
            // every wind value between 0 and 50.
            nextStarX =
                    random.nextInt((int) ((-wind - offset) * 1.5) + 232)
                            + 480 / 8 + wind * 1.5f;

            // Each step up is either large (292..457 px, 45% chance) or small (134..175 px). The
            // last four steps are always small.
            if (random.nextInt(100) < 45 && i < 46) {
                nextStarY = nextStarY - random.nextInt(166) - 292.0f;
            } else
                nextStarY = nextStarY - random.nextInt(42) - 134.0f;
        }

        // 49 remains the end index only if no slot rises above finalY.
        lastStar = 49;

        // The first star above finalY ends the stretch. If the star before it lies more than 134
        // px below finalY, this star is pulled down onto finalY; otherwise the star before it is
        // raised onto finalY and becomes the end. Either way the last gap stays at least 134 px.
        for (int i = 1; i < 50; i++) {

            if (starY[i] < finalY) {
                lastStar = i;

                if ((starY[i - 1] - finalY) > 134.0f) {
                    starY[i] = finalY;
                } else {
                    lastStar = i - 1;
                    starY[i - 1] = finalY;
                }
                break;
            }
        }


        // points is set to the star's index, so the end star is the one whose points equals
        // lastStar.
        for (int i = 0; i <= lastStar; i++) {
            stars.add(new ScoreStarSprite(this,starX[i], starY[i], i));
        }

        // 50 marks an empty slot. The row loop never reaches index 50, since it stops at lastStar
        // - 2.
        obstacleRows[0] = 50;
        obstacleRows[1] = 50;
        treeRows[0] = 50;
        treeRows[1] = 50;

        // nextInt throws unless its bound is positive, so this needs lastStar >= 4 and the next
        // pair needs >= 5. Stars start 1201 above the old end star, finalY is at least 3666 above
        // it, and a step is at most 457, so the end is reached no earlier than index 6 and
        // lastStar ends up >= 5.
        int leftBend = random.nextInt(lastStar - 3);
        int rightBend = random.nextInt(lastStar - 3);


        // This needs star leftBend+1 to sit more than 53 px left of both neighbours. The row is
        // recorded so the between-star loop skips it.
        if ((starX[leftBend] - starX[leftBend + 1]) > 53 && (starX[leftBend + 2] - starX[leftBend + 1]) > 53)
        {

            // The obstacle sits on the middle star of a bend that points left.
            items.add(new Obstacle(this,
                    starX[leftBend + 1],
                    starY[leftBend + 1],
                    random.nextInt(9), true, false));
            obstacleRows[0] = leftBend;
        }


        // The mirror case: star rightBend+1 has to sit more than 53 px right of both neighbours.
        if (((starX[rightBend] - starX[rightBend + 1]) < -53) && ((starX[rightBend + 2] - starX[rightBend + 1]) < -53))
        {

            items.add(new Obstacle(this,
                    starX[rightBend + 1],
                    starY[rightBend + 1],
                    random.nextInt(9), false, false));
            obstacleRows[1] = rightBend;
        }

        // The bound is one smaller than for the single bends, so wideLeftBend + 3 never passes
        // lastStar - 2.
        int wideLeftBend = random.nextInt(lastStar - 4);
        int wideRightBend = random.nextInt(lastStar - 4);


        // The type 9 obstacle spans stars wideLeftBend+1 and wideLeftBend+2 and blocks three rows
        // in the skip below.
        if ((starX[wideLeftBend] - starX[wideLeftBend + 1]) > 53 && (starX[wideLeftBend + 3] - starX[wideLeftBend + 1]) > 53 &&
                (starX[wideLeftBend] - starX[wideLeftBend + 2]) > 53 && (starX[wideLeftBend + 3] - starX[wideLeftBend + 2]) > 53)
        {

            items.add(new Obstacle(this,
                    starX[wideLeftBend + 1],
                    starY[wideLeftBend + 2],
                    9, true, false));
            treeRows[0] = wideLeftBend;
        }


        // The mirror of the wide case: both middle stars have to sit more than 53 px right of the
        // outer pair.
        if ((starX[wideRightBend] - starX[wideRightBend + 1]) < -53 && (starX[wideRightBend + 3] - starX[wideRightBend + 1]) < -53 &&
                (starX[wideRightBend] - starX[wideRightBend + 2]) < -53 && (starX[wideRightBend + 3] - starX[wideRightBend + 2]) < -53) {

            items.add(new Obstacle(this,
                    starX[wideRightBend + 1],
                    starY[wideRightBend + 2],
                    9, false, false));
            treeRows[1] = wideRightBend;
        }


        // Each pass looks at the gap between star i and star i + 1. After a skip the loop body
        // uses the moved index, so a side obstacle's two neighbouring gaps and a wide obstacle's
        // three gaps get no filler.
        for (int i = 0; i <= lastStar - 2; i++) {

            // Skip the rows already taken by the side obstacles
            if (obstacleRows[0] == i || obstacleRows[1] == i)  i += 2;

            if (treeRows[0] == i || treeRows[1] == i)  i += 3;


            // In a bonus stretch a filler is type 8 with 56% chance (values 0..55 of 100) and
            // otherwise a random type 0..7. It is placed at the gap's midpoint, in 61% of gaps
            // taller than 263 px.
            if (bonusCloud) {
                int type;
                if (random.nextInt(100) <= 55)
                    type = 8;
                else
                    type = random.nextInt(8);

                if ((starY[i] - starY[i + 1] > 263)) {

                    if (random.nextInt(100) <= 60) {
                        items.add(new Obstacle(this,
                                (starX[i] + starX[i + 1]) / 2,
                                (starY[i] + starY[i + 1]) / 2,
                                type, true, true));
                    }

                }

            } else {

                // In a normal stretch 66% of the tall gaps get a filler: 91% of those are a random
                // type 0..8 at the midpoint, and the rest are a giraffe shifted -49..+50 px in x
                // and 40..69 px up.
                if ((starY[i] - starY[i + 1] > 263)) {

                    if (random.nextInt(100) <= 65) {

                        if (random.nextInt(100) <= 90)
                            items.add(new Obstacle(this,
                                    (starX[i] + starX[i + 1]) / 2,
                                    (starY[i] + starY[i + 1]) / 2,
                                    random.nextInt(9), true, true));
                        else {
                            giraffes.add(new Giraffe(this,
                                    ((starX[i] + starX[i + 1]) / 2) - random.nextInt(100) + 50,
                                    ((starY[i] + starY[i + 1]) / 2) - random.nextInt(30) - 40));
                        }
                    }
                }
            }
        }

        // The flag lasts for one stretch; the next call rolls it again.
        if (bonusCloud)
            bonusCloud = !bonusCloud;
    }

    /**
     * End game.
     */
    private void endGame() {
        // The guard makes repeat calls from several collisions in the same frame do nothing.
        if (!gameOver) {
            velocityY = 0.0f;
            started = false;
            scrollStep = 0.0f;
            gameOver = true;

            if (score > GameStats.getBestScore(context)) {
                GameStats.setBestScore(context, score);
            }

            if (distance > GameStats.getBestDistance(context)) {
                GameStats.setBestDistance(context, distance);
            }

            // Each game that ends below 200 points adds to the saved count used by slot 14's
            // check.
            if (score < 200) {
                GameStats.incrementNoobishCount(context);
            }

            // Slots 6..14 still marked '0' are tested, but only 6, 7, 12 and 14 have cases. Other
            // slots in this range reach the unlock test with unlock still false.
            for (int i = 6; i < 15; i++) {
                if (saveData.charAt(i) == '0') {
                    boolean unlock = false;

                    switch (i) {
                        case 6:
                            achievement = "1232362";
                            if (score == 0) {
                                unlock = true;
                            }
                            break;

                        case 7:
                            Iterator iter = ropes.iterator();
                            while (iter.hasNext()) {
                                FlyingSprite s = (FlyingSprite) iter.next();
                                // The condition holds if any rope on screen sits 20..50 px in
                                // height above the pig, measured as pig.posY - rope.posY - 180.
                                if (s.posY > 0.0f) {
                                    float height = pig.posY - s.posY - 180.0f;
                                    if (height >= 20.0f && height <= 50.0f) {
                                        achievement = "1232372";
                                        unlock = true;

                                    }
                                }
                            }
                            break;

                        case 12:
                            achievement = "1232422";
                            if (score == 666) {
                                unlock = true;
                            }
                            break;

                        case 14:
                            achievement = "1232442";
                            if (GameStats.getNoobishCount(context) >= 10) {
                                unlock = true;
                            }
                            break;
                    }

                    // After storing the result, saveData is re-read so later checks see the new
                    // slot value.
                    if (unlock) {
                        unlockAchievement(achievement);
                        GameStats.setAchievement(context, i, achievementOk);
                        saveData = GameStats.getAchievements(context);
                    }
                }
            }

            // This game's stars and play time are added only after the per-game checks above.
            GameStats.addStars(context, totalStars);
            GameStats.addGameTime(context, getGameTime());

            // Every slot marked '2' has its unlock sent again. The id is built as 1232302 + 10 *
            // slot, which for slot 6 gives 1232362, the same value used in that slot's case.
            for (int i = 0; i < 24; i++) {
                if (saveData.charAt(i) == '2') {
                    achievement = 1232302 + i * 10 + "";

                    unlockAchievement(achievement);
                }
            }


            // The game-over message arrives 2500 ms later, so the crash and stun animations can
            // play first.
            handler.sendMessageDelayed(
                    handler.obtainMessage(R.id.msg_game_over), 2500);
            activity.gameOver = true;
        }
    }

    /**
     * On touch.
     * 
     * @param x the x
     * @param y the y
     */
    public final void onTouch(float x, float y) {
        // A pull has to start inside the pig's 112 by 140 px box. Once it has started,
        // touchPulling lets later touches anywhere keep aiming until the pig is launched.
        if (x >= pig.posX && x <= pig.posX + 112 &&
                y >= pig.posY && y <= pig.posY + 140 && !pauseRequested) {

            if(!launched)
            {
            	touchPulling = true;
                aimAt(x, y);
            }

        }else if (touchPulling && !launched)
        {
        	aimAt(x, y);
        }

        // This box matches where draw() paints pauseIcon at (400, 10). calc() counts pauseFrames
        // after the request and calls pause() from the second counted frame.
        if (x >= 400 && x <= (400 + pauseIcon.getWidth()) && y >= 10 && y <= 10 + pauseIcon.getHeight() && !gameOver) {
            pauseRequested = true;
            handler.sendMessageDelayed(
                    handler.obtainMessage(R.id.msg_show_game_pause), 30);
        }

    }

    /**
     * Draw stun.
     * 
     * @param canvas the canvas
     * @param side the side
     */
    public final void drawStun(Canvas canvas, int side) {
        if (giddyActive) {
            // Each animation image is held for three frames.
            int i = getFrameCount() / 3;

            Bitmap bitmap =
                    BitmapRes.getBitmap(giddyBitmaps, giddyFrames, i, true);

            // side is -1 for a left pole, 1 for a right pole and anything else for a centred stun;
            // each has its own offset from the stored point.
            if (side == -1)
                canvas.drawBitmap(bitmap, giddyX - 10, giddyY - 20, paint);
            else if (side == 1)
                canvas.drawBitmap(bitmap, giddyX - 30, giddyY - 25, paint);
            else
                canvas.drawBitmap(bitmap, giddyX - 20, giddyY - 30, paint);
        }
    }

    /**
     * Sets the dragging.
     * 
     * @param b the new dragging
     */
    public final void setDragging(boolean b) {
        // While dragging is set, calc() stops adding scrollStep to scroll.
        dragging = b;
    }

    /**
     * Release.
     */
    public final void release() {
        // release only fires a pull that got past the 15 px dead zone.
        if (pulling) {
        	touchPulling = false;
            // releasing hands the pig to calc(), which moves it along the pull line until it
            // clears the slingshot.
            releasing = true;
            pullSoundPending = true;
            gliding = true;
            pulling = false;
        }
    }

    /**
     * Gas boost.
     * 
     * @param y the y
     */
    public final void gasBoost(float y) {
        // A boost needs gas left, a launched and started game that is not over or paused, and a
        // touch below y = 100. It adds 15 to velocity, capped at 29, and costs 20 gas. Gas only
        // changes in steps of 20 up to 100, so a full tank gives five boosts.
        if (gas > 0 && launched && !gameOver && y > 100 && !pauseRequested && started) {
            velocity += 15;
            gas -= 20;
            gasUseCount++;
            // Resetting itemEatCount means the eat counts in the achievement checks only cover
            // items eaten since the last boost.
            itemEatCount = 0;
            if (velocity > 29)
                velocity = 29;

            playSound(SoundManager.Type.Gas);

            if (started) {
                // The puff is drawn from this point until its animation ends in draw().
                gasX = pig.getDrawX();
                gasY = pig.getBottomY();

                offgasActive = true;
            }
        }
    }

    /**
     * Gets the scroll.
     * 
     * @return the scroll
     */
    public final float getScroll() {
        return scroll;
    }

    /**
     * Sets the input x.
     * 
     * @param f the new input x
     */
    public final void setInputX(float f) {
        inputX = f;
    }

    @Override
    public final synchronized boolean calc() throws InterruptedException {
        // The per-tick work below only runs when the superclass reports that a tick should happen.
        boolean result = super.calc();
        if (result) {


            /*
             * generate ropes
             */
            Iterator i = new ArrayList(stars).iterator();

            // The loop walks a copy of stars, because generateLevel() adds new stars to the live
            // list during it. A star is handled once, when it first comes within 150 px above the
            // top of the screen.
            while (i.hasNext()) {
                ScoreStarSprite star = (ScoreStarSprite) i.next();

                if (star.getCurrY() > -150 && star.points != -1) {

                    // The star at lastStar ends the current stretch. Its rope and the next stretch
                    // are built from getPlatformY(), which only finds this star while its points
                    // still equal lastStar. Setting points to -1 must therefore stay after
                    // generateLevel.
                    if (star.points == lastStar) {
                        ropes.add(new FlyingSprite(this,getPlatformY()));
                        generateLevel();
                    }
                    star.points = -1;
                }
            }


            /*
             * update background
             */
            ground.calc();

            // started is true from the launch until the pig is hooked, stops or the game ends.
            if (started) {
                if (!dragging)
                    scroll += scrollStep;

                // Gliding ends once the summed velocityY passes 400 * sin(angle). The launch angle
                // always has a positive sine, so the limit lies between 0 and 400, and 400 for a
                // straight-up launch.
                if (gliding) {
                    glideTimer += velocityY;
                    double dist = 400.0 * Math.sin(angle);

                    if (glideTimer > dist) {
                        gliding = false;
                        glideTimer = 0;
                    }
                }
                // velocityY takes this frame's velocity before drag is applied. At timeScale 1,
                // each frame keeps 99.4847% of the velocity: 28.5 becomes 28.353, and it takes
                // about 443 frames to fall to the 2.888 stop threshold.
                velocityY = velocity;
                velocity *= 1.0f - dragCoefficient * timeScale;
                float speed = getSpeed();
                if (speed <= 2.888) {
                    // The stun and sound are set only on the first stop; endGame() ignores repeat
                    // calls.
                    if (!gameOver) {
                        setStun(pig.getDrawX(), pig.getBottomY());
                        playSound(SoundManager.Type.Stopdie);
                    }
                    endGame();
                }

            }

            /*
             * update pig
             */
            pig.calc();

            // At timeScale 1 the pig moves 10 px per frame away from the pull. From a straight
            // pull to y = 680, flightY reaches 540 on the 14th frame. Once the pig's posY is below
            // 550 the flight takes over from a fixed spot at (238, 620).
            if (releasing) {

                releaseFrames++;

                flightX = (float) (launchX - (releaseFrames * 10 * Math.cos
                        (angle) * timeScale));

                flightY = (float) (launchY - (releaseFrames * 10 * Math.sin
                        (angle) * timeScale));

                pig.setPosition(flightX, flightY);

                if (pig.posY < 550) {
                    releasing = false;
                    releaseFrames = 0;

                    launched = true;
                    started = true;

                    pig.setPosition(238, 620);
                    playSound(SoundManager.Type.Shot);
                }
            }

            // Only poles on screen (y > 0) count. The 15% check runs on every frame of overlap, so
            // a long scrape keeps taking 3 off the velocity, and velocity is set to 3.5 once it is
            // 7 or less.
            for (int u = 0; u < leftPoles.size(); u++) {
                ((Sprite) leftPoles.get(u)).calc();

                if (intersects(((Sprite) leftPoles.get(u)).getRect(), pig.bounds,
                        0.15))
                    if (((Sprite) leftPoles.get(u)).getCurrY() > 0) {
                        if (velocity > 7)
                            velocity -= 3;
                        else
                            velocity = 3.5f;
                        onHit(false);
                    }

                // A 25% overlap also passes the 15% test above, so a fatal hit slows the pig as
                // well. endGame ignores repeat calls.
                if (intersects(((Sprite) leftPoles.get(u)).getRect(), pig.bounds,
                        0.25))
                    if (((Sprite) leftPoles.get(u)).getCurrY() > 0) {
                        onHit(true);
                        endGame();
                        // The pole's index tells draw() where to paint the dead icon and stun.
                        leftHitIndex = u;
                        crashed = true;
                    }


                /* queue a new pole once this one leaves the screen */
                if (((Sprite) leftPoles.get(u)).CheckOutSide()) {
                    // Removing by index inside the loop needs the u-- step so the pole that moves
                    // into slot u is not skipped.
                    needLeftPole = true;
                    leftPoles.remove(u);
                    u--;
                }

            }

            // At most one new pole per side is added per frame, 135 px above the current highest.
            // Wind moves new left poles right and new right poles left by up to 75 px, narrowing
            // the gap between the two rows.
            if (needLeftPole) {

                leftPoles.add(new TreeSprite(this,
                        -random.nextInt(105) - 105 + wind * 1.5f,
                        ((Sprite) leftPoles.get(leftPoles.size() - 1)).getCurrY() -
                                135));

                needLeftPole = false;
            }

            for (int u = 0; u < rightPoles.size(); u++) {
                ((Sprite) rightPoles.get(u)).calc();

                if (intersects(((Sprite) rightPoles.get(u)).getRect(), pig.bounds,
                        0.15))
                    if (((Sprite) rightPoles.get(u)).getCurrY() > 0) {
                        if (velocity > 7)
                            velocity -= 3;
                        else
                            velocity = 3.5f;
                        onHit(false);
                    }


                if (intersects(((Sprite) rightPoles.get(u)).getRect(), pig.bounds,
                        0.25))
                    if (((Sprite) rightPoles.get(u)).getCurrY() > 0) {
                        onHit(true);
                        endGame();
                        rightHitIndex = u;
                        crashed = true;
                    }

                /* queue a new pole once this one leaves the screen */
                if (((Sprite) rightPoles.get(u)).CheckOutSide()) {
                    needRightPole = true;
                    rightPoles.remove(u);
                    u--;
                }
            }

            if (needRightPole) {

                rightPoles.add(new TreeSprite(this,
                        random.nextInt(103) +
                                402 - wind * 1.5f,
                        ((Sprite) rightPoles.get(rightPoles.size() - 1)).getCurrY() -
                                135));
                needRightPole = false;
            }

            // Stars count when the pig covers 10% of the star's rectangle. starValue grows with
            // each star in the same attempt, so three stars score 1 + 2 + 3 = 6. draw() resets it
            // to 0 after a rope catch.
            i = stars.iterator();
            while (i.hasNext()) {

                ScoreStarSprite star = (ScoreStarSprite) i.next();

                if (intersects(pig.bounds, star.rect, 0.1)) {
                    if (!star.isCollected()) {
                        star.collect();
                        starValue += 1;
                        starCount++;
                        totalStars++;
                        star.setScore(starValue);

                        score += starValue;

                        playSound(SoundManager.Type.Star);
                    }
                }

                if (star.CheckOutSide()) {
                    starsToRemove.add(star);
                }
            }

            stars.removeAll(starsToRemove);
            starsToRemove.clear();

            Iterator j = items.iterator();
            while (j.hasNext()) {
                Obstacle item = (Obstacle) j.next();

                // Types 6 and 7 are eaten: each adds 20 gas, up to 100. The gauge trails from the
                // old value via shownGas.
                if (item.getType() == 6 || item.getType() == 7)
                    if (intersects(item.getRect(), pig.bounds, 0.1)) {

                        item.setState(Obstacle.CollisionState.Invisible);
                        playSound(SoundManager.Type.Eat);

                        if (gas < 100) {
                            shownGas = gas;
                            gas += 20;
                        }
                        itemEatCount++;
                    }

                // A type 8 item sets velocity to 28.5 and is switched to the Nothing state, so it
                // works only once.
                if (item.getType() == 8 && item.getState() == Obstacle.CollisionState.Collide)
                    if (intersects(item.getRect(), pig.bounds, 0.1)) {
                        velocity = 28.5f;
                        speedCount++;
                        item.setState(Obstacle.CollisionState.Nothing);
                        playSound(SoundManager.Type.Speed);
                    }


                // A type 5 item slows the pig once: it takes 3.5 off the velocity, or sets it to
                // 3.5 when the velocity is 7.5 or less. The bubble animation starts at the pig's
                // position.
                if (item.getType() == 5 && item.getState() == Obstacle.CollisionState.Collide)
                    if (intersects(item.getRect(), pig.bounds, 0.25)) {
                        if (velocity > 7.5)
                            velocity -= 3.5f;
                        else
                            velocity = 3.5f;
                        playSound(SoundManager.Type.Water);


                        if (started) {
                            bubbleX = pig.getDrawX();
                            bubbleY = pig.getBottomY();

                            bubbleActive = true;
                        }

                        item.setState(Obstacle.CollisionState.Nothing);

                    }


                // Types 0..4 and 9 slow the pig once at a 20% overlap and then stop slowing it.
                // The 35% test below ignores the state, so a deep overlap is always fatal.
                if ((item.getType() < 5 || item.getType() == 9))
                    if (intersects(item.getRect(), pig.bounds, 0.2) && item.getState() == Obstacle.CollisionState.Collide) {
                        if (velocity > 7)
                            velocity -= 3;
                        else
                            velocity = 3.5f;
                        onHit(false);
                        item.setState(Obstacle.CollisionState.Nothing);
                    }

                if ((item.getType() < 5 || item.getType() == 9))
                    if (intersects(item.getRect(), pig.bounds, 0.35)) {
                        if (item.getType() == 9) {
                            // A fatal hit on a type 9 obstacle first moves the pig to 140 px below
                            // the obstacle's y.
                            pig.setPosY(item.getCurrY() + 140);
                        }

                        onHit(true);
                        endGame();
                    }

                if (item.CheckOutSide()) {
                    itemsToRemove.add(item);
                }

            }

            items.removeAll(itemsToRemove);
            itemsToRemove.clear();

            j = giraffes.iterator();
            while (j.hasNext()) {
                Giraffe giraffe = (Giraffe) j.next();

                // Giraffes have no soft hit: a 25% overlap ends the game. The giraffe sound plays
                // at most once per game.
                if (intersects(giraffe.getRect(), pig.bounds, 0.25)) {
                    onHit(true);
                    endGame();
                    if (giraffeSoundPending) {
                        playSound(SoundManager.Type.Giraffe);
                        giraffeSoundPending = false;
                    }
                }

                if (giraffe.CheckOutSide()) {
                    giraffesToRemove.add(giraffe);
                }
            }

            giraffes.removeAll(giraffesToRemove);
            giraffesToRemove.clear();

            // This runs every frame for each slot still '0', so saveData must hold at least 24
            // characters. Slots 6, 7, 12 and 14 have no case here; endGame checks them.
            for (int ach = 0; ach < 24; ach++) {
                if (saveData.charAt(ach) == '0') {
                    boolean unlock = false;
                    switch (ach) {

                        case 0:
                            achievement = "1232302";
                            if (score >= 500)
                                unlock = true;
                            break;
                        case 1:
                            achievement = "1232312";
                            if (score >= 1000)
                                unlock = true;
                            break;

                        case 2:
                            achievement = "1232322";
                            if (score >= 2000)
                                unlock = true;
                            break;

                        case 3:
                            achievement = "1232332";
                            if (score >= 5000)
                                unlock = true;
                            break;

                        case 4:
                            achievement = "1232342";
                            if (starCount >= 10)
                                unlock = true;
                            break;
                        case 5:
                            achievement = "1232352";
                            if (starCount >= 40)
                                unlock = true;
                            break;
                        case 8:
                            achievement = "1232382";
                            if (distance >= 1500)
                                unlock = true;
                            break;
                        case 9:
                            achievement = "1232392";
                            // itemEatCount is reset by each gas boost, so this tests for no items
                            // eaten since the last boost, combined with a score of at least 800.
                            if (itemEatCount == 0 && score >= 800) {
                                unlock = true;
                            }
                            break;

                        case 10:
                            achievement = "1232402";
                            if (speedCount >= 4) {
                                unlock = true;
                            }
                            break;

                        case 11:
                            achievement = "1232412";
                            if (gasUseCount >= 10) {
                                unlock = true;
                            }
                            break;

                        case 13:
                            achievement = "1232432";
                            if (itemEatCount >= 5) {
                                unlock = true;
                            }
                            break;

                        case 15:
                            achievement = "1232452";
                            // Slots 15..19 add this game's stars to the total saved before it
                            // started.
                            if (starsInSave + totalStars >= 150)
                                unlock = true;
                            break;

                        case 16:
                            achievement = "1232462";
                            if (starsInSave + totalStars >= 500)
                                unlock = true;
                            break;

                        case 17:
                            achievement = "1232472";
                            if (starsInSave + totalStars >= 1000)
                                unlock = true;
                            break;
                        case 18:
                            achievement = "1232482";
                            if (starsInSave + totalStars >= 1500)
                                unlock = true;
                            break;
                        case 19:
                            achievement = "1232492";
                            if (starsInSave + totalStars >= 5000)
                                unlock = true;
                            break;

                        case 20:
                            achievement = "1232502";
                            // Slots 20..23 compare the saved play time plus this game's running
                            // time with rising thresholds.
                            if (timeInSave + getGameTime() >= 1800000)
                                unlock = true;
                            break;
                        case 21:
                            achievement = "1232512";
                            if (timeInSave + getGameTime() >= 7200000)
                                unlock = true;
                            break;
                        case 22:
                            achievement = "1232522";
                            if (timeInSave + getGameTime() >= 18000000)
                                unlock = true;
                            break;
                        case 23:
                            achievement = "1232532";
                            if (timeInSave + getGameTime() >= 36000000)
                                unlock = true;
                            break;

                    }

                    // The stored value is read back into saveData, so later frames see the slot's
                    // new character.
                    if (unlock) {
                        unlockAchievement(achievement);
                        GameStats.setAchievement(context, ach, achievementOk);
                        saveData = GameStats.getAchievements(context);
                    }
                }
            }

            // Counting frames lets at least one more calc() pass run after the request before
            // pause() is called. draw() hides the HUD from the first counted frame.
            if (pauseRequested) {
                pauseFrames++;
                if (pauseFrames > 1) {
                    pause();
                }
            }


        }
        return result;
    }

    @Override
    public final synchronized boolean changeStatus(GameStatus status) {
        return super.changeStatus(status);
    }


    /**
     * Checks if the gas puff animation is running.
     * 
     * @return true, if successful
     */
    public final boolean isGasPuffing() {
        // True from a gas boost until the puff's six frames have played in draw().
        return offgasActive;
    }

    @Override
    public final void draw(Canvas canvas) {

        // timeScale is the elapsed time divided by 30 ms: 45 ms gives 1.5. When no millisecond has
        // passed, the previous value is kept.
        now = System.currentTimeMillis();

        if (now != lastFrameTime) {
            timeScale = (float) ((now - lastFrameTime) / 30.0);
        }

        lastFrameTime = now;

        // Values up to 0.9 (27 ms or less) become 1. Values of 2 or more (60 ms or more) become 2,
        // or 1 on a wide screen.
        if (timeScale <= 0.9f)
            timeScale = 1.0f;

        if (timeScale >= 2.0f) {
            timeScale = 2.0f;
            if(wideScreen)
            	timeScale = 1;
        }


        // ***************************** Draw background *********************************
        ground.draw(canvas);

        // ***************************** Draw ropes *************************************

        if (ropes != null) {
            Iterator r = ropes.iterator();
            while (r.hasNext()) {
                FlyingSprite p = (FlyingSprite) r.next();
                p.draw(canvas);
            }
        } else {
            // ropes is created with the game, so draw() always takes the branch above.
            BitmapRes.removeImage("p3.png");
            BitmapRes.removeImage("p4.png");
        }

        // ***************************** Draw stars *************************************

        Iterator s = stars.iterator();
        while (s.hasNext()) {
            ScoreStarSprite star = (ScoreStarSprite) s.next();
            star.draw(canvas);
        }

        // ***************************** Draw items *************************************

        if (items != null) {
            Iterator t = items.iterator();
            while (t.hasNext()) {
                Obstacle item = (Obstacle) t.next();
                item.draw(canvas);
            }
        } else {
            BitmapRes.removeImage("deadman.png");
            BitmapRes.removeImage("stone.png");
            BitmapRes.removeImage("shrub.png");
            BitmapRes.removeImage("thorn.png");
            BitmapRes.removeImage("rail.png");
            BitmapRes.removeImage("pool.png");
            BitmapRes.removeImage("mushroom.png");
            BitmapRes.removeImage("radish.png");
            BitmapRes.removeImage("accelerate1.png");
        }

        Iterator g = giraffes.iterator();
        while (g.hasNext()) {
            Giraffe giraffe = (Giraffe) g.next();
            giraffe.draw(canvas);
        }

        // ***************************** Draw pig **************************************

        pig.draw(canvas);

        // Giraffes are drawn whole before the pig and again with drawHalf() after it, so part of
        // each giraffe is drawn over the pig.
        if (giraffes != null) {
            Iterator u = giraffes.iterator();
            while (u.hasNext()) {
                Giraffe giraffe = (Giraffe) u.next();
                giraffe.drawHalf(canvas);
            }
        } else {
            BitmapRes.removeImage("giraffe_1.png");
            BitmapRes.removeImage("giraffe_2.png");
            BitmapRes.removeImage("giraffe_3.png");
            BitmapRes.removeImage("giraffe_4.png");
            BitmapRes.removeImage("giraffe_5.png");
            BitmapRes.removeImage("giraffe_6.png");
            BitmapRes.removeImage("giraffe_7.png");
        }

        // ***************************** Rope collisions *********************************

        Iterator p = ropes.iterator();
        while (p.hasNext()) {
            FlyingSprite rope = (FlyingSprite) p.next();
            // Contacts are only checked while the rope is untouched. The side rectangles slow the
            // pig by 3 per overlapping frame at 25% of their area and are fatal at 40%. The centre
            // rectangle catches the pig: it stops the run, stores the snag point and marks the
            // rope as Collide so these checks skip it afterwards.
            if (rope.status == FlyingSprite.Status.Nothing) {

                if (intersects(pig.bounds, rope.leftRect, 0.25)) {
                    velocity -= 3;
                    onHit(false);
                }

                if (intersects(pig.bounds, rope.rightRect, 0.25)) {
                    velocity -= 3;
                    onHit(false);
                }

                if (intersects(pig.bounds, rope.leftRect, 0.4)) {
                    onHit(true);
                    endGame();
                }

                if (intersects(pig.bounds, rope.rightRect, 0.4)) {
                    onHit(true);
                    endGame();
                }

                if (!gameOver && intersects(pig.bounds, rope.centerRect, 0.2)) {
                    releasing = false;
                    releaseFrames = 0;
                    started = false;
                    velocityY = 0;
                    gliding = false;
                    glideTimer = 0;
                    snagX = rope.bodyRect.left;
                    snagY = rope.bodyRect.top;
                    hooked = true;
                    rope.status = FlyingSprite.Status.Collide;
                }
            }

            // After the hook animation, put the pig back on the slingshot
            if (hookedFrames > 12) {
                velocityY = 0;
                hookedFrames = 0;
                hooked = false;
                launched = false;
                pig.setPosition(238, 620);
                starValue = 0;
                starCount = 0;
                speedCount = 0;
                Iterator iter = ropes.iterator();
                while (iter.hasNext()) {
                    FlyingSprite o = (FlyingSprite) iter.next();
                    if (o.status == FlyingSprite.Status.Collide)
                        o.posY = 850;
                }

                updateWind();
                attemptCount++;
            }

            // Each step shifts scroll by (snagX - 125.5) / 13 and sets velocityY to (524 - snagY)
            // / 13. With snagX = 200 that is 5.73 px per step. getSpeed() uses velocityY unscaled
            // while hooked.
            if (hooked) {
                scroll -= (float) ((snagX - 125.5) / 13.0);
                velocityY = (float) ((524 - snagY) / 13.0);
                if (hookedFrames == 0)
                    playSound(SoundManager.Type.Reset);
                hookedFrames++;
            }

            // A rope that reaches y = 530 during a run without catching the pig starts a new
            // attempt. It is marked Invisible so it counts only once.
            if (started && rope.posY >= 530
                    && rope.status == FlyingSprite.Status.Nothing) {
                updateWind();
                attemptCount++;
                rope.status = FlyingSprite.Status.Invisible;
            }

            if (rope.CheckOutSide()) {
                ropesToRemove.add(rope);
            }

        }

        ropes.removeAll(ropesToRemove);
        ropesToRemove.clear();

        // ***************************** Draw all poles *******************************

        for (int u = leftPoles.size() - 1; u >= 0; u--) {
            ((Sprite) leftPoles.get(u)).draw(canvas);

            // leftHitIndex starts at 99, past any of the nine poles, so this only fires after a
            // crash has recorded a pole. The dead icon and stun go between the pole's draw and its
            // drawHalf.
            if (u == leftHitIndex && gameOver){
                canvas.drawBitmap(deadIcon,hitX+10,hitY+8, paint);
                drawStun(canvas,-1);
                ((Sprite) leftPoles.get(u)).drawHalf(canvas);
            }

        }
        // Poles are drawn from the end of the list, the highest first, so lower poles are painted
        // over higher ones.
        for (int u = rightPoles.size() - 1; u >= 0; u--) {
            ((Sprite) rightPoles.get(u)).draw(canvas);

            if (u == rightHitIndex && gameOver){
                canvas.drawBitmap(deadIcon,hitX-10,hitY+8, paint);
                drawStun(canvas,1);
                ((Sprite) rightPoles.get(u)).drawHalf(canvas);
            }
        }

        // ***************************** Draw half pole *******************************

        if (items != null) {
            // While the game runs, the front part of each type 9 obstacle is drawn again over the
            // pig.
            Iterator a = items.iterator();
            while (a.hasNext()) {
                Obstacle item = (Obstacle) a.next();
                if (item.getType() == 9 && !gameOver) {
                    item.drawHalf(canvas);
                }
            }
        } else {
            BitmapRes.removeImage("accelerate1.png");
            BitmapRes.removeImage("accelerate2.png");
            BitmapRes.removeImage("accelerate3.png");
            BitmapRes.removeImage("accelerate4.png");
        }


        // ***************************** Draw Bar *******************************

        if (gas > 0 || barWidth != 0) {
            // The bar is clipped to 1.8 px per gas unit, so a full 100 gas shows 180 px. The bar
            // stays visible while barWidth is still sliding to zero after the gas runs out.
            canvas.drawBitmap(tableIcon, 270, 733, paint);

            canvas.save();
            canvas.clipRect(279, 741.5f, (float) (279 + barWidth * 1.8), 769.5f);
            canvas.drawBitmap(barIcon, 279, 741.5f, paint);
            canvas.restore();

            canvas.drawBitmap(gasIcon, 333, 740, paint);
        }

        // shownGas and barWidth step one unit per frame toward gas, which animates the gauge.
        if (shownGas < gas) {
            // Together with shownGas, barWidth moves one unit per draw toward gas, so eating 20
            // gas fills the bar over 20 draws.
            barWidth++;
            shownGas++;
        }
        if (shownGas > gas) {
            barWidth--;
            shownGas--;
        }


        // ***************************** Draw distance , score , pause *******************************
        distance = (long) (ground.scrollDistance / 83.333);

        // The HUD is hidden once the game is over or a pause has begun counting frames.
        if (!gameOver && pauseFrames <= 0) {

            paint.setTextSize(28f);

            canvas.drawText(score + "", 130, 36, paint);
            canvas.drawText(bestScore + "", 130, 71, paint);
            canvas.drawText(distance + " m", 130, 106, paint);

            paint.setTextSize(35f);
            canvas.drawText("Score", 10, 35, paint);
            canvas.drawText("Best", 10, 70, paint);
            canvas.drawText("Distance", 10, 105, paint);

            canvas.drawBitmap(pauseIcon, 400, 10, paint);

        }


        // frameDelta is the number of game frames since the last draw. The animation timers
        // advance by it, so animations keep to game time even when draws are skipped.
        frameDelta = getFrameCount() - lastFrameCount;
        lastFrameCount = getFrameCount();


        // ***************************** Draw Smoke animation *******************************

        if (smokeActive) {

            // The frame list and a fresh bitmap array are set up on each draw while the smoke
            // plays.
            smokeFrames =
                    new String[]{"smoke1.png", "smoke2.png", "smoke3.png",
                            "smoke4.png", "smoke5.png", "smoke6.png",
                            "smoke7.png", "smoke8.png", "smoke9.png",
                            "smoke10.png"};

            smokeBitmaps = new Bitmap[smokeFrames.length];
            // Each of the ten images is held for 1.5 frames, and the smoke ends once the timer
            // reaches 15.
            int i = (int) ((smokeTimer / 1.5) %
                    smokeFrames.length);

            if (i == 0) {
                if (firstCollide) {
                    playSound(SoundManager.Type.Collide);
                    firstCollide = false;
                }
                else
                    playSound(SoundManager.Type.Collide2);
            }

            if (resumeAfterSmoke && i == 8)
                playSound(SoundManager.Type.Stopdie);

            smokeTimer += frameDelta;

            Bitmap bitmap =
                    BitmapRes.getBitmap(smokeBitmaps, smokeFrames, i, false);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            canvas.drawBitmap(
                    bitmap,
                    hitX + 50 - w / 2,
                    hitY + 50 - h / 2,
                    paint);

            // The smoke drifts with the scroll at 35% of velocityY, so it lags behind the pig.
            hitY += velocityY * 0.35;

            if (smokeTimer >= (smokeFrames.length) * 1.5) {
                smokeActive = false;
                smokeTimer = 0;
                if (resumeAfterSmoke) {
                    setStun(pig.getDrawX(), pig.getBottomY());
                }
            }
        } else {
            // While no smoke is playing its images are dropped from BitmapRes, so the next hit
            // loads them again.
            BitmapRes.removeImage("smoke1.png");
            BitmapRes.removeImage("smoke2.png");
            BitmapRes.removeImage("smoke3.png");
            BitmapRes.removeImage("smoke4.png");
            BitmapRes.removeImage("smoke5.png");
            BitmapRes.removeImage("smoke6.png");
            BitmapRes.removeImage("smoke7.png");
            BitmapRes.removeImage("smoke8.png");
            BitmapRes.removeImage("smoke9.png");
            BitmapRes.removeImage("smoke10.png");
        }


        // ***************************** Draw Bubble animation *******************************

        if (bubbleActive) {

            bubbleFrames =
                    new String[]{"bubble1.png", "bubble2.png",
                            "bubble3.png", "bubble4.png",
                            "bubble5.png", "bubble6.png",
                            "bubble7.png", "bubble8.png",
                            "bubble9.png", "bubble10.png",
                            "bubble11.png"};

            bubbleBitmaps = new Bitmap[bubbleFrames.length];
            // Eleven images at 1.5 frames each: the animation ends once the timer reaches 16.5,
            // that is, 17 frames.
            int i = (int) ((bubbleTimer / 1.5) %
                    bubbleFrames.length);
            bubbleTimer += frameDelta;

            Bitmap bitmap =
                    BitmapRes.getBitmap(bubbleBitmaps, bubbleFrames, i, false);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            canvas.drawBitmap(
                    bitmap,
                    bubbleX + 50 - w / 2,
                    bubbleY + 50 - h / 2 - 15,
                    paint);

            bubbleY += velocityY * 0.2;

            if (bubbleTimer >= ((bubbleFrames.length) * 1.5)) {
                bubbleActive = false;
                bubbleTimer = 0;

            }
        } else {
            BitmapRes.removeImage("bubble1.png");
            BitmapRes.removeImage("bubble2.png");
            BitmapRes.removeImage("bubble3.png");
            BitmapRes.removeImage("bubble4.png");
            BitmapRes.removeImage("bubble5.png");
            BitmapRes.removeImage("bubble6.png");
            BitmapRes.removeImage("bubble7.png");
            BitmapRes.removeImage("bubble8.png");
            BitmapRes.removeImage("bubble9.png");
            BitmapRes.removeImage("bubble10.png");
            BitmapRes.removeImage("bubble11.png");
        }

        // ***************************** Draw Gas puff animation *******************************

        if (offgasActive) {

            offgasFrames =
                    new String[]{"offgas1.png", "offgas2.png",
                            "offgas3.png", "offgas4.png",
                            "offgas5.png", "offgas6.png"};

            offgasBitmaps = new Bitmap[offgasFrames.length];
            // Integer division holds each of the six images for two frames, so the puff ends when
            // the timer reaches 12.
            int i = (int) ((offgasTimer / 2) %
                    offgasFrames.length);
            offgasTimer += frameDelta;

            Bitmap bitmap =
                    BitmapRes.getBitmap(offgasBitmaps, offgasFrames, i, false);
            int w = bitmap.getWidth();
            canvas.drawBitmap(bitmap, gasX +
                    51 - w / 2, gasY
                    + 90, paint);

            if (offgasTimer >= (offgasFrames.length) * 2) {
                offgasActive = false;
                offgasTimer = 0;
                // Any part of the gauge slide that is still pending is dropped, and the bar jumps
                // to the current gas.
                barWidth = shownGas = gas;

            }
        } else {
            BitmapRes.removeImage("offgas1.png");
            BitmapRes.removeImage("offgas2.png");
            BitmapRes.removeImage("offgas3.png");
            BitmapRes.removeImage("offgas4.png");
            BitmapRes.removeImage("offgas5.png");
            BitmapRes.removeImage("offgas6.png");
        }


    }

    /**
     * Gets the score.
     * 
     * @return the score
     */
    public final long getScore() {
        return score;
    }

    /**
     * Gets the speed.
     * 
     * @return the speed
     */
    public final float getSpeed() {
        float speed;

        // While hooked, velocityY holds the per-step pull-back distance and is returned unscaled;
        // otherwise it is scaled by the frame's timeScale.
        if (hooked)
            speed = velocityY;
        else
            speed = velocityY * timeScale;

        return speed;
    }

    /**
     * Gets the distance.
     * 
     * @return the distance
     */
    public final long getDistance() {
        return distance;
    }

    /**
     * Checks if is dragging.
     * 
     * @return true, if is dragging
     */
    public final boolean isDragging() {
        return dragging;
    }

    /**
     * Checks if is game over.
     * 
     * @return true, if is game over
     */
    public final boolean isGameOver() {
        return gameOver;
    }

    /**
     * Gets the input x.
     * 
     * @return the input x
     */
    public final float getInputX() {
        return inputX;
    }

    @Override
    public final boolean needScale(int nBackgroundWidth, int nBackgroundHeight) {
        // Scaling is requested for every background size except exactly 480 wide and 800 high.
        return !((nBackgroundHeight == 800) && (nBackgroundWidth == 480));
    }


    @Override
    public final synchronized void startGame() {
        // The superclass start runs before the status is switched to GameStart.
        super.startGame();
        changeStatus(GameStatus.GameStart);        
    }

}

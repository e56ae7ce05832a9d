/*
 * Tests what happens in flight when the pig meets stars, slingshots, food, speed pads, pools,
 * obstacles, trees and giraffes. Each test starts a game and shoots the pig, then clears the
 * random level's stars, items and giraffes. It places one sprite where the pig is and steps frames
 * through the game's own calc and draw. Speed, gas, score, sounds and saved stats are then read
 * from the game's fields and the stored stats.
 */
package com.IxraRex.game.renmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.MotionEvent;

import com.openfeint.api.resource.Achievement;
import com.renmerex.game.common.GameStats;
import com.zaldarel.FlyingSprite;
import com.zaldarel.Giraffe;
import com.zaldarel.Obstacle;
import com.zaldarel.Pig;
import com.zaldarel.ScoreStarSprite;
import com.zaldarel.TreeSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The rules of a flight, with sprites placed at the pig through the game's own calc and draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {
    private GameActivity activity;
    private RenmeRexGame game;

    /** A game with the pig flying and nothing of the random level near it. */
    private void flying() throws Exception {
        activity = Play.start();
        game = activity.game;
        Play.shoot(activity);
        list("stars").clear();
        list("items").clear();
        list("giraffes").clear();
    }

    private List<Object> list(String name) throws ReflectiveOperationException {
        return Play.get(game, name);
    }

    private float velocity() throws ReflectiveOperationException {
        return Play.get(game, "velocity");
    }

    /**
     * True once the game's SoundPool has played this resource during the test.
     */
    private boolean played(int sound) throws ReflectiveOperationException {
        SoundPool pool = Play.get(Play.get(game, "sound"), "pool");
        return shadowOf(pool).wasResourcePlayed(sound);
    }

    private ScoreStarSprite starAtThePig() throws Exception {
        // A star is drawn at its x plus the scroll, which a catch leaves at a random value.
        ScoreStarSprite star = new ScoreStarSprite(game, 200 - game.getScroll(), 560, 0);
        list("stars").add(star);
        // Two steps bring the star to the pig and catch it.
        Play.step(game, 2);
        return star;
    }

    @Test
    public void eachStarOfAFlightIsWorthOneMoreThanTheLast() throws Exception {
        flying();
        for (int i = 1; i <= 3; i++) {
            assertTrue(starAtThePig().isCollected());
        }
        // The n-th star of a flight scores n: 1 + 2 + 3 = 6.
        assertEquals(1 + 2 + 3, game.getScore());
        assertEquals(3, game.totalStars);
        assertTrue(played(R.raw.star));

        // Caught stars leave the list within 16 more steps.
        Play.step(game, 16);
        assertTrue(list("stars").isEmpty());
    }

    @Test
    public void aSlingshotCentreCatchesThePigAndCarriesItBackForTheNextShot() throws Exception {
        flying();
        starAtThePig();
        FlyingSprite slingshot = new FlyingSprite(game, 470);
        // Sets the scroll so that the slingshot's centre sits at x 140 on screen.
        game.setScroll(140 - (float) Play.get(slingshot, "baseX"));
        float scroll = game.getScroll();
        list("ropes").add(slingshot);

        Play.step(game, 1);
        // One step hooks the pig and ends its flight.
        assertTrue(game.hooked);
        assertFalse(game.started);
        // Thirteen more steps carry it back.
        Play.step(game, 13);

        assertFalse(game.hooked);
        assertFalse(game.launched);
        Pig pig = Play.get(game, "pig");
        // The pig waits at (183, 550), with the scroll moved back by 14.5 and one attempt counted.
        assertEquals(183.0f, pig.posX, 0.0f);
        assertEquals(550.0f, pig.posY, 0.0f);
        assertEquals(scroll - 14.5f, game.getScroll(), 0.01f);
        assertEquals(1, game.attemptCount);
        assertTrue(played(R.raw.reset));

        Play.shoot(activity);
        assertTrue(game.launched);
        starAtThePig();
        // The star value restarts with the new shot: the star before the catch gave 1, and this
        // one gives 1 again.
        assertEquals(1 + 1, game.getScore());
    }

    @Test
    public void eatingGives20GasUpTo100() throws Exception {
        flying();
        for (int i = 0; i < 6; i++) {
            // Types 6 and 7 alternate; six of them at 20 gas each make 120, held at 100, and each
            // one is removed when eaten.
            list("items").add(new Obstacle(game, 210, 560, 6 + i % 2, true, true));
        }
        Play.step(game, 2);

        assertEquals(100, (int) Play.get(game, "gas"));
        assertTrue(list("items").isEmpty());
        assertTrue(played(R.raw.eat));
    }

    @Test
    public void gasBoostNeedsAFlightAndGasAndIsCappedAt29() throws Exception {
        activity = Play.start();
        game = activity.game;
        Play.set(game, "gas", 40);
        Play.touch(activity, MotionEvent.ACTION_DOWN, 240, 400);
        // Before the shot, a tap spends no gas.
        assertEquals(40, (int) Play.get(game, "gas"));

        Play.shoot(activity);
        Play.set(game, "velocity", 20.0f);
        Play.touch(activity, MotionEvent.ACTION_DOWN, 240, 50);
        // A tap at y 50 spends none either.
        assertEquals(40, (int) Play.get(game, "gas"));

        Play.touch(activity, MotionEvent.ACTION_DOWN, 240, 400);
        // 20 + 15 = 35 is held at 29, and the boost costs 20 gas.
        assertEquals(29.0f, velocity(), 0.0f);
        assertEquals(20, (int) Play.get(game, "gas"));

        Play.set(game, "gas", 0);
        Play.set(game, "velocity", 10.0f);
        Play.touch(activity, MotionEvent.ACTION_DOWN, 240, 400);
        // With no gas, the tap changes nothing.
        assertEquals(10.0f, velocity(), 0.0f);
    }

    @Test
    public void theSpeedPadSetsTopSpeedOnce() throws Exception {
        flying();
        Play.set(game, "velocity", 10.0f);
        list("items").add(new Obstacle(game, 210, 560, 8, true, true));
        Play.step(game, 2);
        // Type 8 sets a speed of 10 to 28.5.
        assertEquals(28.5f, velocity(), 0.0f);

        Play.set(game, "velocity", 10.0f);
        Play.step(game, 1);
        // The next step only slows the pig, so the pad does not act again.
        assertTrue(velocity() < 10.0f);
    }

    @Test
    public void thePoolSlowsOnceWithBubbles() throws Exception {
        flying();
        Play.set(game, "velocity", 20.0f);
        list("items").add(new Obstacle(game, 210, 560, 5, true, true));
        Play.step(game, 2);
        float slowed = velocity();
        // Type 5 cuts 20 to between 16 and 16.5 and starts the bubbles.
        assertTrue(slowed < 16.5f && slowed > 16.0f);
        assertTrue(Play.get(game, "bubbleActive"));
        assertTrue(played(R.raw.water));

        Play.step(game, 1);
        // The next step slows it by less than 0.2, so the pool acts once.
        assertTrue(velocity() > slowed - 0.2f);
    }

    @Test
    public void aGrazedObstacleSlowsOnceWithSmoke() throws Exception {
        flying();
        Play.set(game, "velocity", 10.0f);
        // Type 1 placed at (265, 525) meets the pig only in part.
        list("items").add(new Obstacle(game, 265, 525, 1, true, true));
        Play.step(game, 2);
        float slowed = velocity();
        // The speed of 10 falls below 7, and the smoke starts.
        assertTrue(slowed < 7.0f);
        assertTrue(Play.get(game, "smokeActive"));

        Play.step(game, 1);
        assertTrue(velocity() > slowed - 0.2f);
        assertFalse(game.isGameOver());
    }

    @Test
    public void aTreeThatCoversTheLessOfThePigOnlySlowsIt() throws Exception {
        flying();
        Play.set(game, "velocity", 10.0f);
        // Inside the pig's 205..295 across and over its top 36 px (555..591): 21% of the pig.
        TreeSprite tree = new TreeSprite(game, 0, 400);
        tree.rect = new Rect(210, 471, 270, 591);
        list("leftPoles").add(tree);
        // A single calc is enough for the tree to act.
        game.calc();

        assertTrue(velocity() < 7.0f);
        assertFalse(game.isGameOver());
    }

    @Test
    public void theLowestTreesScrollAwayWithTheRest() throws Exception {
        flying();
        List<Object> trees = new ArrayList<>(list("leftPoles"));
        trees.addAll(list("rightPoles"));
        // Fifty steps take every starting tree off both lists.
        Play.step(game, 50);
        for (Object tree : trees) {
            assertFalse(list("leftPoles").contains(tree) || list("rightPoles").contains(tree));
        }
    }

    @Test
    public void aFatalOverlapEndsTheGameOnceAndSavesTheBests() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        flying();
        starAtThePig();
        GameStats.setBestScore(context, 0);
        GameStats.setBestDistance(context, 0);
        int lowScores = GameStats.getNoobishCount(context);
        // A giraffe placed at the pig is fatal within three steps.
        list("giraffes").add(new Giraffe(game, 150, 440));
        Play.step(game, 3);

        assertTrue(game.isGameOver());
        assertFalse(game.started);
        // The one star caught makes a best score of 1.
        assertEquals(1, GameStats.getBestScore(context));
        assertEquals(game.getDistance(), GameStats.getBestDistance(context));
        assertEquals(lowScores + 1, GameStats.getNoobishCount(context));
        assertTrue(played(R.raw.giraffe));
    }

    @Test
    public void achievementsUnlockByTheirRulesAndFailedOnesAreSentAgainAtTheEnd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Entry 21 starts cleared.
        GameStats.setAchievement(context, 21, false);
        flying();
        for (int i = 0; i < 10; i++) {
            starAtThePig();
        }
        // Ten stars set achievement entry 4 during the flight.
        assertEquals('1', GameStats.getAchievements(context).charAt(4));

        Play.set(game, "velocity", 1.0f);
        Play.step(game, 1);
        assertTrue(game.isGameOver());
        boolean[] changed = {true};
        // Unlocking this achievement again reports no change, so the game had unlocked it by the
        // end.
        new Achievement("1232512").unlock(new Achievement.UnlockCB() {
            @Override
            public void onSuccess(boolean wasChanged) {
                changed[0] = wasChanged;
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
        assertFalse(changed[0]);
    }
}

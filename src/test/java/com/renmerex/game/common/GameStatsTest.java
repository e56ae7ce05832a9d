/*
 * Checks that GameStats adds to stored totals and keeps achievements as one character each in a
 * 24-character string.
 */
package com.renmerex.game.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStatsTest {

    @Test
    public void totalsAddUpAndEachAchievementKeepsOneCharacter() {
        Context context = RuntimeEnvironment.getApplication();
        // The starting values are read first and only the increases are asserted, since stored
        // values may be left over from earlier runs.
        long time = GameStats.getGameTime(context);
        int stars = GameStats.getTotalStars(context);
        int lowScores = GameStats.getNoobishCount(context);

        GameStats.addGameTime(context, 1500);
        GameStats.addStars(context, 3);
        GameStats.incrementNoobishCount(context);
        assertEquals(time + 1500, GameStats.getGameTime(context));
        assertEquals(stars + 3, GameStats.getTotalStars(context));
        assertEquals(lowScores + 1, GameStats.getNoobishCount(context));

        // Setting index 22 to true writes '1' there and false writes '2', and the string stays 24
        // long.
        GameStats.setAchievement(context, 22, true);
        assertEquals('1', GameStats.getAchievements(context).charAt(22));
        GameStats.setAchievement(context, 22, false);
        assertEquals('2', GameStats.getAchievements(context).charAt(22));
        assertEquals(24, GameStats.getAchievements(context).length());
    }
}

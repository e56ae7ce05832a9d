/*
 * Keeps sound, best-score, distance, play-time, achievement, star, noobish and recommend values in
 * the app's default SharedPreferences. The preferences object is fetched once into a static field
 * by prepareSharedPreferences, which each accessor calls before touching it. Setters write
 * synchronously with commit. The add and increment methods read the stored value, change it and
 * write it back.
 */
package com.renmerex.game.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class GameStats {
	private static SharedPreferences prefs = null;

	public static void setSoundEnabled(Context context, boolean enabled) {
		prepareSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sound_enabled", enabled);
		editor.commit();
	}

	public static boolean isSoundEnabled(Context context) {
		prepareSharedPreferences(context);
		return prefs.getBoolean("sound_enabled", true);// 默认为打开
	}

	public static void setBestScore(Context context, long score) {
		prepareSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("best_score", score);
		editor.commit();
	}

	public static long getBestScore(Context context) {
		prepareSharedPreferences(context);
		return prefs.getLong("best_score", 0);// 默认为0
	}

	public static void setBestDistance(Context context, long dist) {
		prepareSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("best_distance", dist);
		editor.commit();
	}

	public static long getBestDistance(Context context) {
		prepareSharedPreferences(context);
		return prefs.getLong("best_distance", 0);
	}

	public static void addGameTime(Context context, long additionalTime) {
		prepareSharedPreferences(context);
		// Read-add-write: with a stored 120 and additionalTime 30, the new stored value is 150; a
		// negative argument subtracts.
		long ori = prefs.getLong("game_time", 0);
		ori += additionalTime;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("game_time", ori);
		editor.commit();
	}

	public static long getGameTime(Context context) {
		prepareSharedPreferences(context);
		return prefs.getLong("game_time", 0);
	}

	public static void setAchievement(Context context, int index, boolean on) {
		prepareSharedPreferences(context);
		// The default is a string of '0' characters, so '0' marks an index never set, '1' on and
		// '2' off.
		String achvs = prefs.getString("achievements", "000000000000000000000000");

		StringBuffer buffer = new StringBuffer(achvs);
		if(on){
			// index must be below the string's length or setCharAt throws
			// StringIndexOutOfBoundsException.
			buffer.setCharAt(index, '1');
		}else{
			buffer.setCharAt(index, '2');
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("achievements", buffer.toString());
		editor.commit();
	}

	public static String getAchievements(Context context) {
		prepareSharedPreferences(context);
		return prefs.getString("achievements", "000000000000000000000000");
	}

	public static void addStars(Context context, int stars) {
		prepareSharedPreferences(context);
		int ori = prefs.getInt("total_stars", 0);
		// int addition wraps on overflow, and negative stars lower the total.
		int newTotal = ori + stars;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("total_stars", newTotal);
		editor.commit();
	}

	public static int getTotalStars(Context context) {
		prepareSharedPreferences(context);
		return prefs.getInt("total_stars", 0);
	}

	public static int getNoobishCount(Context context) {
		prepareSharedPreferences(context);
		return prefs.getInt("noobish_count", 0);
	}

	public static void incrementNoobishCount(Context context) {
		prepareSharedPreferences(context);
		int ori = prefs.getInt("noobish_count", 0);
		ori++;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("noobish_count", ori);
		editor.commit();
	}

	/**
	 * Only the first context's preferences are cached; later contexts passed in are ignored.
	 */
	private static void prepareSharedPreferences(Context context) {
		if (prefs == null) {
		    prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
	
	/**
	 * Takes no Context and does not call prepareSharedPreferences, so another accessor must have
	 * run first or prefs is still null.
	 */
	public static void setRecommend(int recommend){
		SharedPreferences.Editor editor=prefs.edit();
		editor.putInt("Recommend", recommend);
		editor.commit();
	}
	
	public static int getRecommend(Context context){
		prepareSharedPreferences(context);
		// Returns 2 when no value has been stored yet.
		return prefs.getInt("Recommend", 2);
	}
}

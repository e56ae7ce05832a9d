/*
 * Starts an activity by class from any Context, optionally finishing the calling Activity, and can
 * bind a view's click to either action. The bind methods look the view up once when called, so the
 * view must already be in the activity's layout.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * A utility class that makes navigating between activities easier/simpler
 */
public final class ActivityNav {

	public static void bindClickToStart(Activity activity, int viewId, final Class target) {
		activity.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(activity, target);
			}
		});
	}

	public static void bindClickToStartAndFinish(Activity activity, int viewId, final Class target) {
		activity.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startAndFinish(activity, target);
			}
		});
	}

	/**
	 * The start request goes out before finish, so the current activity closes while the new one
	 * launches.
	 */
	public static void startAndFinish(Activity activity, Class target) {
		startActivity(activity, target);
		activity.finish();
	}

	public static void startActivity(Context context, Class target) {
		Intent intent = new Intent(context, target);
		context.startActivity(intent);
	}
}

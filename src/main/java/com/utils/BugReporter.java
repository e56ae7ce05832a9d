/*
 * Hands a crash report to another app through a share chooser.
 */
package com.utils;

import android.content.Context;
import android.content.Intent;

public final class BugReporter {

	/**
	 * Offers the report to whatever app sends text (mail and the like). It runs on the crashing
	 * thread with the context that was installed, so the chooser starts as a new task.
	 */
	public static void report(Context context, String title, String text) {
		// ACTION_SEND with text/plain lists every app that takes shared text; the title serves as
		// both the subject and the chooser's heading.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);

		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}

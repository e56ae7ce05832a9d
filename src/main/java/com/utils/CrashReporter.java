/*
 * Process-wide crash hook: install sets one instance as the default uncaught exception handler and
 * keeps whichever handler was set before. On a crash it writes the stack trace to a string, passes
 * it with a title string resource to BugReporter, then hands the exception on to the earlier
 * handler.
 */
package com.utils;

import android.content.Context;

import com.IxraRex.game.renmerex.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static volatile boolean installed;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String bugReportTitle;

	private CrashReporter(Context context) {
		this.context = context;
		// The title is read at construction, so a crash needs no resource lookup.
		bugReportTitle = context.getString(R.string.title_bug_report);
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized void install(Context context) {
		// The flag, checked under the class lock, keeps repeated installs from chaining a second
		// reporter onto the first and reporting each crash twice.
		if (!installed) {
			installed = true;
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		throwable.printStackTrace(new PrintStream(baos));
		String text = baos.toString();

		BugReporter.report(context, bugReportTitle, text);

		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
}

/*
 * Checks the crash reporter end to end on a real thread. A thread dies with an exception, and the
 * reporter opens a chooser for a plain-text report whose subject is the bug-report title and whose
 * text names the exception. The exception must still reach the default handler that was in place
 * when the reporter was made, exactly once.
 */
package com.IxraRex.game.renmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.utils.CrashReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /** The reporter as install makes it, over a handler that was there before. */
    @Test
    public void anUncaughtExceptionIsReportedThenPassedOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // This default is installed before the reporter is made, because the test expects the
        // reporter to pass the exception on to the default present at that time.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            Constructor<CrashReporter> make = CrashReporter.class.getDeclaredConstructor(Context.class);
            // setAccessible lets the test call the constructor whatever its access.
            make.setAccessible(true);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.setUncaughtExceptionHandler(make.newInstance(context));
            crashing.start();
            // The uncaught handler runs on the dying thread, so after join both the report and the
            // pass-on have happened.
            crashing.join();
        } finally {
            // Restores the earlier default so later tests keep the handler they had.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(context.getString(R.string.title_bug_report),
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        assertEquals(1, passedOn.size());
        assertSame(IllegalStateException.class, passedOn.get(0).getClass());
    }
}

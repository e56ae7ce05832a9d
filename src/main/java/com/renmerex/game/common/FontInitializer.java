/*
 * Performs one-time process setup from an activity: installs the crash reporter, then loads a font
 * asset. The atomic flag checked inside a synchronized method turns every later call into a no-op.
 */
package com.renmerex.game.common;

import android.app.Activity;

import com.utils.CrashReporter;
import com.utils.FontUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FontInitializer {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    // Runs only once per process
    public synchronized static void startUp(Activity activity) {
        if (!initialized.getAndSet(true)) {
            CrashReporter.install(activity);

            FontUtil.loadFont(activity, "fonts/ARCENA.ttf");
        }
    }

}

/*
 * Checks that creating MainActivity installs FmslUncaughtExceptionHandler, with a non-null
 * context, as the JVM default handler and requests a start of GPSPollingService. The handler is
 * process-wide, so the one in place before the test is saved and put back afterwards.
 */
package com.jalratra.fmsgpstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read when the test instance is built, before setup() replaces it.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void launchInstallsCrashHandlerAndStartsTrackingService() {
        Robolectric.buildActivity(MainActivity.class).setup();

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof FmslUncaughtExceptionHandler);
        assertNotNull(((FmslUncaughtExceptionHandler) handler).context);
        // The service is not run here, only its recorded start request, so the check compares the
        // component's class name.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GPSPollingService.class.getName(), started.getComponent().getClassName());
    }
}

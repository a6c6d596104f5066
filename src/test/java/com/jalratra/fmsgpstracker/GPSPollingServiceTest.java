/*
 * Checks GPSPollingService's foreground notification under Robolectric. The start request made by
 * MainActivity is replayed into a service controller, and the notification posted under id 1001 is
 * inspected. A second start command and a destroy then show one notification while the service
 * runs and none after it stops. The default handler is restored after each test because launching
 * MainActivity replaces it JVM-wide.
 */
package com.jalratra.fmsgpstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GPSPollingServiceTest {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void trackingNotificationStaysSingleAndGoesWithTheService() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records service starts instead of running them, so the intent MainActivity
        // passed to startService is taken from the shadow application.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // create followed by startCommand with flags 0 and startId 1 follows the lifecycle order
        // of a first start.
        ServiceController<GPSPollingService> service =
                Robolectric.buildService(GPSPollingService.class, start).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        Notification notification = notifications.getNotification(1001);
        // The same id was given to startForeground, so the posted notification is the foreground
        // one.
        assertEquals(1001, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("FmsNotificationChannel", notification.getChannelId());
        assertEquals("FMS GPS Tracker", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Currently tracking your location.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second start with startId 2 must replace the notification under 1001, not add another.
        service.startCommand(0, 2);
        assertEquals(1, notifications.getAllNotifications().size());

        service.destroy();
        // Destroying the service must take the notification down with it.
        assertEquals(0, notifications.getAllNotifications().size());
    }
}

/*
 * Runs the app once under Robolectric and prints what a user would see: the launched activity's
 * title, then each posted notification's title, text, ongoing mark and the activity a tap opens.
 * Robolectric only records service starts, so the service is started by hand from the intent
 * MainActivity requested. It asserts nothing.
 */
package com.jalratra.fmsgpstracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches the app under Robolectric as the launcher would, hands
 * the service start it asks for to GPSPollingService, and prints what a user sees. Its name keeps
 * it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The MAIN action with the LAUNCHER category matches how the home screen starts the app.
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("Activity: " + activity.getTitle());

        // Takes the start request MainActivity recorded during setup.
        Intent serviceStart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GPSPollingService.class, serviceStart).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Lists whatever is posted after one start command; GPSPollingServiceTest expects exactly
        // one.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getString(Notification.EXTRA_TEXT)
                    + (((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) ? " (ongoing)" : "")
                    + ", tap opens " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName());
        }
    }
}

/*
 * Launching the app installs a crash handler that carries the application context, then asks the
 * system to start the GPS polling service.
 */
package com.jalratra.fmsgpstracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher activity: installs the crash handler and starts the tracking service.
 */
public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FmslUncaughtExceptionHandler handler = new FmslUncaughtExceptionHandler();
        // The context is set before installation so the handler already has it when the first
        // uncaught exception arrives.
        handler.context = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        startService(new Intent(this, GPSPollingService.class));
    }
}

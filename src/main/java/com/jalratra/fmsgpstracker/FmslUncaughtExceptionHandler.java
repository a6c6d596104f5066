/*
 * Handles a throwable that reached no catch block: it logs the stack trace, plays the default
 * notification sound, and emails the same trace text from a background thread. It then waits ten
 * seconds and ends the process with status 1. The sound step reads the context field, and any
 * failure in it is caught and printed.
 */
package com.jalratra.fmsgpstracker;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class FmslUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Context used only by the ringtone lookup in uncaughtException.
	 */
	Context context;
	
    public void uncaughtException(Thread t, Throwable e)
    {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);       
        e.printStackTrace(printWriter);
        Log.d("FMSL", result.toString());

        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
          } catch (Exception exception) {
            exception.printStackTrace();
          }
      
        
        // The mail is sent on its own thread so the crashing thread can move on to its fixed wait.
        // Send failures are logged and not rethrown.
        new Thread(new Runnable()
        {
            public void run()
            {
                try {
                    GMailSender sender = new GMailSender("debug-account@mail.example", "YOUR_PASSWORD");
                    sender.sendMail("FMS Locator for Android - Unhandled Exception", result.toString(), "debug-account@mail.example", "developer1@company.example, developer2@company.example");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("FMSL", e.toString());
                }
            }
        }).start();

       
        try
        {
        	// Gives the mail thread up to ten seconds. A send still running after that is cut off
        	// by System.exit.
        	Thread.sleep(10000); 
        }
        catch (InterruptedException ee)
        {
        	ee.printStackTrace();
        }
        
        System.exit(1); // kill off the crashed app
    }

}

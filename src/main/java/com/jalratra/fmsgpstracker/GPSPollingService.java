/*
 * Runs as a started service that promotes itself to the foreground with an ongoing notification,
 * so the system treats it as visible work while tracking is shown. Each start command builds that
 * notification; tapping it opens MainActivity as a launcher entry would. On Android O and later a
 * notification channel is created first, because notifications there must name one. Teardown
 * happens in onDestroy.
 */
package com.jalratra.fmsgpstracker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class GPSPollingService extends Service
{
    private static final String LOG_TAG = "FMSForegroundService";
   

    @Override
    public IBinder onBind(Intent intent)
    {
        // Used only in case of bound services.
        return null;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i(LOG_TAG, "Received Start Foreground Intent ");
        // Opens MainActivity in a new task, since the PendingIntent fires from the notification
        // shade outside any activity.
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated starts reuse one PendingIntent and
        // refresh its contents.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		NotificationManager notificationmanager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Older versions use the compat builder, which takes no
        // channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			String channelId = "FmsNotificationChannel";
			// Re-creating a channel with an existing id does not duplicate it, so doing this on
			// every start is harmless.
			NotificationChannel mChannel = new NotificationChannel(channelId, "FMS GPS Tracker Notifications", importance);
			mChannel.setDescription("FMS GPS Tracker");
			notificationmanager.createNotificationChannel(mChannel);
			Notification notification = new Notification.Builder(this, channelId).setContentTitle("FMS GPS Tracker")
					.setTicker("FMS GPS Tracker").setContentText("Currently tracking your location.")
					.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false)).setOngoing(true).build();
        	// Both branches use id 1001, so repeated start commands replace one notification
        	// rather than adding more.
        	startForeground(1001, notification);
		} else {
			Notification notification = new NotificationCompat.Builder(this)
			.setContentTitle("FMS GPS Tracker")
			.setTicker("FMS GPS Tracker")
			.setContentText("Currently tracking your location.")
			.setContentIntent(pendingIntent) 
			.setSmallIcon(R.drawable.ic_launcher)
			.setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
			.setOngoing(true).build();
			startForeground(1001, notification); 
		}
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // this method again, possibly with a null intent. The intent is not read here.
        return START_STICKY;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i(LOG_TAG, "Received Stop Foreground Intent");
        // Passing true also removes the notification as the service goes away.
        stopForeground(true);
        stopSelf();
    }
}

/*
 * Runs when the alarm fires: works out the pregnancy week from the stored date, makes sure the
 * notification channel exists, and posts one auto-dismissing notification whose tap starts
 * SplashActivity.
 */
package com.renterel.maa;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

/**
 * The weekly alarm that SplashActivity registers: posts a notification of the current pregnancy
 * week. Tapping it opens the app.
 */
public class AppNotificationHandler extends BroadcastReceiver {

    static final String CHANNEL_ID = "weekly";

    @Override
    public void onReceive(Context context, Intent intent) {
        // As on the home screen: whole weeks since the stored menstruation date, or week 0 without
        // one.
        Calendar menstruationDate = new PrefManager(context).getMenstruationDate();
        long days = 0;
        if (menstruationDate != null) {
            // Elapsed milliseconds divided by 86,400,000 and rounded down: 20 days and 5 hours
            // gives 20.
            days = (Calendar.getInstance().getTimeInMillis() - menstruationDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
        }
        // Whole weeks, rounded down: 20 days is week 2, and 6 days is week 0.
        long week = days / 7;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating the same id again on every alarm is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, PrefManager.REQUEST_CODE, new Intent(context, SplashActivity.class), 0);
        // The same number as the PendingIntent's request code is used as the notification id, so
        // each weekly notice replaces the previous one instead of stacking.
        manager.notify(PrefManager.REQUEST_CODE, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("আপনার গর্ভাবস্থার " + week + " সপ্তাহ চলছে")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}

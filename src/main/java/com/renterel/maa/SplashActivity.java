/*
 * Shows the splash layout full screen with two entry animations. After 2.5 seconds it schedules
 * the weekly reminder alarm if that has not been done yet, opens either the main screen or the
 * intro, and closes itself. The notification flag in PrefManager records that the alarm was
 * scheduled, so later launches skip that step.
 */
package com.renterel.maa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    PrefManager prefManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);




        zoomIn(findViewById(R.id.splash_image));
        slideUp(findViewById(R.id.app_title));



        // Handler() binds to this thread's looper, the main one in onCreate, so the runnable runs
        // on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                prefManager = new PrefManager(SplashActivity.this);
                if(!prefManager.isNotificationTurnedOn()){
                    prefManager.setNotification(true);
                    Intent alarmIntent = new Intent(SplashActivity.this, AppNotificationHandler.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(SplashActivity.this, PrefManager.REQUEST_CODE, alarmIntent, 0);
                    AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

                    // One day is 86,400,000 ms; times INTERVAL_DAY of 7, the alarm repeats every
                    // 604,800,000 ms and first fires right away.
                    long interval = 24 * 60 * 60 * 1000;
                    manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), PrefManager.INTERVAL_DAY * interval, pendingIntent);
                }



                // The first-launch flag defaults to true, so the intro opens until false is
                // stored.
                if(!prefManager.isFirstTimeLaunch()){
                    launchHomeScreen();
                }
                else{
                    launchIntroScreen();
                }


                // Removes the splash so that back from the next screen does not return to it.
                finish();
            }
        },2500);
    }
    void launchHomeScreen(){
        startActivity(new Intent(this, MainActivity.class));
    }

    void launchIntroScreen(){
        startActivity(new Intent(this, IntroActivity.class));
    }

    void zoomIn(View view){
        Animation zoom = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        view.startAnimation(zoom);
    }

    void slideUp(View view){
        Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        view.startAnimation(slide_up);
    }

    /**
     * Left empty, so the back key does nothing during the splash delay.
     */
    @Override
    public void onBackPressed() {

    }
}

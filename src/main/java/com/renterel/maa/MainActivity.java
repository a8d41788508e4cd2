/*
 * Runs the app's home screen. It reads the saved last-menstruation and due dates, turns them into
 * the current pregnancy week and the days remaining, and fills the week text, the image, an
 * animated 40-bar scale and a voice clip for that week. onCreate sets up sign-in and the toolbar,
 * then run() shows a one-time tutorial and calls initAll. initAll builds the bottom-sheet menu,
 * computes weekno through initDates, calculate and WeekAndDay, and schedules the scale animation;
 * most later handlers read weekno. The floating button and the back key open and close the menu,
 * and the menu items and toolbar items start other screens, sharing, feedback and the report
 * feature. Interstitial ads load and show on resume, a rating prompt appears when RateCheckerClass
 * allows it, and Firebase sign-in with a Google account registers the user with a server and gates
 * report requests.
 */
package com.renterel.maa;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renterel.maa.Connectivity.ConnectionDetector;
import com.renterel.maa.controller.AppController;
import com.renterel.maa.controller.NetworkHandler;
import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;
import com.renterel.maa.database.DataProvider;
import com.renterel.maa.database.ProValidator;
import com.renterel.maa.database.RateCheckerClass;
import com.renterel.maa.database.WeeklyDataProvider;
import com.renterel.maa.report.ReportViewer;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing BottomSheetItemClickListener lets the sheet built in initAll pass its item taps to
 * onBottomSheetItemClick on this same instance.
 */
public class MainActivity extends AppCompatActivity implements BottomSheetItemClickListener {

    /**
     * Whole weeks since the last menstruation date, set by initDates. setData, the scale
     * animation, initMediaPlayer, weekbyWeek, menuSelection and viewTrimester all read it, so
     * initDates must run before any of them.
     */
    int weekno;
    View bottomSheet;
    /**
     * Stays null until initAll runs. onBackPressed, viewClickListener, closeMenu and showMenu
     * dereference it, so they depend on initAll having finished inside onCreate.
     */
    private BottomSheetBehavior mBehavior;
    Drawable icon;
    Context appContext;
    private FirebaseAuth mAuth;
    /**
     * Holds an ad between a successful load and its display. It is reset to null when the ad is
     * shown or fails to load, so each loaded ad is displayed at most once.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * applink_market is built in onCreate from the package name and becomes the link text in both
     * share actions.
     */
    String applink_market, applink_site;
    PrefManager prefManager;
    TapTargetSequence tapTargetSequence;
    Toolbar toolbar_main;
    TextView title, weekTextDescription;
    ImageView voice, weekImage;
    TapTarget tapTarget1, tapTarget2, tapTarget3, tapTarget4;
    CoordinatorLayout coordinatorLayout;
    LinearLayout linearLayout;
    MediaPlayer mediaPlayer;
    FloatingActionButton fab_main;
    String[] reportNames;
    /**
     * Both are filled by initDates, from PrefManager when a date is saved and from today
     * otherwise.
     */
    Calendar DueDate, MenstruationDate;
    /**
     * View ids of the 40 scale bars, where index 0 is week 1 and index 39 is week 40.
     * setTrimesterScale indexes this array directly, which is why it caps its input at 39.
     */
    int[] all_weeks = {
            R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7, R.id.week8, R.id.week9, R.id.week10, R.id.week11,
            R.id.week12, R.id.week13, R.id.week14, R.id.week15, R.id.week16, R.id.week17, R.id.week18, R.id.week19, R.id.week20, R.id.week21, R.id.week22,
            R.id.week23, R.id.week24, R.id.week25, R.id.week26, R.id.week27, R.id.week28, R.id.week29, R.id.week30, R.id.week31, R.id.week32, R.id.week33,
            R.id.week34, R.id.week35, R.id.week36, R.id.week37, R.id.week38, R.id.week39, R.id.week40};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNavigationBarColor only exists from API 21, so older devices keep their default
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.demo1));
        }
        setContentView(R.layout.activity_main);
        // initGoogle must run first because it assigns mAuth. onStart, which the platform calls
        // after onCreate returns, dereferences mAuth without a null check.
        initGoogle();
        appContext = getApplicationContext();
        applink_market = "market://details?id=" + appContext.getPackageName();
        applink_site = "//play.google.com/store/apps/details?id=" + appContext.getPackageName();
        toolbar_main = findViewById(R.id.toolbar_main);
        // setSupportActionBar must come before setupTargets, which anchors a tutorial tip to this
        // toolbar's navigation icon.
        setSupportActionBar(toolbar_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Tapping the toolbar's up icon asks for confirmation before closing the app; it does
            // not navigate to a parent screen.
            toolbar_main.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmExit();
                }
            });
        }
        new AppEULA(this).show();
        // run() builds the whole home screen, so every view field it sets must exist before the ad
        // setup and before any later lifecycle callback.
        run();
        initialiseAd();
    }

    void run() {
        // prefManager is created here before initAll; initDates only creates its own when this
        // field is still null.
        prefManager = new PrefManager(this);
        // The order matters. The first tip appears at once, setupTargets fills tapTarget1..4, and
        // callTapSequence can only build its sequence after those targets exist, or the sequence
        // would receive null targets.
        if (prefManager.isFirstTimeTutorial()) {
            initialTapTarget();
            setupTargets();
            callTapSequence();
        }
        // Mode 1 makes initAll hide the real floating button and play the scale animation.
        initAll(1);
    }

    void initialTapTarget() {
        Log.e("debugpoint", "1");
        // The placeholder button is shown only so the first tip has a visible anchor; it is hidden
        // again when the user taps the tip.
        final FloatingActionButton f = findViewById(R.id.fab_main_fake);
        f.show();
        Log.e("debugpoint", "fab" + f.getWidth() + f.getHeight());
        // Only a tap on the target starts the four-step sequence. Tapping outside dismisses the
        // tip and just logs, so the sequence and the flag reset in onSequenceFinish are skipped
        // for this launch. tapTargetSequence is assigned by callTapSequence after this method
        // returns, which is always before a user tap can reach this listener.
        TapTargetView.showFor(this, TapTarget.forView(f, "টিপস", "অন্যান্য সুবিধাসমূহ এখানে পাবেন")
                .cancelable(true)                   // Whether tapping outside the target should dismiss the view
                .drawShadow(true)                   // Whether to draw a drop shadow or not
                .targetCircleColor(android.R.color.white)   // Specify a color for the target circle
                .tintTarget(false)                   // Whether to tint the target view's color
                , new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        f.hide();
                        tapTargetSequence.start();
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                    }
                });

        Log.e("debugpoint", "2");
    }

    private void callTapSequence() {
        Log.e("debugpoint", "3");
        try {
            // The sequence plays tapTarget1, 2, 3 and 4 in that order: the toolbar icon, the
            // trimester scale, the voice button, then the week title.
            tapTargetSequence = new TapTargetSequence(this)
                    .targets(tapTarget1, tapTarget2, tapTarget3, tapTarget4)
                    .listener(new TapTargetSequence.Listener() {
                        // Only a completed sequence clears the first-time flag. A cancelled
                        // sequence leaves the flag set, so the tutorial runs again on the next
                        // launch.
                        @Override
                        public void onSequenceFinish() {
                            // The tutorial is shown only once
                            prefManager.setFirstTimeTutorial(false);
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }
                    });
        } catch (Exception e) {
            // Any failure while building the sequence is shown as a toast, and tapTargetSequence
            // keeps its earlier value.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        Log.e("debugpoint", "4");
    }

    void setupTargets() {
        Log.e("debugpoint", "5");
        icon = ContextCompat.getDrawable(this, R.mipmap.ic_launcher);
        Log.e("debugpoint", "6");
        // Each tip carries a Bengali heading and description. Every tip is cancelable, and only
        // the toolbar icon is tinted.
        tapTarget1 = TapTarget.forToolbarNavigationIcon(toolbar_main, "টিপস", "এখানে চাপলে  অ্যাপটি থেকে বের হতে পারবেন")
                .tintTarget(true)
                .cancelable(true);
        Log.e("debugpoint", "7");
        tapTarget4 = TapTarget.forView(findViewById(R.id.week_title), "টিপস", "এ সপ্তাহে মা এবং শিশুর পরিবর্তনের যাবতীয় তথ্য এখানে জানতে পাবেন").cancelable(true).tintTarget(false);
        Log.e("debugpoint", "8");
        tapTarget2 = TapTarget.forView(findViewById(R.id.trimester_scale_main), "টিপস", "গর্ভাবস্থার কোন পর্যায়ে আছেন তা এখানে দেখতে পাবেন").tintTarget(false).cancelable(true);
        Log.e("debugpoint", "9");
        tapTarget3 = TapTarget.forView(findViewById(R.id.voice), "টিপস", "সাপ্তাহিক পরিবর্তনের সারমর্ম বাংলায় শুনুন").tintTarget(false).cancelable(true);
        Log.e("debugpoint", "10");
    }

    private void initialiseAd() {
        // The initialization listener is empty, and loadAd in onResume does not wait for
        // initialization to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource. The callbacks run later on the main thread
        // and only change mInterstitialAd.
        InterstitialAd.load(this, getString(R.string.maa_interstitial_one), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                        // A new full-screen callback is attached to every freshly loaded ad, so
                        // the reset to null in onAdShowedFullScreenContent applies to each ad.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("admob", loadAdError.getMessage());
                        // After a failed load the field stays null, so the next onResume tries
                        // loading again.
                        mInterstitialAd = null;
                    }
                });
    }

    public void displayInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after creation the field is null, so an ad is only requested. The
        // loaded ad is then shown on a later resume, for example when returning from another
        // screen. Showing it nulls the field, so the next resume loads a fresh ad.
        if (mInterstitialAd != null) {
            displayInterstitial();
        } else {
            loadAd();
        }
    }

    /**
     * The voice player is released with the screen; a recreated screen makes its own.
     */
    @Override
    protected void onDestroy() {
        // mediaPlayer is only created when weekno is above 1, so it may be null here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    public void initDates() {
        // This guard only matters when initDates is called before run() has assigned prefManager.
        if (prefManager == null) {
            prefManager = new PrefManager(this);
        }
        // There are three cases. A saved period date with a saved due date uses both. A saved
        // period date without one derives the due date. With no saved date at all, today is used
        // as the period date.
        if (prefManager.getMenstruationDate() != null) {
            MenstruationDate = prefManager.getMenstruationDate();
            if (prefManager.getDueDate() != null) {
                DueDate = prefManager.getDueDate();
            } else {
                DueDate = Calendar.getInstance();
                // The due date is the period date plus 280 days, which is 40 weeks. For example, 1
                // January in a non-leap year gives 8 October. Only year, month and day are copied,
                // and calculate ignores the time of day.
                DueDate.set(MenstruationDate.get(Calendar.YEAR), MenstruationDate.get(Calendar.MONTH), MenstruationDate.get(Calendar.DAY_OF_MONTH));
                DueDate.add(Calendar.DAY_OF_MONTH, 280);
            }
        } else {
            // With no saved date, the period date is today. That gives 0 weeks 0 days elapsed and
            // 280 days remaining.
            MenstruationDate = Calendar.getInstance();
            DueDate = Calendar.getInstance();
            DueDate.set(MenstruationDate.get(Calendar.YEAR), MenstruationDate.get(Calendar.MONTH), MenstruationDate.get(Calendar.DAY_OF_MONTH));
            DueDate.add(Calendar.DAY_OF_MONTH, 280);
        }

        // Dates are written as day/month/year without zero padding. The dd/MM/yyyy parser in
        // calculate still reads single digits because the fields are separated by slashes.
        String menDate = (MenstruationDate.get(Calendar.DATE) + "/" + (MenstruationDate.get(Calendar.MONTH) + 1) + "/" + MenstruationDate.get(Calendar.YEAR));
        String dueDate = (DueDate.get(Calendar.DATE) + "/" + (DueDate.get(Calendar.MONTH) + 1) + "/" + DueDate.get(Calendar.YEAR));

        // Elapsed days become weeks and days. For example, 75 days gives 10 weeks and 5 days, so
        // weekno is 10.
        WeekAndDay now = new WeekAndDay(calculate(menDate));
        WeekAndDay due = new WeekAndDay(calculate(dueDate));
        weekno = (int) now.getWeek();

        // The remaining-days text is the Bengali label followed by calculate(dueDate).
        setData(now.toString(), "বাকি রয়েছেঃ " + calculate(dueDate) + " দিন");
    }

    private void setTrimesterScale(final int time) {
        // all_weeks holds 40 ids, so any week above 39 is capped to the last index.
        int now = time;
        if (now > 39) {
            now = 39;
        }
        // The loop reveals now + 1 bars. For weekno 10 that is indices 0 through 10, meaning bars
        // for weeks 1 to 11, and the last one marks the week in progress.
        for (int i = 0; i <= now; i++) {
            final int t = i;
            final int last = now;
            // Each bar is posted i * 60 ms after the call, so the bars appear one after another;
            // for weekno 10 the last bar appears at 600 ms. Handler() binds to the calling
            // thread's looper, here the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View v = findViewById(all_weeks[t]);
                    // Each bar slides upward from an offset equal to its own width over 100 ms.
                    // setFillAfter keeps it at its final position.
                    TranslateAnimation animate = new TranslateAnimation(0, 0, v.getWidth(), 0);
                    animate.setDuration(100);
                    animate.setFillAfter(true);
                    v.startAnimation(animate);
                    v.setVisibility(View.VISIBLE);
                    // Only the final bar turns purple. It also brings back fab_main, which
                    // initAll(1) hid before starting the animation.
                    if (t == last) {
                        v.setBackgroundColor(ContextCompat.getColor(MainActivity.this, android.R.color.holo_purple));
                        fab_main.show();
                    }
                }
            }, i * 60);
        }
    }

    private void setData(String time, String days) {
        // Weeks outside 0..40 leave every view unchanged and schedule no rating prompt.
        if (validateWeek(weekno)) {
            TextView current_week = findViewById(R.id.current_week);
            current_week.setText(time);
            TextView current_week2 = findViewById(R.id.current_week2);
            current_week2.setText(time);
            TextView remaining_days = findViewById(R.id.remaining_days);
            remaining_days.setText(days);
            weekTextDescription = findViewById(R.id.week_description);
            // The index is capped to the array's last entry, so a week beyond the available
            // descriptions shows the last one.
            weekTextDescription.setText(DataProvider.shortDescriptionData[(weekno >= DataProvider.shortDescriptionData.length) ? DataProvider.shortDescriptionData.length - 1 : weekno]);
            weekImage = findViewById(R.id.week_image);
            weekImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), Values.images[(weekno >= Values.images.length) ? Values.images.length - 1 : weekno]));
            // The bundled drawable is set first. loadImage then receives the same capped index
            // plus one, a one-based week number.
            NetworkHandler.loadImage(getApplicationContext(), ((weekno >= Values.images.length) ? Values.images.length - 1 : weekno) + 1, weekImage);
            // The rating prompt is posted 100 ms later rather than shown inline while the views
            // are being filled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDefaultDialog();
                }
            }, 100);
        }
    }

    /**
     * Maps weekno to the extra passed to TabbedActivity. Below 2 it becomes 2, 2..4 pass through, and
     * above 4 it goes up by one. Examples: 1 → 2, 3 → 3, 5 → 6.
     */
    public void weekbyWeek(View v) {
        switch (v.getId()) {
            case R.id.week_image:
                Intent i = new Intent(this, TabbedActivity.class);
                int rightnow = weekno;
                if (rightnow < 2) {
                    rightnow = 2;
                } else if (rightnow > 4) {
                    rightnow = rightnow + 1;
                }
                startActivity(i.putExtra("weekno", rightnow));
                // The enter and exit animations are applied right after startActivity, which is
                // when the platform takes them for this transition.
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
        }
    }

    private void initMediaPlayer() {
        // The voice index is weekno - 2, capped to the last clip. Week 2 plays VOICE[0], and week
        // 12 plays VOICE[10]. For weeks 0 and 1 mediaPlayer stays null and voiceOutput shows a
        // toast instead.
        if (weekno > 1) {           //As no voice file found for 0 and 1 weeks...
            mediaPlayer = MediaPlayer.create(getApplicationContext(), WeeklyDataProvider.VOICE[(weekno - 2 >= WeeklyDataProvider.VOICE.length) ? WeeklyDataProvider.VOICE.length - 1 : weekno - 2]);
            // voice is only assigned here, alongside mediaPlayer. voiceOutput and stopMediaPlayer
            // only touch voice when mediaPlayer is non-null, which keeps the two in step.
            voice = findViewById(R.id.voice);
            // When a clip ends, the icon and pulse are reset, but the player is kept so the next
            // tap can replay it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voice.setImageResource(android.R.drawable.presence_audio_busy);
                    voice.clearAnimation();
                }
            });
        }
    }

    public void voiceOutput(View v) {
        // A null player means weekno was 0 or 1, and a Bengali toast explains when audio becomes
        // available.
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                // Starting playback also pulses the icon, switches to the online icon, and records
                // a feature use with RateCheckerClass.
                animation(voice);
                mediaPlayer.start();
                voice.setImageResource(android.R.drawable.presence_audio_online);
                new RateCheckerClass(this).setFeatureUsed();
            } else {
                stopMediaPlayer();
            }
        } else {
            Toast.makeText(this, "তৃতীয় সপ্তাহ থেকে অডিও শুনতে পাবেন", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * pause plus seekTo(0) rewinds without stopping. A stopped MediaPlayer would need prepare()
     * before start() could play it again.
     */
    void stopMediaPlayer() {
        if (mediaPlayer != null) {
            voice.setImageResource(android.R.drawable.presence_audio_busy);
            voice.clearAnimation();
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            // Every manual stop offers the rating prompt, subject to RateCheckerClass.
            showDefaultDialog();
        }
    }

    void animation(View v) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.pulse);
        v.startAnimation(myAnim);
    }

    /**
     * Returns the number of whole days between today and the given d/M/yyyy date. Both are parsed
     * to midnight in the default time zone and the millisecond difference is divided by
     * 86,400,000. For example, today 15/3 against 1/1 of the same non-leap year gives 73. The
     * absolute value drops which side of today the date lies on, and a parse failure shows a toast
     * and returns 0.
     */
    long calculate(String date) {
        long days = 0;

        Calendar calender = Calendar.getInstance();
        String today = (calender.get(Calendar.DATE) + "/" + (calender.get(Calendar.MONTH) + 1) + "/" + calender.get(Calendar.YEAR));

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        try {
            Date d1 = sdf.parse(today);
            Date d2 = sdf.parse(date);
            long diff = d1.getTime() - d2.getTime();
            // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int before it divides the long
            // difference.
            days = (Math.abs((diff / (1000 * 60 * 60 * 24))));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Exception Raised", Toast.LENGTH_SHORT).show();
        }
        return days;
    }

    private void initAll(int mode) {
        // The 40 stat_week views are made visible every time initAll runs.
        int[] stat_weeks = {
                R.id.stat_week01, R.id.stat_week02, R.id.stat_week03, R.id.stat_week04, R.id.stat_week05, R.id.stat_week06, R.id.stat_week07, R.id.stat_week08, R.id.stat_week09, R.id.stat_week10,
                R.id.stat_week11, R.id.stat_week12, R.id.stat_week13, R.id.stat_week14, R.id.stat_week15, R.id.stat_week16, R.id.stat_week17, R.id.stat_week18, R.id.stat_week19, R.id.stat_week20,
                R.id.stat_week21, R.id.stat_week22, R.id.stat_week23, R.id.stat_week24, R.id.stat_week25, R.id.stat_week26, R.id.stat_week27, R.id.stat_week28, R.id.stat_week29, R.id.stat_week30,
                R.id.stat_week31, R.id.stat_week32, R.id.stat_week33, R.id.stat_week34, R.id.stat_week35, R.id.stat_week36, R.id.stat_week37, R.id.stat_week38, R.id.stat_week39, R.id.stat_week40
        };

        for (int i = 0; i < stat_weeks.length; i++) {
            findViewById(stat_weeks[i]).setVisibility(View.VISIBLE);
        }

        fab_main = findViewById(R.id.fab_main);

        coordinatorLayout = findViewById(R.id.coordinatorLayout_main);
        // The sheet is built from menu_main_grid inside the coordinator layout, with this activity
        // as the item listener.
        bottomSheet = new BottomSheetBuilder(this, coordinatorLayout)
                .setMode(1)
                .setBackgroundColor(this.getResources().getColor(android.R.color.white))
                .setMenu(R.menu.menu_main_grid)
                .setItemClickListener(this)
                .createView();

        // The sheet starts hidden. The closeMenu call further down then moves it to COLLAPSED, the
        // state the rest of the code treats as closed.
        mBehavior = BottomSheetBehavior.from(bottomSheet);
        mBehavior.setHideable(true);
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // When the user drags the sheet down to collapsed, the dim overlay is removed and
                // the floating button returns, just as with closeMenu.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    closeMenu();
                    fab_main.show();
                }
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mBehavior.setHideable(true);
                    mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // initDates must run before initMediaPlayer because the clip index is taken from weekno.
        initDates();
        initMediaPlayer();

        // linearLayout must be assigned before closeMenu, which also needs mBehavior and fab_main
        // from above.
        linearLayout = findViewById(R.id.linearLayout_main);
        closeMenu();

        // The hide comes after closeMenu on purpose. closeMenu shows the button, and mode 1 hides
        // it again until the last animated bar brings it back.
        if (mode == 1) {
            fab_main.hide();
            // The 500 ms delay starts the bar animation after the screen has been laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTrimesterScale(weekno);
                }
            }, 500);
        }
    }

    public void viewTrimester(View v) {
        // TrimesterScale receives weekno unchanged, unlike weekbyWeek, which remaps the value.
        Intent i = new Intent(this, TrimesterScale.class);
        startActivity(i.putExtra("weekno", weekno));
    }

    public void viewClickListener(View v) {
        switch (v.getId()) {
            case R.id.fab_main:
                // The button toggles the menu. A collapsed sheet is expanded; any other state is
                // collapsed.
                if (mBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    showMenu();
                } else {
                    closeMenu();
                    fab_main.show();
                }
                break;
            case R.id.linearLayout_main:
                // Taps on the dim overlay close the menu when it is expanded or hidden. The
                // overlay is only clickable while showMenu is in effect.
                if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                        mBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    closeMenu();
                }
                break;
        }
    }

    @Override
    public void onBottomSheetItemClick(final MenuItem item) {
        closeMenu();
        // The chosen screen starts 300 ms after the sheet begins collapsing, on the main looper.
        // The item id is read inside the Runnable when it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                menuSelection(item.getItemId());
            }
        }, 300);
    }

    /**
     * Only WeightActivity receives weekno. An id not listed leaves i null, and nothing is started.
     */
    void menuSelection(int id) {
        Intent i = null;
        switch (id) {
            case R.id.food:
                i = new Intent(this, Food.class);
                break;
            case R.id.weight:
                i = new Intent(this, WeightActivity.class);
                i.putExtra("weekno", weekno);
                break;
            case R.id.emergency:
                i = new Intent(this, Emergency.class);
                break;
            case R.id.faq:
                i = new Intent(this, FAQ.class);
                break;
            case R.id.note:
                i = new Intent(this, NoteActivity.class);
                break;
            case R.id.responsibility:
                i = new Intent(this, Responsibility.class);
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopMediaPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu. Only when the menu is not expanded does it ask to exit.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            closeMenu();
        } else {
            confirmExit();
        }
    }

    private void confirmExit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("আপনি কি বের হতে চাচ্ছেন?");
        alertDialog.setMessage("অ্যাপটি বন্ধ হয়ে যাবে!");
        alertDialog.setNegativeButton("না, থাকুন!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // On confirmation, playback is stopped before finish() so the clip does not keep playing
        // while the screen closes.
        alertDialog.setPositiveButton("হ্যাঁ, বন্ধ করুন!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopMediaPlayer();
                }
                finish();
            }
        });
        alertDialog.show();
    }

    private void closeMenu() {
        // Alpha 00 makes the overlay fully transparent. With clicking turned off, taps pass
        // through it.
        linearLayout.setBackgroundColor(Color.parseColor("#00555555"));
        linearLayout.setClickable(false);
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        fab_main.show();
    }

    private void showMenu() {
        // Black with alpha 40 out of 255 gives a dim of about 16 percent. The overlay becomes
        // clickable while the menu is open.
        linearLayout.setBackgroundColor(Color.parseColor("#000000"));
        linearLayout.getBackground().setAlpha(40);
        linearLayout.setClickable(true);
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        fab_main.hide();
    }

    void rateTheApp() {
        // The dialog is stored in the alertDialog field because the shared rate listener dismisses
        // it after showing its toast.
        View v = getLayoutInflater().inflate(R.layout.rate_layout, null);
        Button never = v.findViewById(R.id.never);
        Button later = v.findViewById(R.id.later);
        Button rateNow = v.findViewById(R.id.ratenow);
        never.setOnClickListener(rate);
        later.setOnClickListener(rate);
        rateNow.setOnClickListener(rate);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        alertDialog = builder.create();
        alertDialog.setView(v);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * All three buttons in rate_layout share this listener. Each shows a different toast and
     * dismisses alertDialog when it exists.
     */
    View.OnClickListener rate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.never:
                    if (alertDialog != null) {
                        Toast.makeText(MainActivity.this, ":(", Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                    break;
                case R.id.later:
                    if (alertDialog != null) {
                        Toast.makeText(MainActivity.this, "OK :)", Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                    break;
                case R.id.ratenow:
                    if (alertDialog != null) {
                        Toast.makeText(MainActivity.this, "Thanks :D", Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                    break;
            }
        }
    };
    AlertDialog.Builder ratingDialog;
    /**
     * Set by rateTheApp and read by the rate listener.
     */
    AlertDialog alertDialog;

    public void showDefaultDialog() {
        RateCheckerClass rcc = new RateCheckerClass(this);
        // The prompt appears only when the app is not marked as rated and
        // RateCheckerClass.popRating allows it; that class decides the timing.
        if (!rcc.isRated() && rcc.popRating()) {
            // The character for this code point is appended to the layout's title text.
            String face = getEmojiByUnicode(0x1F60A);
            View v = getLayoutInflater().inflate(R.layout.rate_layout, null);
            TextView title = v.findViewById(R.id.rate_title);
            title.setText(title.getText().toString() + " " + face);
            // "Rate" opens the store and marks the app as rated, and "Later" records a
            // postponement. Cancelling records neither, so the next check decides again.
            new AlertDialog.Builder(this).setView(v).setPositiveButton("রেট করুন", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openPlayStore(MainActivity.this);
                    rateDone();
                }
            }).setNegativeButton("পরে", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    postponeRating();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            }).setCancelable(true).create().show();
        }
    }

    public String getEmojiByUnicode(int unicode) {
        // Character.toChars returns two UTF-16 chars for code points above 0xFFFF, so the returned
        // string can have length 2.
        return new String(Character.toChars(unicode));
    }

    void openPlayStore(Context c) {
        // The store app's market URI is tried first. If no activity handles it, the web page on
        // the same host is opened instead.
        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName())));
        }
    }

    void rateDone() {
        new RateCheckerClass(this).rateDone();
    }

    void postponeRating() {
        new RateCheckerClass(this).rateLater();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true, and other ids fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.contact_us:
                contactUs();
                return true;
            case R.id.end_preg:
                // Ending the pregnancy and opening the history both need storage permission first,
                // and both share request code 1. Without the permission, this tap only requests it
                // and the action itself is not started.
                String[] per = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (hasPermissions(this, per)) {
                    callEndPreg();
                } else {
                    ActivityCompat.requestPermissions(this, per, 1);
                }
                return true;
            case R.id.feedback:
                sendFeedback();
                return true;
            case R.id.history:
                String[] per2 = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (hasPermissions(this, per2)) {
                    callHistory();
                } else {
                    ActivityCompat.requestPermissions(this, per2, 1);
                }
                return true;
            case R.id.share:
                shareData();
                return true;
            case R.id.share_v2:
                onShareClick();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void shareData() {
        // Plain-text share through the system chooser, with the store link as the body.
        String shareBody = "Try this app: " + applink_market;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "মা ও শিশুর বিকাশ");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "শেয়ারের মাধ্যম বাছাই করুন"));
    }

    public void onShareClick() {
        // Builds a chooser around an email-typed intent and adds separate entries for selected
        // text/plain handlers.
        final String text = "Try this app: " + applink_market;
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        String subject = "মা ও শিশুর বিকাশ";
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("message/rfc822");
        final PackageManager pm = getPackageManager();
        final Intent matchList = new Intent(Intent.ACTION_SEND);
        matchList.setType("text/plain");
        Intent chooser = Intent.createChooser(intent, "শেয়ারের মাধ্যম বাছাই করুন");
        // Every activity that can receive a plain-text send is listed, and each one is sorted by a
        // substring of its package name.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(matchList, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a
            // LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Email packages are pinned onto the main chooser intent instead of getting an entry
            // of their own.
            if (packageName.contains("android.email")) {
                // Email apps receive the main intent directly
                intent.setPackage(packageName);
            } else if (packageName.contains("twitter")
                    || packageName.contains("facebook")
                    || packageName.contains("mms")
                    || packageName.contains("android.gm")
                    || packageName.contains("bluetooth")) {
                // Each matching package gets an explicit intent aimed at its exact activity, so
                // the extra chooser entry opens that app directly.
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName(packageName,
                        ri.activityInfo.name));
                intent2.setAction(Intent.ACTION_SEND);
                intent2.setType("text/plain");
                if (packageName.contains("twitter")) {
                    intent2.putExtra(Intent.EXTRA_TEXT, text);
                } else if (packageName.contains("facebook")) {
                    intent2.putExtra(Intent.EXTRA_TEXT, text);
                } else if (packageName.contains("mms")) {
                    intent2.putExtra(Intent.EXTRA_TEXT, text);
                } else if (packageName.contains("android.gm")) // If
                // Gmail
                {
                    // Packages matched by this substring also get the subject and the email type.
                    intent2.putExtra(Intent.EXTRA_TEXT, text);
                    intent2.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent2.setType("message/rfc822");
                } else if (packageName.contains("bluetooth")) {
                    // Packages matched by this substring receive the link typed as HTML.
                    intent2.setType("text/html");
                    intent2.putExtra(Intent.EXTRA_TEXT, text);
                }
                // Each entry keeps the app's own label and icon, so it looks like a normal chooser
                // entry.
                intentList.add(new LabeledIntent(intent2, packageName,
                        ri.loadLabel(pm), ri.icon));
            }
        }
        LabeledIntent[] extraIntents = intentList
                .toArray(new LabeledIntent[intentList.size()]);
        // The labelled intents appear as extra initial targets next to the apps that match the
        // main intent.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(chooser);
    }

    void callEndPreg() {
        PrefManager pfm = new PrefManager(this);
        Intent i = new Intent(this, EndPreg.class);
        // Both dates go out as Calendar extras and are null when PrefManager has no saved value.
        i.putExtra("men", pfm.getMenstruationDate());
        i.putExtra("due", pfm.getDueDate());
        startActivity(i);
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null. Otherwise it returns false at the first permission not yet granted.
     * For example, a single WRITE_EXTERNAL_STORAGE that is not granted gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                Log.e(permission, "true");
            }
        }
        return true;
    }

    void sendFeedback() {
        // EXTRA_EMAIL takes an array of recipient addresses, and the message/rfc822 type directs
        // the chooser toward email apps.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String shareBody = "আপনার প্রতিক্রিয়া";
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        String subject = "মা ও শিশুর বিকাশ";
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        String to[] = {"info@appvendor.example"};
        sendIntent.putExtra(Intent.EXTRA_EMAIL, to);
        sendIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(sendIntent, "মাধ্যম বাছাই করুন"));
    }

    void contactUs() {
        View v = getLayoutInflater().inflate(R.layout.contact_us, null, false);
        Button dismiss = v.findViewById(R.id.dismiss);
        TextView website = v.findViewById(R.id.website);
        // The window background is set after show(), when the dialog's window is in use. Making it
        // transparent lets the layout's own background show instead of the default frame.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(v).setCancelable(true).create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // From API 24 the two-argument fromHtml with legacy mode is used, and before that the
        // one-argument form. LinkMovementMethod makes the anchor open on tap.
        website.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("Official Site: <a href=\"http://appvendor.example\">AppVendor.example</a>", Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml("Official Site: <a href=\"http://appvendor.example\">AppVendor.example</a>"));
        website.setClickable(true);
        website.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void callHistory() {
        ConnectionDetector cd = new ConnectionDetector(this);
        // HistoryActivity opens only when ConnectionDetector reports a connection; otherwise a
        // toast and an alert are shown.
        if (cd.isConnectingToInternet()) {
            Intent i = new Intent(this, HistoryActivity.class);
            startActivity(i);
        } else {
            Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_LONG).show();
            networkAlertDialog();
        }
    }

    Button getProCode;
    TextView rules, uidText;
    /**
     * These fields belong to the dialog built by showGoProDialog and are replaced each time it is
     * shown.
     */
    EditText key;

    void showGoProDialog() {
        View v = getLayoutInflater().inflate(R.layout.go_pro_layout, null, false);
        getProCode = v.findViewById(R.id.get_pro_code);
        rules = v.findViewById(R.id.rules);
        uidText = v.findViewById(R.id.c2);
        final ProValidator proValidator = new ProValidator(this);
        // The UID from ProValidator is only revealed on request. At that point the rules text
        // appears and the button disappears.
        getProCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "UID: " + proValidator.getID();
                uidText.setText(s);
                rules.setVisibility(View.VISIBLE);
                getProCode.setVisibility(View.GONE);
            }
        });
        key = v.findViewById(R.id.key);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this).
                setView(v).setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String code = key.getText().toString();
                        code = (code.length() > 0) ? code : "";
                        // The entered code goes to requestPro, that result is passed to setPro,
                        // and setPro's boolean decides the toast.
                        boolean status = proValidator.setPro(proValidator.requestPro(code));
                        showStatus(status);
                    }
                }).setNegativeButton("Cancel", null).setCancelable(false);
        // The dialog cannot be cancelled by tapping outside and appears 500 ms after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 500);
    }

    void showStatus(boolean status) {
        // true shows "Successful" and false shows "Code Invalid".
        Toast.makeText(this, "" + (status ? "Successful" : "Code Invalid"), Toast.LENGTH_LONG).show();
    }

    void networkAlertDialog() {
        // Shown together with the no-connection toast from callHistory.
        new AlertDialog.Builder(this).setTitle("Alert!").setMessage("Internet Connection needed!").setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    String TAG = "main";

    /**
     * Both toasts appear on every call. A signed-in user then has reports requested for their
     * email and name, while anyone else is sent to Google sign-in. The report list is only fetched
     * on a tap made after sign-in completes.
     */
    public void makeReport(View view) {
        Toast.makeText(this, "This feature is not active now!", Toast.LENGTH_LONG).show();
        Toast.makeText(this, "Become a Premium user to use this feature!", Toast.LENGTH_LONG).show();
        if (mAuth != null && mAuth.getCurrentUser() != null) {
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("appno", "1");
            params.put("apppackage", "com.renterel.maa");
            params.put("email", mAuth.getCurrentUser().getEmail());
            params.put("name", mAuth.getCurrentUser().getDisplayName());
            AppController.getAppController().getAppNetworkController().makeRequest("https://appvendor.example/apps/get_reports.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // The response must contain the boolean keys "error" and "authneeded". A
                        // missing key throws, and the exception is shown as a toast instead of a
                        // dialog.
                        if (json.getBoolean("error") || json.getBoolean("authneeded")) {
                            // This branch also needs a "refno" string in the response; if it is
                            // missing, the exception handler below shows a toast.
                            AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
                            ad.setTitle("Activate Premium Version");
                            ad.setMessage("Donate us to activate this feature\nReference No: " + json.getString("refno") + "\nbKash Acc: "+"+8801700000000");
                            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming this dialog goes straight on to createReport for
                                    // the current user.
                                    createReport(mAuth.getCurrentUser());
                                }
                            });
                            ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            ad.show();
                        } else {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("Reports");
                            JSONArray jsonArray = json.getJSONArray("reports");
                            // The names are kept in a field because the list's click listener
                            // looks them up by position later.
                            reportNames = new String[jsonArray.length()];
                            // An empty array gives a dialog with only a message and the Create New
                            // button.
                            if (jsonArray.length() == 0) {
                                builder.setMessage("No Report found.");
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    reportNames[i] = jsonObject.getString("report");
                                }
                                builder.setItems(reportNames, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The tapped report name is appended as the report query
                                        // value of the viewer URL.
                                        startActivity(new Intent(MainActivity.this, ReportViewer.class).putExtra("url", "https://appvendor.example/apps/index.php?report=" + reportNames[which]));
                                    }
                                });
                            }
                            builder.setNeutralButton("Create New", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    createReport(mAuth.getCurrentUser());
                                }
                            });
                            builder.show();
                        }
                    } catch (Exception j) {
                        Log.e(TAG, j.toString());
                        AppController.getAppController().getInAppNotifier().showToast(j.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppController.getAppController().getInAppNotifier().showToast(error.toString());
                }
            }, params);
        } else {
            signIn();
        }
    }

    /**
     * The "data" field holds every DBHandler row for the current user, and email and name come
     * from the user argument. A response that cannot be parsed shows its error as a toast.
     */
    private void createReport(final FirebaseUser user) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appno", "1");
        params.put("apppackage", "com.renterel.maa");
        DBHandler dbHandler = new DBHandler(this, "", null, DBValues.VERSION);
        params.put("data", dbHandler.getAll(mAuth.getCurrentUser()).toString());
        // The serialized rows are logged before the request is sent.
        AppController.getAppController().getInAppNotifier().log("weight", params.get("data"));
        params.put("email", user.getEmail());
        params.put("name", user.getDisplayName());
        AppController.getAppController().getAppNetworkController().makeRequest("https://appvendor.example/apps/create_report.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        try {
                            JSONObject json = new JSONObject(response);
                            AppController.getAppController().getInAppNotifier().showToast(response);
                            // The response must contain a "report" name. It is shown raw as a
                            // toast and then opened in ReportViewer.
                            startActivity(new Intent(MainActivity.this, ReportViewer.class).putExtra("url", "https://appvendor.example/apps/index.php?report=" + json.getString("report")));
                        } catch (Exception e) {
                            AppController.getAppController().getInAppNotifier().showToast(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppController.getAppController().getInAppNotifier().showToast(error.toString());
                    }
                }, params
        );
    }


    //Google Sign In Starts
    public static final int RC_SIGN_IN = 1000;
    /**
     * Built in initGoogle; signIn uses it to get the sign-in intent.
     */
    GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onStart() {
        // mAuth was assigned in onCreate. A user who is already signed in is registered with the
        // server again on every start.
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    void updateUI(final FirebaseUser user) {
        // With no user there is nothing to send, which is how a failed Firebase sign-in ends.
        if (user == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appno", "1");
        params.put("apppackage", "com.renterel.maa");
        params.put("displayname", user.getDisplayName());
        params.put("email", user.getEmail());
        // The phone and photo values become empty strings when the account has none, so every
        // parameter carries a non-null value.
        params.put("phone", (user.getPhoneNumber() == null) ? "" : user.getPhoneNumber());
        String photoURL;
        try {
            photoURL = user.getPhotoUrl().toString();
        } catch (NullPointerException ne) {
            photoURL = "";
        }
        params.put("photourl", photoURL);
        AppController.getAppController().getAppNetworkController().makeRequest(
                "https://appvendor.example/apps/insert_a_app_user.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppController.getAppController().getInAppNotifier().log("Main", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed registration signs the user out of Firebase, so the next
                        // makeReport call asks for sign-in again.
                        AppController.getAppController().getInAppNotifier().showToast("No Internet");
                        mAuth.signOut();
                    }
                },
                params
        );
    }

    /**
     * Passed to requestIdToken so the signed-in account carries the ID token that
     * firebaseAuthWithGoogle exchanges for a Firebase credential.
     */
    String clientid = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    void initGoogle() {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientid)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        mAuth = FirebaseAuth.getInstance();
    }

    private void signIn() {
        // The result comes back through onActivityResult with request code RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is handled here; other results go to the superclass alone.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(Exception.class);
                firebaseAuthWithGoogle(account);
            } catch (Exception e) {
                // Google Sign In failed
                Log.e(TAG, "Google sign in failed", e);

            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.e(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // The Firebase credential is built from the account's ID token, and no access token is
        // passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.e(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            Log.e(TAG, "signInWithCredential:failure", task.getException());
                            updateUI(null);
                        }
                    }
                });
    }

    //Google Sign in Ends

    boolean validateWeek(int week) {
        // Weeks 0 through 40 inclusive are valid; for example 40 passes and 41 or -1 fail.
        if (week < 0 || week > 40) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Splits a day count into whole weeks and leftover days. initDates keeps only the week part in
     * weekno and shows toString.
     */
    public class WeekAndDay {
        long week, day;

        WeekAndDay(long fullDays) {
            calcWeekDays(fullDays);
        }

        public void calcWeekDays(long fulldays) {
            // For 75 days this gives week 10 and day 5.
            week = fulldays / 7L;
            day = fulldays % 7L;
        }

        public long getDay() {
            return day;
        }

        public long getWeek() {
            return week;
        }

        @Override
        public String toString() {
            // Produces the two numbers with the Bengali words for week and day after each.
            return getWeek() + " সপ্তাহ " + day + " দিন";
        }
    }

}

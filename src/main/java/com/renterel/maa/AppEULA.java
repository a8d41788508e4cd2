/*
 * Shows a one-time license agreement dialog over a host activity and records acceptance in shared
 * preferences. show() is the only public entry point. It reads a boolean flag, and only when the
 * flag is unset does it build an HTML title from the app name and version, render a fixed HTML
 * agreement body, request portrait orientation and open the dialog. Accepting writes the flag, so
 * later calls to show() do nothing. Declining finishes the host activity without writing the flag,
 * so the dialog appears again on the next call.
 */
package com.renterel.maa;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;

public class AppEULA {

    private String EULA_PREFIX  = "EULA PREF";
    /**
     * Kept as an Activity rather than a plain Context because show() needs setRequestedOrientation
     * and finish, which only Activity provides.
     */
    private Activity mContext;

    /**
     * The activity passed here is the one the dialog attaches to and the one finished when the
     * user declines.
     */
    public AppEULA(Activity context){
        mContext = context;
    }

    /**
     * Looks up this app's own package entry to read its version name; on NameNotFoundException the
     * stack trace is printed and null is returned.
     */
    private PackageInfo getPackageInfo(){
        PackageInfo packageInfo=null;
        try{
            // GET_ACTIVITIES also fills in the activity list, though show() reads only versionName
            // from the result.
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Call from the host activity whenever agreement should be checked; the dialog is built and
     * shown only while acceptance has not been stored.
     */
    public void show(){
        PackageInfo versionInfo = getPackageInfo();
        // The preferences file "EULA" holds a single boolean key, also "EULA"; both names must
        // match those written in the accept handler below, or acceptance would never be seen.
        final SharedPreferences prefs = mContext.getSharedPreferences("EULA", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared app data shows the dialog.
        boolean hasBeenShown = prefs.getBoolean("EULA" , false);
        if(!hasBeenShown){
            // Title markup example: app name "App" and versionName "1.2" give "<b>App</b> v1.2",
            // with only the name in bold.
            String title= "<b>"+mContext.getString(R.string.app_name)+"</b>"+" v" + versionInfo.versionName;

            Spanned app_title;
            Spanned app_message;

            // API 24 (N) added the fromHtml overload that takes a flags argument; older devices
            // use the one-argument form, which is deprecated from N on. Both branches parse the
            // same title and body text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                app_title = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY);

                // The body uses <b> for section headings and pairs of <br/> for paragraph breaks,
                // which fromHtml turns into bold spans and line breaks in the dialog message.
                app_message = Html.fromHtml("<b>\"রাজি আছি\"</b>-তে  স্পর্শ করার পূর্বে নিম্নলিখিত শর্তাবলী মনোযোগ দিয়ে পড়ুন। কেবলমাত্র সকল শর্তে সম্মত হলেই আপনি এই অ্যাপটি ব্যবহার করতে পারবেন।<br/><br/><b>স্বত্বাধিকার:</b><br/>অ্যাপটি এবং অ্যাপটিতে ব্যবহৃত সকল বিষয়বস্তু যেমন- ছবি, অডিও, তথ্য-উপাত্ত, ফিচারসমূহ সম্পূর্ণরুপে Sample Corp. প্রতিষ্ঠানের স্বত্বাধীন। এই অ্যাপটি বা অ্যাপের কোন অংশ অন্য কেউ ব্যবসায়িক কাজে বা বিক্রয়ের জন্য ব্যবহার করতে পারবে না। এই নিয়মের ব্যতিক্রম হলে তা গণপ্রজাতন্ত্রী বাংলাদেশেরে আইসিটি আইন অনুযায়ী দণ্ডনীয় অপরাধ বলে গণ্য হবে।<br/><br/><b>নির্ভরযোগ্যতা:</b><br/>অ্যাপটিতে প্রদত্ত যাবতীয় তথ্য-উপাত্ত, ছবি ও অডিও সমূহ একটি নির্দিষ্ট মানদণ্ডে নির্ভরযোগ্য। গর্ভাবস্থার বিভিন্ন পরিবর্তন এবং লক্ষণ নারীভেদে ভিন্ন হতে পারে বা ভিন্ন সময়ে দেখা দিতে পারে। অ্যাপটি গর্ভকালীন অবস্থায় মা ও শিশুর পরিবর্তনগুলো সম্পর্কে একটি সাধারন ধারণা দিতে পারে মাত্র, কিন্তু কোনক্রমেই সেসকল পরিবর্তনের নিশ্চয়তা প্রদান করে না। তাই অ্যাপটি হতে তথ্য গ্রহণ করে যেকোনো সিদ্ধান্ত নেয়ার পূর্বে অবশ্যই সংশ্লিষ্ট ডাক্তার বা স্বাস্থ্যকর্মীর পরামর্শ গ্রহণ করুণ। এই অ্যাপটি কোন অবস্থাতেই ডাক্তার বা স্বাস্থ্যকর্মীর বিকল্প নয়।<br/><br/><b>বিজ্ঞাপন:</b><br/>অ্যাপটির বিভিন্ন সুযোগ-সুবিধা ব্যবহারকারী যাতে যথাসম্ভব বিনামূল্যে ব্যবহার করতে পারেন তা নিশ্চিত করতে অ্যাপটি তৈরির সময় সর্বোচ্চ গুরুত্ব দেয়া হয়েছে। তবে অ্যাপটি যেহেতু বেসরকারী প্রতিষ্ঠানের মালিকানাধীন একটি পণ্য, তাই প্রতিষ্ঠানের উন্নয়নের স্বার্থে এতে নানাবিধ বিজ্ঞাপন দেখানো প্রয়োজন। অ্যাপে প্রদর্শিত বিজ্ঞাপনের বিষয়বস্তু, বিজ্ঞাপনের মান বা বিজ্ঞাপন সংক্রান্ত তথ্য কোনভাবেই নির্মাতা প্রতিষ্ঠানের নিয়ন্ত্রনযোগ্য নয়। অপ্রাসঙ্গিক বা অযাচিত বিজ্ঞাপন প্রচারিত হলে তার জন্য এই প্রতিষ্ঠান কোনভাবেই দায়ী থাকবে না।<br/><br/><b>প্রো ভার্সন:</b><br/>অ্যাপটি হতে বিশেষ সুবিধা অর্জন করতে ব্যবহারকারীকে স্বল্পমূল্যে অ্যাপটি কিনে নিতে হবে। কিনে নেয়ার এ প্রক্রিয়াটিকে সম্পুর্ণ নিরাপদ করা হয়েছে, তবে এ প্রক্রিয়া সম্পন্ন করতে ব্যবহারকারীকে তার মোবাইল সংযোগ সম্পর্কিত তথ্য প্রদান করতে হতে পারে। কোন অবস্থাতেই এ সকল তথ্য ব্যাক্তিস্বার্থে বা ব্যবসায়িক স্বার্থে ব্যবহৃত হবে না, এবং সর্বাবস্থায় এ সংক্রান্ত তথ্যের যথাযথ গোপনীয়তা বজায় রাখা হবে। কিনে নেয়ার প্রক্রিয়াকে কেউ হ্যাক করতে চাইলে বা করলে তা আইনত দন্ডনীয় অপরাধ হিসেবে গণ্য হবে।<br/><br/><b>গোপনীয়তা:</b><br/>আপনাকে আরো কার্যকর সুযোগ-সুবিধা প্রদান করতে অ্যাপটি আপনার অনুমতি সাপেক্ষে আপনার বিভিন্ন তথ্য, যেমন আপনার ওজন, লক্ষণ, নোট ইত্যাদি সংগ্রহ করবে, যা পরবর্তীতে গবেষনার কাজে ব্যবহৃত হবে। এই সকল তথ্যসমূহ কোন অবস্থাতেই ব্যক্তিস্বার্থে ব্যবহৃত হবেনা এবং আপনার পরিচয় শনাক্ত করা যায় এমন কোন তথ্যই অ্যাপটি সংগ্রহ করবে না।<br/><br/><b>পরিবর্তনের ক্ষমতা:</b><br/>Sample Corp. প্রতিষ্ঠানটি যেকোন সময় যাবতীয় শর্তাবলী পরিবর্ধন, পরিমার্জন বা পরিবর্তনের ক্ষমতা সংরক্ষণ করে।<br/><br/>আমাদের শর্তাবলী সম্পর্কে আপনার কোন প্রশ্ন থাকলে যোগাযোগ করুন <br/>info@sample-corp.example<br/><br/>সর্বশেষ হালনাগাদের তারিখ- ০৭/১২/২০১৬ ইং",Html.FROM_HTML_MODE_LEGACY);

            }
            else {
                app_title = Html.fromHtml(title);
                // Same HTML as the N-and-later branch, so any edit to the agreement text must be
                // made in both strings to keep the versions identical.
                app_message = Html.fromHtml("<b>\"রাজি আছি\"</b>-তে  স্পর্শ করার পূর্বে নিম্নলিখিত শর্তাবলী মনোযোগ দিয়ে পড়ুন। কেবলমাত্র সকল শর্তে সম্মত হলেই আপনি এই অ্যাপটি ব্যবহার করতে পারবেন।<br/><br/><b>স্বত্বাধিকার:</b><br/>অ্যাপটি এবং অ্যাপটিতে ব্যবহৃত সকল বিষয়বস্তু যেমন- ছবি, অডিও, তথ্য-উপাত্ত, ফিচারসমূহ সম্পূর্ণরুপে Sample Corp. প্রতিষ্ঠানের স্বত্বাধীন। এই অ্যাপটি বা অ্যাপের কোন অংশ অন্য কেউ ব্যবসায়িক কাজে বা বিক্রয়ের জন্য ব্যবহার করতে পারবে না। এই নিয়মের ব্যতিক্রম হলে তা গণপ্রজাতন্ত্রী বাংলাদেশেরে আইসিটি আইন অনুযায়ী দণ্ডনীয় অপরাধ বলে গণ্য হবে।<br/><br/><b>নির্ভরযোগ্যতা:</b><br/>অ্যাপটিতে প্রদত্ত যাবতীয় তথ্য-উপাত্ত, ছবি ও অডিও সমূহ একটি নির্দিষ্ট মানদণ্ডে নির্ভরযোগ্য। গর্ভাবস্থার বিভিন্ন পরিবর্তন এবং লক্ষণ নারীভেদে ভিন্ন হতে পারে বা ভিন্ন সময়ে দেখা দিতে পারে। অ্যাপটি গর্ভকালীন অবস্থায় মা ও শিশুর পরিবর্তনগুলো সম্পর্কে একটি সাধারন ধারণা দিতে পারে মাত্র, কিন্তু কোনক্রমেই সেসকল পরিবর্তনের নিশ্চয়তা প্রদান করে না। তাই অ্যাপটি হতে তথ্য গ্রহণ করে যেকোনো সিদ্ধান্ত নেয়ার পূর্বে অবশ্যই সংশ্লিষ্ট ডাক্তার বা স্বাস্থ্যকর্মীর পরামর্শ গ্রহণ করুণ। এই অ্যাপটি কোন অবস্থাতেই ডাক্তার বা স্বাস্থ্যকর্মীর বিকল্প নয়।<br/><br/><b>বিজ্ঞাপন:</b><br/>অ্যাপটির বিভিন্ন সুযোগ-সুবিধা ব্যবহারকারী যাতে যথাসম্ভব বিনামূল্যে ব্যবহার করতে পারেন তা নিশ্চিত করতে অ্যাপটি তৈরির সময় সর্বোচ্চ গুরুত্ব দেয়া হয়েছে। তবে অ্যাপটি যেহেতু বেসরকারী প্রতিষ্ঠানের মালিকানাধীন একটি পণ্য, তাই প্রতিষ্ঠানের উন্নয়নের স্বার্থে এতে নানাবিধ বিজ্ঞাপন দেখানো প্রয়োজন। অ্যাপে প্রদর্শিত বিজ্ঞাপনের বিষয়বস্তু, বিজ্ঞাপনের মান বা বিজ্ঞাপন সংক্রান্ত তথ্য কোনভাবেই নির্মাতা প্রতিষ্ঠানের নিয়ন্ত্রনযোগ্য নয়। অপ্রাসঙ্গিক বা অযাচিত বিজ্ঞাপন প্রচারিত হলে তার জন্য এই প্রতিষ্ঠান কোনভাবেই দায়ী থাকবে না।<br/><br/><b>প্রো ভার্সন:</b><br/>অ্যাপটি হতে বিশেষ সুবিধা অর্জন করতে ব্যবহারকারীকে স্বল্পমূল্যে অ্যাপটি কিনে নিতে হবে। কিনে নেয়ার এ প্রক্রিয়াটিকে সম্পুর্ণ নিরাপদ করা হয়েছে, তবে এ প্রক্রিয়া সম্পন্ন করতে ব্যবহারকারীকে তার মোবাইল সংযোগ সম্পর্কিত তথ্য প্রদান করতে হতে পারে। কোন অবস্থাতেই এ সকল তথ্য ব্যাক্তিস্বার্থে বা ব্যবসায়িক স্বার্থে ব্যবহৃত হবে না, এবং সর্বাবস্থায় এ সংক্রান্ত তথ্যের যথাযথ গোপনীয়তা বজায় রাখা হবে। কিনে নেয়ার প্রক্রিয়াকে কেউ হ্যাক করতে চাইলে বা করলে তা আইনত দন্ডনীয় অপরাধ হিসেবে গণ্য হবে।<br/><br/><b>গোপনীয়তা:</b><br/>আপনাকে আরো কার্যকর সুযোগ-সুবিধা প্রদান করতে অ্যাপটি আপনার অনুমতি সাপেক্ষে আপনার বিভিন্ন তথ্য, যেমন আপনার ওজন, লক্ষণ, নোট ইত্যাদি সংগ্রহ করবে, যা পরবর্তীতে গবেষনার কাজে ব্যবহৃত হবে। এই সকল তথ্যসমূহ কোন অবস্থাতেই ব্যক্তিস্বার্থে ব্যবহৃত হবেনা এবং আপনার পরিচয় শনাক্ত করা যায় এমন কোন তথ্যই অ্যাপটি সংগ্রহ করবে না।<br/><br/><b>পরিবর্তনের ক্ষমতা:</b><br/>Sample Corp. প্রতিষ্ঠানটি যেকোন সময় যাবতীয় শর্তাবলী পরিবর্ধন, পরিমার্জন বা পরিবর্তনের ক্ষমতা সংরক্ষণ করে।<br/><br/>আমাদের শর্তাবলী সম্পর্কে আপনার কোন প্রশ্ন থাকলে যোগাযোগ করুন <br/>info@sample-corp.example<br/><br/>সর্বশেষ হালনাগাদের তারিখ- ০৭/১২/২০১৬ ইং");
            }

            // Requests portrait on the host activity before the dialog is built, so the agreement
            // is laid out in portrait.
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // setCancelable(false) blocks dismissal by back press or by touching outside the
            // dialog, so the two buttons are the only ways to close it.
            new AlertDialog.Builder(mContext)
                    .setTitle(app_title)
                    .setMessage(app_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.accept , new DialogInterface.OnClickListener() {
                        // Accept handler: stores the flag first, then closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("EULA", true);
                            // apply() writes to disk asynchronously, but the in-memory preferences
                            // update at once, so a later show() in the same process already reads
                            // true.
                            editor.apply();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                        // Decline handler: finishing the host activity also takes down its dialog;
                        // no flag is written, so the agreement is shown again on the next launch.
                        public void onClick(DialogInterface dialog, int which) {
                            mContext.finish();
                        }
                    }).create().show();

        }

    }
}

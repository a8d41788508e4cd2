/*
 * Fetches per-week images over HTTP into an ImageView through one lazily built Picasso instance
 * that downloads with OkHttp, showing a bundled placeholder while the request runs. Both overloads
 * build the URL from the week number and, if the download fails, log the error and set a bundled
 * image from Values.images instead. They differ in the URL folder and file type, in which argument
 * picks the fallback image, and in when a connection toast is shown.
 */
package com.renterel.maa.controller;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.renterel.maa.R;
import com.renterel.maa.Values;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

public class NetworkHandler {

    // Built on first use and shared by every load, so its threads and cache are made only once.
    private static Picasso picasso;

    /**
     * Passes the application context rather than the caller's, so the long-lived shared instance
     * does not keep an Activity alive.
     */
    private static Picasso picasso(Context context) {
        if (picasso == null) {
            OkHttp3Downloader downloader = new OkHttp3Downloader(context.getApplicationContext());
            picasso = new Picasso.Builder(context.getApplicationContext()).downloader(downloader).build();
        }
        return picasso;
    }

    public static void loadImage(final Context context, final int completeweek, final int week, final ImageView imageView){
        // The URL uses week while the fallback below uses completeweek, so the two can point at
        // different weeks.
        String url = "http://app.example/maa/images/512/w" + week + ".jpg";
        picasso(context).load(url).placeholder(R.drawable.firstscreenlogo).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                Log.e("picasso", "success" + week);
            }

            @Override
            public void onError(Exception e) {
                Log.e("picasso", "error" + week + e.toString());
                Toast.makeText(context, "Please connect to internet.", Toast.LENGTH_LONG).show();
                // The index is completeweek plus one, so completeweek 5 shows Values.images[6].
                imageView.setImageResource(Values.images[completeweek+1]);
            }
        });
    }


    /**
     * week is the 1-based week index; on failure this falls back to the bundled Values.images[week - 1].
     */
    public static void loadImage(final Context context, final int week, final ImageView imageView){
        String url = "http://app.example/maa/images/w" + week + ".png";
        picasso(context).load(url).placeholder(R.drawable.firstscreenlogo).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                Log.e("picasso_home", "success" + week);
            }

            @Override
            public void onError(Exception e) {
                Log.e("picasso_home", "error" + week + e.toString());
                // Only week values above 2 raise the internet toast; lower ones fall back silently.
                if (week > 2) {
                    Toast.makeText(context, "Please connect to internet.", Toast.LENGTH_LONG).show();
                }
                imageView.setImageResource(Values.images[week - 1]);
            }
        });
    }

}

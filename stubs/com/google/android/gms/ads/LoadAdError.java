// Stand-in for the mobile ads SDK's load error, written for this app.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}

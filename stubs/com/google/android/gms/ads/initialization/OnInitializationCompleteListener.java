// Stand-in for the mobile ads SDK's initialization listener, written for this app.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}

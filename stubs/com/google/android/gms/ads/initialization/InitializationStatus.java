// Stand-in for the mobile ads SDK's initialization status, written for this app: handed to the
// completion listener; it carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

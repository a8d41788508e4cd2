/*
 * Drives the home screen's report button against a local vendor server that is started once for
 * the class and stopped after all its tests. Every test builds a returning user's home screen
 * through home() and then presses the button. With nobody signed in, the press starts Google's
 * sign-in screen, and signIn() fakes its result. Once a user is signed in, the press reaches the
 * server, and nextDialog() and nextStarted() poll through TestSupport.waitFor until the answer
 * shows. Report contents are checked by fetching the server's pages directly with http().
 */
package com.renterel.maa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.renterel.maa.database.DBHandler;
import com.renterel.maa.database.DBValues;
import com.renterel.maa.report.ReportViewer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.json.JSONObject;

import vendor.VendorServer;

/**
 * Job 18, online reports: the home screen's report button signs in and asks the vendor server
 * (its replacement, on port 443 here) for the premium dialog or the report list; a report made
 * from the app's data opens in ReportViewer.
 */
@RunWith(RobolectricTestRunner.class)
// With Robolectric's Conscrypt first among the JVM's security providers, the JDK's TLS, which the
// server replacement serves with, fails to initialise; without it both ends use the JDK's TLS.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnlineReportTest {

    /**
     * Shared by every test in the class. Tests read it through displayName(email), which gives the
     * profile name the app sent for that account.
     */
    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // 443 is the default HTTPS port, so the https URLs used below, which carry no port,
        // address this server. The PKCS#12 keystore supplies its certificate.
        server = VendorServer.start(443, "stubs/vendor/vendor.p12");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void signOut() {
        // Ensures that the next test's first press of the report button finds nobody signed in,
        // which is what makes it start the sign-in screen.
        FirebaseAuth.getInstance().signOut();
    }

    /** The home screen of a returning user, terms accepted. */
    private static MainActivity home() {
        TestSupport.soundsLastASecond();
        // Seventy days since menstruation, with the due date stored and the first-launch flag
        // cleared, so MainActivity skips the intro.
        TestSupport.setDates(RuntimeEnvironment.getApplication(), 70);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets a second of main-thread delays pass so that what the home screen schedules after
        // acceptance runs before any button is pressed.
        TestSupport.idle(1000);
        return main;
    }

    /** Presses the report button; returns the sign-in screen it started, or null. */
    private static Intent pressReport(MainActivity main) {
        // A label that matches no button makes button() return null, and this click then throws.
        // The label must match exactly.
        button(main.getWindow().getDecorView(), "রিপোর্ট").performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static View button(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence label still matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first search in child order; the first match wins.
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the sign-in screen as the account chooser does for this account. */
    private static void signIn(MainActivity main, Intent signInIntent, String email, String name) {
        // The token is "token-" followed by the email, so each account gets a distinct token.
        Intent result = new Intent().putExtra("email", email).putExtra("displayName", name)
                .putExtra("idToken", "token-" + email);
        // Delivers the result as if the sign-in screen had finished with RESULT_OK.
        shadowOf(main).receiveResult(signInIntent, Activity.RESULT_OK, result);
        TestSupport.idle(100);
    }

    /** Waits for the server's answer to show a dialog other than the given one. */
    private static AlertDialog nextDialog(Dialog before) {
        // Identity against before separates the server's new dialog from an earlier one that is
        // still recorded as the latest.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the screen the app starts next. */
    private static Intent nextStarted(MainActivity main) {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes the intent it returns, so it cannot be asked for a second time.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens ReportViewer from the intent and returns the URL its WebView loaded. */
    private static String viewerUrl(Intent intent) {
        // Fails at once if any screen other than ReportViewer was started.
        assertEquals(ReportViewer.class.getName(), intent.getComponent().getClassName());
        ReportViewer viewer = Robolectric.buildActivity(ReportViewer.class, intent).setup().get();
        // The WebView is taken as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * A non-null form makes the request a POST with a UTF-8 body, and null makes a plain GET. Any
     * status other than 200 fails before the body is read.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void reportButtonSignsInAndSendsTheProfile() {
        MainActivity main = home();
        Intent signInIntent = pressReport(main);
        // The sign-in screen is identified by its action.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signInIntent.getAction());

        signIn(main, signInIntent, "rina@example.com", "Rina Akter");

        assertEquals("rina@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // The profile reaches the server asynchronously, so the test polls for the display name.
        TestSupport.waitFor(() -> "Rina Akter".equals(server.displayName("rina@example.com")));
    }

    @Test
    public void emptySignInResultLeavesNobodySignedIn() {
        MainActivity main = home();
        // An OK result with no extras carries no account.
        shadowOf(main).receiveResult(pressReport(main), Activity.RESULT_OK, new Intent());
        TestSupport.idle(100);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A second press asks for sign-in again, so no session was kept.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", pressReport(main).getAction());
    }

    @Test
    public void unpaidUserGetsPremiumDialogAndItsOkCreatesTheReport() throws Exception {
        // Data stored before home() is what the report is built from. The note and the week-9
        // weight must reappear as table cells in the server's page.
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication(), "", null, DBValues.VERSION);
        db.addNote("March 03, 2026", "মাথা ঘোরা কম");
        db.addWeight(9, 61.5f);
        MainActivity main = home();
        signIn(main, pressReport(main), "moni@example.com", "Moni");

        Dialog before = ShadowDialog.getLatestDialog();
        // A signed-in press starts no screen; it asks the server instead.
        assertNull(pressReport(main));
        AlertDialog premium = nextDialog(before);
        // Asks the server for this user's reports directly to learn the reference number, which
        // the premium dialog must quote.
        String refno = new JSONObject(http("https://appvendor.example/apps/get_reports.php",
                "appno=1&apppackage=com.renterel.maa&email=moni@example.com")).getString("refno");
        String message = ((TextView) premium.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Reference No: " + refno));

        // OK creates the report and opens it in ReportViewer.
        premium.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String url = viewerUrl(nextStarted(main));

        assertTrue(url, url.startsWith("https://appvendor.example/apps/index.php?report="));
        // A note appears as a row of date and text, and a weight as a row of week and kilograms.
        String page = http(url, null);
        assertTrue(page, page.contains("<td>March 03, 2026</td><td>মাথা ঘোরা কম</td>"));
        assertTrue(page, page.contains("<td>9</td><td>61.5</td>"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void paidUserSignedInBeforeSendsTheProfileOnStartAndOpensAReportFromTheList() throws Exception {
        // Reflection adds this account to the server's static set of paying users, so the account
        // gets the report list instead of the premium dialog.
        Field paid = VendorServer.class.getDeclaredField("PAID");
        paid.setAccessible(true);
        ((Set<String>) paid.get(null)).add("lima@example.com");
        Intent account = new Intent().putExtra("email", "lima@example.com").putExtra("displayName", "Lima")
                .putExtra("idToken", "token-lima");
        // Signing in before home() means the home screen finds a user on start and sends the
        // profile without any press.
        GoogleSignIn.getSignedInAccountFromIntent(account);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-lima", null));
        MainActivity main = home();
        TestSupport.waitFor(() -> "Lima".equals(server.displayName("lima@example.com")));

        Dialog before = ShadowDialog.getLatestDialog();
        pressReport(main);
        // A paid user with no reports gets this dialog, and its neutral button creates a report.
        AlertDialog empty = nextDialog(before);
        assertEquals("No Report found.", ((TextView) empty.findViewById(android.R.id.message)).getText().toString());
        empty.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        String created = viewerUrl(nextStarted(main));

        pressReport(main);
        // Waits for a dialog other than the empty one, because that was the latest before this
        // press.
        AlertDialog list = nextDialog(empty);
        assertEquals(1, list.getListView().getCount());
        list.getListView().performItemClick(null, 0, 0);
        // Read without waiting, since clicking a list item starts the viewer on the main thread.
        // The report listed is the one created above.
        assertEquals(created, viewerUrl(shadowOf(main).getNextStartedActivity()));
    }
}

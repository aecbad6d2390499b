/*
 * Robolectric tests of the sign-in flow from SplashActivity: the number sheet, OTP requests and
 * resends, OTP entry by typing, by SMS Retriever broadcast and after the hint picker, Truecaller
 * sign-in, returning users, and offline retries. setUp starts the auth servers through TestSupport
 * and records how many lines their log file already holds, so each test reads only its own lines
 * through news(). Tests set fields directly, advance the main looper clock past the splash delay
 * and the OTP timer, and read each OTP from the server log rather than from the app.
 */
package com.alsatix.quickgstcalculator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alsatix.quickgstcalculator.utils.FullscreenNoInternetDialog;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in jobs, from the launcher SplashActivity against the stand-in sign-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SplashActivity activity;
    /**
     * Index of the first log line written during this test.
     */
    private int mark;

    @Before
    public void setUp() throws IOException {
        TestSupport.startStubs();
        mark = log().size();
    }

    @After
    public void tearDown() {
        // Resets the TruecallerSDK state so it does not carry into the next test.
        TruecallerSDK.clear();
    }

    @Test
    public void newUserSeesSplashThenNumberSheet() {
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.splash_rl).isShown());
        assertFalse(activity.dialog.isShowing());
        // The sheet appears only after the splash delay; 1700 ms of looper time is enough, as
        // start() also assumes.
        idle(1700);
        assertTrue(activity.dialog.isShowing());
        assertTrue(activity.mobile_et.isShown());
    }

    @Test
    public void getOtpSendsSmsShowsTimerThenResend() {
        start();
        // With nine digits Get OTP shows an error and the OTP panel stays hidden.
        activity.mobile_et.setText("987654321");
        activity.dialog.findViewById(R.id.get_otp_btn).performClick();
        assertEquals(View.VISIBLE, activity.mobile_error_tv.getVisibility());
        assertEquals(View.GONE, activity.verify_otp_rl.getVisibility());
        // A ten-digit number goes through, and the server logs exactly one OTP since mark.
        ask("9000000002");
        assertEquals(1, count("OTP for "));
        assertEquals("Enter the OTP sent to +91 9000000002", activity.verify_otp_heading_tv.getText().toString());
        // The countdown starts at 30 seconds and ticks once per second of looper time; after the
        // other 29 seconds the resend view shows.
        assertEquals("30 seconds", activity.otp_timer_tv.getText().toString());
        assertEquals(View.GONE, activity.resend_btn_view.getVisibility());
        idle(1000);
        assertEquals("29 seconds", activity.otp_timer_tv.getText().toString());
        idle(29000);
        assertTrue(activity.resend_btn_view.isShown());
        // Change number returns to the number field and hides the OTP panel.
        click(activity.dialog, R.string.change_number);
        assertTrue(activity.mobile_et.isShown());
        assertEquals(View.GONE, activity.verify_otp_rl.getVisibility());
    }

    @Test
    public void resendOptionsAskByCallOrWhatsAppOrClose() {
        start();
        ask("9000000003");
        int[] options = {R.id.call_ll, R.id.wa_ll, R.id.icon_close};
        // Parallel to options: call and WhatsApp each request a new OTP by that channel, close
        // requests none.
        String[] modes = {"call", "WhatsApp", null};
        for (int i = 0; i < options.length; i++) {
            // Each round first waits out a new 30-second timer so the resend view is showing.
            idle(30000);
            activity.resend_btn_view.performClick();
            Dialog modal = ShadowDialog.getLatestDialog();
            assertTrue(modal.isShowing());
            modal.findViewById(options[i]).performClick();
            assertFalse(modal.isShowing());
            if (modes[i] != null) sent("9000000003 by " + modes[i]);
        }
        // One from the first request plus one each from call and WhatsApp.
        assertEquals(3, count("OTP for "));
    }

    @Test
    public void rightOtpSignsInWithReferralWrongOtpShowsServerError() {
        // A stored referrer has to reach the server along with the verification.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("referred_by", "friend").commit();
        start();
        String otp = ask("9000000004");
        TextView error = activity.otp_error_tv;
        // The OTP plus one, mod 10000 and zero-padded, is always wrong yet still four digits, so
        // it triggers completion; for example 9999 becomes 0000.
        otpView().setText(String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        // The error comes back from the server, so the test waits for it.
        TestSupport.idleUntil(() -> error.isShown() && error.getText().toString().equals("Invalid OTP"));
        idle(200);
        // After the error the soft keyboard is shown again for retyping.
        assertTrue(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        otpView().setText(otp);
        assertSignedIn("+91-9000000004");
        assertTrue(news().contains("verified +919000000004 (referred_by friend)"));
    }

    @Test
    public void smsRetrieverFillsFirstFourDigitNumberAndSignsIn() {
        start();
        String otp = ask("9000000005");
        // 20481 has five digits and 1800 comes after the OTP, so the first standalone four-digit
        // number is the OTP; the word boundaries stop a match inside 20481.
        String sms = "<#> Ref 20481: " + otp + " is your OTP for +91 9000000005. Help: 1800 FA+9qCX9VSu";
        // A timeout broadcast with the same message must fill nothing.
        retrieved(CommonStatusCodes.TIMEOUT, sms);
        assertEquals("", otpView().getText().toString());
        retrieved(CommonStatusCodes.SUCCESS, sms);
        assertEquals(otp, otpView().getText().toString());
        assertSignedIn("+91-9000000005");
    }

    @Test
    public void hintPickerNumberAsksForOtp() {
        start();
        // Delivers a picked credential as the result for request code 2; the field gets the number
        // without +91 and an OTP is requested at once.
        Intent data = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+919876543210").build());
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, data);
        assertEquals("9876543210", activity.mobile_et.getText().toString());
        sent("9876543210 by SMS");
    }

    @Test
    public void truecallerProfileSignsIn() {
        PackageInfo truecaller = new PackageInfo();
        truecaller.packageName = "com.truecaller";
        truecaller.applicationInfo = new ApplicationInfo();
        truecaller.applicationInfo.packageName = "com.truecaller";
        // With a com.truecaller package installed, start-up takes the Truecaller route.
        shadowOf(app.getPackageManager()).installPackage(truecaller);
        start();
        // The app asks with request code 100; one more started activity is popped so
        // assertSignedIn later reads the one started after sign-in.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, asked.requestCode);
        shadowOf(activity).getNextStartedActivity();
        TrueProfile profile = new TrueProfile();
        profile.phoneNumber = "+919876543210";
        profile.payload = "payload";
        profile.signature = "signature";
        // The profile is returned as the activity result, and the app signs in as +91-9876543210.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("truesdk_profile", profile));
        assertSignedIn("+91-9876543210");
    }

    @Test
    public void returningUserGoesStraightToMain() {
        // A stored access token skips the sheet; assertSignedIn(null) only checks that
        // MainActivity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("access_token", "token").commit();
        start();
        assertFalse(activity.dialog.isShowing());
        assertSignedIn(null);
    }

    @Test
    public void offlineGetOtpOrVerifyShowsNoInternetPopupUntilBackOnline() {
        start();
        // Every network reports disconnected, so Get OTP opens the full-screen no-internet popup
        // instead.
        network(NetworkInfo.State.DISCONNECTED);
        activity.mobile_et.setText("9000000009");
        activity.dialog.findViewById(R.id.get_otp_btn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof FullscreenNoInternetDialog && popup.isShowing());
        // Retry while offline keeps the popup; once online it closes and the pending request goes
        // through, still one OTP.
        click(popup, R.string.retry);
        assertTrue(popup.isShowing());
        network(NetworkInfo.State.CONNECTED);
        click(popup, R.string.retry);
        assertFalse(popup.isShowing());
        String otp = ask("9000000009");
        assertEquals(1, count("OTP for "));
        network(NetworkInfo.State.DISCONNECTED);
        // Completing the OTP offline reopens the same popup, with the OTP view still showing.
        otpView().setText(otp);
        assertTrue(popup.isShowing() && otpView().isShown());
        network(NetworkInfo.State.CONNECTED);
        click(popup, R.string.retry);
        // The OTP is typed again after retry, and the server logs only one verification.
        otpView().setText(otp);
        assertSignedIn("+91-9000000009");
        assertEquals(1, count("verified +91"));
    }

    private void start() {
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1700);
    }

    /** Types the number, taps Get OTP and returns the OTP the server sent by SMS. */
    private String ask(String number) {
        activity.mobile_et.setText(number);
        activity.dialog.findViewById(R.id.get_otp_btn).performClick();
        return sent(number + " by SMS");
    }

    private TextView otpView() {
        return activity.dialog.findViewById(R.id.otpTextView);
    }

    private void assertSignedIn(String phone) {
        // Waits until the activity finishes, then checks it started MainActivity; with a phone it
        // also checks the stored number and both tokens.
        TestSupport.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        if (phone == null) return;
        assertEquals(phone, App.prefs.getString("phone_number", ""));
        assertFalse(App.prefs.getString("access_token", "").isEmpty());
        assertFalse(App.prefs.getString("refresh_token", "").isEmpty());
    }

    private void retrieved(int status, String message) {
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(status))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        // Runs the posted receiver delivery without moving the clock.
        idle(0);
    }

    private void network(NetworkInfo.State state) {
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            // Every reported network gets the same state, so whichever one the app checks agrees.
            shadowOf(info).setConnectionStatus(state);
        }
    }

    private static void click(Dialog dialog, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views in the dialog's window whose text contains the string resource,
        // case-insensitively, and clicks the first.
        dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getContext().getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void idle(long millis) {
        // Advances the main looper clock and runs what falls due, so timers fire without real
        // waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the server to log a new OTP for "+91<what>" and returns it. */
    private String sent(String what) {
        // The plus is escaped; what carries the number and channel, such as "9000000003 by call".
        Pattern pattern = Pattern.compile("OTP for \\+91" + what + ": (\\d{4})");
        String[] otp = new String[1];
        TestSupport.idleUntil(() -> {
            for (String line : news()) {
                Matcher matcher = pattern.matcher(line);
                // Keeps the last match, so after a resend the newer OTP is returned.
                if (matcher.find()) otp[0] = matcher.group(1);
            }
            return otp[0] != null;
        });
        return otp[0];
    }

    private long count(String text) {
        return news().stream().filter(line -> line.contains(text)).count();
    }

    /** The server's log lines since the test began. */
    private List<String> news() {
        List<String> lines = log();
        // The log only grows, so everything from mark on was written during this test.
        return lines.subList(mark, lines.size());
    }

    private static List<String> log() {
        try {
            // Read again on every call, since the servers append to it while the test runs.
            return Files.readAllLines(TestSupport.AUTH_LOG.toPath());
        } catch (IOException e) {
            // An unreadable log becomes a test failure.
            throw new AssertionError(e);
        }
    }
}

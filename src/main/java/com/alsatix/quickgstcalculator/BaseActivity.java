/*
 * Serves as the common base for the app's activities. On creation it tags Firebase Analytics with
 * the stored phone number and loads two fonts. It then pushes a CleverTap profile, creates a
 * notification channel and hands CleverTap the FCM token. Subclasses get helpers for crossfading
 * views, transition animations, the fullscreen loader and no-internet dialogs, delayed keyboard
 * display and event tracking. CleverTap calls are wrapped in try/catch, so a failure there only
 * prints or is dropped and never ends the activity.
 */
package com.alsatix.quickgstcalculator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.clevertap.android.sdk.pushnotification.CTPushNotificationListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alsatix.quickgstcalculator.networkd.JsonxRequest;
import com.alsatix.quickgstcalculator.utils.FullscreenNoInternetDialog;
import com.alsatix.quickgstcalculator.utils.FullscreenProgressDialog;

import java.util.HashMap;
import java.util.Objects;

public class BaseActivity extends AppCompatActivity implements CTPushNotificationListener {

    /**
     * Delay in milliseconds before showKeyboard asks for the soft keyboard.
     */
    private static final long LOAD_DATA_DELAY_200 = 200;
    /**
     * Set to this in onCreate; the font loading and CleverTap helpers read it, so they work only
     * after that point.
     */
    public Activity activity;

    public Typeface medium_face;
    public Typeface regular_face;

    private FullscreenProgressDialog progressDialog;
    /**
     * Created on the first showFullscreenNoInternet call and reused afterwards.
     */
    private FullscreenNoInternetDialog noInternetDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    JsonxRequest postReq;

    /**
     * Either view may be null and the other side still animates. For example, crossfade(content,
     * spinner, 300) fades content in from alpha 0 and fades spinner out over 300 ms, then sets
     * spinner to GONE when its animation ends.
     */
    public void crossfade(View to,View from,int duration){

        if(to!=null) {
            // Set the content view to 0% opacity but visible, so that it is visible
            // (but fully transparent) during the animation.
            to.setAlpha(0f);
            to.setVisibility(View.VISIBLE);

            // Animate the content view to 100% opacity, and clear any animation
            // listener set on the view.
            to.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(null);
        }

        // Animate the loading view to 0% opacity. After the animation ends,
        // set its visibility to GONE as an optimization step (it won't
        // participate in layout passes, etc.)
        if(from!=null)
        from.animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        from.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Calls the framework back handling directly, bypassing this class's onBackPressed, so no exit
     * animation plays.
     */
    public void go_back(View view){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        String what = getLocalClassName().toUpperCase().replace("ACTIVITY","");
        if(what.split(".").length>1) {
            String second = what.split(".")[1];
        }
        progressDialog = new FullscreenProgressDialog(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Both user properties receive the same phone value, which may be an empty string; the
        // user id is set only when a phone exists.
        mFirebaseAnalytics.setUserProperty("user",App.prefs.getString("phone_number",""));
        mFirebaseAnalytics.setUserProperty("id",App.get_user_phone());
        if(!App.get_user_phone().isEmpty()){
            mFirebaseAnalytics.setUserId(App.get_user_phone()+"" );
        }

        this.medium_face = ResourcesCompat.getFont(this.activity,R.font.font_family_galano_medium);
        this.regular_face = ResourcesCompat.getFont(this.activity,R.font.font_family_galano_regular);

        // The profile push returns early when no phone is stored; initCleverTap runs either way.
        createCleverTapProfile();
        initCleverTap();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delegates to App's cached "SHARED_PREFERENCES" store, not to App.prefs.
     */
    public SharedPreferences getSharedPreferences() {
        return App.get(this).getSharedPreferences();
    }


    /**
     * Builds a two-layer window background: a transparent layer covers the whole window, and a
     * white layer is inset from the top by the screen height. For example, with heightPixels 1920
     * the white layer starts at y=1920, so white shows only below the display area, behind the
     * navigation bar.
     */
    public void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Each of these three helpers must run right after startActivity or finish to replace that
     * transition's default animation.
     */
    public void enter_activity_anim(){
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }
    public void enter_activity_anim_verticle(){
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);
    }
    public void exit_activity_anim(){
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Does nothing when the loader was never created or is not showing.
     */
    public void hideFullscreenLoader(){
        if(progressDialog!=null){
            if(progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Returns early for a destroyed activity, because a dialog cannot be shown on its window; the
     * isShowing check keeps the dialog from being shown twice.
     */
    public void showFullscreenNoInternet(){

        if(activity.isDestroyed()){
            return;
        }

        if(noInternetDialog==null){
            noInternetDialog = new FullscreenNoInternetDialog(this);
        }

        if(!noInternetDialog.isShowing()) {
            noInternetDialog.show();
        }
    }

    /**
     * Click handler taking the tapped view; the dialog stays up while there is still no
     * connection.
     */
    public void check_internet_now(View V){
        if(App.connectionDetector.isConnectingToInternet())
            hideFullscreenNoInternet();
    }

    public void hideFullscreenNoInternet(){

        if(noInternetDialog!=null) {
            if (noInternetDialog.isShowing()) {
                noInternetDialog.dismiss();
            }
        }
    }

    /**
     * The exit animation is applied after the default back handling, so it overrides the
     * transition of the finish or pop.
     */
    public void onBackPressed(){
        super.onBackPressed();
        exit_activity_anim();
    }

    public void onRefreshAccessToken() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts to the main looper with a 200 ms delay so focus can settle first. With no focused view
     * it passes a new unattached View. Any exception is ignored.
     */
    public void showKeyboard() {

        new Handler(Looper.getMainLooper()).postDelayed(() -> runOnUiThread(() -> {
            try{
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                View currentFocusedView = activity.getCurrentFocus();
                if(currentFocusedView == null) {
                    currentFocusedView = new View(activity);
                }
                inputMethodManager.showSoftInput(currentFocusedView, 0);
            }catch(Exception e){}
        }),LOAD_DATA_DELAY_200);
    }

    @Override
    public void onNotificationClickedPayloadReceived(HashMap<String, Object> payload){
    }

    /**
     * Creates the "general" high-importance channel only on API level N and above, and only when a
     * CleverTap instance exists. The FCM token registration runs in its own try even if that
     * instance is null.
     */
    public void initCleverTap() {
        try {

            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            if(cleverTapDefaultInstance!=null){
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    CleverTapAPI.createNotificationChannel(getApplicationContext(),
                            "general", "general", "general", NotificationManager.IMPORTANCE_HIGH, true);
                }
                cleverTapDefaultInstance.setCTPushNotificationListener(this);
                cleverTapDefaultInstance.enableDeviceNetworkInfoReporting(true);
            }
        }catch (Exception e){
        }
        try{
            registerFcmTokenCT();
        }catch (Exception e){
        }

    }

    /**
     * The token arrives asynchronously; it is pushed only when it is non-empty and a CleverTap
     * instance was found.
     */
    private void registerFcmTokenCT() {
        try {
            final CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(activity);
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                try {
                    if (task.isSuccessful() & task.getResult() != null) {
                        final String token = task.getResult().getToken();
                        if(!TextUtils.isEmpty(token) && cleverTapDefaultInstance != null){
                            cleverTapDefaultInstance.pushFcmRegistrationId(token, true);
                        }
                    }
                }catch (Exception e){
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * requireNonNull turns a missing CleverTap instance into a NullPointerException, which is
     * caught and printed, so the event is dropped.
     */
    public void TrackCleverTapEvent(String event_name) {

        try{

            Objects.requireNonNull(CleverTapAPI.getDefaultInstance(activity)).pushEvent(event_name);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Skips the push when no phone is stored; otherwise it sends the phone under the "Mobile"
     * profile key.
     */
    private void createCleverTapProfile() {

        String my_number = App.get_user_phone();
        if(my_number.isEmpty()){
            return;
        }

        try {

            HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
            profileUpdate.put("Mobile", App.get_user_phone());

            Objects.requireNonNull(CleverTapAPI.getDefaultInstance(activity)).pushProfile(profileUpdate);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}

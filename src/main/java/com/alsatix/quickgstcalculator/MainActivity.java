/*
 * Runs the home screen: three section tiles (simple GST, combined GST, HSN finder) and a store
 * link. Tapping a tile hides the home container, puts the matching fragment into
 * R.id.fragment_view and tints the status bar with that section's color. On each resume it checks
 * for updates through AppForceUpdate, which calls back onImmediate or onFlexibleUpdateAvailable,
 * and directly through Play Core. That path resumes a developer-triggered update or offers a
 * restart once an update is downloaded. It also subscribes to the per-phone FCM topic and supplies
 * static money and percent formatters used elsewhere.
 */
package com.alsatix.quickgstcalculator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alsatix.quickgstcalculator.combinedGST.CombinedGSTCalculator;
import com.alsatix.quickgstcalculator.main_fragment.HSNFinderFragment;
import com.alsatix.quickgstcalculator.main_fragment.SimpleGSTFragment;
import com.alsatix.quickgstcalculator.networkd.JsonxRequest;
import com.alsatix.quickgstcalculator.utils.AppForceUpdate;
import com.alsatix.quickgstcalculator.utils.Constant;

public class MainActivity extends BaseActivity implements AppForceUpdate.AppUpdateUtilsListener, OnSuccessListener<AppUpdateInfo> {

    /**
     * Static and separate from BaseActivity's instance field; setAppStatusBarColor and
     * shareResults go through it, so they act on the most recently created MainActivity.
     */
    public static Activity activity;
    AppForceUpdate appForceUpdate;

    FragmentManager fragmentManager;
    Fragment fragment = null;

    View home_container;
    /**
     * Starts at the home value, and displayView overwrites it with the section shown.
     */
    int activeFragment = Constant.FRAGMENT_HOME;

    /**
     * Request code passed to the Play Core update flow.
     */
    private static final int REQUEST_CODE_APP_UPDATE = 404;
    AppUpdateManager appUpdateManager;

    JsonxRequest postReq;

    /**
     * True only between onResume and onPause.
     */
    public static boolean isMainVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        handleIntent(getIntent());

        appForceUpdate = new AppForceUpdate();
        appUpdateManager = AppUpdateManagerFactory.create(this);

        subscribeToFcmTopics();

        home_container = findViewById(R.id.home_container);
        setAppStatusBarColor(R.color.price_black);

        // Simple GST View
        findViewById(R.id.simple_gst_container).setOnClickListener(v -> {
            this.displayView(Constant.FRAGMENT_SIMPLE);
        });

        // Combined GST View
        findViewById(R.id.combined_gst_container).setOnClickListener(v -> {
            this.displayView(Constant.FRAGMENT_COMBINED);
        });

        // HSN Finder View
        findViewById(R.id.hsn_container).setOnClickListener(v -> {
            this.displayView(Constant.FRAGMENT_HSN);
        });

        findViewById(R.id.dukaan_container).setOnClickListener(v -> {
            this.navigateToPlayStore();
        });

        TrackCleverTapEvent("Home_Screen_View");
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Uses the same "user_<phone>" topic that App.unsubscribeFromFcm drops, and returns early when
     * no phone is stored.
     */
    public void subscribeToFcmTopics(){
        System.out.println("fcm subscribeToFcmTopics called");
        if(App.get_user_phone().isEmpty()){
            System.out.println("fcm subscription store_id zero");
            return ;
        }

        String topic = String.format("user_%s",App.get_user_phone());
        System.out.println("fcm subscribeToFcmTopics called with topic "+topic);

        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task -> {
            if(task.isSuccessful()){
                System.out.println("fcm Successfully subscribed to fcm topic: "+topic);
            }else{
                System.out.println("fcm Failed to subscribe to fcm topic: "+topic);
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                System.out.println("fcm failed to subscribe");
                System.out.println("fcm: "+e.getStackTrace());
            }
        });

    }

    public void go_back(View view){
        onBackPressed();
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, the same listing opens over
     * https instead.
     */
    public void navigateToPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.dukaan.app")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.dukaan.app")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isMainVisible = true;
        // Runs on every resume, so both update checks repeat each time the screen returns.
        check_for_app_update();
    }

    /**
     * Two independent paths: AppForceUpdate may call the onImmediate or onFlexible callbacks, and
     * the Play Core info request delivers its result to onSuccess.
     */
    public void check_for_app_update(){
        appForceUpdate.checkForAppUpdate(activity, this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this);
    }

    /**
     * Default back handling runs after the status bar reset. When a section was opened, the home
     * container is shown again. Otherwise any fragment still in fragment_view is removed.
     */
    public void onBackPressed() {
        setAppStatusBarColor(R.color.price_black);
        super.onBackPressed();

        if(activeFragment!=Constant.FRAGMENT_HOME) { // Page other than home page is visible
            home_container.setVisibility(View.VISIBLE);
        }else {
            setAppStatusBarColor(R.color.price_black);
            // Remove fragment on back press
            if(getSupportFragmentManager().findFragmentById(R.id.fragment_view)!=null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(getSupportFragmentManager().findFragmentById(R.id.fragment_view))
                        .commit();
            }
        }
    }

    /**
     * Clearing the translucent flag and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
     * setStatusBarColor take effect; color_id is a color resource id, not a color value.
     */
    public void setAppStatusBarColor(int color_id){
        {
            Window window = MainActivity.activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.activity, color_id));
        }
    }

    /**
     * For an unrecognised position only the status bar changes, and the fragment field keeps its
     * previous value. The transaction is committed only when that field is non-null.
     */
    public void displayView(int position) {

        activeFragment = position;

        // Hide Home Page List
        home_container.setVisibility(View.GONE);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if(position==Constant.FRAGMENT_SIMPLE){

            // Set Fragment
            setAppStatusBarColor(R.color.theme_simple_gst_dark);
            fragment = new SimpleGSTFragment();

        }
        else if(position == Constant.FRAGMENT_COMBINED){
            setAppStatusBarColor(R.color.theme_combined_gst_dark);
            fragment = new CombinedGSTCalculator();
        }
        else if(position == Constant.FRAGMENT_HSN){
            setAppStatusBarColor(R.color.theme_hsn_dark);
            fragment = new HSNFinderFragment();
        }
        else{
            setAppStatusBarColor(R.color.price_black);
        }

        // The "main" back-stack entry is recorded on this transaction but takes effect only if the
        // commit below runs.
        fragmentTransaction.addToBackStack("main");

        if (fragment != null) {
            fragmentManager = getSupportFragmentManager();

            // Replace fragment
            fragmentTransaction.replace(R.id.fragment_view, fragment);

            // add to back stack
            fragmentTransaction.addToBackStack(null);

            fragmentTransaction.commit();

        }

    }

    /**
     * Uses two decimals in the default locale with the sign before the rupee symbol. For example,
     * 1234.5 gives "₹1234.50" and -7.5 gives "-₹7.50".
     */
    public static String formatMoney(double amount) {
        if (amount >= 0) {
            return String.format(
                "₹%.2f",
                amount
            );
        } else {
            return String.format(
                "-₹%.2f",
                Math.abs(amount)
            );
        }
    }

    /**
     * For example, 18 becomes "18.00%"; the %% prints a literal percent sign.
     */
    public static String formatPercent(double amount) {
        return String.format("%.2f%%", amount);
    }

    /**
     * Fetches fresh update info first, because startUpdateFlowForResult needs an AppUpdateInfo.
     */
    @Override
    public void onImmediateUpdateAvailable() {
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask =  appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(result -> startUpdate(appUpdateInfoTask.getResult(), AppUpdateType.IMMEDIATE));
    }

    @Override
    public void onFlexibleUpdateAvailable() {
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask =  appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(result -> startUpdate(appUpdateInfoTask.getResult(), AppUpdateType.FLEXIBLE));
    }

    /**
     * A downloaded update gets a restart prompt. A developer-triggered update already in progress
     * is relaunched in immediate mode so the blocking update screen comes back.
     */
    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
        }
    }

    /**
     * Posted to the UI thread since it may run from a task callback; a SendIntentException is only
     * printed.
     */
    private void startUpdate(AppUpdateInfo appUpdateInfo, @AppUpdateType int appUpdateType) {

        runOnUiThread(() -> {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        appUpdateType,
                        this,
                        REQUEST_CODE_APP_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Stays on screen until RESTART is tapped, which calls completeUpdate to install the
     * downloaded update and restart the app.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(android.R.id.content),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        isMainVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Plain-text ACTION_SEND wrapped in a chooser with no title, started from the static activity.
     */
    public void shareResults(String message) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,message);
        sharingIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(sharingIntent,null);
        MainActivity.activity.startActivity(chooser);
    }

    private void handleIntent(Intent intent) {
    }
}

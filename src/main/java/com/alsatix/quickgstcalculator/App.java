/*
 * Sets up process-wide state when the application starts and exposes it through static fields: the
 * default and a second named preference store with their editors, two Volley request queues, a
 * connectivity helper, the installed version code and the stored registration id. Activities read
 * these statics directly, so they are usable only after onCreate has run. Signing out clears the
 * default preferences and drops the per-phone FCM topic subscription.
 */
package com.alsatix.quickgstcalculator;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alsatix.quickgstcalculator.utils.ConnectionDetector;

import org.json.JSONObject;

public class App extends Application {

    public static SharedPreferences prefs;
    public static SharedPreferences old_prefs;
    public static JSONObject selected_address_obj;
    public static boolean address_updated =false;
    public static SharedPreferences.Editor editor;
    public static SharedPreferences.Editor old_editor;
    public static Context context;
    public static boolean is_super_user = false;
    /**
     * Loaded from the "reg_id" preference in onCreate; stays empty when nothing was stored.
     */
    public static String regid = "";
    public static ConnectionDetector connectionDetector;
    /**
     * Null until onCreate calls setVersion; holds 0 if the package lookup fails.
     */
    public static Integer current_version;

    public static RequestQueue rq;
    public static RequestQueue event_rq;
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;

    private SharedPreferences sharedPreferences;

    public static boolean isDebugEnabled() {
        return false;
    }

    @Override
    public void onCreate() {

        // Registered before super.onCreate and before any activity exists, so CleverTap sees
        // lifecycle events from the first activity on.
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        FirebaseApp.initializeApp(this);

        App.context = getBaseContext();
        connectionDetector = new ConnectionDetector(this);
        old_prefs = App.getInstance().getSharedPreferences("dukhaan_app_prefs",MODE_PRIVATE);
        old_editor = old_prefs.edit();
        // Default store that holds "phone_number" and "reg_id" and is wiped by signout through the
        // shared editor.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        rq = Volley.newRequestQueue(this);
        event_rq = Volley.newRequestQueue(this);
        App.setVersion(App.getAppVersion(getApplicationContext()));

        regid = prefs.getString("reg_id","");

        if(App.isDebugEnabled()){
            System.out.println("DEBUG ENABLED");
        }
    }

    /**
     * Returns the base context saved in onCreate, or null if called before that.
     */
    public static Context getInstance() {
        return context;
    }
    public static String getResourceString(int id) {
        return App.getInstance().getResources().getString(id);
    }

    /**
     * The first call creates and configures the instance with a 5 second minimum fetch interval;
     * later calls return the same object.
     */
    public static FirebaseRemoteConfig getFirebaseRemoteConfig(){
        if(mFirebaseRemoteConfig == null){
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(5)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        }
        return mFirebaseRemoteConfig;
    }

    /**
     * Returns an empty string when no phone is stored, and callers treat that as "no signed-in
     * user".
     */
    public static String get_user_phone(){
        return App.prefs.getString("phone_number","");
    }

    /**
     * Unsubscribes from "user_<phone>", for example "user_12345", and does nothing when no phone
     * is stored; only success is logged.
     */
    public static void unsubscribeFromFcm(){

        String user_phone = App.prefs.getString("phone_number","");

        if(!user_phone.isEmpty()){
            String topic = String.format("user_%s",user_phone);

            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(task -> {
                if(task.isSuccessful()){

                    System.out.println("FCM unsubscribed");

                }
            });
        }
    }

    /**
     * Falls back to 0 when the package manager cannot find this package.
     */
    public static int getAppVersion(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {}
        return versionCode;
    }

    public static void setVersion(int version) {
        App.current_version = version;
    }

    /**
     * The FCM unsubscribe runs before the editor clears preferences, because it reads
     * "phone_number" from them; after the clear the phone would be empty and the unsubscribe
     * skipped. commit writes synchronously.
     */
    public static void signout() {
        unsubscribeFromFcm();
        is_super_user = false;
        selected_address_obj = null;
        editor.clear().commit();

    }

    /**
     * Casts the application context, so it throws ClassCastException unless the process's
     * Application object is this class.
     */
    public static App get(Context context) {
        return (App) context.getApplicationContext();
    }

    /**
     * Lazily opens and caches the separate "SHARED_PREFERENCES" store, which is distinct from both
     * static stores.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null)
            sharedPreferences = this.getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE);
        return sharedPreferences;
    }

}

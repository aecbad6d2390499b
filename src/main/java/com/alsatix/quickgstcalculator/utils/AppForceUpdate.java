/*
 * Checks Remote Config for the kill switch and for required or newer app versions. The values
 * apply once the fetch completes, fetched or not, so the last fetched or default values count
 * offline.
 */
package com.alsatix.quickgstcalculator.utils;

import android.app.Activity;
import android.content.Intent;

import com.alsatix.quickgstcalculator.App;
import com.alsatix.quickgstcalculator.account.KillswitchActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AppForceUpdate {

    public interface AppUpdateUtilsListener {
        void onImmediateUpdateAvailable();
        void onFlexibleUpdateAvailable();
    }

    public void checkForAppUpdate(Activity activity, AppUpdateUtilsListener listener) {
        FirebaseRemoteConfig remoteConfig = App.getFirebaseRemoteConfig();
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> {
            if (remoteConfig.getBoolean("killswitch_enabled")) {
                activity.startActivity(new Intent(activity, KillswitchActivity.class));
            } else if (App.current_version < remoteConfig.getLong("force_update_version")) {
                listener.onImmediateUpdateAvailable();
            } else if (App.current_version < remoteConfig.getLong("latest_version")) {
                listener.onFlexibleUpdateAvailable();
            }
        });
    }
}

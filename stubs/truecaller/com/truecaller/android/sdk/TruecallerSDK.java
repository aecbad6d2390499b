// Stand-in for the Truecaller SDK's TruecallerSDK entry point (the real SDK is not in our Maven
// registry), used by the app build (README start command) and the tests. It asks the installed
// Truecaller app for the profile and hands the result to the app's ITrueCallback.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

public class TruecallerSDK {

    private static final String TRUECALLER_PACKAGE = "com.truecaller";
    private static final String ACTION_PROFILE = "com.truecaller.android.sdk.PARTNER_VERIFICATION";
    private static final String EXTRA_PROFILE = "truesdk_profile";
    private static final int REQUEST_CODE = 100;
    private static final int ERROR_PROFILE_NOT_SHARED = 2;

    private static TruecallerSDK instance;

    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static TruecallerSDK getInstance() {
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public boolean isUsable() {
        try {
            scope.context.getPackageManager().getPackageInfo(TRUECALLER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getUserProfile(FragmentActivity activity) {
        Intent intent = new Intent(ACTION_PROFILE);
        intent.setPackage(TRUECALLER_PACKAGE);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public boolean onActivityResultObtained(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        Serializable profile = data == null ? null : data.getSerializableExtra(EXTRA_PROFILE);
        if (resultCode == Activity.RESULT_OK && profile instanceof TrueProfile) {
            scope.callback.onSuccessProfileShared((TrueProfile) profile);
        } else {
            scope.callback.onFailureProfileShared(new TrueError(ERROR_PROFILE_NOT_SHARED));
        }
        return true;
    }
}

/*
 * App-wide constants declared in an interface, so every field is implicitly public static final.
 * They cover push types, permission sets, request codes, fragment indices, operator symbols sent
 * by CustomKeyboard2, audio flags and analytics event names.
 */
package com.alsatix.quickgstcalculator.utils;

import android.Manifest;

public interface Constant {
    /**
     * Format pattern for String.format; e.g. formatting with 42 gives "user_42".
     */
    String FCM_TOPIC_BUSINESS = "user_%s";

    String DEFAULT_PROFILE_IMAGE = "https://files.example/root/pilot-def.jpg";
    String DEFAULT_PROFILE_IMAGE1 = "https://files.example/root/pilot-def2.jpg";

    /**
     * Compared with the "type" value in push data. Only PUSH_TYPE_NEW_ORDER leads either service's
     * processBundle to show a notification.
     */
    String PUSH_TYPE_NEW_ORDER = "1";
    String PUSH_TYPE_ORDER_CANCEL = "7";

    /**
     * Permission groups in the form requestPermissions takes: read-plus-write, write-only, and
     * camera.
     */
    String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    String[] EXTERNAL_PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };

    /**
     * Request codes are distinct, so permission and activity results can be told apart by code.
     */
    int REQUEST_INTERNAL_STORAGE = 1;
    int REQUEST_CAMERA = 223;
    int REQUEST_SIGNOUT = 225;
    int PERMISSION_LOCATION_REQUEST_CODE = 226;
    int PERMISSION_STORAGE_REQUEST_CODE = 300;

    int REQUEST_IMAGE_CAPTURE = 102;

    int RC_DRAW_OVER_PERMISSION = 2003;

    int NOTIFICATION_SOUND_DURATION = 2800;

    /**
     * Fragment indices running from 0 to 3.
     */
    int FRAGMENT_HOME = 0;
    int FRAGMENT_SIMPLE = 1;
    int FRAGMENT_COMBINED = 2;
    int FRAGMENT_HSN = 3;

    int NOTI_PLAY_DEFAULT = 1;
    int NOTI_PLAY_MEDIA_PLAYER = 0;

    String INTENT_DO_DOWNLOAD = "doDownload";
    String URL_DOWNLOAD_APK = "https://files.example/app-latest.apk";

    /**
     * Symbols that CustomKeyboard2 passes to onUpdateOperator for the five operator keys.
     */
    String OP_PLUS = "+";
    String OP_MINUS = "-";
    String OP_MULTIPLY = "*";
    String OP_DIVIDE = "/";
    String OP_PERCENT = "%";

    /**
     * Audio flag values carried in the push "audio_flag" field; AUDIO_FLAG_NOTIFY_NORMAL is the
     * fallback when that field is missing or unparseable.
     */
    int AUDIO_FLAG_NOTIFY_OVERRIDE = 1;
    int AUDIO_FLAG_NOTIFY_NORMAL = 2;
    int AUDIO_FLAG_DEFAULT = 3;

    String EVENT_ACCOUNT_VIEW = "Account_Support-Screen-View";
    String EVENT_OB_PREFILLED_NO = "Onboarding_Prefilled-number";
    String EVENT_OB_MANUAL_NO = "Onboarding_Manual-number";
    String EVENT_OB_OTP_REQUESTED = "Onboarding_OTP-Requested";
    String EVENT_OB_OTP_RESEND = "Onboarding_OTP-Resend";
    String EVENT_OB_OTP_SUBMITTED = "Onboarding_OTP-Submitted";

}

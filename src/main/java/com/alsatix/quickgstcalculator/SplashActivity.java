package com.alsatix.quickgstcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;
import com.alsatix.quickgstcalculator.constants.Urls;
import com.alsatix.quickgstcalculator.detectsms.OtpReceivedInterface;
import com.alsatix.quickgstcalculator.detectsms.SmsBroadcastReceiver;
import com.alsatix.quickgstcalculator.networkd.JsonxRequest;
import com.alsatix.quickgstcalculator.otpview.OTPListener;
import com.alsatix.quickgstcalculator.otpview.OtpTextView;
import com.alsatix.quickgstcalculator.utils.AppSignatureHelper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        OtpReceivedInterface, GoogleApiClient.OnConnectionFailedListener, OTPListener, ITrueCallback {

    String TAG = "SplashActivity";
    private static final int RC_HINT = 2;
    private GoogleApiClient mCredentialsApiClient;
    EditText mobile_et;
    View mobile_error_tv;
    JsonxRequest postReq;
    Intent main_intent;
    TextView otp_timer_tv, otp_error_tv , verify_otp_heading_tv;
    View loader_rl, resend_btn_view, otp_timer_view, action_mobile_rl, verify_otp_rl;
    BottomSheetDialog dialog;
    CountDownTimer otp_timer;
    private OtpTextView otpTextView;
    SmsBroadcastReceiver mSmsBroadcastReceiver;
    Intent main_activity_intent, new_store_intent;
    boolean manualMobileEvent = false;
    public int saltA = 3;
    public int saltB = 12;
    public int saltC = 9;
    JSONArray packages_json = new JSONArray();
    String mobileNumberWithTrueCaller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        activity = this;
        mobileNumberWithTrueCaller = null;

        try {
            AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
            final String sms_code = appSignatureHelper.getAppSignatures().get(0);
            System.out.println("sms_code: " + sms_code);
        } catch (Exception ignored) {}

        FirebaseAnalytics firebase_analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Splash");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getLocalClassName());
        firebase_analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        main_activity_intent = new Intent(this, MainActivity.class);
        dialog = new BottomSheetDialog(activity, R.style.DialogStyleTrans);

        boolean logged_out = false;
        try {
            logged_out = Objects.requireNonNull(this.getIntent().getExtras()).getBoolean("logged_out");
        } catch (Exception ignored) {}

        TextView onboarding_title = findViewById(R.id.onboarding_title);
        onboarding_title.setText(Html.fromHtml("Simple <b>GST calculator</b> &amp; <b>HSN finder</b> tool for your business"));
        new Thread(() -> {
            try {
                String deviceToken = FirebaseInstanceId.getInstance().getToken(getResources().getString(R.string.gcm_defaultSenderId), "FCM");
                System.out.println("fcm token : "+deviceToken);
                if (deviceToken != null) {
                    App.regid = deviceToken;
                } else {
                    String token = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
                    System.out.println("fcm token retried  : " +token);
                    if (token != null) {
                        App.regid = token;
                    } else {
                        App.regid = "";
                    }
                    App.editor.putString("reg_id", FirebaseInstanceId.getInstance().getToken()).commit();
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                System.out.println("fcm token message error : " + e.getMessage());

            }
        }).start();

        if (App.old_prefs.getString("auth_token", "").isEmpty()) {
            if (Objects.requireNonNull(App.prefs.getString("access_token", "")).isEmpty()) {

                FirebaseDynamicLinks
                        .getInstance()
                        .getDynamicLink(getIntent())
                        .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                // Get deep link from result (may be null if no link is found)
                                Uri deepLink = null;
                                if (pendingDynamicLinkData != null) {
                                    deepLink = pendingDynamicLinkData.getLink();
                                }
                                if (deepLink != null
                                        && deepLink.getBooleanQueryParameter("invitedby", false)) {
                                    String referrerUid = deepLink.getQueryParameter("invitedby");
                                    System.out.println("referrerUid: " + referrerUid);
                                    App.editor.putString("referred_by", referrerUid).commit();
                                }
                            }
                        });

                List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                for (ApplicationInfo packageInfo : packages) {
                    try {
                        packages_json.put(packageInfo.packageName);
                    } catch (Exception e) {}
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
                }

                CountDownTimer splash_loader_timer = new CountDownTimer(1700, 100) {
                    @Override
                    public void onTick(long l) {
                    }
                    @Override
                    public void onFinish() {
                        show_get_otp_bottomsheet();
                    }
                };

                if (!logged_out) {
                    splash_loader_timer.start();
                } else {
                    show_get_otp_bottomsheet();
                }

                mCredentialsApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .enableAutoManage(this, this)
                        .addApi(Auth.CREDENTIALS_API)
                        .build();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
                }
                main_intent = new Intent(this, MainActivity.class);

                CountDownTimer splash_loader_timer = new CountDownTimer(1700, 100) {
                    @Override
                    public void onTick(long l) {
                    }
                    @Override
                    public void onFinish() {
                        get_store_list(0);
                    }
                };

                splash_loader_timer.start();
            }

        }

        if (App.isDebugEnabled()) System.out.println("access_token: " + App.prefs.getString("access_token", ""));
        // init broadcast receiver for OTP read via Google Play services
        mSmsBroadcastReceiver = new SmsBroadcastReceiver();
        mSmsBroadcastReceiver.setOnOtpListeners(this);
        //set filters
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        getApplicationContext().registerReceiver(mSmsBroadcastReceiver, intentFilter);

        System.out.println("referred_by: " + App.prefs.getString("referred_by", ""));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public double getSupportVersion() {
        double result = Math.random() * (saltB - saltA + 1) + saltA;
        double salted = result > 0 ? 0.0 + saltC : 0.0;
        System.out.println(salted);
        return result;
    }

    public void show_get_otp_bottomsheet() {
        if (dialog.isShowing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }

        initTrueCaller();

        View sheetView = activity.getLayoutInflater().inflate(R.layout.bottomsheet_get_otp, null);
        action_mobile_rl = sheetView.findViewById(R.id.action_mobile_rl);
        verify_otp_rl = sheetView.findViewById(R.id.action_otp_rl);
        verify_otp_heading_tv = sheetView.findViewById(R.id.verify_otp_heading_tv);
        loader_rl = sheetView.findViewById(R.id.loader_rl);
        otp_error_tv = sheetView.findViewById(R.id.otp_error_tv);
        loader_rl.setVisibility(View.GONE);
        verify_otp_rl.setVisibility(View.GONE);
        action_mobile_rl.setVisibility(View.VISIBLE);
        otpTextView = sheetView.findViewById(R.id.otpTextView);
        otpTextView.setOtpListener(this);

        resend_btn_view = sheetView.findViewById(R.id.resend_btn_view);
        otp_timer_tv = sheetView.findViewById(R.id.otp_timer_tv);
        otp_timer_view = sheetView.findViewById(R.id.otp_timer_view);

        resend_btn_view.setOnClickListener(v -> showDialogForOtherOTPOptions());

        View get_otp_btn = sheetView.findViewById(R.id.get_otp_btn);
        get_otp_btn.setOnClickListener(v -> {
            try {
                get_otp(v,0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        dialog.setContentView(sheetView);

        dialog.setCancelable(false);
        sheetView.setClipToOutline(true);
        mobile_et = sheetView.findViewById(R.id.mobile_et);
        mobile_error_tv = sheetView.findViewById(R.id.mobile_error_tv);

        Drawable icon_text = getSymbol(activity, "+91 ", mobile_et.getTextSize(), mobile_et.getCurrentTextColor());
        mobile_et.setCompoundDrawablesWithIntrinsicBounds(icon_text, null, null, null);

        mobile_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mobile_error_tv.setVisibility(View.INVISIBLE);
                int paddingLeft = mobile_et.getPaddingLeft();
                int paddingTop = mobile_et.getPaddingTop();
                int paddingRight = mobile_et.getPaddingRight();
                int paddingBottom = mobile_et.getPaddingBottom();
                mobile_et.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.edt_bg_selector_transparent, null));
                mobile_et.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!manualMobileEvent) {
                    manualMobileEvent = true;
                    TrackCleverTapEvent("Onboarding_Manual-number");
                }
            }
        });

        dialog.setOnShowListener(dialogInterface -> {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed (() -> {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(((BottomSheetDialog) dialogInterface).findViewById(com.google.android.material.R.id.design_bottom_sheet));
                behavior.setSkipCollapsed(true);
                behavior.setDraggable(false);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }, 0);

            crossfade(findViewById(R.id.login_bg_rl), findViewById(R.id.splash_rl), 300);

            if (TruecallerSDK.getInstance() != null && TruecallerSDK.getInstance().isUsable()) {
                TruecallerSDK.getInstance().getUserProfile(SplashActivity.this);
            } else {
                requestHint();
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public Drawable getSymbol(Context context, String text, float text_size, int text_color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(text_size);
        paint.setTypeface(ResourcesCompat.getFont(activity, R.font.font_family_galano_medium));
        paint.setColor(text_color);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 12.0f);
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return new BitmapDrawable(context.getResources(), image);
    }

    private void requestHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Could not start hint picker Intent", e);
        }
    }

    public void go_to_mobile(View v) {
        if (verify_otp_rl.getVisibility() == View.VISIBLE) {
            verify_otp_rl.setVisibility(View.GONE);
            action_mobile_rl.setVisibility(View.VISIBLE);
            mobile_et.requestFocus();
        }
    }

    public void get_otp(View view, int mode) throws JSONException {
        otpTextView.setOTP("");
        if (mobile_et.getText().toString().length() < 10) {
            if (mobile_error_tv.getVisibility() == View.VISIBLE) {
                mobile_error_tv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            }

            mobile_error_tv.setVisibility(View.VISIBLE);

            int paddingLeft = mobile_et.getPaddingLeft();
            int paddingTop = mobile_et.getPaddingTop();
            int paddingRight = mobile_et.getPaddingRight();
            int paddingBottom = mobile_et.getPaddingBottom();
            mobile_et.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.edt_bg_selector_error, null));
            mobile_et.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        } else {

            if (!App.connectionDetector.isConnectingToInternet()) {
                ((BaseActivity) activity).showFullscreenNoInternet();
                return;
            }

            App.editor.putString("phone_number", "+91-" + mobile_et.getText().toString()).commit();

            startSMSListener();

                String otp_url = Urls.OTP_URL+"?mobile="+mobile_et.getText().toString()+"&country_code=%2B91&mode="+mode;
                System.out.println(otp_url);

                postReq = new JsonxRequest(otp_url, null, response -> {
                    try {
                        System.out.println(response);
                        System.out.println(response.getInt("status_code") == 200);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (postReq.getStatusCode() == 401) {
                            System.out.println(" HTTP Status Code: 401 Unauthorized");
                        }
                        hideFullscreenLoader();
                    }

                }, error -> {
                    error.printStackTrace();
                    hideFullscreenLoader();
                });

            postReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            App.rq.add(postReq);

            verify_otp_heading_tv.setText(String.format("%s%s", getString(R.string.otp_message), mobile_et.getText().toString()));
            verify_otp_rl.setVisibility(View.VISIBLE);
            action_mobile_rl.setVisibility(View.GONE);
            otpTextView.requestFocusOTP();

            if (otp_timer != null) {
                otp_timer.cancel();
            }

            otp_timer = new CountDownTimer(30000, 1000) {

                public void onTick(long millisUntilFinished) {
                    int seconds = (int) (millisUntilFinished / 1000) + 1;
                    otp_timer_tv.setText(String.format("%d seconds", seconds));
                }

                public void onFinish() {
                    resend_btn_view.setVisibility(View.VISIBLE);
                    otp_timer_view.setVisibility(View.GONE);
                }
            };

            resend_btn_view.setVisibility(View.GONE);
            otp_timer_view.setVisibility(View.VISIBLE);
            otp_timer.start();

        }
    }

    public void verify_otp() throws JSONException {

        otp_error_tv.setVisibility(View.INVISIBLE);
        if (otpTextView == null){
            return;
        }
        if (otpTextView.getOTP() == null) {
            otp_error_tv.setVisibility(View.VISIBLE);
            return;
        }

        if (otpTextView.getOTP().trim().length() <= 0) {
            otp_error_tv.setVisibility(View.VISIBLE);
            return;
        }

        if (!App.connectionDetector.isConnectingToInternet()) {
            ((BaseActivity) activity).showFullscreenNoInternet();
            return;
        }

        TrackCleverTapEvent("Onboarding_OTP-Submitted");

        String otp = otpTextView.getOTP().trim();


            loader_rl.setVisibility(View.VISIBLE);
            verify_otp_rl.setVisibility(View.GONE);

            String verify_otp_url = Urls.VERIFY_OTP_URL;
            JSONObject post_data = new JSONObject();
            post_data.put("mobile", mobile_et.getText().toString());
            post_data.put("country_code", "+91");

        if (!Objects.requireNonNull(App.prefs.getString("referred_by", "")).isEmpty()) {
            post_data.put("referred_by", App.prefs.getString("referred_by", ""));
        }

        if (!App.prefs.getString("referred_by", "").isEmpty()) {
                post_data.put("referred_by", App.prefs.getString("referred_by", ""));
            }
            post_data.put("otp", otp);
            try {
                post_data.put("packages", packages_json);
            } catch (Exception ex) {}

            if (App.isDebugEnabled()) {
                System.out.println(post_data);
            }
            postReq = new JsonxRequest(Request.Method.POST, verify_otp_url, post_data, response -> {
                try {
                    if (App.isDebugEnabled()) {
                        System.out.println(response);
                    }
                    if (response.getInt("status_code") == 200 || response.getInt("status_code") == 201) {

                        App.editor.putString("refresh_token", response.getJSONObject("data").getString("refresh_token")).commit();
                        App.editor.putString("access_token", response.getJSONObject("data").getString("access_token")).commit();
                        App.editor.putString("phone_number", "+91-" + mobile_et.getText().toString()).commit();

                        get_store_list(0);

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();

                    if (postReq.getStatusCode() == 401) {
                        System.out.println(" HTTP Status Code: 401 Unauthorized");
                    }
                    loader_rl.setVisibility(View.GONE);
                    verify_otp_rl.setVisibility(View.VISIBLE);
                }

            }, error -> {
                error.printStackTrace();
                String responseBody = null;

                try {
                    responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    JSONObject errorObj = new JSONObject(responseBody);
                    otp_error_tv.setText(errorObj.getJSONObject("data").getString("error"));
                    otp_error_tv.setVisibility(View.VISIBLE);
                    showErrorText();
                    otpTextView.requestFocusOTP();

                    System.out.println("error.networkResponse.data: " + Arrays.toString(error.networkResponse.data));
                } catch (Exception ignored) {
                }

                loader_rl.setVisibility(View.GONE);
                verify_otp_rl.setVisibility(View.VISIBLE);
                System.out.println("responseBody :" + responseBody);
            });

            postReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            App.rq.add(postReq);


    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void get_store_list(int redo) {
        hideKeyboard(this);
        activity.startActivity(main_activity_intent);
        activity.finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "GoogleApiClient is suspended with cause code: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "GoogleApiClient failed to connect: " + result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        TruecallerSDK.clear();
        getApplicationContext().unregisterReceiver(mSmsBroadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_HINT) {
            if (resultCode == RESULT_OK) {
                try {
                    Credential cred = data.getParcelableExtra(Credential.EXTRA_KEY);
                    mobile_et.setText(Objects.requireNonNull(cred).getId().replace("+91", ""));
                    TrackCleverTapEvent("Onboarding_Prefilled-number");

                    try {
                        get_otp(null,0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            try {
                // 100 is the Truecaller profile-sharing request code
                if (requestCode == 100 && TruecallerSDK.getInstance().isUsable() ) {
                    TruecallerSDK.getInstance().onActivityResultObtained(this, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public void startSMSListener() {
        // Start the SMS Retriever; the OTP is delivered to SmsBroadcastReceiver.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void onOtpReceived(String otp) {
        try {
            otpTextView.setOTP(otp);
        } catch (Exception ex){

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onRefreshAccessToken(){
        super.onRefreshAccessToken();
        get_store_list(0);
    }

    @Override
    public void onInteractionListener() {

    }

    @Override
    public void onOTPComplete(String otp){
        try {
            verify_otp();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOtpTimeout(){

    }

    private void showErrorText() {
        showKeyboard();
        otpTextView.setFocusable(true);
        otp_error_tv.setVisibility(View.VISIBLE);
    }

    public void showDialogForOtherOTPOptions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog modal;
        View bottomsheet_layout = LayoutInflater.from(activity).inflate(R.layout.modal_otp_options, null, false);
        bottomsheet_layout.setClipToOutline(true);

        builder.setView(bottomsheet_layout);
        modal = builder.create();
        Objects.requireNonNull(modal.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        modal.show();

        View call_ll = bottomsheet_layout.findViewById(R.id.call_ll);
        View wa_ll = bottomsheet_layout.findViewById(R.id.wa_ll);
        View icon_close = bottomsheet_layout.findViewById(R.id.icon_close);

        call_ll.setOnClickListener(v -> {
            modal.dismiss();
            try {
                get_otp(null, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        wa_ll.setOnClickListener(v -> {
            modal.dismiss();
            try {
                get_otp(null, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        icon_close.setOnClickListener(v -> modal.dismiss());
    }

    void initTrueCaller() {
        TruecallerSdkScope trueScope = new TruecallerSdkScope.Builder(this, this)
                .consentMode(128)
                .buttonColor(activity.getResources().getColor(R.color.colorPrimary))
                .buttonTextColor(Color.WHITE)
                .consentTitleOption(3)
                .loginTextPrefix(0)
                .loginTextSuffix(0)
                .ctaTextPrefix(1)
                .buttonShapeOptions(1024)
                .consentTitleOption(3)
                .privacyPolicyUrl("https://gstapp.example/privacy")
                .termsOfServiceUrl("https://gstapp.example/privacy")
                .footerType(2)
                .consentTitleOption(0)
                .sdkOptions(16)
                .build();
        TruecallerSDK.init(trueScope);
    }

    @Override
    public void onSuccessProfileShared(@NonNull TrueProfile trueProfile) {
        try {
            System.out.println("trueProfile.firstName: " + trueProfile.firstName);
            System.out.println("trueProfile.phoneNumber: " + trueProfile.phoneNumber);

            mobileNumberWithTrueCaller = trueProfile.phoneNumber;
            verifyTrueCallerLogin(trueProfile.payload, trueProfile.signature);

        } catch (Exception e){
          e.printStackTrace();
        }
    }

    @Override
    public void onFailureProfileShared(@NonNull TrueError trueError) {
        if(mobile_et != null) this.mobile_et.requestFocus();
    }

    @Override
    public void onVerificationRequired(@Nullable TrueError trueError) {
        if(mobile_et != null) this.mobile_et.requestFocus();
    }

    public void verifyTrueCallerLogin(String payload, String signature) throws JSONException {

        if (!App.connectionDetector.isConnectingToInternet()) {
            ((BaseActivity) activity).showFullscreenNoInternet();
            return;
        }

        loader_rl.setVisibility(View.VISIBLE);


            String verify_otp_url = Urls.VERIFY_TRUE_CALLER_URL;
            JSONObject post_data = new JSONObject();
            post_data.put("payload", payload);
            post_data.put("signature", signature);

        if (!Objects.requireNonNull(App.prefs.getString("referred_by", "")).isEmpty()) {
            post_data.put("referred_by", App.prefs.getString("referred_by", ""));
        }

        if (!App.prefs.getString("referred_by", "").isEmpty()) {
            post_data.put("referred_by", App.prefs.getString("referred_by", ""));
        }
        try {
            post_data.put("packages", packages_json);
        } catch (Exception ex) {}

        try {
            if (!App.prefs.getString("refer_referrerUrl", "").isEmpty()) {
                post_data.put("referrerUrl", App.prefs.getString("refer_referrerUrl", ""));
                post_data.put("referrerClickTime", App.prefs.getLong("refer_referrerClickTime", 0));
                post_data.put("appInstallTime", App.prefs.getLong("refer_appInstallTime", 0));
                post_data.put("instantExperienceLaunched", App.prefs.getBoolean("refer_instantExperienceLaunched", true));
            }
        } catch (Exception ignored) {}

            if (App.isDebugEnabled()) {
                System.out.println(post_data);
            }
            postReq = new JsonxRequest(Request.Method.POST, verify_otp_url, post_data, response -> {
                try {
                    if (App.isDebugEnabled()) {
                        System.out.println(response);
                    }
                    if (response.getInt("status_code") == 200 || response.getInt("status_code") == 201) {

                        App.editor.putString("refresh_token", response.getJSONObject("data").getString("refresh_token")).commit();
                        App.editor.putString("access_token", response.getJSONObject("data").getString("access_token")).commit();
                        App.editor.putBoolean("is_super_user", response.getJSONObject("data").getBoolean("is_superuser")).commit();
                        App.editor.putString("phone_number", mobileNumberWithTrueCaller.replace("+91", "+91-")).commit();

                        get_store_list(0);

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();

                    if (postReq.getStatusCode() == 401) {
                        System.out.println(" HTTP Status Code: 401 Unauthorized");
                    }
                    loader_rl.setVisibility(View.GONE);
                }

            }, error -> {
                error.printStackTrace();

                try {
                    String responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    JSONObject errorObj = new JSONObject(responseBody);
                    otp_error_tv.setText(errorObj.getJSONObject("data").getString("error"));
                    otp_error_tv.setVisibility(View.VISIBLE);
                    showErrorText();
                    otpTextView.requestFocusOTP();

                    System.out.println("error.networkResponse.data: " + Arrays.toString(error.networkResponse.data));
                } catch (Exception ignored) {}

                loader_rl.setVisibility(View.GONE);
            });

            postReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            App.rq.add(postReq);


    }

}

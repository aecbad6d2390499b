/*
 * Runs queued work intents in the background and turns them into order notifications. Callers go
 * through enqueueWork, which schedules under a fixed job id. onHandleWork then looks for a Bundle
 * under the "bundle" extra and passes it, together with the intent, to processBundle. With a
 * Bundle, only new-order pushes are shown; without one, the intent's own string extras are used
 * directly, the same way FcmListenerService.processBundle works.
 */
package com.alsatix.quickgstcalculator.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.alsatix.quickgstcalculator.notification.DukaanNotification;
import com.alsatix.quickgstcalculator.utils.Constant;

import java.util.Objects;

public class NotificationService extends JobIntentService {

    private static final String TAG = "NotificationsUtils";
    /**
     * The Handler is bound to the main looper, so showToast can display toasts from the worker
     * thread that onHandleWork runs on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * All work for this service is enqueued under job id 2; JobIntentService expects the same id
     * for every enqueue to one service class.
     */
    private static final int JOB_ID = 2;

    /**
     * Static entry point that FcmListenerService uses to queue notification work.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, NotificationService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // getBundleExtra returns null when no "bundle" extra was set, as with FcmListenerService's
        // title/body intents, and that sends processing down the intent branch.
        Bundle extras = intent.getBundleExtra("bundle");
        processBundle(extras,intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void showToast(final CharSequence text) {
        // Toasts must be shown on the main thread, so the call is posted to mHandler rather than
        // run on the worker thread.
        mHandler.post(() -> Toast.makeText(NotificationService.this, text, Toast.LENGTH_LONG).show());
    }

    void processBundle(Bundle extras, Intent intent) {
        // Defaults are order type 0 and AUDIO_FLAG_NOTIFY_NORMAL; each is overwritten only by a
        // parseable integer extra.
        int oType=0,aFlag = Constant.AUDIO_FLAG_NOTIFY_NORMAL;
        if (extras !=null) {
            String type = extras.getString("type");
            // Any type other than "1", including PUSH_TYPE_ORDER_CANCEL ("7") or a missing type,
            // ends here without a notification.
            if (!TextUtils.isEmpty(type) && Objects.requireNonNull(type).equals(Constant.PUSH_TYPE_NEW_ORDER)) {
                String title = extras.getString("title");
                String body = extras.getString("body");
                String orderId = extras.getString("orderId");
                String productName = extras.getString("product_name");
                String productCount = extras.getString("product_count");
                String productImage = extras.getString("product_image");
                String totalCost = extras.getString("total_cost");
                System.out.println(title+" " + orderId+" "+totalCost);
                try {
                    // requireNonNull turns a missing extra into an exception that the empty catch
                    // absorbs, so aFlag keeps its default.
                    aFlag = Integer.parseInt(Objects.requireNonNull(extras.getString("audio_flag")));
                }catch (Exception ignore) {}
                try {
                    oType = Integer.parseInt(Objects.requireNonNull(extras.getString("order_type")));
                }catch (Exception ignore) {}
                System.out.println("order_type: " + oType);
                DukaanNotification.runNotification(this, title, body, orderId, productName, productCount, productImage, totalCost, type, aFlag, oType);
            }
        }else {
            // Intent branch: it does no type check, every field may be null, and the type passed
            // on is an empty string.
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");
            String orderId = intent.getStringExtra("orderId");
            String productName = intent.getStringExtra("product_name");
            String productCount = intent.getStringExtra("product_count");
            String productImage = intent.getStringExtra("product_image");
            String totalCost = intent.getStringExtra("total_cost");
            try {
                // parseInt(null) throws as well, so an absent "audio_flag" or "order_type" keeps
                // the defaults.
                aFlag = Integer.parseInt(intent.getStringExtra("audio_flag"));
            }catch (Exception ignore) {}
            try {
                oType = Integer.parseInt(intent.getStringExtra("order_type"));
            }catch (Exception ignore) {}
            System.out.println("order_type3 :" + oType);
            DukaanNotification.runNotification(this, title, body, orderId, productName, productCount, productImage, totalCost, "", aFlag, oType);
        }
    }

}

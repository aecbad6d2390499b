/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a notification. A push with a
 * data map is copied into a Bundle and checked with CleverTap. CleverTap's own pushes are rendered
 * by that SDK and reported as viewed. Other data pushes go through processBundle, which shows a
 * new-order notification through DukaanNotification. A push with no data has its notification
 * title and body packed into an Intent and queued on NotificationService, and each new
 * registration token is forwarded to the default CleverTap instance.
 */
package com.alsatix.quickgstcalculator.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alsatix.quickgstcalculator.notification.DukaanNotification;
import com.alsatix.quickgstcalculator.utils.Constant;

import java.util.Map;
import java.util.Objects;

public class FcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        System.out.println("fcm msg"+message);
        // Every Throwable raised while handling the message is printed and swallowed, so it never
        // propagates out of onMessageReceived.
        try {
            if (message.getData().size() > 0) {
                // Every data entry is copied as a string extra, so CleverTap's getNotificationInfo
                // and processBundle read the same pairs; e.g. {"type":"1","orderId":"42"} becomes
                // two string extras.
                Bundle extras = new Bundle();
                for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                    extras.putString(entry.getKey(), entry.getValue());
                }
                // fromCleverTap picks the handler: true hands the push to the CleverTap SDK, false
                // to this app's own order handling.
                boolean fromCleverTap = CleverTapAPI.getNotificationInfo(extras).fromCleverTap;
                if (fromCleverTap) {
                    CleverTapAPI.createNotification(getApplicationContext(),extras);
                    // If there is no default CleverTap instance, requireNonNull throws here and
                    // the surrounding catch absorbs it.
                    Objects.requireNonNull(CleverTapAPI.getDefaultInstance(this)).pushNotificationViewedEvent(extras);
                } else {
                    processBundle(extras, null);
                }
            } else {
                System.out.println("fcm data is null, get key value pair from notification");
                RemoteMessage.Notification notification = message.getNotification();
                // Only title and body are forwarded and no "bundle" extra is added, so
                // NotificationService.onHandleWork gets a null Bundle and takes its intent branch.
                Intent someIntent = new Intent(this, NotificationService.class);
                someIntent.putExtra("title", notification.getTitle());
                someIntent.putExtra("body", Objects.requireNonNull(notification).getBody());
                NotificationService.enqueueWork(this, someIntent);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {
        // Each refreshed FCM token is pushed to the default CleverTap instance; if that instance
        // is null, requireNonNull throws before super.onNewToken runs.
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this);
        Objects.requireNonNull(cleverTapAPI).pushFcmRegistrationId(s, true);
        super.onNewToken(s);
    }

    /**
     * Builds an order notification from a Bundle when extras is non-null, otherwise from the
     * intent's string extras. In the Bundle case, only a "type" equal to PUSH_TYPE_NEW_ORDER ("1")
     * produces a notification, and any other or missing type is dropped silently. The intent case
     * always notifies and passes an empty type.
     */
    void processBundle(Bundle extras, Intent intent) {
        // Defaults are order type 0 and AUDIO_FLAG_NOTIFY_NORMAL (2); each is kept whenever its
        // extra is missing or not an integer.
        int oType=0,aFlag = Constant.AUDIO_FLAG_NOTIFY_NORMAL;
        if (extras !=null) {
            String type = extras.getString("type");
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
                    // A missing "audio_flag" makes requireNonNull throw, and a non-numeric one
                    // makes parseInt throw; both keep the default. So "1" gives 1, but "x" leaves
                    // 2.
                    aFlag = Integer.parseInt(Objects.requireNonNull(extras.getString("audio_flag")));
                }catch (Exception ignore) {}
                try {
                    oType = Integer.parseInt(Objects.requireNonNull(extras.getString("order_type")));
                }catch (Exception ignore) {}
                System.out.println("order_type1 :" +oType);

                DukaanNotification.runNotification(this, title, body, orderId, productName, productCount, productImage, totalCost, type, aFlag,oType);
            }
        }else {
            // Here intent must be non-null, and every field is null when its extra is absent.
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");
            String orderId = intent.getStringExtra("orderId");
            String productName = intent.getStringExtra("product_name");
            String productCount = intent.getStringExtra("product_count");
            String productImage = intent.getStringExtra("product_image");
            String totalCost = intent.getStringExtra("total_cost");
            try {
                // parseInt(null) throws NumberFormatException, so a missing extra also keeps the
                // default.
                aFlag = Integer.parseInt(intent.getStringExtra("audio_flag"));
            }catch (Exception ignore) {}
            try {
                oType = Integer.parseInt(intent.getStringExtra("order_type"));
            }catch (Exception ignore) {}
            System.out.println("order_type2 :" +oType);
            DukaanNotification.runNotification(this, title, body, orderId, productName, productCount, productImage, totalCost, "", aFlag, oType);
        }
    }

}

/*
 * Feeds RemoteMessage objects straight into FcmListenerService's onMessageReceived and onNewToken,
 * then checks what reaches NotificationManager, JobScheduler and CleverTap. Data messages of type
 * "1" must appear as notification 1005 on the orders channel and open MainActivity. Messages
 * carrying CleverTap's wzrk_ keys must be rendered by CleverTap and never as 1005. Notification
 * messages must be queued as job 2 for NotificationService, which shows them on the default
 * channel and opens SplashActivity. JUnit builds a new instance for each test, so every test gets
 * a fresh service.
 */
package com.alsatix.quickgstcalculator.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsatix.quickgstcalculator.MainActivity;
import com.alsatix.quickgstcalculator.R;
import com.alsatix.quickgstcalculator.SplashActivity;
import com.alsatix.quickgstcalculator.TestSupport;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.pushnotification.PushConstants;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    final Context context = RuntimeEnvironment.getApplication();
    final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    final FcmListenerService service = Robolectric.buildService(FcmListenerService.class).create().get();

    private void push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read as key, value pairs into the message's data map.
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").setData(data).build());
    }

    private void assertShown(String title, String body, int channel, Class<?> opens) {
        Notification n = shadowOf(manager).getNotification(1005);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(context.getString(channel), n.getChannelId());
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        // The notification's PendingIntent must wrap an intent aimed at the expected activity.
        assertEquals(opens.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newOrderPushShowsOrderNotificationOthersNone() {
        push("type", "1", "title", "New order", "body", "2 items", "orderId", "42");
        assertShown("New order", "2 items", R.string.notification_channel_orders_id, MainActivity.class);
        // Cleared so the count below covers only the later pushes.
        manager.cancelAll();
        push("type", "7", "title", "Cancelled", "orderId", "42");
        push("title", "No type", "orderId", "42");
        service.onMessageReceived(new RemoteMessage(new Bundle())); // neither data nor notification
        // Type "7", a missing type and an empty message must all post nothing.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void cleverTapPushIsRenderedByCleverTapOnly() {
        // the channel the app registers for CleverTap when it starts (BaseActivity.initCleverTap)
        manager.createNotificationChannel(new NotificationChannel("general", "general", NotificationManager.IMPORTANCE_HIGH));
        // wzrk_pn marks the message as CleverTap's. type "1" is included so the app's own order
        // path would also match, if it wrongly ran.
        push("wzrk_pn", "true", "wzrk_id", "c1", "wzrk_cid", "general", "nt", "Sale", "nm", "Half price", "type", "1");
        // CleverTap renders off the calling thread, so the test polls for the notification.
        TestSupport.idleUntil(() -> shadowOf(manager).size() > 0);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price", n.extras.getString(Notification.EXTRA_TEXT));
        // The app must not post its own order notification as well.
        assertNull(shadowOf(manager).getNotification(1005));
    }

    @Test
    public void notificationPushIsQueuedAndShown() {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Hello");
        bundle.putString("gcm.n.body", "World");
        // This message is built only from gcm.n. keys, so it has a notification part and no data
        // keys.
        service.onMessageReceived(new RemoteMessage(bundle));
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 2 must target NotificationService.
        assertEquals(NotificationService.class.getName(), scheduler.getPendingJob(2).getService().getClassName());
        // Robolectric's JobScheduler keeps the job, not its work: the work FcmListenerService queues
        Intent work = new Intent(context, NotificationService.class).putExtra("title", "Hello").putExtra("body", "World");
        Robolectric.buildService(NotificationService.class).create().get().onHandleWork(work);
        // The default channel and SplashActivity mark the notification-message path, not the order
        // path.
        assertShown("Hello", "World", R.string.default_notification_channel_id, SplashActivity.class);
    }

    @Test
    public void newTokenGoesToCleverTap() {
        service.onNewToken("token-1");
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
        // CleverTap stores the token asynchronously, so the test polls until it reports the FCM
        // token.
        TestSupport.idleUntil(() -> "token-1".equals(cleverTap.getDevicePushToken(PushConstants.PushType.FCM)));
    }
}

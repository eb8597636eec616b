/*
 * Stand-in for RongCloud push's FCM service (io.rong.push.platform.RongFirebaseMessagingService): an
 * FCM message whose data carries Rong's "rc" part (JSON: conversation type "conversationType",
 * "targetId", "fromUserId", "objectName", "pushContent", "pushData") becomes the push broadcast
 * io.rong.push.intent.MESSAGE_ARRIVED that PushMessageReceiver hands on; other messages are left to
 * the subclass.
 */
package io.rong.push.platform;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import io.rong.push.notification.PushNotificationMessage;

public class RongFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String rc = data == null ? null : data.get("rc");
        if (rc == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rc);
            PushNotificationMessage message = new PushNotificationMessage(json.optString("conversationType", "private"),
                    json.optString("targetId"), json.optString("fromUserId"), json.optString("senderName", null),
                    json.optString("objectName"), json.optString("pushContent", null), json.optString("pushData", null),
                    remoteMessage.getSentTime());
            Intent intent = new Intent(PushNotificationMessage.ACTION_MESSAGE_ARRIVED);
            intent.setPackage(getPackageName());
            intent.putExtra("message", message);
            sendBroadcast(intent);
        } catch (JSONException e) {
            // Not a Rong push: nothing to hand on.
        }
    }
}

/*
 * Handles incoming Firebase Cloud Messaging messages delivered to this service and only logs their
 * key-value data payload under the "Notification" tag.
 */
package net.pellemex.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationReceiver extends FirebaseMessagingService {
    long userId;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("Notification", remoteMessage.getData().toString());
    }
}

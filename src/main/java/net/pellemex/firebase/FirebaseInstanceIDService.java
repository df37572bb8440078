/*
 * Each time Firebase issues a new instance token, the device re-subscribes to the "AllDevices"
 * messaging topic, so topic broadcasts keep reaching it.
 */
package net.pellemex.firebase;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    public FirebaseInstanceIDService() {

    }

    @Override
    public void onTokenRefresh() {
        FirebaseMessaging.getInstance().subscribeToTopic("AllDevices");
    }
}

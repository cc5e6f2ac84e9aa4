/*
 * Receives Firebase Cloud Messaging callbacks and only writes log lines: a message's sender, its
 * data payload and its notification body, and a notice when the registration token changes.
 */
package statusapp.com.statussaver;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Called when message is received.
     *
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // handleNow just writes one log line; no further work is done.
            handleNow();

        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when the registration token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        // Logs only that a refresh happened, never the token value.
        Log.d(TAG, "Refreshed token");

        sendRegistrationToServer(token);
    }


    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

}

/*
 * Checks that the manifest registers MyFirebaseMessagingService for Firebase messaging events, and
 * that the service logs what it receives under the tag MyFirebaseMsgService. A data message, a
 * notification message and a token refresh are passed to the service directly. The test then looks
 * for each expected line among the logged texts.
 */
package statusapp.com.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * ShadowLog records every android.util.Log call; this returns only the message texts for the
     * service's tag, in the order they were logged.
     */
    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMsgService")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void registeredServiceLogsPayloadBodyAndTokenRefresh() {
        // Naming the app's package limits the lookup to services declared by this app.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), found.get(0).serviceInfo.name);

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The data map is logged in Map.toString form, so the single pair kind=status reads as
        // {kind=status}.
        service.onMessageReceived(new RemoteMessage.Builder("sender@push").addData("kind", "status").build());
        Bundle notification = new Bundle();
        // Setting gcm.n.e to 1 makes RemoteMessage treat the bundle as a notification, so
        // getNotification returns one whose body is gcm.n.body.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.body", "New statuses");
        service.onMessageReceived(new RemoteMessage(notification));
        service.onNewToken("token");

        List<String> messages = logged();
        assertTrue(messages.contains("Message data payload: {kind=status}"));
        assertTrue(messages.contains("Message Notification Body: New statuses"));
        assertTrue(messages.contains("Refreshed token"));
    }
}

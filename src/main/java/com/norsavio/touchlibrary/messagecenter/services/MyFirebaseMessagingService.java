/*
 * Reads the title and message of an incoming push from its data payload first and uses the
 * notification payload to fill any gap. The result is then broadcast to receivers in this package
 * only.
 */
package com.norsavio.touchlibrary.messagecenter.services;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jbl.app.shadhin.AppController;

/**
 * Hands each push message on to MyReceiver as a broadcast of the app's notification action, with the
 * "title" and "message" that MyReceiver reads.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            // Data keys take precedence; the notification title or body is used only when the
            // matching data key is absent, so either value may still end up null.
            if (title == null) title = notification.getTitle();
            if (message == null) message = notification.getBody();
        }
        Intent intent = new Intent(AppController.getNotificationIntentFilter(this));
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }
}

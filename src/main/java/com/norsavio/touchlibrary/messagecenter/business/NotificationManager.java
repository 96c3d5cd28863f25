/*
 * Fetches one page of transaction notifications for the signed-in customer. The request body
 * carries the customer id, page size and page number and is sent through ApiClient with the user's
 * access token. Gson reads the result JSON into TransNotification objects for the listener, and
 * failures go to the listener's didError.
 */
package com.norsavio.touchlibrary.messagecenter.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavio.touchlibrary.messagecenter.models.TransNotification;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationManager {

    public interface NotificationListenerOn {
        void didLoadNotifications(List<TransNotification> notifications);

        void didError(String message);
    }

    private final Context context;
    private final UserSettings userSettings;

    public NotificationManager(Context context, UserSettings userSettings) {
        this.context = context;
        this.userSettings = userSettings;
    }

    /**
     * Needs non-null user settings, because the customer id and the token are both read from them.
     * The callbacks arrive on the main thread through ApiClient.
     */
    public void loadNotifications(NotificationListenerOn listener, int pageSize, int page) {
        Map<String, Object> body = new HashMap<>();
        body.put("customerId", userSettings.customerId);
        body.put("pageSize", pageSize);
        body.put("page", page);
        ApiClient.post(context, "/messagecenter/notifications", body, userSettings.access_token, new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                List<TransNotification> list = new Gson().fromJson(resultJson,
                        new TypeToken<List<TransNotification>>() {}.getType());
                listener.didLoadNotifications(list);
            }

            @Override
            public void onError(String message) {
                listener.didError(message);
            }
        });
    }
}

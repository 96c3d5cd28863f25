/*
 * Loads news-and-event lists and advertisement lists from the message-center server for the
 * current user. Each load posts a JSON body through ApiClient with the user's access token. Gson
 * then turns the returned result JSON into a typed list, which goes to the caller's listener; on
 * failure the listener gets the error message instead. The context and user settings are fixed at
 * construction and shared by both loads.
 */
package com.norsavio.touchlibrary.messagecenter.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavio.touchlibrary.messagecenter.models.NewsEvent;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeweAndEventManager {

    public interface NewsEventsListenerOn {
        void didLoadNewsEvents(List<NewsEvent> newsEvents);

        void didError(String message);
    }

    public interface AdvertisementListenerOn {
        void didLoadAdvertisements(List<String> urls);

        void didError(String message);
    }

    private final Context context;
    private final UserSettings userSettings;

    public NeweAndEventManager(Context context, UserSettings userSettings) {
        this.context = context;
        this.userSettings = userSettings;
    }

    /**
     * Returns null when no settings were given, and ApiClient then sends no Authorization header.
     */
    private String token() {
        return userSettings == null ? null : userSettings.access_token;
    }

    public void loadNewsEvents(NewsEventsListenerOn listener, int pageSize, int page) {
        Map<String, Object> body = new HashMap<>();
        // Gson serializes this map as a JSON object with count and page, for example count 50 and
        // page 1 for the first fifty items.
        body.put("count", pageSize);
        body.put("page", page);
        ApiClient.post(context, "/messagecenter/news", body, token(), new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                // TypeToken keeps the element type List<NewsEvent> at run time, which a plain
                // List.class cannot express.
                listener.didLoadNewsEvents(new Gson().fromJson(resultJson, new TypeToken<List<NewsEvent>>() {}.getType()));
            }

            @Override
            public void onError(String message) {
                listener.didError(message);
            }
        });
    }

    public void loadAdvertisements(AdvertisementListenerOn listener) {
        // Advertisements take no parameters, so an empty map is sent and serializes as {}.
        ApiClient.post(context, "/messagecenter/advertisements", new HashMap<>(), token(), new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                listener.didLoadAdvertisements(new Gson().fromJson(resultJson, new TypeToken<List<String>>() {}.getType()));
            }

            @Override
            public void onError(String message) {
                listener.didError(message);
            }
        });
    }
}

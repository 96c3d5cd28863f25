/*
 * Loads the customer's personal info by posting the customer ID and access token to the profile
 * endpoint. The reply is parsed with Gson and passed to the given listener, or the error message
 * is passed instead.
 */
package com.norsavio.touchlibrary.profile.Business;

import android.content.Context;

import com.google.gson.Gson;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.util.HashMap;
import java.util.Map;

public class ProfileManager {

    public interface PersonalInfoListenerOn {
        void didLoadPersonalInfo(ProfileBasicJsonModel info);

        void didError(String message);
    }

    private final Context context;
    private final UserSettings userSettings;

    public ProfileManager(Context context, UserSettings userSettings) {
        this.context = context;
        this.userSettings = userSettings;
    }

    public void loadPersonalInfo(PersonalInfoListenerOn listener, UserSettings settings) {
        // A non-null settings argument takes precedence over the settings given at construction.
        // If both are null, reading customerId throws a NullPointerException before any request is
        // made.
        UserSettings s = settings != null ? settings : userSettings;
        Map<String, Object> body = new HashMap<>();
        body.put("customerId", s.customerId);
        ApiClient.post(context, "/profile/personalInfo", body, s.access_token, new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                listener.didLoadPersonalInfo(new Gson().fromJson(resultJson, ProfileBasicJsonModel.class));
            }

            @Override
            public void onError(String message) {
                listener.didError(message);
            }
        });
    }
}

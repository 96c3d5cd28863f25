/*
 * Sends profile, account, top-up and calendar requests through ApiClient and routes each parsed
 * reply to a listener. Every public method starts from body(), which holds the stored customer ID,
 * adds its own fields and hands the map to the generic call(). call() strips a "Bearer " prefix
 * from the authorization, posts the request, parses the success JSON with Gson into the given Type
 * and passes it to an ok callback; errors go to the listener's didError. getInstance keeps one
 * shared instance and rebuilds it whenever a different UserSettings object is passed.
 */
package com.norsavio.touchlibrary.profile.Business;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavio.touchlibrary.acsummary.AddMoney.Listeners.OnFetchDataListener;
import com.norsavio.touchlibrary.acsummary.models.BankAccRecyclerJson;
import com.norsavio.touchlibrary.bills.models.TopUpMobileNumbers;
import com.norsavio.touchlibrary.models.APIStatus;
import com.norsavio.touchlibrary.customcalender.calendarView.model.AddUpdateEventResponse;
import com.norsavio.touchlibrary.customcalender.calendarView.model.EventsResponse;
import com.norsavio.touchlibrary.customcalender.calendarView.model.EventsStoreData;
import com.norsavio.touchlibrary.customcalender.old.viewold.customold.OnFetchUpdateListener;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.profile.listener.OnFetchDataListenerEvent;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrofitUserAccManager {

    /**
     * This is the success callback of call(); each public method adapts it to its own listener's
     * success method with a lambda.
     */
    interface Parsed<T> {
        void ok(T value);
    }

    private static RetrofitUserAccManager instance;
    private final Context context;
    private final UserSettings userSettings;

    public RetrofitUserAccManager(Context context, UserSettings userSettings) {
        // The application context is kept rather than the caller's, so the shared instance does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
        this.userSettings = userSettings;
    }

    public static RetrofitUserAccManager getInstance(Context context, UserSettings userSettings) {
        // Settings are compared by reference. An equal but distinct UserSettings object still
        // builds a new instance, and the new context then replaces the old one.
        if (instance == null || instance.userSettings != userSettings) {
            instance = new RetrofitUserAccManager(context, userSettings);
        }
        return instance;
    }

    /**
     * Turns an Authorization header value into a bare token: "Bearer abc" gives "abc" (7 is the
     * length of "Bearer "). Any other string is returned unchanged, and null stays null.
     */
    static String token(String authorization) {
        if (authorization == null) return null;
        return authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
    }

    <T> void call(String path, Map<String, Object> body, String authorization, Type type,
                  Parsed<T> ok, ErrorSink error) {
        // The Type argument tells Gson what to build, so this one method serves String,
        // single-object and list replies alike.
        ApiClient.post(context, path, body, token(authorization), new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                ok.ok(new Gson().fromJson(resultJson, type));
            }

            @Override
            public void onError(String message) {
                error.didError(message);
            }
        });
    }

    interface ErrorSink {
        void didError(String message);
    }

    /**
     * A fresh map is built on each call, so callers can add fields without affecting other
     * requests. With null settings the map starts empty.
     */
    Map<String, Object> body() {
        Map<String, Object> body = new HashMap<>();
        if (userSettings != null) body.put("customerId", userSettings.customerId);
        return body;
    }

    public void fetchCustomerProfilePhoto(String authorization, OnFetchDataListener<String> listener) {
        this.<String>call("/profile/photo", body(), authorization, String.class,
                image -> listener.onFetchData(image, APIStatus.OK, null), listener::didError);
    }

    public void uploadPicture(String authorization, String filePath, OnFetchDataListener<String> listener) {
        Map<String, Object> body = body();
        try (InputStream in = new FileInputStream(new File(filePath))) {
            // The buffer is sized to the file's length as reported before reading starts.
            byte[] bytes = new byte[(int) new File(filePath).length()];
            int off = 0;
            // read may return fewer bytes than asked for, so the loop keeps reading until the
            // buffer is full or read returns zero or -1 at end of stream.
            for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) off += n;
            // NO_WRAP gives a single-line Base64 string with no line breaks, so it fits in one
            // JSON field.
            body.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure opening or reading the file is reported to the listener, and no upload
            // request is sent.
            listener.didError("Unable to read the picture: " + e.getMessage());
            return;
        }
        this.<String>call("/profile/uploadPhoto", body, authorization, String.class,
                message -> listener.onFetchData(message, APIStatus.OK, message), listener::didError);
    }

    public void fetchSourceAccountList(String authorization, String customerId, String accountType,
                                       OnFetchDataListener<List<BankAccRecyclerJson>> listener) {
        Map<String, Object> body = body();
        // The customerId argument overwrites the one body() took from the stored settings.
        body.put("customerId", customerId);
        body.put("accountType", accountType);
        this.<List<BankAccRecyclerJson>>call("/accounts/list", body, authorization,
                new TypeToken<List<BankAccRecyclerJson>>() {}.getType(),
                list -> listener.onFetchData(list, APIStatus.OK, null), listener::didError);
    }

    public void fetchPreviousTopUpMobileNumbers(String authorization, OnFetchDataListener<List<TopUpMobileNumbers>> listener) {
        this.<List<TopUpMobileNumbers>>call("/bills/topup/numbers", body(), authorization,
                new TypeToken<List<TopUpMobileNumbers>>() {}.getType(),
                list -> listener.onFetchData(list, APIStatus.OK, null), listener::didError);
    }

    public void fetchCalenderEvents(String authorization, String date, String eventType,
                                    OnFetchDataListenerEvent<List<EventsResponse>> listener) {
        Map<String, Object> body = body();
        body.put("date", date);
        body.put("eventType", eventType);
        this.<List<EventsResponse>>call("/calendar/events", body, authorization,
                new TypeToken<List<EventsResponse>>() {}.getType(),
                list -> listener.onEventFetchData(list, APIStatus.OK, null), listener::didError);
    }

    public void addCalendarEvents(String authorization, EventsStoreData event, OnFetchDataListener<AddUpdateEventResponse> listener) {
        Map<String, Object> body = body();
        body.put("event", event);
        this.<AddUpdateEventResponse>call("/calendar/add", body, authorization, AddUpdateEventResponse.class,
                r -> listener.onFetchData(r, APIStatus.OK, "Event added"), listener::didError);
    }

    public void updateCalendarEvents(String authorization, EventsStoreData event, OnFetchUpdateListener<AddUpdateEventResponse> listener) {
        Map<String, Object> body = body();
        body.put("event", event);
        this.<AddUpdateEventResponse>call("/calendar/update", body, authorization, AddUpdateEventResponse.class,
                r -> listener.onFetchDataUpdate(r, APIStatus.OK, "Event updated"), listener::didError);
    }

    public void deleteCalenderEvents(String authorization, String eventId, OnFetchDataListener<String> listener) {
        Map<String, Object> body = body();
        body.put("eventId", eventId);
        // The reply string is passed both as the data and as the message.
        this.<String>call("/calendar/delete", body, authorization, String.class,
                r -> listener.onFetchData(r, APIStatus.OK, r), listener::didError);
    }
}

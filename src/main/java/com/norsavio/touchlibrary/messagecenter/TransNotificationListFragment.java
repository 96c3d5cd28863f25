/*
 * Shows transaction notifications in a ListView, with a progress bar visible until a list is bound
 * or an error is reported. onCreateView checks connectivity first, then either asks
 * NotificationManager to load notifications with this fragment as the callback, or reuses a list
 * restored from saved state. didLoadNotifications keeps the delivered list in notificationList so
 * onSaveInstanceState can store it under the "notificationList" key, and setNotificationAdapter
 * binds it and hides the progress bar. didError hides the bar and shows the message as an alert.
 */
package com.norsavio.touchlibrary.messagecenter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.messagecenter.adapters.NotificationsAdapter;
import com.norsavio.touchlibrary.messagecenter.business.NotificationManager;
import com.norsavio.touchlibrary.messagecenter.models.TransNotification;
import com.norsavio.touchlibrary.networks.ConnectionDetector;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.io.Serializable;
import java.util.List;

public class TransNotificationListFragment extends Fragment implements NotificationManager.NotificationListenerOn, NotificationBadgeListener,
        Serializable {
    private static final String TAG = TransNotificationListFragment.class.getName();

    private ListView listView;
    private ProgressBar notificationListProgressBar;
    private NotificationManager notificationManager;
    /**
     * Last list delivered by the manager or restored from saved state; it stays null until one
     * arrives and is saved only when non-null.
     */
    private List<TransNotification> notificationList;

    View _view;
    AccountManager accountManager;
    int currentIndex = 0;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.notification_fragment, container, false);
        try {
            listView = _view.findViewById(R.id.notificationList);

            accountManager = new AccountManager(getActivity(), AppBaseController.get().getUserSettings());
            notificationManager = new NotificationManager(getActivity(), AppBaseController.get().getUserSettings());

            notificationListProgressBar = _view.findViewById(R.id.notificationListProgressBar);
            // The bar stays visible until setNotificationAdapter or didError hides it.
            notificationListProgressBar.setVisibility(View.VISIBLE);

            // With no connection no load is started; didError hides the bar and alerts, and the
            // inflated view is still returned with an empty list.
            if (!ConnectionDetector.isConnectingToInternet(getContext())) {
                didError("Internet connection is not available.");
                return _view;
            }

            Log.i(TAG, "onCreateView: onCreateView");

            // A fresh start always loads. After recreation the saved list is reused, and a load
            // runs only when the bundle held none, for example when the previous instance was
            // saved before any list arrived.
            if (savedInstanceState == null) {
                notificationManager.loadNotifications(this, 50, 1);
            } else {
                notificationList = (List<TransNotification>) savedInstanceState.getSerializable("notificationList");
                if (notificationList == null) notificationManager.loadNotifications(this, 50, 1);
                else setNotificationAdapter(notificationList);
            }
        } catch (Exception e) {
            // Any failure while wiring the views is only printed, so the inflated view is still
            // returned.
            e.printStackTrace();
        }

        return _view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        try {
            if (notificationList != null) {
                outState.putSerializable("notificationList", (Serializable) notificationList);
            }
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from loadNotifications; storing the list before binding lets a later save carry it
     * across recreation.
     */
    @Override public void didLoadNotifications(List<TransNotification> notifications) {
        try {
            notificationList = notifications;
            setNotificationAdapter(notificationList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter on each call instead of updating an existing one, then hides the bar;
     * listView and the bar must already have been found in onCreateView.
     */
    public void setNotificationAdapter(List<TransNotification> notificationList) {
        try {
            NotificationsAdapter adapter = new NotificationsAdapter(getContext(), notificationList);
            listView.setAdapter(adapter);
            notificationListProgressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void didError(String message) {
        // Guarded because the bar is only assigned partway through onCreateView.
        if (notificationListProgressBar != null) notificationListProgressBar.setVisibility(View.GONE);
        AlertMessage.show(getActivity(), message, false);
    }

    /**
     * Acknowledgements are only logged.
     */
    @Override public void didSendAcknowledge(String message) {
        Log.i(TAG, "ack: message: " + message);
    }
}

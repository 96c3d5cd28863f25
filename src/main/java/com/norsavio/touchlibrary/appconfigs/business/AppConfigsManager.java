/*
 * Asks the server for app configuration and uses the returned version codes to decide whether to
 * prompt for an update. fetchAppConfigs posts the platform, package name and installed version
 * code, then parses the reply with Gson. shouldShowUpdateDialog builds on it: it forwards the
 * result to the activity when that activity implements the listener, then shows a blocking or
 * optional update dialog, or runs the continuation. The two URL fields are static, so every
 * instance shares them for the life of the process.
 */
package com.norsavio.touchlibrary.appconfigs.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.norsavio.touchlibrary.appconfigs.models.AppConfigs;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.util.HashMap;
import java.util.Map;

public class AppConfigsManager {

    public static final String kMenuItem = "kMenuItem";
    public static final String kSelectedMenuItemIndex = "kSelectedMenuItemIndex";

    /**
     * Static, so a URL set once is seen by every caller; each getter returns the initial value
     * until its setter runs.
     */
    private static String touchServerUrl = "";
    private static String touchReportServerUrl = "";

    private final Context context;
    private final UserSettings userSettings;

    public interface OnFetchAppConfigsListener {
        void didFetchAppConfigs(AppConfigs appConfigs);

        void didError(String error);
    }

    public AppConfigsManager(Context context, UserSettings userSettings) {
        this.context = context;
        this.userSettings = userSettings;
    }

    public static void setTouchServerUrl(String url) {
        touchServerUrl = url;
    }

    public static String getTouchServerUrl() {
        return touchServerUrl;
    }

    public static void setTouchReportServerUrl(String url) {
        touchReportServerUrl = url;
    }

    public static String getTouchReportServerUrl() {
        return touchReportServerUrl;
    }

    public void fetchAppConfigs(OnFetchAppConfigsListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("platform", "android");
        body.put("appId", context.getPackageName());
        // A failed version lookup sends 0 here.
        body.put("versionCode", installedVersionCode());
        ApiClient.post(context, "/appconfigs/get", body, null, new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                // The listener receives whatever Gson produces; shouldShowUpdateDialog treats a
                // null config as no update needed.
                listener.didFetchAppConfigs(new Gson().fromJson(resultJson, AppConfigs.class));
            }

            @Override
            public void onError(String message) {
                listener.didError(message);
            }
        });
    }

    public void shouldShowUpdateDialog(Activity activity, Runnable onContinue) {
        fetchAppConfigs(new OnFetchAppConfigsListener() {
            @Override
            public void didFetchAppConfigs(AppConfigs configs) {
                // The activity is handed the config before the finishing check, so it receives it
                // even when no dialog follows.
                if (activity instanceof OnFetchAppConfigsListener) {
                    ((OnFetchAppConfigsListener) activity).didFetchAppConfigs(configs);
                }
                // A finishing activity cannot host a dialog; returning here also skips onContinue.
                if (activity.isFinishing()) return;
                long installed = installedVersionCode();
                // The minimum is checked before the latest. With a minimum of 10 and a latest of
                // 15, an installed 8 gets the mandatory dialog, 12 gets the optional one, and 15
                // runs onContinue. An unreadable installed code is 0, so any positive minimum
                // forces the mandatory dialog.
                if (configs != null && installed < configs.minVersionCode) {
                    showUpdateDialog(activity, configs, true, onContinue);
                } else if (configs != null && installed < configs.latestVersionCode) {
                    showUpdateDialog(activity, configs, false, onContinue);
                } else if (onContinue != null) {
                    onContinue.run();
                }
            }

            @Override
            public void didError(String error) {
                // An activity that is itself a listener handles the error, and onContinue is not
                // run. Otherwise a failed fetch continues as if no update were needed.
                if (activity instanceof OnFetchAppConfigsListener) {
                    ((OnFetchAppConfigsListener) activity).didError(error);
                } else if (onContinue != null) {
                    onContinue.run();
                }
            }
        });
    }

    private void showUpdateDialog(Activity activity, AppConfigs configs, boolean mandatory, Runnable onContinue) {
        // The server message wins. Without one, a latest version name is put in parentheses inside
        // "A new version (…) is available.", and with no name the sentence is "A new version is
        // available."
        String message = configs.updateMessage != null ? configs.updateMessage
                : "A new version" + (configs.latestVersionName != null ? " (" + configs.latestVersionName + ")" : "") + " is available.";
        // The dialog is not cancelable, so it closes only through its buttons, and each path
        // either finishes the activity or decides on the continuation.
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle(mandatory ? "Update required" : "Update available")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Update", (d, w) -> {
                    if (configs.storeUrl != null && !configs.storeUrl.isEmpty()) {
                        // Any exception from starting the store link, such as no app to handle it,
                        // is swallowed, so the finish or continuation below still runs.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(configs.storeUrl)));
                        } catch (Exception ignored) {
                        }
                    }
                    // A mandatory update finishes the activity after the store opens, so the
                    // outdated app does not go on; an optional one continues the flow.
                    if (mandatory) activity.finish();
                    else if (onContinue != null) onContinue.run();
                });
        // Only the optional dialog offers Later, which also runs the continuation.
        if (!mandatory) {
            b.setNegativeButton("Later", (d, w) -> {
                if (onContinue != null) onContinue.run();
            });
        }
        b.show();
    }

    private long installedVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode gives the full version code as a long. Any exception during the
            // lookup returns 0, which makes every positive configured version code compare as
            // newer.
            return info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }
}

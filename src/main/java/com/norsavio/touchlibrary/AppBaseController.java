/*
 * Application base class that keeps a static reference to the app object, caches a UserSettings
 * persisted as JSON in private SharedPreferences, and declares the abstract hooks each subclass
 * must implement, such as menus, item lists, activity classes and boolean switches. setInstance
 * must run before get is used, because get just returns the stored field, which is null until
 * then. getUserSettings loads lazily once. setUserSettings and clearUserSettings replace the
 * cached object and write synchronously, so later reads see the new state.
 */
package com.norsavio.touchlibrary;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norsavio.touchlibrary.appconfigs.models.BankType;
import com.norsavio.touchlibrary.bills.models.UtilityServiceProviderType;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.models.Itemable;
import com.norsavio.touchlibrary.currency.CurrencyType;
import com.norsavio.touchlibrary.request.models.RequestTypeCode;
import com.norsavio.touchlibrary.security.LoginDialogBaseFragment;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class AppBaseController extends Application {

    private static final String PREFS = "touch_user_settings";
    private static final String KEY = "user_settings";
    private static AppBaseController instance;
    /**
     * In-memory cache; null means it has not yet been loaded from preferences.
     */
    private UserSettings userSettings;

    public interface HomeBaseFragment {
        void updateIntent(Intent intent);
    }

    public static AppBaseController get() {
        return instance;
    }

    public static void setInstance(AppBaseController controller) {
        instance = controller;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public UserSettings getUserSettings() {
        // Loads at most once: a missing key gives a fresh UserSettings, otherwise Gson rebuilds it
        // from the stored JSON. Later calls return the cached object, so edits made to it stay in
        // memory until setUserSettings saves them.
        if (userSettings == null) {
            String json = prefs().getString(KEY, null);
            userSettings = json == null ? new UserSettings() : new Gson().fromJson(json, UserSettings.class);
        }
        return userSettings;
    }

    public void setUserSettings(UserSettings settings) {
        // A null argument is stored as a fresh UserSettings, so the cache is non-null after this
        // call; commit writes synchronously and blocks until the preferences file is written.
        userSettings = settings == null ? new UserSettings() : settings;
        prefs().edit().putString(KEY, new Gson().toJson(userSettings)).commit();
    }

    public void clearUserSettings() {
        // Resets the cache to a fresh object rather than null, so getUserSettings will not try to
        // reload the removed JSON.
        userSettings = new UserSettings();
        prefs().edit().remove(KEY).commit();
    }

    public boolean isUserLogin() {
        // Logged in means the current settings hold a non-null, non-empty access_token.
        UserSettings s = getUserSettings();
        return s != null && s.access_token != null && !s.access_token.isEmpty();
    }

    public abstract List<AppMenuItem> getAppMenus(Context context);

    /**
     * The JBL-named defaults differ: getAppMenusJBL and getMoreMenuJBL return a new empty list,
     * while getCustomerRequestMenusJBL falls back to getCustomerRequestMenus; subclasses override
     * them as needed.
     */
    public List<AppMenuItem> getAppMenusJBL(Context context) {
        return new ArrayList<>();
    }

    public abstract List<RequestTypeCode> getCustomerRequestMenus();

    public List<RequestTypeCode> getCustomerRequestMenusJBL() {
        return getCustomerRequestMenus();
    }

    public abstract List<AppMenuItem> getMessageCenterItems(Context context);

    public abstract List<UtilityServiceProviderType> getUtilityMenus(Context context);

    public abstract List<CurrencyType> getCurrencyMenu(Context context);

    public abstract List<AppMenuItem> getPriorities(Context context);

    public abstract BankType getBankType();

    public abstract List<Itemable> getNavMenu(Context context);

    public List<Itemable> getMoreMenuJBL(Context context) {
        return new ArrayList<>();
    }

    public abstract int getAppMenuIndex(Context context, AppMenuItem menuItem);

    public abstract ArrayList<AppMenuItem> getBottomMenuItem(Context context);

    public abstract List<Itemable> getTransferTypes();

    public abstract List<Itemable> getTransferTypesMFS();

    public abstract List<Itemable> getTransferTypesOthersBankJBL();

    public abstract List<Itemable> getTransferTypesOwnBankJBL();

    public abstract Class<?> getHomeActivityClass();

    public abstract Class<?> getRegistrationActivityClass();

    public abstract Class<?> getMainActivityClass();

    public abstract HomeBaseFragment getHomeFragment();

    public abstract Class<?> getSelfRegistrationWithCardActivityClass();

    public abstract int getTlsCertificateResId();

    public abstract LoginDialogBaseFragment getLoginDialog();

    public abstract boolean isEnabledTpin();

    public abstract boolean isEnabledTls();

    public abstract boolean isEnableTermsConditions();

    public abstract void autoLogout(Context context);

    public abstract String getHostName();

    public abstract boolean isTopupFiltered();

    public abstract boolean isThisUtbl();

    public abstract String bankShortNmae();

    public abstract long getAutoLogoutTime();

    public abstract List<AppMenuItem> getCardMenus(Context context);
}

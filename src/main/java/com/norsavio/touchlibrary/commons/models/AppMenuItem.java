/*
 * Describes one app menu entry as a MenuKey plus a title resolved once, and decides which screen
 * that key opens. Because it is Serializable, an item can travel in an Intent extra.
 * CommonDisplayFragmentActivity reads it back and tries getFragment first, then getActivityClass,
 * and shows a notice when both return null. Each key carries a title string resource and a secured
 * flag, which isSecured exposes.
 */
package com.norsavio.touchlibrary.commons.models;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.banglaqr.BanglaQRScannerFragment;
import com.norsavio.touchlibrary.bills.reports.ReportHistory;
import com.norsavio.touchlibrary.bills.topup.ui.TopUpPaymentFragment;
import com.norsavio.touchlibrary.commons.ui.AccountsTabHostFragment;
import com.norsavio.touchlibrary.commons.ui.ServiceMenuFragment;
import com.norsavio.touchlibrary.messagecenter.NewsAndEventsActivity;
import com.norsavio.touchlibrary.messagecenter.TransNotificationListFragment;
import com.norsavio.touchlibrary.products.ProductListFragment;
import com.norsavio.touchlibrary.profile.ProfileMasterFragment;
import com.norsavio.touchlibrary.transfer.FundTransferActivity;

import java.io.Serializable;

public class AppMenuItem implements Itemable, Serializable {

    /**
     * Each constant takes its title resource first and its secured flag second, so a new key needs
     * both.
     */
    public enum MenuKey {
        ACCOUNTS_JBL(R.string.menu_accounts, true),
        ADD_MONEY(R.string.menu_add_money, true),
        TRANSFER_JBL(R.string.menu_transfer, true),
        TOP_UP_JBL(R.string.menu_top_up, true),
        UTILITY_BILLS_JBL(R.string.menu_utility_bills, true),
        TOLL(R.string.menu_toll, true),
        MFS(R.string.menu_mfs, true),
        QR_PAY(R.string.menu_qr_pay, true),
        PROFILE(R.string.menu_profile, true),
        PRODUCTS(R.string.menu_products, false),
        REQUESTS_JBL(R.string.menu_requests, true),
        BENEFICIARY_MANAGEMENT(R.string.menu_beneficiary, true),
        NEW_PREPAID_CARD(R.string.menu_new_prepaid_card, true),
        NOTIFICATION(R.string.menu_notification, true),
        NEWS_N_EVENTS(R.string.menu_news_events, false),
        PRIORITY_PRODUCT_SERVICES(R.string.menu_priority_products, false),
        PRIORITY_CENTERS(R.string.menu_priority_centers, false),
        HOME(R.string.menu_home, false),
        CHANGEPASS(R.string.menu_change_password, true),
        MiniStatement(R.string.menu_mini_statement, true),
        ACTIVITY_LOGS(R.string.menu_activity_logs, true),
        LOGOUT(R.string.menu_logout, true),
        SETTING(R.string.menu_settings, true),
        LANGSETTINGS(R.string.menu_language, false),
        STATEMENT_DETAILS_REPORT(R.string.menu_statement_report, true),
        TRANSFER_LIMIT(R.string.menu_transfer_limit, true),
        SCHEDULE_OF_CHARGES(R.string.menu_schedule_of_charges, false),
        FUND_TRANSFER_LOG(R.string.menu_fund_transfer_log, true),
        JBL_OFFER(R.string.menu_offers, false),
        FINGERPRINT_AUTHENTICATION(R.string.menu_fingerprint, true),
        LOCATION_TYPE(R.string.menu_locations, false),
        CONTACTS(R.string.menu_contacts, false),
        INFO(R.string.menu_info, false),
        EACCOUNT(R.string.menu_eaccount, false),
        GREEN_PIN(R.string.menu_green_pin, false),
        CALLCENTER(R.string.menu_call_center, false);

        private final int titleRes;
        private final boolean secured;

        MenuKey(int titleRes, boolean secured) {
            this.titleRes = titleRes;
            this.secured = secured;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    private final MenuKey key;
    private final String title;

    /**
     * The title is resolved here so that a serialized item carries the stored string rather than
     * the resource id. With a null context the constant's name, such as "PROFILE", is used
     * instead.
     */
    public AppMenuItem(Context context, MenuKey key) {
        this.key = key;
        this.title = context == null ? key.name() : context.getString(key.titleRes);
    }

    public MenuKey getKey() {
        return key;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Every key returns this same drawable.
     */
    public int getIcon() {
        return R.drawable.ic_home_menu_item;
    }

    public boolean isSecured() {
        return key.secured;
    }

    /**
     * Returns a new fragment instance on every call and null for any key other than the eight
     * listed. Utility bills and requests share ServiceMenuFragment and differ only by its requests
     * flag.
     */
    public Fragment getFragment() {
        switch (key) {
            case ACCOUNTS_JBL:
                return new AccountsTabHostFragment();
            case PROFILE:
                return new ProfileMasterFragment();
            case NOTIFICATION:
                return new TransNotificationListFragment();
            case PRODUCTS:
                return new ProductListFragment();
            case QR_PAY:
                return new BanglaQRScannerFragment();
            case TOP_UP_JBL:
                return new TopUpPaymentFragment();
            case UTILITY_BILLS_JBL:
                return ServiceMenuFragment.newInstance(false);
            case REQUESTS_JBL:
                return ServiceMenuFragment.newInstance(true);
            default:
                return null;
        }
    }

    /**
     * TRANSFER_JBL and MFS both open FundTransferActivity, and every key not listed returns null.
     */
    public Class<? extends Activity> getActivityClass() {
        switch (key) {
            case NEWS_N_EVENTS:
                return NewsAndEventsActivity.class;
            case TRANSFER_JBL:
            case MFS:
                return FundTransferActivity.class;
            case FUND_TRANSFER_LOG:
                return ReportHistory.class;
            default:
                return null;
        }
    }

    /**
     * Returning the title lets list widgets that render items through toString show the localized
     * name.
     */
    @Override
    public String toString() {
        return title;
    }
}

/*
 * Sets up the app for the shared base controller and answers its configuration queries. On
 * startup, onCreate stores this object as the single static instance and initialises Firebase. It
 * then subscribes to a push-notification topic chosen by build type, and passes the two server
 * URLs to the config manager. The other overrides return fixed lists of menu entries, request
 * types, utility providers, currencies and transfer types, built fresh on each call. They also
 * return the activity classes, TLS settings and feature flags the base asks for. getAppMenuIndex
 * depends on the order in getAppMenus, and autoLogout depends on the instance stored during
 * onCreate.
 */
package jbl.app.shadhin;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.appconfigs.business.AppConfigsManager;
import com.norsavio.touchlibrary.appconfigs.models.BankType;
import com.norsavio.touchlibrary.bills.models.UtilityServiceProviderType;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.models.Itemable;
import com.norsavio.touchlibrary.currency.CurrencyType;
import com.norsavio.touchlibrary.request.models.RequestTypeCode;
import com.norsavio.touchlibrary.security.LoginDialogBaseFragment;
import com.norsavio.touchlibrary.transfer.models.TransferType;
import com.norsavio.touchlibrary.transfer.models.TransferTypeConstant;
import com.norsavio.touchlibrary.utils.ui.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import jbl.app.shadhin.unused.LoginDialogFragment;

@SuppressWarnings("CanBeFinal")
public class AppController extends AppBaseController {

    /**
     * Assigned in onCreate, so get() returns null until startup has run; autoLogout reaches
     * clearUserSettings through it.
     */
    private static AppBaseController appController;

    /**
     * Main API base address, handed to the config manager by setTouchServerUrl during onCreate.
     */
    private final String SRV_EXT_API = "https://app.server.example:8443/Cloudnetapiext";
    /**
     * Report API base address, handed over by setTouchReportServerUrl right after the main one.
     */
    private final String SRV_REPORT_API = "https://app.server.example:8443/Cloudnetreportapiext";
    private static final boolean IS_JBL_LIVE_SERVER = true;

    /**
     * Returned by isEnabledTls; the certificate resource and host name that go with it come from
     * getTlsCertificateResId and getHostName.
     */
    private static final boolean IS_TLS_ENABLED = true;
    /**
     * Public and non-final, and isTopupFiltered reads it on every call, so a runtime change
     * affects every later answer.
     */
    public static boolean IS_TOPUP_FILTERED = false;
    /**
     * Copied from BuildConfig.DEBUG, which is false in this build, so onCreate takes the release
     * topic branch.
     */
    public static boolean IS_DEBUG = BuildConfig.DEBUG;
    public static String BANK_SHORT_NAME = "JBL";
    public static boolean IS_THIS_UTBL = false;

    /**
     * Returns the instance stored by onCreate, or null if called earlier.
     */
    public static AppBaseController get() {
        return appController;
    }

    /**
     * Prefixes the package name, e.g. package jbl.app.shadhin gives the action
     * jbl.app.shadhin.push_notification, so the action is unique to the installed app.
     */
    public static String getNotificationIntentFilter(Context context) {
        return context.getPackageName() + ".push_notification";
    }

    @Override
    public List<AppMenuItem> getAppMenus(Context context) {
        // Built anew on every call in a fixed order; getAppMenuIndex reports positions in this
        // order, so reordering these lines changes the indices it returns.
        ArrayList<AppMenuItem> appMenuItems = new ArrayList<AppMenuItem>();
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.ACCOUNTS_JBL));
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.ADD_MONEY));
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.TRANSFER_JBL));
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.TOP_UP_JBL));
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.UTILITY_BILLS_JBL));
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.TOLL));
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.MFS));
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.QR_PAY));
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.PROFILE));
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.PRODUCTS));
        return appMenuItems;
    }

    @Override
    public List<AppMenuItem> getAppMenusJBL(Context context) {
        ArrayList<AppMenuItem> appMenuItems = new ArrayList<AppMenuItem>();
        appMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.NEW_PREPAID_CARD));
        return appMenuItems;
    }

    @Override
    public List<RequestTypeCode> getCustomerRequestMenus() {
        // The list order here is the order handed back to the base for customer requests.
        List<RequestTypeCode> requestTypeCodes = new ArrayList<RequestTypeCode>();
        requestTypeCodes.add(RequestTypeCode.STOP_CHEQUE);
        requestTypeCodes.add(RequestTypeCode.ORDER_CHEQUE);
        requestTypeCodes.add(RequestTypeCode.STATEMENTS);
        requestTypeCodes.add(RequestTypeCode.CHANGE_ADDRESS);
        requestTypeCodes.add(RequestTypeCode.COMPLAIN);
        requestTypeCodes.add(RequestTypeCode.POSITIVE_PAY);
        requestTypeCodes.add(RequestTypeCode.PAPER_CERTIFICATE);
        requestTypeCodes.add(RequestTypeCode.PAY_ORDER);

        return requestTypeCodes;
    }

    @Override
    public List<RequestTypeCode> getCustomerRequestMenusJBL() {
        List<RequestTypeCode> requestTypeCodes = new ArrayList<RequestTypeCode>();
        requestTypeCodes.add(RequestTypeCode.STOP_CHEQUE);
        requestTypeCodes.add(RequestTypeCode.ORDER_CHEQUE);
        requestTypeCodes.add(RequestTypeCode.JBL_REQUEST_LOG);
        requestTypeCodes.add(RequestTypeCode.JBL_ATM_PIN_CHANGE);
        requestTypeCodes.add(RequestTypeCode.JBL_A_CHALAN);
        requestTypeCodes.add(RequestTypeCode.CARD_BLOCK);

        return requestTypeCodes;
    }

    /**
     * Called only from onCreate, after Firebase setup.
     */
    private void setTouchServerUrl() {
        AppConfigsManager.setTouchServerUrl(SRV_EXT_API);
    }

    private void setTouchReportServerUrl() {
        AppConfigsManager.setTouchReportServerUrl(SRV_REPORT_API);
    }

    @Override
    public List<AppMenuItem> getMessageCenterItems(Context context) {
        ArrayList<AppMenuItem> messageCenterItems = new ArrayList<AppMenuItem>();
        messageCenterItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.NOTIFICATION));
        messageCenterItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.NEWS_N_EVENTS));
        return messageCenterItems;
    }

    @Override
    public List<UtilityServiceProviderType> getUtilityMenus(Context context) {
        List<UtilityServiceProviderType> requestTypeCodes = new ArrayList<UtilityServiceProviderType>();
        requestTypeCodes.add(UtilityServiceProviderType.DESCO);
        requestTypeCodes.add(UtilityServiceProviderType.DHAKAWASA);
        requestTypeCodes.add(UtilityServiceProviderType.CREDITCARD);
        requestTypeCodes.add(UtilityServiceProviderType.OWNBANKCREDITCARD);

        return requestTypeCodes;
    }

    @Override
    public List<CurrencyType> getCurrencyMenu(Context context) {
        // Only one currency is offered, so any currency picker built from this list has a single
        // entry.
        List<CurrencyType> currencyTypeCodes = new ArrayList<CurrencyType>();
        currencyTypeCodes.add(CurrencyType.BDT);
        return currencyTypeCodes;
    }

    @Override
    public List<AppMenuItem> getPriorities(Context context) {
        ArrayList<AppMenuItem> listMenuItems = new ArrayList<AppMenuItem>();
        listMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.PRIORITY_PRODUCT_SERVICES));
        listMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.PRIORITY_CENTERS));

        return listMenuItems;
    }

    @Override
    public BankType getBankType() {
        return BankType.CONVENTIONAL;
    }

    @Override
    public void onCreate() {
        // The base class's startup runs first, before this instance is published or Firebase is
        // touched.
        super.onCreate();
        // Published before any other setup step, so anything reached from onCreate can already use
        // get().
        appController = this;

        AppBaseController.setInstance(this);
        // Firebase must be initialised before FirebaseMessaging.getInstance is used in the branch
        // below.
        FirebaseApp.initializeApp(this.getApplicationContext());

        // Debug builds join the DEBUG topic and leave the package-name topic; release builds do
        // the reverse, so switching build type moves the device from one topic to the other
        // instead of leaving it on both.
        if (IS_DEBUG) {
            FirebaseMessaging.getInstance().subscribeToTopic("DEBUG");
            FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
            FirebaseMessaging.getInstance().unsubscribeFromTopic("DEBUG");
        }

        // The server URLs are set last, once the instance and messaging are ready.
        setTouchServerUrl();
        setTouchReportServerUrl();
    }

    @Override
    public List<Itemable> getNavMenu(Context context) {
        List<Itemable> drawerMenuItems = new ArrayList<Itemable>();
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.CHANGEPASS));
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.MiniStatement));
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.ACTIVITY_LOGS));
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.LOGOUT));
        return drawerMenuItems;
    }

    @Override
    public List<Itemable> getMoreMenuJBL(Context context) {
        List<Itemable> drawerMenuItems = new ArrayList<Itemable>();
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.PRODUCTS));
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.STATEMENT_DETAILS_REPORT));
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.TRANSFER_LIMIT));
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.SCHEDULE_OF_CHARGES));
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.FUND_TRANSFER_LOG));
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.JBL_OFFER));
        drawerMenuItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.FINGERPRINT_AUTHENTICATION));
        return drawerMenuItems;
    }

    @Override
    public int getAppMenuIndex(Context context, AppMenuItem menuItem) {
        // Rebuilds the menu list on each call rather than caching it, so the index always matches
        // getAppMenus' current order.
        List<AppMenuItem> appMenuItems = getAppMenus(context);
        for (int i = 0; i < appMenuItems.size(); i++) {
            AppMenuItem item = appMenuItems.get(i);
            // Matches on key identity, not on the item object. A TOLL item yields 5 (sixth entry).
            // A NEW_PREPAID_CARD item yields -1 because that key appears only in getAppMenusJBL.
            if (item.getKey() == menuItem.getKey()) {
                return i;
            }
        }
        // -1 signals that the key is not among the main app menus.
        return -1;
    }

    @Override
    public ArrayList<AppMenuItem> getBottomMenuItem(Context context) {
        ArrayList<AppMenuItem> branchLocatorItems = new ArrayList<AppMenuItem>();
        branchLocatorItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.LOCATION_TYPE));
        branchLocatorItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.CONTACTS));
        branchLocatorItems.add(new AppMenuItem(context, AppMenuItem.MenuKey.INFO));
        return branchLocatorItems;
    }

    @Override
    public List<Itemable> getTransferTypes() {
        List<Itemable> transferTypes = new ArrayList<Itemable>();
        transferTypes.add(new TransferType(TransferTypeConstant.OWN_AC));
        transferTypes.add(new TransferType(TransferTypeConstant.OTHER_ACCOUNT));
        transferTypes.add(new TransferType(TransferTypeConstant.MFS));
        return transferTypes;
    }

    @Override
    public List<Itemable> getTransferTypesMFS() {
        List<Itemable> transferTypes = new ArrayList<Itemable>();
        transferTypes.add(new TransferType(TransferTypeConstant.BKASH));
        transferTypes.add(new TransferType(TransferTypeConstant.NAGAD));
        transferTypes.add(new TransferType(TransferTypeConstant.TAP));
        transferTypes.add(new TransferType(TransferTypeConstant.UPAY));
        transferTypes.add(new TransferType(TransferTypeConstant.ROCKET));
        return transferTypes;
    }

    @Override
    public List<Itemable> getTransferTypesOthersBankJBL() {
        List<Itemable> transferTypes = new ArrayList<Itemable>();
        transferTypes.add(new TransferType(TransferTypeConstant.EFT));
        transferTypes.add(new TransferType(TransferTypeConstant.NPSB));
        transferTypes.add(new TransferType(TransferTypeConstant.RTGS));
        return transferTypes;
    }

    @Override
    public List<Itemable> getTransferTypesOwnBankJBL() {
        List<Itemable> transferTypes = new ArrayList<Itemable>();
        transferTypes.add(new TransferType(TransferTypeConstant.JBL_TO_JBL));
        transferTypes.add(new TransferType(TransferTypeConstant.JBL_OWN_TO_OWN));
        return transferTypes;
    }

    @Override
    public Class<?> getHomeActivityClass() {
        // The home activity given to the base is the login screen, the same screen autoLogout
        // opens.
        return LoginActivityJBL.class;
    }

    @Override
    public Class<?> getRegistrationActivityClass() {
        return RegistrationActivity.class;
    }

    @Override
    public Class<?> getMainActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public HomeBaseFragment getHomeFragment() {
        return HomeActivity.getInstance();
    }

    @Override
    public Class<?> getSelfRegistrationWithCardActivityClass() {
        // No self-registration-with-card screen is offered, so the base receives null here.
        return null;
    }

    @Override
    public int getTlsCertificateResId() {
        return R.raw.tls_live_server_certificate;
    }

    @Override
    public LoginDialogBaseFragment getLoginDialog() {
        // FragmentUtils builds the fragment from its class; the cast requires LoginDialogFragment
        // to extend LoginDialogBaseFragment.
        return (LoginDialogBaseFragment) FragmentUtils.getFragment(LoginDialogFragment.class);
    }

    @Override
    public boolean isEnabledTpin() {
        // Transaction PIN is switched off for this app.
        return false;
    }

    @Override
    public boolean isEnabledTls() {
        return IS_TLS_ENABLED;
    }

    @Override
    public boolean isEnableTermsConditions() {
        // No terms-and-conditions step is requested from the base.
        return false;
    }

    /**
     * Clears stored user settings through the static instance, then opens the login screen and
     * finishes the calling screen. The login screen is started from this controller rather than
     * the activity, which is why FLAG_ACTIVITY_NEW_TASK is added. context must be an
     * AppCompatActivity or the cast throws ClassCastException.
     */
    @Override
    public void autoLogout(Context context) {
        get().clearUserSettings();

        Intent intent = new Intent(this, LoginActivityJBL.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ((AppCompatActivity) context).finish();
    }

    @Override
    public String getHostName() {
        // Read from a string resource, so the TLS host can change without changing code.
        return getString(R.string.tls_live_host);
    }

    @Override
    public boolean isTopupFiltered() {
        return IS_TOPUP_FILTERED;
    }

    @Override
    public boolean isThisUtbl() {
        return IS_THIS_UTBL;
    }

    @Override
    public String bankShortNmae() {
        return BANK_SHORT_NAME;
    }

    @Override
    public long getAutoLogoutTime() {
        return 3;
    }

    @Override
    public List<AppMenuItem> getCardMenus(Context context) {
        // Returns null rather than an empty list, so a caller iterating the result has to check
        // for null first.
        return null;
    }

}

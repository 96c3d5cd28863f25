/*
 * Runs the signed-in home screen. It loads an accounts fragment into the container, fetches the
 * customer photo using the stored access token, and builds a left navigation drawer whose items
 * open dialogs or start logout. Lifecycle callbacks share state through the static instance
 * reference and the GlobalDataHolder singleton. onResume registers the notification receiver,
 * refreshes the drawer and fills the user name from cached or freshly loaded profile info; onPause
 * and onDestroy unregister the receiver, and onDestroy also clears the cache. Back presses and the
 * drawer's logout item go through UserAccountManager prompts, with this activity passed in as the
 * listener for didExit and didLogout.
 */
package jbl.app.shadhin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.LeftDrawerArrayAdapter;
import com.norsavio.touchlibrary.acsummary.AddMoney.Listeners.OnFetchDataListener;
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder;
import com.norsavio.touchlibrary.appconfigs.business.AppConfigsManager;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.models.Itemable;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.messagecenter.services.MyReceiver;
import com.norsavio.touchlibrary.models.APIStatus;
import com.norsavio.touchlibrary.profile.Business.ProfileManager;
import com.norsavio.touchlibrary.profile.Business.RetrofitUserAccManager;
import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel;
import com.norsavio.touchlibrary.security.LoginDialogBaseActivity;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.ActivityLogListDialog;
import com.norsavio.touchlibrary.settings.ChangePasswordDialog;
import com.norsavio.touchlibrary.settings.JblMiniStatementFragment;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.utils.imgs.CircularImageView;
import com.norsavio.touchlibrary.utils.imgs.ImageSaver;

import java.util.List;
import java.util.Objects;

/**
 * Implements the library listener interfaces so that profile, logout, exit and password managers
 * can report back to this activity directly.
 */
public class HomeActivity extends AutoLogoutHandler implements AppBaseController.HomeBaseFragment,
        UserAccountManager.OnLogoutListener,
        UserAccountManager.OnExitListener, ProfileManager.PersonalInfoListenerOn, UserAccountManager.OnChangePasswordListener {
    private DrawerLayout drawer;
    private CircularImageView profilePhotoImageView;
    TextView homeUserNameView;
    ImageView logoutFromHome;
    private RetrofitUserAccManager userAccManager;

    MyReceiver receiver;
    IntentFilter intentFilter;

    private AppMenuItem mAppMenuItem;

    private ProfileManager profileMgr;
    /**
     * A value of -1 means no menu item has been chosen yet. The login callback or parseIntentData
     * overwrites it.
     */
    int mSelectedMenuItemIndex = -1;
    private LeftDrawerArrayAdapter mLeftDrawerArrayAdapter;
    /**
     * Read once in onCreate and reused for the photo request's Bearer header. It is not refreshed
     * on later resumes.
     */
    String token = "";
    String fetchImage = "";

    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * Set in onCreate. onDestroy clears it only if it still points to the dying activity, so a
     * newer instance's reference is not wiped out.
     */
    static HomeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);

        profilePhotoImageView = findViewById(R.id.profilePhotoImageView);
        homeUserNameView = findViewById(R.id.homeUserNameView);
        logoutFromHome = findViewById(R.id.logoutFromHome);

        userAccManager = new RetrofitUserAccManager(HomeActivity.this, AppBaseController.get().getUserSettings());

        // Must be read before the photo fetch below, which builds its header from it. A null
        // access_token would produce the header text "Bearer null".
        token = AppBaseController.get().getUserSettings().access_token;

        receiver = new MyReceiver();
        // The filter's action comes from AppController. The receiver itself is registered only in
        // onResume and unregistered in onPause.
        intentFilter = new IntentFilter(AppController.getNotificationIntentFilter(HomeActivity.this));


        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageButton burgerMenuButton = findViewById(R.id.burgerMenuButton);
        burgerMenuButton.setVisibility(View.VISIBLE);
        // onResume installs this same opener again and also sets the button's visibility from the
        // login state.
        burgerMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Locking the drawer closed stops swipe gestures from opening it. The openDrawer call from
        // the burger button still works, because the lock mode only limits user dragging.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The request is asynchronous and delivers its result to onFetchDataListener. That field
        // is initialised when the object is constructed, so it is already non-null here even
        // though it is declared further down.
        userAccManager.fetchCustomerProfilePhoto("Bearer " + token, onFetchDataListener);

        // Stored in a field so that startMainPage can hand the same callback to the login screen
        // object it creates.
        listener = new LoginDialogBaseActivity.OnLoginListener() {
            @Override
            public void didLoginSuccessful(AppMenuItem menuItem, int selImgIndx) {
                mAppMenuItem = menuItem;
                mSelectedMenuItemIndex = selImgIndx;
                startMainPage(mAppMenuItem);
            }

            @Override
            public void didError(String msg) {

            }
        };

        // Puts the accounts fragment into the container and adds it to the back stack. If the menu
        // item yields no fragment, the container is left empty.
        Fragment fragment = new AppMenuItem(HomeActivity.this, AppMenuItem.MenuKey.ACCOUNTS_JBL).getFragment();
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        }

        // Opens the generic fragment host with a PROFILE menu item. Its key name is passed as the
        // transfer type so the host knows which screen to show.
        profilePhotoImageView.setOnClickListener(v -> {
            Intent in = new Intent(this, CommonDisplayFragmentActivity.class);
            AppMenuItem menuItem = new AppMenuItem(HomeActivity.this, AppMenuItem.MenuKey.PROFILE);
            in.putExtra(BundleKeys.MenuItem.name(), menuItem);
            in.putExtra(TransferBundleKeys.TransferType.name(), menuItem.getKey().name());
            startActivity(in);
        });


        logoutFromHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);

                builder.setTitle("Logout");
                builder.setMessage("Are you sure you want to logout?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent is built before the user settings are cleared. The target
                        // class comes from AppBaseController, and finish() removes this screen
                        // from the back stack.
                        Intent intent = new Intent(HomeActivity.this, AppBaseController.get().getHomeActivityClass());
                        AppBaseController.get().clearUserSettings();
                        startActivity(intent);
                        finish();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // setupDrawerListViw must run in onCreate, because onResume calls notifyDataSetChanged on
        // the adapter it creates. Without it, the first resume would throw a NullPointerException.
        setupChangePasswordDialogIfFirstLogin();
        setupDrawerListViw();
    }


    /**
     * Treats the response as a Base64 image. It caches the raw string in GlobalDataHolder and then
     * decodes it into a bitmap. If BitmapFactory cannot decode the bytes it returns null, which
     * clears the image view. A null response or an error leaves the current image unchanged.
     */
    private final OnFetchDataListener<String> onFetchDataListener = new OnFetchDataListener<String>() {

        @Override
        public void onFetchData(String data, APIStatus status, String msg) {
            if (data != null) {
                GlobalDataHolder.INSTANCE.setProfileImage(data);
                byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                profilePhotoImageView.setImageBitmap(decodedByte);
            }
        }

        @Override
        public void didError(String msg) {

        }
    };

    LoginDialogBaseActivity.OnLoginListener listener;

    /**
     * Creates a LoginActivityJBL object directly, without an Intent, and gives it the shared
     * listener. The selection is always passed as position 0, not mSelectedMenuItemIndex.
     */
    private void startMainPage(AppMenuItem menuItem) {
        LoginActivityJBL logDialog = new LoginActivityJBL();
        logDialog.setListener(listener);
        logDialog.setSelectedMenuItemWithPosition(menuItem, 0);
    }


    /**
     * Called through the HomeBaseFragment interface. It only refreshes the selected menu fields
     * from the given Intent.
     */
    @Override
    public void updateIntent(Intent in) {
        parseIntentData(in);

    }

    /**
     * An Intent with no extras leaves both fields unchanged. getInt returns 0 when the index key
     * is missing. A missing menu item falls back to NOTIFICATION, with its index looked up from
     * the app menu.
     */
    private void parseIntentData(Intent in) {
        Bundle extras = in.getExtras();
        if (extras == null) {
            return;
        }
        mAppMenuItem = (AppMenuItem) extras.getSerializable(AppConfigsManager.kMenuItem);
        mSelectedMenuItemIndex = extras.getInt(AppConfigsManager.kSelectedMenuItemIndex);
        if (mAppMenuItem == null) {
            mAppMenuItem = new AppMenuItem(HomeActivity.this, AppMenuItem.MenuKey.NOTIFICATION);
            mSelectedMenuItemIndex = AppController.get().getAppMenuIndex(HomeActivity.this, mAppMenuItem);
        }
    }

    @Override
    public void onBackPressed() {
        // When a user is logged in, Back does not leave the screen directly. It shows the exit
        // prompt, and the prompt's outcome arrives through didExit.
        if (AppController.get().isUserLogin()) {
            UserAccountManager accountMgr = new UserAccountManager(HomeActivity.this, AppController.get().getUserSettings());
            accountMgr.doYouWantToExit(HomeActivity.this, this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // From API 33 (TIRAMISU), RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of
        // this receiver. Each registration here is paired with the unregister call in onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }



        // Redraws the drawer rows, since the login state may have changed while the activity was
        // paused.
        mLeftDrawerArrayAdapter.notifyDataSetChanged();

        ImageButton burgerMenuButton = findViewById(R.id.burgerMenuButton);

        // Hides the burger button while logged out, though the drawer itself stays locked closed
        // either way.
        if (!AppController.get().isUserLogin()) {
            burgerMenuButton.setVisibility(View.INVISIBLE);
        } else {
            burgerMenuButton.setVisibility(View.VISIBLE);
        }
        burgerMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });

        super.onResume();
        // Shows a placeholder photo first, then loads the saved image file. If profile info is
        // already cached, no network call is made. Otherwise loadPersonalInfo reports back through
        // didLoadPersonalInfo.
        if (AppController.get().isUserLogin()) {
            profilePhotoImageView.setImageResource(R.drawable.ic_user_profile);

            profileMgr = new ProfileManager(HomeActivity.this, AppBaseController.get().getUserSettings());
            UserSettings userSettings = AppBaseController.get().getUserSettings();
            if (GlobalDataHolder.INSTANCE.getProfileInfo() == null) {
                profileMgr.loadPersonalInfo(HomeActivity.this, userSettings);
            } else {
                didLoadPersonalInfo(GlobalDataHolder.INSTANCE.getProfileInfo());
            }
            showProfileImageIfExists();

        }
    }

    /**
     * The image file is named after the user's customerId. The placeholder drawable is passed as
     * the fallback when the file cannot be loaded.
     */
    private void showProfileImageIfExists() {
        new ImageSaver(HomeActivity.this)
                .setFileName(AppBaseController.get().getUserSettings().customerId)
                .load(profilePhotoImageView, R.drawable.ic_user_profile);
    }

    /**
     * Returns early when there are no settings at all. The dialog opens only for a logged-in user
     * whose isFirstLogin flag is set, using the same "chgpass" tag as the drawer item.
     */
    private void setupChangePasswordDialogIfFirstLogin() {
        UserSettings settings = AppController.get().getUserSettings();
        if (settings == null) {
            return;
        }
        if (AppController.get().isUserLogin() && settings.isFirstLogin) {
            ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
            changePasswordDialog.setListener(HomeActivity.this, AppController.get().getUserSettings());
            changePasswordDialog.show(getSupportFragmentManager(), "chgpass");
        }
    }

    /**
     * Stores the info first, then reads it back for the name label. requireNonNull throws a
     * NullPointerException if the info passed in was null.
     */
    @Override
    public void didLoadPersonalInfo(ProfileBasicJsonModel info) {
        GlobalDataHolder.INSTANCE.setProfileInfo(info);

        homeUserNameView.setText(Objects.requireNonNull(GlobalDataHolder.INSTANCE.getProfileInfo()).FULL_NM);
    }


    @Override
    protected void onPause() {
        // Undoes the registration made in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The try/catch is needed because onPause normally unregisters the receiver first. The
        // second call here then throws, and the exception is caught and printed.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets advertisement_flag to true in the private "MySharedPref" preferences every time
        // this activity is destroyed.
        SharedPreferences shared = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("advertisement_flag", true);
        editor.apply();

        // Clearing the cached session data makes the next onResume see null profile info and load
        // it again.
        GlobalDataHolder.INSTANCE.setAccountList(null);
        GlobalDataHolder.INSTANCE.setProfileImage(null);
        GlobalDataHolder.INSTANCE.setProfileInfo(null);
        GlobalDataHolder.INSTANCE.setJblCardList(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the drawer rows from AppController's nav menu and attaches the click handler below.
     */
    private void setupDrawerListViw() {
        ListView navListView = findViewById(R.id.navListView);
        List<Itemable> itemList = AppController.get().getNavMenu(HomeActivity.this);
        mLeftDrawerArrayAdapter = new LeftDrawerArrayAdapter(HomeActivity.this, itemList);
        navListView.setAdapter(mLeftDrawerArrayAdapter);
        navListView.setOnItemClickListener(navListViewItemClick);
    }

    /**
     * Assumes every Itemable in the adapter is an AppMenuItem, because the cast has no type check.
     * The item's key picks the branch, and any key not listed simply closes the drawer.
     */
    private final AdapterView.OnItemClickListener navListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long items) {
            AppMenuItem menuItem = (AppMenuItem) mLeftDrawerArrayAdapter.getItem(i);


            if (menuItem.getKey() == AppMenuItem.MenuKey.LOGOUT) {

                // The logout prompt reports its result through didLogout. When logged out, a toast
                // is shown and the drawer stays open.
                if (AppController.get().isUserLogin()) {
                    UserAccountManager accountMgr = new UserAccountManager(HomeActivity.this, AppController.get().getUserSettings());
                    accountMgr.doYouWantToLogout(HomeActivity.this, HomeActivity.this);
                    drawer.closeDrawer(Gravity.START);
                } else {
                    Toast.makeText(HomeActivity.this, HomeActivity.this.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                }
            } else if (menuItem.getKey() == AppMenuItem.MenuKey.HOME) {
                drawer.closeDrawer(Gravity.START);

            } else if (menuItem.getKey() == AppMenuItem.MenuKey.CHANGEPASS) {
                // Opens the change-password dialog only when settings exist and a user is logged
                // in. Otherwise it shows a login toast. The drawer is closed in both cases.
                if (AppController.get().getUserSettings() != null && AppController.get().isUserLogin()) {
                    ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
                    changePasswordDialog.setListener(HomeActivity.this, AppController.get().getUserSettings());
                    changePasswordDialog.show(getSupportFragmentManager(), "chgpass");
                } else {
                    Toast.makeText(HomeActivity.this, HomeActivity.this.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                }

                drawer.closeDrawer(Gravity.START);
            } else if (menuItem.getKey() == AppMenuItem.MenuKey.ACTIVITY_LOGS) {
                // Unlike most other branches, the activity-log and mini-statement branches show
                // their dialog without closing the drawer. When logged out they do nothing.
                if (AppController.get().getUserSettings() != null && AppController.get().isUserLogin()) {
                    ActivityLogListDialog _dialog = new ActivityLogListDialog();
                    _dialog.show(getSupportFragmentManager(), "a-log");
                }
            } else if (menuItem.getKey() == AppMenuItem.MenuKey.MiniStatement) {
                if (AppController.get().getUserSettings() != null && AppController.get().isUserLogin()) {
                    JblMiniStatementFragment miniStatementFragment = new JblMiniStatementFragment();
                    miniStatementFragment.show(getSupportFragmentManager(), "mini-statement");
                }
            } else {

                drawer.closeDrawer(Gravity.START);


            }
        }

    };

    /**
     * finishAffinity closes every activity in this task below the new login screen, so Back cannot
     * return to the home screen after logout.
     */
    @Override
    public void didLogout() {
        Intent in = new Intent(HomeActivity.this, LoginActivityJBL.class);
        startActivity(in);
        finishAffinity();
    }

    /**
     * Only this activity is finished, unlike didLogout, which closes the whole task.
     */
    @Override
    public void didExit() {
        this.finish();
    }

    /**
     * Errors reported by the account manager callbacks are ignored, and no message is shown.
     */
    @Override
    public void didError(String msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware Back key while logged in by showing the same exit prompt as
        // onBackPressed. Any other key, or Back while logged out, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppController.get().isUserLogin()) {
            UserAccountManager accountMgr = new UserAccountManager(HomeActivity.this, AppController.get().getUserSettings());
            accountMgr.doYouWantToExit(HomeActivity.this, this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void didChangePassword(String msg) {

    }
}

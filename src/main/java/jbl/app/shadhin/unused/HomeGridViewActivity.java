/*
 * Runs the home screen, made of a grid fragment declared in the layout, a side drawer, a
 * horizontal bottom menu, a scrolling news ticker and a context menu, with several buttons taken
 * from the fragment's own view. It implements the callback interfaces of the account, language,
 * news, advertisement and profile managers, so loads started in onCreate report back into methods
 * here that fill the views. Picks from the drawer, the bottom bar and the profile image funnel
 * through gotoMain, which either hands an index to the grid fragment or opens a generic display
 * activity. A notification receiver is registered in onResume and released in onPause.
 */
package jbl.app.shadhin.unused;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.norsavio.touchlibrary.HomeGridBottomMenuAdapter;
import com.norsavio.touchlibrary.LeftDrawerArrayAdapter;
import com.norsavio.touchlibrary.OnGridItemClickListener;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.models.Itemable;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.customviews.ToggleSwitch;
import com.norsavio.touchlibrary.messagecenter.NewsAndEventsActivity;
import com.norsavio.touchlibrary.messagecenter.business.NeweAndEventManager;
import com.norsavio.touchlibrary.messagecenter.models.NewsEvent;
import com.norsavio.touchlibrary.messagecenter.services.MyReceiver;
import com.norsavio.touchlibrary.profile.Business.ProfileManager;
import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.ChangePasswordDialog;
import com.norsavio.touchlibrary.settings.SettingsActivity;
import com.norsavio.touchlibrary.settings.models.LanguageSettings;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.utils.imgs.CircularImageView;
import com.norsavio.touchlibrary.utils.ui.AlertDialogManager;
import com.norsavio.touchlibrary.utils.ui.SnackMessage;

import java.util.ArrayList;
import java.util.List;

import jbl.app.shadhin.AppController;
import jbl.app.shadhin.LoginActivityJBL;
import jbl.app.shadhin.R;

public class HomeGridViewActivity extends AutoLogoutHandler implements UserAccountManager.OnChangePasswordListener,
        UserAccountManager.OnLogoutListener,
        UserAccountManager.OnExitListener,
        LanguageSettings.OnChangeLanguageListener, NeweAndEventManager.NewsEventsListenerOn, NeweAndEventManager.AdvertisementListenerOn, NavigationView.OnNavigationItemSelectedListener, ProfileManager.PersonalInfoListenerOn, OnGridItemClickListener {
    // to store boolean value advertisement dialog
    boolean ADVERTISEMENT_FLAG;
    /**
     * Keeps the last list given to didLoadAdvertisements, even when it is null.
     */
    private List<String> advertisementList;
    private AlertDialogManager alertDialogManager;
    private DrawerLayout drawer;
    //GridViewFragment Attributes
    private HomeGridViewFragment mGridViewFragment;
    private TextView marqueeTextView;

    private TextView customerNameTextView;

    private TextView customerIdTextView;
    private ToggleSwitch langToggleSwitch;
    private LeftDrawerArrayAdapter mLeftDrawerArrayAdapter;

    /**
     * Same list the bottom adapter shows, so an adapter position indexes it directly in
     * onGridItemClick.
     */
    private ArrayList<AppMenuItem> mBottomMenuItem;


    MyReceiver receiver;
    IntentFilter intentFilter;

    private ImageButton contextMenuButton;
    private CircularImageView userImageView;


    /**
     * Opens the full news list when the ticker is tapped.
     */
    private final View.OnClickListener marqueeTextClick = view -> startActivity(new Intent(HomeGridViewActivity.this, NewsAndEventsActivity.class));

    /**
     * Shows the floating context menu at the button's x and y, each offset by the width and height
     * stored in its layout params.
     */
    private final View.OnClickListener contextMenuButtonClick = view -> view.showContextMenu(view.getX() + view.getLayoutParams().width, view.getY() + view.getLayoutParams().height);

    private final ToggleSwitch.OnClickListener mToggleClickListener = new ToggleSwitch.OnClickListener() {
        @Override
        public void onClick(String language) {
            // "left" selects English; any other value selects Bengali.
            if (language.equals("left")) {
                LanguageSettings.setNewLocale(HomeGridViewActivity.this, HomeGridViewActivity.this, "en");
            } else {
                LanguageSettings.setNewLocale(HomeGridViewActivity.this, HomeGridViewActivity.this, "bn");
            }
            if (mGridViewFragment != null) {
                // Replays request code 1001 with RESULT_OK, the same code used when returning from
                // SettingsActivity, so the fragment refreshes as if settings had changed.
                mGridViewFragment.onActivityResult(1001, Activity.RESULT_OK, new Intent());
            }
        }
    };

    private final View.OnClickListener userImageViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The profile goes through gotoMain like any other menu item, so the routing and login
            // rules there apply.
            gotoMain(new AppMenuItem(HomeGridViewActivity.this, AppMenuItem.MenuKey.PROFILE));
            drawer.closeDrawer(GravityCompat.START);
        }
    };

    private final AdapterView.OnItemClickListener navListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The cast needs every entry from AppController.getNavMenu to be an AppMenuItem.
            AppMenuItem menuItem = (AppMenuItem) mLeftDrawerArrayAdapter.getItem(i);
            // Logging out needs a logged-in user; the confirmed answer comes back through
            // didLogout.
            if (menuItem.getKey() == AppMenuItem.MenuKey.LOGOUT) {
                if (AppController.get().isUserLogin()) {
                    UserAccountManager accountManager = new UserAccountManager(HomeGridViewActivity.this, AppController.get().getUserSettings());
                    accountManager.doYouWantToLogout(HomeGridViewActivity.this, HomeGridViewActivity.this);
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    Toast.makeText(HomeGridViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                }

            } else if (menuItem.getKey() == AppMenuItem.MenuKey.LANGSETTINGS) {
                // The drawer is left open here; picking a language recreates the activity in any
                // case.
                showLangDialog();
            } else if (menuItem.getKey() == AppMenuItem.MenuKey.HOME) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (menuItem.getKey() == AppMenuItem.MenuKey.CHANGEPASS) {
                // Both stored user settings and a login are needed before the dialog opens;
                // otherwise a toast asks the user to log in.
                if (AppController.get().getUserSettings() != null && AppController.get().isUserLogin()) {
                    ChangePasswordDialog dialog = new ChangePasswordDialog();
                    dialog.setListener(HomeGridViewActivity.this, AppController.get().getUserSettings());
                    dialog.show(getSupportFragmentManager(), "chgpass");
                } else {
                    Toast.makeText(HomeGridViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                }
                drawer.closeDrawer(GravityCompat.START);
            } else if (menuItem.getKey() == AppMenuItem.MenuKey.SETTING) {
                if (AppController.get().getUserSettings() != null && AppController.get().isUserLogin()) {
                    // Request code 1001 sends the result through onActivityResult to the grid
                    // fragment. Without a login nothing happens and the drawer stays open.
                    HomeGridViewActivity.this.startActivityForResult(new Intent(HomeGridViewActivity.this, SettingsActivity.class), 1001);

                }
            } else {
                // Every other key is routed by gotoMain, which decides between the grid and a
                // separate screen.
                gotoMain(menuItem);
                drawer.closeDrawer(GravityCompat.START);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the fragment and every view looked up below come
        // from it.
        setContentView(R.layout.activity_gridview);

        // for intent filter
        receiver = new MyReceiver();
        // Registered in onResume and unregistered in onPause.
        intentFilter = new IntentFilter(AppController.getNotificationIntentFilter(this));


        LanguageSettings.setLocale(HomeGridViewActivity.this, this);
        //Set Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar is hidden, but the toolbar is still passed to the drawer toggle below.
        getSupportActionBar().hide();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Locking it closed stops swipes from opening the drawer; the burger button's openDrawer
        // call still opens it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        userImageView = (CircularImageView) findViewById(R.id.userImageView);
        userImageView.setOnClickListener(userImageViewClick);

        // Footer Bar
        marqueeTextView = (TextView) findViewById(R.id.marqueeTextView);
        marqueeTextView.setOnClickListener(marqueeTextClick);
        marqueeTextView.setSelected(true);

        // Found by id because the fragment is declared in the layout; its view exists once
        // setContentView returns, so the getView() lookups below can run here.
        mGridViewFragment = (HomeGridViewFragment) getSupportFragmentManager().findFragmentById(R.id.homeGridViewFragment);

        //ToggleSwitch
        langToggleSwitch = (ToggleSwitch) mGridViewFragment.getView().findViewById(R.id.langToggleSwitch);
        langToggleSwitch.setOnClickListener(mToggleClickListener);
        String lang = LanguageSettings.getLanguage(HomeGridViewActivity.this);
        // Starts the switch on the stored language so it matches the current locale.
        langToggleSwitch.setDefaultLanguage(lang);

        alertDialogManager = new AlertDialogManager(HomeGridViewActivity.this);

        //BurgerMenuButton
        ImageButton burgerMenuButton = (ImageButton) mGridViewFragment.getView().findViewById(R.id.burgerMenuButton);
        // onResume sets this visibility again from the login state each time the screen returns.
        burgerMenuButton.setVisibility(View.VISIBLE);
        burgerMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);

            }
        });

        NeweAndEventManager neweAndEventManager = new NeweAndEventManager(this, AppController.get().getUserSettings());
        // Results arrive in didLoadNewsEvents, which fills the ticker.
        neweAndEventManager.loadNewsEvents(this, 5, 1);


        // for showing advertisement in dialog box
        neweAndEventManager.loadAdvertisements(this);


        // Reads a button from the fragment's view, so it must follow the fragment lookup above.
        setupContextMenu();

        setupButtomMenu();

        setupDrawerListViw();

        // Profile details are only requested when a user is logged in.
        setupUserImageAndNameInNavDrawer();
    }

    /**
     * Only for a logged-in user does this set the advertisement flag, look up the two drawer text
     * views and request profile info. The reply lands in didLoadPersonalInfo, which writes into
     * those views.
     */
    private void setupUserImageAndNameInNavDrawer() {
        if (AppController.get().isUserLogin()) {
            ADVERTISEMENT_FLAG = true;

            customerNameTextView = findViewById(R.id.customerNameTextView);
            customerIdTextView = findViewById(R.id.customerIdTextView);


            ProfileManager profileManager = new ProfileManager(this, AppController.get().getUserSettings());
            profileManager.loadPersonalInfo(this, AppController.get().getUserSettings());

        }


    }

    /**
     * Registering the button for a context menu lets showContextMenu in its click listener build
     * the menu through onCreateContextMenu.
     */
    private void setupContextMenu() {
        contextMenuButton = (ImageButton) mGridViewFragment.getView().findViewById(R.id.contextMenuButton);
        contextMenuButton.setOnClickListener(contextMenuButtonClick);
        registerForContextMenu(contextMenuButton);

    }

    /**
     * Lays the bottom menu out as one horizontal row; item clicks come back to onGridItemClick.
     */
    private void setupButtomMenu() {
        RecyclerView buttomMunuRecyclerView = (RecyclerView) findViewById(R.id.bottomMenuRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        buttomMunuRecyclerView.setLayoutManager(linearLayoutManager);
        mBottomMenuItem = AppController.get().getBottomMenuItem(this);
        HomeGridBottomMenuAdapter bottomMenuAdpt = new HomeGridBottomMenuAdapter(this, mBottomMenuItem);
        bottomMenuAdpt.setClickListener(this);

        buttomMunuRecyclerView.setAdapter(bottomMenuAdpt);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_home_grid, menu);
        // setOptionalIconsVisible exists only on MenuBuilder, so the check guards the cast before
        // turning on icons for the menu items.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu picks reuse the options menu handling, including logout and settings.
        return onOptionsItemSelected(item);
    }

    @Override
    public void didError(String message) {
        // Reports errors from the managers in a snackbar.
        SnackMessage.show(this, message, false);
    }

    @Override
    public void didChangePassword(String message) {
        SnackMessage.show(this, message, true);
    }

    @Override
    public void didLogout() {
        // Opens the login screen, then rebuilds this activity so it reflects the logged-out state.
        startActivity(new Intent(this, LoginActivityJBL.class));
        recreate();
    }

    @Override
    public void didExit() {
        // Called back from the exit prompt started in onBackPressed.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request 1001 from SettingsActivity, is forwarded to the grid
        // fragment.
        mGridViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void didChangeLanguage(String code) {
        // Recreating reloads all text in the new language.
        recreate();
    }

    @Override
    public void didLoadNewsEvents(List<NewsEvent> data) {
        // Joins titles with " | " and no trailing separator; for titles A, B and C the loop breaks
        // after C, giving "A | B | C".
        StringBuilder newsEvent = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            newsEvent.append(data.get(i).Title);
            if (i == data.size() - 1) break;
            newsEvent.append(" | ");
        }
        // With no news, the ticker is resized to the footer bar height and its text is left
        // unchanged.
        if (data.size() == 0) {
            ViewGroup.LayoutParams params = marqueeTextView.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.footer_bar_height);
            marqueeTextView.setLayoutParams(params);

        } else {
            marqueeTextView.setText(newsEvent.toString());

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up button closes this screen.
            case android.R.id.home:
                finish();
                return true;

            case R.id.logout:
                UserAccountManager accountManager = new UserAccountManager(this, AppController.get().getUserSettings());
                accountManager.doYouWantToLogout(this, this);
                return true;

            case R.id.menu_item_settings:
                // Same request code as the drawer's settings entry, so the fragment sees the
                // result whichever path opened settings.
                startActivityForResult(new Intent(this, SettingsActivity.class), 1001);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupDrawerListViw() {
        // Drawer entries come from AppController.getNavMenu, and taps on them are handled by
        // navListViewItemClick.
        ListView navListView = (ListView) findViewById(R.id.navListView);
        List<Itemable> menus = AppController.get().getNavMenu(this);
        mLeftDrawerArrayAdapter = new LeftDrawerArrayAdapter(this, menus);
        navListView.setAdapter(mLeftDrawerArrayAdapter);
        navListView.setOnItemClickListener(navListViewItemClick);
    }

    @Override
    protected void onResume() {
        // Registered on every resume, unexported where the platform takes the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }


        LanguageSettings.setLocale(HomeGridViewActivity.this, this);
        // Redraws the drawer entries, whose text can change after the locale is applied above.
        mLeftDrawerArrayAdapter.notifyDataSetChanged();

        ImageButton burgerMenuButton = (ImageButton) mGridViewFragment.getView().findViewById(R.id.burgerMenuButton);
        // A guest gets an invisible burger button, which leaves no way to open the locked drawer;
        // INVISIBLE keeps the button's space in the layout.
        if (!AppController.get().isUserLogin()) {
            burgerMenuButton.setVisibility(View.INVISIBLE);
        } else {
            burgerMenuButton.setVisibility(View.VISIBLE);
        }
        burgerMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);

            }
        });
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is live only while the activity
        // is in the foreground.
        unregisterReceiver(receiver);

        SharedPreferences.Editor editor = getSharedPreferences("MySharedPref", MODE_PRIVATE).edit();
        editor.putBoolean("advertisement_flag", true);
        // apply writes in the background, so pausing does not wait on storage.
        editor.apply();

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Any NavigationView item just closes the drawer; returning true marks the item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void didLoadPersonalInfo(ProfileBasicJsonModel pp) {
        // The text views are looked up only for a logged-in user; the catch stops a null view or
        // model field here from ending the activity.
        try {
            customerNameTextView.setText(pp.FULL_NM);
            customerIdTextView.setText(pp.CUSTOMER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        try {
            // onPause normally unregisters first, so this call can throw; the catch lets
            // destruction continue.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = getSharedPreferences("MySharedPref", MODE_PRIVATE).edit();
        editor.putBoolean("advertisement_flag", true);
        editor.apply();
        super.onDestroy();


    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onGridItemClick(View view, int position) {
        // Positions match mBottomMenuItem, the list the bottom adapter was built from.
        gotoMain(mBottomMenuItem.get(position));
    }

    /**
     * A non-negative index from getAppMenuIndex means the grid holds the item, so the fragment's
     * own click handling runs with a null view. Otherwise a secured item needs a login, and any
     * other item opens CommonDisplayFragmentActivity with the item and its key name as extras.
     */
    private void gotoMain(AppMenuItem mm) {

        int pos = AppController.get().getAppMenuIndex(this, mm);
        if (pos >= 0)
            mGridViewFragment.onGridItemClick(null, pos);
        else {
            if (mm.isSecured() && !AppController.get().isUserLogin()) {
                Toast.makeText(this, getString(R.string.please_login), Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(this, CommonDisplayFragmentActivity.class);
                i.putExtra(BundleKeys.MenuItem.name(), mm);
                i.putExtra(TransferBundleKeys.TransferType.name(), mm.getKey().name());
                startActivity(i);
            }
        }
    }

    /**
     * Opens CommonDisplayFragmentActivity with the same extras as gotoMain, but without its grid
     * lookup or login check.
     */
    private void gotoFragment(AppMenuItem mm) {
        Intent i = new Intent(this, CommonDisplayFragmentActivity.class);
        i.putExtra(BundleKeys.MenuItem.name(), mm);
        i.putExtra(TransferBundleKeys.TransferType.name(), mm.getKey().name());
        startActivity(i);
    }

    @Override
    public void didLoadAdvertisements(List<String> advertisementList) {

        this.advertisementList = advertisementList;
        if (advertisementList != null) {
            // The flag is passed as it stands at this moment, which is true if the logged-in
            // drawer setup has already run.
            alertDialogManager.showAdvertisementDialog(advertisementList, ADVERTISEMENT_FLAG);
        }

        // From here on, any later advertisement load passes true.
        ADVERTISEMENT_FLAG = true;


    }

    @Override
    public void onBackPressed() {
        // A logged-in user gets an exit confirmation that ends in didExit; a guest leaves with the
        // default back handling.
        if (AppController.get().isUserLogin()) {
            UserAccountManager accountManager = new UserAccountManager(this, AppController.get().getUserSettings());
            accountManager.doYouWantToExit(this, this);
        } else {
            super.onBackPressed();
        }
    }

    private void showLangDialog() {
        // Index 0 is English and index 1 is Bengali; the listener maps them to "en" and "bn".
        String[] langArray = {"English", "বাংলা"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.select_language);

        // -1 leaves no choice preselected. Tapping an item saves the locale and recreates the
        // activity before the dialog is dismissed.
        alertDialog.setSingleChoiceItems(langArray, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    LanguageSettings.setNewLocale(HomeGridViewActivity.this, HomeGridViewActivity.this, "en");
                    recreate();
                } else if (i == 1) {
                    LanguageSettings.setNewLocale(HomeGridViewActivity.this, HomeGridViewActivity.this, "bn");
                    recreate();
                }
                dialogInterface.dismiss();
            }
        });


        AlertDialog alertDialog1 = alertDialog.create();

        alertDialog1.show();
    }

}

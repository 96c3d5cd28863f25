/*
 * Shows the home screen: a banner carousel that advances by itself, a three-column grid of menu
 * items from AppController, and, when a user is logged in, their name and saved profile picture. A
 * tap on a grid item opens a web page, asks for login through LoginDialogFragment when the item is
 * secured and nobody is logged in, or hands the item to HomeActivity and finishes the current
 * activity. A menu item passed in the activity's intent is read in onCreate and opened once
 * onCreateView has filled the grid. updateIntent does the same for a later intent. The slider
 * runnable is posted in onResume and on each page change, and removed in onPause.
 */
package jbl.app.shadhin.unused;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.HomeGridViewAdapter;
import com.norsavio.touchlibrary.OnGridItemClickListener;
import com.norsavio.touchlibrary.appconfigs.business.AppConfigsManager;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.ui.WebViewActivity;
import com.norsavio.touchlibrary.profile.Business.ProfileManager;
import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel;
import com.norsavio.touchlibrary.security.LoginDialogBaseFragment;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.LanguageSettings;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.utils.imgs.ImageSaver;
import com.norsavio.touchlibrary.utils.ui.SnackMessage;
import com.norsavio.touchlibrary.utils.ui.ToastMessage;

import java.util.ArrayList;
import java.util.List;

import jbl.app.shadhin.AppController;
import jbl.app.shadhin.HomeActivity;
import jbl.app.shadhin.R;
import jbl.app.shadhin.SliderView.SliderAdapter;
import jbl.app.shadhin.SliderView.SliderItem;
import jbl.app.shadhin.SplashActivity;

/**
 * Serves as the grid click listener, the login dialog listener (didLoginSuccessful), the profile
 * listener (didLoadPersonalInfo, didError) and the password listener (didChangePassword).
 */
public class HomeGridViewFragment extends Fragment implements OnGridItemClickListener, LoginDialogBaseFragment.OnLoginDialogListener, UserAccountManager.OnChangePasswordListener,AppBaseController.HomeBaseFragment, ProfileManager.PersonalInfoListenerOn {

    // instance
    static HomeGridViewFragment instance;
    /**
     * These views are bound in onCreateView and stay null until it has run, so onResume and the
     * listener callbacks depend on the view having been created.
     */
    ImageView img_mujib_year, homeUserImgView;
    TextView homeUserNameView, homeCustomerIdView;
    LinearLayout homeLinearContainer, loginmenu_container;
    private ViewPager2 viewPager2;

    /**
     * Each construction overwrites the static reference, so getInstance returns the most recently
     * created fragment, or null before any has been created or after it is destroyed.
     */
    public HomeGridViewFragment() {
        // singleton
        instance = this;
    }

    public static HomeGridViewFragment getInstance() {
        return instance;
    }

    /**
     * Clearing the item and index first means an intent without extras leaves mAppMenuItem null,
     * so nothing reopens. Without the reset, the previous item would open again.
     */
    @Override
    public void updateIntent(Intent intent) {
        mAppMenuItem = null;
        mSelectedMenuItemIndex = -1;
        parseIntentData(intent);
        if (mAppMenuItem != null) {
            // The view argument is null because onGridItemClick reads only the position, which
            // must index the already loaded mAppMenuItems.
            onGridItemClick(null, mSelectedMenuItemIndex);
        }
    }

    /**
     * The adapter is given this same list instance, so loadMenuItemsInGridVeiw refills it in place
     * and never reassigns it.
     */
    private final List<AppMenuItem> mAppMenuItems = new ArrayList<>();
    private final List<AppMenuItem> mGenericAppMenuItems = new ArrayList<>();
    private final View.OnClickListener gotoFreedomListener = view -> ToastMessage.show(this, "Feature is Under Development, Will be Coming Soon!", true);
    private AppMenuItem mAppMenuItem;
    /**
     * -1 marks that no item was requested.
     */
    private int mSelectedMenuItemIndex = -1;
    private LoginDialogFragment loginDialog;
    private HomeGridViewAdapter mHomeGridViewAdapter;
    private ProfileManager profileMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the requested item is known by the time the grid
        // is built and can be opened there.
        parseIntentData(getActivity().getIntent());
    }

    private void parseIntentData(Intent activityIntent) {
        Bundle extras = activityIntent.getExtras();
        if (extras != null) {
            // get data via the key
            mAppMenuItem = (AppMenuItem) extras.getSerializable(AppConfigsManager.kMenuItem);
            // If the key is absent, getInt returns 0.
            mSelectedMenuItemIndex = extras.getInt(AppConfigsManager.kSelectedMenuItemIndex);

            // This branch runs only when the intent has extras but no menu item. For example, an
            // intent that carries only other keys opens the NOTIFICATION item at the index
            // AppController reports for it.
            if (mAppMenuItem == null) {
                // fall back to the notification menu item
                mAppMenuItem = new AppMenuItem(getContext(), AppMenuItem.MenuKey.NOTIFICATION);
                mSelectedMenuItemIndex = AppController.get().getAppMenuIndex(getContext(), mAppMenuItem);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gridview, container, false);

        TextView imageViewEWallet = (TextView) rootView.findViewById(R.id.imageViewEWallet);
        TextView freedomView = (TextView) rootView.findViewById(R.id.textViewFreedom);
        homeUserImgView = (ImageView) rootView.findViewById(R.id.homeUserImgView);
        homeUserNameView = (TextView) rootView.findViewById(R.id.homeUserNameView);
        homeCustomerIdView = (TextView) rootView.findViewById(R.id.homeCustomerIdView);
        homeLinearContainer = (LinearLayout) rootView.findViewById(R.id.homeLinearContainer);
        loginmenu_container = (LinearLayout) rootView.findViewById(R.id.loginmenu_container);

        viewPager2 = (ViewPager2)rootView.findViewById(R.id.viewPagerImageSlider);
        List<SliderItem> sliderItems = new ArrayList<>();
        // Four slides that alternate between two banner drawables.
        sliderItems.add(new SliderItem(R.drawable.toll_pay_banner_4));
        sliderItems.add(new SliderItem(R.drawable.toll_pay_banner_5));
        sliderItems.add(new SliderItem(R.drawable.toll_pay_banner_4));
        sliderItems.add(new SliderItem(R.drawable.toll_pay_banner_5));
        viewPager2.setAdapter(new SliderAdapter(sliderItems, viewPager2));

        viewPager2.setClipToPadding(false);
        viewPager2.setClipChildren(false);
        // Keeping three pages on each side laid out, with clipping turned off, lets the
        // neighbouring pages show beside the current one.
        viewPager2.setOffscreenPageLimit(3);
        // Child 0 of a ViewPager2 is its internal RecyclerView, so this turns off the overscroll
        // glow at the ends.
        viewPager2.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(new MarginPageTransformer(20));
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // r is 1 at the centre and falls with distance. Position 0 gives scale 1.0,
                // position 0.5 gives 0.925, position ±1 gives 0.85 and position 2 gives r = -1, so
                // 0.7.
                float r = 1 - Math.abs(position);
                page.setScaleY(0.85f + r * 0.15f);
            }
        });

        viewPager2.setPageTransformer(compositePageTransformer);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Removing the pending run before posting again restarts the 3-second countdown on
                // every selection, including manual swipes, so only one advance is ever queued.
                sliderHandler.removeCallbacks(sliderRunnable);
                sliderHandler.postDelayed(sliderRunnable, 3000);
            }
        });

        //recycler view menu
        final RecyclerView rvMenu = (RecyclerView) rootView.findViewById(R.id.menuRecycleView);
        // Three columns per row.
        rvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mHomeGridViewAdapter = new HomeGridViewAdapter(getActivity(), mAppMenuItems);
        mHomeGridViewAdapter.setClickListener(this);
        rvMenu.setAdapter(mHomeGridViewAdapter);
        // load menu items
        loadMenuItemsInGridVeiw();

        // This has to follow loadMenuItemsInGridVeiw, because onGridItemClick looks up the
        // position in mAppMenuItems.
        if (mAppMenuItem != null) {
            // open the menu item passed in the intent
            onGridItemClick(null, mSelectedMenuItemIndex);
        }

        imageViewEWallet.setOnClickListener(gotoFreedomListener);
        freedomView.setOnClickListener(gotoFreedomListener);

        // Acts only when logged out. The dialog is preset with the first grid item at index 0, so
        // a successful login goes on to open that item through didLoginSuccessful.
        homeUserImgView.setOnClickListener(view -> {
            if (!AppController.get().isUserLogin()) {
                FragmentManager fm = getFragmentManager();
                LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                loginDialogFragment.setListener(HomeGridViewFragment.this);
                // identify the first menu index
                loginDialogFragment.setSelectedMenuItemWithPosition(mAppMenuItems.get(0), 0);
                loginDialogFragment.show(fm, "login_dialog");
            }
        });

        return rootView;
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, here the
     * main thread, so the runnable may touch the pager.
     */
    private Handler sliderHandler = new Handler();

    private Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            // Each advance selects a page, which makes onPageSelected post this runnable again, so
            // the carousel keeps going until onPause removes it.
            viewPager2.setCurrentItem(viewPager2.getCurrentItem() + 1);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // This starts the chain again after onPause stopped it.
        sliderHandler.postDelayed(sliderRunnable, 3000);
        // Refreshes the grid, for instance after a login state change while the fragment was away.
        mHomeGridViewAdapter.notifyDataSetChanged();

        if(AppController.get().isUserLogin()){
            loginmenu_container.setVisibility(View.VISIBLE);
            homeUserImgView.setImageResource(R.drawable.ic_user_profile);
            homeLinearContainer.setVisibility(View.VISIBLE);
            // A new ProfileManager is created on each resume. loadPersonalInfo answers through
            // didLoadPersonalInfo or didError on this fragment.
            profileMgr = new ProfileManager(getActivity(), AppBaseController.get().getUserSettings());
            UserSettings userSettings = AppBaseController.get().getUserSettings();
            profileMgr.loadPersonalInfo(this, userSettings);

            //showing profile image if exsists
            showProfileImageIfExists();
        }
    }

    @Override
    public void didError(String info) {
        // Profile loading errors appear as a snackbar on the host activity.
        SnackMessage.show(getActivity(), info, false);
    }

    /**
     * Applies the same login gate as onGridItemClick, without the web-page case. Secured items
     * need a logged-in user; the rest go straight to HomeActivity.
     */
    private void gotoFragment(AppMenuItem menuItem, int index) {
        if (menuItem.isSecured()) {
            if (!AppController.get().isUserLogin()) {
                FragmentManager fm = getFragmentManager();
                loginDialog = new LoginDialogFragment();
                loginDialog.setListener(HomeGridViewFragment.this);
                loginDialog.setSelectedMenuItemWithPosition(menuItem, index);
                loginDialog.show(fm, "login_dialog");
            } else {
                startMainActivity(menuItem, index);
            }
        } else {
            startMainActivity(menuItem, index);
        }
    }

    /**
     * Special-cases some keys before falling back to gotoFragment. EACCOUNT opens SplashActivity
     * without finishing this one, and QR_PAY and GREEN_PIN only show a toast.
     */
    public OnGridItemClickListener privateMenuClick = (View view, int position) -> {
        AppMenuItem menuItem = mAppMenuItems.get(position);
        if (mAppMenuItems.get(position).getKey() == AppMenuItem.MenuKey.EACCOUNT) {
            Intent intent = new Intent(requireActivity(), SplashActivity.class);
            startActivity(intent);
        } else if (mAppMenuItems.get(position).getKey() == AppMenuItem.MenuKey.QR_PAY) {
            Toast.makeText(getContext(),"Will be available soon!",Toast.LENGTH_SHORT).show();
        } else if (mAppMenuItems.get(position).getKey() == AppMenuItem.MenuKey.GREEN_PIN) {
            Toast.makeText(getContext(),"Will be available soon!",Toast.LENGTH_SHORT).show();
        } else if (mAppMenuItems.get(position).getKey() == AppMenuItem.MenuKey.CALLCENTER) {

            // Without CALL_PHONE, this tap only requests the permission with code 1002 and places
            // no call. A later tap, after it is granted, dials.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1002);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:12345"));
                startActivity(intent);
            }
        }else{
            gotoFragment(menuItem, position);
        }

    };

    /**
     * NEWS_N_EVENTS opens a web page with a fixed title and URL and no login check. Every other
     * item goes through the secured and logged-in checks.
     */
    @Override
    public void onGridItemClick(View view, int position) {
        AppMenuItem menuItem = mAppMenuItems.get(position);

        if(mAppMenuItems.get(position).getKey() == AppMenuItem.MenuKey.NEWS_N_EVENTS){
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            Bundle b = new Bundle();
            b.putString(BundleKeys.Title.name(),"News and Events");
            b.putString(BundleKeys.Url.name(), "http://www.news-portal.example/newsShowAll_Mobileapp.php");
            intent.putExtras(b);
            startActivity(intent);
        } else {
            if (menuItem.isSecured()) {
                if (!AppController.get().isUserLogin()) {
                    FragmentManager fm = getFragmentManager();
                    LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                    loginDialogFragment.setListener(this);
                    loginDialogFragment.setSelectedMenuItemWithPosition(menuItem, position);
                    loginDialogFragment.show(fm, "login_dialog");
                } else {
                    startMainActivity(menuItem, position);
                }
            } else {
                startMainActivity(menuItem, position);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1001 with RESULT_OK reapplies the locale. The host activity must
        // implement OnChangeLanguageListener or the cast throws.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            LanguageSettings.setLocale(getActivity(), (LanguageSettings.OnChangeLanguageListener) getActivity());
        }
    }

    /**
     * Hands the item, its key name as TransferType and its index to HomeActivity, then finishes
     * the current activity, so Back does not return here.
     */
    private void startMainActivity(AppMenuItem menuItem, int position) {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConfigsManager.kMenuItem, menuItem);
        // TransferType goes on the intent while the other two values go in the bundle. putExtras
        // merges the bundle into the same extras, so HomeActivity receives all three together.
        intent.putExtra(TransferBundleKeys.TransferType.name(), menuItem.getKey().name());
        bundle.putInt(AppConfigsManager.kSelectedMenuItemIndex, position);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        // finish the current activity
        getActivity().finish();
    }

    @Override
    public void didLoginSuccessful(AppMenuItem menuItem, int position) {
        // Builds the same extras as startMainActivity for the item and position that were preset
        // on the login dialog, so the item opens right after login.
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConfigsManager.kMenuItem, menuItem);
        bundle.putString(TransferBundleKeys.TransferType.name(), menuItem.getKey().name());
        bundle.putInt(AppConfigsManager.kSelectedMenuItemIndex, position);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        // finish the current activity
        getActivity().finish();
    }

    @Override
    public void didChangePassword(String info) {
        // Password change results are shown as a snackbar.
        SnackMessage.show(getActivity(), info, true);
    }

    //Load menu item in Menu Adapter
    public void loadMenuItemsInGridVeiw() {
        // This must run after mHomeGridViewAdapter exists, because the adapter is notified right
        // after the list is refilled.
        mAppMenuItems.clear();
        mAppMenuItems.addAll(AppController.get().getAppMenus(getActivity()));
        mHomeGridViewAdapter.notifyDataSetChanged();
    }

    //showing profile image if exsists
    private void showProfileImageIfExists() {
        // The image file is looked up by the logged-in user's customerId. The no-profile drawable
        // is passed along with the view to load.
        ImageSaver imageSaver = new ImageSaver(getContext());
        UserSettings userSettings = AppBaseController.get().getUserSettings();
        imageSaver.setFileName(userSettings.customerId).load(homeUserImgView, R.drawable.ic_no_profile_pic_512);
    }

    @Override
    public void didLoadPersonalInfo(ProfileBasicJsonModel model) {
        // Shows the full name from the loaded profile model.
        homeUserNameView.setText(model.FULL_NM);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-advance while the fragment is not visible. onResume posts it again.
        sliderHandler.removeCallbacks(sliderRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // fragment does not erase a newer one that has since been constructed.
        if (instance == this) {
            instance = null;
        }
    }

}

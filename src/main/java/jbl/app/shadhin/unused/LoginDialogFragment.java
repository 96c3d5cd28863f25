/*
 * Shows a full-screen login dialog that collects a user id, a password and a typed device
 * identifier, and runs sign-in through callbacks from UserAccountManager. login() checks
 * connectivity and the password, stores the remembered fields and builds a SecurityCredential. It
 * then either feeds the typed identifier straight to didFindIMEI or asks the manager to look one
 * up. didFindIMEI starts the login, didLogin registers the device, and didVerifyDevice stores the
 * user settings, notifies the listener and closes the dialog. onCreateView must run before
 * login(), because it creates loginMgr and progressDialogManager, which login() relies on.
 */
package jbl.app.shadhin.unused;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;
import com.norsavio.touchlibrary.networks.ConnectionDetector;
import com.norsavio.touchlibrary.security.LoginDialogBaseFragment;
import com.norsavio.touchlibrary.security.ResetPasswordFragment;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.security.models.OTP2FaToken;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.CommonSettings;
import com.norsavio.touchlibrary.settings.models.LanguageSettings;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.utils.ProgressDialogManager;
import com.norsavio.touchlibrary.utils.ui.SnackMessage;

import jbl.app.shadhin.R;
import jbl.app.shadhin.RegistrationActivity;

/**
 * The fragment implements every callback interface it needs, so it passes itself as the listener
 * in each UserAccountManager call.
 */
public class LoginDialogFragment extends LoginDialogBaseFragment implements UserAccountManager.OnLoginListener, UserAccountManager.OnFindIMEIListener, UserAccountManager.AuthenticationDialogFragmentListener, UserAccountManager.OnChangePasswordListener, UserAccountManager.OnVerifyDeviceListener {

    private EditText etUserId, etPassword, imeiEditText;
    private Button loginButton;
    private Button registrationButton;
    /**
     * Rebuilt on each login() call; didFindIMEI writes the identifier into it, so it must have
     * been set by login() before that callback arrives.
     */
    private SecurityCredential credential;
    /**
     * Set through setListener and called only from didVerifyDevice once device verification
     * succeeds.
     */
    public LoginDialogBaseFragment.OnLoginDialogListener listener;
    private CheckBox rememberUserNameCheckbox;
    private ProgressDialogManager progressDialogManager;
    private UserAccountManager loginMgr;
    private ImageView bankLogo;
    /**
     * Set by setSelectedMenuItemWithPosition and handed back unchanged with mSelectedPosition in
     * didLoginSuccessful.
     */
    public AppMenuItem mSelectedMenuItem;
    private int mSelectedPosition;
    private TextInputLayout imeiLayout;
    private TextView forgetPasswordTextView;
    private LinearLayout loginLocation;
    private LinearLayout contacts;
    private LinearLayout account_opening_btn;
    private LinearLayout sign_up_btn;

    public LoginDialogFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();

        LanguageSettings.getLanguage(getContext());

    }

    private final View.OnClickListener forgetPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonFragmentActivity.startFragment(getActivity(), ResetPasswordFragment.class, R.string.forget_user_name_password_or_t_pin);
        }
    };


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // getDialog() returns null when the fragment is not shown as a dialog, so the window
        // sizing is skipped in that case.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // ColorDrawable(0) is a fully transparent colour, so the default dialog frame is
            // replaced and only the inflated layout is drawn.
            Drawable colordrawable = new ColorDrawable(0);
            dialog.getWindow().setBackgroundDrawable(colordrawable);
        }
    }

    public void setListenerToLoginButton() {

        // The Done action on the password field calls the same login() method, so both paths
        // follow one flow.
        loginButton.setOnClickListener(v -> login());

    }

    private void setListenerToCallButton() {
    }

    @Override
    public void didLogin(UserSettings userSettings) {
        // Registration receives this fragment as its callback. The progress dialog is dismissed
        // right after the call starts, not when registration finishes.
        loginMgr.registerDevice(this, userSettings);
        progressDialogManager.dismiss();
    }

    /**
     * The activity class comes from AppBaseController, whereas sign_up_btn opens
     * RegistrationActivity directly.
     */
    private final View.OnClickListener registrationClickListener = v -> startActivity(new Intent(getActivity(), AppBaseController.get().getRegistrationActivityClass()));

    private final View.OnClickListener rememberUserNameCheckboxClickListener = v -> {

        CheckBox checkBox = (CheckBox) v;
        CommonSettings commonSettings = CommonSettings.get(getActivity());
        // Unchecking also blanks the stored name. The following storeUserNameIfRemembered then
        // saves the current identifier in both cases, and saves the typed name only when the box
        // is checked.
        if (checkBox.isChecked()) {
            commonSettings.setRememberUserName(true);
        } else {
            commonSettings.setRememberUserName(false);
            commonSettings.setRememberedUserName("");
        }
        commonSettings.save();
        storeUserNameIfRemembered();

    };

    private void setUserNameIfRemembered() {

        CommonSettings commonSettings = CommonSettings.get(getContext());

        // For example, with remembering on and "alice" stored, the field shows "alice"; with it
        // off, the field is cleared even if a name was stored earlier.
        if (commonSettings.isRememberUserName()) {
            etUserId.setText(commonSettings.getRememberedUserName());
        } else {
            etUserId.setText("");
        }

        imeiEditText.setText(commonSettings.getRememberedIMEI());
    }

    private void storeUserNameIfRemembered() {

        String userName = etUserId.getText().toString();
        String imeiNumber = imeiEditText.getText().toString();
        CommonSettings commonSettings = CommonSettings.get(getContext());
        // The identifier is saved whether or not remembering is on; the user name is saved only
        // when it is on.
        if (commonSettings.isRememberUserName()) {
            commonSettings.setRememberedUserName(userName);
            commonSettings.setRememberedIMEI(imeiNumber);
            commonSettings.save();
        } else {
            commonSettings.setRememberedIMEI(imeiNumber);
            commonSettings.save();
        }
    }

    @Override
    public void setListener(LoginDialogBaseFragment.OnLoginDialogListener listener) {

        this.listener = listener;
    }

    @Override
    public void didError(String errorMsg) {
        // Clears the user settings on every error, including the offline and empty-password checks
        // that login() reports before any network call. Exceptions here are printed and not
        // rethrown.
        try {
            loginButton.setEnabled(true);
            progressDialogManager.dismiss();
            SnackMessage.show(getView(), errorMsg, false);
            AppBaseController.get().clearUserSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didFindIMEI(String imei) {

        String imeiTex="";

        // Uses the same version split as login(). Above API 28 the imei argument is ignored and
        // the text field is read again; on 28 and below the value supplied by the manager is used.
        if (Build.VERSION.SDK_INT > 28) {
            imeiTex = imeiEditText.getText().toString();
        }else {
            imeiTex = imei;
        }

        credential.setImei(imeiTex);

        // The outcome arrives in didLogin on success or in didError on failure.
        loginMgr.login(this, credential);
    }

    @Override
    public void unauthorizedDevice(String msg) {

    }

    @Override
    public void setSelectedMenuItemWithPosition(AppMenuItem item, int pos) {
        mSelectedMenuItem = item;
        mSelectedPosition = pos;
    }

    @Override
    public void didClickCancel(Auth2FAProviderType auth2FAProviderType) {

    }

    @Override
    public void didType2Fa(Auth2FAProviderType auth2FAProviderType, SecurityCredential credential) {

        // Re-issues the login with the credential supplied by the 2FA step, not with the
        // credential field.
        loginMgr.login(this, credential);
    }

    @Override
    public void didChangePassword(String resultMsg) {

    }

    @Override
    public void didVerifyDevice(UserSettings userSettings) {

        // If any step throws, it is printed and the remaining steps are skipped, so the dialog
        // stays open when setting up the user or calling the listener fails.
        try {
            AppBaseController.get().setUserSettings(userSettings);
            listener.didLoginSuccessful(mSelectedMenuItem, mSelectedPosition);
            getDialog().dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void login() {

        // The offline case reports an error before the progress dialog is shown.
        if (!ConnectionDetector.isConnectingToInternet(getContext())) {
            didError("Please connect to Internet");

        } else {
            // Progress is shown before the password check; didError dismisses it again when the
            // password is empty.
            progressDialogManager.show();
            String userName = etUserId.getText().toString();
            String password = etPassword.getText().toString();

            // Only the password is checked here; an empty user id passes on to the manager.
            if (TextUtils.isEmpty(password)) {
                didError(getString(R.string.password_required));
                return;
            }
            // Saved before the credential is built, so remembered values reflect this attempt even
            // if the login later fails.
            storeUserNameIfRemembered();

            // An anonymous subclass whose isValidate always returns false.
            credential = new SecurityCredential() {
                @Override
                public boolean isValidate(Context context, OTP2FaToken.OnAuthenticateUserListener listener) {
                    return false;
                }
            };
            credential.setUserId(userName);
            credential.setPassword(password);
            try {
                // Newer Android versions do not expose the IMEI, so the typed value is used instead
                if (Build.VERSION.SDK_INT > 28) {
                    didFindIMEI(imeiEditText.getText().toString());
                } else {
                    // The fragment is passed for both arguments; the result comes back through
                    // didFindIMEI.
                    loginMgr.findIMEI(this, this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission result is forwarded to the manager together with this fragment.
        loginMgr.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestFeature has to run before the dialog's content is set, which happens after
        // onCreateView returns the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Created here together with loginMgr below; login(), didLogin and didError all use both.
        progressDialogManager = new ProgressDialogManager(getActivity(), "Wait");
        View view = inflater.inflate(R.layout.login_dialog_fragment, container, false);

        forgetPasswordTextView = (TextView) view.findViewById(R.id.forgetPasswordTextView);
        // OR-ing with the current flags adds the underline and keeps every flag already set.
        forgetPasswordTextView.setPaintFlags(forgetPasswordTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        forgetPasswordTextView.setOnClickListener(forgetPasswordClick);

        // Built with the user settings held by AppBaseController at the time the view is created.
        loginMgr = new UserAccountManager(getActivity(), AppBaseController.get().getUserSettings());
        loginButton = (Button) view.findViewById(R.id.loginButton);
        registrationButton = view.findViewById(R.id.registrationButton);
        registrationButton.setOnClickListener(this.registrationClickListener);
        etUserId = (EditText) view.findViewById(R.id.userIdEditText);
        etPassword = (EditText) view.findViewById(R.id.passwordEditText);
        imeiLayout = view.findViewById(R.id.etIMEILayout);
        imeiEditText = (EditText) view.findViewById(R.id.imeiEditText);
        loginLocation = (LinearLayout) view.findViewById(R.id.loginLocation);
        contacts = (LinearLayout) view.findViewById(R.id.contact_btn);

        account_opening_btn = view.findViewById(R.id.ekyc_btn);
        sign_up_btn = view.findViewById(R.id.sign_up_btn);

        account_opening_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        sign_up_btn.setOnClickListener(v -> startActivity(new Intent(getActivity(), RegistrationActivity.class)));


        loginLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same menu item is placed under both the MenuItem key and the TransferType
                // key.
                AppMenuItem menuItem = new AppMenuItem(getContext(), AppMenuItem.MenuKey.LOCATION_TYPE);
                Intent i = new Intent(getContext(), CommonDisplayFragmentActivity.class);
                i.putExtra(BundleKeys.MenuItem.name(), menuItem);
                i.putExtra(TransferBundleKeys.TransferType.name(), (AppMenuItem) menuItem);
                startActivity(i);

            }
        });

        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as the location button, with the CONTACTS key.
                AppMenuItem appMenuItem = new AppMenuItem(getContext(), AppMenuItem.MenuKey.CONTACTS);
                Intent i = new Intent(getContext(), CommonDisplayFragmentActivity.class);
                i.putExtra(BundleKeys.MenuItem.name(), appMenuItem);
                i.putExtra(TransferBundleKeys.TransferType.name(), (AppMenuItem) appMenuItem);
                startActivity(i);

            }
        });

        rememberUserNameCheckbox = (CheckBox) view.findViewById(R.id.rememberUserNameCheckbox);
        rememberUserNameCheckbox.setOnClickListener(rememberUserNameCheckboxClickListener);
        // setChecked does not fire the OnClickListener, so restoring the box does not rewrite the
        // settings.
        rememberUserNameCheckbox.setChecked(CommonSettings.get(getContext()).isRememberUserName());
        setUserNameIfRemembered();

        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            // Masking with IME_MASK_ACTION strips option flags from actionId, so Done still
            // matches when other IME flags are set.
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                login();
                return true;
            }
            return false;
        });

        setListenerToLoginButton();
        setListenerToCallButton();
        return view;
    }
}

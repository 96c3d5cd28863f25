/*
 * Shows one card's details as two swipeable tabs and lets the user delete that card. onCreate
 * reads the card id and name from the launch extras, passes the same extras to both tab fragments,
 * and wires the more-options icon to a popup whose delete entry asks for a reason. The deletion
 * goes through UtilityBillManager, which answers through the listener methods here: a two-factor
 * request makes askFor2fa open the prompt, didType2Fa resends the deletion with the entered OTP,
 * and didSubmitCard closes the screen. The id and reason fields carry the request between these
 * callbacks.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.bills.utilitybills.ui.jbl.utilitybills.ui.listeners.OnCardSubmissionListenerJBL;
import com.norsavio.touchlibrary.commons.adapters.CommonFragmentTabPagerAdapter;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

/**
 * Single card's details will be shown here with *card info* and *card statement*
 */


public class JBLCardDetailListParentActivity extends AppCompatActivity implements OnSubmissionListener, OnCardSubmissionListenerJBL, UserAccountManager.AuthenticationDialogFragmentListener {

    /**
     * Created in onCreate and used for the first deletion attempt, the 2FA prompt and the retry,
     * so those callbacks depend on onCreate having run.
     */
    private UtilityBillManager utilityBillManager;
    /**
     * Launch extras, which may be null when the activity starts without extras; id and name then
     * stay null.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ok);

        ImageView backTextView = (ImageView) findViewById(R.id.backTextView);
        final TextView titleTextView = (TextView) findViewById(R.id.fragmentTitleTextView);

        // The back icon and the title both open the main activity class from AppBaseController and
        // then finish this screen.
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JBLCardDetailListParentActivity.this, AppBaseController.get().getMainActivityClass());
                startActivity(intent);
                finish();
            }
        });

        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JBLCardDetailListParentActivity.this, AppBaseController.get().getMainActivityClass());
                startActivity(intent);
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

        //get intent data
        Intent i = getIntent();
        bundle = i.getExtras();

        id = bundle != null ? bundle.getString("id") : null;

        name = bundle != null ? bundle.getString("name") : null;


        // Both fragments receive the same extras bundle and read what they need from it.
        JBLCardInfoFragment JBLcardInfo = (JBLCardInfoFragment) JBLCardInfoFragment.newInstance(bundle); //calling card info fragment


        JBLCardStatementFragment JBLcardstatement = (JBLCardStatementFragment) JBLCardStatementFragment.newInstance(bundle);//calling card statement fragment

//initializing tab view
        CommonFragmentTabPagerAdapter adapter = new CommonFragmentTabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(JBLcardInfo, getString(R.string.menu_title_card_info));
        adapter.addFragment(JBLcardstatement, getString(R.string.menu_title_card_statement));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager); //added fragments with view pager


        utilityBillManager = new UtilityBillManager(this, AppBaseController.get().getUserSettings());

        // The icon may be absent from the layout, hence the null check. Without a card id the
        // popup never opens.
        ImageView extraOptionImageView = findViewById(R.id.optionMoreImageView);
        if (extraOptionImageView != null) {
            extraOptionImageView.setOnClickListener(v -> {
                if (v != null) {
                    if (this.id != null) showPopupMenu(v, this.id);
                }
            });
        }

    }

    /**
     * Shared request state. id is set once from the extras. reason is overwritten on each dialog
     * submit and reused by didType2Fa, so a 2FA retry sends the last reason typed.
     */
    String id, name, reason;

    private void showPopupMenu(View view, String id) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.popup_menu_jbl);

        // Returns true only for delete_item, which marks the click as handled. Any other item
        // returns false.
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.delete_item) {
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.reason_bottomsheet_layout);

                EditText etReason = (EditText) dialog.findViewById(R.id.reasonET);
                Button btnSubmit = (Button) dialog.findViewById(R.id.reasonSubmitBtn);

                btnSubmit.setOnClickListener(view1 -> {

                    // An empty or whitespace-only reason shows an alert and leaves the dialog
                    // open, since "   " trims to "". Only a non-empty reason dismisses it.
                    reason = etReason.getText().toString().trim();
                    if (TextUtils.isEmpty(reason)) {
                        AlertMessage.show(this, "Please give your reason", false);
                        return;
                    } else {
                        dialog.dismiss();
                        // The first attempt sends an empty OTP. If the server wants 2FA, the
                        // manager calls askFor2fa and the request is repeated from didType2Fa.
                        utilityBillManager.deleteCardJBL(this, this, id, "", reason);
                    }

                });


                // The dialog is not shown while the activity is finishing.
                if (!isFinishing()) {
                    // show dialog
                    dialog.show();
                    // Once the dialog is shown, its window is sized to full width and wrap height
                    // on a white background, anchored at the bottom like a sheet.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                }


                return true;
            }

            return false;
        });
        popupMenu.show();
    }

    @Override
    public void didSubmitCard(String cardNumber, String message) {
        finish();

    }

    @Override
    public void didError(String errorMsg) {
        AlertMessage.show(this, errorMsg, false);
    }

    @Override
    public void didSubmit(String result, String message) {
        AlertMessage.show(this, message, true);

    }

    @Override
    public void askFor2fa(String message, boolean is2faRequired) {
        // An empty anonymous SecurityCredential is handed to the prompt. The credential returned
        // in didType2Fa supplies the OTP. Any exception is printed and no prompt appears.
        try {
            SecurityCredential credential = new SecurityCredential() {
            };

            utilityBillManager.promptToAuthenticateUserBy2FA(this, this, credential, message, is2faRequired);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void didType2Fa(Auth2FAProviderType two2FAProviderType, SecurityCredential userSecureCredential) {

        // Resends the deletion for the same card id with the entered OTP and the reason saved from
        // the dialog.
        utilityBillManager.deleteCardJBL(this, this, id, userSecureCredential.getOtp(), reason);
        // The activity closes through didSubmitCard once the request succeeds.
    }

    @Override
    public void didClickCancel(Auth2FAProviderType two2FAProviderType) {

    }
}

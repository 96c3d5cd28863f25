/*
 * Builds the profile home screen: a header with the customer's name, ID and photo, and a list of
 * every ProfileConstant section. onCreateView starts two remote loads. ProfileManager reports
 * personal info through didLoadPersonalInfo or didError, and RetrofitUserAccManager returns a
 * Base64 photo that replaces the header image. Meanwhile the photo stored locally under the
 * customer id is shown, and it is loaded again when the upload screen returns. When the verified
 * bank name resource equals "JBL", a RecyclerView list and a custom toolbar are used; otherwise a
 * plain ListView opens each section through CommonFragmentActivity.
 */
package com.norsavio.touchlibrary.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AddMoney.Listeners.OnFetchDataListener;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;
import com.norsavio.touchlibrary.models.APIStatus;
import com.norsavio.touchlibrary.profile.Business.ProfileManager;
import com.norsavio.touchlibrary.profile.Business.RetrofitUserAccManager;
import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel;
import com.norsavio.touchlibrary.profile.models.ProfileConstant;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.imgs.CircularImageView;
import com.norsavio.touchlibrary.utils.imgs.ImageSaver;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class ProfileMasterFragment extends Fragment implements ProfileManager.PersonalInfoListenerOn {


    private TextView customerNameTextView;
    private TextView customerIdTextView;
    private ProfileManager profileMgr;
    private CircularImageView profileImageView;
    private ImageView changePhotoIV;
    private RecyclerView profileListViewJBL;
    private RetrofitUserAccManager userAccManager;
    private String token;
    Toolbar customActionBar;


    /**
     * Attached only in the ListView branch. The item at the tapped position is cast to
     * ProfileConstant, and its fragment class and title resource build the intent for the generic
     * fragment host.
     */
    private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        ProfileConstant profileConstant = (ProfileConstant) parent.getItemAtPosition(position);
        startActivity(
                CommonFragmentActivity.newIntent(
                        getContext(),
                        profileConstant.getFragmentClass(),
                        profileConstant.getResourceId()
                )
        );
    };

    // request code of the photo upload screen
    private final View.OnClickListener profileImageClick = v -> {
        // onActivityResult checks neither this code nor the result, so leaving the upload screen
        // by any path reloads the local image.
        startActivityForResult(new Intent(getActivity(), ProfilePhotoUploadActivity.class),
                1005);
    };
    /**
     * The fetch is started before profileImageView is looked up, so this callback must run after
     * onCreateView returns. A null image leaves the current picture. Bytes that are not a
     * decodable image give a null bitmap, which clears the view. Errors are ignored, so a failed
     * fetch keeps the local image.
     */
    private final OnFetchDataListener<String> onFetchDataListener = new OnFetchDataListener<String>() {
        @Override
        public void onFetchData(String image, APIStatus status, String message) {
            if (image != null) {
                byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                profileImageView.setImageBitmap(decodedByte);
            }
        }

        @Override
        public void didError(String message) {

        }
    };


    public ProfileMasterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_master, container, false);
        UserSettings userSettings = AppBaseController.get().getUserSettings();
        profileMgr = new ProfileManager(getActivity(), AppBaseController.get().getUserSettings());
        // This fragment is passed as the listener. The name and ID views it writes are found later
        // in this method, so the reply must arrive after the method returns.
        profileMgr.loadPersonalInfo(this, userSettings);
        userAccManager = new RetrofitUserAccManager(requireContext(), AppBaseController.get().getUserSettings());
        token = userSettings.access_token;
        // The access token is sent as a Bearer credential; the result goes to onFetchDataListener,
        // not to this fragment.
        userAccManager.fetchCustomerProfilePhoto("Bearer "+token, onFetchDataListener);
        customActionBar= view.findViewById(R.id.profile_action_bar);

        profileImageView = view.findViewById(R.id.profileImageView);
        profileImageView.setOnClickListener(profileImageClick);
        changePhotoIV = view.findViewById(R.id.changePhotoIV);
        changePhotoIV.setOnClickListener(profileImageClick);
        // Shows the locally stored photo, or the placeholder, at once, before the remote photo
        // arrives.
        showProfileImageIfExists();
        customerNameTextView = view.findViewById(R.id.customerNameTextView);
        customerIdTextView = view.findViewById(R.id.customerIdTextView);

        ListView profileListView = view.findViewById(R.id.profileListView);
        profileListViewJBL = view.findViewById(R.id.profileListViewJBL);
        // values() gives the constants in declaration order, so the list follows the enum's order.
        ArrayList<ProfileConstant> profileConstantArrayList = new ArrayList<>(Arrays.asList(ProfileConstant.values()));
        // Both this branch and the toolbar setup below depend on the same string resource
        // comparison.
        if (Objects.equals(getString(R.string.verifid_bank_name), "JBL"))
        {
            profileListView.setVisibility(View.GONE);
            profileListViewJBL.setVisibility(View.VISIBLE);
            profileListViewJBL.setLayoutManager(new LinearLayoutManager(getContext()));
            profileListViewJBL.setHasFixedSize(true);
            ProfileListAdapterJBL profileListAdapterJBL=new ProfileListAdapterJBL(getContext(), profileConstantArrayList);

            profileListViewJBL.setAdapter(profileListAdapterJBL);
            profileListAdapterJBL.notifyDataSetChanged();

        }
        else
         {
             profileListViewJBL.setVisibility(View.GONE);
             profileListView.setVisibility(View.VISIBLE);
             profileListView.setAdapter(new ProfileListAdapter(getContext(), profileConstantArrayList));
             profileListView.setOnItemClickListener(itemClickListener);
         }

        if (Objects.equals(getString(R.string.verifid_bank_name), "JBL"))
        {
            customActionBar.setVisibility(View.VISIBLE);
            // The host must be an AppCompatActivity; any other host makes this cast throw.
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // The custom toolbar replaces the activity's action bar, so the later calls style this
            // toolbar.
            activity.setSupportActionBar(customActionBar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(Html.fromHtml("<font color='#0c8854'>Profile</font>"));
                actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            }

        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(getActivity(), message, false);
    }

    /**
     * Exceptions, for example a null model, are only printed, so the header text stays unset.
     */
    @Override
    public void didLoadPersonalInfo(ProfileBasicJsonModel profileObj) {
        try {
            customerIdTextView.setText(profileObj.CUSTOMER_ID);
            customerNameTextView.setText(profileObj.FULL_NM);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The customer id is the file name, the same name the upload screen saves under. The
     * placeholder drawable is passed as the fallback, and any exception is only printed, so a
     * missing image never stops view creation.
     */
    private void showProfileImageIfExists() {
        try {
            new ImageSaver(getContext())
                    .setFileName(AppBaseController.get().getUserSettings().customerId)
                    .load(profileImageView, R.drawable.ic_no_profile_pic_512);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        showProfileImageIfExists();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home starts the app's main activity and finishes the host instead of going back through
        // the stack.
        if (item.getItemId()==android.R.id.home) {
            Intent intent = new Intent(getActivity(), AppBaseController.get().getMainActivityClass());
            requireActivity().startActivity(intent);
            requireActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

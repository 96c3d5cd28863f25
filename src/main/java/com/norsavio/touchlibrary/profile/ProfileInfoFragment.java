/*
 * Base for profile tabs that each show one text built from the customer's personal info. On view
 * creation it uses the profile cached in GlobalDataHolder if one is present; otherwise it requests
 * the profile through ProfileManager with itself as listener. A loaded profile is cached and then
 * rendered by the subclass's describe. An error message is shown in the same text view.
 */
package com.norsavio.touchlibrary.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder;
import com.norsavio.touchlibrary.profile.Business.ProfileManager;
import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel;

abstract class ProfileInfoFragment extends Fragment implements ProfileManager.PersonalInfoListenerOn {

    private TextView profileInfoText;

    /**
     * Builds the text shown for the profile; subclasses choose which fields appear.
     */
    abstract String describe(ProfileBasicJsonModel info);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_info, container, false);
        profileInfoText = view.findViewById(R.id.profileInfoText);
        ProfileBasicJsonModel cached = GlobalDataHolder.INSTANCE.getProfileInfo();
        if (cached != null) {
            didLoadPersonalInfo(cached);
        } else {
            new ProfileManager(requireContext(), AppBaseController.get().getUserSettings())
                    .loadPersonalInfo(this, AppBaseController.get().getUserSettings());
        }
        return view;
    }

    @Override
    public void didLoadPersonalInfo(ProfileBasicJsonModel info) {
        // Caching here lets tabs created later skip the request and read the stored profile
        // instead.
        GlobalDataHolder.INSTANCE.setProfileInfo(info);
        if (profileInfoText != null) profileInfoText.setText(describe(info));
    }

    @Override
    public void didError(String message) {
        if (profileInfoText != null) profileInfoText.setText(message);
    }
}

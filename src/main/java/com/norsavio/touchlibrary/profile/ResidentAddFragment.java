/*
 * Profile tab that shows only the present address from the loaded personal info.
 */
package com.norsavio.touchlibrary.profile;

import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel;

public class ResidentAddFragment extends ProfileInfoFragment {

    @Override
    String describe(ProfileBasicJsonModel info) {
        return info.PRESENT_ADDRESS;
    }
}

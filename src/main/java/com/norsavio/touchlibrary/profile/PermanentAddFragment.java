/*
 * Profile tab that shows only the permanent address from the loaded personal info.
 */
package com.norsavio.touchlibrary.profile;

import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel;

public class PermanentAddFragment extends ProfileInfoFragment {

    @Override
    String describe(ProfileBasicJsonModel info) {
        return info.PERMANENT_ADDRESS;
    }
}

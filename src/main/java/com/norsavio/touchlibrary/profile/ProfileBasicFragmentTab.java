/*
 * Profile tab that shows name, customer ID, mobile, e-mail and date of birth, one labelled field
 * per line.
 */
package com.norsavio.touchlibrary.profile;

import com.norsavio.touchlibrary.profile.models.ProfileBasicJsonModel;

public class ProfileBasicFragmentTab extends ProfileInfoFragment {

    @Override
    String describe(ProfileBasicJsonModel info) {
        return "Name: " + info.FULL_NM + "\nCustomer ID: " + info.CUSTOMER_ID + "\nMobile: " + info.MOBILE_NO
                + "\nE-mail: " + info.EMAIL + "\nDate of birth: " + info.DOB;
    }
}

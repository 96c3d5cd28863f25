/*
 * Creates a fragment from its class through the no-argument constructor. Any reflection failure,
 * such as a missing or inaccessible constructor, becomes an IllegalStateException that names the
 * class.
 */
package com.norsavio.touchlibrary.utils.ui;

import androidx.fragment.app.Fragment;

public class FragmentUtils {

    public static Fragment getFragment(Class<? extends Fragment> fragmentClass) {
        try {
            return fragmentClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + fragmentClass.getName(), e);
        }
    }
}

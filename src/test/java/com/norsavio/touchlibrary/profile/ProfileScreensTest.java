/*
 * Covers the profile area for a seeded user, who is signed in before each test. It opens the
 * profile from the home screen's photo and checks the name, customer id, basic details and address
 * tabs. It also uploads a photo returned by an ACTION_GET_CONTENT picker. openProfileFromHome is
 * the shared entry point: it clicks the photo on a fresh HomeActivity, checks that the intent
 * carries the PROFILE menu item, and builds the profile screen from that intent. Robolectric
 * records started activities rather than launching them, so every next screen is built by hand
 * from the intent the previous one started.
 */
package com.norsavio.touchlibrary.profile;

import static jbl.app.shadhin.StandInTestSupport.idle;
import static jbl.app.shadhin.StandInTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.profile.models.ProfileConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import jbl.app.shadhin.HomeActivity;
import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @Before
    public void signIn() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    private CommonDisplayFragmentActivity openProfileFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.profilePhotoImageView).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppMenuItem.MenuKey.PROFILE,
                ((AppMenuItem) intent.getSerializableExtra(BundleKeys.MenuItem.name())).getKey());
        return Robolectric.buildActivity(CommonDisplayFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void profileShowsPersonalDetailsAndAddresses() {
        CommonDisplayFragmentActivity profile = openProfileFromHome();
        TextView name = profile.findViewById(R.id.customerNameTextView);
        TextView id = profile.findViewById(R.id.customerIdTextView);
        // The name arrives asynchronously, so the test polls until it appears. The customer id is
        // read afterwards, once the profile has loaded.
        idleUntil(() -> "Rahim Uddin".contentEquals(name.getText()));
        assertEquals("C1001", id.getText().toString());

        RecyclerView sections = profile.findViewById(R.id.profileListViewJBL);
        // Measure and layout give the RecyclerView bound rows, so the holders for the BASIC and
        // ADDRESS positions exist. Those positions come from ProfileConstant ordinals, so the
        // section list must follow that enum's order.
        sections.measure(0, 0);
        sections.layout(0, 0, 1000, 2000);
        sections.findViewHolderForAdapterPosition(ProfileConstant.BASIC.ordinal()).itemView.performClick();
        Intent basicIntent = shadowOf(profile).getNextStartedActivity();
        ProfileDetailsActivity basic = Robolectric.buildActivity(ProfileDetailsActivity.class, basicIntent).setup().get();
        TextView basicText = basic.findViewById(R.id.profileInfoText);
        // Polling for the phone number in the text confirms that the basic section has loaded its
        // data.
        idleUntil(() -> basicText.getText().toString().contains("01711000001"));

        sections.findViewHolderForAdapterPosition(ProfileConstant.ADDRESS.ordinal()).itemView.performClick();
        ProfileDetailsActivity address = Robolectric.buildActivity(ProfileDetailsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // The address screen starts ProfileFullDetailsActivity by itself during setup, so its next
        // started intent is read straight away and used to build the tabbed screen.
        Intent tabsIntent = shadowOf(address).getNextStartedActivity();
        ProfileFullDetailsActivity tabs = Robolectric.buildActivity(ProfileFullDetailsActivity.class, tabsIntent).setup().get();
        TextView permanent = tabs.findViewById(R.id.profileInfoText);
        idleUntil(() -> permanent.getText().toString().contains("Savar"));
    }

    @Test
    public void photoUploadSendsPickedImageAndShowsIt() throws Exception {
        CommonDisplayFragmentActivity profile = openProfileFromHome();
        profile.findViewById(R.id.changePhotoIV).performClick();
        Intent uploadIntent = shadowOf(profile).getNextStartedActivity();
        ProfilePhotoUploadActivity upload = Robolectric.buildActivity(ProfilePhotoUploadActivity.class, uploadIntent).setup().get();
        idle();

        // A 6 by 6 solid-colour PNG is written to the cache directory to serve as the picked file.
        File picked = new File(upload.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00AA00);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        upload.findViewById(R.id.uploadProfilePhotoButton).performClick();
        // The upload button must ask for content with ACTION_GET_CONTENT through
        // startActivityForResult, which is why the for-result intent is read.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A content URI is registered with the shadow content resolver to stream the PNG file,
        // then returned as the picker's RESULT_OK data. This way the activity reads the real file
        // bytes through its content resolver.
        Uri uri = Uri.parse("content://picker.test" + picked.getAbsolutePath());
        shadowOf(upload.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        // The expected upload is the file's bytes encoded in Base64 with NO_WRAP, so without line
        // breaks. The same string is compared with the server's stored photo and with the image
        // cached for the home screen.
        String expected = Base64.encodeToString(Files.readAllBytes(picked.toPath()), Base64.NO_WRAP);
        idleUntil(() -> "User Photo Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        String customerId = AppBaseController.get().getUserSettings().customerId;
        // The profiles record whose customerId matches the signed-in user must now hold exactly
        // that photo string.
        assertEquals(expected, StandInTestSupport.server().find("profiles", "customerId", customerId).get("photo").getAsString());
        // A new HomeActivity must load the uploaded photo into GlobalDataHolder.
        Robolectric.buildActivity(HomeActivity.class).setup();
        idleUntil(() -> expected.equals(GlobalDataHolder.INSTANCE.getProfileImage()));
        // Deleting the file also checks that it still exists after the upload.
        assertTrue(picked.delete());
    }
}

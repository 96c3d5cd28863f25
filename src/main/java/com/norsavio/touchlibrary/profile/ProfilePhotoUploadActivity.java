/*
 * Lets the user view, pick, upload and save a profile photo. onCreate fills the image view from
 * three places in turn: the file written by saveToInternalStorage, the ImageSaver copy stored
 * under the customer id, and then the server's Base64 photo when it arrives; whichever runs last
 * is what the user sees. Picking goes through ImagePicker to an activity-result launcher whose
 * callback uploads the picked file's path at once and shows it; the upload outcome comes back
 * through this class's onFetchData. Saving, from the button or the menu, writes the shown bitmap
 * locally and then runs SavePhotoTask, whose didSavedPhoto returns RESULT_OK and closes the
 * screen.
 */
package com.norsavio.touchlibrary.profile;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AddMoney.Listeners.OnFetchDataListener;
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.models.APIStatus;
import com.norsavio.touchlibrary.profile.Business.ProfileManager;
import com.norsavio.touchlibrary.profile.Business.RetrofitUserAccManager;
import com.norsavio.touchlibrary.profile.models.DocumentFiles;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.imgs.CircularImageView;
import com.norsavio.touchlibrary.utils.imgs.ImageSaver;
import com.norsavio.touchlibrary.utils.imgs.SavePhotoTask;
import com.norsavio.touchlibrary.utils.ui.ToastMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * The activity itself is the SavePhotoTask completion listener and the upload result listener; the
 * server photo fetch uses the separate onFetchDataListener field.
 */
public class ProfilePhotoUploadActivity extends AutoLogoutHandler implements SavePhotoTask.OnSavePhotoListener,
        OnFetchDataListener<String> {

    private Button uploadProfilePhotoButton;
    private CircularImageView profilePhotoImageView;

    private Button saveBtn;
    private File selectedImageFile;
    private ProfileManager manager;
    private UserSettings userSettings;
    String token = "";
    DocumentFiles document;
    private RetrofitUserAccManager mManager;
    String fetchImage = "";
    Uri uri;

    private String documentFile = null;


    private final View.OnClickListener saveBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveImage();
        }
    };

    /**
     * Registered at construction, as the Activity Result API requires registration before the
     * activity starts. Only a RESULT_OK reply that carries data is handled; the bitmap is decoded
     * only for the encoding step, and an IOException there skips the upload but still shows the
     * picked URI.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Intent data = result.getData();
                if (data != null && result.getResultCode() == RESULT_OK
                ) {
                    uri = data.getData();
                    if (uri != null) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getBaseContext()
                                    .getApplicationContext().getContentResolver(), uri);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value of 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                            String filePath = uri.getPath();
                            // The upload starts as soon as a photo is picked, before any save; its
                            // outcome arrives in this activity's onFetchData.
                            mManager.uploadPicture("Bearer " + token, filePath, ProfilePhotoUploadActivity.this);
                            Log.e("Length: ", encodedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs even when the URI is null, which clears the view.
                    profilePhotoImageView.setImageURI(uri);
                } else {
                    // Any other result, including a cancel, shows the picker's error text as a
                    // toast.
                    Toast.makeText(getBaseContext(), ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
                }
            });

    private final View.OnClickListener uploadProfilePhotoButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickImageFile();
        }
    };
    /**
     * Shows the server's copy of the photo once it arrives. A null image changes nothing, and
     * errors are ignored, so a failed fetch keeps whatever was loaded locally.
     */
    private final OnFetchDataListener<String> onFetchDataListener = new OnFetchDataListener<String>() {
        @Override
        public void onFetchData(String image, APIStatus status, String message) {
            if (image != null) {
                byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                profilePhotoImageView.setImageBitmap(decodedByte);
            }
        }

        @Override
        public void didError(String message) {

        }
    };

    /**
     * The view must hold a BitmapDrawable: another drawable type makes the cast throw, and an
     * empty view throws on getBitmap. The local file is written first, then SavePhotoTask stores
     * the bitmap under the customer id, the name that setProfileImageIfExists and the profile
     * fragment read.
     */
    private void saveImage() {
        Bitmap bitmap = ((BitmapDrawable) profilePhotoImageView.getDrawable()).getBitmap();
        saveToInternalStorage(bitmap);
        new SavePhotoTask(this, this, bitmap,
                AppBaseController.get().getUserSettings().customerId).execute();
    }

    private void pickImageFile() {
        String[] mimeTypes =
                {"image/png", "image/jpg", "image/jpeg"};
        // Gallery choices are limited to PNG and JPEG, the user must crop, and the result is
        // capped at 1080 by 1080.
        ImagePicker.Companion.with(ProfilePhotoUploadActivity.this)
                .saveDir(getBaseContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                .galleryMimeTypes(mimeTypes)
                .crop()
                .compress(100)
                .maxResultSize(1080, 1080)
                .createIntent(intent -> {
                    activityResultLauncher.launch(intent);
                    // createIntent takes a Kotlin function type; returning null from Java
                    // satisfies its Unit result.
                    return null;
                });
    }

    /**
     * Each call overwrites the same file in the app-private imageDir. The name ends in .jpg but
     * the content is PNG, and loadImageFromStorage reads it back by the same name. Success and
     * failure are shown as toasts and returned as text. If close fails, the return in finally
     * replaces the earlier result with "Exception".
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getBaseContext());
        File directory = cw.getDir("imageDir", MODE_PRIVATE);
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The shared cached profile image is cleared only after compress has written the file.
            GlobalDataHolder.INSTANCE.setProfileImage(null);
            Toast.makeText(getBaseContext(), "Image saved successfully", Toast.LENGTH_SHORT).show();
            return "Image saved successfully";
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Failed to save the image", Toast.LENGTH_SHORT).show();
            return "Failed to save the image";
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "Exception", Toast.LENGTH_SHORT).show();
                return "Exception";

            }
        }
    }


    /**
     * A missing file throws FileNotFoundException, an IOException that is printed and ignored, so
     * a user with no saved photo sees nothing from this step. Data that cannot be decoded gives a
     * null bitmap, which clears the view.
     */
    private void loadImageFromStorage(String path) {

        try {
            File f = new File(path, "profile.jpg");
            try (FileInputStream in = new FileInputStream(f)) {
                Bitmap b = BitmapFactory.decodeStream(in);
                profilePhotoImageView.setImageBitmap(b);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_photo_upload);
        // Outside the JBL build the default action bar gets a title and an up arrow; in the JBL
        // build it is left as it is.
        if (!Objects.equals(getString(R.string.verifid_bank_name), "JBL")) {
            getSupportActionBar().setTitle(R.string.profile_photo_upload_activity);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        this.userSettings = AppBaseController.get().getUserSettings();
        this.token = userSettings.access_token;
        this.manager = new ProfileManager(this, AppBaseController.get().getUserSettings());
        this.mManager = new RetrofitUserAccManager(this, AppBaseController.get().getUserSettings());
        // Asynchronous; when the reply arrives it overwrites whatever the local loads below placed
        // in the view.
        this.mManager.fetchCustomerProfilePhoto("Bearer " + token, onFetchDataListener);
        this.uploadProfilePhotoButton = findViewById(R.id.uploadProfilePhotoButton);
        this.saveBtn = findViewById(R.id.saveBtn);

        this.uploadProfilePhotoButton.setOnClickListener(this.uploadProfilePhotoButtonClick);
        this.saveBtn.setOnClickListener(this.saveBtnListener);
        this.profilePhotoImageView = findViewById(R.id.profilePhotoImageView);
        // A failure here is only reported as a toast, so onCreate goes on to the ImageSaver copy.
        try {
            ContextWrapper cw = new ContextWrapper(getBaseContext());
            File directory = cw.getDir("imageDir", MODE_PRIVATE);
            loadImageFromStorage(directory.getAbsolutePath());
        } catch (Exception exception) {
            Toast.makeText(getBaseContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Runs after the local file load, so an ImageSaver copy, or the placeholder, takes its
        // place.
        setProfileImageIfExists();
    }

    private void setProfileImageIfExists() {
        new ImageSaver(this)
                .setFileName(AppBaseController.get().getUserSettings().customerId)
                .load(profilePhotoImageView, R.drawable.ic_no_profile_pic_512);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.menu_item_save) {
            // Repeats saveImage step for step, with the same BitmapDrawable requirement.
            Bitmap bitmap = ((BitmapDrawable) profilePhotoImageView.getDrawable()).getBitmap();
            saveToInternalStorage(bitmap);
            new SavePhotoTask(this, this, bitmap,
                    AppBaseController.get().getUserSettings().customerId).execute();
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didSavedPhoto() {
        Intent intent = new Intent();
        intent.putExtra(BundleKeys.File.name(), this.selectedImageFile);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Receives the result of uploadPicture; the image argument is not used. On OK the shared
     * cached profile image is cleared, otherwise the server's message is shown.
     */
    @Override
    public void onFetchData(String image, APIStatus status, String message) {
        if (status == APIStatus.OK) {
            Toast.makeText(this, "User Photo Uploaded", Toast.LENGTH_SHORT).show();
            GlobalDataHolder.INSTANCE.setProfileImage(null);

        } else {
            ToastMessage.show(this, message, false);

        }
    }

    @Override
    public void didError(String message) {
        ToastMessage.show(this, message, false);
    }
}

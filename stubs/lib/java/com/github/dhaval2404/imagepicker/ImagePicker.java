// Stand-in for com.github.dhaval2404:imagepicker (not served): a builder that hands the caller the system image-picker intent.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImagePicker {
    public static final String EXTRA_ERROR = "extra.error";
    public static final Companion Companion = new Companion();

    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Task Cancelled";
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Companion {
        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        public String getError(Intent data) {
            return ImagePicker.getError(data);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String[] mimeTypes = {"image/*"};

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Ignored here, like crop, compress and maxResultSize, which the library applies to the
         * result.
         */
        public Builder saveDir(File dir) {
            return this;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        /**
         * A system content picker, not the library's own camera-or-gallery screen.
         */
        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            return intent;
        }

        public void createIntent(Function1<? super Intent, Unit> onResult) {
            onResult.invoke(createIntent());
        }
    }
}

/*
 * Saves a bitmap on a new background thread as the PNG named by the customer id, then notifies the
 * listener on the main thread. The callback fires only after a successful save; a failure gives no
 * callback at all. Each execute call starts another thread.
 */
package com.norsavio.touchlibrary.utils.imgs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class SavePhotoTask {
    private final Context context;
    private final OnSavePhotoListener listener;
    private final Bitmap bitmap;
    private final String customerId;

    public interface OnSavePhotoListener {
        void didSavedPhoto();
    }

    public SavePhotoTask(Context context, OnSavePhotoListener listener, Bitmap bitmap, String customerId) {
        this.context = context;
        this.listener = listener;
        this.bitmap = bitmap;
        this.customerId = customerId;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean saved = new ImageSaver(context).setFileName(customerId).save(bitmap);
            if (!saved) return;
            main.post(() -> {
                if (listener != null) listener.didSavedPhoto();
            });
        }).start();
    }
}

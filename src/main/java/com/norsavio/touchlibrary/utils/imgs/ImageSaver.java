/*
 * Saves and loads one PNG under an "images" folder in the app's private files directory, named
 * after the current file name, which defaults to "image". setFileName returns this for chaining
 * and must come before save or load, because both resolve the path when called.
 */
package com.norsavio.touchlibrary.utils.imgs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {
    private final Context context;
    private String fileName = "image";

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName == null || fileName.isEmpty() ? "image" : fileName;
        return this;
    }

    private File file() {
        File dir = new File(context.getFilesDir(), "images");
        // If the folder cannot be created, opening the stream in save throws, and save returns
        // false.
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileName + ".png");
    }

    public boolean save(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file())) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    public Bitmap load() {
        File f = file();
        return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }

    /**
     * Falls back to the placeholder when no file exists or decoding gives null.
     */
    public void load(ImageView imageView, @DrawableRes int placeholder) {
        Bitmap b = load();
        if (b != null) imageView.setImageBitmap(b);
        else imageView.setImageResource(placeholder);
    }
}

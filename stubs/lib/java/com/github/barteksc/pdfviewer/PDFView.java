// Stand-in for com.github.barteksc:android-pdf-viewer (not served): renders an asset PDF's pages with PdfRenderer, or shows nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends LinearLayout {
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final String assetName;
        private OnErrorListener onErrorListener;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        /**
         * Runs synchronously on the calling thread, copying the asset to the cache and drawing
         * every page before it returns, where the library decodes in the background.
         */
        public void load() {
            removeAllViews();
            pageCount = 0;
            try {
                File file = new File(getContext().getCacheDir(), "pdfview_" + assetName.replaceAll("[^A-Za-z0-9._-]", "_"));
                try (InputStream in = getContext().getAssets().open(assetName);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
                try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                    pageCount = renderer.getPageCount();
                    // Each page is drawn once as a fixed bitmap at screen width, with its height
                    // scaled by the page's aspect ratio; the library's zoom and swipe are absent.
                    int width = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
                    for (int i = 0; i < pageCount; i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            int height = Math.max(width * page.getHeight() / Math.max(page.getWidth(), 1), 1);
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView imageView = new ImageView(getContext());
                            imageView.setAdjustViewBounds(true);
                            imageView.setImageBitmap(bitmap);
                            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
            } catch (Throwable t) {
                removeAllViews();
                if (onErrorListener != null) onErrorListener.onError(t);
            }
        }
    }
}

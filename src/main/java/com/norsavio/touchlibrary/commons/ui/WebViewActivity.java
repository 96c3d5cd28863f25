/*
 * Shows a web page whose address and screen title come from the Url and Title extras. With no
 * extras or no Url, the WebView stays blank.
 */
package com.norsavio.touchlibrary.commons.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Bundle extras = getIntent().getExtras();
        String title = extras == null ? null : extras.getString(BundleKeys.Title.name());
        String url = extras == null ? null : extras.getString(BundleKeys.Url.name());
        if (title != null) setTitle(title);
        WebView webView = findViewById(R.id.webView);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        if (url != null) webView.loadUrl(url);
    }
}

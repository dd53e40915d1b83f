package com.taltevo.android.browser;

import android.os.Bundle;

import com.taltevo.android.browser.ui.WebViewActivity;

/**
 * Browser for local pages (assets, resources): extras start_mode and content (the page url).
 */
public class EngineActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("key_url", getIntent().getStringExtra("content"));
        super.onCreate(savedInstanceState);
    }
}

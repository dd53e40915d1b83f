package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.ads.Ads;
import com.taltevo.android.ads.AdsRepo;
import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.router.Router;

/**
 * The app's entry: a link on the intent goes to its scheme strategy or the router; otherwise the
 * launch ad (if one is due) is shown first, then the main screen.
 */
public class LauncherActivity extends BaseFragmentActivity {
    private static final int REQUEST_ADS = 1;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Uri link = getIntent().getData();
        if (link != null) {
            // A scheme strategy finishes the launcher itself when it is done.
            if (!SchemeController.handleIntent(this, getIntent())) {
                Router.open(this, link.toString());
                finish();
            }
            return;
        }
        AdsRepo ads = Ads.get(this);
        // Fetches the next launch ad in the background for a later start.
        Router.open(this, "zl://internal/ads/preload");
        if (ads == null || !ads.route.open(REQUEST_ADS)) {
            showMain();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADS) {
            showMain();
        }
    }

    private void showMain() {
        MainActivity.actionActivity(this);
        finish();
    }
}

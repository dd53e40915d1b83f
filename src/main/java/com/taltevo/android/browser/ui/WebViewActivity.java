/*
 * Loads a web page whose URL arrives in the launching intent under "key_url", optionally hiding
 * the action bar, and shows it in a WebViewerFragment that reads the URL back through getUrl. When
 * the URL's fragment matches Oauth.SIGN_SUFFIX, a GetBizSignatureRequest runs first. Its success
 * callback rewrites mUrl with the signature before creating the fragment, and its error callback
 * creates the fragment with the unsigned URL. Back key, home button and activity results go to the
 * visible fragment first, falling back to the default activity behaviour.
 */
package com.taltevo.android.browser.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.FragmentFilter;
import com.taltevo.android.browser.oauth.Oauth;
import com.taltevo.android.browser.oauth.OauthHelper;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.GetBizSignatureRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

public class WebViewActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Request code the fragment uses in startActivityForResult and matches again in its own
     * onActivityResult.
     */
    public static final int REQUEST_JS = 2;
    private static final String TAG = WebViewActivity.class.getSimpleName();

    private Fragment fragment;
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set on the window, so this
        // precedes super.onCreate.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);

        // May be null when the extra is absent; redirect handles that case by closing the
        // activity.
        mUrl = getIntent().getStringExtra("key_url");

        // Starts with an empty title; the page can set one later through ActivityProxy.setTitle.
        setTitle("");

        redirect();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        if (item.getItemId() == android.R.id.home){
            // The up button takes the same path as the back button, so web history is stepped
            // before the activity closes.
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private void redirect(){
        ELog.d(TAG, "redirect, mUrl = " + mUrl);
        // With no usable URL, a toast is shown and the activity finishes without ever adding a
        // fragment.
        if(Utils.isNullString(mUrl)){
            ToastManager.showToastShort(this, Res.string(this, "invalid_url"));
            finish();
        }else{
            Uri uri = Uri.parse(mUrl);
            if(uri.getHost() != null && uri.getQueryParameter("hideNavigationBar") != null && uri.getQueryParameter("hideNavigationBar").equals("1")){
                getActionBar().hide();
            }
            // When a signature request was sent, fragment creation waits for onRestComplete or
            // onRestError.
            if(!signCompact()){
                webViewer();
            }
        }
    }

    public String getUrl(){
        return mUrl;
    }

    public Uri getUri(){
        return Uri.parse(mUrl);
    }

    /**
     * Requests a biz signature when the URL fragment asks for one.
     * @return true: need sign; false: ignore
     */
    private boolean signCompact(){
        // The URL fragment from FragmentFilter is compared case-insensitively; the request runs
        // asynchronously with this activity as its callback.
        boolean result = false;
        if(mUrl != null && FragmentFilter.parse(mUrl).equalsIgnoreCase(Oauth.SIGN_SUFFIX.getFragment())){
            result = true;
            GetBizSignatureRequest request = new GetBizSignatureRequest(this);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
        return result;
    }

    private void webViewer(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Animations must be set before replace for the transaction to use them.
        ft.setCustomAnimations(Res.anim(this, "fade_in"),Res.anim(this, "fade_out"));

        String fragmentName = WebViewerFragment.class.getName();
        fragment = Fragment.instantiate(this, fragmentName);
        // The class-name tag is what onKeyDown, onBackPressed and onActivityResult use to find
        // this fragment again.
        ft.replace(android.R.id.content, fragment, fragmentName);

        // Allows committing from a network callback that may arrive after the activity state was
        // saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebViewerFragment.class.getName());
            // canGoBack also performs the history step, so returning true consumes the key after
            // going back one page.
            if(fragment != null && fragment.isVisible()){
                if(((WebViewerFragment) fragment).canGoBack()){
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebViewerFragment.class.getName());
        if(fragment != null && fragment.isVisible()){
            // Order matters: the page's own back interception wins, then web history, and only
            // then does the activity close.
            if (!((WebViewerFragment) fragment).onBackPressedInterceptSupport()) {
                if (!((WebViewerFragment) fragment).canGoBack()) {
                    super.onBackPressed();
                }
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebViewerFragment.class.getName());
        // Forwarded only to a visible fragment, which handles REQUEST_JS itself and passes other
        // codes on.
        if(fragment != null && fragment.isVisible()){
            ((WebViewerFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        GetBizSignatureRequest getBizSignatureRequest = (GetBizSignatureRequest) request;
        // Signature parameters are merged into mUrl before the fragment exists, so its getUrl call
        // sees the signed URL.
        mUrl = OauthHelper.sign(mUrl, getBizSignatureRequest.getQueryParameters());
        webViewer();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // A failed signature request still opens the page, using the unsigned URL.
        webViewer();
        return true;
    }
}

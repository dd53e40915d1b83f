/*
 * Tests the in-app browser: opening a link through UrlHandler, which starts WebViewActivity with
 * the URL in an extra; the web view placed in layout_container; the page bridge registered as the
 * taltevo JavaScript interface; link overriding; and the local resource schemes. Page calls go
 * through the bridge and are answered by evaluating a callback script, so each check idles the
 * main looper and then reads the last evaluated JavaScript. Activity results and local broadcasts
 * are fed in through shadows to produce answers that arrive later. Tests that need the backend
 * start the local test server, and tearDown stops it after every test.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.EngineActivity;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.browser.oauth.UrlIntercepter;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeController;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.testing.TestServer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private static final String PAGE = "http://127.0.0.1/app/page.html";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Redirects from a throwaway host activity and checks that the started intent carries the URL
     * under key_url. It then builds the browser screen from that same intent and drains the main
     * looper so posted loading has run.
     */
    private WebViewActivity openPage(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UrlHandler.redirect(host, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(url, intent.getStringExtra("key_url"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The browser's web view is the first child of the container, which is looked up by resource
     * name.
     */
    private static MyWebView webView(Activity activity) {
        return (MyWebView) ((ViewGroup) activity.findViewById(Res.id(activity, "layout_container"))).getChildAt(0);
    }

    /** What the page's window.taltevo.call(api, action, arg, callbackId) does, and the answer. */
    private static String call(MyWebView webView, String api, String action, String arg) {
        ((MyWebView) shadowOf(webView).getJavascriptInterface("taltevo")).call(api, action, arg, "cb");
        // Idling runs the bridge work posted to the main looper; the value returned is the last
        // callback script evaluated, which the tests expect to be null when an action only
        // registers something.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void webScreenLoadsTheLinkAndBackWalksHistoryThenCloses() {
        WebViewActivity activity = openPage(PAGE);
        MyWebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        // With two history entries, the first back press is spent on goBack and leaves one entry,
        // so the next press has no history left and closes the screen.
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory("http://127.0.0.1/app/next.html");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedPageIsLoadedWithItsSignatureAndBarlessPageHidesTheBar() {
        TestServer.start();
        // The signature reply is a JSON string. The sign_suffix fragment asks for it, and because
        // the URL already has ?x=1 the signature is appended with & and the fragment is dropped.
        TestServer.reply("/user/getBizSignature", "\"sign=abc&ts=1\"");
        WebViewActivity signed = openPage("http://127.0.0.1/app/biz.html?x=1#sign_suffix");
        TestServer.await();
        assertEquals("http://127.0.0.1/app/biz.html?x=1&sign=abc&ts=1", shadowOf(webView(signed)).getLastLoadedUrl());

        // The hideNavigationBar=1 query parameter is expected to hide the action bar.
        assertFalse(openPage(PAGE + "?hideNavigationBar=1").getActionBar().isShowing());
    }

    @Test
    public void pageCallsReachTheSdkAndGetTheirAnswers() {
        WebViewActivity activity = openPage(PAGE);
        MyWebView webView = webView(activity);

        // back button handed to the page once it registers
        assertNull(call(webView, "device", "onBackPressed", "{}"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.taltevo && taltevo.callback(\"cb\",\"success\",{})", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());

        // QR scan: the scanner is started for a result that comes back to the page
        call(webView, "scan", "qrParse", "{}");
        // The scanner's request is answered by feeding a result intent to the shadow, and the QR
        // data from its extras reaches the page as qrData.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("key_result_qr_scan", true).putExtra("key_result_qr_data", "QR-7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"success\",{\"qrData\":\"QR-7\"}"));

        // payment: a bad argument fails without starting the payment; the answer follows the notifier
        shadowOf(activity).clearNextStartedActivities();
        // With only a subject, pay answers fail at once and starts no activity.
        assertTrue(call(webView, "payment", "pay", "{\"subject\":\"s\"}").contains("\"fail\""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        call(webView, "payment", "pay", "{\"subject\":\"s\",\"body\":\"b\",\"total_fee\":\"1.00\",\"out_trade_no\":\"N1\","
                + "\"order_type\":\"t\",\"signature\":\"g\",\"app_key\":\"k\",\"timestamp\":1,\"random_num\":2}");
        // The complete order N1 waits for the payment notifier broadcast; a status of -2 for that
        // order number is expected to reach the page as cancel.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.taltevo.android.shenye.localaction.payment_notifier")
                .putExtra("payment_order_no", "N1").putExtra("payment_status_key", -2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"cb\",\"cancel\""));

        // An action the device API does not know gets a fail answer.
        assertTrue(call(webView, "device", "noSuchAction", "{}").contains("\"fail\""));
    }

    @Test
    public void pageGetsPlaceAddressPictureChatAndPrinterAnswers() throws Exception {
        WebViewActivity activity = openPage(PAGE);
        MyWebView webView = webView(activity);

        // The location result is injected through a system property. With it set, the page gets
        // the coordinates; after it is cleared, the same call fails with errCode 1.
        System.setProperty("baidu.location", "{\"locType\":61,\"latitude\":31.5,\"longitude\":121.25}");
        assertTrue(call(webView, "location", "getLocation", "{}").contains("\"success\",{\"latitude\":31.5,\"longitude\":121.25}"));
        System.clearProperty("baidu.location");
        assertTrue(call(webView, "location", "getLocation", "{}").contains("\"fail\",{\"errCode\":1}"));

        call(webView, "user", "serviceAddressConfirm", "{}");
        Intent address = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The address screen's result extras are passed back to the page, including the address
        // text.
        shadowOf(activity).receiveResult(address, Activity.RESULT_OK, new Intent().putExtra("key_service_name", "Li")
                .putExtra("key_service_cellphone", "139").putExtra("service_address", "Room 2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"address\":\"Room 2\""));

        call(webView, "image", "pickImage", "{\"sourceType\":\"album\"}");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker returns the path of a temp file. The page gets a localId with the zl
        // resource-id prefix and the file's extension, and WebResourceCache resolves that id to a
        // file that exists.
        File picked = File.createTempFile("photo", ".png");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result-path", picked.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        // The regex keeps only the JSON object passed with success at the end of the callback
        // script and drops the surrounding call text.
        String localId = new JSONObject(shadowOf(webView).getLastEvaluatedJavascript().replaceAll(".*\"success\",(\\{.*\\})\\)$", "$1"))
                .getString("localId");
        assertTrue(localId.startsWith("zl://resourceid/jsapi_") && localId.endsWith(".png"));
        assertTrue(new File(com.taltevo.android.browser.cache.WebResourceCache.fromLocalId(activity, localId)).exists());

        shadowOf(activity).clearNextStartedActivities();
        // msgTo with id 5 starts a chat screen whose type and id extras are both 5.
        call(webView, "message", "msgTo", "{\"id\":5}");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(5, chat.getIntExtra("type", 0));
        assertEquals(5L, chat.getLongExtra("id", 0));

        // With no printer connected, print shows the printer_not_connected toast.
        call(webView, "printer", "print", "{\"content\":\"Order 7\"}");
        assertEquals(activity.getString(Res.string(activity, "printer_not_connected")), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsMissingTheirArgumentsAreStillAnswered() {
        MyWebView webView = webView(openPage(PAGE));
        // Each call that lacks its required fields still gets an answer, fail or cancel, so the
        // page's callback is not left waiting.
        assertTrue(call(webView, "message", "msgTo", "{}").contains("\"cb\",\"fail\""));
        assertTrue(call(webView, "image", "uploadImage", "{}").contains("\"cb\",\"cancel\""));
        assertTrue(call(webView, "printer", "print", "{}").contains("\"cb\",\"fail\""));
    }

    @Test
    public void pendingCallsGetOneErrorEachWhenThePageGoes() {
        // Two pending contexts are registered under ids 0 and 1. onRecycle must report an error to
        // each exactly once and leave optionIds empty.
        final int[] errors = new int[2];
        ApiWrapper api = new ApiWrapper(null);
        for (int i = 0; i < 2; i++) {
            final int n = i;
            api.newJsContext(i, new JsContext(null, "c" + i, new JSONObject()) {
                @Override
                public void error(String errDesc, JSONObject result, boolean recycled) {
                    errors[n]++;
                }
            }, "op");
        }
        api.onRecycle();
        assertEquals(1, errors[0]);
        assertEquals(1, errors[1]);
        assertTrue(api.optionIds.isEmpty());
    }

    @Test
    public void linkLoadingOpensLocalPagesImagesAndPhoneNumbers() {
        WebViewActivity activity = openPage(PAGE);
        MyWebView webView = webView(activity);

        // A local asset URL is overridden and opened in EngineActivity, with start mode 7 and the
        // URL as its content.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/help.html"));
        Intent local = shadowOf(activity).getNextStartedActivity();
        assertEquals(EngineActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(7, local.getIntExtra("start_mode", 0));
        assertEquals("file:///android_asset/help.html", local.getStringExtra("content"));

        // A tel link is opened by an ACTION_VIEW intent carrying the same data, while an ordinary
        // http link is not overridden.
        assertTrue(UrlIntercepter.override(activity, webView, "tel:10086"));
        Intent tel = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:10086", tel.getDataString());

        assertFalse(UrlIntercepter.override(activity, webView, "http://127.0.0.1/app/other.html"));
    }

    @Test
    public void oauthLinkAsksConsentForAnUntrustedAppThenLoadsTheGrant() {
        TestServer.start();
        // isTrustedApp answers NO, so a consent dialog appears. Confirming it calls authorize with
        // the same client id, and the web view then loads the returned redirect URL.
        TestServer.reply("/appkey/isTrustedApp", "\"NO\"");
        TestServer.reply("/oauth2/authorize", "\"http://127.0.0.1/cb?code=42\"");
        WebViewActivity activity = openPage(PAGE);
        MyWebView webView = webView(activity);

        // The oauth2_redirect fragment sends this link into the OAuth flow, and its client_id
        // becomes the appKey of the trust check.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "http://127.0.0.1/app/login?client_id=c1&redirect_uri=http://127.0.0.1/cb&response_type=code&scope=base&state=s#oauth2_redirect"));
        TestServer.await();
        assertEquals("c1", TestServer.lastParams("/appkey/isTrustedApp").get("appKey"));
        android.app.Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(Res.id(activity, "dialog_prompt_confirm")).performClick();
        TestServer.await();
        assertEquals("c1", TestServer.lastParams("/oauth2/authorize").get("client_id"));
        assertEquals("http://127.0.0.1/cb?code=42", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void resourceLoadingServesWebFolderAndResourceFiles() throws Exception {
        WebViewActivity activity = openPage(PAGE);
        MyWebView webView = webView(activity);
        // Files written under the web folder and the resources folder are what the two schemes
        // serve.
        File web = FileManager.getDir(activity, FileManager.PATH_WEB_FILE);
        FileUtils.writeStringToFile(new File(web, "a/b.js"), "var ab;", "UTF-8");
        FileUtils.writeStringToFile(new File(web, "b.js"), "var b;", "UTF-8");
        FileUtils.writeStringToFile(new File(FileManager.getDir(activity, FileManager.PATH_RESOURCES), "jsapi_1.png"), "png", "UTF-8");

        WebResourceResponse nar = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "zl://nar/a/b.js");
        assertEquals("var ab;", IOUtils.toString(nar.getData(), "UTF-8"));
        WebResourceResponse http = WebResourceSchemeController.handle(activity, null, "http://127.0.0.1/nar/a/b.js");
        assertEquals("var ab;", IOUtils.toString(http.getData(), "UTF-8"));
        WebResourceResponse res = WebResourceSchemeController.handle(activity, null, "zl://resourceid/jsapi_1.png");
        assertEquals("png", IOUtils.toString(res.getData(), "UTF-8"));
        // A path that climbs out with .. and a link to another host both give null.
        assertNull(WebResourceSchemeController.handle(activity, null, "zl://nar/../../etc/passwd"));
        assertNull(WebResourceSchemeController.handle(activity, null, "http://example.org/a.js"));
    }
}

/*
 * Bridges a JavaScript call to the QR scanner screen and sends its result back to the page.
 * qrParse stores the caller's JsContext under a fresh id tagged with an option string and launches
 * the scanner with that id as request code. onActivityResult uses the request code to recover the
 * context and option, expires the id, and answers success, fail or cancel.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.tools.Utils;

public class ScanApi extends ApiWrapper {

    private static final String TAG = ScanApi.class.getSimpleName();
    private static final String OPTION_QR_PARSE = "scan_api_qr_parse";

    public ScanApi(FeatureProxy featureProxy) {
        super(featureProxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void qrParse(JsContext context) {
        Intent intent = CaptureActivity.buildIntent(getActivity(), true);

        try {
            int contextId = contextIdGenerator();
            newJsContext(contextId, context, OPTION_QR_PARSE);
            // The id doubles as the request code, which is how onActivityResult finds this context
            // again.
            startActivityForResult(contextId, intent);
        } catch (ActivityNotFoundException e) {
            // If no activity can take the intent, the page is answered through launchError
            // instead.
            launchError(context);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both lookups happen before the id is expired, since both are keyed by requestCode.
        JsContext context = getJsContext(requestCode);
        String option = getOption(requestCode);

        // just allow call only once
        expiredJsContext(requestCode);

        if (null == context) {
            return;
        }

        // A non-OK result, such as the user backing out, or a missing Intent is reported as cancel
        // rather than fail.
        if (resultCode != Activity.RESULT_OK || null == data) {
            context.cancel();
            return;
        }

        if (option.equals(OPTION_QR_PARSE)) {
            boolean scanSuccess = data.getBooleanExtra("key_result_qr_scan", false);
            String qrData = data.getStringExtra("key_result_qr_data");

            // Success needs both the flag and data that Utils.isNullString accepts; a reported
            // success with no data counts as fail.
            if (scanSuccess && !Utils.isNullString(qrData)) {
                ELog.d(TAG, "qrdata = " + qrData);
                context.success(result4QrParse(qrData));
            } else {
                context.fail();
            }
        } else {
            context.cancel();
        }
    }

    /**
     * Wraps the scanned text as {"qrData": qrdata}, the shape the page receives on success.
     */
    public JSONObject result4QrParse(String qrdata) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("qrData", qrdata);
        return jsonObject;
    }
}

package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;

/**
 * QR scanner. Answers with extras key_result_qr_scan (success) and key_result_qr_data (content).
 * The project carries no QR decoder, so every scan ends unsuccessful with a notice.
 */
public class CaptureActivity extends BaseFragmentActivity {
    public static final String KEY_RESULT_QR_SCAN = "key_result_qr_scan";
    private static final String KEY_RETURN_RESULT = "key_return_result";

    /** returnResult: hand the scanned content back to the caller. */
    public static Intent buildIntent(Activity activity, boolean returnResult) {
        return new Intent(activity, CaptureActivity.class).putExtra(KEY_RETURN_RESULT, returnResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastManager.showToastShort(this, "无法识别二维码");
        setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT_QR_SCAN, false));
        finish();
    }
}

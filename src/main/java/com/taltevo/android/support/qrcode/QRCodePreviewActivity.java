/*
 * Asks the server to create a QR code for an action and shows it. action() packs the title, logo,
 * description, expiry, action type and action data into intent extras. onCreate builds a simple
 * vertical layout and sends a NewQRCodeRequest with this activity as its callback. When the
 * response arrives, onRestComplete shows the returned URL as text and draws it as a QR bitmap with
 * ZXing. Progress is shown while the request is running and hidden in every other state.
 */
package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.qrcode.NewQRCodeRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.qrcode.NewQRCodeCommand;
import com.taltevo.rest.qrcode.NewQRCodeRestResponse;

/**
 * Shows a QR code for an action (open a group, a family ...): the server creates the code for the
 * action type and data, and the screen shows its title, the code's image and its link.
 */
public class QRCodePreviewActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Intent extra keys shared by action() and onCreate.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_LOGO_URI = "key_logo_uri";
    private static final String KEY_DESCRIPTION = "key_description";
    private static final String KEY_EXPIRE_TIME = "key_expire_time";
    private static final String KEY_ACTION_TYPE = "key_action_type";
    private static final String KEY_ACTION_DATA = "key_action_data";

    /**
     * The side length, in pixels, of both the ZXing matrix and the bitmap built from it.
     */
    private static final int QR_SIZE = 480;

    private TextView mCode;
    private ImageView mImage;

    /** expireTime: null for a code that does not expire. */
    public static void action(Activity activity, String title, String logoUri, String description,
                              Long expireTime, byte actionType, String actionData) {
        // expireTime is a boxed Long, so it is stored as a Serializable extra, and a null value
        // survives as null.
        Intent intent = new Intent(activity, QRCodePreviewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_LOGO_URI, logoUri);
        intent.putExtra(KEY_DESCRIPTION, description);
        intent.putExtra(KEY_EXPIRE_TIME, expireTime);
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_ACTION_DATA, actionData);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code: the title, then the image, then the link text, stacked top
        // to bottom.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(KEY_TITLE));
        root.addView(title);
        mImage = new ImageView(this);
        root.addView(mImage);
        mCode = new TextView(this);
        root.addView(mCode);
        setContentView(root);

        NewQRCodeCommand cmd = new NewQRCodeCommand();
        cmd.setLogoUri(getIntent().getStringExtra(KEY_LOGO_URI));
        cmd.setDescription(getIntent().getStringExtra(KEY_DESCRIPTION));
        // The expiry is read back as a Serializable and cast to Long, so a code without an expiry
        // sends null.
        cmd.setExpireTime((Long) getIntent().getSerializableExtra(KEY_EXPIRE_TIME));
        // A missing action type is sent as 0.
        cmd.setActionType(getIntent().getByteExtra(KEY_ACTION_TYPE, (byte) 0));
        cmd.setActionData(getIntent().getStringExtra(KEY_ACTION_DATA));
        NewQRCodeRequest request = new NewQRCodeRequest(this, cmd);
        // This activity receives the completion, error and state callbacks below.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A response without a body leaves the image and the link empty.
        NewQRCodeRestResponse res = (NewQRCodeRestResponse) response;
        if (res.getResponse() != null) {
            mCode.setText(res.getResponse().getUrl());
            // When encode returns null, ImageView.setImageBitmap(null) shows no image.
            mImage.setImageBitmap(encode(res.getResponse().getUrl()));
        }
        return true;
    }

    private static Bitmap encode(String content) {
        // Null or empty content yields no bitmap, so no encode call is made.
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            // QRCodeWriter scales the code's modules, including its quiet margin, to fill the
            // requested 480 by 480 size. A true cell is a dark module.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            // RGB_565 has no alpha channel, which is enough for pure black and white. The loop
            // below sets all 230,400 pixels one by one.
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565);
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress indicator, and every other state hides it.
        if (state == RestRequestBase.RestState.RUNNING) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}

/*
 * Wraps a GetQRCodeInfoCommand as a request to "/qrcode/getQRCodeInfo", with replies parsed as
 * GetQRCodeInfoRestResponse and no further handling of the result.
 */
package com.taltevo.android.rest.qrcode;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.qrcode.GetQRCodeInfoCommand;
import com.taltevo.rest.qrcode.GetQRCodeInfoRestResponse;

public class GetQRCodeInfoRequest extends RestRequestBase {
    public GetQRCodeInfoRequest(Context context, GetQRCodeInfoCommand cmd) {
        super(context, cmd);

        setApi("/qrcode/getQRCodeInfo");
        setResponseClazz(GetQRCodeInfoRestResponse.class);
    }
}

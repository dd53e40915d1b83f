/*
 * Requests a new QR code from "/qrcode/newQRCode". Once the reply arrives, it stores the returned
 * QRCodeDTO in QrCodeCache on a background task, so the cache write stays off the thread that runs
 * the hook.
 */
package com.taltevo.android.rest.qrcode;

import android.content.Context;

import com.taltevo.android.cache.QrCodeCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.qrcode.NewQRCodeCommand;
import com.taltevo.rest.qrcode.NewQRCodeRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;

public class NewQRCodeRequest extends RestRequestBase {

    public NewQRCodeRequest(Context context, NewQRCodeCommand cmd) {
        super(context, cmd);

        setApi("/qrcode/newQRCode");
        setResponseClazz(NewQRCodeRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {

        // The override only schedules the cache update. The task is bound to the request's context
        // through WeakAsyncTask.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... params) {
                // The cast depends on the response class set in the constructor. The DTO taken
                // from the reply goes to the cache as it is.
                NewQRCodeRestResponse restResponse = (NewQRCodeRestResponse) getRestResponse();
                QRCodeDTO qrCodeDTO = restResponse.getResponse();

                QrCodeCache.update(NewQRCodeRequest.this.getContext(), qrCodeDTO);

                return null;
            }
        });
    }
}

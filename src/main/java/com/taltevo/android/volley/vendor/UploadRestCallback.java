/*
 * Receives the result of an UploadRequest: either the parsed upload response or a failure
 * description.
 */
package com.taltevo.android.volley.vendor;

import com.taltevo.android.volley.vendor.response.UploadRestResponse;

public interface UploadRestCallback {
    void onUploadComplete(UploadRequest request, UploadRestResponse response);

    void onUploadFailed(UploadRequest request, String errDesc);
}

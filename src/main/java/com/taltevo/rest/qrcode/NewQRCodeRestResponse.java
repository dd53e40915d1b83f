/*
 * Reply carrying a QRCodeDTO beyond RestResponseBase, read through getResponse.
 */
package com.taltevo.rest.qrcode;

import com.taltevo.rest.RestResponseBase;

public class NewQRCodeRestResponse extends RestResponseBase {

    private QRCodeDTO response;

    public QRCodeDTO getResponse() {
        return response;
    }
}

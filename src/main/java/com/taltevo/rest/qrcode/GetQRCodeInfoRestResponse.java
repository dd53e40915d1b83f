/*
 * Adds no fields to RestResponseBase for the QR code info reply.
 */
package com.taltevo.rest.qrcode;

import com.taltevo.rest.RestResponseBase;

public class GetQRCodeInfoRestResponse extends RestResponseBase {
}

/*
 * Declares no fields, so the lookup request holds no data itself.
 */
package com.taltevo.rest.qrcode;

public class GetQRCodeInfoCommand {
}

/*
 * Caches each QRCodeDTO as one row keyed by qrid, replacing any row with the same qrid through the
 * provider's FUNCTION_CACHE call.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.qrcode.QRCodeDTO;

/**
 * QR codes the user created, one row per code in table_qrcode.
 */
public class QrCodeCache {
    /**
     * Camel-case names equal the DTO field names, so toValues keeps them as is; only the DTO's id
     * is renamed, to qrid.
     */
    private static final String[] COLUMNS = {"qrid", "logoUri", "logoUrl", "description", "expireTime", "actionType",
            "actionData", "status", "createTime", "url"};

    public static void update(Context context, QRCodeDTO qrCodeDTO) {
        // A null DTO is ignored, so nothing is deleted or written.
        if (qrCodeDTO == null) {
            return;
        }
        ContentValues values = CacheUtil.toValues(qrCodeDTO, COLUMNS, "qrid");
        context.getContentResolver().call(CacheProvider.CacheUri.QRCODE, CacheProvider.FUNCTION_CACHE, null,
                CacheUtil.toBundle(CacheProvider.CacheUri.QRCODE, "qrid = ?", new String[]{values.getAsString("qrid")},
                        new ContentValues[]{values}));
    }
}

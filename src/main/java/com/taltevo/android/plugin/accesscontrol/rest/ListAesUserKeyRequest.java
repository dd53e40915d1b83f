/*
 * Describes the /aclink/listAesUserKey call, which sends no command, and carries an int tag that
 * callers set and read back.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;

public class ListAesUserKeyRequest extends RestRequestBase {

    public static final int REQUEST_DEFAULT = 0;
    public static final int REQUEST_SPECIFIED = 1;


    /**
     * Starts at 0, which equals REQUEST_DEFAULT; this class never sets or reads it itself, so it
     * changes only through setTag.
     */
    private int tag;

    public ListAesUserKeyRequest(Context context) {
        super(context);
        setApi("/aclink/listAesUserKey");
        setResponseClazz(ListAesUserKeyRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}

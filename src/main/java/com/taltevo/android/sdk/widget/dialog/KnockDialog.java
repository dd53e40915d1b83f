package com.taltevo.android.sdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.taltevo.android.sdk.widget.Res;

/**
 * Shown on tapping an apartment that has no registered resident yet.
 */
public class KnockDialog extends AlertDialog {

    public KnockDialog(Context ctx, String address, Long addressId) {
        super(ctx);
        setTitle(address);
        setMessage(ctx.getString(Res.string(ctx, "dialog_knock_no_resident")));
        setButton(BUTTON_POSITIVE, ctx.getString(Res.string(ctx, "button_confirm")), (OnClickListener) null);
    }
}

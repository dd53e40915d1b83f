package com.taltevo.android.sdk.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Route share/default: shares a web page (extras title, content, url, imageUrl; type as in
 * {@link PostShareDialog}, default: as text).
 */
public class ShareActivity extends PostShareActivity {

    public static void action(Context context, Bundle extras) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("key_is_web", true);
        intent.putExtra("key_action_type", Integer.parseInt(extras.getString("type", "0")));
        intent.putExtra("key_title", extras.getString("title"));
        intent.putExtra("key_subcontent", extras.getString("content"));
        intent.putExtra("key_content_url", extras.getString("url"));
        intent.putExtra("key_img_url", extras.getString("imageUrl"));
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.taltevo.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens app links such as zl://post/d?forumId=1&topicId=2: the host and path pick the route, the
 * query parameters become typed extras, and the route starts its activity or calls its entry point.
 */
public class Router {
    private static final List<Object[]> sMappings = new ArrayList<>();

    static void map(String path, Class<? extends Activity> activity, MethodInvoker method, ExtraTypes extraTypes) {
        sMappings.add(new Object[]{path, activity, method, extraTypes});
    }

    private static synchronized void init() {
        if (sMappings.isEmpty()) {
            RouterMapping_application.map();
        }
    }

    public static boolean open(Context context, String url) {
        return open(context, url, -1);
    }

    /** With a request code >= 0 and an Activity context, an activity route starts for result. */
    public static boolean open(Context context, String url, int requestCode) {
        init();
        Uri uri = Uri.parse(url);
        String path = (uri.getHost() + (uri.getPath() == null ? "" : uri.getPath())).replaceAll("/+$", "");
        for (Object[] mapping : sMappings) {
            if (!mapping[0].equals(path)) {
                continue;
            }
            Bundle extras = new Bundle();
            for (String name : uri.getQueryParameterNames()) {
                ((ExtraTypes) mapping[3]).put(extras, name, uri.getQueryParameter(name));
            }
            if (mapping[2] != null) {
                ((MethodInvoker) mapping[2]).invoke(context, extras);
                return true;
            }
            Intent intent = new Intent(context, (Class<?>) mapping[1]);
            intent.putExtras(extras);
            if (context instanceof Activity && requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        }
        return false;
    }
}

package com.taltevo.android.tools;

import android.database.Cursor;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.sdk.widget.Res;
import com.umeng.analytics.MobclickAgent;

public class Utils {

    public static boolean isNullString(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** Pages are tracked by hand (MobclickAgent.onPageStart/End), so automatic activity tracking is off. */
    public static void doAnalysis() {
        MobclickAgent.openActivityDurationTrack(false);
    }

    /** type 2: uploading; any other type: waiting. */
    public static String getProgressDialogMsg(int type) {
        return TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), type == 2 ? "uploading" : "waiting"));
    }
}

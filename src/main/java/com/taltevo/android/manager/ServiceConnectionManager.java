/*
 * Points an implicit service intent at a single service of this app.
 */
package com.taltevo.android.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ServiceConnectionManager {

    /** The implicit service intent made explicit (Android 5+ refuses implicit ones); unchanged if no single match. */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicit) {
        // The copy is limited to this app's package, so only its own services can match and the
        // caller's intent is left as it was.
        Intent intent = new Intent(implicit).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        // With zero or several matches, the package-limited copy is returned without a component.
        if (found == null || found.size() != 1) {
            return intent;
        }
        ResolveInfo info = found.get(0);
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        return intent;
    }
}

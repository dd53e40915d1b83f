/*
 * Holds process-wide facts read from the application context and BuildConfigs: debug flag, server
 * base, user agent, version numbers, upgrade state, payment platform and screen metrics. init must
 * run before every method except isDebuggable, since the others read sContext or the build configs
 * through it. init also compares the installed version code with the one stored at the last start.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.taltevo.android.build.BuildConfigs;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.version.VersionDTO;

/**
 * Process-wide facts: build settings, version, screen size. init(Context) runs first in TaltevoApp.
 */
public class StaticUtils {
    private static final String KEY_VERSION_CODE = "version_code";

    /**
     * Null until init; isDebuggable returns false until then.
     */
    private static Context sContext;
    private static boolean sUpgraded;

    /** Records the installed version; an upgrade since the last start is remembered for incompatible(). */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        long current = 0;
        try {
            // If the package cannot be found, the version stays 0.
            current = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        long saved = LocalPreferences.getLong(sContext, KEY_VERSION_CODE, 0);
        // A stored 0 means no earlier start, so no upgrade. Otherwise any change counts as an
        // upgrade: stored 12 and current 13 gives true.
        sUpgraded = saved != 0 && saved != current;
        // The current code is stored on every start, so the upgrade flag holds only for the first
        // start after a change.
        LocalPreferences.saveLong(sContext, KEY_VERSION_CODE, current);
    }

    private static BuildConfigs configs() {
        return BuildConfigs.getInstance(sContext);
    }

    public static boolean isDebuggable() {
        return sContext != null && (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getServerBase() {
        return configs().server;
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    public static String getUserAgent() {
        // For example, "realm/1.2.3 (Android 9; model)", built from the build configs and the
        // device's release and model.
        return configs().realm + "/" + configs().major + "." + configs().minor + "." + configs().revision
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** True when this start follows an upgrade to a build that does not keep the old data. */
    public static boolean incompatible() {
        // True only when an upgrade was detected at init and the build configs do not declare
        // downward compatibility.
        return sUpgraded && !configs().downwardCompatibility;
    }

    public static Integer getMajor() {
        return Integer.valueOf(configs().major);
    }

    public static Integer getMinor() {
        return Integer.valueOf(configs().minor);
    }

    public static Integer getRevision() {
        return Integer.valueOf(configs().revision);
    }

    /** Whether the given (server's target) version is newer than this build. */
    public static boolean hasUpgradle(VersionDTO target) {
        // A null target or null major means no upgrade.
        if (target == null || target.getMajor() == null) return false;
        // A missing minor or revision counts as 0.
        int[] t = {target.getMajor(), target.getMinor() == null ? 0 : target.getMinor(),
                target.getRevision() == null ? 0 : target.getRevision()};
        int[] c = {getMajor(), getMinor(), getRevision()};
        // The first differing part decides: target 2.0.0 against current 1.9.9 gives true. If all
        // three parts are equal, the result is false.
        for (int i = 0; i < 3; i++) {
            if (t[i] != c[i]) return t[i] > c[i];
        }
        return false;
    }

    /** 1: the app's own pay platform (zl_pay configured); 0: none. */
    public static long currentPaymentPlatform() {
        // Any non-empty zlPay setting gives 1.
        return TextUtils.isEmpty(configs().zlPay) ? 0L : 1L;
    }

    public static int getDisplayWidth() {
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return sContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPixel(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * sContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}

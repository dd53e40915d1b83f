/*
 * Checks an access right by asking Access for the strategy class that fits the current scene,
 * building it through its (Activity, String) constructor, and returning that strategy's verdict.
 */
package com.taltevo.android.access;

import android.app.Activity;

import java.lang.reflect.Constructor;

/**
 * 权限管理器
 */
public class AccessController {

    public static boolean verify(Activity context, Access access) {
        return verify(context, access, null);
    }

    /**
     * The redundancy string is handed unchanged to the strategy; the forum strategies read it as a
     * forum id.
     */
    public static boolean verify(Activity context, Access access, String redundancy) {
        AccessStrategyBase accessStrategyBase = null;
        Class<? extends AccessStrategyBase> clazz = access.getClazz();
        try {
            if (clazz != null) {
                // Any reflection failure, such as no public (Activity, String) constructor, is
                // caught and printed, leaving the strategy null.
                Constructor<? extends AccessStrategyBase> constructor = clazz.getConstructor(Activity.class,
                        String.class);
                accessStrategyBase = constructor.newInstance(context, redundancy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing class or failed construction yields false; exceptions thrown by verify itself
        // are not caught here.
        return accessStrategyBase == null ? false : accessStrategyBase.verify();
    }
}

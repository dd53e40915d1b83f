/*
 * Looks up Android resource IDs by type and name at run time through Resources.getIdentifier, so
 * callers need no compile-time R fields. Each lookup gets its package from getPackageName, which
 * uses the id given to setApplicationId and otherwise falls back to the context's own package
 * while logging an error. Lookups made before setApplicationId therefore search the running app's
 * package. Every method returns 0 when no resource matches, as getIdentifier does.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class Res {

    /**
     * Package name used for all lookups; it stays null until setApplicationId is called and, as a
     * static, is shared across the whole process.
     */
    private static String applicationId = null;

    /**
     * While no id is set, the error is logged on every lookup, not only once.
     */
    private static String getPackageName(Context context) {
        if (applicationId == null) {
            Log.e("Res", "Match the applicationId to R failed!");
            return context.getPackageName();
        } else {
            return applicationId;
        }
    }

    /**
     * Passing null restores the fallback to the context's package.
     */
    public static void setApplicationId(String packageName) {
        applicationId = packageName;
    }

    /**
     * Tries the drawable type first and queries mipmap only when that returns 0. Example: a name
     * that exists only under mipmap gets 0 from the first call and the mipmap id from the second;
     * 0 from both calls means the resource was not found.
     */
    public static int drawable(Context ctx, String resName) {
        int resource_id = ctx.getResources().getIdentifier(resName, "drawable", getPackageName(ctx));
        if (0 == resource_id) {
            resource_id = ctx.getResources().getIdentifier(resName, "mipmap", getPackageName(ctx));
        }
        return resource_id;
    }

    public static int layout(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "layout",
                getPackageName(ctx));
    }

    public static int string(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "string",
                getPackageName(ctx));
    }

    public static int color(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "color",
                getPackageName(ctx));
    }

    public static int id(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "id",
                getPackageName(ctx));
    }

    public static int raw(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "raw",
                getPackageName(ctx));
    }

    public static int anim(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "anim",
                getPackageName(ctx));
    }

    public static int style(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "style",
                getPackageName(ctx));
    }

    public static int styleable(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "styleable",
                getPackageName(ctx));
    }

    public static int attr(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "attr",
                getPackageName(ctx));
    }

    public static int array(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "array", getPackageName(ctx));
    }

    public static int dimen(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "dimen", getPackageName(ctx));
    }

    public static int bool(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "bool", getPackageName(ctx));
    }

    public static int integer(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "integer", getPackageName(ctx));
    }

    public static int menu(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "menu", getPackageName(ctx));
    }

    public static int xml(Context ctx, String resName) {
        return ctx.getResources().getIdentifier(resName, "xml", getPackageName(ctx));
    }
}

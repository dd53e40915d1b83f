/*
 * Turns a link, given directly or as an Intent's data URI, into a strategy object chosen by
 * Scheme, and runs it.
 */
package com.taltevo.android.app.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Constructor;

public class SchemeController {


    public static boolean handle(Activity activity,String target){
        Class<? extends SchemeStrategyBase> scheme = Scheme.fromScheme(target);
        if(scheme == null)
            return false;
        SchemeStrategyBase base = null;
        try {
            // The strategy class must declare a public constructor taking (Activity, String). If
            // it lacks one or the constructor throws, the stack trace is printed and handle
            // returns false.
            Constructor<? extends SchemeStrategyBase> constructor = scheme.getConstructor(Activity.class,String.class);
            base = constructor.newInstance(activity,target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base == null ?false : base.handle();
    }

    /**
     * Returns false when the intent or its data URI is null.
     */
    public static boolean handleIntent(Activity activity,Intent intent){
        boolean result = false;
        if(intent != null) {
            Uri uri = intent.getData();
            if(uri != null){
                result = handle(activity,uri.toString());
            }
        }
        return result;
    }

}

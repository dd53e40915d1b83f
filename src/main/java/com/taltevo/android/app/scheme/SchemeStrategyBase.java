/*
 * Base for link handlers: it splits the link into scheme, host and path segments for subclasses,
 * and handle is a fixed entry point to the overridable strategy.
 */
package com.taltevo.android.app.scheme;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

public abstract class SchemeStrategyBase implements ISchemeStrategy {
    protected Activity context;
    protected String scheme;
    protected String host;
    protected List<String> params;


    public SchemeStrategyBase(Activity activity,String target){
        this.context = activity;
        Uri uri = Uri.parse(target);
        this.scheme = uri.getScheme();
        this.host  = uri.getHost();
        this.params = uri.getPathSegments();
    }

    /**
     * Subclasses override this; the default reports the link as unhandled.
     */
    @Override
    public boolean schemeStrategy() {
        return false;
    }

    public final boolean handle(){
        return schemeStrategy();
    }

}

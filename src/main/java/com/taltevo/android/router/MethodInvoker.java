/*
 * Called by Router in place of starting an activity, with the route's typed extras.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.os.Bundle;

public interface MethodInvoker {
    void invoke(Context context, Bundle extras);
}

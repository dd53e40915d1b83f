/*
 * Sends a GetLaunchPadLayoutBySceneCommand to /launchpad/getLastLaunchPadLayoutByVersionCode. The
 * command is named after the by-scene call, while the reply is parsed as a
 * GetLastLaunchPadLayoutByVersionCodeRestResponse.
 */
package com.taltevo.android.rest.launchpad;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRestResponse;
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;

public class GetLastLaunchPadLayoutByVersionCodeRequest extends RestRequestBase {

    public GetLastLaunchPadLayoutByVersionCodeRequest(Context context, GetLaunchPadLayoutBySceneCommand cmd) {
        super(context, cmd);
        setApi("/launchpad/getLastLaunchPadLayoutByVersionCode");
        setResponseClazz(GetLastLaunchPadLayoutByVersionCodeRestResponse.class);
    }
}

/*
 * Wraps the promotions-by-scene command as a request to "/ui/user/getUserOpPromotionsByScene" and
 * parses replies as UserGetUserOpPromotionsBySceneRestResponse.
 */
package com.taltevo.android.rest.promotion;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.user.UserGetUserOpPromotionsBySceneRestResponse;

public class GetUserOpPromotionsBySceneRequest extends RestRequestBase {

    public GetUserOpPromotionsBySceneRequest(Context context, GetUserOpPromotionsBySceneCommand cmd) {
        super(context, cmd);

        // GET is set explicitly here, while several sibling requests leave the method to the base
        // class default.
        setMethod(Request.Method.GET);
        setApi("/ui/user/getUserOpPromotionsByScene");
        setResponseClazz(UserGetUserOpPromotionsBySceneRestResponse.class);
    }
}

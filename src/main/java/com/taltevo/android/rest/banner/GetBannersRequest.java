/*
 * Fetches the banners for one scene with an HTTP GET and, once a reply arrives, copies them into
 * the local banner cache. The constructor fixes the endpoint, method and reply type.
 * onBackgroundResult first runs the base handling and then queues a task that reads both the
 * parsed reply and the original command. The cache entry is keyed by the command's scene token,
 * banner location and banner group, so the same command must still be attached to the request when
 * the task runs.
 */
package com.taltevo.android.rest.banner;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.cache.BannerCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.rest.banner.GetBannersRestResponse;
import com.taltevo.rest.ui.banner.GetBannersBySceneCommand;

import java.util.List;

/**
 * <ul>
 * <li>获取banner</li>
 * </ul>
 */
public class GetBannersRequest extends RestRequestBase {

    public GetBannersRequest(Context context, GetBannersBySceneCommand command) {
        super(context, command);
        setApi("/ui/banner/getBannersByScene");
        setMethod(Request.Method.GET);
        setResponseClazz(GetBannersRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object ref, Object... objects) {
                // Only a GetBannersRestResponse is cached; a missing reply or one of any other
                // type skips the update.
                if (GetBannersRequest.this.getRestResponse() != null && GetBannersRequest.this.getRestResponse() instanceof GetBannersRestResponse) {
                    GetBannersRestResponse response = (GetBannersRestResponse) GetBannersRequest.this.getRestResponse();
                    List<BannerDTO> banners = response.getResponse();
                    GetBannersBySceneCommand command = (GetBannersBySceneCommand) GetBannersRequest.this.getCommand();
                    // An empty or missing banner list, or no command, skips BannerCache.update, so
                    // whatever was cached for that key stays as it was.
                    if (banners != null && banners.size() > 0 && command != null) {
                        BannerCache.update(GetBannersRequest.this.getContext(), command.getSceneToken(), command.getBannerLocation(), command.getBannerGroup(), banners);
                    }
                }
                return null;
            }
        });
    }
}

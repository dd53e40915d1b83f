package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;

import java.util.Map;
import java.util.TreeMap;

/**
 * One REST call: the command's fields go to server + prefix + api (GET query or POST form), the
 * reply envelope is parsed into the response class. The callback sees RUNNING, then DONE and
 * onRestComplete (errorCode 200) or QUIT and onRestError.
 */
public class RestRequestBase {

    public enum RestState {
        RUNNING, QUIT, DONE
    }

    private final Context mContext;
    private final Object mCommand;
    private String mApi;
    private String mOriginApi;
    private String mApiKey;
    private int mMethod = Request.Method.POST;
    private Class<? extends RestResponseBase> mResponseClazz = RestResponseBase.class;
    private volatile RestResponseBase mRestResponse;
    private int mId;
    private RestCallback mRestCallback;

    public RestRequestBase(Context context) {
        this(context, null);
    }

    public RestRequestBase(Context context, Object command) {
        mContext = context;
        mCommand = command;
    }

    public void setApi(String api) {
        mApi = api;
    }

    /**
     * A full URL used as is instead of server + prefix + api.
     */
    public void setOriginApi(String originApi) {
        mOriginApi = originApi;
    }

    /**
     * Cache key of the call: by default the URL and the parameters except the page anchor, so every
     * page of a list shares one key.
     */
    public String getApiKey() {
        if (mApiKey != null) {
            return mApiKey;
        }
        Map<String, String> params = getParams();
        params.remove("pageAnchor");
        return getBaseUrl() + params;
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    /**
     * 0 is GET, anything else POST.
     */
    public void setMethod(int method) {
        mMethod = method == Request.Method.GET ? Request.Method.GET : Request.Method.POST;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setResponseClazz(Class<? extends RestResponseBase> responseClazz) {
        mResponseClazz = responseClazz;
    }

    public Context getContext() {
        return mContext;
    }

    public Object getCommand() {
        return mCommand;
    }

    public RestResponseBase getRestResponse() {
        return mRestResponse;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setRestCallback(RestCallback restCallback) {
        mRestCallback = restCallback;
    }

    private String getBaseUrl() {
        return mOriginApi != null ? mOriginApi : VolleyTrigger.getServerBase() + mApi;
    }

    /**
     * The URL to call; a GET carries the parameters in its query.
     */
    public String getRequestUrl() {
        String url = getBaseUrl();
        if (mMethod != Request.Method.GET) {
            return url;
        }
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, String> e : getParams().entrySet()) {
            query.appendQueryParameter(e.getKey(), e.getValue());
        }
        String q = query.build().getEncodedQuery();
        return TextUtils.isEmpty(q) ? url : url + (url.contains("?") ? "&" : "?") + q;
    }

    /**
     * The command's fields; objects and lists as JSON text.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new TreeMap<>();
        if (mCommand != null) {
            for (Map.Entry<String, JsonElement> e : GsonHelper.newGson().toJsonTree(mCommand).getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                params.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return params;
    }

    /**
     * Parses the reply off the main thread; a successful one goes through onBackgroundResult.
     */
    public RestResponseBase parseResponse(String json) {
        mRestResponse = GsonHelper.newGson().fromJson(json, mResponseClazz);
        if (mRestResponse != null && mRestResponse.getErrorCode() == 200) {
            onBackgroundResult();
        }
        return mRestResponse;
    }

    /**
     * Runs off the main thread with the parsed successful response (e.g. to write caches).
     */
    protected void onBackgroundResult() {
    }

    public Request call() {
        VolleyTrigger.checkOffline(this);
        Request request = new GsonRequest<>(this, new Response.Listener<RestResponseBase>() {
            @Override
            public void onResponse(RestResponseBase response) {
                if (response == null || response.getErrorCode() != 200) {
                    onError(response == null ? -1 : response.getErrorCode(),
                            response == null ? null : response.getErrorDescription());
                    return;
                }
                onStateChanged(RestState.DONE);
                if (mRestCallback != null) {
                    mRestCallback.onRestComplete(RestRequestBase.this, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error.networkResponse == null ? -1 : error.networkResponse.statusCode, error.toString());
            }
        });
        onStateChanged(RestState.RUNNING);
        return request;
    }

    private void onStateChanged(RestState state) {
        if (mRestCallback != null) {
            mRestCallback.onRestStateChanged(this, state);
        }
    }

    private void onError(int errorCode, String errorDescription) {
        onStateChanged(RestState.QUIT);
        boolean handled = mRestCallback != null && mRestCallback.onRestError(this, errorCode, errorDescription);
        if (!handled && !TextUtils.isEmpty(errorDescription)) {
            Toast.makeText(mContext, errorDescription, Toast.LENGTH_SHORT).show();
        }
    }
}

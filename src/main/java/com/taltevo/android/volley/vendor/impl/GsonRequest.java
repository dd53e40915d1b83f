/*
 * Adapts a RestRequestBase to Volley, which takes the method, URL and form fields from it.
 * parseResponse turns the body into the envelope on Volley's network thread. deliverResponse then
 * hands that envelope to the listener on the main thread, where RestRequestBase judges success by
 * errorCode.
 */
package com.taltevo.android.volley.vendor.impl;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonParseException;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request of a RestRequestBase; delivers the parsed envelope whatever its errorCode.
 */
public class GsonRequest<T> extends Request<T> {
    private static final String TAG = GsonRequest.class.getSimpleName();

    private final RestRequestBase mRestRequest;
    private final Response.Listener<T> mListener;

    public GsonRequest(RestRequestBase restRequest, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The URL is computed once, here. For a GET it already carries the parameters in its
        // query.
        super(restRequest.getMethod(), restRequest.getRequestUrl(), errorListener);
        mRestRequest = restRequest;
        mListener = listener;
        // Each request is tried once: the timeout comes from Config, with zero retries and a
        // backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(Config.SO_TIMEOUT_WIFI, 0, 1f));
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes these fields into the body of a POST.
        return mRestRequest.getParams();
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on each call, and no User-Agent header is sent until one is set on
        // VolleyTrigger.
        Map<String, String> headers = new HashMap<>();
        if (VolleyTrigger.getUserAgent() != null) {
            headers.put("User-Agent", VolleyTrigger.getUserAgent());
        }
        return headers;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Logger.d(TAG, getUrl() + " -> " + json);
            // This is a Volley success even when the envelope's errorCode is not 200. An empty
            // body can parse to null, which RestRequestBase then reports as error -1.
            return Response.success((T) mRestRequest.parseResponse(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // A ParseError built from an exception has no networkResponse, so RestRequestBase
            // reports it as code -1 with error.toString().
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // The envelope is passed on unchanged; the errorCode check happens in the listener.
        mListener.onResponse(response);
    }
}

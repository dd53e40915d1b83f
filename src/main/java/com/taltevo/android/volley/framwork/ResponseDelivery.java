package com.taltevo.android.volley.framwork;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 用于给这个平台振铃网络处理后,呼叫内部的一个响应分发(handle)回调
 */
public interface ResponseDelivery {
	/**
	 * Parses a response from the network or cache and delivers it.
	 */
	public void postResponse(Request<?> request, Response<?> response) ;

	public void postResponse(Request<?> request, Response<?> response, Runnable runnable) ;
	/**
	 * Posts an error for the given request.
	 */
	public void postError(Request<?> request, VolleyError error);

}

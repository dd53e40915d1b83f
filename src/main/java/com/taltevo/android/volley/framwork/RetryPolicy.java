/*
 * Contract for retrying a request: exposes the current timeout and retry count; retry may throw
 * the error.
 */
package com.taltevo.android.volley.framwork;

import com.android.volley.VolleyError;

/**
 * 定义一个super.retry的重切合约 a.超时后重切一个请求到服务器 b.异常时重切
 */
public interface RetryPolicy {

	public int getCurrentTimeout();

	public int getCurrentRetryCount();

	public void retry(VolleyError error) throws VolleyError;

}

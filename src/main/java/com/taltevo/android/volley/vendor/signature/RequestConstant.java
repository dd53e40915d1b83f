/*
 * Constants for app credentials and the parameter names appKey, secretKey, timestamp, nonce and
 * signature.
 */
package com.taltevo.android.volley.vendor.signature;

public interface RequestConstant {
	
	
	public final static String APP_KEY = "YOUR_APP_KEY";
	
	public final static String SECRET_KEY = "YOUR_SECRET_KEY";

	
	// 基础参数
	final static String KEY_APP_KEY = "appKey";
	/**
	 * Interface fields are implicitly public, static and final, so these keys are public despite
	 * having no modifier.
	 */
	final static String KEY_SECRET_KEY = "secretKey";
	final static String KEY_TIMESTAMP = "timestamp";
	final static String KEY_NONCE = "nonce";
	final static String KEY_SIGNATURE_NAME = "signature";
	

}

/*
 * Constant socket timeouts in milliseconds, split by mobile or Wi-Fi network and by uploads, plus
 * a disk cache size in bytes.
 */
package com.taltevo.android.volley.vendor.impl;

public interface Config {
	// 超时时间：3G-60S Wifi-60S；上传：3G-30S Wifi-15S
	public static final int SO_TIMEOUT_3G = 60 * 1000;
	public static final int SO_TIMEOUT_WIFI = 60 * 1000;
	public static final int SO_TIMEOUT_3G_UPLOAD = 30 * 1000;
	public static final int SO_TIMEOUT_WIFI_UPLOAD = 15 * 1000;
	
	/**
	 * 10 * 1024 * 1024 gives 10,485,760 bytes (10 MiB).
	 */
	public static final int DISK_BASED_CACHE_SIZE = 10 * 1024 * 1024;

}

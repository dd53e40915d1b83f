/*
 * Names the integer codes that describe the outcome of a location attempt. It is an interface
 * holding only constants, so the codes are referenced as LocateErrorCode.TypeGpsLocation and
 * similar, without an instance.
 */
package com.taltevo.android.sdk.map;

public interface LocateErrorCode {

	
	/**
	 * 尚未得到定位结果；
	 */

	public final static int TypeNone = 0;
	
    /**
     * 返回码61，GPS 定位结果，GPS定位成功；
     */
    public final static int TypeGpsLocation = 61;
    
    /**
     * 返回码62，无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机。
     */
    
    public final static int TypeCriteriaException = 62;
    /**
     * 返回码63，网络异常，没有成功向服务器发起请求； 
     */
    public final static int TypeNetWorkException = 63;
    /**
     * 返回码66，离线定位结果；
     */
    public final static int TypeOffLineLocation = 66;
    /**
     * 返回码161，网络定位结果，网络定位成功；
     */
    public final static int TypeNetWorkLocation = 161;
    
    /**
     * 返回码167，服务端定位失败；
     */
    
    public final static int TypeServerError = 167;
    
}

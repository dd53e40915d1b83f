/*
 * Callback that receives each location fix as a LocationMsg.
 */
package com.taltevo.android.sdk.map;

public interface LocateResultListener {
    void locateResult(LocationMsg locationMsg);
}

/*
 * Holds one lock's cached user key together with the lock's MAC address.
 */
package com.taltevo.android.plugin.accesscontrol.model;

import java.io.Serializable;

/** A cached user key of a lock (file aes_user_key). */
public class AesUserKey implements Serializable {
    /**
     * Serialized copies are read back by this class, so changing this value or the fields breaks
     * reading saved keys.
     */
    private static final long serialVersionUID = 1L;
    private String macAddress;
    private String aesUserKey;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getAesUserKey() {
        return aesUserKey;
    }

    public void setAesUserKey(String aesUserKey) {
        this.aesUserKey = aesUserKey;
    }
}

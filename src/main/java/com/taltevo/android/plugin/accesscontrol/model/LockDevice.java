/*
 * Holds the fields of one lock device (name, MAC address, door access id, network flag, role byte
 * and two version strings), each read and written through a plain getter and setter. Equality and
 * hashing use only the MAC address, so devices with the same address count as one entry in
 * hash-based sets and maps.
 */
package com.taltevo.android.plugin.accesscontrol.model;

/**
 * 扫描蓝牙
 */
public class LockDevice {
    // 设备名
    private String deviceName;
    // 设备Mac地址
    private String deviceAddress;
    // 门禁的门禁ID
    private long doorAccess;
    // 是否通过网络连接
    private boolean isConnectNet;
    // 角色id
    private byte role;

    // 门禁当前版本
    private String lockVersion;
    // 门禁最新版本
    private String newVersion;

    /**
     * This is 0 until it is set.
     */
    public long getDoorAccess() {
        return doorAccess;
    }

    public void setDoorAccess(long doorAccess) {
        this.doorAccess = doorAccess;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public boolean isConnectNet() {
        return isConnectNet;
    }

    public void setIsConnectNet(boolean isConnectNet) {
        this.isConnectNet = isConnectNet;
    }

    public byte getRole() {
        return role;
    }

    public void setRole(byte role) {
        this.role = role;
    }

    public String getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(String lockVersion) {
        this.lockVersion = lockVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }


    /**
     * Devices compare equal by MAC address alone, so name, version and role are ignored.
     * deviceAddress must be non-null on the object equals is called on.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof LockDevice) {
            // If the other device's address is null, String.equals returns false.
            return deviceAddress.equals(((LockDevice)other).getDeviceAddress());
        } else {
            // Here other is not a LockDevice, so Object's identity check returns false, including
            // for null.
            return super.equals(other);
        }
    }

    @Override
    public int hashCode() {
        // A null address hashes to 0 rather than throwing, and equal non-null addresses get equal
        // hashes, matching equals.
        return deviceAddress == null ? 0 : deviceAddress.hashCode();
    }
}

package com.taltevo.android.plugin.accesscontrol.model;

import com.taltevo.rest.aclink.DoorMessage;

import java.util.List;

/**
 * Holds a MAC address string, two int counters and a list of DoorMessage objects through plain
 * getters and setters, with no checks. The counters are 0 and the other fields null until they are
 * set.
 */
public class QueryMessageManager {
    private String macAddress;

    private int hasSendCount;

    private int hasChangedCount;

    private List<DoorMessage> doorMessageList;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getHasSendCount() {
        return hasSendCount;
    }

    public void setHasSendCount(int hasSendCount) {
        this.hasSendCount = hasSendCount;
    }

    public int getHasChangedCount() {
        return hasChangedCount;
    }

    public void setHasChangedCount(int hasChangedCount) {
        this.hasChangedCount = hasChangedCount;
    }

    public List<DoorMessage> getDoorMessageList() {
        return doorMessageList;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getDoorMessageList.
     */
    public void setDoorMessageList(List<DoorMessage> doorMessageList) {
        this.doorMessageList = doorMessageList;
    }
}

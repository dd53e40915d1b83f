/*
 * A read-only record of one activity participant: avatar and name, adultCount and childCount, and
 * three Byte flags for creator, confirmation and check-in.
 */
package com.taltevo.rest.activity;

public class ActivityMemberDTO {

    private String userAvatar;
    private String userName;
    /**
     * The flags are boxed, so a missing flag reads as null, which is distinct from any byte code.
     */
    private Byte creatorFlag;
    private Integer adultCount;
    private Integer childCount;
    private Byte confirmFlag;
    private Byte checkinFlag;

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public Byte getCreatorFlag() {
        return creatorFlag;
    }

    public Integer getAdultCount() {
        return adultCount;
    }

    public Integer getChildCount() {
        return childCount;
    }

    public Byte getConfirmFlag() {
        return confirmFlag;
    }

    public Byte getCheckinFlag() {
        return checkinFlag;
    }
}

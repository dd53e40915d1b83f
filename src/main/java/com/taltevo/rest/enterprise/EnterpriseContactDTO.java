/*
 * A read-only contact record in which enterpriseId and userId tie a person to an enterprise. It
 * also holds avatar, name, groupName and phone text and a status Byte. There are no setters, so
 * fields stay null unless filled from outside.
 */
package com.taltevo.rest.enterprise;

public class EnterpriseContactDTO {

    private Long enterpriseId;
    private Byte status;
    private Long userId;
    private String avatar;
    private String name;
    private String groupName;
    private String phone;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public Byte getStatus() {
        return status;
    }

    public Long getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getPhone() {
        return phone;
    }
}

/*
 * A read-only record of one door authorization. It holds the door name and address, the holder's
 * nickname and phone, an organization and a description, a status Byte and an id.
 */
package com.taltevo.rest.aclink;

public class DoorAuthDTO {

    private String doorName;
    private String nickname;
    private Byte status;
    /**
     * Together with validEndMs, this gives the window in milliseconds. Both are boxed, so either
     * end can be null.
     */
    private Long validFromMs;
    private Long id;
    private String address;
    private String organization;
    private String phone;
    private Long validEndMs;
    private String description;

    public String getDoorName() {
        return doorName;
    }

    public String getNickname() {
        return nickname;
    }

    public Byte getStatus() {
        return status;
    }

    public Long getValidFromMs() {
        return validFromMs;
    }

    public Long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPhone() {
        return phone;
    }

    public Long getValidEndMs() {
        return validEndMs;
    }

    public String getDescription() {
        return description;
    }
}

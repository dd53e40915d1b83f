/*
 * One contact in a scene listing: the user id, name, avatar, phone, occupation and department, a
 * status line, an initial and a full pinyin string, and a byte for the neighborhood relation. All
 * ten fields are read-only through getters.
 */
package com.taltevo.rest.ui.user;

public class SceneContactDTO {

    private Long userId;
    private String contactAvatar;
    private String contactName;
    private String occupation;
    private String initial;
    private String fullPinyin;
    /**
     * Boxed Byte, so it can be null.
     */
    private Byte neighborhoodRelation;
    private String statusLine;
    private String departmentName;
    private String contactPhone;

    public Long getUserId() {
        return userId;
    }

    public String getContactAvatar() {
        return contactAvatar;
    }

    public String getContactName() {
        return contactName;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getInitial() {
        return initial;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public Byte getNeighborhoodRelation() {
        return neighborhoodRelation;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}

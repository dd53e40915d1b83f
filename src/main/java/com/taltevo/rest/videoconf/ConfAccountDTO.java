/*
 * Read-only conference account with type, update and validity timestamps, Byte valid flag, user
 * name, mobile, id and nested category. confType is an Integer here but a Byte in
 * CreateConfAccountOrderOnlineCommand, so copying it across narrows through byteValue, turning 200
 * into -56.
 */
package com.taltevo.rest.videoconf;

import java.sql.Timestamp;

public class ConfAccountDTO {

    private Integer confType;
    private Timestamp updateDate;
    private Timestamp validDate;
    private Byte validFlag;
    private String userName;
    private String mobile;
    private Long id;
    private ConfCategoryDTO category;

    public Integer getConfType() {
        return confType;
    }

    public Timestamp getUpdateDate() {
        return updateDate;
    }

    public Timestamp getValidDate() {
        return validDate;
    }

    public Byte getValidFlag() {
        return validFlag;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public Long getId() {
        return id;
    }

    public ConfCategoryDTO getCategory() {
        return category;
    }
}

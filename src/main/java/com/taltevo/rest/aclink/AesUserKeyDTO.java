/*
 * A read-only record linking a door, by doorId and doorName, to a hardwareId and a secret string.
 * Its fields are boxed, so absent values read as null.
 */
package com.taltevo.rest.aclink;

public class AesUserKeyDTO {

    private String hardwareId;
    private String secret;
    private String doorName;
    private Long doorId;

    public String getHardwareId() {
        return hardwareId;
    }

    public String getSecret() {
        return secret;
    }

    public String getDoorName() {
        return doorName;
    }

    public Long getDoorId() {
        return doorId;
    }
}

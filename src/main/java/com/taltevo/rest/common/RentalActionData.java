/*
 * A read-only holder of a resourceTypeId and two Byte codes, communityFilterFlag and payMode. It
 * implements Serializable, so it can pass through Java serialization.
 */
package com.taltevo.rest.common;

import java.io.Serializable;

public class RentalActionData implements Serializable {

    private Long resourceTypeId;
    private Byte communityFilterFlag;
    private Byte payMode;

    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    public Byte getCommunityFilterFlag() {
        return communityFilterFlag;
    }

    public Byte getPayMode() {
        return payMode;
    }
}

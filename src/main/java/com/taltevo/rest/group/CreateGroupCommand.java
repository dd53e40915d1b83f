/*
 * Request to create a group. It sets the name, a namespace id, a visible region id and type, and a
 * private flag byte, and every field is set-only.
 */
package com.taltevo.rest.group;

public class CreateGroupCommand {

    private String name;
    private Long visibleRegionId;
    private Integer namespaceId;
    private Byte privateFlag;
    private Byte visibleRegionType;

    public void setName(String name) {
        this.name = name;
    }

    public void setVisibleRegionId(Long visibleRegionId) {
        this.visibleRegionId = visibleRegionId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    /**
     * Boxed byte flag; GroupPrivacy defines 0 as PUBLIC and 1 as PRIVATE.
     */
    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }
}

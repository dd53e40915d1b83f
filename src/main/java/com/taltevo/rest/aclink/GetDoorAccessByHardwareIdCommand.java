/*
 * A request listing hardware ids. The list is stored by reference, not copied.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class GetDoorAccessByHardwareIdCommand {

    private List<String> hardwareIds;

    public void setHardwareIds(List<String> hardwareIds) {
        this.hardwareIds = hardwareIds;
    }
}

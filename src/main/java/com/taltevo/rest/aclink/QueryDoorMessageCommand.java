/*
 * A write-only request sending DoorMessage inputs for one hardwareId, together with an urgent flag
 * byte.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class QueryDoorMessageCommand {

    private String hardwareId;
    private Byte urgent;
    /**
     * Stored by reference, so later changes to the caller's list show through.
     */
    private List<DoorMessage> inputs;

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setUrgent(Byte urgent) {
        this.urgent = urgent;
    }

    public void setInputs(List<DoorMessage> inputs) {
        this.inputs = inputs;
    }
}

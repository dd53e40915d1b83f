/*
 * Holds the outputs list of DoorMessage records from a query.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class QueryDoorMessageResponse {

    private List<DoorMessage> outputs;

    public List<DoorMessage> getOutputs() {
        return outputs;
    }
}

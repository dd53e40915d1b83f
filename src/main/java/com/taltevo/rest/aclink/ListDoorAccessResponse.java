/*
 * Holds the doors list of DoorAccessDTO records and returns it by reference.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListDoorAccessResponse {

    private List<DoorAccessDTO> doors;

    public List<DoorAccessDTO> getDoors() {
        return doors;
    }
}

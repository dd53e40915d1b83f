/*
 * Names by id the reservation to delete; setter only.
 */
package com.taltevo.rest.videoconf;

public class DeleteReservationConfCommand {

    private Long id;

    public void setId(Long id) {
        this.id = id;
    }
}

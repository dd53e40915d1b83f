/*
 * One page of ActivityDTO records together with nextPageAnchor, a Long of the same type that the
 * command takes as pageAnchor.
 */
package com.taltevo.rest.activity;

import java.util.List;

public class ListActivitiesReponse {

    private Long nextPageAnchor;
    private List<ActivityDTO> activities;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<ActivityDTO> getActivities() {
        return activities;
    }
}

/*
 * Holds the list of LaunchPadItemDTO entries for a launchpad.
 */
package com.taltevo.rest.launchpad;

import java.util.List;

public class GetLaunchPadItemsCommandResponse {

    private List<LaunchPadItemDTO> launchPadItems;

    public List<LaunchPadItemDTO> getLaunchPadItems() {
        return launchPadItems;
    }
}

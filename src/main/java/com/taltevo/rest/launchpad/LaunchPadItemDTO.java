/*
 * One launchpad item: label, icon URL, action type byte and action data string, all read-only.
 */
package com.taltevo.rest.launchpad;

public class LaunchPadItemDTO {

    private String itemLabel;
    private String iconUrl;
    private Byte actionType;
    private String actionData;

    public String getItemLabel() {
        return itemLabel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * ActionType.fromCode maps this byte to a constant, or to null if it is null or outside 0 to
     * 10.
     */
    public Byte getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }
}

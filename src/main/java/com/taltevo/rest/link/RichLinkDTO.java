/*
 * Read-only holder for a link's title and the URL its action opens.
 */
package com.taltevo.rest.link;

public class RichLinkDTO {

    private String title;
    private String actionUrl;

    public String getTitle() {
        return title;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}

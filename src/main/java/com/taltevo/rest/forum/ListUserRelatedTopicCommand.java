/*
 * Request for user-related topics: an integer flag set by callers and a pageAnchor that can only
 * be read.
 */
package com.taltevo.rest.forum;

public class ListUserRelatedTopicCommand {

    private Long pageAnchor;
    private Integer flag;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }
}

/*
 * One page of PostDTO entries together with a nextPageAnchor value, both read through getters.
 */
package com.taltevo.rest.forum;

import java.util.List;

public class ListPostCommandResponse {

    private List<PostDTO> posts;
    private Long nextPageAnchor;

    public List<PostDTO> getPosts() {
        return posts;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }
}

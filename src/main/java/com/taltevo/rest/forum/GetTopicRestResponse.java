/*
 * Response wrapper whose payload is a single PostDTO for the requested topic.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class GetTopicRestResponse extends RestResponseBase {

    private PostDTO response;

    public PostDTO getResponse() {
        return response;
    }
}

/*
 * Wraps a PollVoteCommand as a request to "/poll/vote", with replies parsed as VoteRestResponse.
 * Its background-result hook only defers to the base class, so no extra work follows a reply.
 */
package com.taltevo.android.rest.poll;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.poll.PollVoteCommand;
import com.taltevo.rest.poll.VoteRestResponse;

public class VoteRequest extends RestRequestBase {

    public VoteRequest(Context context, PollVoteCommand cmd) {
        super(context, cmd);
        setApi("/poll/vote");
        setResponseClazz(VoteRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}

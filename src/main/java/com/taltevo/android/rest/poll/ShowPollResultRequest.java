/*
 * Wraps a PollShowResultCommand as a request to "/poll/showResult", with replies parsed as
 * ShowResultRestResponse. No HTTP method is set here, so the base class's default applies.
 */
package com.taltevo.android.rest.poll;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.poll.PollShowResultCommand;
import com.taltevo.rest.poll.ShowResultRestResponse;

public class ShowPollResultRequest  extends RestRequestBase {

    public ShowPollResultRequest(Context context, PollShowResultCommand cmd) {
        super(context, cmd);
        setApi("/poll/showResult");
        setResponseClazz(ShowResultRestResponse.class);
    }
}

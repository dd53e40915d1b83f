package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationTaskDTO;
import com.taltevo.rest.ui.organization.ProcessingTaskCommand;

/**
 * The task as loaded from the post is taken along with the command; the reply carries nothing.
 */
public class ProcessingTaskRequest extends RestRequestBase {

    public ProcessingTaskRequest(Context context, ProcessingTaskCommand cmd, OrganizationTaskDTO taskDTO) {
        super(context, cmd);
        setApi("/org/processingTask");
        setResponseClazz(RestResponseBase.class);
    }
}

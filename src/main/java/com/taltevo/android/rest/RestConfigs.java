/*
 * Maps a command class to its api path and response class in two static tables, filled once when
 * the class loads. executeCommand builds a generic RestRequestBase for any registered command and
 * queues it. The lookup uses the command's exact runtime class, so a subclass of a registered
 * command is not found.
 */
package com.taltevo.android.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotRestResponse;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a command to the api configured for its class, for callers without a request class.
 */
public class RestConfigs {

    /**
     * Keyed by exact Class. Both maps always hold the same keys because config writes them
     * together.
     */
    private static final Map<Class<?>, String> APIS = new HashMap<>();
    private static final Map<Class<?>, Class<? extends RestResponseBase>> RESPONSES = new HashMap<>();

    static {
        // Registering a class again replaces its earlier api and response, since both maps use
        // put.
        config(GetUserSnapshotInfoCommand.class, "/user/getUserSnapshotInfo", GetUserSnapshotInfoRestResponse.class);
        config(GetGroupMemberSnapshotCommand.class, "/group/getGroupMemberSnapshot", GetGroupMemberSnapshotRestResponse.class);
        config(GetGroupCommand.class, "/group/get", GetRestResponse.class);
    }

    private static void config(Class<?> command, String api, Class<? extends RestResponseBase> response) {
        APIS.put(command, api);
        RESPONSES.put(command, response);
    }

    public static void executeCommand(Context context, Object command, RestCallback callback, int id, Object tag) {
        // getClass() on a null command throws NullPointerException before the check below.
        String api = APIS.get(command.getClass());
        // An unregistered command fails at once with its class name, instead of sending a request
        // that has no api.
        if (api == null) {
            throw new IllegalArgumentException("No api configured for " + command.getClass().getName());
        }
        RestRequestBase request = new RestRequestBase(context, command);
        request.setApi(api);
        // No null check is needed: any class with an api was given a response by the same config
        // call.
        request.setResponseClazz(RESPONSES.get(command.getClass()));
        request.setId(id);
        request.setRestCallback(callback);
        // call() is made on the configured request, and its result is passed to RestRequestManager
        // together with the tag.
        RestRequestManager.addRequest(request.call(), tag);
    }
}

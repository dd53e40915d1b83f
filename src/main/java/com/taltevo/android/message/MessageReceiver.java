/*
 * Fetches recent messages per listener id. addMessageListener registers a UserMessageApp, and each
 * queryMessage posts one request to /message/fetchRecentMessages carrying that id's anchor. The
 * response's messages go to the listener, and its nextAnchor replaces the stored anchor so the
 * next query continues from there. Listeners and anchors live in two sparse arrays keyed by the
 * same id.
 */
package com.taltevo.android.message;

import android.content.Context;
import android.util.LongSparseArray;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.List;

/**
 * Pulls new messages from the server for a listener id and hands them to that listener. Each
 * listener keeps its own anchor, so a query returns only what came after the last one.
 */
public class MessageReceiver {
    private final Context mContext;
    private final LongSparseArray<UserMessageApp> mListeners = new LongSparseArray<>();
    private final LongSparseArray<Long> mAnchors = new LongSparseArray<>();

    public MessageReceiver(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Adding an id again replaces the earlier listener but keeps its anchor.
     */
    public void addMessageListener(long id, UserMessageApp listener) {
        mListeners.put(id, listener);
    }

    public void queryMessage(final long id) {
        final UserMessageApp listener = mListeners.get(id);
        // When the id has no listener or no user is logged in, no request is sent.
        if (listener == null || !LocalPreferences.isLoggedIn(mContext)) {
            return;
        }
        FetchCommand cmd = new FetchCommand();
        cmd.namespaceId = TaltevoApp.getBuildConfigs().namespaceId;
        // This is null until a response with a nextAnchor has arrived for this id.
        cmd.anchor = mAnchors.get(id);
        // The instance initializer sets the API path and the response class before call() builds
        // the request.
        RestRequestBase request = new RestRequestBase(mContext, cmd) {
            {
                setApi("/message/fetchRecentMessages");
                setResponseClazz(FetchRestResponse.class);
            }
        };
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                FetchResponse result = ((FetchRestResponse) response).response;
                if (result != null) {
                    // A response without nextAnchor keeps the old anchor, so the next query asks
                    // from the same point.
                    if (result.nextAnchor != null) mAnchors.put(id, result.nextAnchor);
                    // Empty or missing message lists are not forwarded.
                    if (result.messages != null && !result.messages.isEmpty()) listener.onMessages(result.messages);
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }
        });
        // The request is tagged with this receiver instance.
        RestRequestManager.addRequest(request.call(), this);
    }

    static class FetchCommand {
        Integer namespaceId;
        Long anchor;
    }

    static class FetchResponse {
        List<MessageDTO> messages;
        Long nextAnchor;
    }

    static class FetchRestResponse extends RestResponseBase {
        FetchResponse response;
    }
}

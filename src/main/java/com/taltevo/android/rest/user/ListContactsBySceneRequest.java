/*
 * Fetches a scene's contacts. After the background result, a separate async task converts them to
 * Contact objects and writes them to ContactCache, keyed by this request's api key.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneContactDTO;
import com.taltevo.rest.ui.user.UserListContactsBySceneRestResponse;

import java.util.List;

/**
 * Stores the scene's contacts under this request's api key; the contact lists redraw from
 * ContactCache.
 */
public class ListContactsBySceneRequest extends RestRequestBase {

    public ListContactsBySceneRequest(Context context, ListContactsBySceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/user/listContactsByScene");
        setResponseClazz(UserListContactsBySceneRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // Declared final so that the anonymous task can read it after this method has returned.
        final List<SceneContactDTO> contacts = ((UserListContactsBySceneRestResponse) getRestResponse()).getResponse();
        // Moves the conversion and the cache write out of this callback into a task started
        // through ThreadUtil.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object weakRefInstance, Object... params) {
                // Keys the cache entry by the outer request's getApiKey() rather than by the
                // scene, so readers must look up that same key.
                ContactCache.updateContactData(ListContactsBySceneRequest.this.getContext(),
                        ListContactsBySceneRequest.this.getApiKey(), Contact.toContacts(contacts));
                return null;
            }
        });
    }
}

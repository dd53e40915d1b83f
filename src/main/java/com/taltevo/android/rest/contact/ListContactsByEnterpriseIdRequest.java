/*
 * Loads an enterprise's contact list with a GET and stores the converted contacts in the contact
 * cache. After the base result handling, a background task turns the reply's contacts into Contact
 * objects with Contact.enterpriseToContacts and hands them to ContactCache under this request's
 * API key.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.android.volley.Request;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.ListContactsByEnterpriseIdCommand;
import com.taltevo.rest.enterprise.ListContactsByEnterpriseIdRestResponse;

public class ListContactsByEnterpriseIdRequest extends RestRequestBase {

    public ListContactsByEnterpriseIdRequest(Context context, ListContactsByEnterpriseIdCommand command) {
        super(context, command);
        setApi("/contact/listContactsByEnterpriseId");
        setResponseClazz(ListContactsByEnterpriseIdRestResponse.class);
        setMethod(Request.Method.GET);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        long enterpriseId = ((ListContactsByEnterpriseIdCommand)getCommand()).getEnterpriseId();
        // An enterprise id of 0 skips the cache write entirely, so a reply for such a command is
        // never stored.
        if(0L != enterpriseId){
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object ref, Object... objects) {
                    // The cache entry is keyed by getApiKey(), and this chain needs the reply, its
                    // response object and its contact list all to be present.
                    ContactCache.updateContactData(ListContactsByEnterpriseIdRequest.this.getContext(), ListContactsByEnterpriseIdRequest.this.getApiKey(),
                            Contact.enterpriseToContacts(((ListContactsByEnterpriseIdRestResponse)ListContactsByEnterpriseIdRequest.this.getRestResponse()).getResponse().getContacts()));
                    return null;
                }
            });
        }

    }
}

/*
 * Base for contact list rows. A subclass inflates mView in its constructor and overrides
 * bindView(Contact), calling super first so mContact is recorded before widgets are filled. A
 * choose controller set on the row lets checkable subclasses read selection state.
 * bindView(Cursor) does nothing here.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;

public abstract class BaseView {
	protected BaseChooseController mChooseController;
	protected Contact mContact;
	protected Object mTag = null;
	
	protected View mView;
	protected Context mContext;

	public BaseView(Context context) {
		this.mContext = context;
	}

	public void bindView(Contact contact) {
		this.mContact = contact;
	}

	public void bindView(Cursor cursor) {
	}
	
	public View getView() {
		return mView;
	}
	
	public BaseChooseController getChooseController() {
		return mChooseController;
	}
	
	public void setChooseController(BaseChooseController chooseController) {
		this.mChooseController = chooseController;
	}
	
	public Contact getContact() {
	    return mContact;
    }

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}
}

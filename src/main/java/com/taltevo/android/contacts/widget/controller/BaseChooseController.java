/*
 * Tracks which contacts a picker has selected and which are marked as attached, for the row views
 * to read when they draw their checkboxes. The selection is a map keyed by the string form of each
 * contact's id. The attach list is a separate list of id strings. check toggles a contact in or
 * out of the selection, and unCheck, isChecked and isAttached ignore any null contact or contact
 * without an id. With mSelfCheckable off, check refuses the current user's own entry.
 */
package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.preferences.LocalPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseChooseController {
	protected boolean mSelfCheckable = true;
	/**
	 * Keys are String.valueOf(id), so id 42 is stored under "42"; putting a second contact with
	 * the same id replaces the first.
	 */
	protected Map<String, Contact> mChoosenList = new HashMap<String, Contact>();
	/**
	 * Entries are matched against the id's toString(), so they must be plain decimal id strings;
	 * setAttachList may replace this list with null, which isAttached tolerates.
	 */
	protected ArrayList<String> mAttachList = new ArrayList<String>();
	
	public BaseChooseController() {
	}
	
	/**
	 * Returns false only when the self rule blocks the toggle; in every other case it returns
	 * true, including when the contact has no id and nothing changed.
	 */
	public boolean check(Contact contact){
		
		// Compares the id with the uid stored in LocalPreferences for the app context, so the
		// user's own contact is refused only while self-checking is off.
		if (!mSelfCheckable 
				&& contact.getId() != null 
				&& contact.getId().longValue() == LocalPreferences.getUid(TaltevoApp.getContext())) {
			return false;
		}
		
		if(checkoutContactValid(contact)) {
			// Toggle step: a contact already in the map is removed through unCheck, otherwise it
			// is added.
			if(isChecked(contact)){
				unCheck(contact);
			} else {
				mChoosenList.put(String.valueOf(contact.getId()), contact);
			}
		}
		
		return true;
	}
	
	public void unCheck(Contact contact){
		if(checkoutContactValid(contact)) {
			mChoosenList.remove(String.valueOf(contact.getId()));
		}
	}
	
	public boolean isChecked(Contact contact){
		if(!checkoutContactValid(contact)) {
			return false;
		}
		
		return mChoosenList.containsKey(String.valueOf(contact.getId()));
	}
	
	/**
	 * Returns the live map, so changes a caller makes alter this controller's selection.
	 */
	public Map<String, Contact> getChoosenList(){
		return mChoosenList;
	}
	
	private boolean checkoutContactValid(Contact contact) {
		if(contact == null || contact.getId() == null)
			return false;
		return true;
	}
	
	public void setAttachList(ArrayList<String> attachList) {
		this.mAttachList = attachList;
	}
	
	/**
	 * True only when the list exists, the contact has an id, and that id's string form is in the
	 * list.
	 */
	public boolean isAttached(Contact contact) {
		return mAttachList != null && checkoutContactValid(contact)
				&& mAttachList.contains(contact.getId().toString());
	}
	
	public boolean isSelfCheckable() {
		return mSelfCheckable;
	}
	
	public void setSelfCheckable(boolean checkable) {
		mSelfCheckable = checkable;
	}
	
}

package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.contacts.widget.module.Contact;

/**
 * Keeps at most one pick: checking a contact drops the earlier one.
 */
public class SingleChooseController extends BaseChooseController {

	@Override
	public boolean check(Contact contact) {
		boolean result = super.check(contact);
		if (isChecked(contact)) {
			mChoosenList.clear();
			mChoosenList.put(String.valueOf(contact.getId()), contact);
		}
		return result;
	}
}

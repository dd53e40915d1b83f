package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.contacts.widget.module.Contact;

/**
 * Keeps at most one pick: checking a new contact drops the earlier one.
 */
public class SingleChooseController extends BaseChooseController {

	public SingleChooseController() {
	}

	@Override
	public boolean check(Contact contact) {
		if (contact != null && !isChecked(contact)) {
			mChoosenList.clear();
		}
		return super.check(contact);
	}
}

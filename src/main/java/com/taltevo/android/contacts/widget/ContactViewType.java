/*
 * Enumerates the contact list row styles, pairing each integer code with the row view class the
 * adapter instantiates and, for the choose variants, the controller class that ContactWidget
 * instantiates. The codes 0 to 6 follow declaration order, and fromCode maps a code back to its
 * constant.
 */
package com.taltevo.android.contacts.widget;

import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.controller.MultiChooseController;
import com.taltevo.android.contacts.widget.controller.SingleChooseController;
import com.taltevo.android.contacts.widget.view.BaseView;
import com.taltevo.android.contacts.widget.view.EnterpriseContactCheckableView;
import com.taltevo.android.contacts.widget.view.EnterpriseContactView;
import com.taltevo.android.contacts.widget.view.EnterpriseContactWithCallView;
import com.taltevo.android.contacts.widget.view.NeighborCheckableView;
import com.taltevo.android.contacts.widget.view.NeighborView;

public enum ContactViewType {
	ENTERPRISECONTACT(0, EnterpriseContactView.class, null),
	ENTERPRISECONTACT_WITH_CALL(1, EnterpriseContactWithCallView.class, null),
	ENTERPRISECONTACT_SINGLECHOOSE(2, EnterpriseContactCheckableView.class, SingleChooseController.class),
	ENTERPRISECONTACT_MULTICHOOSE(3, EnterpriseContactCheckableView.class, MultiChooseController.class),
	NEIGHBOR(4, NeighborView.class, null),
	NEIGHBOR_SINGLECHOOSE(5, NeighborCheckableView.class, SingleChooseController.class),
	NEIGHBOR_MULTICHOOSE(6, NeighborCheckableView.class, MultiChooseController.class);

	private int code;
	private Class<? extends BaseView> view;
	/**
	 * Null for the types whose rows cannot be checked (codes 0, 1 and 4); the widget then forwards
	 * clicks as plain item clicks.
	 */
	private Class<? extends BaseChooseController> chooseController;
	
	
	private ContactViewType (int code, Class<? extends BaseView> view, Class<? extends BaseChooseController> chooseController) {
		this.code = code;
		this.view = view;
		this.chooseController = chooseController;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public Class<? extends BaseView> getClazz() {
		return this.view;
	}
	
	public Class<? extends BaseChooseController> getChooseController() {
		return this.chooseController;
	}
	
	/**
	 * A linear scan over all seven constants; any code outside 0 to 6 returns null, so callers
	 * passing a code not taken from a constant must check the result. Example: fromCode(5) yields
	 * NEIGHBOR_SINGLECHOOSE.
	 */
	public static ContactViewType fromCode(int code) {
		for(ContactViewType type : ContactViewType.values()) {
			if(type != null && type.getCode() == code) {
				return type;
			}
		}
		return null;
	}
}

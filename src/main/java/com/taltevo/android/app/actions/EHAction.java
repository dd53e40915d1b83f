/*
 * Holds the action strings that tag broadcasts sent within the app, so senders and receivers refer
 * to one shared constant rather than typing the text. The constants cover events such as location,
 * contact and data sync, payments, logon, QR code joins, post list refresh, WebView back presses,
 * video meeting updates, unlock status and app exit.
 */
package com.taltevo.android.app.actions;

/**
 * Action strings for broadcasts inside the app. Senders and receivers match on the exact string,
 * so changing a value cuts off receivers still registered on the old one. Every value must stay
 * unique, or two unrelated events would reach the same receivers. All share the
 * "com.taltevo.android.shenye.localaction." prefix.
 */
public class EHAction {

	/**
	 * Each constant name is the value's last segment in upper case, with the EH_LOCAL_ACTION_
	 * prefix added.
	 */
	public static final String EH_LOCAL_ACTION_SYNC_USER_LOCATION = "com.taltevo.android.shenye.localaction.sync_user_location";

	public static final String EH_LOCAL_ACTION_PAYMENT_NOTIFIER = "com.taltevo.android.shenye.localaction.payment_notifier";

	public static final String EH_LOCAL_ACTION_DATA_SYNC = "com.taltevo.android.shenye.localaction.data_sync";

	public static final String EH_LOCAL_ACTION_CONTACT_SYNC_STATUS_CHANGED = "com.taltevo.android.shenye.localaction.contact_sync_status_changed";

	public static final String EH_LOCAL_ACTION_JOIN_GROUP_BY_QRCODE = "com.taltevo.android.shenye.localaction.join_group_by_qrcode";

	public static final String EH_LOCAL_ACTION_DATA_SERVICE_UNIT = "com.taltevo.android.shenye.localaction.data_service_unit";

	public static final String EH_LOCAL_ACTION_REFRESH_POST_LIST = "com.taltevo.android.shenye.localaction.refresh_post_list";

	/**
	 * Separate from EH_LOCAL_ACTION_PAYMENT_NOTIFIER and EH_LOCAL_ACTION_WX_PAY. Each of the three
	 * is its own action string, so a receiver registered for one does not get the other two.
	 */
	public static final String EH_LOCAL_ACTION_PAY_SUCCESS = "com.taltevo.android.shenye.localaction.pay_success";

	public static final String EH_LOCAL_ACTION_UPDATE_LAUNCHPAD_ITEMS = "com.taltevo.android.shenye.localaction.update_launchpad_items";

	public static final String EH_LOCAL_ACTION_QRCODE_SERVICE = "com.taltevo.android.shenye.localaction.qrcode_service";

	public static final String EH_LOCAL_ACTION_ACTIVITY_SHOTS_FILTER_CHANGE = "com.taltevo.android.shenye.localaction.activity_shots_filter_change";

	public static final String EH_LOCAL_ACTION_LOGON_IN = "com.taltevo.android.shenye.localaction.logon_in";
	
	public static final String EH_LOCAL_ACTION_CHECK_IN_ACTIVITY = "com.taltevo.android.shenye.localaction.check_in_activity";

	public static final String EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED = "com.taltevo.android.shenye.localaction.webview_back_pressed";

	/**
	 * The value spells "subcribe" exactly as the constant name does, and matching is on this exact
	 * text, so receivers should use the constant instead of retyping it.
	 */
	public static final String EH_LOCAL_ACTION_PUBLIC_GROUP_SUBCRIBE_STATUS_CHANGED = "com.taltevo.android.shenye.localaction.public_group_subcribe_status_changed";
	
	/**
	 * A receiver must be registered under this exact string to hear the app-exit event.
	 */
	public static final String EH_LOCAL_ACTION_APP_EXIT = "com.taltevo.android.shenye.localaction.app_exit";
	
	public static final String EH_LOCAL_ACTION_WX_PAY = "com.taltevo.android.shenye.localaction.wx_pay";
	
	public static final String EH_LOCAL_ACTION_SERVICE_RESERVE_UPDATE = "com.taltevo.android.shenye.localaction.service_reserve_update";

	public static final String EH_LOCAL_ACTION_VIDEOMEETING_UPDATE= "com.taltevo.android.shenye.localaction.videomeeting_update";

	public static final String EH_LOCAL_ACTION_UNLOCK_STATUS_CHANGED = "com.taltevo.android.shenye.localaction.unlock_status_changed";
}

/*
 * Names the broadcasts BleService sends and builds the filter for receiving them. DEVICE and
 * SCAN_RECORD ride on device_found, VALUE on characteristic_read and characteristic_changed; the
 * other actions carry no extras.
 */
package com.taltevo.android.plugin.bt.helper;

import android.content.IntentFilter;

/** Broadcasts of the BLE service (sent to this app), with extras DEVICE, SCAN_RECORD and VALUE. */
public class BleConstants {
    /**
     * The prefix keeps these actions apart from other apps' actions; changing it means sender and
     * receivers must change together.
     */
    private static final String PREFIX = "com.taltevo.android.plugin.bt.";
    public static final String BLE_NOT_SUPPORTED = PREFIX + "not_supported";
    public static final String BLE_NO_BT_ADAPTER = PREFIX + "no_bt_adapter";
    public static final String BLE_DEVICE_FOUND = PREFIX + "device_found";
    public static final String BLE_GATT_CONNECTED = PREFIX + "gatt_connected";
    public static final String BLE_GATT_DISCONNECTED = PREFIX + "gatt_disconnected";
    public static final String BLE_SERVICE_DISCOVERED = PREFIX + "service_discovered";
    public static final String BLE_CHARACTERISTIC_READ = PREFIX + "characteristic_read";
    public static final String BLE_CHARACTERISTIC_CHANGED = PREFIX + "characteristic_changed";
    public static final String BLE_CHARACTERISTIC_WRITE = PREFIX + "characteristic_write";

    public static final String EXTRA_DEVICE = "DEVICE";
    public static final String EXTRA_SCAN_RECORD = "SCAN_RECORD";
    public static final String EXTRA_VALUE = "VALUE";

    /**
     * Covers all nine actions, so one receiver sees every BLE event; a new action must also be
     * added here or no receiver registered with this filter gets it.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BLE_NOT_SUPPORTED);
        filter.addAction(BLE_NO_BT_ADAPTER);
        filter.addAction(BLE_DEVICE_FOUND);
        filter.addAction(BLE_GATT_CONNECTED);
        filter.addAction(BLE_GATT_DISCONNECTED);
        filter.addAction(BLE_SERVICE_DISCOVERED);
        filter.addAction(BLE_CHARACTERISTIC_READ);
        filter.addAction(BLE_CHARACTERISTIC_CHANGED);
        filter.addAction(BLE_CHARACTERISTIC_WRITE);
        return filter;
    }
}

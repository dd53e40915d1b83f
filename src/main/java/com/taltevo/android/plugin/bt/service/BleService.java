/*
 * Drives Android's Bluetooth LE API for the app: initialize finds the adapter, scan reports found
 * devices, and connect keeps a GATT connection per address. Writes and indication setup look up
 * the characteristic on that address's GATT, and every result goes out as a package-limited
 * BleConstants broadcast. initialize must succeed before scan or connect, since both use the
 * adapter it sets.
 */
package com.taltevo.android.plugin.bt.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.taltevo.android.plugin.bt.helper.BleConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Talks to BLE devices over Android's Bluetooth API: scans, keeps one GATT connection per address
 * and reports everything as BleConstants broadcasts.
 */
public class BleService extends Service {
    /**
     * The standard Client Characteristic Configuration descriptor, written to ask the device to
     * send indications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();
    /**
     * Keyed by MAC address; an entry exists from connect until disconnect or the next connect to
     * that address.
     */
    private final Map<String, BluetoothGatt> gatts = new HashMap<String, BluetoothGatt>();
    /**
     * Scan stops are posted to the main looper, so the onStop callback runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** False (after a not_supported or no_bt_adapter broadcast) when the phone cannot do BLE. */
    public boolean initialize() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            broadcast(new Intent(BleConstants.BLE_NOT_SUPPORTED));
            return false;
        }
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing manager is treated like a missing adapter.
        adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            broadcast(new Intent(BleConstants.BLE_NO_BT_ADAPTER));
            return false;
        }
        return true;
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Intent intent = new Intent(BleConstants.BLE_DEVICE_FOUND);
            // Only the device and the raw advertising record are passed on; the rssi is dropped.
            intent.putExtra(BleConstants.EXTRA_DEVICE, device);
            intent.putExtra(BleConstants.EXTRA_SCAN_RECORD, scanRecord);
            broadcast(intent);
        }
    };

    /** Scans for period ms, then calls onStop. */
    public void scan(long period, final Runnable onStop) {
        // Each call starts a scan and schedules its own stop, so overlapping calls each stop the
        // shared callback after their own period.
        adapter.startLeScan(scanCallback);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(scanCallback);
                onStop.run();
            }
        }, period);
    }

    public void connect(String address) {
        // Closing any earlier connection first keeps at most one GATT per address.
        BluetoothGatt old = gatts.remove(address);
        if (old != null) {
            old.close();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // With autoConnect false, Android tries to connect directly once instead of waiting for
        // the device to appear.
        gatts.put(address, device.connectGatt(this, false, gattCallback));
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = gatts.remove(address);
        if (gatt != null) {
            // disconnect ends the link and close frees the GATT; the entry is already gone, so
            // later writes for that address throw.
            gatt.disconnect();
            gatt.close();
        }
    }

    public BluetoothGatt getGatt(String address) {
        return gatts.get(address);
    }

    public void write(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        BluetoothGattCharacteristic c = characteristic(address, serviceUuid, characteristicUuid);
        c.setValue(data);
        // A false return means Android would not queue the write, for instance while another GATT
        // operation is pending.
        if (!gatts.get(address).writeCharacteristic(c)) {
            throw new IllegalStateException("write refused");
        }
    }

    public void enableIndication(String address, String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic c = characteristic(address, serviceUuid, characteristicUuid);
        BluetoothGatt gatt = gatts.get(address);
        // This enables local delivery of changes; the device sends indications only after the
        // descriptor write below.
        gatt.setCharacteristicNotification(c, true);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
        // Without the descriptor, only local delivery is enabled and no indication is requested
        // from the device.
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    private BluetoothGattCharacteristic characteristic(String address, String serviceUuid, String characteristicUuid) {
        BluetoothGatt gatt = gatts.get(address);
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        // The same error covers no connection, a missing service and a missing characteristic on
        // the address.
        if (c == null) {
            throw new IllegalStateException("not connected to " + address);
        }
        return c;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery starts at once on connect, and service_discovered follows when it
            // succeeds.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The connection broadcasts carry no address, so receivers cannot tell which
                // device changed state.
                broadcast(new Intent(BleConstants.BLE_GATT_CONNECTED));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(new Intent(BleConstants.BLE_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(BleConstants.BLE_SERVICE_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The value is sent whatever the read status, so a failed read still produces a
            // broadcast.
            broadcast(new Intent(BleConstants.BLE_CHARACTERISTIC_READ).putExtra(BleConstants.EXTRA_VALUE, characteristic.getValue()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcast(new Intent(BleConstants.BLE_CHARACTERISTIC_CHANGED).putExtra(BleConstants.EXTRA_VALUE, characteristic.getValue()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only completion is reported; neither the status nor the value is included.
            broadcast(new Intent(BleConstants.BLE_CHARACTERISTIC_WRITE));
        }
    };

    private void broadcast(Intent intent) {
        // Setting the package delivers the broadcast only to this app's receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}

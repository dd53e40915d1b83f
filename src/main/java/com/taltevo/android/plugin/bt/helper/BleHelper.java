/*
 * Gives the screens one shared entry point to BleService: startBleService binds it,
 * onServiceConnected keeps the service and initializes Bluetooth, and the other calls forward to
 * the service. Until the service is bound, most calls do nothing and writeData throws. Results
 * come back as BleConstants broadcasts, apart from the start and scan listeners.
 */
package com.taltevo.android.plugin.bt.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.IBinder;

import com.taltevo.android.plugin.bt.common.BleGattService;
import com.taltevo.android.plugin.bt.service.BleService;

import java.util.ArrayList;
import java.util.List;

/** Entry to the app's BLE layer: binds BleService and forwards the screens' calls to it. */
public class BleHelper {
    /**
     * The singleton lets a bound service and the listeners survive across screens.
     */
    private static BleHelper instance;
    /**
     * Set only while the service is bound; null before onServiceConnected and after stop or
     * disconnect.
     */
    private BleService service;
    private StartBtServiceListener startBtServiceListener;
    private BleScanListener bleScanListener;

    public interface StartBtServiceListener {
        /** 1: the service is bound and Bluetooth LE is available. */
        void startBtServiceResult(int stateCode);
    }

    public interface BleScanListener {
        /** 1: scan started, 2: scan stopped. */
        void bleScanStateResult(int stateCode);
    }

    public static synchronized BleHelper getInstance() {
        if (instance == null) {
            instance = new BleHelper();
        }
        return instance;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((BleService.LocalBinder) binder).getService();
            // The listener hears 1 only when initialize succeeds; on failure it is not called, and
            // the cause comes as a not_supported or no_bt_adapter broadcast instead.
            if (service.initialize() && startBtServiceListener != null) {
                startBtServiceListener.startBtServiceResult(1);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public void setStartBtServiceListener(StartBtServiceListener listener) {
        this.startBtServiceListener = listener;
    }

    public void setBleScanListener(BleScanListener listener) {
        this.bleScanListener = listener;
    }

    public void startBleService(Context context) {
        // Binding through the application context keeps the service bound when the calling
        // activity ends; unbinding uses the same context.
        context.getApplicationContext().bindService(new Intent(context, BleService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void stopBleService(Context context) {
        // Unbinding only happens once the service has connected; a call made before
        // onServiceConnected leaves the binding in place.
        if (service != null) {
            context.getApplicationContext().unbindService(connection);
            service = null;
        }
    }

    /** Scans for period ms; filter UUIDs are not used. */
    public void scanDevice(boolean enable, long period, String[] uuids) {
        // A false enable does not stop a scan already running; the scan always ends on its own
        // after period.
        if (!enable || service == null) {
            return;
        }
        if (bleScanListener != null) {
            // State 1 is reported before the scan actually starts, and state 2 after the service
            // stops it on the main thread.
            bleScanListener.bleScanStateResult(1);
        }
        service.scan(period, new Runnable() {
            @Override
            public void run() {
                if (bleScanListener != null) {
                    bleScanListener.bleScanStateResult(2);
                }
            }
        });
    }

    public void connectBleDevice(String address) {
        if (service != null) {
            service.connect(address);
        }
    }

    public void disconnectBleDevice(String address) {
        if (service != null) {
            service.disconnect(address);
        }
    }

    public void writeData(byte[] data, String address, String serviceUuid, String characteristicUuid) throws Exception {
        if (service == null) {
            // Failing here keeps the caller from believing the data was sent; the service also
            // throws when the characteristic is missing or the write is refused.
            throw new IllegalStateException("BLE service not bound");
        }
        service.write(address, serviceUuid, characteristicUuid, data);
    }

    public List<BleGattService> getServices(String address) {
        // Null means either no bound service or no connection made for that address.
        BluetoothGatt gatt = service == null ? null : service.getGatt(address);
        if (gatt == null) {
            return null;
        }
        List<BleGattService> list = new ArrayList<BleGattService>();
        for (BluetoothGattService s : gatt.getServices()) {
            list.add(new BleGattService(s));
        }
        return list;
    }

    public void listenIndicationChange(String address, String serviceUuid, String characteristicUuid) {
        if (service != null) {
            // Indications then arrive as characteristic_changed broadcasts carrying VALUE.
            service.enableIndication(address, serviceUuid, characteristicUuid);
        }
    }
}

package com.taltevo.android.plugin.bt.common;

import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/** A GATT service discovered on a connected device. */
public class BleGattService {
    private final BluetoothGattService service;

    public BleGattService(BluetoothGattService service) {
        this.service = service;
    }

    public UUID getUuid() {
        return service.getUuid();
    }
}

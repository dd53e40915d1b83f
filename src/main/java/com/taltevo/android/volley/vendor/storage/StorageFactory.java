/*
 * Wraps a local file path as a StorageBase backed by FileStorage.
 */
package com.taltevo.android.volley.vendor.storage;

public class StorageFactory {

    public static StorageBase FromFile(String filePath) {
        return new FileStorage(filePath);
    }
}

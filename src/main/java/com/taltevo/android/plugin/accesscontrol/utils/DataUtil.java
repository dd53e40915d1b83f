package com.taltevo.android.plugin.accesscontrol.utils;

import com.taltevo.android.plugin.accesscontrol.model.LockDevice;

import java.util.ArrayList;
import java.util.LinkedList;

/** Byte helpers for the lock protocol (big-endian shorts, upper-case hex). */
public class DataUtil {

    public static byte[] shortToByteArray(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short byteToShort(byte[] bytes) {
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public static int getSum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        return sum;
    }

    public static String byteArrayToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Hex of the bytes in reverse order, so a little-endian UUID reads as written. */
    public static String reverseByteArrayToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversed[i] = bytes[bytes.length - 1 - i];
        }
        return byteArrayToString(reversed);
    }

    /** Queues each device of the list that is not queued yet. */
    public static void mergeList(LinkedList<LockDevice> queue, ArrayList<LockDevice> list) {
        for (LockDevice device : list) {
            if (!queue.contains(device)) {
                queue.add(device);
            }
        }
    }
}

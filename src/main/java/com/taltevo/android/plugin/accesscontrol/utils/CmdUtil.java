/*
 * Frames lock commands as a command byte, a zero version byte and a payload; commands 1 and 7 are
 * sent in the clear, the rest are AES-encrypted first. The caller supplies the key, normally the
 * session key in Constants, so encrypted commands only make sense after the key exchange.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

/**
 * Builds the lock commands, each [cmd][version 0][payload]. Commands after the session key
 * exchange (7) carry their payload AES-encrypted with the session key.
 */
public class CmdUtil {

    public static byte[] activeCmd() {
        return message(1, new byte[0]);
    }

    public static byte[] newUserConnCmd(byte[] userPubKey) {
        // The public key goes out unencrypted, since no session key exists yet.
        return message(7, userPubKey);
    }

    public static byte[] queryMsgCmd(byte[] content, byte[] key) {
        return encrypted(3, content, key);
    }

    public static byte[] updateDevName(byte[] content, byte[] key) {
        return encrypted(4, content, key);
    }

    public static byte[] updateTime(byte[] content, byte[] key) {
        return encrypted(5, content, key);
    }

    public static byte[] addUndoListCmd(byte[] content, byte[] key) {
        return encrypted(6, content, key);
    }

    /**
     * For example, a 5-byte user key is zero-filled and encrypted to 16 bytes, giving an 18-byte
     * message [8][0][16 encrypted bytes].
     */
    public static byte[] openDoorCmd(byte[] userKey, byte[] key) {
        return encrypted(8, userKey, key);
    }

    public static byte[] upgradeCmd(byte[] content, byte[] key) {
        return encrypted(13, content, key);
    }

    /** Sum of all bytes, kept to 16 bits. */
    public static short getCheckSum(byte[] data) {
        // Bytes count as unsigned; for example 0xFF and 0x02 sum to 257, or 0x0101, and sums above
        // 65535 wrap.
        return (short) DataUtil.getSum(data);
    }

    private static byte[] encrypted(int cmd, byte[] content, byte[] key) {
        try {
            // Checked crypto errors, such as a bad key length, are rethrown unchecked so callers
            // need no try block.
            return message(cmd, AESUtil.encrypt(content, key));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] message(int cmd, byte[] payload) {
        // Byte 1 is left at its default 0, which is the version field.
        byte[] msg = new byte[payload.length + 2];
        msg[0] = (byte) cmd;
        System.arraycopy(payload, 0, msg, 2, payload.length);
        return msg;
    }
}

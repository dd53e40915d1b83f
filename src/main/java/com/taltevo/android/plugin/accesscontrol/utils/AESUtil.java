/*
 * Encrypts and decrypts lock messages with a shared key, zero-filling plaintext up to whole
 * 16-byte blocks.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES-128/ECB without padding, as the lock speaks it; data is zero-filled to whole blocks. */
public class AESUtil {

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // Rounds up to whole blocks: 5 bytes become 16, 16 stay 16, 17 become 32, and an empty
        // input yields an empty result.
        byte[] blocks = new byte[(data.length + 15) / 16 * 16];
        System.arraycopy(data, 0, blocks, 0, data.length);
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(blocks);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        // No unpadding is done, so the result keeps any zero fill, and input whose length is not a
        // multiple of 16 makes doFinal throw.
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}

package com.taltevo.android.plugin.accesscontrol.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the lock's session key. The lock uses 256-bit keys, which only BouncyCastle ("BC")
 * generates; it is registered when the platform does not already have it.
 */
public class RSAUtil {

    public static KeyPair generateKey(int keySize) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", bc());
        generator.initialize(keySize);
        return generator.generateKeyPair();
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Decrypts Base64 data with a Base64 PKCS#8 private key (PKCS#1 padding). */
    public static byte[] decryptBCByPrivateKey1(String data, String privateKey) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA", bc());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", bc());
        cipher.init(Cipher.DECRYPT_MODE, factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP))));
        return cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
    }

    private static synchronized Provider bc() throws Exception {
        Provider provider = Security.getProvider("BC");
        if (provider == null) {
            provider = (Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance();
            Security.addProvider(provider);
        }
        return provider;
    }
}

/*
 * Base64 and RSA helpers: loadPublicKey turns Base64 X.509 text into a PublicKey, and encrypt and
 * decrypt run an RSA cipher with that public key and return Base64 text.
 */
package com.evrovan.ebauth.biz.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA工具类
 */
public class RsaUtils {
    public static byte[] base64Decode(String encryptedPwd) throws Exception {
        return Base64.decode(encryptedPwd, Base64.DEFAULT);
    }

    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        byte[] buffer = base64Decode(publicKeyStr);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        return keyFactory.generatePublic(keySpec);
    }

    public static String base64Encode(byte[] data) throws Exception {
        // Base64.DEFAULT wraps long output and ends it with a newline, so the returned strings
        // carry line feeds.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String decrypt(byte[] cipherData, PublicKey publicKey) throws Exception {
        // The bare "RSA" transformation leaves the mode and padding to the provider's default.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] decodeData = cipher.doFinal(cipherData);//解密
        // The decrypted bytes are returned Base64-encoded, not as decoded text.
        return base64Encode(decodeData);
    }

    public static String encrypt(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] cipherData = cipher.doFinal(data);
        return base64Encode(cipherData);
    }
}

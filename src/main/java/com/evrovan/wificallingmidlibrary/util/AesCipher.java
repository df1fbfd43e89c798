/*
 * Wraps AES encryption and decryption using a cipher from the "BC" provider, a key taken from the
 * bytes of a string, a caller-supplied IV and a caller-chosen transformation string. Encryption
 * returns Base64 text without line breaks, and decryption takes Base64 text and returns raw bytes.
 * Both print any cryptographic exception and return null, so callers must check for null.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	/**
	 * AES 加密操作
	 *
	 * @return Base64编码的密文
	 */
	public static String encrypt(String content, byte[] byte_AES_IV, String Key,String model) {
		try {
			// Key.getBytes() uses the platform default charset; the resulting length must fit AES
			// (16, 24 or 32 bytes), or init throws InvalidKeyException and the method returns
			// null.
			SecretKeySpec keySpec = new SecretKeySpec(Key.getBytes(), "AES");
			Cipher c = Cipher.getInstance(model,  "BC");
			IvParameterSpec iv = new IvParameterSpec(byte_AES_IV);
			byte[] b = content.getBytes("utf-8");
			c.init(Cipher.ENCRYPT_MODE, keySpec, iv);
			byte[] encryptByte = c.doFinal(b);
			String afterStr=null;
			if(encryptByte!=null){
				afterStr = Base64.encodeToString(encryptByte, Base64.NO_WRAP);
			}
			return afterStr;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| IllegalBlockSizeException | UnsupportedEncodingException |  InvalidAlgorithmParameterException| BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * AES 解密操作
	 *
	 * @return 解密后的字节
	 */
	public static byte[] decrypt(String content,byte[] byte_AES_IV,String Key,String model) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Key.getBytes(),"AES");
			Cipher c = Cipher.getInstance(model,  "BC");
			IvParameterSpec iv = new IvParameterSpec(byte_AES_IV);

			c.init(Cipher.DECRYPT_MODE, keySpec, iv);
			// Base64.DEFAULT decodes input with or without line breaks, so NO_WRAP text from
			// encrypt is accepted here.
			byte[] decode = Base64.decode(content, Base64.DEFAULT);
			Log.i("decrypt2",new String(decode));
			byte[] doFinal = c.doFinal(decode);
			return doFinal;
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return null;
	}
}

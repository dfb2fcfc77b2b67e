package com.android.ooch.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC of the ids and tokens that SPUtil stores. The text is Base64 of a random 16-byte IV
 * followed by the cipher text.
 */
public class AESUtil
{
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String SEED = "com.android.ooch";

	private static SecretKeySpec getKey() throws Exception
	{
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes("UTF-8"));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}

	public static String encrypt(String plain) throws Exception
	{
		if (plain == null)
		{
			return null;
		}
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String encrypted) throws Exception
	{
		byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}
}

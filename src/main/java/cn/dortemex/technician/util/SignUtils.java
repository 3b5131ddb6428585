package cn.dortemex.technician.util;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名与密码加密。
 * token = MD5 hex (lower case) of the parameters sorted by name as "name=value&" followed by the key.
 * password = Base64 of AES/ECB/PKCS5Padding over the UTF-8 password, the AES key being the MD5 of
 * the given key (the login's rkey without its first and last character).
 */
public class SignUtils {

	public static String getSignature(Map<String, String> params, String key) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append(key);
		StringBuilder hex = new StringBuilder();
		for (byte b : md5(sb.toString())) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static String setEncrypt(String password, String key) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
			return Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** 基于随机名字的第 3 版（MD5）UUID */
	public static UUID generateVer3UUID() {
		return UUID.nameUUIDFromBytes(UUID.randomUUID().toString().getBytes());
	}

	private static byte[] md5(String text) throws IOException {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}

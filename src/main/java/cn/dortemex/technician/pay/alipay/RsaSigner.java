/*
 * Signs and verifies text with RSA over SHA-1. Each method decodes Base64 key text into a key
 * object and encodes the content as UTF-8 before hashing. Both methods catch every exception and
 * report failure as null or false rather than throwing.
 */
package cn.dortemex.technician.pay.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 支付宝 RSA（SHA1withRSA）签名与验签，密钥均为 Base64 文本。
 */
public class RsaSigner {

	private static final String ALGORITHM = "RSA";
	/**
	 * Security providers match algorithm names without regard to case, so this name selects
	 * SHA1withRSA.
	 */
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 用 PKCS8 私钥对订单信息签名。
	 *
	 * @return Base64 签名；密钥无效时为 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the Base64 signature on a single line with no newline characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用支付宝公钥（X509）校验返回内容的签名。
	 *
	 * @return 签名相符时为 true；密钥或签名无效时为 false
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance(ALGORITHM).generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// A well-formed but wrong signature returns false here without throwing.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

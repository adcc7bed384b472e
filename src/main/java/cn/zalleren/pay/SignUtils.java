/*
 * Decodes a Base64 PKCS#8 RSA key, signs the UTF-8 bytes of the content with SHA1withRSA and
 * returns the signature as Base64 text. Any failure is logged and gives null.
 */
package cn.zalleren.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import cn.zalleren.AppLogger;
import cn.zalleren.media.Base64;

/**
 * RSA signature of an order string (SHA1withRSA, the "RSA" of HallApp.signType()).
 */
public class SignUtils {
	/**
	 * privateKey is a Base64 PKCS#8 key. Returns the Base64 signature, or null when the key is unusable.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// The UTF-8 bytes are what gets signed, so a verifier must encode the content the same
			// way.
			signature.update(content.getBytes("UTF-8"));
			// media.Base64.encode puts a space after every 60 symbols, which a signature must not hold.
			return android.util.Base64.encodeToString(signature.sign(), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			// Catches every exception, including a malformed key or null content. The method then
			// falls through to return null.
			AppLogger.logException(e);
		}
		return null;
	}
}

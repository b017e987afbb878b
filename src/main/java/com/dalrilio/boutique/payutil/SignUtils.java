/*
 * Produces an RSA signature of text content with a private key given as a Base64 PKCS#8 string,
 * and returns the signature Base64-encoded.
 */
package com.dalrilio.boutique.payutil;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 功能：RSA工具类
 */
public class SignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String SIGN_SHA256RSA_ALGORITHMS = "SHA256WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * The key factory is requested from the "BC" provider, while the Signature uses the default
	 * provider lookup. Any failure is logged and turns into a null return, so callers must check
	 * for null.
	 */
	public static String sign(String content, String privateKey,boolean rsa2) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM, "BC");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature
					.getInstance(getAlgorithms(rsa2));

			signature.initSign(priKey);
			// The content is signed as UTF-8 bytes, so the verifying side must encode the same
			// text the same way.
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();

			return Base64.encode(signed);
		} catch (Exception e) {
			Log.e("yang", "signUtils error:" + e.getMessage());
		}
		return null;
	}

	/**
	 * true selects SHA-256 with RSA and false selects SHA-1 with RSA.
	 */
	private static String getAlgorithms(boolean rsa2) {
		return rsa2 ? SIGN_SHA256RSA_ALGORITHMS : SIGN_ALGORITHMS;
	}

}

/*
 * Builds a signature: the HMAC-SHA1 of a fixed prefix plus masterkey, keyed with a fixed secret,
 * then hex-encoded and uppercased.
 */
package com.dalrilio.boutique;

import com.whty.apigateway.security.EncryptionUtils;

/**
 * 签名生成
 */
public class TokenGeneratorTest {
	
	public static String getToken(String masterkey) {
		// 待加密的字符串
		String str = "YOUR_MASTER_KEY_YOUR_APP_SECRET" +masterkey;
		// 签名所需的key
		String key = "YOUR_APP_SECRET";
		// 获取签名
		String digest = EncryptionUtils.bytesToHexString(EncryptionUtils.getHmacSHA1(str, key));
		// Uppercasing turns the hex letters into capitals, so 3fa becomes 3FA.
		digest = digest.toUpperCase();
		return digest;
	}
}

package com.dalrilio.boutique.payutil;

/**
 * Base64 for the payment signature (SignUtils): the private key comes in as Base64 text, the
 * signature goes out as Base64 text, on one line.
 */
public final class Base64 {

	private Base64() {
	}

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		// NO_WRAP keeps the encoded signature on one line, with no line breaks inside.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}

/*
 * Signs a string with RSA: it decodes a Base64 PKCS#8 private key, signs the content's UTF-8 bytes
 * with SHA1WithRSA, and returns the signature Base64-encoded.
 */
package com.milatec.frame.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {
	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	public static String sign(String content, String privateKey) {
		String charset = "utf-8";
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
			System.out.println("私钥2"+priPKCS8);
			// Asks for the BC provider by name, so a missing provider throws here and is caught
			// below.
			KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
			System.out.println("私钥3"+keyf);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			System.out.println("私钥5"+signature);
			signature.initSign(priKey);
			signature.update(content.getBytes(charset));
			byte[] signed = signature.sign();
			return Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any exception in key decoding, provider lookup or signing.
		return null;
	}
}

/*
 * Hashes the app's signing certificates with MD5 and returns the digest as lowercase hex, or an
 * empty string when the lookup or the hashing throws.
 */
package com.obvorio.frame.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名证书的MD5
 */
public class SignatureMd5 {

	public static String getSignatureMd5(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// All signatures feed one digest in array order, giving one value for the whole set.
			for (Signature signature : signatures) {
				digest.update(signature.toByteArray());
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// b & 0xFF keeps the byte non-negative, so -1 prints as ff; 16 digest bytes give
				// 32 characters.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

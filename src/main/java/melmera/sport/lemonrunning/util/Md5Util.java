/*
 * Computes the MD5 hash of a string's bytes in the platform default charset and returns it as 32
 * uppercase hex characters, or null if hashing throws.
 */
package melmera.sport.lemonrunning.util;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5(String s) {
		char[] hexDigist = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = s.getBytes();
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(btInput);
			byte[] btDigest = messagedigest.digest();
			int j = btDigest.length;
			char[] sRet = new char[j * 2];
			int k = 0;
			for (int offset = 0; offset < j; offset++) {
				byte byte0 = btDigest[offset];
				// The byte is sign-extended to an int, so the mask is needed. For example, 0xA5
				// becomes 0xFFFFFFA5, >>> 4 gives 0x0FFFFFFA, and & 0xf leaves 0xA, written as
				// 'A'; the low nibble 5 then becomes '5'.
				sRet[k++] = hexDigist[byte0 >>> 4 & 0xf];
				sRet[k++] = hexDigist[byte0 & 0xf];
			}
			return new String(sRet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

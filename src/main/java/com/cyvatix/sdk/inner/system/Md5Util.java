/*
 * Produces the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes. md5 delegates to hash,
 * which digests the bytes and turns them into text with toHexString. Blank input or a digest
 * failure gives null.
 */
package com.cyvatix.sdk.inner.system;

import java.security.MessageDigest;

/**
 * 生成MD5
 *
 */
public class Md5Util {

    public static String md5(String data){
        return hash(data, "md5");
    }

	private static String hash(String data, String algorithm) {
	    // 不是字符串，返回null
		if(data == null || data.trim().length() == 0){
		    return null;
		}
		
		String result = null;
		
		// This branch is never taken from md5, which always passes "md5"; MessageDigest matches
		// algorithm names case-insensitively.
		if (algorithm == null || algorithm.trim().length() == 0) {
			algorithm = "MD5";
		}
		
		try {
		    // 获得指定算法的MessageDigest对象
			MessageDigest md = MessageDigest.getInstance(algorithm);
			// 重置
			md.reset();
			// 进行加密
			md.update(data.getBytes("UTF-8"));
			// 取出加密字符，转换为16进制字符串
			result = toHexString(md.digest());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	
	private static String toHexString(byte arr[]) {
		StringBuilder builder = new StringBuilder();
		int n = 0;
		for (int i = 0; i < arr.length; ++i) {
			// OR-ing 0x100 forces three hex digits, and substring keeps the last two so leading
			// zeros survive. Example: 0x0a becomes 0x10a, then "10a", then "0a"; byte -1 becomes
			// 0x1ff, then "ff".
			n = arr[i] & 0xff | 0x100;
			builder.append(Integer.toHexString(n).substring(1, 3));
		}
		return builder.toString();
	}
}

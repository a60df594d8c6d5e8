// Stand-in for AndBase's AbStrUtil: checks a mobile number (11 digits starting with 1).
package com.ab.util;

public class AbStrUtil {

	public static boolean isMobileNo(String str) {
		return str.matches("1\\d{10}");
	}
}

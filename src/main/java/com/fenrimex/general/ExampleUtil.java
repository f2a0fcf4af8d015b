/*
 * Checks that a JPush tag or alias is a non-empty run of letters, digits, underscores and common
 * CJK characters.
 */
package com.fenrimex.general;

import java.util.regex.Pattern;

public class ExampleUtil {
	/** JPush别名和标签: 字母、数字、下划线和汉字 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_]+$");

	public static boolean isValidTagAndAlias(String s) {
		// A null value gives false before the pattern is tried.
		return s != null && TAG_ALIAS.matcher(s).matches();
	}
}

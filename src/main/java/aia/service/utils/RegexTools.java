/*
 * Static format checks for email addresses and ID-card numbers. Both return false for null, trim
 * the input, and require the pattern to match the whole string.
 */
package aia.service.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexTools {

	/**
	 * Requires at least one dot after the @, with a final label of two or more letters, so a bare
	 * host after the @ fails.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/** 15位全数字，或18位（末位可为X）的居民身份证号 */
	private static final Pattern ID_CARD = Pattern
			.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	public static boolean isIdCard(String str) {
		return str != null && ID_CARD.matcher(str.trim()).matches();
	}
}

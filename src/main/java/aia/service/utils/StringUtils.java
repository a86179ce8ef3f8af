/*
 * A null-tolerant blank check, so text made only of whitespace counts as empty.
 */
package aia.service.utils;

public class StringUtils {

	/**
	 * True for null and for a string that is empty once trimmed.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}

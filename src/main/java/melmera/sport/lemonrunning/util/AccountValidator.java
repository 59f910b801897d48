package melmera.sport.lemonrunning.util;

import java.util.regex.Pattern;

/**
 * Checks of the account (a mainland mobile number) and of the nickname.
 */
public class AccountValidator {

	/**
	 * Eleven digits starting with 1 and a second digit from 3 to 9.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Chinese characters, letters, digits, underscore and hyphen; the length is limited by
	 * ChineseLengthFilter on the input field.
	 */
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]+$");

	public static boolean isValidPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isInvalidName(String name) {
		return name == null || !NAME.matcher(name).matches();
	}
}

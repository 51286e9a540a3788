/*
 * Accepts a non-null address made of the allowed characters, one @, a domain and a final dot
 * followed by at least two letters, so "rim@" fails.
 */
package com.dalvimex.ttcash.utils;

import java.util.regex.Pattern;

public class Validator {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static boolean isEmailValidate(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}

/*
 * Null-tolerant string checks, plus a generator of random decimal digits drawn from one shared
 * Random.
 */
package com.dalvimex.ttcash.utils;

import java.util.Random;

public class StringUtils {

	private static final Random RANDOM = new Random();

	/**
	 * Vrai pour une chaine null ou vide.
	 */
	public static boolean isStringEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Comparaison qui accepte null des deux côtés.
	 */
	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * n chiffres tirés au hasard (TTCashAlgo lit chaque caractère comme un nombre).
	 */
	public static String randomString(int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			// nextInt(10) yields 0 to 9, appended as one character each, so n = 3 gives three
			// digit characters and n = 0 gives an empty string.
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}

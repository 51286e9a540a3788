// Stand-in for the ads library's banner size: only the BANNER constant that Constants reads.
package com.google.ads;

public final class AdSize {

	/**
	 * Holds no dimensions, unlike the library's 320x50 banner.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}

/*
 * Decides from the filter mode code alone whether rows need refiltering; only mode 0 doesn't.
 */
package net.weltedor.vaya.contacts;

final class SearchModeUtils {

	private SearchModeUtils() {
	}

	/**
	 * Filter modes other than 0 (app users 1, favorites 3) must match every row again even when
	 * the search text is empty.
	 */
	static boolean isRowFilterMode(int filterMode) {
		return filterMode != 0;
	}
}

package com.torneno.tempo.common;

import com.torneno.util.BundleUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * Static utility methods for working with Constants.MenuItem.
 */
public class MenuItems {

	/**
	 * Returns the title of a menu item. If mi has a bundle key title
	 * then the internationalized title is returned. Otherwise an empty
	 * string is returned.
	 */
	public static String getTitle(Constants.MenuItem mi, Locale locale) {
		// A null menu item throws NullPointerException here.
		Preconditions.checkNotNull(mi);
		// With no title key the title is "" and no bundle lookup happens.
		if (Strings.isNullOrEmpty(mi.getTitleBundleKey())) {
			return "";
		} else {
			return getText(mi.getTitleBundleKey(), locale);
		}
	}

	/**
	 * Looks up the bundle text for the given key and locale.
	 */
	private static String getText(String key, Locale locale) {
		// Resolved from the bundle tied to the MenuItems class for the given locale.
		return BundleUtils.getText(MenuItems.class, locale, key);
	}
}

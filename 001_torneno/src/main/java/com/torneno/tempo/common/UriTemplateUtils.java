package com.torneno.tempo.common;

import com.appian.uri.UriParseException;
import com.appian.uri.UriTemplate;

import java.util.Map;

public class UriTemplateUtils {

	/**
	 * Tells us if the given uri is able to be matched to the given 
	 * UriTemplate
	 * @param template The template to match with our uri
	 * @param uri The uri String to compare to the template
	 * @return True if this uri can be matched to the template
	 */
	public static boolean canMatch(UriTemplate template, String uri) {
		// A tryMatch result of null means no match.
		return tryMatch(template, uri) != null;
	}

	public static Map<String, Object> tryMatch(UriTemplate template, String uri) {
		try {
			return template.match(uri);
		} catch (AssertionError t) { //a failed assertion while matching is treated as no match
			return null;
		} catch (UriParseException e) {
			// A uri that cannot be parsed also counts as no match.
			return null;
		}
	}
	
}

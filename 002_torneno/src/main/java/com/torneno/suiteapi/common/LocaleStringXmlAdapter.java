/*
 * JAXB adapter: marshalling writes the encoded string, while unmarshalling treats the XML text as
 * a bundle key and fills one entry per locale from bundleName.
 */
package com.torneno.suiteapi.common;

import com.torneno.util.BundleUtils;

import java.util.Locale;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Provides marshalling and unmarshalling of LocaleStrings in a JAXB context
 */
public class LocaleStringXmlAdapter extends XmlAdapter<String,LocaleString>
{
	private final String bundleName;
	private final Iterable<Locale> locales;
	
	public LocaleStringXmlAdapter(String bundleName, Iterable<Locale> locales) {
		this.bundleName = bundleName;
		this.locales = locales;
	}

	@Override
	public String marshal(LocaleString v) throws Exception {
		return v.toEncodedString();
	}
	
	@Override
	public LocaleString unmarshal(String in) throws Exception {
		LocaleString string = new LocaleString();
		// The locales are walked on every call, so an empty iterable yields an empty LocaleString.
		for (Locale locale : locales)
		{
			String value = BundleUtils.getText(BundleUtils.getBundle(bundleName, locale), in);
			string.put(locale, value);
		}
		return string;
	}
	
}

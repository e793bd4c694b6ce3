package com.torneno.ap2;

import com.torneno.i18n.LocaleRepository;

import java.util.Locale;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Reads and writes locales in XML as their codes, e.g. {@code <locale-code>en_US</locale-code>}.
 */
public class LocaleXmlAdapter extends XmlAdapter<String, Locale> {

  @Override
  public Locale unmarshal(String code) {
    return LocaleRepository.getLocale(code);
  }

  @Override
  public String marshal(Locale locale) {
    // A null locale gives null rather than failing. Otherwise toString gives the code, e.g. en_US.
    return locale == null ? null : locale.toString();
  }
}

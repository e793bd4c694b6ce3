package com.torneno.type.handlers;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.services.ServiceContext;

import java.text.NumberFormat;

/**
 * Handles integer values, held as Long, for XSD lexical conversion, display and expression text.
 */
class LongHandler extends PrimitiveTypeHandler {
  @Override
  public Object convertFromXsdLexicalString(String xsdLexicalValue) {
    // The lexical value is read as an int and widened to long.
    return (long) XsdLexicalValueConverter.convertFromXsdLexicalInt(xsdLexicalValue);
  }

  @Override
  public String convertToXsdLexicalString(Object value) {
    // Written through the int form, so the value goes through intValue first.
    return XsdLexicalValueConverter.convertToXsdLexicalInt(((Number) value).intValue());
  }

  /**
   * UI output groups the digits as the session's locale does; other output is the plain number.
   */
  @Override
  public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml)
      throws Exception {
    long l = ((Number) value).longValue();
    if (uiOutput) {
      // For example 1234567 shows as "1,234,567" in an English locale.
      return NumberFormat.getIntegerInstance(sc.getLocale()).format(l);
    }
    return String.valueOf(l);
  }

  @Override
  public String toExpressionText(Long type, Object value) {
    // Null is written as the expression literal null.
    if (value == null) {
      return "null";
    }
    return String.valueOf(value);
  }
}

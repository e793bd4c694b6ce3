/*
 * Converts doubles to and from XSD lexical strings through XsdLexicalValueConverter. For display
 * it formats them with the session locale for UI output and with a fixed, locale-independent
 * pattern otherwise.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.services.ServiceContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

class DoubleHandler extends PrimitiveTypeHandler {
  @Override
  public Object convertFromXsdLexicalString(String xsdLexicalValue) {
    double doubleValue = XsdLexicalValueConverter.convertFromXsdLexicalDouble(xsdLexicalValue);
    return new Double(doubleValue);
  }

  @Override
  public String convertToXsdLexicalString(Object value) {
    double doubleValue = ((java.lang.Double) value).doubleValue();
    return XsdLexicalValueConverter.convertToXsdLexicalDouble(doubleValue);
  }

  /**
   * Prints up to 18 fraction digits without trailing zeros and always uses "." as the separator;
   * for example, 2.50 prints as "2.5" and 3.0 as "3".
   */
  private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.##################", DecimalFormatSymbols.getInstance(Locale.ROOT));

  @Override
  public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml)
      throws Exception {

    // The value must be a Number; null throws NullPointerException.
    double d = ((Number) value).doubleValue();

    if (uiOutput) {
      // For UI output the session locale applies, with grouping; for example, 1234.5 in a German
      // locale shows as "1.234,5".
      NumberFormat nf = NumberFormat.getInstance(sc.getLocale());
      nf.setMinimumIntegerDigits(1);
      nf.setMaximumFractionDigits(18);
      return nf.format(d);
    } else {
      // Access is synchronized because this shared DecimalFormat instance is not thread-safe.
      synchronized (DECIMAL_FORMAT) {
        return DECIMAL_FORMAT.format(d);
      }
    }
  }

  @Override
  public String toExpressionText(Long type, Object value) {
    if (value == null) {
      return "null";
    }
    // This uses Double.toString, so large values come out in exponent form, for example "1.0E10".
    return String.valueOf(value);
  }
}

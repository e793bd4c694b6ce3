/*
 * Converts booleans stored as the Long values 1 and 0 to and from the XSD boolean lexical form,
 * display text and expression text.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.services.ServiceContext;

import org.apache.log4j.Logger;

class BooleanHandler extends PrimitiveTypeHandler {

  private static final Logger LOG = Logger.getLogger (BooleanHandler.class);
  /**
   * Shared boxed constants, so every parsed boolean is returned as one of these two Long
   * instances.
   */
  private static final Long ZERO = Long.valueOf (0), ONE = Long.valueOf (1);
  
  @Override
  public Object convertFromXsdLexicalString(String xsdLexicalValue) {
    boolean booleanValue = XsdLexicalValueConverter.convertFromXsdLexicalBoolean (xsdLexicalValue);
    // true parses to ONE and false to ZERO, matching the numeric form the other methods expect.
    return booleanValue ? ONE : ZERO;
  }

  @Override
  public String convertToXsdLexicalString(Object value) {
    boolean booleanValue;
    if (value instanceof Boolean) {
      booleanValue = ((Boolean) value).booleanValue ();
      // A Boolean is still converted, but it is logged at error level because callers should pass
      // 1L or 0L.
      LOG.error ("Expected 1L or 0L but got: " + value);
    } else {
      // Any non-zero number counts as true; 2L, for example, writes as true.
      booleanValue = (((Number) value).intValue () != 0);
    }
    return XsdLexicalValueConverter.convertToXsdLexicalBoolean (booleanValue);
  }


  @Override
  public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) throws Exception {
    if (null == value) {
      return "";
    }
    // Only 0 displays as false; every other number displays as true.
    return 0L == ((Number) value).longValue() ? "false" : "true";
  }
  
  @Override
  public String toExpressionText (Long type, Object value) {
    if (value == null) {
      return "null";
    }
    // Expression text is the number itself, such as 1 or 0, not the words true or false.
    return String.valueOf(value);
  }
}

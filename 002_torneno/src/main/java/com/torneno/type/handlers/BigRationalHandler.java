/*
 * Converts BigNumber values to and from their string form for XML, display and expression text.
 */
package com.torneno.type.handlers;

import com.torneno.core.data.BigNumber;
import com.torneno.services.ServiceContext;

class BigRationalHandler extends PrimitiveTypeHandler
{
  @Override
  public Object convertFromXsdLexicalString(String xsdLexicalValue)
  {
    // Parsing of the lexical string is left entirely to BigNumber.valueOf.
    return BigNumber.valueOf (xsdLexicalValue);
  }

  @Override
  public String convertToXsdLexicalString(Object value)
  {
    BigNumber br = (BigNumber) value;
    return br.toString();
  }


  @Override
  public String getDisplayString(ServiceContext sc, Long type, Object value,
      boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) throws Exception
  {
    // A null value displays as an empty string, while toExpressionText writes the literal null.
    if (value == null) {
      return "";
    }
    BigNumber br = (BigNumber) value;
    return br.toString();
  }
  
  @Override
  public String toExpressionText (Long type, Object value) {
  	if (value == null) {
      return "null";
    }
    // A null value gives the literal "null", but convertToXsdLexicalString casts and dereferences
    // without a null check.
    BigNumber br = (BigNumber) value;
    // Expression text uses toExpression, while the XML and display forms use toString.
    return br.toExpression(); 
  }
}

package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import javax.xml.namespace.QName;

/**
 * A condition of a query on one field: a field, an operator symbol and either a value or an
 * expression giving the value.
 */
public class QueryFilter extends AbstractCdt {
  /**
   * The name CdtModelFactory maps to this class.
   */
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "QueryFilter");

  /**
   * For callers holding a TypedValue; the package-private constructor below is the one
   * CdtModelFactory uses.
   */
  public QueryFilter(TypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  QueryFilter(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public String getField() {
    return getStringProperty("field");
  }

  public String getOperator() {
    return getStringProperty("operator");
  }

  /**
   * Value and value expression are separate fields; each is returned as stored, and nothing here
   * chooses between them.
   */
  public TypedValue getValue() {
    return getTypedValueProperty("value");
  }

  public String getValueExpression() {
    return getStringProperty("valueExpression");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}

/*
 * Wraps an expression string that JAXB writes as element text, and reports both the expression
 * Datatype and the portable EXPRESSION type. Equality and hashing compare only the wrapped string.
 */
package com.torneno.type.refs;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

@XmlType(name=Expression.LOCAL_PART, namespace="http://www.appian.com/ae/types/2009")
@XmlAccessorType(XmlAccessType.FIELD)
@Hidden
public final class Expression implements IsTypedValue, IsValue<String> {

  //****************** Metadata **********************//
  public static final String LOCAL_PART = "Expression";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  /**
   * A single instance, built once in the static block, is shared by every Expression and returned
   * from datatype(). A caller that changes its id changes it for all of them.
   */
  private static final Datatype datatype;

  static {
    datatype = new Datatype();
    datatype.setId(AppianTypeLong.EXPRESSION);
  }

  //****************** Members **********************//
  @XmlValue
  private String value;

  //************ Constructors ***************//
  @SuppressWarnings("unused")
  private Expression() {}

  /**
   * Keeps the string as given, null included.
   */
  public Expression(String value) {
    this.value = value;
  }

  //************ Public Methods *******************//
  public String getValue() {
    return value;
  }

  //************ Interfaces: IsTypedValue, IsValue ************//
  @Override
  public Datatype datatype() { return datatype; }

  @Override
  public Type<String> type() { return Type.EXPRESSION; }

  @Override
  public String toValue_Value() { return value; }

  @Override
  public Object toTypedValue_Value() { return value; }

  //**************** Inherited Methods ****************//

  @Override
  public int hashCode() {
    // A null value hashes to 31, the same as every other Expression holding null, which keeps
    // hashing consistent with equals.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // instanceof also rejects null, and because the class is final no subclass can make equals
    // asymmetric.
    if (!(obj instanceof Expression)) {
      return false;
    }
    Expression expression = (Expression)obj;
    // Objects.equals treats two null values as equal.
    return Objects.equals(expression.value, this.value);
  }
}

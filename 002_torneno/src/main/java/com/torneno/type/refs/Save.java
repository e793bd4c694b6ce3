/*
 * Wraps a single string as a typed value of the save type, so it can pass through both the
 * expression type system and JAXB. The string is written as the element's text content, and both
 * value accessors return that same string.
 */
package com.torneno.type.refs;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

@XmlType(name = "Save", namespace = Save.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
@Hidden
public final class Save implements IsTypedValue, IsValue<String> {

  public static final String LOCAL_PART = "Save";
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);

  @XmlValue
  private String value;

  /**
   * No-argument constructor for JAXB, which fills value reflectively because field access is used;
   * until then value is null.
   */
  @SuppressWarnings("unused")
  private Save() {}

  public Save(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public Datatype datatype() {
    // Each call builds a new Datatype that carries only the save type id.
    Datatype datatype = new Datatype();
    datatype.setId(AppianTypeLong.SAVE);
    return datatype;
  }

  @Override
  public Type<String> type() {
    return Type.SAVE;
  }

  @Override
  public String toValue_Value() {
    return this.value;
  }

  @Override
  public Object toTypedValue_Value() {
    return this.value;
  }

}

package com.torneno.type;

import javax.xml.namespace.QName;

/**
 * Container for value and its qualified type name.
 *
 * @param <M> Model equivalent of the value, this is most likely a POJO.
 */
public class ExternalTypedValue<M> {

  private QName type;
  private M value;

  /**
   * Package-private no-argument constructor leaves both fields null.
   */
  ExternalTypedValue() {
  }

  public ExternalTypedValue(final QName type, final M value) {
    this.type = type;
    this.value = value;
  }

  public QName getType() {
    return type;
  }

  public M getValue() {
    return value;
  }

  /**
   * Unchecked cast of the runtime class; a null value yields null, and a subclass instance yields
   * the subclass.
   */
  public final Class<M> getModelClass() {
    return (Class<M>) (value == null ? null : value.getClass());
  }

  @Override
  public String toString() {
    return "ExternalTypedValue[t=" + type + ", v=" + value + "]";
  }
}

package com.torneno.common.emf;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;

/**
 * A simple wrapper for an object that holds a value and its type information.
 */
public class EmfTypedValue {
  private EClassifier type;
  private boolean isList;
  private Object value;

  public EmfTypedValue(EClassifier type, boolean isList, Object value) {
    this.type = type;
    this.isList = isList;
    this.value = value;
  }

  /**
   * The type comes from the object's class, and the value is treated as a single value, not a
   * list.
   */
  public EmfTypedValue(EObject eObject) {
    this(eObject.eClass(), false, eObject);
  }

  public EClassifier getType() {
    return type;
  }

  public boolean isList() {
    return isList;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Allows the client to change the underlying value.
   * 
   * @param value
   */
  public void setValue(Object value) {
    // The list flag and the type are left as they are, so the new value must match them.
    this.value = value;
  }

  /**
   * Convenience method that provides information of whether the underlying type is a primitive or a
   * complex type.
   * 
   * @return true if this object is primitive
   */
  public boolean isPrimitive() {
    // Data types count as primitive; any other classifier, such as an EClass, is treated as
    // complex.
    return type instanceof EDataType;
  }

  /**
   * Wraps the current value into a list. Fails if already a list.
   */
  public void castToList() {
    // Guarding against a second call stops a list from being nested inside another list.
    if (isList) {
      throw new IllegalStateException("Value is already a list");
    }
    // A null value becomes a list with one null element, not an empty list.
    List<Object> list = new BasicEList<Object>();
    list.add(value);

    this.value = list;
    this.isList = true;
  }

  /**
   * This is a convenience function to make it easier to build Strings within loops and logs.
   * 
   * @return the type name for logging
   */
  public String getTypeNameLogString() {
    return EmfUtils.getTypeNameLogString(type, isList);
  }

  protected static final ToStringStyle TO_STRING_STYLE = ToStringStyle.SHORT_PREFIX_STYLE;

  @Override
  public String toString() {
    ToStringBuilder tsb = new ToStringBuilder(this, TO_STRING_STYLE);
    tsb.append("list", isList);
    tsb.append("type", type);
    tsb.append("value", value);
    return tsb.toString();
  }

}

package com.torneno.type.cdt.value;

import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentRecord;
import com.torneno.type.cdt.value.bridge.Bridge;

import javax.xml.namespace.QName;

/**
 * @param <T> The CDT we will be building.
 */
public abstract class AbstractBuilder<T extends AbstractCdt> {

  /**
   * Fluent-y builder, used with {@link #buildInstance(Value)} to build. This relies on
   * {@link #getQName()} returning the Cdt {@link QName} in order to build the inner {@link Value}
   */
  private final FluentRecord builder = FluentRecord.create(getType());

  /**
   * Caches the type looked up from #getQName()
   */
  private Type cachedType;

  protected AbstractBuilder() {
  }

  /**
   * Creates the CDT instance around the {@link Value} built from the current {@link #builder}
   */
  protected abstract T buildInstance(Value value);

  public T build() {
    return buildInstance(builder.toValue());
  }

  /**
   * @return The {@link QName} that corresponds to the CDT we are building
   */
  protected abstract QName getQName();

  /**
   * Throws IllegalArgumentException if the property name is not on the CDT type. The value is
   * internalized, then wrapped to the property type before it is stored.
   */
  protected final void setProperty(final String propertyName, final Object value) {
    Type propertyType = getPropertyType(propertyName);
    Object newValueObj = Bridge.internalize(propertyType, value);
    Value newValue = asValueOfType(newValueObj, propertyType);
    builder.put(propertyName, newValue);
  }

  /**
   * Takes SOME Value that we want to set as the property and converts it to a Value of the specified
   * Type.
   * @param rawValue the value to convert
   * @param type the type of the property
   * @return Returns a value with the specified type
   */
  private Value asValueOfType(Object rawValue, Type type) {
    Value wrappedValue;
    //the caller might have created the value themselves
    //wrap if it's Variant type
    if (rawValue instanceof Value) {
      Value rawValueAsValue = (Value) rawValue;
      // A Variant property wraps a non-Variant Value so the record keeps a Variant. Other Values
      // are stored as given, even when their type differs.
      if (Type.VARIANT.equals(type) && !Type.VARIANT.equals(rawValueAsValue.getType())) {
        wrappedValue = valueAsVariant(rawValueAsValue);
      } else {
        wrappedValue = rawValueAsValue;
      }
    } else {
      wrappedValue = type.valueOf(rawValue);
    }
    return wrappedValue;
  }

  private Value valueAsVariant(Value value) {
    Variant valueAsVariant = ((Object)value) instanceof Variant?(Variant)(Object)value:new Variant(value);
    return Type.VARIANT.valueOf(valueAsVariant);
  }

  /**
   * Lazily resolved, because this is first called from the field initializer, before any
   * constructor body has run.
   */
  private Type getType() {
    if (cachedType == null) {
      cachedType = Type.getType(getQName());
    }
    return cachedType;
  }

  private Type getPropertyType(final String key) {
    final Type recordType = getType();
    final int instancePropertyIndex = recordType.getInstancePropertyIndex(key);
    if (instancePropertyIndex==-1) {
      throw new IllegalArgumentException(String.format("No key \"%s\" on type \"%s\"", key, recordType));
    }
    return recordType.getInstanceProperties()[instancePropertyIndex].getType();
  }
}

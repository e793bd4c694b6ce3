/*
 * Walks a TypedValue tree by wrapping each reached value in a new TvFacade with the same type
 * provider, which supplies each value's datatype. count, nth and valAt first hand a variant that
 * holds a TypedValue over to a facade on that inner value. After that, nth indexes a list's array
 * and valAt looks a key up in a map or takes a record field by its instance property index.
 * Reached values that are not already TypedValues are wrapped with the list's item type, the
 * field's declared type or, for a map entry, as a variant.
 */
package com.torneno.type.value;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;

import java.lang.reflect.Array;
import java.util.Map;

/**
 * A {@link Facade} over a {@link TypedValue}, reading the type of each value from the given type
 * provider. Lists hold their items in an array; records hold their fields in an Object[] in the
 * order of the type's instance properties (the "@attributes" of a record is such a field);
 * dictionaries and maps hold a map from text keys to values; a variant holds the value it wraps.
 */
public class TvFacade implements Facade<TypedValue> {
  private final TypedValue tv;
  private final ExtendedDataTypeProvider typeProvider;

  protected TvFacade(TypedValue tv, ExtendedDataTypeProvider typeProvider) {
    this.tv = tv;
    this.typeProvider = typeProvider;
  }

  public static Facade<TypedValue> create(TypedValue tv, ExtendedDataTypeProvider typeProvider) {
    return new TvFacade(tv, typeProvider);
  }

  @Override
  public TypedValue wrapped() {
    return tv;
  }

  @Override
  public Object value() {
    return tv == null ? null : tv.getValue();
  }

  @Override
  public int count() {
    Object value = value();
    if (value == null) {
      return 0;
    }
    // A variant that holds a list of three counts 3 through the inner facade, not 1.
    if (value instanceof TypedValue && isVariant()) {
      return create((TypedValue) value, typeProvider).count();
    }
    // A non-array value counts 1, and so does an array whose datatype is not a list type.
    return value.getClass().isArray() && getDatatype().isListType() ? Array.getLength(value) : 1;
  }

  @Override
  public Facade<TypedValue> nth(int index) {
    Object value = value();
    if (value instanceof TypedValue && isVariant()) {
      return create((TypedValue) value, typeProvider).nth(index);
    }
    Datatype datatype = getDatatype();
    // A null value throws here, although count gives 0 for it.
    if (value == null || !datatype.isListType()) {
      throw new IllegalArgumentException("Value of type " + tv.getInstanceType() + " is no list");
    }
    // Array.get also reads primitive arrays, boxing the item, and throws
    // ArrayIndexOutOfBoundsException for an index outside the array.
    Object item = Array.get(value, index);
    if (item instanceof TypedValue) {
      return create((TypedValue) item, typeProvider);
    }
    return create(new TypedValue(datatype.getTypeof(), item), typeProvider);
  }

  @Override
  public Facade<TypedValue> valAt(String key) {
    Object value = value();
    if (value instanceof TypedValue && isVariant()) {
      return create((TypedValue) value, typeProvider).valAt(key);
    }
    if (value instanceof Map) {
      // Map keys may be text TypedValues or plain strings, so the TypedValue form is tried first
      // and the plain string second. A key found in neither gives a variant wrapping null.
      Object entry = ((Map<?, ?>) value).get(new TypedValue(AppianTypeLong.STRING, key));
      if (entry == null) {
        entry = ((Map<?, ?>) value).get(key);
      }
      return entry instanceof TypedValue ? create((TypedValue) entry, typeProvider)
          : create(new TypedValue(AppianTypeLong.VARIANT, entry), typeProvider);
    }
    Datatype datatype = getDatatype();
    int index = datatype.getInstancePropertyIndex(key);
    if (index < 0) {
      throw new IllegalArgumentException("Type " + datatype.getQualifiedName() + " has no field " + key);
    }
    NamedTypedValue property = datatype.getInstanceProperties()[index];
    // A null record gives a null field of the declared type instead of an error.
    Object fieldValue = value == null ? null : ((Object[]) value)[index];
    // A variant field that already holds a TypedValue keeps that value's own type instead of being
    // wrapped again.
    if (fieldValue instanceof TypedValue && AppianTypeLong.VARIANT.equals(property.getInstanceType())) {
      return create((TypedValue) fieldValue, typeProvider);
    }
    return create(new TypedValue(property.getInstanceType(), fieldValue), typeProvider);
  }

  private boolean isVariant() {
    return AppianTypeLong.VARIANT.equals(tv.getInstanceType());
  }

  /**
   * The checked InvalidTypeException becomes unchecked, so count, nth and valAt declare no checked
   * exceptions.
   */
  private Datatype getDatatype() {
    try {
      return typeProvider.getType(tv.getInstanceType());
    } catch (InvalidTypeException e) {
      throw new IllegalArgumentException("Invalid type " + tv.getInstanceType(), e);
    }
  }

  @Override
  public String toString() {
    return String.valueOf(tv);
  }
}

/*
 * Reads a field, possibly nested through dot notation, out of a record, dictionary or map
 * TypedValue. The constructor splits the field name into path segments once. getFieldTypedValue
 * checks the top value's type, then walks the path by wrapping each intermediate value in a
 * TvFacade and taking the named entry. The other accessors reuse it to return plain values, type
 * ids or results for a whole batch.
 */
package com.torneno.type.util;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.InvalidDotNotationException;
import com.torneno.type.TypeServiceAccessor;
import com.torneno.type.value.TvFacade;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * A complex datatype can have (possibly nested) fields of any Appian datatype; this
 * class is capable of retrieving a field value from an object with a complex datatype
 */
public class ComplexDatatypeFieldAccessor extends FieldAccessor {

  /**
   * Path segments in traversal order, fixed at construction.
   */
  private List<String> nestedFieldNames;

  public ComplexDatatypeFieldAccessor(String fieldName, TypeService typeService) throws InvalidDotNotationException {
    super(fieldName, typeService);

    nestedFieldNames = TypeServiceAccessor.datatypeUtilsAccessor().getNestedPropertyNamesFromDotNotation(fieldName);
  }

  private void checkValidDataType(TypedValue value) {

    // A null value fails here with NullPointerException before the type test runs.
    value = Preconditions.checkNotNull(value);

    // Records are recognised by their foundation type, while dictionaries and maps must match the
    // instance type exactly.
    if (!AppianTypeLong.RECORD.equals(Datatype.getFoundation(value.getInstanceType())) 
        && !AppianTypeLong.DICTIONARY.equals(value.getInstanceType())
        && !AppianTypeLong.MAP.equals(value.getInstanceType())) {
      throw new IllegalArgumentException("The given data type is not a complex type: " + value);
    }
  }


  @Override
  public Object getFieldValue(TypedValue value, TypeService ts) {
    // Unwraps the TypedValue found at the end of the path.
    return getFieldTypedValue(value, ts).getValue();
  }

  @Override
  public List<Object> getFieldValues(Iterable<TypedValue> values, TypeService ts) {
    List<Object> toReturn = new ArrayList<>();
    for ( TypedValue tv : values ) {
      toReturn.add(getFieldValue(tv, ts));
    }
    return toReturn;
  }

  @Override
  public TypedValue getFieldTypedValue(TypedValue value, TypeService ts) {
    // Only the outermost value is type-checked; intermediate values go to TvFacade.create
    // unchecked. For the path a.b the loop runs twice, each pass replacing value with its child,
    // and an empty path returns the input itself.
    checkValidDataType(value); // Fail fast if value is not a complex type
    TvFacade facade;
    for (String field : nestedFieldNames) {
      facade = (TvFacade) TvFacade.create(value, ts);
      value = (TypedValue) facade.valAt(field).wrapped();
    }
    return value;
  }
 
  @Override
  public List<TypedValue> getFieldTypedValues(Iterable<TypedValue> values, TypeService ts) {
    List<TypedValue> toReturn = new ArrayList<>();
    for ( TypedValue tv : values ) {
      toReturn.add(getFieldTypedValue(tv, ts));
    }
    return toReturn;
  }

  @Override
  public long getFieldTypeId(TypedValue value, TypeService ts) {
    // Reports the instance type of the value found, not the field's declared type.
    return getFieldTypedValue(value, ts).getInstanceType();
  }

}

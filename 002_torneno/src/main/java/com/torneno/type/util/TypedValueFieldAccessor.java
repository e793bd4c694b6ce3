/*
 * Reads one field, possibly a dotted nested path, out of record-typed TypedValues. The constructor
 * rejects non-record types and resolves the path once into an index array plus the declared type
 * of the leaf, so reads do no name lookups. Each read first requires the input's instance type to
 * equal the record's id, then walks the indexes through DatatypeUtils; the typed variants wrap
 * that raw value with the precomputed leaf type, and the list variants apply the same selector to
 * each element.
 */
package com.torneno.type.util;

import com.appian.core.collections.Iterables2;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.InvalidDotNotationException;
import com.torneno.type.InvalidPropertyException;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public class TypedValueFieldAccessor extends FieldAccessor {

  private final Datatype dataType;
  private final Long dataTypeId;
  private final Long fieldTypeId;
  /**
   * Index path computed once in the constructor and reused by every read; fieldTypeId is the
   * instance type found at the end of this path.
   */
  private final int[] fieldIndexes;

  public TypedValueFieldAccessor(Datatype dataType, String fieldName, TypeService typeService) throws InvalidPropertyException, InvalidDotNotationException {
    super(fieldName, typeService);
    this.dataType = Preconditions.checkNotNull(dataType);
    // The id must be non-null because every read compares input instance types against it.
    this.dataTypeId = Preconditions.checkNotNull(dataType.getId());

    if (!dataType.isRecordType()) {
      throw new IllegalArgumentException("The given data type is not a record type: " + this.dataType);
    }

    // May throw InvalidPropertyException or InvalidDotNotationException for a bad path; it must
    // run before the next line, which needs the indexes.
    this.fieldIndexes = DatatypeUtils.getNestedPropertyIndexes(dataTypeId, fieldName, typeService);
    this.fieldTypeId = DatatypeUtils.getNestedPropertyInstanceType(dataTypeId, fieldIndexes, typeService);
  }

  @Override
  public Object getFieldValue(TypedValue value, TypeService typeService) {
    return fieldValueSelector(typeService).apply(value);
  }

  @Override
  public List<Object> getFieldValues(Iterable<TypedValue> values, TypeService typeService) {
    // Every element passes the same type check, so a single value of the wrong type aborts the
    // whole call with IllegalArgumentException.
    return Lists.newArrayList(Iterables2.select(values, fieldValueSelector(typeService)));
  }

  @Override
  public TypedValue getFieldTypedValue(TypedValue value, TypeService typeService) {
    return fieldTypedValueSelector(typeService).apply(value);
  }

  @Override
  public List<TypedValue> getFieldTypedValues(Iterable<TypedValue> values, TypeService typeService) {
    return Lists.newArrayList(Iterables2.select(values, fieldTypedValueSelector(typeService)));
  }

  public long getFieldTypeId() {
    return fieldTypeId;
  }

  @Override
  public long getFieldTypeId(TypedValue value, TypeService ts) {
    // The wrapped value always carries fieldTypeId, but unlike the no-argument overload this still
    // runs the input type check.
    return getFieldTypedValue(value, ts).getInstanceType();
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(getClass().getSimpleName())
        .add("dt", dataType)
        .add("fieldName", fieldName)
        .add("fieldDtId", fieldTypeId)
        .add("fieldIndexes", Arrays.toString(fieldIndexes))
        .toString();
  }

  private Function<TypedValue, Object> fieldValueSelector(final TypeService typeService) {
    return new Function<TypedValue, Object>() {
      @Override
      public Object apply(TypedValue input) {
        Preconditions.checkNotNull(input);

        // Ids are compared by equality, so an accessor built for record id 42 throws on a value of
        // type 43, and a null instance type also throws.
        if (null == input.getInstanceType()|| !input.getInstanceType().equals(dataTypeId)) {
          // The lookup below never throws, so building the message cannot replace the
          // IllegalArgumentException.
          String unexpectedDtStr = getTypeLogStringSafe(typeService, input.getInstanceType());
          throw new IllegalArgumentException(String.format("Unexpected TypedValue type: %1$s. Expected: %2$s. accessor=%3$s", unexpectedDtStr, dataType, TypedValueFieldAccessor.this));
        }

        return DatatypeUtils.getNestedPropertyValue(input, fieldIndexes, typeService);
      }
    };
  }

  private Function<TypedValue, TypedValue> fieldTypedValueSelector(final TypeService typeService) {
    return new Function<TypedValue, TypedValue>() {
      @Override
      public TypedValue apply(TypedValue input) {
        // The result is typed with the declared leaf type, not with anything read from the
        // returned object.
        return new TypedValue(getFieldTypeId(), fieldValueSelector(typeService).apply(input));
      }
    };
  }

  private static String getTypeLogStringSafe(TypeService ts, Long dtId) {
    Datatype dt = getTypeOrNull(ts, dtId);
    return dt != null ? dt.toString() : String.valueOf(dtId);
  }

  /**
   * A null id or any exception from getType yields null, and the caller then prints the raw id, or
   * "null".
   */
  private static Datatype getTypeOrNull(TypeService ts, Long dtId) {
    if (dtId == null) {
      return null;
    }
    try {
      return ts.getType(dtId);
    } catch(Exception e) {
      return null;
    }
  }
}

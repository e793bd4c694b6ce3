package com.torneno.type.util;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.InvalidDotNotationException;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * FieldAccessor provides an interface for reflecting on TypedValue objects to access nested fields
 * via a dot notation field identifier (ex objectField1.objectField2.intField1)
 * Provides methods for nested retrieval.
 */
public abstract class FieldAccessor {
  protected String fieldName;
  protected TypeService typeService;

  /**
   * Constructor, initiates the FieldAccessor class
   * @param fieldName String field name path.
   * @param typeService TypeService for type resolution operations
   * @throws InvalidDotNotationException
   */
  public FieldAccessor(String fieldName, TypeService typeService) throws InvalidDotNotationException {
    // Both arguments are required. A null fails at construction, not on the first access.
    this.fieldName = Preconditions.checkNotNull(fieldName);
    this.typeService = Preconditions.checkNotNull(typeService, "typeService should not be null");
  }

  /**
   * Top level call for retrieving a field value
   * @param value TypedValue for reflection at the current level.
   * @return Object : Field value
   */
  public Object getFieldValue(TypedValue value) {
    // Each convenience overload routes through the abstract form with the TypeService given at
    // construction. Subclasses therefore implement only the two-argument versions, and callers can
    // still pass a different TypeService directly.
    return getFieldValue(value, typeService);
  }

  /**
   * Top level call for retrieving field values for an entire list of values
   * @param values Iterable<TypedValue> list of values to extract the field values from
   * @return List<Object> List of field values
   */
  public List<Object> getFieldValues(Iterable<TypedValue> values) {
    return getFieldValues(values, typeService);
  }

  public TypedValue getFieldTypedValue(TypedValue value) {
    return getFieldTypedValue(value, typeService);
  }

  public List<TypedValue> getFieldTypedValues(Iterable<TypedValue> values) {
    return getFieldTypedValues(values, typeService);
  }

  /**
   * This returns a primitive long, so implementations cannot signal "no type" with null and must
   * return a real id or throw.
   */
  public long getFieldTypeId(TypedValue value) {
    return getFieldTypeId(value, typeService);
  }

  /**
   * Retrieves a field value
   * @param value TypedValue for reflection at the current level.
   * @param ts TypeService used to gather additional TypedValue information during reflection as needed
   * @return Object : Field value
   */
  public abstract Object getFieldValue(TypedValue value, TypeService ts);

  /**
   * Retrieves the field values for an entire list of values
   * @param values Iterable<TypedValue> list of values to extract the field values from
   * @param ts TypeService used to gather additional TypedValue information during reflection as needed
   * @return List<Object> List of values retrieved
   */
  public abstract List<Object> getFieldValues(Iterable<TypedValue> values, TypeService ts);

  /**
   * Retrieves a TypedValue
   * @param value TypedValue for reflection at the current level.
   * @param ts TypeService used to gather additional TypedValue information during reflection as needed
   * @return TypedValue : Field value
   */
  public abstract TypedValue getFieldTypedValue(TypedValue value, TypeService ts);

  /**
   * Retrieves the TypedValues for an entire list of values
   * @param values Iterable<TypedValue> list of values to extract the field values from
   * @param ts TypeService used to gather additional TypedValue information during reflection as needed
   * @return List<TypedValue> List of TypedValues retrieved
   */
  public abstract List<TypedValue> getFieldTypedValues(Iterable<TypedValue> values, TypeService ts);

  /**
   * Retrieves the typeId of the retrieved field value
   * @param value TypedValue for reflection at the current level.
   * @param ts TypeService used to gather additional TypedValue information during reflection as needed
   * @return long : type id of the field value
   */
  public abstract long getFieldTypeId(TypedValue value, TypeService ts);

}

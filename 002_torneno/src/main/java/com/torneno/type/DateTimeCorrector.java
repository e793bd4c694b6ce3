/*
 * Rewrites a date, time or timestamp TypedValue in place so that its value has the Java class
 * resolved for its contained type. correctDateTime runs the correction only when the contained
 * type is one of those three. It then converts either the single Date or each element of a Date
 * array by building a new instance from the same millisecond time. getCorrectedType returns the
 * same TypedValue object that was passed in. isCorrected reports whether any value was actually
 * replaced, so it is meaningful only after correctDateTime.
 */
package com.torneno.type;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Date;

/**
 * Takes a date, datetime, or time typed value as created by the quick cast process and modifies it to be an instance of the supported appian Date Time types.
 *
 */
public final class DateTimeCorrector {

  static final String ARRAY_NOT_DATE = "The type of the array must be assignable to java.util.Date. The TypedValue passed ";
  static final String VALUE_NOT_ARRAY = "The value of a TypedValue must be an array. The TypedValue passed ";
  static final String VALUE_NOT_DATE_TYPE = "The value of a TypedValue must be of type assignable to java.util.Date. The TypedValue passed ";
  static final String VALUE_NOT_NULL = "The typed value must not be null.";
  static final String PROPERTIES_NOT_NULL = "The type properties must not be null.";

  private final TypedValue typedValue;

  private final DatatypeProperties typeProperties;

  /**
   * Starts false and is never reset; it becomes true only when a value was replaced by a new
   * instance.
   */
  private boolean corrected;

  public DateTimeCorrector(TypedValue typedValue, DatatypeProperties typeProperties) {
    if (typedValue == null) {
      throw new NullPointerException(VALUE_NOT_NULL);
    }
    if (typeProperties == null) {
      throw new NullPointerException(PROPERTIES_NOT_NULL);
    }
    this.typedValue = typedValue;
    this.typeProperties = typeProperties;
  }

  public TypedValue getCorrectedType() {
    return typedValue;
  }

  /**
   * Corrects the dateTime from a quick cast to the appropriate appian dateTime type.
   * Whether a correction was made is available from {@link #isCorrected()}.
   */
  public void correctDateTime() {
    Long containedType = typeProperties.getTypeof();
    // The type service is used as the type-class provider and is fetched with the administrator
    // context, even when no correction follows.
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    if (isTypeForCorrection(containedType)) {
      // List types expect an array value, and all other types expect a single Date.
      if (typeProperties.isListType()) {
        correctMultipleTypedValue(typedValue, containedType, ts);
      } else {
        correctSingleTypedValue(typedValue, containedType, ts);
      }
    }
  }

  public boolean isCorrected() {
    return corrected;
  }

  boolean isTypeForCorrection(Long containedType) {
    boolean correct = false;
    // The comparisons use equals, so a null contained type is not corrected.
    if (AppianTypeLong.DATE.equals(containedType) || AppianTypeLong.TIME.equals(containedType) || AppianTypeLong.TIMESTAMP.equals(containedType)) {
      correct = true;
    }
    return correct;
  }

  TypedValue correctSingleTypedValue(TypedValue typedValue, Long containedType, ExtendedDataTypeProvider dtProvider) {
    // A null value is returned unchanged and leaves the corrected flag alone.
    if (typedValue.getValue() == null) {
      return typedValue;
    }
    if (!(typedValue.getValue() instanceof Date)) {
      throw new IllegalStateException(VALUE_NOT_DATE_TYPE + typedValue);
    }
    Date value = (Date) typedValue.getValue();
    Date correctedValue = castToAppianType(value, containedType, dtProvider);
    // Compares references: castToAppianType returns the same object when its class already
    // matches, so only a newly built instance marks the value as corrected.
    if (value != correctedValue) {
      corrected = true;
    }
    typedValue.setValue(correctedValue);
    return typedValue;
  }

  TypedValue correctMultipleTypedValue(TypedValue typedValue, Long containedType, ExtendedDataTypeProvider dtProvider) {
    if (typedValue.getValue() == null) {
      return typedValue;
    }
    Class<?> typesClass = typedValue.getValue().getClass();
    if (!typesClass.isArray()) {
      throw new IllegalStateException(VALUE_NOT_ARRAY + typedValue);
    }
    // Checks the array's component type rather than its elements, so an Object[] holding Dates is
    // rejected.
    if (!Date.class.isAssignableFrom(typesClass.getComponentType())) {
      throw new IllegalStateException(ARRAY_NOT_DATE + typedValue);
    }
    Object[] values = (Object[]) typedValue.getValue();
    Class<? extends Date> appianClass = (Class<? extends Date>) TypeClassResolver.getTypeClass(containedType, dtProvider);
    Object[] correctedValues = (Object[]) Array.newInstance(appianClass, values.length);
    // If the value already is an array of the target class, nothing is copied and corrected stays
    // false.
    if (values.getClass() != correctedValues.getClass()) {
      for (int i = 0; i < values.length; i++) {
        Date value = (Date) values[i];
        // Null elements stay null, because castToAppianType returns null for them.
        Date correctedValue = castToAppianType(value, containedType, dtProvider);
        correctedValues[i] = correctedValue;
      }
      typedValue.setValue(correctedValues);
      corrected = true;
    }
    return typedValue;
  }

  Date castToAppianType(Date value, Long appianType, ExtendedDataTypeProvider dtProvider) {
    if (value == null) {
      return null;
    }
    Class<?> clazz = value.getClass();
    Class<? extends Date> appianClass = (Class<? extends Date>) TypeClassResolver.getTypeClass(appianType, dtProvider);
    Long time = value.getTime();
    // Requires an exact class match, so a subclass of the target class is still rebuilt.
    if (appianClass != clazz) {
      try {
        // The target class must have a public constructor taking a long. Any reflection failure is
        // rethrown unchecked. For example, a java.util.Date with time 0 becomes a target-class
        // instance built from 0, which is the same instant in a different class.
        Constructor<? extends java.sql.Date> constructor = (Constructor<? extends java.sql.Date>) appianClass.getConstructor(long.class);
        value = constructor.newInstance(time);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return value;
  }
}

package com.torneno.type.conversion;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.util.DatatypeUtils;

import org.apache.commons.lang.ClassUtils;

/**
 * Provides common infrastructure for {@link TypeConverter}s.
 */
public abstract class AbstractTypeConverter implements TypeConverter {

  /**
   * The Appian type corresponding to this converter.
   */
  protected final Datatype appianType;

  /**
   * The default JVM value type associated with this converter's Appian type.
   */
  protected final Class<?> defaultJavaType;

  /**
   * Constructs a converter instance
   * 
   * @param appianType
   *          the underlying Appian type
   * @param defaultJavaType
   *          the default Java type associated with this converter (only used when converting {@link Any})
   */
  protected AbstractTypeConverter(Long appianType, Class<?> defaultJavaType) {
    // The numeric id is resolved to a Datatype once, when the converter is built.
    this.appianType = DatatypeUtils.getDatatype(appianType);
    this.defaultJavaType = defaultJavaType;
  }

  @Override
  public Long getAppianType() {
    return appianType.getId();
  }

  @Override
  public Class<?> getDefaultJavaType() {
    return defaultJavaType;
  }

  // Check if we're already castable, otherwise convert; cast from generic Object.
  @Override
  public <J> J toJava(TypedValue appianValue, Class<J> javaType) throws TypeConversionException {
    // Handle null or uninitialized value.
    if (appianValue == null || appianValue.getValue() == null) {
      // A primitive has no null value, so a missing value can only be reported as an error;
      // wrapper types get null.
      if (javaType.isPrimitive()) {
        throw new TypeConversionException("can't convert null value to primitive type {0}",
            javaType.getSimpleName());
      }
      return null;
    }

    // Widens int.class to Integer.class and so on, so that the assignability check and cast below
    // work on boxed values.
    javaType = ClassUtils.primitiveToWrapper(javaType);
    Object appianContent = appianValue.getValue();
    // Check if the Appian value is castable to the Java type.
    if (javaType.isAssignableFrom(appianContent.getClass())) {
      return javaType.cast(appianContent);
    }
    // Only reached when the content can't be cast directly; the result is still checked, because a
    // subclass may return the wrong type.
    Object result = convertToJava(appianContent, javaType);
    try {
      return javaType.cast(result);
    }
    catch (ClassCastException ex) {
      throw new TypeConversionException("error trying to cast from {0} to {1}", result == null ? "null" : result.getClass()
          .getName(), javaType.getName());
    }
  }

  @Override
  public TypedValue toAppian(Object javaValue) throws TypeConversionException {
    // Worked out before the null check, so a null input still gets a typed, empty TypedValue.
    Long appianTypeId = getEffectiveAppianType(javaValue);
    if (javaValue == null) {
      return new TypedValue(appianTypeId, null);
    }
    // A TypedValue is returned as is, even when its type differs from this converter's.
    if (javaValue instanceof TypedValue) {
      return (TypedValue) javaValue;
    }
    return new TypedValue(appianTypeId, convertToAppian(javaValue, appianTypeId));
  }

  /**
   * Subclasses may override this to choose the Appian type from the value; the default is always
   * this converter's type.
   */
  protected Long getEffectiveAppianType(Object javaValue) {
    return appianType.getId();
  }

  /**
   * Implementation of {@link #toJava(TypedValue, Class)} that may proceed even in the case that {@code javaType} is
   * fully castable from this converter's Appian representation.
   * 
   * @param appianValue
   *          the value to convert
   * @param javaType
   *          the desired JVM representation
   * @return the converted value
   * @throws TypeConversionException
   */
  protected abstract Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException;

  /**
   * Implementation of {@link #toAppian(Object)} that may proceed even in the case that {@code javaValue} has a
   * castable. Note that javaValue is guaranteed non-null.
   * 
   * @param javaValue
   *          the value to convert
   * @param appianTypeId
   *          the desired Appian type
   * @return the converted value
   * @throws TypeConversionException
   */
  protected abstract Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException;

  /**
   * Unlike a plain cast, a mismatch raises TypeConversionException that names both class names.
   */
  @SuppressWarnings("unchecked")
  protected <T> T castAppianValue(Object appianValue, Class<T> javaType) throws TypeConversionException {
    if (appianValue == null) {
      return null;
    }
    if (javaType.isAssignableFrom(appianValue.getClass())) {
      return (T) appianValue;
    }
    throw new TypeConversionException("got TypedValue content of type {0}; expected {1}", appianValue.getClass()
        .getName(), javaType.getName());
  }

}

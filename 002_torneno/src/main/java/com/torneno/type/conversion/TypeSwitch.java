/*
 * Maps Java classes to Appian type ids, one enum constant per class. Constants built with only a
 * class carry a null type id and act as categories, so callers need other lookups for them. The
 * static block indexes every constant by its exact class, and lookup adds primitive widening and
 * supertype fallbacks, ending at ANY so it never returns null.
 */
package com.torneno.type.conversion;

import com.torneno.type.AppianTypeLong;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.ClassUtils;

public enum TypeSwitch
{
  BYTE_ARRAY(byte[].class, AppianTypeLong.STRING),
  CHAR_ARRAY(char[].class, AppianTypeLong.STRING),
  BOOLEAN(Boolean.class, AppianTypeLong.BOOLEAN),
  STRING(String.class, AppianTypeLong.STRING),
  CHARACTER(Character.class, AppianTypeLong.STRING),
  LOCALE(Locale.class, AppianTypeLong.STRING),
  SQL_DATE(Date.class, AppianTypeLong.DATE),
  SQL_TIME(Time.class, AppianTypeLong.TIME),
  SQL_TIMESTAMP(Timestamp.class, AppianTypeLong.TIMESTAMP),
  UTIL_DATE(java.util.Date.class),
  UTIL_CAL(Calendar.class),
  GREG_CAL(GregorianCalendar.class),
  XML_CAL(XMLGregorianCalendar.class),
  BYTE(Byte.class, AppianTypeLong.INTEGER),
  SHORT(Short.class, AppianTypeLong.INTEGER),
  INTEGER(Integer.class, AppianTypeLong.INTEGER),
  LONG(Long.class, AppianTypeLong.INTEGER),
  BIGINT(BigInteger.class, AppianTypeLong.INTEGER),
  FLOAT(Float.class, AppianTypeLong.DOUBLE),
  DOUBLE(Double.class, AppianTypeLong.DOUBLE),
  BIGDEC(BigDecimal.class, AppianTypeLong.DOUBLE),

  ANY_NUMBER(Number.class),
  ANY(Object.class);


  /**
   * Null for the category constants UTIL_DATE through XML_CAL, ANY_NUMBER and ANY.
   */
  private final Long appianType;
  private final Class<?> javaType;

  TypeSwitch(Class<?> javaType)
  {
    this(javaType, null);
  }

  TypeSwitch(Class<?> javaType, Long appianType)
  {
    this.appianType = appianType;
    this.javaType = javaType;
  }
  
  public Long getAppianType()
  {
    return appianType;
  }
  
  public Class<?> getJavaType()
  {
    return javaType;
  }
  
  static Map<Class<?>,TypeSwitch> INSTANCES;

  static
  {
    // Build an unmodifiable map from each enum constant's Java type to the constant
    Map<Class<?>, TypeSwitch> m = new HashMap<Class<?>, TypeSwitch>();
    for (TypeSwitch e : values())
    {
      m.put(e.getJavaType(), e);
    }
    INSTANCES = Collections.unmodifiableMap(m);
  }


  public static TypeSwitch lookup(Class<?> javaType)
  {
    // Primitives are widened first, so int.class finds INTEGER; arrays and other non-primitive
    // classes pass through unchanged.
    javaType = ClassUtils.primitiveToWrapper(javaType);
    TypeSwitch t = INSTANCES.get(javaType);
    if (t != null)
      return t;

    // Reached only without an exact entry; for example AtomicInteger, a Number subclass, yields
    // ANY_NUMBER, whose type id is null.
    if (Number.class.isAssignableFrom(javaType))
      return ANY_NUMBER;
    if (XMLGregorianCalendar.class.isAssignableFrom(javaType))
      return XML_CAL;
    if (Calendar.class.isAssignableFrom(javaType))
      return XML_CAL;

    return ANY;
  }
  
}

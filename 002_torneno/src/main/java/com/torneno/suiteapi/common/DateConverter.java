package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import org.apache.log4j.Logger;

/**
 * <p>
 * Converts from Appian Data type java.util.Date instance to java.sql.Date instance expected for k
 * </p>
 * 
 * 
 */
class DateConverter extends TypeConverter {

  /**
   * Converts Date parameters to java.sql.Date before handing them to the conversion map.
   */
  private static final Logger LOG = Logger.getLogger(DateConverter.class);

  /*
   * (non-Javadoc)
   * 
   * @see com.torneno.suiteapi.common.TypeConverter#convertParameter(com.torneno.kougar.mapper.parameters.ParameterConversionMap, java.lang.Long,
   * java.lang.Object)
   */
  @Override
  public Object convertParameter(final ParameterConversionMap conversionMap, final Long typeId, final Object value) throws InvalidTypeException {
    return conversionMap.convert(java.sql.Date.class, toDateType(value));
  }

  /**
   * If value was of type java.util.Date, wrap it inside a java.sql.Date and return it. Otherwise return the value unchanged.
   * 
   * @param value
   * @return
   */
  private Object toDateType(final Object value) {

    Object target = null;
    // A plain java.util.Date, or any non-sql subclass, is rewrapped with the same epoch millis,
    // which keeps the time-of-day part. Other values pass through unchanged, and null stays null.
    if (value instanceof java.util.Date && !(value instanceof java.sql.Date)) {
      final java.sql.Date autoCorrectedDate = new java.sql.Date(((java.util.Date) value).getTime());
      target = autoCorrectedDate;
      LOG.warn("Wrong Java class used to represent a " + java.sql.Date.class.getName() + " instance. An instance of type "
          + value.getClass().getName() + " (" + value + ") was received, where an instance of type " + java.sql.Date.class.getName()
          + " was expected. Auto-converting to type " + java.sql.Date.class.getName() + " (" + autoCorrectedDate + ").");
    }
    return (target == null) ? value : target;
  }
}

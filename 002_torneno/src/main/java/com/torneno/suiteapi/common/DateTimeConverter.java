package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * <p>
 * Converts from Appian Data type java.util.Date instance to java.sql.Timestamp instance expected for k
 * </p>
 * 
 * 
 */
class DateTimeConverter extends TypeConverter {
  
  /**
   * Converts DateTime parameters to java.sql.Timestamp before handing them to the conversion map.
   */
  private static final Logger LOG = Logger.getLogger(DateTimeConverter.class);
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torneno.suiteapi.common.TypeConverter#convertParameter(com.torneno.kougar.mapper.parameters.ParameterConversionMap, java.lang.Long, java.lang.Object)
	 */
	@Override
	public Object convertParameter(final ParameterConversionMap conversionMap, final Long typeId, final Object value) throws InvalidTypeException {
	  
		return conversionMap.convert(java.sql.Timestamp.class, toDateTimeType(value));
	}
	
  /**
   * Check if value is of Type Date but not Timestamp.
   * 
   * If so wrap the incoming java.util.Date value inside a timestamp and return, if not return it back.
   * 
   * @param value
   * @return
   */
	private static Object toDateTimeType(final Object value) {
	  // A Date that is not already a Timestamp is rewrapped with the same millis, so
	  // sub-millisecond precision is zero. Null and non-Date values pass through.
	  if(value instanceof Date && !(value instanceof Timestamp)) {
	    Timestamp target =  new Timestamp(((Date) value).getTime());
      String receivedClassName = value.getClass().getName();
      LOG.error("Incorrect type (" + receivedClassName + ") for DateTime variable (" + value +")."+ " Expected Type: "+ Timestamp.class.getName() + ". Auto-correcting to \"" + target + "\"");
      return target;
	  } else {
	    return value;
	  }
	}
}

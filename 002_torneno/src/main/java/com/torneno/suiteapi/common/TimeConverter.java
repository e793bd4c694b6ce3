/*
 * Converts parameter values for a time-of-day type by passing them to the conversion map as
 * java.sql.Time, after turning any other Date into a Time and logging the mismatch.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.sql.Time;
import java.util.Date;

import org.apache.log4j.Logger;

class TimeConverter extends TypeConverter {
  private static final Logger LOG = Logger.getLogger(TimeConverter.class);

  @Override
  public Object convertParameter(final ParameterConversionMap m, final Long typeId, final Object value)
      throws InvalidTypeException {
    return m.convert(Time.class, toTimeType(value));
  }

  private Object toTimeType(final Object value) {
    Time target = null;

    // A Time is itself a Date, so it is excluded; other Date subclasses are rebuilt from their
    // millisecond value, e.g. a java.util.Date becomes a Time with the same getTime(). Values that
    // are not Dates pass through unchanged.
    if (value instanceof Date && !(value instanceof Time)) {
      target = new Time(((Date) value).getTime());
      String receivedClassName = value.getClass().getName();
      String logMsg = "Incorrect type (" + receivedClassName + ") for DateTime variable (" + value + "). Expected Type: "
          + Time.class.getName() + ". Auto-correcting to \"" + target + "\".";

      // At DEBUG the message carries a new Throwable's stack trace to show the caller; otherwise
      // it is logged at ERROR without one.
      if (LOG.isDebugEnabled()) {
        LOG.debug(logMsg, new Throwable());
      } else {
        LOG.error(logMsg + " Enable DEBUG logging for this class to see the stacktrace.");
      }
    }

    return target == null ? value : target;
  }
}

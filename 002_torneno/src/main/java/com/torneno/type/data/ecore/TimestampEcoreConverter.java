/*
 * Supplies java.sql.Timestamp values, built from epoch milliseconds, to the temporal conversion.
 */
package com.torneno.type.data.ecore;

import java.sql.Timestamp;

class TimestampEcoreConverter extends TemporalEcoreConverter {

  @Override
  protected Object fromLong(final long timeInMillis) {
    return new Timestamp(timeInMillis);
  }
}

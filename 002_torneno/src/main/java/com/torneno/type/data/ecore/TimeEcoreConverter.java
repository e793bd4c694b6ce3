/*
 * Builds java.sql.Time values for the temporal conversion from epoch milliseconds.
 */
package com.torneno.type.data.ecore;

import java.sql.Time;

class TimeEcoreConverter extends TemporalEcoreConverter {

  @Override
  protected Object fromLong(final long timeInMillis) {
    return new Time(timeInMillis);
  }
}

/*
 * Gives the inherited temporal conversion java.sql.Date values built from epoch milliseconds.
 */
package com.torneno.type.data.ecore;

import java.sql.Date;

class DateEcoreConverter extends TemporalEcoreConverter {
  @Override
  protected Object fromLong(long timeInMillis) {
    return new Date(timeInMillis);
  }
}

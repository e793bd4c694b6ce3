package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.util.ImmutableTimeZone;

import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.ecore.EClassifier;

/** Serves as superclass for all temporal datatype {@link Datatype.TYPE_DATE_TIME} {@link TypedValue} converters */
abstract class TemporalEcoreConverter extends PrimitiveTypeEcoreConverter {
  private final static TimeZone GMT = ImmutableTimeZone.getTimeZoneOrGMT("GMT");

  @Override
  protected  Object toEmfValue0(EClassifier targetEcoreType, TypedValue tv, EcoreContext ecoreContext, boolean nillable){
    // Temporal values are always written to EMF through their string form, whatever the target
    // type.
    return super.toEmfValueViaString(targetEcoreType, tv);
  }

  @Override
  protected Object fromEmfValue0(Datatype targetDt, EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable) {
    final Object v = emfTv.getValue();

    if (v instanceof XMLGregorianCalendar) {
      final XMLGregorianCalendar calendar = (XMLGregorianCalendar) v;
      // The calendar is resolved with GMT as the zone. That zone applies only when the calendar
      // carries no timezone of its own.
      return fromLong(calendar.toGregorianCalendar(GMT, Locale.getDefault(), null).getTimeInMillis());
    }

    return super.fromEmfValueViaString(targetDt, emfTv);
  }


  /**
   * Creates the temporal value, such as a {@link java.sql.Time} or {@link java.sql.Timestamp}.
   * @param timeInMillis Time in milliseconds since the epoch
   * @return An object representing timeInMillis
   */
  protected abstract Object fromLong(long timeInMillis);

  @Override
  protected long getSizeInBytes(Long dtId, Object value) { return 8; }
}

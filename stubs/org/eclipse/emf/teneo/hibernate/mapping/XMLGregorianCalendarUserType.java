/*
 * Stands in for EMF Teneo's XML date types (Teneo is not served by any Maven registry): XML
 * Schema dates, times and date-times, held by EObjects as XMLGregorianCalendar, in SQL date, time
 * and timestamp columns.
 */
package org.eclipse.emf.teneo.hibernate.mapping;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.hibernate.HibernateException;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.usertype.UserType;

/**
 * Stores an XMLGregorianCalendar in a column of the kind given by the parameter "kind": "date",
 * "time" or "timestamp". A calendar without a time zone is taken to be in GMT, and values read
 * back are in GMT.
 */
public class XMLGregorianCalendarUserType implements UserType, ParameterizedType {
  private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
  private static final DatatypeFactory DATATYPE_FACTORY;

  static {
    try {
      DATATYPE_FACTORY = DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  private String kind = "timestamp";

  @Override
  public void setParameterValues(Properties parameters) {
    if (parameters != null && parameters.getProperty("kind") != null) {
      kind = parameters.getProperty("kind");
    }
  }

  @Override
  public int[] sqlTypes() {
    switch (kind) {
      case "date":
        return new int[] {Types.DATE};
      case "time":
        return new int[] {Types.TIME};
      default:
        return new int[] {Types.TIMESTAMP};
    }
  }

  @Override
  public Class returnedClass() {
    return XMLGregorianCalendar.class;
  }

  @Override
  public boolean equals(Object x, Object y) {
    return Objects.equals(x, y);
  }

  @Override
  public int hashCode(Object x) {
    return Objects.hashCode(x);
  }

  @Override
  public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
    Calendar gmt = Calendar.getInstance(GMT, Locale.ROOT);
    java.util.Date value;
    switch (kind) {
      case "date":
        value = rs.getDate(names[0], gmt);
        break;
      case "time":
        value = rs.getTime(names[0], gmt);
        break;
      default:
        value = rs.getTimestamp(names[0], gmt);
    }
    if (value == null) {
      return null;
    }
    GregorianCalendar calendar = new GregorianCalendar(GMT, Locale.ROOT);
    calendar.setTimeInMillis(value.getTime());
    XMLGregorianCalendar xml = DATATYPE_FACTORY.newXMLGregorianCalendar(calendar);
    switch (kind) {
      case "date":
        return DATATYPE_FACTORY.newXMLGregorianCalendarDate(xml.getYear(), xml.getMonth(), xml.getDay(),
            DatatypeConstants.FIELD_UNDEFINED);
      case "time":
        return DATATYPE_FACTORY.newXMLGregorianCalendarTime(xml.getHour(), xml.getMinute(), xml.getSecond(),
            xml.getMillisecond(), DatatypeConstants.FIELD_UNDEFINED);
      default:
        return xml;
    }
  }

  @Override
  public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
    if (value == null) {
      st.setNull(index, sqlTypes()[0]);
      return;
    }
    XMLGregorianCalendar xml = (XMLGregorianCalendar) value;
    long millis = xml.toGregorianCalendar(GMT, Locale.ROOT, null).getTimeInMillis();
    Calendar gmt = Calendar.getInstance(GMT, Locale.ROOT);
    switch (kind) {
      case "date":
        st.setDate(index, new java.sql.Date(millis), gmt);
        break;
      case "time":
        st.setTime(index, new java.sql.Time(millis), gmt);
        break;
      default:
        st.setTimestamp(index, new java.sql.Timestamp(millis), gmt);
    }
  }

  @Override
  public Object deepCopy(Object value) {
    return value == null ? null : ((XMLGregorianCalendar) value).clone();
  }

  @Override
  public boolean isMutable() {
    return true;
  }

  @Override
  public Serializable disassemble(Object value) {
    return value == null ? null : ((XMLGregorianCalendar) value).toXMLFormat();
  }

  @Override
  public Object assemble(Serializable cached, Object owner) {
    return cached == null ? null : DATATYPE_FACTORY.newXMLGregorianCalendar((String) cached);
  }

  @Override
  public Object replace(Object original, Object target, Object owner) throws HibernateException {
    return deepCopy(original);
  }
}

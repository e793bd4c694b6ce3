package com.torneno.type.conversion;

import java.util.Date;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Base for converters whose Appian value is a java.util.Date subclass T; subclasses supply the XSD
 * literal format and the concrete instance.
 */
public abstract class AbstractDateTimeTypeConverter<T extends Date> extends AbstractTypeConverter {

  private final Class<T> dateType;

  public AbstractDateTimeTypeConverter(Long appianType, Class<T> javaType) {
    super(appianType, javaType);
    this.dateType = javaType;
  }

  @Override
  protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException {
    if (javaValue == null) {
      return null;
    }
    Class<?> javaType = javaValue.getClass();
    // Values already of the converter's date class, including subclasses, pass through unchanged
    // without a copy.
    if (dateType.isAssignableFrom(javaType)) {
      return javaValue;
    }
    switch (TypeSwitch.lookup(javaType)) {
    case LONG:
      return create((Long) javaValue, appianTypeId);
    case SQL_DATE:
    case SQL_TIME:
    case SQL_TIMESTAMP:
    case UTIL_DATE:
      // java.sql Date, Time and Timestamp all extend java.util.Date, so one branch rebuilds them
      // from epoch milliseconds.
      return create(((Date) javaValue).getTime(), appianTypeId);
    case XML_CAL:
      return create(((XMLGregorianCalendar) javaValue).toGregorianCalendar().getTimeInMillis(), appianTypeId);
    case STRING:
      try {
        // The literal must be in XSD lexical form; any parse failure, unchecked ones included, is
        // wrapped so callers see only TypeConversionException.
        return parseXsd(javaValue.toString());
      } catch (Exception ex) {
        throw new TypeConversionException(ex, "error parsing date/time literal {0}", javaValue);
      }
    default:
      throw TypeConversionException.toAppianUnsupported(appianType, javaType);
    }
  }

  @Override
  protected Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException {
    // The Appian content must already be an instance of the date class, otherwise castAppianValue
    // throws.
    T timeValue = (T) castAppianValue(appianValue, dateType);
    if (timeValue == null) {
      return null;
    }
    // A requested supertype such as Object or java.util.Date gets the stored value itself.
    if (javaType.isAssignableFrom(dateType)) {
      return timeValue;
    }
    switch (TypeSwitch.lookup(javaType)) {
    case LONG:
      return timeValue.getTime();
    case SQL_DATE:
      return new java.sql.Date(timeValue.getTime());
    case SQL_TIME:
      return new java.sql.Time(timeValue.getTime());
    case SQL_TIMESTAMP:
      return new java.sql.Timestamp(timeValue.getTime());
    case UTIL_DATE:
      return timeValue;
    case XML_CAL:
      try {
        // Goes through the XSD literal, so the calendar holds only what printXsd writes, e.g. no
        // time part for a date.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(printXsd(timeValue));
      } catch (Exception ex) {
        throw new TypeConversionException(ex, "error converting {0} to XML calendar", appianValue);
      }
    case STRING:
      return printXsd(timeValue);
    default:
      throw TypeConversionException.toJavaUnsupported(appianType, javaType);
    }
  }

  /**
   * Renders the value as an XSD date/time literal.
   * 
   * @param date
   *          date/time value to format
   * @return XSD date/time literal
   */
  protected abstract String printXsd(Date date);

  /**
   * Parses an XSD date/time literal into a date/time value.
   * 
   * @param xsd
   *          date/time literal
   * @return date/time value
   */
  protected abstract Date parseXsd(String xsd);

  /**
   * Constructs a new instance to represent a date/time value.
   * 
   * @param time
   *          milliseconds past the Unix epoch
   * @return new {@link Date}, {@link Time}, or {@link Timestamp}
   */
  protected abstract T create(long time, Long appianTypeId);

}

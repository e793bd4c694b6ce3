/*
 * Binds the date/time base to java.sql.Date: Appian date content is a java.sql.Date built from
 * epoch milliseconds, and strings go in and out in XSD lexical date form.
 */
package com.torneno.type.conversion;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.type.AppianTypeLong;

import java.sql.Date;

public class DateTypeConverter extends AbstractDateTimeTypeConverter<Date> {

  public DateTypeConverter() {
    super(AppianTypeLong.DATE, Date.class);
  }

  @Override
  protected Date create(long time, Long appianTypeId) {
    return new Date(time);
  }

  @Override
  protected Date parseXsd(String xsd) {
    return XsdLexicalValueConverter.convertFromXsdLexicalDate(xsd);
  }

  @Override
  protected String printXsd(java.util.Date date) {
    // The value is rewrapped as a java.sql.Date from its milliseconds, so any Date subclass can be
    // printed.
    return XsdLexicalValueConverter.convertToXsdLexicalDate(new Date(date.getTime()));
  }

}

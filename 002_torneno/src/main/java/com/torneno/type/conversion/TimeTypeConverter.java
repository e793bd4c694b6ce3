/*
 * Supplies the java.sql.Time specifics to the shared date-time converter: building a Time from
 * epoch milliseconds, and reading and writing the XSD time lexical form through
 * XsdLexicalValueConverter.
 */
package com.torneno.type.conversion;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.type.AppianTypeLong;

import java.sql.Time;
import java.util.Date;

public class TimeTypeConverter extends AbstractDateTimeTypeConverter<Time> {

    public TimeTypeConverter() { 
        super(AppianTypeLong.TIME, Time.class); 
    }

    @Override protected Time create(long time, Long appianTypeId) { return new Time(time); }
    @Override protected Time parseXsd(String xsd) { return XsdLexicalValueConverter.convertFromXsdLexicalTime(xsd); }
    @Override protected String printXsd(Date date) { return XsdLexicalValueConverter.convertToXsdLexicalTime(new Time(date.getTime())); }

}

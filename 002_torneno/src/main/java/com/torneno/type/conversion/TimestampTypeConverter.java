/*
 * Supplies the java.sql.Timestamp specifics to the shared date-time converter: building from epoch
 * milliseconds and using the XSD dateTime lexical form. printXsd copies the date through getTime,
 * so precision finer than a millisecond is not carried over.
 */
package com.torneno.type.conversion;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.util.Date;

public class TimestampTypeConverter extends AbstractDateTimeTypeConverter<Timestamp> {

    public TimestampTypeConverter() { 
        super(AppianTypeLong.TIMESTAMP, Timestamp.class); 
    }

    @Override protected Timestamp create(long time, Long appianTypeId) { return new Timestamp(time); }
    @Override protected Timestamp parseXsd(String xsd) { return XsdLexicalValueConverter.convertFromXsdLexicalDateTime(xsd); }
    @Override protected String printXsd(Date date) { return XsdLexicalValueConverter.convertToXsdLexicalDateTime(new Timestamp(date.getTime())); }

}

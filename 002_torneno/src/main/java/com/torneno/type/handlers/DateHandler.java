/*
 * Converts java.sql.Date values between the XSD date lexical form, picker-formatted display text,
 * a date(...) expression and a JSON object from the client. The display and JSON paths both use
 * the date picker format taken from the service context, so a date shown to a user parses back
 * with the same pattern.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.globalization.CalendarUtils;
import com.torneno.process.common.presentation.JSONSerializerUtil;
import com.torneno.services.ServiceContext;
import com.ibm.icu.text.DateFormat;
import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.SerializerState;

import java.sql.Date;

import org.json.JSONObject;

class DateHandler extends PrimitiveTypeHandler {

	@Override
	public Object convertFromXsdLexicalString(String xsdLexicalValue) {
		return XsdLexicalValueConverter.convertFromXsdLexicalDate (xsdLexicalValue);
	}

	@Override
	public String convertToXsdLexicalString(Object value) {
		java.sql.Date tsValue = (java.sql.Date) value;
		return XsdLexicalValueConverter.convertToXsdLexicalDate (tsValue);
	}


	@Override
	public String getDisplayString(ServiceContext sc, Long type, Object value,
	                               boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) throws Exception {
		String displayString = "";
		Date date = (Date) value;
		if (date != null) {
			// Display uses the service context's date picker format; a null date displays as an
			// empty string.
			displayString = CalendarUtils.getDatePickerFormatter(sc).format(date);
		}
		return displayString;
	}
	
	@Override
	public String toExpressionText (Long type, Object value) {
		if (value == null) {
      return "null";
    }
    java.sql.Date ts = (java.sql.Date) value;
    // getYear counts years from 1900 and getMonth counts from zero, so both are shifted here;
    // getDate is already one-based.
    return "date(" + (1900 + ts.getYear()) + "," + (1 + ts.getMonth()) + "," + ts.getDate() + ")";
	}
	
	@Override
	public Object unmarshall(SerializerState state,
																JSONSerializer ser, 
																Long type, Object o) 
																throws Exception {
		
		// Both Java null and the JSON null sentinel unmarshall to null.
		if (o == null || JSONObject.NULL.equals(o)) {
			return null;
		}
		
		JSONObject jso = (JSONObject) o;
		
		// A JSON object without a dateStr key passes null on to CalendarUtils.parseDate.
		String dateStr = jso.has("dateStr")? jso.getString("dateStr") : null;
		
		ServiceContext sc = JSONSerializerUtil.ServiceContextWrapper.getServiceContext(state);
		DateFormat df = CalendarUtils.getDatePickerFormatter(sc);
		
		// The service context carried in the serializer state selects the picker format used to
		// parse, the same format getDisplayString writes.
		return CalendarUtils.parseDate(dateStr, df);
		
	}
	

}

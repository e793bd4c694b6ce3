/*
 * Handles java.sql.Timestamp values as a primitive type: XSD dateTime lexical conversion,
 * locale-aware display text, expression literals, and JSON unmarshalling from separate date and
 * time strings. Display and JSON parsing both use the datetime picker formatter from the service
 * context, so text that is shown and text that is parsed follow the same locale pattern.
 */
package com.torneno.type.handlers;

import com.torneno.common.I18nUtils;
import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.globalization.CalendarUtils;
import com.torneno.process.common.presentation.JSONSerializerUtil;
import com.torneno.services.ServiceContext;
import com.torneno.util.DateTimeUtils;
import com.ibm.icu.text.DateFormat;
import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.SerializerState;

import java.sql.Timestamp;

import org.json.JSONObject;

class TimestampHandler extends PrimitiveTypeHandler {

	@Override
	public Object convertFromXsdLexicalString(String xsdLexicalValue) {
		return XsdLexicalValueConverter.convertFromXsdLexicalDateTime(xsdLexicalValue);
	}

	@Override
	public String convertToXsdLexicalString(Object value) {
		Timestamp tsValue = (Timestamp) value;
		return XsdLexicalValueConverter.convertToXsdLexicalDateTime(tsValue);
	}

	@Override
	public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) throws Exception {
		String displayString = "";
		// The cast runs before the null check; a null value casts without error and leads to an
		// empty string.
		Timestamp ts = (Timestamp) value;

		if (ts != null) {
			// The value is rounded to the nearest whole second before formatting, so sub-second
			// parts can move the second that is shown.
			Timestamp roundedTimestamp = DateTimeUtils.roundToNearestSecond(ts, true);
			displayString = CalendarUtils.getDatetimePickerFormatter(sc).format(roundedTimestamp);
		}

		return displayString;
	}
	
	@Override
	public String  toExpressionText(Long type, Object value) {
		if(value == null) {
			return "null";
		}
		Timestamp ts = (Timestamp) value;
		// getYear() counts from 1900 and getMonth() from 0, so raw values 100 and 0 become 2000
		// and 1. Fractional seconds are left out of the literal.
		String date = (ts.getYear() + 1900)  +","+ (1+ts.getMonth())+","+ts.getDate();
		String time = ts.getHours()+","+ts.getMinutes()+","+ts.getSeconds();
		
		return "datetime("+date+","+time+")";
	}
	
	@Override
	public Object unmarshall(SerializerState state, JSONSerializer ser, Long type, Object json) throws Exception {
		// Java null and JSON null both produce a null timestamp.
		if (json != null && !JSONObject.NULL.equals(json)) {
			JSONObject jso = (JSONObject) json;

			String dateStr = jso.has("dateStr") ? jso.getString("dateStr") : null;
			String timeStr = jso.has("timeStr") ? jso.getString("timeStr") : null;

			ServiceContext sc = JSONSerializerUtil.ServiceContextWrapper.getServiceContext(state);
			// The picker sends date and time as separate fields. Joining them with the locale's
			// datetime separator produces one string for the combined datetime pattern.
			String dateTimeStr = dateStr + I18nUtils.getDatetimeSeparator(sc.getLocale()) + timeStr;
			DateFormat df = CalendarUtils.getDatetimePickerFormatter(sc);
			return CalendarUtils.parseDateTime(dateTimeStr, df);
		}
		return null;
	}

}

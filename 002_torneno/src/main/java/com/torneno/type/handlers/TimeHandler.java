package com.torneno.type.handlers;

import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.globalization.CalendarUtils;
import com.torneno.process.common.presentation.JSONSerializerUtil;
import com.torneno.services.ServiceContext;
import com.ibm.icu.text.DateFormat;
import com.metaparadigm.jsonrpc.JSONSerializer;
import com.metaparadigm.jsonrpc.SerializerState;

import java.sql.Time;

import org.json.JSONObject;

class TimeHandler extends PrimitiveTypeHandler {

	@Override
	public Object convertFromXsdLexicalString(String xsdLexicalValue) {
		return XsdLexicalValueConverter.convertFromXsdLexicalTime(xsdLexicalValue);
	}

	@Override
	public String convertToXsdLexicalString(Object value) {
		Time tsValue = (Time) value;
		return XsdLexicalValueConverter.convertToXsdLexicalTime(tsValue);
	}
	  
	/**
	 * Converts a Time object to a displayable String.
	 * 
	 * @param sc
	 *            Current service context (used to retrieve locale and timezone)
	 * @param type
	 *            Not used.
	 * @param value
	 *            Time object.
	 * @param uiOutput
	 *            Not used.
	 * @param wrapInQuotes
	 *            Not used.
	 * @param escapeXml
	 *            Not used.
	 * @return Time formatted using given locale and timezone.
	 */
	@Override
	public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) {
		// Null values display as an empty string, not as "null".
		String displayString = "";
		if (value != null) {
			displayString = CalendarUtils.getTimePickerFormatter(sc).format(value);
		}

		return displayString;
	}

	/**
	 * Builds "time(h,m,s)" from the deprecated Time getters; 14:05:09 gives "time(14,5,9)".
	 * Fractional seconds are dropped.
	 */
	@Override
	public String  toExpressionText(Long type, Object value) {
		if(value == null) {
			return "null";
		}
		Time ts = (Time) value;
		String time = ts.getHours()+","+ts.getMinutes()+","+ts.getSeconds();
		
		return "time("+time+")";
	}
 
	/**
	 * Expects a JSON object with an optional "timeStr" parsed with the locale's time picker
	 * format; JSON null or a missing value yields null.
	 */
	@Override
	public Object unmarshall(SerializerState state, JSONSerializer ser, Long type, Object json) throws Exception {
		if (json != null && !JSONObject.NULL.equals(json)) {
			JSONObject jso = (JSONObject) json;

			// A missing "timeStr" passes null into parseTime.
			String timeStr = jso.has("timeStr") ? jso.getString("timeStr") : null;

			ServiceContext sc = JSONSerializerUtil.ServiceContextWrapper.getServiceContext(state);
			DateFormat df = CalendarUtils.getTimePickerFormatter(sc);
			return CalendarUtils.parseTime(timeStr, df);
		}
		return null;
	}
}

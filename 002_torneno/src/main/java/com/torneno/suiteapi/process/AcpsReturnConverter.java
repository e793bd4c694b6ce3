/*
 * Converts a list-shaped return value into an ActivityClassParameterSchema. The conversion map
 * first turns the items into an attribute map, which is renamed and trimmed, then copied onto the
 * schema by the shared base-attribute setter and this class's own setters. The parameter's value
 * is handled on its own: for instance types 11 and 111 it is converted into an array of schemas
 * through the same conversion map, and otherwise the superclass converts it as a typed value. A
 * null return converts to null, and any failure on the list path is wrapped in a ReturnException.
 */
package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.TypedValue;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AcpsReturnConverter extends TvReturnConverter implements
		FromNull, FromDictionary {
    private static final String LOG_NAME = AcpsReturnConverter.class.getName();
	private static Logger LOG = Logger.getLogger(LOG_NAME);

    /**
     * Tells the conversion framework which target class this converter produces.
     */
    public Class getConversionClass() {
        return ActivityClassParameterSchema.class;
    }

	/**
	 * Null-return path: a null source yields a null schema rather than an empty one.
	 */
	public Object convert(Class clazz, ReturnConversionMap conversionMap) {
		LOG.debug("converter returning null");
		return null;
	}

	/**
	 * Integer flags become Longs, and a missing key stays null. hiddenFromDesigner is set only
	 * when present, so an absent key keeps the schema's default; any positive value such as 1
	 * means true, while 0 or a negative means false. A value of the wrong class fails the cast.
	 */
	static protected void setAcpsAttributes(ActivityClassParameterSchema acps_,
			Map attributes_) {
		acps_.setMutable  (integerToLong((Integer) attributes_.get("mutable")));
		acps_.setNullable (integerToLong((Integer) attributes_.get("nullable")));
		acps_.setId       (integerToLong((Integer) attributes_.get("id")));
		acps_.setLocalId  ((String) attributes_.get("localId"));
		Object hidden = attributes_.get("hiddenFromDesigner");
		if (hidden != null) {
			int hiddenFlag = ((Integer) hidden).intValue();
			acps_.setHiddenFromDesigner(hiddenFlag > 0);
		}
		acps_.setEnumeration((String) attributes_.get("enumeration"));
		acps_.setCustomDisplayReference((String) attributes_.get("customDisplayReference"));
	}

	public Object convert(Class clazz, List items,
			ReturnConversionMap conversionMap) throws ReturnException {
	    boolean isDebug = LOG.isDebugEnabled();
	    if (isDebug) {
	        LOG.debug("in convert");
	    }
		ActivityClassParameterSchema acps;
		acps = new ActivityClassParameterSchema();
		try {
	        if (isDebug) {
	        	LOG.debug("in convert()");
	        }
			Map attributes = (Map) conversionMap.convert(Map.class, items);
			// The raw value is taken from the items list rather than the attribute map, so it can
			// be converted by type further down.
			Object value = (Object)AcpReturnConverter.findInList(items, "value");
			// type is moved to instanceType, and type, multiple and value are dropped, so the
			// attribute setters below never see them.
			Object instanceType = (Object)attributes.get("type");
			attributes.put("instanceType", instanceType);
			attributes.remove("type");
			attributes.remove("multiple");
			attributes.remove("value");
	        if (isDebug) {
	        	LOG.debug("Map:"+attributes);
	        }
			PvReturnConverter.setBaseAttributes(acps, attributes);
			setAcpsAttributes(acps, attributes);
			acps.setComment((String) attributes.get("comment"));
			acps.setPrompt((String) attributes.get("prompt"));
			acps.setInputToAc(integerToBoolean((Integer) attributes.get("inputToAc")));
			// The instance type picks the value path; for example 111 takes the schema-array
			// branch, while any type other than 11 or 111 goes to the superclass converter.
			int typeId = ((Number)conversionMap.convert(Long.class, instanceType)).intValue();
			if (typeId == 11 || typeId == 111) {
				acps.setValue(conversionMap.convert(ActivityClassParameterSchema[].class, value));
			} else {
				TypedValue tv = super.convert(conversionMap, instanceType,value);
				acps.setValue(tv.getValue());
			}
		} catch(Exception e) {
			// Every failure, including a bad attribute cast, leaves as a ReturnException carrying
			// the class, items and map.
			throw new ReturnException(clazz, items, conversionMap, e);
		}
		return acps;
	}

	/**
	 * Keeps null as null, so a missing attribute stays unset instead of failing on unboxing.
	 */
	private static Long integerToLong(Integer i_) {
		if (i_ == null) return null;
		return i_.longValue();
	}

	/**
	 * Null and 0 give false; any other value, including a negative such as -1, gives true.
	 */
	private static boolean integerToBoolean(Integer i_) {
		if (i_ == null) return false;
		if (i_.intValue() == 0) return false;
		return true;
	}
}

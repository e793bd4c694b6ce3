package com.torneno.type.xmlconversion.exceptions;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.xmlconversion.XmlElementMetadata;

import javax.xml.namespace.QName;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.jdom2.IllegalDataException;

public class ToXmlConversionException
		extends AppianException {
	private static final long serialVersionUID = 1L;
	
	private String _message;
	
	protected ToXmlConversionException(Throwable t_) {
		super(t_);
	}

	public ToXmlConversionException(String message_, Throwable t_) {
		super(t_);
		_message = message_;
	}
	
	public ToXmlConversionException(TypedValue tv_, QName targetXmlElementQName_, 
			Throwable t_) {
		super(t_);
		_message = "Cannot convert internal value to XML (target element qname: "
				+ targetXmlElementQName_
				+ "). Internal value: "
				+  tv_;
	}

	public ToXmlConversionException(Object value_, Long datatypeId_, 
			XmlElementMetadata targetXmlElement_, Throwable t_) {
		super(t_);
		// Reflection exposes field values that a plain toString might omit.
		String valueStr = getValueStringSafe(value_);
		_message = "Cannot convert internal value of type " + datatypeId_
				+ " to XML (target element metadata: "
				+ targetXmlElement_
				+ "). Internal value: "
				+ valueStr;
	}

	public ToXmlConversionException(Object value_, Datatype dt_, 
			QName targetXmlElementQName_, Throwable t_) {
		super(t_);
		String valueStr = getValueStringSafe(value_);
		_message = "Cannot convert internal value of type " + dt_
				+ " to XML (target element qname: "
				+ targetXmlElementQName_
				+ "). Internal value: "
				+ valueStr;
	}

	/**
	 * Builds a string for the value by reflection, falling back to its
	 * toString() if the reflection process throws an exception.
	 * @param value value to get the string value for
	 * @return A string value for the given value argument
	 */
	private String getValueStringSafe(Object value)
	{
		try
		{
			// Reflection can fail on restricted or odd objects; the catch keeps message building
			// from throwing inside a constructor.
			return ToStringBuilder.reflectionToString(value);
		}
		catch (Exception e)
		{
			// String concatenation prints "null" for a null value rather than throwing.
			return value + "";
		}
	}
	
	public String getMessage() {
		return _message;
	}
	
	public String toString() {
		return getClass().getName() + ": " + getMessage();
	}
	
	/**
	 * Returns the message of a jdom IllegalDataException found as the cause, following
	 * nested ToXmlConversionException causes, or null if there is none.
	 */
	public String getJdomIllegalDataMessage() {
		// Only direct causes and chains of ToXmlConversionException are followed; an
		// IllegalDataException wrapped in any other exception type is not found.
		Throwable t = getCause();
		if (t instanceof IllegalDataException) { 
			return t.getMessage();
		} else if (t instanceof ToXmlConversionException){
         return ((ToXmlConversionException)t).getJdomIllegalDataMessage();
		}
		return null;
	}
}

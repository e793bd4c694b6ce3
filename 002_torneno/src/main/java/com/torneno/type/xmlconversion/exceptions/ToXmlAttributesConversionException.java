/*
 * Thrown when an internal value of a given datatype id cannot be written as XML attributes. It
 * keeps its own message field, which overrides the parent's message.
 */
package com.torneno.type.xmlconversion.exceptions;

public class ToXmlAttributesConversionException
		extends ToXmlConversionException {
	private static final long serialVersionUID = 1L;
	
	private String _message;
	
	public ToXmlAttributesConversionException(Object value_, Long datatypeId_,
			Throwable t_) {
		super(t_);
		_message = "Cannot convert internal value of type " + datatypeId_
				+ " to XML attributes. Internal value: " + value_;
	}
	
	public String getMessage() {
		return _message;
	}
	
	public String toString() {
		return getClass().getName() + ": " + getMessage();
	}
}

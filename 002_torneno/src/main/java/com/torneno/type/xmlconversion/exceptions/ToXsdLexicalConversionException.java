/*
 * Unchecked exception for an object that cannot be written in its XSD lexical form. The message
 * embeds the value through its toString.
 */
package com.torneno.type.xmlconversion.exceptions;

public class ToXsdLexicalConversionException
		extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String _message;
	
	public ToXsdLexicalConversionException(Object value_, Throwable t_) {
		super(t_);
		_message = "Cannot convert object value to the XSD lexical representation. Object value: "
				+ value_;
	}
	
	public String getMessage() {
		return _message;
	}
	
	public String toString() {
		return getClass().getName() + ": " + getMessage();
	}
}

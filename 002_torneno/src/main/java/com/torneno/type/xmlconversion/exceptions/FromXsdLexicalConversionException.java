/*
 * Unchecked exception for text that cannot be parsed from its XSD lexical form into a target Java
 * class. The message records both the target class name and the text.
 */
package com.torneno.type.xmlconversion.exceptions;

public class FromXsdLexicalConversionException
		extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	private String _message;
	
	public FromXsdLexicalConversionException(String textValue_,
			Class targetClass_, Throwable t_) {
		super(t_);
		
		// A null class gives "null" in the message instead of failing while the exception is being
		// built.
		String targetClassName = (targetClass_ == null) ? null : targetClass_
				.getName();
		_message = "Cannot convert text value from the XSD lexical representation"
				+ " to an object value of type " + targetClassName
				+ ". Text value: " + textValue_;
	}

	public String getMessage() {
		return _message;
	}
	
	public String toString() {
		return getClass().getName() + ": " + getMessage();
	}
}

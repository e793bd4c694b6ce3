/*
 * Conversion failure raised when an XML element's attributes cannot become an internal value of
 * the given type id. The message is built once in the constructor and returned by getMessage,
 * which overrides the parent's message.
 */
package com.torneno.type.xmlconversion.exceptions;

import java.util.List;

import org.jdom2.Element;

public class FromXmlAttributesConversionException
		extends FromXmlConversionException {
	private static final long serialVersionUID = 1L;
	
	private String _message;
	
	public FromXmlAttributesConversionException(Long targetDtId_,
			Element xmlElement_, Throwable t_) {
		super(t_);
		
		// The null check lets the message still be built when no element was available; the
		// attribute list is printed through its toString.
		List attributesList_ = (xmlElement_ == null) ? null : xmlElement_
				.getAttributes();
		_message = "Cannot convert XML attributes to an internal value of type "
				+ targetDtId_ + ". XML element: " + xmlElement_
				+ " Element attributes: " + attributesList_;
	}

	public String getMessage() {
		return _message;
	}
	
	public String toString() {
		return getClass().getName() + ": " + getMessage();
	}
}

/*
 * Checked exception for failures converting XML into an internal value. The overloaded
 * constructors cover a target type given either as an id or as a Datatype, and XML given as a
 * string, byte array, input stream or element array. Each constructor formats its own message into
 * the private field that getMessage returns. The cause passed in is kept as the exception cause.
 */
package com.torneno.type.xmlconversion.exceptions;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.type.Datatype;

import java.io.InputStream;

import org.apache.commons.lang.ArrayUtils;
import org.jdom2.Element;

public class FromXmlConversionException
		extends AppianException {
	private static final long serialVersionUID = 1L;
	
	private String _message;
	
	/**
	 * Leaves the message null; subclasses hold and return their own message field instead.
	 */
	protected FromXmlConversionException(Throwable t_) {
		super(t_);
	}
	
	/**
	 * Has no cause; the parent is built with its no-argument constructor.
	 */
	public FromXmlConversionException(String message) {
		this._message = message;
	}

	public FromXmlConversionException(String message, Throwable t) {
		// Chains to the protected constructor to keep the cause, then sets the message.
		this(t);
		this._message = message;
	}
	
	public FromXmlConversionException(Long targetDtId_, byte[] xmlBytes_,
			Throwable t_) {
		super(t_);
		// Concatenating the array prints its type and identity hash, not the XML bytes.
		_message = "Cannot convert the XML byte[] " + xmlBytes_ + " to an internal value of type "
				+ targetDtId_ + ".";
	}

	public FromXmlConversionException(Long targetDtId_, String xml_, Throwable t_) {
		super(t_);
		_message = "Cannot convert the XML " + xml_ + " to an internal value of type "
				+ targetDtId_ + ".";
	}
	
	public FromXmlConversionException(Datatype targetDt_, byte[] xmlBytes_,
			Throwable t_) {
		super(t_);
		_message = "Cannot convert the XML byte[] " + xmlBytes_ + " to an internal value of type "
				+ targetDt_ + ".";
	}

	public FromXmlConversionException(Datatype targetDt_, String xml_,
			Throwable t_) {
		super(t_);
		_message = "Cannot convert the XML " + xml_ + " to an internal value of type "
				+ targetDt_ + ".";
	}
	
	public FromXmlConversionException(Long targetDtId_, InputStream xmlIs_,
			Throwable t_) {
		super(t_);
		// The stream is printed through its toString, and its content is not read.
		_message = "Cannot convert the XML input stream " + xmlIs_ + " to an internal value of type "
				+ targetDtId_ + ".";
	}

	public FromXmlConversionException(Datatype targetDt_, InputStream xmlIs_,
			Throwable t_) {
		super(t_);
		_message = "Cannot convert the XML input stream " + xmlIs_ + " to an internal value of type "
				+ targetDt_ + ".";
	}
	
	public FromXmlConversionException(Datatype targetDt_,
			Element[] xmlElements_, Throwable t_) {
		super(t_);
		String xmlStr;
		try {
			// ArrayUtils.toString renders elements as "{a,b}", and renders null as "{}".
			xmlStr = ArrayUtils.toString(xmlElements_);
		}
		catch (Exception e) {
			//Default to toString() in the unlikely event that this util method call doesn't work
			xmlStr = xmlElements_ + "";
		}
		
		_message = "Cannot convert XML to an internal value of type " + targetDt_ + ". XML: " + xmlStr;
	}
	
	/**
	 * Returns null for an instance built only from a cause.
	 */
	public String getMessage() {
		return _message;
	}
	
	public String toString() {
		return getClass().getName() + ": " + getMessage();
	}
	
}

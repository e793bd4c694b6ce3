package com.torneno.suiteapi.process;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.xml.namespace.QName;

/**
 * <p>
 * Annotation with metadata for identifying classes as data types for BPM processes. 
 * </p>
 * 
 */
@Inherited
@Documented
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER } )
@Type( namespace = ProcessDataType.NAMESPACE, name = ProcessDataType.LOCAL_PART )
public @interface ProcessDataType
{
	/** The namespace of the data type for BPM processes. */
	String NAMESPACE = "http://www.appian.com/ae/types/2009";
	/** The name of the data type for BPM processes. */
	String LOCAL_PART = "Process";
	/** The qualified name of the data type for BPM processes. */
	QName QNAME = new QName( NAMESPACE, LOCAL_PART );
}

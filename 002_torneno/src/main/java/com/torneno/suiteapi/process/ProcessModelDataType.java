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
 * @nodoc
 * 
 */
@Inherited
@Documented
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER } )
@Type(namespace = ProcessModelDataType.NAMESPACE, name = ProcessModelDataType.LOCAL_PART)
public @interface ProcessModelDataType
{
  /**
   * The namespace (URI) of the QName for this type.
   */
  String NAMESPACE = "http://www.appian.com/ae/types/2009";

  /**
   * The local part of the QName for this type.
   */
  String LOCAL_PART = "ProcessModel";

  /**
   * The QName for this type.
   */
  QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}

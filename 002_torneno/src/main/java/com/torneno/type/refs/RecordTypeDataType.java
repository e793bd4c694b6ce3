/*
 * Annotation kept at runtime that gives the qualified XML name of the record type type and may be
 * used on methods, types and parameters. The @Type mapping on the annotation reads the same two
 * constants, so changing either constant changes both.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER})
@Type(namespace=RecordTypeDataType.NAMESPACE, name=RecordTypeDataType.LOCAL_PART)
public @interface RecordTypeDataType
{
  /**
   * Namespace for the RecordTypeDataType
   */
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";

  /**
   * Local part of the name for the RecordTypeDataType
   */
  public static final String LOCAL_PART = "RecordType";
}

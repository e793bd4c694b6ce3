/*
 * Annotation kept at runtime that names the records replica XML type for methods, types and
 * parameters, and also exposes that name as a prebuilt QName.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.xml.namespace.QName;

@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER})
@Type(namespace=RecordsReplicaDataType.NAMESPACE, name=RecordsReplicaDataType.LOCAL_PART)
public @interface RecordsReplicaDataType {
  /**
   * Namespace for RecordsReplica
   */
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";

  /**
   * Local part of the name for the RecordsReplica type.
   */
  String LOCAL_PART = "RecordsReplica";

  // Fields of an annotation type are implicitly public static final, so LOCAL_PART is a constant
  // just like NAMESPACE and can be used here and in @Type.
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}

/*
 * Annotation kept at runtime that names the record reference XML type and may be placed on
 * methods, types and parameters. Its namespace and local part constants feed the @Type mapping on
 * the annotation itself and the @XmlType and @XmlAttribute declarations in RecordReferenceRefImpl.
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
@Type(namespace=RecordReferenceDataType.NAMESPACE, name=RecordReferenceDataType.LOCAL_PART)
public @interface RecordReferenceDataType
{
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "RecordReference";
}

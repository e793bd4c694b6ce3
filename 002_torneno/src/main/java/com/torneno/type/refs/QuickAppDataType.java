/*
 * Annotation kept at runtime that tags quick app types and exposes their qualified XML name. It
 * has no @Target, so it can go on any declaration, and @Inherited passes it on to subclasses of an
 * annotated class.
 */
package com.torneno.type.refs;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.xml.namespace.QName;

@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface QuickAppDataType
{
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "QuickApp";
  /**
   * Built once from the two constants above, so callers can compare against the qualified name
   * without building it again.
   */
  public static final QName QNAME = new QName(NAMESPACE, LOCAL_PART);
}

/*
 * Marker annotation, kept at runtime and inherited, for methods, types and parameters. Through the
 * Type annotation it registers the annotated element as the DataStoreEntity type in a fixed
 * namespace.
 */
package com.torneno.type.external.config;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation that identifies a type as a data store entity type.
 *
 */
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER})
@Type(namespace=DataStoreEntityDataType.NAMESPACE, name=DataStoreEntityDataType.LOCAL_PART)
public @interface DataStoreEntityDataType {
  // Annotation attributes must be compile-time constants, and declaring these as constants lets
  // the Type annotation on this interface reuse them.
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "DataStoreEntity";
}

/*
 * Runtime annotation marking types, methods and parameters as the Constant data type. Its own Type
 * meta-annotation reads the namespace and local part constants, so editing them changes the
 * declared XML name.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for value object data type constants 
 */
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER})
@Type(namespace=ConstantDataType.NAMESPACE, name=ConstantDataType.LOCAL_PART)
public @interface ConstantDataType {
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "Constant";
}

/*
 * Runtime-kept marker annotation that tags types, methods or parameters with the type name Page.
 * Because it is Inherited, subclasses of an annotated class such as Page also report it.
 */
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER})
@Type(namespace="http://www.appian.com/ae/types/2009", name="Page")
public @interface PageDataType {
}

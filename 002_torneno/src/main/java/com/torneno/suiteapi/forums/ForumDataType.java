/*
 * Marks methods, classes and parameters with a Type mapping named Forum under a fixed namespace,
 * kept at runtime; being Inherited, subclasses of an annotated class carry it too.
 */
package com.torneno.suiteapi.forums;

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
@Target( { ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Type(namespace = "http://www.appian.com/ae/types/2009", name = "Forum")
@Deprecated
public @interface ForumDataType {
}

/*
 * Runtime-retained annotation for methods, types and parameters, inherited by subclasses when
 * placed on a class. It carries the type annotation with this namespace and the local name "Feed",
 * so marked elements take the Feed data type.
 */
package com.torneno.tempo.rdbms;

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
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Type(namespace = FeedDataType.NAMESPACE, name = FeedDataType.LOCAL_PART)
public @interface FeedDataType {
    public final static String NAMESPACE = "http://www.appian.com/ae/types/2009";
    public final static String LOCAL_PART = "Feed";

}

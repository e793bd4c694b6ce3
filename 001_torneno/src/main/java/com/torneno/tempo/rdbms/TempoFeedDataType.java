package com.torneno.tempo.rdbms;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is used in {@link TempoFeedAuthorizationPredicateImpl} in combination with the {@link Type} annotation functionality
 * in order to resolve {@link Type}s that will be used to check access privileges
 */
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Type(namespace = "http://www.appian.com/ae/types/2009", name = "TempoFeed")
public @interface TempoFeedDataType {
}

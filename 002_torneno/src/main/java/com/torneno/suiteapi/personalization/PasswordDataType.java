package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to indicate than an input or output parameter is
 * expected to be in the form of a String object or an arrays of String objects
 * as a password.
 */
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Type(namespace = "http://www.appian.com/ae/types/2009", name = "Password")
public @interface PasswordDataType {
}

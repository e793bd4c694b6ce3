package com.torneno.suiteapi.rules;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method, type or parameter as the Constant data type.
 */
@Inherited
@Type(namespace = "http://www.appian.com/ae/types/2009", name = "Constant")
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Documented
public @interface ConstantDataType
{

}

package com.torneno.suiteapi.expression.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a parameter to an expression function. This is a parameter-level annotation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Parameter {
  /**
   * Indicates whether this parameter is a required parameter.
   */
  boolean required() default true;

  /**
   * Marks this as a varargs parameter.
   */
  boolean unlimited() default false;
}

package com.torneno.process.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a property of a process model bean whose value is validated in turn (a bean or beans that
 * have validated properties of their own).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Validate {

  /**
   * The name the property is reported under; the property's own name when empty.
   */
  String value() default "";
}

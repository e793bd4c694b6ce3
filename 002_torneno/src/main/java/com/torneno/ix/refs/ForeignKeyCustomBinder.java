package com.torneno.ix.refs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the binder of a {@link ComplexForeignKey}: one of the known binder types, or a binder
 * class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface ForeignKeyCustomBinder {
  CustomBinderType value() default CustomBinderType.NONE;

  // Object.class, the default, stands for no binder class; value then names the binder.
  Class<?> binder() default Object.class;
}

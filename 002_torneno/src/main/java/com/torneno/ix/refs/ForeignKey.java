package com.torneno.ix.refs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.torneno.ix.binding.BreadcrumbText;

/**
 * Marks a getter whose value is the id of another design object, of the given type, so that
 * export writes the object's uuid (read from {@code uuidField}) and import binds it back.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface ForeignKey {
  // The type of object whose id the getter returns; empty by default.
  String type() default "";

  // The property that holds the named object's uuid; empty by default.
  String uuidField() default "";

  boolean nullable() default true;

  boolean requiredByIxSpec() default true;

  // Defaults to SKIP, as on ComplexForeignKey.
  BreadcrumbText breadcrumb() default BreadcrumbText.SKIP;
}

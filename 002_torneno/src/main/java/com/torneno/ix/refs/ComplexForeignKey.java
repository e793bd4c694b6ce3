package com.torneno.ix.refs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.torneno.ix.binding.BreadcrumbText;

/**
 * Marks a getter or class whose value holds references to other design objects in a form that a
 * custom binder ({@link ForeignKeyCustomBinder}) resolves.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface ComplexForeignKey {
  // Whether the reference may be absent; true unless set.
  boolean nullable() default true;

  boolean requiredByIxSpec() default true;

  // Defaults to SKIP, which DatatypeImportBinding leaves out of its messages.
  BreadcrumbText breadcrumb() default BreadcrumbText.SKIP;
}

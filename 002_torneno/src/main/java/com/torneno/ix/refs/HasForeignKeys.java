package com.torneno.ix.refs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.torneno.ix.binding.BreadcrumbText;

/**
 * Marks a getter whose value (a bean or an array of beans) holds foreign keys of its own, which
 * export and import visit; the breadcrumb names the step into it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface HasForeignKeys {
  // Defaults to SKIP, as on ForeignKey and ComplexForeignKey.
  BreadcrumbText breadcrumb() default BreadcrumbText.SKIP;
}

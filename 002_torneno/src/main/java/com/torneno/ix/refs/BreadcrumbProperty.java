package com.torneno.ix.refs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the bean property whose value identifies an instance of the marked class in the
 * breadcrumbs of export and import messages.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BreadcrumbProperty {
  /**
   * The bean property's name, read reflectively, hence the runtime retention.
   */
  String value();
}

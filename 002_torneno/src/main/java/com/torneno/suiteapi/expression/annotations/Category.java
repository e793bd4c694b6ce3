package com.torneno.suiteapi.expression.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an annotation as a category of expression functions: the value is the bundle key of the
 * category's name. A function annotated with that annotation is listed in the category.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Category {
  /**
   * This is a bundle key that is looked up to show the name, not the shown name itself.
   */
  String value();
}

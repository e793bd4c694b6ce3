/*
 * Runtime marker for methods and types that ties them, through the Category meta-annotation, to
 * the category key held in KEY.
 */
package com.torneno.suiteapi.expression.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Places a function in the hidden category.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Category(HiddenCategory.KEY)
public @interface HiddenCategory {
  // Because the meta-annotation reads this constant, it and any code referring to KEY use the same
  // string.
  public static final String KEY = "category.name.Hidden";
}

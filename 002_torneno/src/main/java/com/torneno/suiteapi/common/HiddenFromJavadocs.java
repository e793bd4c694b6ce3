package com.torneno.suiteapi.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Leaves the annotated element out of the published API documentation. The type says what kind of
 * element is hidden.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface HiddenFromJavadocs {
  /**
   * Class retention keeps this in class files, but it cannot be read by reflection at run time.
   */
  HiddenType type();
}

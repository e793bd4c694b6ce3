/*
 * Runtime-retained type annotation that lists the HTTP methods, GET or POST, an annotated class
 * supports.
 */
package com.torneno.common.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lists the HTTP methods an Action implementation supports.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface SupportedHttpMethods {

   Method[] value() default {};

   public enum Method {
     GET, POST
   }
}

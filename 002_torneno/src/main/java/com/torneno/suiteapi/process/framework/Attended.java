package com.torneno.suiteapi.process.framework;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a smart service class as attended. The marker is inherited by subclasses.
 * 
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE,ElementType.ANNOTATION_TYPE})
public @interface Attended {

}

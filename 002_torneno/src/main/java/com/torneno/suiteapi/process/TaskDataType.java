/*
 * Declares a runtime annotation for methods, types and parameters that itself carries a Type
 * mapping to the "Task" local name within the NAMESPACE constant.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.type.Type;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Type(
  namespace=TaskDataType.NAMESPACE,
  name=TaskDataType.LOCAL_PART
)
public @interface TaskDataType {
  public static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final String LOCAL_PART = "Task";
}

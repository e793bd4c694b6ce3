package com.torneno.suiteapi.expression.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type or method as an expression function available in the Appian scripting platform.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Inherited
@Documented
public @interface Function {
	// Equal to Integer.MIN_VALUE; as the default of returnType it marks that no return type was
	// declared.
	public static final int NOT_DEFINED = -2147483648;
	@Deprecated
    public int returnType() default NOT_DEFINED; 
}

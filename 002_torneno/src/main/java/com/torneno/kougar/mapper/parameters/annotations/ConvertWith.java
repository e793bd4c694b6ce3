package com.torneno.kougar.mapper.parameters.annotations;

import com.torneno.kougar.mapper.parameters.ParameterConverter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the converter that sends a parameter, or a bean property (on its getter), to the engine in
 * place of the one registered for its class. The value is a {@link ParameterConverter} class, or
 * an array class of one for an array parameter (the converter then takes the whole array).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.PARAMETER })
public @interface ConvertWith {
  // Must be a ParameterConverter class with a no-argument constructor, or an array class of one.
  // The array form is read by its component type.
  Class<?> value();
}

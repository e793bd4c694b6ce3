/*
 * Runtime marker for methods and types that assigns them, through the Category meta-annotation, to
 * the scripting-functions category key.
 */
package com.torneno.suiteapi.expression.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Category("category.name.AppianScriptingFunctions")
public @interface AppianScriptingFunctionsCategory { }

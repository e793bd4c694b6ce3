/*
 * Runtime annotation for types that carries an ordered array of strings.
 */
package com.torneno.suiteapi.process.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Order {
    /**
     * There is no default, so each use must give the array.
     */
    public abstract String[] value();
}

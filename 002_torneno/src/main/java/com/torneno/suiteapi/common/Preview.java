package com.torneno.suiteapi.common;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a public API element as a preview: it may still change in a later release.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Preview {
}

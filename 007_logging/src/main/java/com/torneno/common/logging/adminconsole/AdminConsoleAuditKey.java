package com.torneno.common.logging.adminconsole;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every log that occurs for admin console area needs an adminConsoleAuditKey.
 *
 * This is used for all audit logging to feed back the action that was performed.
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AdminConsoleAuditKey {
    /**
     * Runtime retention lets the key be read reflectively from the annotated method when the audit
     * entry is written.
     */
    String key();
}

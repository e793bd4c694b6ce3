package com.torneno.core.expr.portable;

/**
 * Gives the ids of the time zones that the host offers to expressions.
 */
public interface TimeZoneIdProvider {
}

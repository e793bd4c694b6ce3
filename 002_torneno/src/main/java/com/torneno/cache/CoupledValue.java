/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.torneno.cache;

public interface CoupledValue {
}

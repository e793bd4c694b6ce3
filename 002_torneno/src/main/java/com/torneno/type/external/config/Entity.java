/*
 * Marker interface for data store entities that adds nothing to NamedType.
 */
package com.torneno.type.external.config;

import com.torneno.type.NamedType;

public interface Entity extends NamedType {
}

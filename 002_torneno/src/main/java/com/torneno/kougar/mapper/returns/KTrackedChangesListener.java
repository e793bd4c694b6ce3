package com.torneno.kougar.mapper.returns;

/**
 * Registered in {@link ReturnConversionMap#getTrackedChangesListeners()} by the services that
 * keep a change log of the engine's tracked changes.
 */
public interface KTrackedChangesListener {
}

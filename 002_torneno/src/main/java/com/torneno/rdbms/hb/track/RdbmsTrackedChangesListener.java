package com.torneno.rdbms.hb.track;

/**
 * Registered in the primary data source's {@link ChangeTrackingListener} by the services that keep
 * a change log of the database's tracked changes.
 */
public interface RdbmsTrackedChangesListener {
}

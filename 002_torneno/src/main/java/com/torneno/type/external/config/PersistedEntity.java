package com.torneno.type.external.config;

import java.io.Serializable;

/**
 * Data store entity retrieved from the database.
 */
public interface PersistedEntity extends Entity, Serializable {
	/**
	 * Joins the entity uuid with its config id or uuid in composite identifiers.
	 */
	public final static String ENTITY_COMPOSITE_ID_SEPARATOR = "@";

	/**
	 * Creates a composite ID for the Entity, e.g. 'entity-uuid@ds-config-id'.
	 */
	String getId();

	String getUuid();
	void setUuid(String entityUuid);

	/**
	 * Creates a composite UUID for the Entity, e.g. 'entity-uuid@ds-config-uuid'.
	 */
	String getFullUuid();

	/**
	 * Back-reference to the owning config; it is what lets the composite id and full uuid be
	 * built.
	 */
	PersistedDataStoreConfig getDataStoreConfig();
	void setDataStoreConfig(PersistedDataStoreConfig dataStoreConfig);

	com.torneno.type.refs.DataStoreEntityRef toReference();
}

package com.torneno.type.external.config;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * Base interface for a data store config retrieved from the database.
 */
public interface PersistedDataStoreConfig extends DataStoreConfig, Serializable {
	/**
	 * Compared with equals, not ==, so an unboxed or freshly boxed 0 still counts as draft;
	 * isDraft relies on this value.
	 */
	Integer VERSION_NUMBER_DRAFT = 0;
	/**
	 * Reserved marker distinct from the draft value 0; the implementation shown never compares
	 * against it.
	 */
	Integer VERSION_NUMBER_LATEST = -1;

	Long getId();
	void setId(Long id);
	String getUuid();
	void setUuid(String uuid);

	String getCreator();
	void setCreator(String creator);
	Timestamp getCreatedTimestamp();
	void setCreatedTimestamp(Timestamp createdTimestamp);
	Timestamp getUpdatedTimestamp();
	void setUpdatedTimestamp(Timestamp updatedTimestamp);
	Integer getVersionNumber();
	void setVersionNumber(Integer versionNumber);

	/** The internally used format for persisted DSC versions */
	String getInternalVersion();

	/**
	 * Primitive int, so an unset count reads as 0 rather than null.
	 */
	int getNumPublishedVersions();
	void setNumPublishedVersions(int numPublishedVersions);

	@Override
	String getName();

	/**
	 * Whether this DSC is a draft (i.e. has not yet been published).
	 *
	 * @return true if the DSC is unpublished (has the reserved draft version number).
	 */
	boolean isDraft();

	/**
	 * Whether this DSC is a modified draft.
	 * <p>
	 * This will be false for DSCs that are published and unchanged, and DSCs that are still draft (i.e. have not been
	 * published at all). It will only be true for DSCs that have a published version and have subsequently been modified
	 * (as a draft).
	 * @return true if this DSC has been modified but not republished
	 */
	boolean isModifiedDraft();
	void setModifiedDraft(boolean isModifiedDraft);

	@Override
	List<PersistedEntity> getEntities();

	@Override
	PersistedEntity findEntityByName(String name);

	/**
	 * Primitive boolean, so it defaults to false when never set.
	 */
	boolean isAutoUpdateSchema();
	void setAutoUpdateSchema(boolean autoUpdateSchema);
}

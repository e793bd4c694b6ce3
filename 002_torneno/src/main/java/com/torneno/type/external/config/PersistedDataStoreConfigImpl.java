/*
 * Holds one stored data store config and its list of entities as a mutable bean that is read from
 * and written to XML through the JAXB annotations, with the type's propOrder fixing the element
 * order. Plain fields carry database bookkeeping (id, creator, timestamps, version number,
 * published count, modified-draft flag), and their getters are marked XmlTransient, so only uuid,
 * name, description, data source key, schema settings, the auto-update flag and the entities reach
 * XML. Derived values such as the draft flag, internal version and data type id sets are computed
 * from versionNumber and the entity list on every call, so they follow later changes to either.
 */
package com.torneno.type.external.config;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.kougar.mapper.Transient;
import com.torneno.rdbms.common.schema.SchemaHandlingOption;
import com.torneno.rdbms.common.schema.SchemaType;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Retrieved Data Store Config.
 */
@XmlType(name = "dataStore", propOrder = {"uuid", "name", "description", "dataSourceKey", "schemaType", "runtimeSchemaHandling", "adaptingExplicitSqlNames", "autoUpdateSchema", "entities"})
public class PersistedDataStoreConfigImpl implements PersistedDataStoreConfig, Serializable {
	private Long id;
	private String uuid;
	private String creator;
	private Timestamp createdTimestamp;
	private Timestamp updatedTimestamp;
	// isDraft compares this against VERSION_NUMBER_DRAFT (0); the interface also reserves -1 as
	// VERSION_NUMBER_LATEST.
	private Integer versionNumber;
	private int numPublishedVersions;
	private boolean isModifiedDraft;
	private boolean autoUpdateSchema;

	private String name;
	private String description;
	private String dataSourceKey;
	private SchemaType schemaType;
	private SchemaHandlingOption runtimeSchemaHandling;
	private boolean adaptingExplicitSqlNames;
	// Starts as an EntitiesList rather than null, so the four-argument constructor can add to it
	// and the lookup methods can iterate without a null check.
	private List<PersistedEntity> entities = new EntitiesList();

	public PersistedDataStoreConfigImpl() {
	}

	// Assigns the key directly instead of calling setDataSourceKey, so a prefixed key such as
	// "java:/jdbc/main" is stored unchanged by this constructor.
	public PersistedDataStoreConfigImpl(String name, String dataSourceKey) {
		this.name = name;
		this.dataSourceKey = dataSourceKey;
	}

	public PersistedDataStoreConfigImpl(String name, String description, String dataSourceKey, List<PersistedEntity> entities) {
		this.name = name;
		this.description = description;
		this.dataSourceKey = dataSourceKey;
		this.entities.addAll(entities);
	}

	@Override
	@Transient
	@XmlTransient
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	@Transient
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	@Transient
	@XmlTransient
	public String getCreator() {
		return creator;
	}

	@Override
	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Override
	@Transient
	@XmlTransient
	public Timestamp getCreatedTimestamp() {
		return createdTimestamp;
	}

	@Override
	public void setCreatedTimestamp(Timestamp createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	@Override
	@Transient
	@XmlTransient
	public Timestamp getUpdatedTimestamp() {
		return updatedTimestamp;
	}

	@Override
	public void setUpdatedTimestamp(Timestamp updatedTimestamp) {
		this.updatedTimestamp = updatedTimestamp;
	}

	@Override
	@Transient
	@XmlTransient
	public Integer getVersionNumber() {
		return versionNumber;
	}

	@Override
	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	@Override
	@Transient
	@XmlTransient
	public String getInternalVersion() {
		// Builds e.g. "3:[7, 12]" for version 3 and entities typed 12, 7 and 12. The TreeSet sorts
		// the ids and drops duplicates, so entity order does not change the string. Each entity is
		// read through getTypeRef() with no null check.
		TreeSet<Long> dtIds = Sets.newTreeSet();
		for (PersistedEntity entity : entities) {
			dtIds.add(entity.getTypeRef().getId());
		}
		return versionNumber + ":" + dtIds;
	}

	@Override
	@Transient
	@XmlTransient
	public int getNumPublishedVersions() {
		return numPublishedVersions;
	}

	@Override
	public void setNumPublishedVersions(int numPublishedVersions) {
		this.numPublishedVersions = numPublishedVersions;
	}

	@Override
	@Transient
	@XmlTransient
	public boolean isDraft() {
		// Calling equals on the constant keeps a null version number from throwing; null and -1
		// (latest) both give false.
		return VERSION_NUMBER_DRAFT.equals(versionNumber);
	}

	@Override
	@XmlTransient
	public boolean isModifiedDraft() {
		return isModifiedDraft;
	}

	@Override
	public void setModifiedDraft(boolean isModifiedDraft) {
		this.isModifiedDraft = isModifiedDraft;
	}

	@Override
	@Transient
	@XmlElement(required = true)
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	@Transient
	@XmlTransient
	public String getNameForLog() {
		// Gives e.g. "orders(3)", or "orders(null)" before a version is set.
		return name + "(" + versionNumber + ")";
	}

	@Override
	@Transient
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	@XmlElement(required = true)
	@ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.SKIP)
	@ForeignKeyCustomBinder(CustomBinderType.CONNECTED_SYSTEM_DATA_SOURCE)
	public String getDataSourceKey() {
		return dataSourceKey;
	}

	@Override
	public void setDataSourceKey(String dataSourceKey) {
		// sanitize the data source key down to the JNDI identifier
		if (dataSourceKey != null) {
			// The two branches differ only in prefix length: "java:jdbc/main" loses 5 characters
			// and "java:/jdbc/main" loses 6, and both leave "jdbc/main". Null and any other key
			// are stored as given.
			String jboss5Prefix = "java:jdbc";
			if (dataSourceKey.startsWith(jboss5Prefix)) {
				this.dataSourceKey = dataSourceKey.substring(5);
				return;
			} else {
				String jbossPrefix = "java:/jdbc";
				if (dataSourceKey.startsWith(jbossPrefix)) {
					this.dataSourceKey = dataSourceKey.substring(6);
					return;
				}
			}
		}
		this.dataSourceKey = dataSourceKey;
	}

	@Override
	public SchemaType getSchemaType() {
		return schemaType;
	}

	@Override
	public void setSchemaType(SchemaType schemaType) {
		this.schemaType = schemaType;
	}

	@Override
	public SchemaHandlingOption getRuntimeSchemaHandling() {
		return runtimeSchemaHandling;
	}

	@Override
	public void setRuntimeSchemaHandling(SchemaHandlingOption runtimeSchemaHandling) {
		this.runtimeSchemaHandling = runtimeSchemaHandling;
	}

	@Override
	public boolean isAdaptingExplicitSqlNames() {
		return adaptingExplicitSqlNames;
	}

	@Override
	public void setAdaptingExplicitSqlNames(boolean adaptExplicitSqlNames) {
		this.adaptingExplicitSqlNames = adaptExplicitSqlNames;
	}

	@Override
	@HasForeignKeys(breadcrumb = BreadcrumbText.dataStoreEntity)
	@XmlElementWrapper(name = "entities")
	@XmlElement(name = "entity", type = PersistedEntityImpl.class)
	public List<PersistedEntity> getEntities() {
		return entities;
	}

	@Override
	@Transient
	@XmlTransient
	public Set<Long> getEntitiesDatatypeIds() {
		// Like getInternalVersion, this reads every entity's type reference without a null check,
		// but it returns the ids in an unordered HashSet.
		Set<Long> datatypeIds = new HashSet<>();
		for (Entity entity : entities) {
			datatypeIds.add(entity.getTypeRef().getId());
		}
		return datatypeIds;
	}

	@Override
	public PersistedEntity findEntityByName(String targetEntityName) {
		// Linear scan that returns the first entity whose name matches exactly, or null when none
		// does. The target name must not be null, since equals is called on it.
		for (PersistedEntity entity : entities) {
			if (targetEntityName.equals(entity.getName())) {
				return entity;
			}
		}
		return null;
	}

	@Override
	public List<PersistedEntity> findEntitiesByDatatypeId(Long targetDatatypeId) {
		List<PersistedEntity> entitiesWithTargetDtId = new ArrayList<>();
		for (PersistedEntity entity : entities) {
			// An entity without a type reference gets a null id, which never equals a non-null
			// target, so it is left out. The result keeps list order and is empty, not null, when
			// nothing matches.
			Long entityDtId = entity.getTypeRef() == null ? null : entity.getTypeRef().getId();
			if (targetDatatypeId.equals(entityDtId)) {
				entitiesWithTargetDtId.add(entity);
			}
		}
		return entitiesWithTargetDtId;
	}

	@Override
	public PersistedEntity getEntityById(String entityId) {
		// Matches the argument against each entity's composite id as built by
		// PersistedEntity.getId, e.g. "a1b2@42", and returns the first match or null.
		for (PersistedEntity entity : entities) {
			if (entity.getId().equals(entityId)) {
				return entity;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "PersistedDataStoreConfigImpl[id=" + id + ", uuid=" + uuid + ", versionNum=" + versionNumber + ", name=" + name + ", dataSourceKey=" + dataSourceKey
				+ ", entitites=" + entities + "]";
	}

	@Override
	public boolean isAutoUpdateSchema() {
		return autoUpdateSchema;
	}

	@Override
	public void setAutoUpdateSchema(boolean autoUpdateSchema) {
		this.autoUpdateSchema = autoUpdateSchema;
	}
}

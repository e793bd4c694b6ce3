/*
 * Represents one entity of a stored data store config: a uuid, a name and a type reference, plus a
 * back reference to the owning config that is kept out of XML. The composite identifiers
 * "uuid@configId" and "uuid@configUuid" are built from that config, so they stay null until
 * setDataStoreConfig is given a config that has an id. The copy constructor and clone both copy
 * the type reference through TypeRef's copy constructor, but only clone carries the owning config
 * over.
 */
package com.torneno.type.external.config;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.kougar.mapper.Transient;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.type.TypeRef;
import com.torneno.type.refs.DataStoreEntityRefImpl;
import com.google.common.base.Function;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Retrieved Data Store Entity.
 */
@XmlType(name = "entity", propOrder = {"uuid", "name", "typeRef"})
public class PersistedEntityImpl implements PersistedEntity, DeepCloneable {
	private PersistedDataStoreConfig dsc;
	private String uuid;
	private String name;
	private TypeRef typeRef;

	public PersistedEntityImpl() {
	}

	public PersistedEntityImpl(String name, Long typeId) {
		// Delegates with a null uuid, so getId and getFullUuid return null until setUuid supplies
		// one.
		this(null, name, typeId);
	}

	public PersistedEntityImpl(String uuid, String name, Long typeId) {
		this.uuid = uuid;
		this.name = name;
		// A TypeRef is created even when typeId is null, so getTypeRef is non-null after these
		// constructors.
		this.typeRef = new TypeRef(typeId);
	}

	public PersistedEntityImpl(PersistedEntity pe) {
		this.uuid = pe.getUuid();
		this.name = pe.getName();
		this.typeRef = pe.getTypeRef() == null ? null : new TypeRef(pe.getTypeRef());
	}

	@Override
	@Transient
	@XmlTransient
	public PersistedDataStoreConfig getDataStoreConfig() {
		return dsc;
	}

	@Override
	public void setDataStoreConfig(PersistedDataStoreConfig dsc) {
		this.dsc = dsc;
	}

	// Gives e.g. "a1b2@42" for uuid "a1b2" and config id 42. A blank uuid such as "  ", or a
	// config without an id, gives null.
	@Override
	@Transient
	@XmlTransient
	public String getId() {
		// uuid@dscId, there is no composite id for a persistedEntity if the dscId is null, or uuid is null or empty.
		return (dsc != null && dsc.getId() != null) && (this.uuid != null) && (!this.uuid.trim().isEmpty()) ? this.uuid + ENTITY_COMPOSITE_ID_SEPARATOR + dsc.getId() : null;
	}

	// Uses the same conditions as getId, but joins the uuid to the config's uuid instead of its
	// id.
	@Override
	@Transient
	@XmlTransient
	public String getFullUuid() {
		// uuid@dscUuid, there is no composite uuid for a persistedEntity if the dscId is null, or uuid is null or empty.
		return (dsc != null && dsc.getId() != null) && (this.uuid != null) && (!this.uuid.trim().isEmpty()) ? this.uuid + ENTITY_COMPOSITE_ID_SEPARATOR + dsc.getUuid() : null;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Transient
	@XmlTransient
	public Long getTypeId() {
		return this.typeRef.getId();
	}

	@Override
	@XmlElement(required = true)
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	@XmlElement(name = "type", required = true)
	@HasForeignKeys(breadcrumb = BreadcrumbText.dataStoreEntityDatatype)
	public TypeRef getTypeRef() {
		return typeRef;
	}

	@Override
	public void setTypeRef(TypeRef tRef) {
		this.typeRef = tRef;
	}

	@Override
	public String toString() {
		String dscIdStr = dsc == null ? "" : ", dscId=" + dsc.getId();
		return "PersistedEntityImpl[uuid=" + uuid + ", name=" + name + ", typeRef=" + typeRef + dscIdStr + "]";
	}

	@Override
	public PersistedEntityImpl clone() {
		PersistedEntityImpl clone = new PersistedEntityImpl();
		clone.setName(this.name);
		if (typeRef != null) {
			clone.setTypeRef(new TypeRef(typeRef));
		} else {
			// Unlike the copy constructor, a missing type reference becomes an empty TypeRef
			// rather than null.
			clone.setTypeRef(new TypeRef());
		}
		clone.setUuid(this.uuid);
		// The config is shared by reference, not copied, so the clone builds the same composite
		// ids as the original.
		clone.setDataStoreConfig(this.getDataStoreConfig());
		return clone;
	}

	@Override
	public com.torneno.type.refs.DataStoreEntityRef toReference() {
		// Passes the composite id, which is null when the config has no id or the uuid is blank.
		return new DataStoreEntityRefImpl(this.getId(), this.getUuid());
	}

	// Guava Function that maps an entity to its name, e.g. for collection transforms.
	public final static Function<Entity, String> asName = new Function<Entity, String>() {
		@Override
		public String apply(Entity e) {
			return e.getName();
		}
	};
}

/*
 * Computes, once and on demand, how each configured entity's record type maps onto the Hibernate
 * model that Teneo built from its Ecore class: the table name, the id property, whether the id is
 * generated, and a mapping for each record property. get() caches the result of calculateMappings.
 * calculateMappings runs a worklist over type ids, so record types reached through relationships
 * are mapped too, although only configured entities become keys of the returned map. For each
 * type, calculateMapping goes from record type to EClass, then to an entity name via the naming
 * strategy, then to the PersistentClass and ClassMetadata, and classifies each property through
 * getPropertyMapping and its embedded and attribute variants. Missing Hibernate metadata, or an
 * error while mapping properties, is logged and gives a mapping with empty property mappings.
 */
package com.torneno.type.external.teneoimpl;

import com.appian.core.collections.Maps2;
import com.torneno.common.persistence.RelationshipType;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.HasTypeRef;
import com.torneno.type.NamedType;
import com.torneno.type.data.ecore.TypedValueEcoreConverter;
import com.torneno.type.external.EntityMappingsProvider;
import com.torneno.type.external.EntityTypeMapping;
import com.torneno.type.external.EntityTypeMappingImpl;
import com.torneno.type.external.EntityTypePropertyMapping;
import com.torneno.type.external.EntityTypePropertyMappingImpl;
import com.torneno.type.external.config.Entity;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.teneo.hibernate.HbSessionDataStore;
import org.eclipse.emf.teneo.mapping.strategy.EntityNameStrategy;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.id.SequenceGenerator;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.collection.BasicCollectionPersister;
import org.hibernate.persister.collection.CollectionPersister;
import org.hibernate.persister.collection.OneToManyPersister;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.tuple.IdentifierProperty;
import org.hibernate.type.CollectionType;
import org.hibernate.type.EntityType;
import org.hibernate.type.ManyToOneType;
import org.hibernate.type.OneToOneType;
import org.hibernate.type.Type;

public class EntityMappingsProviderTeneoImpl implements EntityMappingsProvider<Datatype> {
  private static final Logger LOG = Logger.getLogger(EntityMappingsProviderTeneoImpl.class);

  private final ExtendedDataTypeProvider dtp;
  private final TypedValueEcoreConverter tvEmfConverter;
  private final EntityNameStrategy ens;
  private final Configuration hbCfg;
  private final SessionFactory hbSf;
  private final HbSessionDataStore hbds;
  private final Map<String, Entity> entities;
  /**
   * Null until the first get() call fills it; later calls return the same map without recomputing.
   */
  private Map<String, EntityTypeMapping<Datatype>> mappings;

  public EntityMappingsProviderTeneoImpl(ExtendedDataTypeProvider dtp, TypedValueEcoreConverter tvEmfConverter, EntityNameStrategy ens,
      Configuration hbCfg, HbSessionDataStore hbds, SessionFactory hbSf, Collection<? extends Entity> entities) {
    this.dtp = dtp;
    this.tvEmfConverter = tvEmfConverter;
    this.ens = ens;
    this.hbCfg = hbCfg;
    this.hbSf = hbSf;
    this.hbds = hbds;

    // Entities indexed by name; the rest of the class reads only the values, in this map's
    // iteration order.
    this.entities = Maps2.newLinkedHashMap(entities, NamedType.selectName);
  }

  @Override
  public Map<String, EntityTypeMapping<Datatype>> get() {
    if (mappings == null) {
      mappings = calculateMappings();
    }
    return mappings;
  }

  private Map<String, EntityTypeMapping<Datatype>> calculateMappings() {
    // Ids of the entities' record types, as a lazy view over the entity map's values.
    Collection<Long> entityDtIds = Collections2.transform(entities.values(), HasTypeRef.selectTypeId);
    Map<Long, EntityTypeMapping<Datatype>> dtIdToMapping = calculateMappings(entityDtIds);

    Map<String, EntityTypeMapping<Datatype>> entityNameToMapping = Maps.newLinkedHashMap();
    // Every configured entity gets a key; if no mapping was computed under its type id, Map.get
    // makes the value null.
    for (Entity entity : entities.values()) {
      entityNameToMapping.put(entity.getName(),
          dtIdToMapping.get(entity.getTypeRef().getId()));
    }
    return entityNameToMapping;
  }

  /**
   * Worklist walk over types: each popped id is mapped, then the ids of related record types that
   * have no mapping yet are pushed. Example with A related to B and B related back to A: pop A,
   * map it, push B; pop B, map it; A is already a key, so nothing is pushed and the loop ends,
   * which is how cycles terminate.
   */
  private Map<Long, EntityTypeMapping<Datatype>> calculateMappings(Collection<Long> dtIds) {
    Map<Long, EntityTypeMapping<Datatype>> m = Maps.newLinkedHashMap();
    Deque<Long> dtIdsToHandle = new ArrayDeque<Long>(dtIds);
    while (!dtIdsToHandle.isEmpty()) {
      // pop and push both work at the head, so related types are handled before the remaining
      // starting ids.
      Long currentDtId = dtIdsToHandle.pop();
      Datatype dt = dtp.getType(currentDtId);
      EntityTypeMapping<Datatype> mapping = calculateMapping(dt);
      // Keyed by the id of the type the mapping holds, which is what the removeAll below and the
      // caller's lookup compare against.
      m.put(mapping.getType().getId(), mapping);

      Set<Datatype> relatedDts = Sets.newHashSet();
      relatedDts.addAll(getRelatedRecordDts(mapping));
      Set<Long> unhandledRelatedDtIds = Sets.newHashSet(
          Collections2.transform(relatedDts, DatatypeUtils.selectId));
      // Without this, a cycle of relationships would keep re-adding the same ids.
      unhandledRelatedDtIds.removeAll(m.keySet());
      pushNonContained(dtIdsToHandle, unhandledRelatedDtIds);
    }
    return m;
  }

  /**
   * Collects the record types that this mapping's relationship properties point to. Only top-level
   * property mappings are examined, so relationships inside embedded mappings add nothing here; a
   * null or empty property map gives an empty set.
   */
  private Set<Datatype> getRelatedRecordDts(EntityTypeMapping<Datatype> m) {
    Set<Datatype> relatedDts = Sets.newHashSet();
    if (m.getPropertyMappings() == null || m.getPropertyMappings().isEmpty()) {
      return relatedDts;
    }
    for(EntityTypePropertyMapping<Datatype> propMapping : m.getPropertyMappings().values()) {
      if (propMapping.getRelationshipType() == null) {
        continue;
      }
      Datatype relatedDt = propMapping.getPropertyType();
      if(relatedDt.isRecordType()) {
        relatedDts.add(relatedDt);
      }
    }
    return relatedDts;
  }

  EntityTypeMapping<Datatype> calculateMapping(Datatype dt) {
    // Throws IllegalArgumentException for a type without an EClass; this happens before the try
    // below, so it reaches the caller.
    EClass emfType = getEClassForDatatype(dt);

    String hbEntityName = getHbEntityName(emfType);
    PersistentClass pc = getClassMapping(hbEntityName);
    // No Hibernate class exists under the derived name. The registered entity names are collected
    // only to make the error log useful, and a mapping with no id and no property mappings is
    // returned instead of throwing.
    if (pc == null) {
      Set<String> registeredHbEntities = new HashSet<String>();
      Iterator<?> it = hbds.getClassMappings();
      while (it.hasNext()) {
        PersistentClass persistentClass = (PersistentClass) it.next();
        registeredHbEntities.add(persistentClass.getEntityName());
      }
      LOG.error("No mapping metadata for type " + getDatatypeLogString(dt, emfType) + " (hbEntityName=" + hbEntityName
          + "). Registered Hibernate entities: " + registeredHbEntities);
      return new EntityTypeMappingImpl(dt, null, false, hbEntityName, new EntityTypeMapping.PropertyMappings<Datatype>());
    }

    // ClassMetadata supplies resolved Hibernate types by property name, while the PersistentClass
    // supplies the mapping-level Property objects with their columns.
    ClassMetadata cm = getClassMetadata(hbEntityName);
    LinkedHashMap<String, Property> hbProps = getHbProperties(pc);
    LinkedHashMap<String, Type> hbPropTypes = getHbPropertyTypes(cm);
    String tableName = pc.getTable() == null ? null : pc.getTable().getName();
    Property hbIdProp = pc.getIdentifierProperty();
    String idPropAppianName = null;
    // The Appian id name is set only when the EClass has a feature named like the Hibernate id
    // property; it is that feature's path in Appian dot notation.
    if (hbIdProp != null && emfType.getEStructuralFeature(hbIdProp.getName()) != null) {
      EStructuralFeature idFeature = emfType.getEStructuralFeature(hbIdProp.getName());
      idPropAppianName = tvEmfConverter.getAppianExtendedMetaData().getAppianPropertyDotNotation(idFeature);
    }
    // Computed before the try, so the fallback mapping in the catch keeps it along with the id
    // name and the table name.
    boolean isIdGenerated = isIdGenerated(cm);

    try {
      EntityTypeMapping.PropertyMappings<Datatype> propMappings = new EntityTypeMapping.PropertyMappings<Datatype>();
      NamedTypedValue[] appianProps = dt.getInstanceProperties();
      for (NamedTypedValue appianProp : appianProps) {
        String propAppianName = appianProp.getName();
        Datatype propDt = dtp.getType(appianProp.getInstanceType());

        // The '@attributes' property is a record whose fields are mapped by flattened paths on the
        // owning type, not as a separate Hibernate component.
        if ("@attributes".equals(propAppianName)) {
          EntityTypePropertyMapping<Datatype> attrsPropMapping =
              getPropertyMappingForAttributes(
                  dt, emfType, hbProps, hbIdProp, hbPropTypes, propAppianName, propDt);
          propMappings.put(propAppianName, attrsPropMapping);
        } else {
          // Appian names are quoted for dot notation, e.g. name becomes 'name'; a null result from
          // failed resolution ends up as a transient mapping.
          String emfPropName = getEmfPropertyNameForAppianProperty(
              dt, emfType, "'" + propAppianName + "'");
          EntityTypePropertyMapping<Datatype> propMapping =
              getPropertyMapping(dt, emfType, hbProps, hbIdProp, hbPropTypes, propAppianName, propDt, emfPropName);
          propMappings.put(propAppianName, propMapping);
        }
      }

      EntityTypeMapping<Datatype> mapping = new EntityTypeMappingImpl(dt, idPropAppianName, isIdGenerated, tableName, propMappings);
      return mapping;
    } catch (Exception e) {
      LOG.error("Error while trying to calculate the property mappings for " + dt + ".", e);
      return new EntityTypeMappingImpl(dt, idPropAppianName, isIdGenerated, tableName,
          new EntityTypeMapping.PropertyMappings<Datatype>());
    }
  }

  /**
   * Precedence: the id first (embedded or single-column), then a property unknown to Hibernate is
   * treated as transient, then an embedded component, then a relationship, and otherwise a plain
   * column. A null emfPropName is treated as transient.
   */
  private EntityTypePropertyMapping<Datatype> getPropertyMapping(
      Datatype dt, EClass emfType, LinkedHashMap<String, Property> hbProps, Property hbIdProp,
      LinkedHashMap<String, Type> hbPropTypes, String appianPropName, Datatype propDt, String emfPropName) {
    if (hbIdProp != null && hbIdProp.getName().equals(emfPropName)) {
      // Handle ID as a special case
      if (hbIdProp.getValue() instanceof Component) {
        return getPropertyMappingForEmbeddedRecord(dt, emfType, hbIdProp, (Component) hbIdProp.getValue(), appianPropName, propDt,
            emfPropName);
      }
      // Throws unless the id maps to exactly one column.
      String colName = getSingleColumnName(hbIdProp);
      return EntityTypePropertyMappingImpl.idProp(appianPropName, propDt, colName);
    }
    // The Hibernate property map is keyed by Ecore feature name, so the Ecore name, not the Appian
    // name, is the lookup key.
    Property hbProp = hbProps.get(emfPropName);
    if (hbProp == null) {
      return EntityTypePropertyMappingImpl.transientProp(appianPropName, propDt);
    }
    if (hbProp.getValue() instanceof Component) {
      return getPropertyMappingForEmbeddedRecord(dt, emfType, hbIdProp, (Component) hbProp.getValue(), appianPropName, propDt,
          emfPropName);
    }
    Type hbType = hbPropTypes.get(emfPropName);
    // Relationship detection needs both the mapping Property, for its columns, and the resolved
    // Type.
    RelationshipType rel = getRelationshipType(hbProp, hbType);
    if (rel != null) {
      return EntityTypePropertyMappingImpl.relationshipProp(appianPropName, propDt, rel);
    }
    String colName = getSingleColumnName(hbProp);
    return EntityTypePropertyMappingImpl.columnProp(appianPropName, propDt, colName);
  }

  private EntityTypePropertyMapping<Datatype> getPropertyMappingForAttributes(
      Datatype dt, EClass emfType, LinkedHashMap<String, Property> hbProps, Property hbIdProp, LinkedHashMap<String, Type> hbPropTypes,
      String attrsRecordPropName, Datatype attrsRecordDt) {
    EntityTypeMapping.PropertyMappings<Datatype> embeddedProps = new EntityTypeMapping.PropertyMappings<Datatype>();
    NamedTypedValue[] attrProps = attrsRecordDt.getInstanceProperties();
    for (NamedTypedValue attrProp : attrProps) {
      String attrPropName = attrProp.getName();
      Datatype attrPropDt = dtp.getType(attrProp.getInstanceType());
      String attrPropDotNotation = "'" + attrsRecordPropName + "'.'" + attrPropName + "'";
      String emfPropName = getEmfPropertyNameForAppianProperty(dt, emfType, attrPropDotNotation);
      EntityTypePropertyMapping<Datatype> propMapping;
      // Resolution failed and was already logged, so the field is kept as transient without a
      // Hibernate lookup.
      if (emfPropName == null) {
        propMapping = EntityTypePropertyMappingImpl.transientProp(attrPropName, attrPropDt);
      } else {
        propMapping = getPropertyMapping(dt, emfType, hbProps, hbIdProp, hbPropTypes, attrPropName, attrPropDt, emfPropName);
      }
      // Keyed by the field's own name, not by its dotted path.
      embeddedProps.put(propMapping.getPropertyName(), propMapping);
    }
    // isId is false: the attributes record is never treated as the id.
    return EntityTypePropertyMappingImpl.embeddedProp(attrsRecordPropName, attrsRecordDt, false, embeddedProps);
  }

  /**
   * Nested properties are resolved against the component's own properties and types, and are not
   * checked against the outer id property.
   */
  private EntityTypePropertyMapping<Datatype> getPropertyMappingForEmbeddedRecord(
      Datatype dt, EClass emfType, Property hbIdProp, Component hbComp, String embeddedRecordPropName, Datatype embeddedRecordDt,
      String emfPropName) {
    // The embedded record needs its own EClass because its field names resolve against that class;
    // throws IllegalArgumentException if there is none.
    EClass embeddedRecordEmfType = getEClassForDatatype(embeddedRecordDt);
    LinkedHashMap<String, Property> embeddedHbProps = getHbProperties(hbComp);
    // Component properties have no ClassMetadata, so their types come from each Property directly.
    LinkedHashMap<String, Type> embeddedHbPropTypes = getHbPropertyTypes(embeddedHbProps.values());

    EntityTypeMapping.PropertyMappings<Datatype> embeddedProps = new EntityTypeMapping.PropertyMappings<Datatype>();
    NamedTypedValue[] embeddedRecordProps = embeddedRecordDt.getInstanceProperties();
    for (NamedTypedValue embeddedProp : embeddedRecordProps) {
      String embeddedPropName = embeddedProp.getName();
      Datatype embeddedPropDt = dtp.getType(embeddedProp.getInstanceType());
      String embeddedPropEmfName = getEmfPropertyNameForAppianProperty(embeddedRecordDt, embeddedRecordEmfType, "'" + embeddedPropName + "'");
      EntityTypePropertyMapping<Datatype> propMapping = getPropertyMapping(embeddedRecordDt,
          embeddedRecordEmfType, embeddedHbProps, null, embeddedHbPropTypes, embeddedPropName, embeddedPropDt,
          embeddedPropEmfName);
      embeddedProps.put(propMapping.getPropertyName(), propMapping);
    }
    // Callers reach this point through an embedded property, and the type may have no id.
    boolean isId = hbIdProp != null && embeddedRecordPropName.equals(hbIdProp.getName());
    return EntityTypePropertyMappingImpl.embeddedProp(embeddedRecordPropName, embeddedRecordDt, isId, embeddedProps);
  }

  /**
   * Returns the relationship kind for a property, or null when it is a plain value. The checks run
   * in order, so a one-to-one entity type is chosen before the many-to-one test.
   */
  private RelationshipType getRelationshipType(Property hbProp, Type hbType) {
    // One-to-one relationship that is not ID
    if ((hbType instanceof OneToOneType)
        || (hbType instanceof EntityType) && ((EntityType)hbType).isOneToOne()
        || (hbType instanceof EntityType) && ((EntityType)hbType).isLogicalOneToOne()) {
      return RelationshipType.oneToOne;
    }
    // Many-to-one relationship that is not ID
    else if (hbType instanceof ManyToOneType) {
      LinkedHashMap<String, Column> columns = getColumns(hbProp);
      // A many-to-one whose single foreign-key column is unique links at most one row on each
      // side, so it is reported as one-to-one; a multi-column key stays many-to-one.
      if (columns.size() == 1 && Iterables.getLast(columns.values()).isUnique()) {
        return RelationshipType.oneToOne;
      }
      return RelationshipType.manyToOne;
    }
    // One-to-many relationship
    else if (hbType.isCollectionType()) {
      CollectionType hbCollType = (CollectionType)hbType;
      // The collection persister is looked up by the collection's role, which requires the session
      // factory to be a SessionFactoryImplementor for these casts.
      CollectionPersister persister = ((SessionFactoryImplementor) hbSf).getCollectionPersister(hbCollType.getRole());
      Type hbElementType = hbCollType.getElementType((SessionFactoryImplementor) hbSf);
      // A one-to-many persister means the element rows carry the foreign key.
      if (persister instanceof OneToManyPersister) {
        return RelationshipType.oneToMany;
      }
      // Many-to-many relationship
      else if (persister instanceof BasicCollectionPersister
          && hbElementType instanceof EntityType) {
        return RelationshipType.manyToMany;
      }
      else if (hbProp.getValue() instanceof org.hibernate.mapping.Collection) {
        // Collection of elements rather than entities; treated as one-to-many
        return RelationshipType.oneToMany;
      }
    }
    // Types that are neither entity nor collection, and collections matching none of the branches
    // above, fall through to a plain column.
    return null;
  }

  /**
   * Resolves an Appian dot-notation path to the leaf Ecore feature name through EmfFieldRef. Any
   * failure is wrapped, logged with the type for context, and returned as null instead of thrown.
   */
  private String getEmfPropertyNameForAppianProperty(Datatype dt, EClass emfType, String appianPropDotNotation) {
    try {
      EmfFieldRef fr = new EmfFieldRef(dtp, dt, emfType, appianPropDotNotation);
      return fr.getLeafName();
    } catch (Exception e) {
      RuntimeException re = new RuntimeException(
          "Can't determine Ecore property for Appian property \"" + appianPropDotNotation + "\" in type "
              + getDatatypeLogString(dt, emfType) + ".", e);
      LOG.error(re, re);
      return null;
    }

  }

  /**
   * Fails fast with IllegalArgumentException when the converter has no Ecore type for the record.
   * It also fails when the converter gives a classifier that is not a class, such as an EDataType.
   */
  private EClass getEClassForDatatype(Datatype dt) {
    EClassifier eClassifier = tvEmfConverter.getEmfType(dt);
    if (eClassifier == null) {
      throw new IllegalArgumentException("No EClass for type "
          + getDatatypeLogString(dt));
    } else if (!(eClassifier instanceof EClass)) {
      throw new IllegalArgumentException("Type " + getDatatypeLogString(dt)
          + " is an Ecore " + eClassifier.getClass().getSimpleName() + ". Expected an EClass.");
    }
    return (EClass) eClassifier;
  }

  private static String getDatatypeLogString(Datatype dt) {
    return dt.getNameWithinNamespace() + " [id=" + dt.getId() + "]";
  }

  private static String getDatatypeLogString(Datatype dt, EClass emfType) {
    return dt.getNameWithinNamespace() + " [id=" + dt.getId() + ", emfType=" + emfType + "]";
  }

  /**
   * Must produce the same name Teneo used when registering the class, or the lookup in
   * getClassMapping finds nothing.
   */
  private String getHbEntityName(EClass emfType) {
    return ens.toEntityName(emfType);
  }

  private PersistentClass getClassMapping(String hbEntityName) {
    return hbds.getPersistentClass(hbEntityName);
  }

  private ClassMetadata getClassMetadata(String hbEntityName) {
    return hbSf.getClassMetadata(hbEntityName);
  }

  private LinkedHashMap<String, Property> getHbProperties(PersistentClass pc) {
    return getHbProperties(pc.getPropertyIterator());
  }

  private LinkedHashMap<String, Property> getHbProperties(Component c) {
    return getHbProperties(c.getPropertyIterator());
  }

  /**
   * Keyed by property name in iteration order; a repeated name keeps the last Property.
   */
  private LinkedHashMap<String, Property> getHbProperties(Iterator<Property> iter) {
    LinkedHashMap<String, Property> hbProps = Maps.newLinkedHashMap();
    while (iter.hasNext()) {
      Property prop = iter.next();
      hbProps.put(prop.getName(), prop);
    }
    return hbProps;
  }

  /**
   * Hibernate's getPropertyNames leaves out the identifier, so the id has no entry here and is
   * handled separately in getPropertyMapping.
   */
  private LinkedHashMap<String, Type> getHbPropertyTypes(ClassMetadata cm) {
    LinkedHashMap<String, Type> hbPropTypes = Maps.newLinkedHashMap();
    String[] propNames = cm.getPropertyNames();
    for (String propName : propNames) {
      hbPropTypes.put(propName, cm.getPropertyType(propName));
    }
    return hbPropTypes;
  }

  private LinkedHashMap<String, Type> getHbPropertyTypes(Collection<Property> hbProps) {
    LinkedHashMap<String, Type> hbPropTypes = Maps.newLinkedHashMap();
    for (Property hbProp: hbProps) {
      hbPropTypes.put(hbProp.getName(), hbProp.getType());
    }
    return hbPropTypes;
  }

  private LinkedHashMap<String, Column> getColumns(Property hbProp) {
    return getColumns(hbProp.getColumnIterator());
  }

  /**
   * Column order is kept, so a one-entry map's only key is the property's single column name.
   */
  private LinkedHashMap<String, Column> getColumns(Iterator<Column> colIter) {
    LinkedHashMap<String, Column> hbCols = Maps.newLinkedHashMap();
    while (colIter.hasNext()) {
      Column col = colIter.next();
      hbCols.put(col.getName(), col);
    }
    return hbCols;
  }

  /**
   * Returns the name of the only column; no columns, or e.g. the 2 columns of a composite key,
   * throw IllegalStateException.
   */
  private String getSingleColumnName(Property hbProp) {
    LinkedHashMap<String, Column> hbCols = getColumns(hbProp.getColumnIterator());
    int numCols = hbCols.size();
    if (numCols == 0) {
      throw new IllegalStateException("Expected single column, but the property \"" + hbProp.getName() + "\" "
          + "has no columns. hbProp=" + hbProp);
    } else if (numCols == 1) {
      return hbCols.keySet().iterator().next();
    } else {
      throw new IllegalStateException("Expected single column, but the property \"" + hbProp.getName() + "\" "
          + "has " + numCols + " columns: " + hbCols);
    }
  }

  /**
   * The id counts as generated when the database assigns it on insert or a SequenceGenerator
   * supplies it. Other generators, and metadata that is not an AbstractEntityPersister, give
   * false.
   */
  private boolean isIdGenerated(ClassMetadata cm) {
    if (cm instanceof AbstractEntityPersister) {
      AbstractEntityPersister persister = (AbstractEntityPersister) cm;
      IdentifierProperty p = persister.getEntityMetamodel()
          .getIdentifierProperty();
      IdentifierGenerator g = p.getIdentifierGenerator();
      return (p.isIdentifierAssignedByInsert() || (g instanceof SequenceGenerator));
    }
    return false;
  }

  /**
   * Pushes onto the head each item not already waiting in the deque, using a linear contains scan,
   * and returns the items that were pushed.
   */
  private static <E> Set<E> pushNonContained(Deque<E> d, Collection<E> itemsToPush) {
    Set<E> pushedItems = Sets.newHashSet();
    for (E item: itemsToPush) {
      if (!d.contains(item)) {
        d.push(item);
        pushedItems.add(item);
      }
    }
    return pushedItems;
  }
}

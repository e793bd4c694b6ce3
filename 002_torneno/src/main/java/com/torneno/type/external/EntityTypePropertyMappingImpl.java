/*
 * Represents one property's storage mapping for a Datatype, built only through static factories
 * that each fix a consistent mix of flags and mapping data. A transient property has no mapping
 * type, an id or plain property names a column, a relationship property carries a relationship
 * type, and an embedded property holds a non-empty nested PropertyMappings. The private
 * constructor requires a non-null name and type for all of them. equalDataCheck compares mappings
 * field by field and applies itself to embedded properties.
 */
package com.torneno.type.external;

import com.appian.core.collections.Iterables2;
import com.torneno.common.persistence.RelationshipType;
import com.torneno.suiteapi.type.Datatype;
import com.google.common.base.Equivalence;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Collection;

public class EntityTypePropertyMappingImpl implements EntityTypePropertyMapping<Datatype>
{
  private final Datatype propertyType;
  private final String propertyName;

  private final boolean isTransient;
  private final boolean isId;

  private final MappingType mappingType;
  private final String columnName;
  private final RelationshipType relationshipType;
  private final EntityTypeMapping.PropertyMappings<Datatype> embeddedProperties;

  /**
   * Stores the arguments as given; fields that don't apply to the chosen mapping type stay null.
   */
  private EntityTypePropertyMappingImpl(String propertyName, Datatype propertyType, boolean isTransient, boolean isId,
                                        MappingType mappingType, String columnName,
                                        RelationshipType relationshipType, EntityTypeMapping.PropertyMappings<Datatype> embeddedProperties) {
    this.propertyName = Preconditions.checkNotNull(propertyName);
    this.propertyType = Preconditions.checkNotNull(propertyType);
    this.isTransient = isTransient;
    this.isId = isId;
    this.mappingType = mappingType;
    this.columnName = columnName;
    this.relationshipType = relationshipType;
    this.embeddedProperties = embeddedProperties;
  }

  /**
   * Has a null mapping type, so toString prints no mapping detail, and getColumnName,
   * getRelationshipType and getEmbeddedProperties all return null.
   */
  public static EntityTypePropertyMapping<Datatype> transientProp(String propertyName, Datatype propertyType){
    return new EntityTypePropertyMappingImpl(propertyName, propertyType, true, false, null, null, null, null);
  }

  /**
   * Rejects a null or empty column name with IllegalArgumentException; the result is a column
   * mapping with isId set.
   */
  public static EntityTypePropertyMapping<Datatype> idProp(String propertyName, Datatype propertyType, String columnName) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(columnName));
    return new EntityTypePropertyMappingImpl(propertyName, propertyType, false, true, MappingType.column, columnName, null, null);
  }

  /**
   * Same column-name check as idProp, but with isId false.
   */
  public static EntityTypePropertyMapping<Datatype> columnProp(String propertyName, Datatype propertyType, String columnName) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(columnName));
    return new EntityTypePropertyMappingImpl(propertyName, propertyType, false, false, MappingType.column, columnName, null, null);
  }

  /**
   * Only the relationship type is required; no column name is stored, so getColumnName returns
   * null.
   */
  public static EntityTypePropertyMapping<Datatype> relationshipProp(String propertyName, Datatype propertyType, RelationshipType relationshipType){
    Preconditions.checkNotNull(relationshipType);
    return new EntityTypePropertyMappingImpl(propertyName, propertyType, false, false, MappingType.relationship, null, relationshipType, null);
  }

  /**
   * Requires a non-null, non-empty embedded map, which toString relies on when it prints the
   * embedded values. isId is passed through, so an embedded group may itself be marked as the id.
   */
  public static EntityTypePropertyMapping<Datatype> embeddedProp(String propertyName, Datatype propertyType, boolean isId,
                                                                 EntityTypeMapping.PropertyMappings<Datatype> embeddedProperties) {
    Preconditions.checkArgument(embeddedProperties != null && !embeddedProperties.isEmpty());
    return new EntityTypePropertyMappingImpl(propertyName, propertyType, false, isId, MappingType.embedded, null, null, embeddedProperties);
  }

  @Override
  public Datatype getPropertyType()
  {
    return this.propertyType;
  }

  @Override
  public String getPropertyName()
  {
    return this.propertyName;
  }

  @Override
  public boolean isTransient()
  {
    return this.isTransient;
  }

  @Override
  public boolean isId()
  {
    return this.isId;
  }

  @Override
  public MappingType getMappingType()
  {
    return this.mappingType;
  }

  @Override
  public String getColumnName()
  {
    return columnName;
  }

  @Override
  public RelationshipType getRelationshipType()
  {
    return relationshipType;
  }

  @Override
  public EntityTypeMapping.PropertyMappings<Datatype> getEmbeddedProperties()
  {
    return embeddedProperties;
  }

  /**
   * Example: columnProp("name", t, "NAME") prints "[name, type=" followed by t and then ",
   * col=NAME]", while a transient property prints only its name, its type and ",
   * isTransient=true".
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    sb.append(this.propertyName);
    sb.append(", type=").append(this.propertyType);
    if(this.isTransient)
    {
      sb.append(", isTransient=true");
    }
    if(this.isId)
    {
      sb.append(", isId=true");
    }
    if(this.mappingType != null)
    {
      switch(this.mappingType)
      {
        case column :
          sb.append(", col=").append(this.columnName);
          break;
        case relationship :
          sb.append(", rel=").append(this.relationshipType);
          break;
        case embedded :
          sb.append(", embeddedProps=").append(this.embeddedProperties.values());
          break;
      }
    }
    sb.append("]");
    return sb.toString();
  }

  public final static Equivalence<EntityTypePropertyMapping<Datatype>> equalDataCheck = new Equivalence<EntityTypePropertyMapping<Datatype>>()
  {
    @Override
    protected boolean doEquivalent(EntityTypePropertyMapping<Datatype> lhs, EntityTypePropertyMapping<Datatype> rhs)
    {
      // Embedded values are taken only when the map is present, so mappings without embedded
      // properties pass null to Iterables2.equal instead of failing on values().
      final Collection<EntityTypePropertyMapping<Datatype>> lhsEmbeddedProps = lhs.getEmbeddedProperties() == null ? null : lhs.getEmbeddedProperties().values();
      final Collection<EntityTypePropertyMapping<Datatype>> rhsEmbeddedProps = rhs.getEmbeddedProperties() == null ? null : rhs.getEmbeddedProperties().values();

      // Types match by qualified name, while mapping types and relationship types are compared by
      // reference. Embedded properties are compared with this same equivalence, one nested level
      // at a time.
      return Objects.equal(lhs.getPropertyName(), rhs.getPropertyName()) &&
             Objects.equal(lhs.getPropertyType().getQualifiedName(), rhs.getPropertyType().getQualifiedName()) &&
             lhs.isTransient() == rhs.isTransient() && lhs.isId() == rhs.isId() && lhs.getMappingType() == rhs.getMappingType() &&
             Objects.equal(lhs.getColumnName(), rhs.getColumnName()) && lhs.getRelationshipType() == rhs.getRelationshipType() &&
          Iterables2.equal(lhsEmbeddedProps, rhsEmbeddedProps, EntityTypePropertyMappingImpl.equalDataCheck);
    }

    @Override
    protected int doHash(EntityTypePropertyMapping<Datatype> t)
    {
      final Collection<EntityTypePropertyMapping<Datatype>> embeddedProps =
          t.getEmbeddedProperties() == null ? null : t.getEmbeddedProperties().values();

      // Hashes the same fields that doEquivalent compares, so equivalent mappings hash alike;
      // unlike the type-level hash, it also tolerates a null property type. Example for a
      // transient, non-id property: after the name and type terms, the flags add 31*r+1231 and
      // then 31*r+1237, and the null mapping type, column and relationship each contribute 0.
      final int prime = 31;
      int result = 1;
      result = prime * result + (t.getPropertyName() == null ? 0 : t.getPropertyName().hashCode());
      result = prime * result + (t.getPropertyType() != null && t.getPropertyType().getQualifiedName() != null ? t.getPropertyType().getQualifiedName().hashCode() : 0);
      result = prime * result + (t.isTransient() ? 1231 : 1237);
      result = prime * result + (t.isId() ? 1231 : 1237);
      result = prime * result + (t.getMappingType() == null ? 0 : t.getMappingType().hashCode());
      result = prime * result + (t.getColumnName() == null ? 0 : t.getColumnName().hashCode());
      result = prime * result + (t.getRelationshipType() == null ? 0 : t.getRelationshipType().hashCode());
      result = prime * result + Iterables2.hash(embeddedProps, EntityTypePropertyMappingImpl.equalDataCheck);
      return result;
    }
  };

}

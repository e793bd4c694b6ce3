/*
 * Stores one Datatype's table mapping in final fields and exposes it through the EntityTypeMapping
 * getters. The two constructors build the property map either from individual property mappings or
 * from a ready map. toString gives a one-line summary and multilineToString an indented form.
 * equalDataCheck compares two mappings by their data rather than by identity, handing each
 * property mapping to EntityTypePropertyMappingImpl.equalDataCheck.
 */
package com.torneno.type.external;

import com.appian.core.base.MultilineToStringHelper;
import com.appian.core.base.ToStringFunction;
import com.appian.core.collections.Iterables2;
import com.torneno.suiteapi.type.Datatype;
import com.google.common.base.Equivalence;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Collection;

public class EntityTypeMappingImpl implements EntityTypeMapping<Datatype>
{
  private final Datatype type;
  private final String idPropertyAppianName;
  private final boolean isIdGenerated;
  private final String tableName;
  private final PropertyMappings<Datatype> propertyMappings;


  /**
   * Keys each property mapping by its property name in argument order; if two share a name, the
   * later one replaces the earlier but keeps the first one's position in the map. Type and table
   * name must be non-null, though an empty table name is accepted by this constructor.
   */
  public EntityTypeMappingImpl(Datatype type, String idPropertyName,
                               boolean isIdGenerated, String tableName,
                               EntityTypePropertyMapping<Datatype>... propertyMappings)
  {
    PropertyMappings<Datatype> m = new PropertyMappings<Datatype>();
    for(EntityTypePropertyMapping<Datatype> pm : propertyMappings)
    {
      m.put(pm.getPropertyName(),pm);
    }
    this.type = Preconditions.checkNotNull(type);
    this.idPropertyAppianName = idPropertyName;
    this.isIdGenerated = isIdGenerated;
    this.tableName = Preconditions.checkNotNull(tableName);
    this.propertyMappings = m;
  }

  /**
   * Uses the given map itself as the property mappings and, unlike the varargs constructor, also
   * rejects an empty table name with IllegalArgumentException.
   */
  public EntityTypeMappingImpl(Datatype type, String idPropertyName,
                               boolean isIdGenerated, String tableName,
                               PropertyMappings<Datatype> propertyMappings)
  {
    this.type = Preconditions.checkNotNull(type);
    this.idPropertyAppianName = idPropertyName;
    this.isIdGenerated = isIdGenerated;
    Preconditions.checkArgument(!Strings.isNullOrEmpty(tableName));
    this.tableName = tableName;
    this.propertyMappings = Preconditions.checkNotNull(propertyMappings);
  }

  public Datatype getType()
  {
    return this.type;
  }

  public String getIdPropertyAppianName()
  {
    return this.idPropertyAppianName;
  }

  public boolean isIdGenerated()
  {
    return this.isIdGenerated;
  }

  public String getTableName()
  {
    return this.tableName;
  }

  public PropertyMappings<Datatype> getPropertyMappings()
  {
    return propertyMappings;
  }

  /**
   * Leaves out the property mappings and prints the type's name within its namespace, so types
   * sharing that name in different namespaces print alike.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("EntityTypeMapping[")
      .append(this.type.getNameWithinNamespace())
      .append(", idPropertyAppianName=").append(this.idPropertyAppianName)
      .append(", isIdGenerated=").append(this.isIdGenerated)
      .append(", tableName=").append(this.tableName)
      .append("]");
    return sb.toString();
  }

  public static ToStringFunction<EntityTypeMapping<Datatype>> multilineToString(final int indent) {
    return new ToStringFunction<EntityTypeMapping<Datatype>>() {
      public String doToString(EntityTypeMapping<Datatype> t) {
        // Accepts a mapping whose getPropertyMappings returns null and passes null to the helper
        // in that case.
        Collection<EntityTypePropertyMapping<Datatype>> propMappings =
          t.getPropertyMappings() == null ? null : t.getPropertyMappings().values();
        return MultilineToStringHelper.of(t, indent).add("type", t.getType())
          .add("idProp",    t.getIdPropertyAppianName()).add("isIdGenerated", t.isIdGenerated())
          .add("tableName", t.getTableName())           .add("propMappings", propMappings)
          .toString();
      }
    };
  }

  public final static Equivalence<EntityTypeMapping<Datatype>> equalDataCheck = new Equivalence<EntityTypeMapping<Datatype>>()
  {
    @Override
    protected boolean doEquivalent(EntityTypeMapping<Datatype> lhs, EntityTypeMapping<Datatype> rhs)
    {
      // Types match by qualified name rather than by Datatype equality, and the property mapping
      // values are compared pair by pair with the property-level equivalence.
      return Objects.equal(lhs.getType().getQualifiedName(), rhs.getType().getQualifiedName()) &&
             Objects.equal(lhs.getIdPropertyAppianName(), rhs.getIdPropertyAppianName()) &&
             lhs.isIdGenerated() == rhs.isIdGenerated() && Objects.equal(lhs.getTableName(), rhs.getTableName())
          && Iterables2.equal(lhs.getPropertyMappings().values(), rhs.getPropertyMappings().values(),
                              EntityTypePropertyMappingImpl.equalDataCheck);
    }

    @Override
    protected int doHash(EntityTypeMapping<Datatype> t)
    {
      // Mixes the same fields that doEquivalent compares, so equivalent mappings hash alike.
      // Example with a null qualified name, a null id property and generated ids: 31*1+0=31,
      // 31*31+0=961, 961*31+1231=31022, before the table name and property hashes are folded in.
      final int prime = 31;
      int result = 1;
      result = prime * result + (t.getType().getQualifiedName() == null ? 0 : t.getType().getQualifiedName().hashCode());
      result = prime * result + (t.getIdPropertyAppianName() == null ? 0 : t.getIdPropertyAppianName().hashCode());
      result = prime * result + (t.isIdGenerated() ? 1231 : 1237);
      result = prime * result + (t.getTableName() == null ? 0 : t.getTableName().hashCode());
      result = prime * result + Iterables2.hash(t.getPropertyMappings().values(), EntityTypePropertyMappingImpl.equalDataCheck);
      return result;
    }
  };
}

/*
 * Pairs a path of field references with a sort direction, forming one sort key of a query.
 * Instances are mutable beans serialized in the order ascending then field, and equality, hashing
 * and the text form all take both the direction and the field array into account.
 */
package com.torneno.type.external;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.google.common.annotations.GwtCompatible;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = { "ascending", "field" })
@GwtCompatible
public class Ordering implements Serializable
{
  private FieldRef[] _field;
  // Defaults to true, so the no-argument constructor gives an ascending ordering.
  private boolean _ascending = true; 

  public Ordering ()
  {
  }

  public Ordering (final FieldRef[] f, final boolean asc)
  {
    setField(f);
    setAscending(asc);
  }

  @HasForeignKeys(breadcrumb=BreadcrumbText.rulesQueryRuleSortField)
  public FieldRef[] getField ()
  {
    return _field;
  }

  public boolean isAscending ()
  {
    return _ascending;
  }

  public void setField(final FieldRef[] f) {
    _field = f;
  }

  public void setAscending(final boolean b)
  {
    _ascending = b;
  }

  @Override
  public int hashCode ()
  {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 match Boolean.hashCode, and Arrays.hashCode hashes by element content, so
    // equal orderings hash alike.
    result = prime * result + (_ascending ? 1231 : 1237);
    result = prime * result + Arrays.hashCode(_field);
    return result;
  }

  @Override
  public boolean equals (Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // Requires an exact class match, so an instance of a subclass is never equal to an Ordering.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    Ordering other = (Ordering) obj;
    if (_ascending != other._ascending)
    {
      return false;
    }
    if (!Arrays.equals(_field, other._field))
    {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    
    // The field text is followed by a space and then ASC or DESC.
    builder.append(FieldRef.toString(_field));
    builder.append(" ");
    builder.append(_ascending ? "ASC" : "DESC");
    
    return builder.toString();
  }
}

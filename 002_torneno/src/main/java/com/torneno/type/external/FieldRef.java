package com.torneno.type.external;

import com.google.common.annotations.GwtCompatible;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlType;

/**
 * One step of a field path: the name of a field and the id of the field's data type.
 */
@XmlType(propOrder = { "name", "type" })
@GwtCompatible
public class FieldRef implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String _name;
  private Long _type;

  public FieldRef()
  {
  }

  public FieldRef(final String name, final Long type)
  {
    _name = name;
    _type = type;
  }

  public String getName()
  {
    return _name;
  }

  public void setName(final String name)
  {
    _name = name;
  }

  public Long getType()
  {
    return _type;
  }

  public void setType(final Long type)
  {
    _type = type;
  }

  /**
   * The path in dot notation, as in "address.city"; an empty string for a null or empty path.
   */
  public static String toString(final FieldRef[] path)
  {
    if (path == null) {
      return "";
    }
    final StringBuilder builder = new StringBuilder();
    for (int i = 0; i < path.length; i++) {
      if (i > 0) {
        builder.append('.');
      }
      // A null step prints as "null", as in "a.null.c". An empty array gives an empty string.
      builder.append(path[i] == null ? null : path[i].getName());
    }
    return builder.toString();
  }

  @Override
  public int hashCode()
  {
    // Equal name and type id give equal hashes, in line with equals. Either field may be null.
    return Objects.hash(_name, _type);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    // Exact class match, so an instance of a subclass never equals a FieldRef.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    final FieldRef other = (FieldRef) obj;
    return Objects.equals(_name, other._name) && Objects.equals(_type, other._type);
  }

  @Override
  public String toString()
  {
    // The name and type id, as "city:3". The static toString builds the dot path instead.
    return _name + ":" + _type;
  }
}

/*
 * Holds an optional Long id with a localized name; identity is the id alone, so equals and
 * hashCode ignore the name, and getIds pulls the ids out of an array.
 */
package com.torneno.suiteapi.common;

import com.torneno.process.validation.annotation.ValidateString;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class LocalizedIdentity implements Serializable
{

  private Long _id = null;
  private LocaleString _name = null;

  public LocalizedIdentity()
  {
    this(null, null);
  }

  public LocalizedIdentity(Long id, LocaleString name)
  {
    this._id = id;
    this._name = name;
  }

  public Long getId()
  {
    return _id;
  }

  public void setId(Long id)
  {
    this._id = id;
  }

  @ValidateString
  public LocaleString getName()
  {
    return _name;
  }

  public void setName(LocaleString name)
  {
    this._name = name;
  }

  @Override
  public String toString()
  {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", _id).append("name", this._name).toString();
  }

  public boolean equals(Object o)
  {
    if (o instanceof LocalizedIdentity)
    {
      LocalizedIdentity other = (LocalizedIdentity)o;
      // An identity with no id equals nothing, not even itself, since this branch also runs when o
      // is this.
      if (other._id == null || this._id == null)
      {
        return false;
      }
      // The full 64-bit id values are compared.
      return (other._id.longValue() == this._id.longValue());
    }

    return false;
  }

  public int hashCode()
  {
    if (_id == null)
    {
      // Without an id the hash falls back to object identity, matching equals, which never reports
      // such objects equal.
      return super.hashCode();
    }
    // With id 2 this gives 629 * 2 = 1258; equal ids share the same intValue, so this stays consistent with equals.
    int result = (17 * 37) * _id.intValue();
    return result;
  }

  public static Long[] getIds(LocalizedIdentity[] lis)
  {
    if (lis == null)
    {
      return null;
    }
    // Keeps positions: ids[i] is the id of lis[i]; an empty input gives an empty array, and a null
    // element throws NullPointerException.
    Long[] ids = new Long[lis.length];
    for (int i = 0; i < lis.length; i++)
    {
      ids[i] = lis[i].getId();
    }
    return ids;
  }

}

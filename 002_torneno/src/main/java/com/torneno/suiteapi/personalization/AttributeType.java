/*
 * Plain bean holding an attribute type's numeric id and name; nothing here validates them or ties
 * them to Attribute's codes.
 */
package com.torneno.suiteapi.personalization;

import java.io.Serializable;

public class AttributeType implements Serializable {

  private Long _id;
  private String _name;

  public Long getId() {
    return _id;
  }

  public void setId(Long id_) {
    this._id = id_;
  }

  public void setName(String name_) {
    this._name = name_;
  }

  public String getName() {
    return _name;
  }

}

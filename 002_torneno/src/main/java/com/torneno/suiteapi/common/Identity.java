package com.torneno.suiteapi.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Only the name is written to XML; id and uuid are XmlTransient.
 */
@XmlType(propOrder={"name"})
public class Identity implements Serializable, LocalId {
  
  private static final long serialVersionUID =  7629223675429294156L;
  
  /**
   * Constructor.  Creates an Identity with all blank values (should require setting them).
   */
  public Identity() {
    this(null, null, null);
  }
  
  /**
   * Constructor.
   */
  public Identity(Long id_, String name_) {
    this(id_, null, name_);
  }
  
  /**
   * Constructor.
   */
  public Identity(Long id_, String uuid_, String name_) {
    _id = id_;
    _uuid = uuid_;
    _name = name_;
  }
  
  /**
   * Gets the Id.
   * @return the Id
   */
  @XmlTransient
  public Long getId() {
    return _id;
  }
  
  /**
   * Sets the Id.
   * @param id_
   */
  public void setId(Long id_) {
    _id = id_;
  }

  /**
   * Gets the Uuid.
   * @return the Uuid
   */
  @XmlTransient
  public String getUuid() {
    return _uuid;
  }
  
  /**
   * Sets the Uuid.
   * @param uuid_
   */
  public void setUuid(String uuid_) {
    _uuid = uuid_;
  }

  /**
   * Gets the name of the Identity.
   * @return the name
   */
  @XmlElement
  public String getName() {
    return _name;
  }
  
  /**
   * Sets the name of the Identity.
   * @param name_
   */
  public void setName(String name_) {
    _name = name_;
  }
  
  public String toString() {
    return "id=" + _id + " uuid=" + _uuid + " name=" + _name;
  }
  
	// Identities without an id equal only themselves; otherwise equality rests on the id alone,
	// compared as full 64-bit values.
	public boolean equals(Object o_) {
		if ( o_ instanceof Identity) {
			Identity other = ( Identity )o_;
			if ( other._id == null || _id == null ) {
				return ( this == o_ );
			}
			return ( other._id.longValue() == _id.longValue() );
		}
		return false;
	}
  
  /**
   * Calculates a hash code from the id.
   * 
   * @return the int
   */
  public int hashCode()
  {
    // Falls back to the identity hash for a null id, which matches equals using reference equality
    // in that case.
    if ( _id == null ) {
      return super.hashCode();
    }
    // calculate using hash factor
   
    int result = ( 37 * 17 ) * _id.intValue();

    return result;
  } // hashCode

  private Long _id = null;
  private String _uuid = null;
  private String _name = null;
  
}

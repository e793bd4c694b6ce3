package com.torneno.suiteapi.content;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract representation of content which are containers, i.e., can contain other
 * pieces of content as children.  All containers are considered to be content.
 * 
 * @see Content
 */
@XmlType(propOrder = {})
public abstract class Container extends Content {

  // Null until set. The getter is XmlTransient, so the count is neither written nor read by JAXB.
  private Integer _fsidCount;

  // Leaves the type unset; JAXB needs a public no-argument constructor.
  public Container() {
    // for JAXB
  }

  /**
   * Creates a container of a specific type.
   * 
   * @param typeMask_
   */
  protected Container(int typeMask_) {
    super(typeMask_);
  }

  /**
   * Creates a container of a specific type.
   * 
   * @param typeMask_
   */
  protected Container(Integer typeMask_) {
    super(typeMask_);
  }

  /**
   * @return The number of fsid entries associated to this container.
   */
  @XmlTransient
  public Integer getFsidCount() {
    return _fsidCount;
  }

  public void setFsidCount(Integer fsidCount_) {
    _fsidCount = fsidCount_;
  }
}

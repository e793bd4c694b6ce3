package com.torneno.content;

import java.io.Serializable;

/**
 * A folder that the content engine keeps document files in.
 */
public class ContentPartition implements Serializable {
  /**
   * Fixed, so serialized partitions stay readable while the fields stay compatible.
   */
  private static final long serialVersionUID = 1L;

  private String name;

  /**
   * Leaves the name null; the class has no setter for it.
   */
  public ContentPartition() {
  }

  public ContentPartition(String name) {
    this.name = name;
  }

  /**
   * @return the path of the folder
   */
  public String getName() {
    return name;
  }
}

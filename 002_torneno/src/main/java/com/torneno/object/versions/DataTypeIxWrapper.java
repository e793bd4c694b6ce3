package com.torneno.object.versions;

import com.torneno.suiteapi.type.Datatype;

import java.io.Serializable;

/**
 * A data type as import and export take it: the type, its version uuid and its version history.
 */
public class DataTypeIxWrapper implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Datatype dataType;
  private final String versionUuid;
  private final DesignObjectVersion[] history;

  /**
   * A type without version information.
   */
  public DataTypeIxWrapper(Datatype dataType) {
    this.dataType = dataType;
    this.versionUuid = null;
    this.history = null;
  }

  public Datatype getDataType() {
    return dataType;
  }

  /**
   * @return the uuid of the type's version, or null
   */
  public String getVersionUuid() {
    return versionUuid;
  }

  /**
   * @return the earlier versions, or null
   */
  public DesignObjectVersion[] getHistory() {
    return history;
  }
}

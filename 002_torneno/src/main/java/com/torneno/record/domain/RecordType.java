package com.torneno.record.domain;

import com.torneno.type.refs.Ref;

import java.io.Serializable;

/**
 * A record type, as values of the record type data type refer to it (by its uuid).
 */
public class RecordType implements RecordTypeSummary, Serializable {
  /**
   * Fixed so serialized forms stay readable across compatible changes to the fields.
   */
  private static final long serialVersionUID = 1L;

  /** The uuid of the system record type whose records are the users. */
  public static final String SYSTEM_RECORD_TYPE_USER_UUID = "SYSTEM_RECORD_TYPE_USER";

  /**
   * Id, name and source stay null when the type is made from its uuid alone, as getEmptyRecordType
   * does.
   */
  private Long id;
  private String uuid;
  private String name;
  private String opaqueId;
  private Ref<?, ?> source;

  public RecordType() {
  }

  public RecordType(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public Ref<?, ?> getSource() {
    return source;
  }

  public void setSource(Ref<?, ?> source) {
    this.source = source;
  }

  public String getOpaqueId() {
    return opaqueId;
  }

  @Override
  public void setOpaqueId(String opaqueId) {
    this.opaqueId = opaqueId;
  }

  @Override
  public String toString() {
    return "RecordType [id=" + id + ", uuid=" + uuid + ", name=" + name + "]";
  }
}

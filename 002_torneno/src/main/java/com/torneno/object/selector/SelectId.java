package com.torneno.object.selector;

/**
 * Selects one design object of a type by its id or by its uuid.
 */
public class SelectId implements Select {
  private static final long serialVersionUID = 1L;

  private final Long typeId;
  private final Long id;
  private final String uuid;

  /**
   * The constructor is private, so only the factories below build instances, and each sets just
   * one of id and uuid.
   */
  private SelectId(Long typeId, Long id, String uuid) {
    this.typeId = typeId;
    this.id = id;
    this.uuid = uuid;
  }

  public static SelectId buildIdReference(Long typeId, Long id) {
    return new SelectId(typeId, id, null);
  }

  public static SelectId buildUuidReference(Long typeId, String uuid) {
    return new SelectId(typeId, null, uuid);
  }

  public Long getTypeId() {
    return typeId;
  }

  /**
   * @return the id, or null when the object is selected by its uuid
   */
  public Long getId() {
    return id;
  }

  /**
   * @return the uuid, or null when the object is selected by its id
   */
  public String getUuid() {
    return uuid;
  }
}

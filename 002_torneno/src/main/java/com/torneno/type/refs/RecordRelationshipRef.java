/*
 * Reference to a record relationship that stores the id and uuid as separate strings and returns
 * each one unchanged.
 */
package com.torneno.type.refs;

import com.google.common.annotations.VisibleForTesting;

public class RecordRelationshipRef implements Ref<String, String> {
  private String id;
  private String uuid;

  
  public RecordRelationshipRef(){
    super();
  }

  @VisibleForTesting
  public RecordRelationshipRef(String id, String uuid){
    super();
    this.id = id;
    this.uuid = uuid;
  }

  /**
   * Uuid-only form; the id stays null.
   */
  public RecordRelationshipRef(String uuid){
    super();
    this.uuid = uuid;
  }
  
  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public Ref<String, String> build(String id, String uuid) {
    return new RecordRelationshipRef(id, uuid);
  }
}

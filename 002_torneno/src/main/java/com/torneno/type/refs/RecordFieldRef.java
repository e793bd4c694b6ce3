/*
 * Reference to a record field that keeps a single string and returns it from both getId and
 * getUuid, so the id and uuid cannot differ here.
 */
package com.torneno.type.refs;

import com.google.common.annotations.VisibleForTesting;

public class RecordFieldRef implements Ref<String, String> {
  private String storedForm; // holds either the id or the uuid; both getters return it

  public RecordFieldRef(){
    super();
  }

  @VisibleForTesting
  public RecordFieldRef(String id, String uuid){
    super();
    // The id wins when both are given; if both are null, the stored form stays null.
    if (id != null){
      this.storedForm = id;
    }else if (uuid != null){
      this.storedForm = uuid;
    }
  }

  public RecordFieldRef(String uuid){
    this.storedForm = uuid;
  }

  @Override
  public String getUuid() {
    return storedForm;
  }

  @Override
  public String getId() {
    return storedForm;
  }

  @Override
  public Ref<String, String> build(String id, String uuid) {
    return new RecordFieldRef(id, uuid);
  }
}

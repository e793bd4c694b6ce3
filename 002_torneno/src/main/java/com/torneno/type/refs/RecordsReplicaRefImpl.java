/*
 * Records replica reference that carries no data: its id and uuid are null, every instance equals
 * every other, and hashing uses the class hash. build ignores its arguments and returns a new
 * empty instance, so all replica refs behave as one value.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.type.Hidden;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@Hidden
@XmlType(name=RecordsReplicaDataType.LOCAL_PART, namespace=RecordsReplicaDataType.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class RecordsReplicaRefImpl implements RecordsReplicaRef {

  private static final long serialVersionUID = 1L;

  @Override
  public String getUuid() {
    return null;
  }

  @Override
  public String getId() {
    return null;
  }

  @Override
  public String toString() {
    return "RecordsReplicaRef";
  }

  @Override
  public int hashCode() {
    return RecordsReplicaRefImpl.class.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // instanceof is false for null, so equals(null) returns false.
    return obj instanceof RecordsReplicaRefImpl;
  }


  @Override
  public Ref<String, String> build(String id, String uuid) {
    return new RecordsReplicaRefImpl();
  }
}

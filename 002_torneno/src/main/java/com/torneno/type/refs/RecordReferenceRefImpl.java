/*
 * Record reference that keeps two views in step: the structured parts (record type ref, instance
 * id type name, instance id string) and the encoded id and uuid strings. Building from parts
 * encodes them as "typeKey#{namespace}localPart#instanceId", using the record type's Long id for
 * id and its uuid for uuid. Building from id/uuid, or setting either one, splits the strings back
 * into parts. Equality and hashing look only at the encoded strings.
 */
package com.torneno.type.refs;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Strings.isNullOrEmpty;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlType(name=RecordReferenceDataType.LOCAL_PART, namespace=RecordReferenceDataType.NAMESPACE, propOrder={"id", "uuid"})
@XmlAccessorType(XmlAccessType.NONE)
public class RecordReferenceRefImpl implements RecordReferenceRef
{
  private static final long serialVersionUID = 1L;
  private String id;
  private String uuid;
  
  private ReadOnlyRecordTypeRef recordTypeRef;
  private QName recordInstanceIdType;
  private String recordInstanceIdStr;
  
  // Leaves every field null until the id or uuid setter assigns a value and decodes it.
  private RecordReferenceRefImpl()
  {
    super();
  }

  // Copies the two encoded strings and the three parts exactly as they are, with no encoding or
  // decoding step.
  public RecordReferenceRefImpl(RecordReferenceRef other)
  {
    super();
    this.id = (String) other.getId();
    this.uuid = (String) other.getUuid();
    this.recordTypeRef = other.getRecordTypeRef();
    this.recordInstanceIdType = other.getRecordInstanceIdType();
    this.recordInstanceIdStr = other.getRecordInstanceIdStr();
  }

  public RecordReferenceRefImpl(ReadOnlyRecordTypeRef recordTypeRef, QName recordInstanceIdType, String recordInstanceIdStr)
  {
    super();
    // The type ref and instance id type are required and the instance id string must be non-empty,
    // because all three go into the encoded strings.
    this.recordTypeRef = checkNotNull(recordTypeRef);
    this.recordInstanceIdType = checkNotNull(recordInstanceIdType);
    checkArgument(!isNullOrEmpty(recordInstanceIdStr));
    this.recordInstanceIdStr = recordInstanceIdStr;
    // Must run after the three fields are set, because encoding reads them.
    encodeIdAndUuid();
  }

  public RecordReferenceRefImpl(String id, String uuid){
    super();
    // At least one encoded string must be present; decoding then fills in the three parts from it.
    checkArgument(!isNullOrEmpty(id) || !isNullOrEmpty(uuid), "id and uuid cannot both be null");
    this.id = id;
    this.uuid = uuid;
    decodeIdAndUuid();
  }
  
  @Override
  public Ref<String, String> build(String id, String uuid){
    // Goes through the id/uuid constructor, so malformed strings are rejected in the same way
    // here.
    return new RecordReferenceRefImpl(id, uuid);
  }

  
  private void encodeIdAndUuid()
  {
    Long recordTypeId = (Long) recordTypeRef.getId();
    String recordTypeUuid = (String) recordTypeRef.getUuid();
    // At least one type key is needed; without one, neither encoded string would be written.
    checkArgument(recordTypeId != null || !isNullOrEmpty(recordTypeUuid), "record type id and uuid cannot both be null");
    
    // QName.toString gives "{namespace}localPart" (just the local part when the namespace is
    // empty), and QName.valueOf in decodeIdAndUuid reads this form back.
    String recordInstanceIdTypeStr = recordInstanceIdType.toString();
    
    if (recordTypeId != null)
    {
      // Example: type id 42, instance id type {urn:x}int and instance id "7" give the id
      // "42#{urn:x}int#7".
      this.id = recordTypeId + "#" + recordInstanceIdTypeStr + "#" + recordInstanceIdStr;
    }
    
    // Id and uuid are filled independently, so a type ref with both keys yields two strings that
    // share the same type name and instance id tail.
    if (!isNullOrEmpty(recordTypeUuid))
    {
      this.uuid = recordTypeUuid + "#" + recordInstanceIdTypeStr + "#" + recordInstanceIdStr;
    }
  }
  
  private void decodeIdAndUuid()
  {
    // With nothing to decode, the parts keep their previous values.
    if (isNullOrEmpty(id) && isNullOrEmpty(uuid))
    {
      return;
    }
    
    Long recordTypeId = null;
    String recordTypeUuid = null;
    String recordInstanceIdTypeStr = null;
    String recordInstanceId = null;
    
    if (!isNullOrEmpty(id))
    {
      List<String> parts = Lists.newArrayList(SPLITTER.split(id));
      // The id must split into three non-empty parts, and its first part must parse as a Long, or
      // Long.valueOf throws NumberFormatException.
      checkArgument(isValidSplit(parts), "Malformed id (must contain 3 parts): " + id);
      recordTypeId = Long.valueOf(parts.get(0));
      recordInstanceIdTypeStr = parts.get(1);
      recordInstanceId = parts.get(2);
    }
    
    // When both strings are present, the type name and instance id taken from the uuid replace
    // those taken from the id.
    if (!isNullOrEmpty(uuid))
    {
      List<String> parts = Lists.newArrayList(SPLITTER.split(uuid));
      checkArgument(isValidSplit(parts), "Malformed uuid (must contain 3 parts): " + uuid);
      recordTypeUuid = parts.get(0);
      recordInstanceIdTypeStr = parts.get(1);
      recordInstanceId = parts.get(2);
    }
    
    // The record type ref gets whichever keys were decoded; any key that was not decoded stays
    // null.
    this.recordTypeRef = new RecordTypeRefImpl(recordTypeId, recordTypeUuid);
    this.recordInstanceIdType = QName.valueOf(recordInstanceIdTypeStr);
    this.recordInstanceIdStr = recordInstanceId;
  }

  // limit(3) stops splitting after the second '#', so the instance id may itself contain '#':
  // "42#{urn:x}string#a#b" splits into "42", "{urn:x}string" and "a#b".
  protected static final Splitter SPLITTER = Splitter.on('#').limit(3);
  
  // True only for exactly three parts with none null or empty; for example, "42##7" fails because
  // its middle part is empty.
  private boolean isValidSplit(List<String> splitResult)
  {
    if (splitResult.size() != 3)
    {
      return false;
    }
    
    for (String result : splitResult)
    {
      if (isNullOrEmpty(result))
      {
        return false;
      }
    }
    
    return true;
  }

  @Override
  public ReadOnlyRecordTypeRef getRecordTypeRef()
  {
    return recordTypeRef;
  }

  @Override
  public QName getRecordInstanceIdType()
  {
    return recordInstanceIdType;
  }

  @Override
  public String getRecordInstanceIdStr()
  {
    return recordInstanceIdStr;
  }

  @Override
  @XmlAttribute(name="id", namespace=RecordReferenceDataType.NAMESPACE)
  public String getId() {
    return id;
  }

  // Each setter decodes again after assigning, so the parts follow the latest string; setting an
  // empty value while the other string is present decodes from the other string instead.
  private void setId(String id)
  {
    this.id = id;
    decodeIdAndUuid();
  }

  @Override
  @XmlAttribute(name="uuid", namespace=RecordReferenceDataType.NAMESPACE)
  public String getUuid() {
    return uuid;
  }

  private void setUuid(String uuid)
  {
    this.uuid = uuid;
    decodeIdAndUuid();
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("RecordReferenceRefImpl[")
      .append("id=").append(id)
      .append(", uuid=").append(uuid)
      .append("]");
    return sb.toString();
  }

  // Same 31-based formula over id and uuid as Refs.equalDataCheck uses, which keeps it consistent
  // with equals.
  public int hashCode()
  {
    int prime = 31;
    int result = 1;
    result = 31 * result + (this.id == null ? 0 : this.id.hashCode());
    result = 31 * result + (this.uuid == null ? 0 : this.uuid.hashCode());
    return result;
  }

  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }

    // Any RecordReferenceRef can match, not only this class; only id and uuid are compared, and
    // the type ref and instance id parts are ignored.
    if (!(obj instanceof RecordReferenceRef))
    {
      return false;
    }
    RecordReferenceRef other = (RecordReferenceRef)obj;

    if (this.id == null) {
      if (other.getId() != null)
        return false;
    }
    else if (!this.id.equals(other.getId())) {
      return false;
    }

    if (this.uuid == null) {
      if (other.getUuid() != null)
        return false;
    }
    else if (!this.uuid.equals(other.getUuid())) {
      return false;
    }

    return true;
  }

  @Override
  public Datatype datatype() {
    Datatype datatype = new Datatype();
    // The datatype is identified by the record reference type id constant alone.
    datatype.setId(AppianTypeLong.RECORD_REFERENCE);
    return datatype;
  }

  @Override
  public Type<String> type() {
    return Type.RECORD_REFERENCE;
  }

  // Both value forms return the encoded id, which is null for a reference built with only a uuid.
  @Override
  public String toValue_Value() {
    return id;
  }

  @Override
  public Object toTypedValue_Value() {
    return id;
  }
}

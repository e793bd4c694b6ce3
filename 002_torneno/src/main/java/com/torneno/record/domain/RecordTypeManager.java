package com.torneno.record.domain;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.persistence.RecordTypeView;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.refs.RecordTypeDataType;

import javax.xml.namespace.QName;

/**
 * Turns record types into values of the record type data type and back. A value of the data type
 * refers to its record type by the "uuid" in its "@attributes".
 *
 * The record type definitions themselves (the record design) are not part of this server: no
 * record type is found by id or uuid.
 */
public final class RecordTypeManager {
  private static final RecordTypeManager INSTANCE = new RecordTypeManager();

  private static final QName RECORD_TYPE_QNAME = new QName(RecordTypeDataType.NAMESPACE, RecordTypeDataType.LOCAL_PART);
  private static final String ATTRIBUTES = "@attributes";
  private static final String UUID = "uuid";

  /**
   * Cached after the first lookup. Volatile, so other threads see the type once it is set.
   */
  private volatile Datatype recordTypeDatatype;

  private RecordTypeManager() {
  }

  public static RecordTypeManager getInstance() {
    return INSTANCE;
  }

  public TypeService getTypeService() {
    return ServiceLocator.getTypeService(ServiceContextFactory.getAdministratorServiceContext());
  }

  private Datatype getRecordTypeDatatype() {
    // Read once into a local, so the check and the return use the same value. Two threads may both
    // look the type up at first; whichever writes last is kept.
    Datatype dt = recordTypeDatatype;
    if (dt == null) {
      dt = getTypeService().getTypeByQualifiedName(RECORD_TYPE_QNAME);
      recordTypeDatatype = dt;
    }
    return dt;
  }

  /**
   * @return the id of the record type data type
   */
  public Long getRecordTypeId() {
    return getRecordTypeDatatype().getId();
  }

  /**
   * @return the id of the list of the record type data type
   */
  public Long getRecordTypeListId() {
    return getRecordTypeDatatype().getList();
  }

  /**
   * @return a record type known only by its uuid
   */
  public RecordType getEmptyRecordType(String uuid) {
    return new RecordType(uuid);
  }

  /**
   * @return the record type as a value of the record type data type; a null record type gives a
   *         null value
   */
  public TypedValue getTypedValueFromRecordType(RecordType recordType) {
    return new TypedValue(getRecordTypeId(), toValue(recordType));
  }

  /**
   * @return the record types as a value of the list of the record type data type
   */
  public TypedValue getTypedValueFromRecordTypeList(RecordType[] recordTypes) {
    // A null array gives a list value holding null. Null items become null entries.
    Object[] values = null;
    if (recordTypes != null) {
      values = new Object[recordTypes.length];
      for (int i = 0; i < recordTypes.length; i++) {
        values[i] = toValue(recordTypes[i]);
      }
    }
    return new TypedValue(getRecordTypeListId(), values);
  }

  private Object toValue(RecordType recordType) {
    if (recordType == null) {
      return null;
    }
    TypeService ts = getTypeService();
    Datatype dt = getRecordTypeDatatype();
    // The value has one slot per field of the data type, all null except @attributes. That slot is
    // itself an array with one slot per attribute, all null except uuid. For example, fields
    // (@attributes, name) with attributes (uuid, id) give [[uuid, null], null].
    NamedTypedValue[] fields = dt.getInstanceProperties();
    int attributesIndex = dt.getInstancePropertyIndex(ATTRIBUTES);
    Datatype attributesType = ts.getType(fields[attributesIndex].getInstanceType());
    Object[] attributes = new Object[attributesType.getInstanceProperties().length];
    attributes[attributesType.getInstancePropertyIndex(UUID)] = recordType.getUuid();
    Object[] value = new Object[fields.length];
    value[attributesIndex] = attributes;
    return value;
  }

  /**
   * @throws ObjectNotFoundException when no record type has the id
   */
  public RecordTypeSummary getRecordTypeFromId(Long id, RecordTypeView view)
      throws ObjectNotFoundException, InsufficientPrivilegesException {
    throw new ObjectNotFoundException(id, ErrorCode.GENERIC_ERROR);
  }

  /**
   * @throws ObjectNotFoundException when no record type has the uuid
   */
  public RecordTypeSummary getRecordTypeFromUuid(String uuid, RecordTypeView view)
      throws ObjectNotFoundException, InsufficientPrivilegesException {
    throw new ObjectNotFoundException(uuid, ErrorCode.GENERIC_ERROR);
  }

  /**
   * @return the id of the record type with the uuid, null when there is none
   */
  public Long getIdFromUuid(String uuid) {
    return null;
  }
}

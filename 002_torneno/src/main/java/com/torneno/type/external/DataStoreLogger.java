package com.torneno.type.external;

import javax.xml.namespace.QName;

public interface DataStoreLogger {

  /**
   * These strings serve as column labels for deletion log records.
   */
  String FIELD_TIMESTAMP = "Timestamp";
  String FIELD_USERNAME = "User";
  String FIELD_DATA_STORE_NAME = "Data Store";
  String FIELD_ENTITY_NAME = "Entity";
  String FIELD_DATATYPE_QNAME = "Data Type";
  String FIELD_ENTITY_INSTANCE_ID = "Id";

  /**
   * Logs that an entity instance was deleted
   * @param userName user performing deletion
   * @param dataStoreName name of the data store
   * @param entityName name of the entity
   * @param datatypeQname qname of the datatype
   * @param entityInstanceId id of the entity instance
   */
  void logDeletion(String userName, String dataStoreName,
      String entityName, QName datatypeQname, Object entityInstanceId);
}

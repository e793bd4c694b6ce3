package com.torneno.rdbms.hb.track;

import com.torneno.type.ExtendedDataTypeProvider;

/**
 * The metadata of the tracked transactions, kept by the DAO, with the data types known to the
 * type service.
 */
public class RdbmsTxnMetadataServiceDatatypeImpl implements RdbmsTxnMetadataService {

  private final RdbmsTxnMetadataDao rdbmsTxnMetadataDao;
  /**
   * Supplies the data types known to the type service. The other implementations do without it.
   */
  private final ExtendedDataTypeProvider dataTypeProvider;

  public RdbmsTxnMetadataServiceDatatypeImpl(RdbmsTxnMetadataDao rdbmsTxnMetadataDao,
      ExtendedDataTypeProvider dataTypeProvider) {
    this.rdbmsTxnMetadataDao = rdbmsTxnMetadataDao;
    this.dataTypeProvider = dataTypeProvider;
  }
}

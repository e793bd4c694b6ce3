package com.torneno.rdbms.hb.track;

/**
 * The metadata of the tracked transactions, kept by the DAO.
 */
public class RdbmsTxnMetadataServiceImpl implements RdbmsTxnMetadataService {

  /**
   * The only source of the metadata. This implementation names no data types.
   */
  private final RdbmsTxnMetadataDao rdbmsTxnMetadataDao;

  public RdbmsTxnMetadataServiceImpl(RdbmsTxnMetadataDao rdbmsTxnMetadataDao) {
    this.rdbmsTxnMetadataDao = rdbmsTxnMetadataDao;
  }
}

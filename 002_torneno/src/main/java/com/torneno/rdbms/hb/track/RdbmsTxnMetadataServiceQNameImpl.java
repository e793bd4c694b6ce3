package com.torneno.rdbms.hb.track;

/**
 * The metadata of the tracked transactions, kept by the DAO, with the data types named by their
 * qualified names.
 */
public class RdbmsTxnMetadataServiceQNameImpl implements RdbmsTxnMetadataService {

  /**
   * The source of the metadata. Data types are named by qualified name, with no type provider.
   */
  private final RdbmsTxnMetadataDao rdbmsTxnMetadataDao;

  public RdbmsTxnMetadataServiceQNameImpl(RdbmsTxnMetadataDao rdbmsTxnMetadataDao) {
    this.rdbmsTxnMetadataDao = rdbmsTxnMetadataDao;
  }
}

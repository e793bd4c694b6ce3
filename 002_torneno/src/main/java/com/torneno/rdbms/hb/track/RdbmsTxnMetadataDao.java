package com.torneno.rdbms.hb.track;

/**
 * Keeps the metadata of the tracked transactions of the relational data sources, for the
 * {@link RdbmsTxnMetadataService}s.
 */
public class RdbmsTxnMetadataDao {
}

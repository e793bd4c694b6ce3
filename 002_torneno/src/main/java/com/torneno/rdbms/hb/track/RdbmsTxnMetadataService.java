package com.torneno.rdbms.hb.track;

/**
 * The metadata of the tracked transactions of the relational data sources. The implementations
 * differ in how they name the data types whose rows a transaction changed (none, by datatype, by
 * qualified name), so injection sites pick one by bean name.
 */
public interface RdbmsTxnMetadataService {
}

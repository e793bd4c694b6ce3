package com.torneno.common.persistence;

/**
 * A DAO of the primary database that is a Spring bean. The primary data source's configuration is
 * made from all of them.
 */
public interface SpringDao {
}

package com.torneno.type.external;

import com.torneno.common.EntityData;
import com.torneno.common.EntityDataIdentifiers;
import com.torneno.common.query.Query;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.external.config.Entity;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Extends AutoCloseable with a close that throws no checked exception, so a try-with-resources
 * block needs no catch.
 */
public interface DataStore extends AutoCloseable {
    @Override
    void close();

    /**
     * Queries data of the given entity.
     *
     * @param config the entity config to run the query against
     * @param query the initial query to execute
     * @param username the current user
     * @param creds the current user's credentials
     */
    DataSubset<TypedValue, TypedValue> query(Entity config, Query<TypedValue> query, String username, Credentials creds)
            throws AppianException;

    /**
     * Queries data of the given entity with additional options.
     *
     * @param config the entity config to run the query against
     * @param query the query to execute
     * @param username the current user's username
     * @param creds the current user's credentials
     * @param isCountOnly returns the total primary key count when true
     * @param isPaged when true aggregated keys and primary keys are paged
     * @param syncKey when not null, this key is used to synchronize the call
     */
    DataSubset<TypedValue, TypedValue> query(Entity config, Query<TypedValue> query, String username, Credentials creds,
        boolean isCountOnly, boolean isPaged, String syncKey) throws AppianException;

    /**
     * Persist the provided TypedValue.
     */
    TypedValue merge(Entity config, TypedValue tv, Credentials creds) throws PrivilegeException;

    /**
     * Batch form of merge: each EntityData carries its own entity, so no single config is passed.
     */
    List<EntityData> merge(List<EntityData> entities, Credentials creds) throws PrivilegeException;

    /**
     * @param entityDataIdentifiers the EntityDataIdentifiers to delete
     * @param creds the current user's credentials
     * @param callback used for logging deletions
     * @throws PrivilegeException when the current user does not have privileges to delete on the configured data store
     */
    int delete(List<EntityDataIdentifiers> entityDataIdentifiers, Credentials creds, DataStoreLogger callback)
            throws PrivilegeException;

    <V> V runInTransaction(Callable<V> operation) throws Exception;

    <V> V runInTransactionWithNoCheckedException(Callable<V> operation);

    /**
     * Gives the type mapping this store uses for the given entity.
     */
    EntityTypeMapping getEntityMapping(Entity entity);
}

/*
 * Runs single-entity reads, creates and updates against an external data store. Each call resolves
 * the internal Datatype, builds a throwaway store configuration holding only that entity, and has
 * TeneoDataStoreFactory open a store from it. The one-shot get, create and update run their work
 * in a transaction, close the store in finally, and wrap any failure in a RuntimeException that
 * names the type and key. prepare, followed by the PreparedData update, separates opening the
 * store from the transactional work. The query helpers turn filter and ordering lists into
 * criteria and sort info.
 */
package com.torneno.type.external;

import com.torneno.common.query.Criteria;
import com.torneno.common.query.Filter;
import com.torneno.common.query.Query;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.PersistedDataStoreConfigImpl;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.type.external.config.PersistedEntityImpl;
import com.torneno.type.external.teneoimpl.TeneoDataStore;
import com.torneno.type.external.teneoimpl.TeneoDataStoreFactory;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;
import com.torneno.type.util.DatatypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

public class ExternalDataUtils
{
  private static final Logger LOG = Logger.getLogger(ExternalDataUtils.class);

  /**
   * The configuration name joins a fixed prefix, this class's simple name and the current time in
   * milliseconds, so time 1000 gives dsc.ExternalDataUtils.1000; the entity is identified by the
   * type's name and id. A checked AppianException from the factory is rethrown as
   * AppianRuntimeException, so callers see only unchecked exceptions.
   */
  public static TeneoDataStore getDataStore(ServiceContext sc, String datasource, Datatype dt)
  {
    String name = "dsc." + ExternalDataUtils.class.getSimpleName() + "." + System.currentTimeMillis();
    PersistedDataStoreConfig dsc = new PersistedDataStoreConfigImpl(name, datasource);
    PersistedEntity entity = new PersistedEntityImpl(dt.getName(), dt.getId());
    dsc.getEntities().add(entity);
    try
    {
      DatatypeModelRepositoryProvider dtmRepoProvider = new DatatypeModelRepositoryProviderImpl(sc);
      TeneoDataStoreFactory dsf = new TeneoDataStoreFactory(dtmRepoProvider.get());
      return (TeneoDataStore) dsf.getDataStore(dsc);
    } catch (AppianException e)
    {
      throw new AppianRuntimeException(e);
    }
  }

  /**
   * Returns an empty string for null or zero-length indices, so messages mention indices only when
   * some were given.
   */
  private static String formatIndices(TypedValue[] indices)
  {
    return (indices != null && indices.length > 0)
        ? " at indices = " + ToStringBuilder.reflectionToString(indices)
        : "";
  }

  /**
   * The datatype comes from the key's instance type, and the debug message is built only when
   * debug logging is on, which avoids the string work otherwise.
   */
  public static TypedValue get(final ServiceContext sc, String datasource, final TypedValue key,
                               final TypedValue[] indices)
  {
    Datatype dt = DatatypeUtils.getInternalType(key.getInstanceType(), sc);
    if(LOG.isDebugEnabled())
    {
      LOG.debug("Getting data for datatype " + dt + " for key " + key + formatIndices(indices));
    }

    final TeneoDataStore<?> ds = getDataStore(sc, datasource, dt);
    try
    {
      // The lookup runs inside runInTransaction, and the finally block closes the store whether
      // the read succeeds or fails.
      return ds.runInTransaction(() -> ds.getViaKeyType(key, indices));
    } catch (Exception e)
    {
      throw new RuntimeException(
          "Could not get external data for type = " + dt + ", key = " + key + formatIndices(indices), e);
    } finally
    {
      ds.close();
    }
  }

  public static TypedValue create(ServiceContext sc, String datasource, Long keyTypeId,
                                           final TypedValue value)
  {
    // The same key type id yields both the key datatype handed to the store and the internal type
    // used to open the store.
    final Datatype dtKey = DatatypeUtils.getDatatype(keyTypeId, sc);
    Datatype dt = DatatypeUtils.getInternalType(keyTypeId, sc);
    if(LOG.isDebugEnabled())
    {
      LOG.debug("Storing value for datatype " + dt + ", value = " + value);
    }

    final TeneoDataStore<?> ds = getDataStore(sc, datasource, dt);
    try
    {
      TypedValue key = ds.runInTransaction(() -> ds.createViaKeyType(dtKey, value));
      // The store's raw key is wrapped as an EXTERNAL_REFERENCE typed value, and callers receive
      // that wrapper rather than the key itself.
      return new TypedValue(AppianTypeLong.EXTERNAL_REFERENCE, key);
    } catch (Exception e)
    {
      throw new RuntimeException(
          "Could not create entry in external data store for type = " + dt + ", value = " + value, e);
    } finally
    {
      ds.close();
    }
  }

  /**
   * Opens the store but starts no transaction. The caller passes the returned PreparedData to
   * update and then calls its close, because nothing in this method closes the store.
   */
  public static PreparedData prepare(ServiceContext sc, String datasource, final TypedValue key,
                                     final TypedValue[] indices, TypedValue value)
  {
    Datatype dt = DatatypeUtils.getInternalType(key.getInstanceType(), sc);
    if(LOG.isDebugEnabled())
    {
      LOG.debug("Updating data for datatype " + dt + " for key " + key + formatIndices(indices) + ", value = " + value);
    }

    final TeneoDataStore ds = getDataStore(sc, datasource, dt);
    return new PreparedData(ds, value);
    // no transaction - will be performed in update()
  }

  /**
   * Owns the opened store until close. getDataStore returns null after close, so updates must come
   * before it.
   */
  public static class PreparedData
  {
    private TeneoDataStore ds;
    private final TypedValue value;

    public PreparedData(TeneoDataStore ds, TypedValue value)
    {
      this.ds = ds;
      this.value = value;
    }

    public TeneoDataStore getDataStore()
    {
      return ds;
    }

    public TypedValue getValue()
    {
      return value;
    }

    /**
     * Clears the reference after closing, so a second close does nothing.
     */
    public void close()
    {
      if(ds != null)
      {
        ds.close();
        ds = null;
      }
    }
  }

  public static void update(ServiceContext sc, final String datasource, final TypedValue key,
                            final TypedValue[] indices, final TypedValue value, final String operation)
  {
    Datatype dt = DatatypeUtils.getInternalType(key.getInstanceType(), sc);
    if(LOG.isDebugEnabled())
    {
      LOG.debug("Updating data for datatype " + dt + " for key " + key + formatIndices(indices) + ", value = " + value);
    }

    final TeneoDataStore ds = getDataStore(sc, datasource, dt);
    try
    {
      ds.runInTransaction(() -> {
        ds.updateViaKeyType(key, indices, value, operation);
        return null;
      });
    } catch (Exception e)
    {
      throw new RuntimeException(
          "Could not update external data for type = " + dt + ", key = " + key + formatIndices(indices) + " with value " + value,
          e);
    } finally
    {
      ds.close();
    }
  }

  /**
   * Runs the update in its own transaction but leaves the store open, so closing it through the
   * PreparedData stays with the caller.
   */
  public static void update(final PreparedData preparedData, final TypedValue key,
                            final TypedValue[] indices, final String operation)
  {
    final TeneoDataStore ds = preparedData.getDataStore();
    final TypedValue value = preparedData.getValue();
    try
    {
      ds.runInTransaction(() -> {
        ds.updateViaKeyType(key, indices, value, operation);
        return null;
      });
    } catch (Exception e)
    {
      throw new RuntimeException(
          "Could not update external data for key = " + key + formatIndices(indices) + " with value " + value,
          e);
    }
  }

  /**
   * Calls the store directly with no transaction, error wrapping or closing, so the caller's own
   * transaction and store lifecycle apply.
   */
  public static void update(final ServiceContext sc, final TypedValue key,
      final TypedValue[] indices, final TypedValue value, final String operation, final TeneoDataStore ds)
  {

    ds.updateViaKeyType(key, indices, value, operation);

  }

  /**
   * Delegates to the paged overload, starting at index 0.
   */
  public static Query<TypedValue> createQuery(List<AppliedFilter> filters,
                                              List<Ordering> orderings)
  {
    return createQuery(filters, orderings, 0, -1);
  }

  public static Query<TypedValue> createQuery(List<AppliedFilter> filters,
                                                       List<Ordering> orderings, int startIndex, int batchSize)
  {
    final List<SortInfo> sortInfo = asSortInfo(orderings);
    final Criteria criteria = asCriteria(filters);

    return TypedValueQuery.builder().criteria(criteria).page(startIndex, batchSize).sortBy(sortInfo).build();
  }

  public static SortInfo toSortInfo(Ordering ordering)
  {
    return new SortInfo(DatatypeUtils.toDotNotation(ordering.getField()), ordering.isAscending());
  }

  /**
   * Converts each ordering's field to dot notation and keeps the input order.
   */
  public static List<SortInfo> asSortInfo(List<Ordering> orderings)
  {
    List<SortInfo> sort = new ArrayList<SortInfo>();
    for (Ordering o : orderings)
    {
      sort.add(toSortInfo(o));
    }
    return sort;
  }

  public static Filter<TypedValue> toFilter(AppliedFilter af)
  {
    String dotNotation = DatatypeUtils.toDotNotation(af.getField());
    return TypedValueQuery.TypedValueBuilder.FilterOpLiteral.filter(dotNotation, af.getOperator(), af.getOperand());
  }

  /**
   * A call with no arguments gives an empty list and so returns null.
   */
  public static Criteria asCriteria(AppliedFilter... appliedFilters)
  {
    return asCriteria(Arrays.asList(appliedFilters));
  }

  /**
   * Returns null both for a null iterable and when no non-null filters remain, so a missing list
   * and a list of nulls give the same result.
   */
  public static Criteria asCriteria(Iterable<AppliedFilter> appliedFilters)
  {
    if (appliedFilters == null)
    {
      return null;
    }

    List<Criteria> filters = new ArrayList<Criteria>();
    for (AppliedFilter af : appliedFilters)
    {

      if (af != null)
      {
        filters.add(toFilter(af));
      }
    }

    // Example: [a, null, b] skips the null and returns and(filter(a), filter(b)), while [a] alone
    // returns filter(a) with no AND wrapper.
    if (filters.isEmpty())
    {
      return null;

    }
    else if (filters.size() == 1)
    {
      return filters.get(0);

    }
    else
    {
      return TypedValueQuery.TypedValueBuilder.LogicalOp.and(filters);
    }
  }
}

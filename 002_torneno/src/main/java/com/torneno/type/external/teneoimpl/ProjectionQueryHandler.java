/*
 * Runs a column-projection query through Hibernate Criteria and turns each row into an ordered map
 * keyed by alias or field, together with a parallel list of identifier values. The constructor
 * decides where the identifier sits in each row, appending a hidden identity column to the
 * projection's column list when needed. getResult executes the paged criteria, normalises every
 * row to a list, replaces visible list-valued columns with their loaded collections and then
 * converts the rows to maps. For grouped queries the total count wraps the generated SQL in a
 * count(*) query instead of using the inherited count. Each phase is handed to the work runner as
 * prepare, execute or transform work.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.paging.DataSubsetImpl;
import com.torneno.common.query.Aggregation;
import com.torneno.common.query.AggregationColumn;
import com.torneno.common.query.Column;
import com.torneno.common.query.Query;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.rdbms.hb.HibernateUtils;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.external.QueryOptions;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.QueryParameters;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.engine.query.sql.NativeSQLQueryReturn;
import org.hibernate.engine.query.sql.NativeSQLQueryScalarReturn;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.loader.custom.sql.SQLCustomQuery;
import org.hibernate.persister.entity.PropertyMapping;
import org.hibernate.type.CollectionType;
import org.hibernate.type.StandardBasicTypes;

/**
 * Class that selects data by columns instead of just a collection of entities. Similar to
 * {@link ListQueryHandler} but with added columns.
 */
public class ProjectionQueryHandler extends QueryHandler<Map<String, Object>> {
  /**
   * Shared empty list used when the query does not group, so groupByColumns is never null.
   */
  private static final List<AggregationColumn> EMPTY_AGGREGATION_COLUMNS = Collections.emptyList();

  /**
   * The list obtained from the query's projection; the constructor may append the identity column
   * to it, and row positions follow its order.
   */
  private final List<Column> columns;
  private final List<AggregationColumn> groupByColumns;
  /**
   * Position of the identifier within each row, or -1 when identifiers are not tracked.
   */
  private int identifierIndex = -1;

  public ProjectionQueryHandler(Session session, Query query, QueryOptions queryOptions, QueryContext context, TimedWorkRunner workRunner, Logger logger) {
    super(session, query, queryOptions, context, workRunner, logger);

    this.columns = query.getProjection().getColumns();
    // Only a grouping query's projection is cast to Aggregation, so the cast is reached only in
    // that case.
    this.groupByColumns = query.isGrouping() ? ((Aggregation) query.getProjection()).getGroupByColumns()
            : EMPTY_AGGREGATION_COLUMNS;

    // If there is an identifier property but it is not included in the results, we need to add it
    String idPropertyName = context.idPropertyName;
    // Identifiers are tracked only when an identity property is named, known in the field
    // metadata, and there are no group-by columns.
    if (!Strings.isNullOrEmpty(idPropertyName) &&
            context.dotNotationToFieldMetadata.containsKey(idPropertyName) && groupByColumns.isEmpty()) {
      // Identifiers are not tracked when grouping.
      int i = 0;
      for (Column col : columns) {
        if (idPropertyName.equals(col.getField())) {
          identifierIndex = i;
          break;
        }
        i++;
      }
      // When the loop finds nothing, i has reached columns.size(), so the appended column lands
      // exactly at that index; with three columns and no id, identifierIndex becomes 3.
      if (identifierIndex < 0) {
        // We need to add the identifier column manually so it can be fetched
        identifierIndex = i;
        // Added as a hidden column so it is fetched but left out of the output maps.
        columns.add(TypedValueQuery.TypedValueBuilder.Selector.column(idPropertyName, false));
      }
    }
  }

  @Override
  protected ProjectionCriteriaBuilder getCriteriaBuilder() throws AppianException {
    return new ProjectionCriteriaBuilder(session, query, queryOptions, context);
  }

  /**
   * Keeps the count SQL together with the inner criteria's bound parameters so the placeholders in
   * the wrapped SQL still receive their values.
   */
  private static final class ParameterizedCustomQuery {
    private final SQLCustomQuery query;
    private final QueryParameters params;

    public ParameterizedCustomQuery(SQLCustomQuery query, QueryParameters params){
      this.query = query;
      this.params = params;
    }

    public SQLCustomQuery getSqlCustomQuery(){
      return this.query;
    }

    public QueryParameters getParams(){
      return this.params;
    }

    @Override
    public String toString() {
      final StringBuilder builder = new StringBuilder();
      builder.append("ParameterizedCustomQuery [query=").append(query).append(", params=").append(params).append("]");
      return builder.toString();
    }
  }

  @Override
  protected int getTotalCount() throws AppianException {
    // Without group-by columns the inherited count is used; the wrapped count below applies only
    // to grouped queries.
    if (groupByColumns.isEmpty()) {
      return super.getTotalCount();
    }
    final ProjectionCriteriaBuilder cb = workRunner
        .run(new TimedWorkRunner.PrepareWork<ProjectionCriteriaBuilder>() {
          @Override
          public ProjectionCriteriaBuilder call() throws AppianException {
            return getCriteriaBuilder();
          }
        });

    Optional<Criteria> optionalCriteria = workRunner
        .run(new TimedWorkRunner.PrepareWork<Optional<Criteria>>() {
          @Override
          public Optional<Criteria> call() throws AppianException {
            Optional<Criteria> opt = cb.getExecuteCriteria(true);
            if(opt.isPresent()) {
              Criteria criteria = opt.get();
              // Restrict count to one field for faster SQL generation (if only one group by column was specified)
              if(groupByColumns.size() == 1 && !hasGroupingFunc(groupByColumns)) {
                // With a single plain group-by column, projecting the distinct values of that one
                // property yields one row per group; a grouping function is excluded because
                // distinct raw values would not match distinct date parts.
                String fieldPath = groupByColumns.get(0).getField();
                String prop = cb.getAliasedPath(fieldPath, criteria);
                Projection p = Projections.distinct(Projections.property(prop));
                criteria.setProjection(p);
              }
            }
            return opt;
          }
        });

    // Absent criteria means there is nothing to query, so the count is zero.
    if (!optionalCriteria.isPresent()) {
      return 0;
    }
    final Criteria criteria = optionalCriteria.get();

    // Get what the SQL would be for this Criteria and wrap it in a "count(*)" query...
    final SessionImplementor session = ((CriteriaImpl) criteria).getSession();
    final ParameterizedCustomQuery pCustomQuery = workRunner.run(new TimedWorkRunner.PrepareWork<ParameterizedCustomQuery>() {
      @Override
      public ParameterizedCustomQuery call() throws AppianException {
        HibernateUtils.ParameterizedSqlQuery innerQuery = HibernateUtils.getSql(criteria);
        // Counts the rows the grouped SQL returns by using it as a subquery; a grouped query
        // returning five groups counts as 5.
        String sql = "select count(*) as count_ from (" + innerQuery.getSql() + ") availableitems_";
        SessionFactoryImplementor factory = session.getFactory();
        // A single scalar column named count_ typed as INTEGER, which is why the first result
        // element is cast to Integer below.
        NativeSQLQueryReturn[] r = new NativeSQLQueryReturn[] { new NativeSQLQueryScalarReturn("count_", StandardBasicTypes.INTEGER) };
        SQLCustomQuery sqlQuery = new SQLCustomQuery(sql, r, Lists.<String> newArrayList(), factory);
        return new ParameterizedCustomQuery(sqlQuery, innerQuery.getParams());
      }
    });
    // Fetch the count
    @SuppressWarnings("rawtypes")
    List list = workRunner.run(new TimedWorkRunner.ExecuteWork<List>() {
      @SuppressWarnings("rawtypes")
      @Override
      public List call() {
        return session.listCustomQuery(pCustomQuery.getSqlCustomQuery(), pCustomQuery.getParams());
      }
    });
    // The count query yields one row holding the count.
    return (Integer)list.get(0);
  }

  /**
   * True as soon as any group-by column uses a grouping function.
   */
  private boolean hasGroupingFunc(List<AggregationColumn> aggregationColumns) {
    for (AggregationColumn groupByColumn : aggregationColumns) {
      if(groupByColumn.getGroupingFunction() != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected Optional<Criteria> getPagedCriteria() throws AppianException {
    return workRunner.run(new TimedWorkRunner.PrepareWork<Optional<Criteria>>() {
      @Override
      public Optional<Criteria> call() throws AppianException {
        ProjectionCriteriaBuilder cb = getCriteriaBuilder();
        return cb.getPagedCriteria();
      }
    });
  }

  @Override
  protected DataSubset<Map<String, Object>, Object> getResult(final Optional<Criteria> criteria, final PagingInfo pagingInfo,
      final boolean fetchTotalCount, final int batchSize) throws AppianException {
    if (!criteria.isPresent()) {
      // With no criteria, the count query runs only when batchSize is non-negative and a total
      // count was requested; otherwise the total is 0.
      int totalCount = (batchSize < 0 || !fetchTotalCount) ? 0 : getTotalCount();
      return new DataSubsetImpl<Map<String, Object>, Object>(pagingInfo, totalCount,
          ImmutableList.<Map<String, Object>> of(),
          ImmutableList.<Object> of());
    }

    log("Executing criteria...");
    // Loading list-valued columns happens inside the same execute work as the query, so its time
    // is measured as execution.
    final List<List<?>> result = workRunner.run(new TimedWorkRunner.ExecuteWork<List<List<?>>>() {
      @Override
      public List<List<?>> call() {
        List<?> rows = criteria.get().list();
        List<List<?>> convertedRows = convertProjectedDataToLists(rows);

        // Resolve any list columns
        retrieveProjectedLists(convertedRows);

        return convertedRows;
      }
    });
    log("Done executing criteria.");

    log("Converting to Map...");
    final DataSubset<Map<String, Object>, Object> qr = workRunner.run(new TimedWorkRunner.TransformWork<DataSubset<Map<String, Object>, Object>>() {
      @Override
      public DataSubset<Map<String, Object>, Object> call() throws AppianException {
        int count;
        // A negative batch size means all rows came back, so their number is the total; otherwise
        // the count query runs, or -1 is reported when no total was requested.
        if (batchSize < 0) {
          count = result.size();
        } else {
          count = (fetchTotalCount ? getTotalCount() : -1);
        }
        return transformResult(result, pagingInfo, count);
      }
    });
    log("Done converting to Map.");
    return qr;
  }

  // Wraps each row in a list; single-column rows are not arrays
  private List<List<?>> convertProjectedDataToLists(List<?> oldRows) {
    List<List<?>> newRows = new ArrayList<List<?>>(oldRows.size());
    for (Object row : oldRows) {
      List<?> r;
      // Hibernate returns a bare value for a single projection and an Object[] for several; both
      // wrappings allow set(), which retrieveProjectedLists relies on. The appended identity
      // column counts toward columns.size().
      if (columns.size() == 1) {
        r = Lists.newArrayList(row);
      } else {
        r = Arrays.asList((Object[])row);
      }
      newRows.add(r);
    }
    return newRows;
  }

  @SuppressWarnings("unchecked")
  private void retrieveProjectedLists(List<List<?>> rows) {
    // For each projected column...
    for (int i = 0; i < columns.size(); i++) {
      Column col = columns.get(i);
      FieldMetadata fieldMetadata = context.dotNotationToFieldMetadata.get(col.getField());
      // Hidden list columns keep their raw collection key, since they never reach the output map.
      if (fieldMetadata.isList() && col.isVisible()) {
        // Only visible list columns involve querying lists
        String containingEntityName = fieldMetadata.getContainingEntityName();
        SessionFactoryImplementor sessionFactoryImplementor = (SessionFactoryImplementor) session.getSessionFactory();
        // The containing entity's persister resolves the leaf property name to its collection
        // type.
        PropertyMapping propertyMapping = (PropertyMapping) sessionFactoryImplementor.getEntityPersister(containingEntityName);
        CollectionType collectionType = (CollectionType) propertyMapping.toType(fieldMetadata.getLeafName());

        // ...go through each row...
        for (List row : rows) {
          // The column's value is the collection key, which the collection type uses to load the
          // collection in this session.
          Serializable collectionKey = (Serializable)row.get(i);
          List l = (List)collectionType.getCollection(collectionKey, (SessionImplementor)session, null);
          // Null elements are dropped and the result is an immutable copy.
          l = ImmutableList.copyOf(Iterables.filter(l, Predicates.notNull())); // Getting nulls from Hibernate...
          // ...and replace with full collection.
          row.set(i, l);
        }
      }
    }
  }

  /**
   * A LinkedHashMap keeps projection order; hidden columns are skipped but the index still
   * advances so positions stay aligned with the row.
   */
  private final Map<String, Object> convertRowToMap(List<?> row) {
    Map<String, Object> m = new LinkedHashMap<>();
    int i = 0;
    for (Column col : columns) {
      if (col.isVisible()) {
        // Two visible columns with the same result key leave only the later value in the map.
        m.put(getResultKey(col), row.get(i));
      }
      i++;
    }
    return m;
  }

  private String getResultKey(Column col) {
    return null != col.getAlias() ? col.getAlias() : col.getField();
  }

  private DataSubset<Map<String, Object>, Object> transformResult(List<List<?>> rows, PagingInfo pagingInfo, int totalCount) throws AppianException {
    List<Map<String, Object>> results = Lists.newArrayListWithCapacity(rows.size());
    // Allocated only when an identifier is tracked; otherwise an empty immutable list is returned.
    List<Object> identifiers = null;
    int count = 0;
    try {
      for (List<?> row : rows) {
        Map<String, Object> map = convertRowToMap(row);
        if (identifierIndex >= 0) {
          Object id = row.get(identifierIndex);
          if (identifiers == null) identifiers = Lists.newArrayListWithCapacity(rows.size());
          identifiers.add(id);
        }
        results.add(map);
        // Counts converted rows so a failure can report how far conversion got.
        count++;
      }
      if (identifiers == null) identifiers = ImmutableList.of();
      return new DataSubsetImpl<>(pagingInfo, totalCount, results, identifiers);
    } catch (RuntimeException e) {
      // Any runtime failure while converting becomes an AppianException carrying the query name,
      // target entity name and number of rows already converted.
      throw new AppianException(ErrorCode.QUERY_RULE_OUTPUT_CONVERT_FAILED, e, context.queryName, context.targetEntityName, count);
    }
  }
}

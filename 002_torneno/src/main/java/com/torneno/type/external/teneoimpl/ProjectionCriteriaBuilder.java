/*
 * Builds Hibernate criteria for projection queries, turning each query column into a plain
 * property, group property, aggregate, SQL grouping function or, for list fields, owner id
 * projection. Sort entries from the paging info are matched to columns by alias, and a matched
 * column gets an "orderN" alias so the order can refer to it. A total-count variant leaves out
 * non-grouping aggregate columns and all ordering. The paged variant adds paging to the execute
 * criteria.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.query.AggregationColumn;
import com.torneno.common.query.Column;
import com.torneno.common.query.GroupingFunction;
import com.torneno.common.query.Query;
import com.torneno.rdbms.hb.AggregationProjections;
import com.torneno.rdbms.hb.HibernateUtils;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.type.external.QueryOptions;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.PropertyProjection;
import org.hibernate.dialect.function.SQLFunction;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

class ProjectionCriteriaBuilder extends CriteriaBuilder {

  public ProjectionCriteriaBuilder(Session session, Query query, QueryOptions queryOptions, QueryContext context) {
    super(session, query, queryOptions, context);
  }

  public Optional<Criteria> getPagedCriteria() {
    // The Optional is handed to addPaging even when absent.
    Optional<Criteria> criteria = getExecuteCriteria();
    return addPaging(criteria);
  }

  @Override
  public Optional<Criteria> getExecuteCriteria() {
    return getExecuteCriteria(false);
  }

  @SuppressWarnings("deprecation")
  public Optional<Criteria> getExecuteCriteria(boolean forTotalCount) {
    Optional<Criteria> optionalCriteria = createCriteria();
    // Without base criteria there is nothing to project, so the absent value is passed through.
    if (!optionalCriteria.isPresent()) {
      return optionalCriteria;
    }
    Criteria criteria = optionalCriteria.get();
    configureForExecute(criteria);
    // Orders are stored at their sort index, so sort priority is independent of column order: with
    // sort [b, a] and columns [a, b], column a gets order1 and b gets order0, and the orders are
    // added b then a.
    Order[] sorting = new Order[query.getPagingInfo().getSort().size()];
    List<? extends Column> columns = query.getProjection().getColumns();
    boolean isAggregateQuery = query.isGrouping();
    if (isAggregateQuery) {
      ProductMetricsAggregatedDataCollector.recordData("queryEntity.queryAggregation.queryAggregationColumn", columns.size());
    }

    ProjectionList projectionList = Projections.projectionList();
    for (Column col : columns) {
      String propertyName = getAliasedPath(col.getField(), criteria);
      org.hibernate.criterion.Projection o;
      FieldMetadata fieldMetadata = context.dotNotationToFieldMetadata.get(col.getField());
      if (fieldMetadata.isList()) { // list fields are projected as the id of their containing entity
        o = new ListOwnerIdProjection(propertyName, fieldMetadata.getContainingEntityName());
      } else if (isAggregateQuery) {
        // In a grouping query every non-list column is cast to an aggregation column; any other
        // column type fails the cast.
        AggregationColumn aggCol = (AggregationColumn)col;
        if (aggCol.isGrouping()) {
          GroupingFunction groupingFunc = aggCol.getGroupingFunction();
          if (groupingFunc != null) {
            ProductMetricsAggregatedDataCollector.recordData("queryEntity.queryAggregation.queryAggregationColumn.groupingFunction");
            ProductMetricsAggregatedDataCollector.recordData("queryEntity.queryAggregation.queryAggregationColumn.groupingFunction." + groupingFunc.name().toLowerCase());
            o = getGroupingFuncProjection(criteria, propertyName, aggCol.getAlias(), groupingFunc);
          } else {
            o = Projections.groupProperty(propertyName);
          }
        } else if (!forTotalCount) {
          o = AggregationProjections.from(aggCol.getFunction(), propertyName);
        } else {
          continue; // skip building out criteria for this column when calculating total count.
        }
      } else {
        o = Projections.property(propertyName);
      }
      // Sort aliases and orders are built only for the data query.
      if (!forTotalCount) {
        int sortIndex = getSortIndex(col.getAlias());
        if (sortIndex >= 0) {
          SortInfo matchingSort = query.getPagingInfo().getSort().get(sortIndex);
          String alias = "order" + sortIndex;
          o = Projections.alias(o, alias);
          Order orderToAdd = matchingSort.isAscending() ? Order.asc(alias) : Order.desc(alias);
          sorting[sortIndex] = orderToAdd;
        }
      }
      projectionList.add(o);
    }

    // Sort entries that match no column stay null in the array and are skipped below.
    criteria.setProjection(projectionList);
    if (!forTotalCount) {
      for (Order sort : sorting) {
        if (sort != null) {
          criteria.addOrder(sort);
        }
      }
    }
    return Optional.of(criteria);
  }

  /**
   * Renders the dialect's SQL for the named function on the property's column, passing timestamp
   * as the argument type, then uses that SQL both as the aliased select expression and as the
   * group-by expression, typed as integer.
   */
  private Projection getGroupingFuncProjection(final Criteria criteria, String propertyName, String alias, GroupingFunction groupingFunc) {
    CriteriaImpl criteriaImpl = (CriteriaImpl) criteria;
    final SessionFactoryImplementor factory = (SessionFactoryImplementor) criteriaImpl.getSession().getFactory();
    String groupByHqlFuncName = getGroupingHqlFuncName(groupingFunc);
    // The name comes from getGroupingHqlFuncName and is resolved in the session factory's function
    // registry.
    SQLFunction function = factory.getSqlFunctionRegistry().findSQLFunction(groupByHqlFuncName);
    String colForProp = HibernateUtils.getColumnForProperty(propertyName, criteria);
    String funcSql = function.render(StandardBasicTypes.TIMESTAMP, ImmutableList.<Object>of(colForProp), factory);
    String selectClause = funcSql + " as " + alias;
    return Projections.sqlGroupProjection(selectClause, funcSql, new String[] {alias},
        new Type[] {StandardBasicTypes.INTEGER});
  }

  /**
   * MONTH and MONTH_OF_YEAR both map to month; any other value raises an AssertionError.
   */
  private String getGroupingHqlFuncName(GroupingFunction groupingFunc) {
    if (groupingFunc == GroupingFunction.YEAR) {
      return "year";
    } else if (groupingFunc == GroupingFunction.MONTH || groupingFunc == GroupingFunction.MONTH_OF_YEAR) {
      return "month";
    } else if (groupingFunc == GroupingFunction.DAY_OF_MONTH) {
      return "day";
    } else if (groupingFunc == GroupingFunction.HOUR_OF_DAY) {
      return "hour";
    } else if (groupingFunc == GroupingFunction.MINUTE_OF_HOUR) {
      return "minute";
    } else {
      throw new AssertionError("unknown groupingFunc");
    }
  }

  /**
   * Returns the position of the first sort entry whose field equals the column alias, or -1 when
   * none does; a null alias never matches.
   */
  private int getSortIndex(String columnAlias) {
    int numSortInfo = query.getPagingInfo().getSort().size();
    for (int sortIndex = 0; sortIndex < numSortInfo; sortIndex++) {
      SortInfo si = query.getPagingInfo().getSort().get(sortIndex);
      if (columnAlias != null && columnAlias.equals(si.getField())) {
        return sortIndex;
      }
    }
    return -1;
  }


  /**
   * Projects the list field's property but reports the identifier type of the containing entity as
   * the result type.
   */
  private static class ListOwnerIdProjection extends PropertyProjection {
    private static final long serialVersionUID = 1L;
    private final String containingEntityName;

    protected ListOwnerIdProjection(String prop, String containingEntityName) {
      super(prop, false);
      this.containingEntityName = containingEntityName;
    }

    @Override
    public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
      // The type comes from the persister of the containing entity, looked up by name.
      return new Type[] {criteriaQuery.getFactory().getEntityPersister(containingEntityName).getIdentifierType()};
    }

  }

}

/*
 * Converts query data types (a Query or a RecordQuery) into a TypedValueQuery by building three
 * parts in turn: a Projection from the selection or aggregation, Criteria from the logical
 * expression, filter or search, and a PagingInfo. Criteria conversion is recursive: a logical
 * expression converts each child through convertObjectToCriteria, which calls back into the
 * logical-expression or filter converters. Filter values are adjusted on the way, with nulls
 * removed from IN/NOT_IN lists and timezone-bearing date and timestamp values cast through the
 * read-only type map. Callers reach the single instance through getInstance.
 */
package com.torneno.common.query;

import com.torneno.core.API;
import com.torneno.core.data.DefaultSession;
import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.storage.StorageArray;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.QueryFilter;
import com.torneno.type.cdt.RecordAggregation;
import com.torneno.type.cdt.RecordAggregationColumn;
import com.torneno.type.cdt.RecordQuery;
import com.torneno.type.cdt.SortInfo;
import com.torneno.type.conversion.TypeConversionException;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class QueryCdtToBeanConverterImpl implements QueryCdtToBeanConverter<TypedValue> {
  // Filter values of the "with timezone" types are converted to the "without timezone" versions.
  private ImmutableMap<Type, Type> filterValueTypeConversionMap = ImmutableMap.<Type, Type>builder()
      .put(Type.DATE_WITH_TZ, Type.DATE)
      .put(Type.LIST_OF_DATE_WITH_TZ, Type.LIST_OF_DATE)
      .put(Type.TIMESTAMP_WITH_TZ, Type.TIMESTAMP)
      .put(Type.LIST_OF_TIMESTAMP_WITH_TZ, Type.LIST_OF_TIMESTAMP)
      .build();

  /**
   * The constructor is private, so this is the only instance the class creates, and its conversion
   * map is never changed after construction.
   */
  private static final QueryCdtToBeanConverterImpl INSTANCE = new QueryCdtToBeanConverterImpl();

  private QueryCdtToBeanConverterImpl() {}

  public static QueryCdtToBeanConverterImpl getInstance() {
    return INSTANCE;
  }

  /**
   * Null input gives null, but a query without paging info fails in convertToPagingInfoBean. That
   * check runs only after the projection and criteria have converted, so a bad selection type is
   * reported first.
   */
  public TypedValueQuery convert(com.torneno.type.cdt.Query query) throws TypeConversionException {
    if (query == null) {
      return null;
    }
    Projection<? extends Column> projection = convertToProjection(query.getSelectionOrAggregation());
    Criteria criteria = convertToCriteria(query.getLogicalExpressionOrFilterOrSearch());
    PagingInfo pagingInfo = convertToPagingInfoBean(query.getPagingInfo());
    return (TypedValueQuery) TypedValueQuery.builder().newQuerySimplified(projection, criteria, pagingInfo);
  }

  public TypedValueQuery convert(RecordQuery query, QuerySourceRule querySourceRule) throws TypeConversionException {
    if (query == null) {
      return null;
    }
    // When both are set, the aggregation wins and the selection is ignored; the same precedence
    // applies to the logical expression over the filter on the next line.
    Projection<? extends Column> projection = query.getAggregation() != null ? convertToProjection(query.getAggregation()) : convertToProjection(query.getSelection());
    Criteria criteria = convertToCriteria(query.getLogicalExpression() != null ? query.getLogicalExpression() : query.getFilter());
    PagingInfo pagingInfo = convertToPagingInfoBean(query.getPagingInfo());
    return (TypedValueQuery) TypedValueQuery.builder().newQuerySimplified(projection, criteria, pagingInfo, querySourceRule);
  }

  /*~~~~~~~~~~
   * Projection
   *~~~~~~~~~~*/
  @SuppressWarnings({"unchecked", "rawtypes"})
  private Projection<? extends Column> convertToProjection(Object projection) throws TypeConversionException {
    // The result depends on the runtime type. Null input gives null, and so does an aggregation or
    // selection whose column list is null or empty. A list holding only null columns still yields
    // an empty Aggregation or Selection rather than null, because null entries are skipped one by
    // one. Any other type throws.
    if (projection == null) {
      return null;
    }
    if (projection instanceof com.torneno.type.cdt.Aggregation) {
      com.torneno.type.cdt.Aggregation aggregation = (com.torneno.type.cdt.Aggregation) projection;
      List<com.torneno.type.cdt.AggregationColumn> columns = aggregation.getColumns();
      if (columns != null && !columns.isEmpty()) {
        List<AggregationColumn> aggregationColumns = new ArrayList<>();
        for (com.torneno.type.cdt.AggregationColumn column : columns) {
          if (column != null) {
            aggregationColumns.add(convertToFilteredAggregationColumnBean(column));
          }
        }
        return new Aggregation(aggregationColumns);
      }
    } else if (projection instanceof RecordAggregation) {
      RecordAggregation aggregation = (RecordAggregation) projection;
      List<RecordAggregationColumn> columns = aggregation.getColumns();
      if (columns != null && !columns.isEmpty()) {
        List<AggregationColumn> aggregationColumns = new ArrayList<>();
        for (RecordAggregationColumn column : columns) {
          if (column != null) {
            aggregationColumns.add(convertToFilteredAggregationColumnBean(column));
          }
        }
        return new Aggregation(aggregationColumns);
      }
    } else if (projection instanceof com.torneno.type.cdt.Selection) {
      com.torneno.type.cdt.Selection selection = (com.torneno.type.cdt.Selection) projection;
      List<com.torneno.type.cdt.Column> columns = selection.getColumns();
      return columns != null && !columns.isEmpty()
          ? new Selection(columns.stream().filter(Objects::nonNull)
          .map(c -> new Column(c.getField(), c.getAlias(), c.isVisible()))
          .collect(Collectors.toList()))
          : null;
    } else {
      throw new TypeConversionException("Input to field \"selection|aggregation\" in Query must be either a Selection or Aggregation.");
    }
    // Reached only when one of the aggregation branches had no columns.
    return null;
  }

  private FilteredAggregationColumn convertToFilteredAggregationColumnBean(com.torneno.type.cdt.AggregationColumn aggregationColumn)
      throws TypeConversionException {
    // Query aggregation columns carry no filters, so an empty filter list is passed.
    return new FilteredAggregationColumn(aggregationColumn.getField(), aggregationColumn.getAlias(),
        aggregationColumn.isVisible(),
        aggregationColumn.isIsGrouping(),
        convertToAggregationFunctionBean(aggregationColumn.getAggregationFunction()),
        convertToGroupingFunctionBean(aggregationColumn.getGroupingFunction()),
        Collections.emptyList());
  }

  private FilteredAggregationColumn convertToFilteredAggregationColumnBean(RecordAggregationColumn aggregationColumn)
      throws TypeConversionException {
    // Unlike the Query form, record columns bring their own filters, and getFilters() must return
    // a non-null list because the conversion iterates it directly.
    return new FilteredAggregationColumn(aggregationColumn.getField(), aggregationColumn.getAlias(),
        aggregationColumn.isVisible(),
        aggregationColumn.isIsGrouping(),
        convertToAggregationFunctionBean(aggregationColumn.getAggregationFunction()),
        convertToGroupingFunctionBean(aggregationColumn.getGroupingFunction()),
        convertToAggregationFilterBeans(aggregationColumn.getFilters()));
  }

  private AggregationFunction convertToAggregationFunctionBean(com.torneno.core.expr.portable.cdt.AggregationFunction aggregationFunction) {
    if (aggregationFunction == null) {
      return null;
    }
    // The bean constant is looked up by the string from value(), so that string must name a
    // constant of AggregationFunction.
    return AggregationFunction.valueOf(aggregationFunction.value());
  }

  @Override
  public List<AggregationFilter> convertToAggregationFilterBeans(List<com.torneno.type.cdt.AggregationFilter> aggregationFilters)
      throws TypeConversionException {
    // Each filter becomes one bean in the same order. The target is passed as its string form, the
    // target type unchanged, and the nested filters go through convertToLogicalExpressionBean, so
    // a null nested expression becomes null. Null elements in the input list are not skipped.
    List<AggregationFilter> aggregationFilterBeans = new ArrayList<>();
    for (com.torneno.type.cdt.AggregationFilter aggregationFilter : aggregationFilters) {
      aggregationFilterBeans.add(new AggregationFilter(aggregationFilter.getFilterTarget().toString(),
          aggregationFilter.getFilterTargetType(),
          convertToLogicalExpressionBean(aggregationFilter.getFilters())));
    }
    return aggregationFilterBeans;
  }

  private GroupingFunction convertToGroupingFunctionBean(com.torneno.core.expr.portable.cdt.GroupingFunction groupingFunction) {
    if (groupingFunction == null) {
      return null;
    }
    // Same name-based lookup as for aggregation functions.
    return GroupingFunction.valueOf(groupingFunction.value());
  }

  /*~~~~~~~~
   * Criteria
   *~~~~~~~~*/
  private Criteria convertToCriteria(Object criteria) throws TypeConversionException {
    // Dispatches exactly like convertObjectToCriteria but reports the top-level field names in its
    // error message.
    if (criteria == null) {
      return null;
    }
    if (criteria instanceof com.torneno.type.cdt.LogicalExpression) {
      return convertToLogicalExpressionBean((com.torneno.type.cdt.LogicalExpression) criteria);
    } else if (criteria instanceof QueryFilter) {
      return convertToFilterBean((QueryFilter) criteria);
    } else if (criteria instanceof com.torneno.type.cdt.Search) {
      com.torneno.type.cdt.Search search = (com.torneno.type.cdt.Search) criteria;
      return new Search(search.getSearchQuery(), search.getField());
    } else {
      throw new TypeConversionException("Input to field \"logicalExpression|filter|search\" in Query must be either a LogicalExpression, QueryFilter, or Search.");
    }
  }

  /**
   * A null operator stays null. Null children are skipped, and a null child list gives an
   * expression with an empty criteria list. Nested expressions recurse through
   * convertObjectToCriteria, so depth follows the nesting of the input.
   */
  public LogicalExpression convertToLogicalExpressionBean(com.torneno.type.cdt.LogicalExpression logicalExpression)
      throws TypeConversionException {
    if (logicalExpression == null) {
      return null;
    }
    LogicalOperator operator = convertToLogicalOperatorBean(logicalExpression.getOperator());
    List<Object> logicalExpressionOrFilterOrSearch = logicalExpression.getLogicalExpressionOrFilterOrSearch();
    List<Criteria> criteria = new ArrayList<>();
    if (logicalExpressionOrFilterOrSearch != null) {
      for (Object criteriaObj : logicalExpressionOrFilterOrSearch) {
        if (criteriaObj != null) {
          criteria.add(convertObjectToCriteria(criteriaObj));
        }
      }
    }
    return new TypedValueLogicalExpression(operator, criteria);
  }

  private LogicalOperator convertToLogicalOperatorBean(com.torneno.core.expr.portable.cdt.LogicalOperator operator) {
    if (operator == null) {
      return null;
    }
    return LogicalOperator.valueOf(operator.value());
  }

  private Criteria convertObjectToCriteria(Object logicalExpressionOrFilterOrSearch) throws TypeConversionException {
    // Callers in this class already skip nulls; this guard covers other paths.
    if (logicalExpressionOrFilterOrSearch == null) {
      return null;
    }
    if (logicalExpressionOrFilterOrSearch instanceof com.torneno.type.cdt.LogicalExpression) {
      return convertToLogicalExpressionBean((com.torneno.type.cdt.LogicalExpression) logicalExpressionOrFilterOrSearch);
    } else if (logicalExpressionOrFilterOrSearch instanceof QueryFilter) {
      return convertToFilterBean((QueryFilter) logicalExpressionOrFilterOrSearch);
    } else if (logicalExpressionOrFilterOrSearch instanceof com.torneno.type.cdt.Search) {
      com.torneno.type.cdt.Search search = (com.torneno.type.cdt.Search) logicalExpressionOrFilterOrSearch;
      return new Search(search.getSearchQuery(), search.getField());
    } else {
      throw new TypeConversionException("Inputs to LogicalExpression must be LogicalExpression, QueryFilter, or Search.");
    }
  }

  /**
   * A value expression is used only when no literal value is present; in that case the value is
   * neither filtered nor normalized.
   */
  public Filter<TypedValue> convertToFilterBean(QueryFilter queryFilter) {
    if (queryFilter == null) {
      return null;
    }
    String queryFilterOperator = queryFilter.getOperator();
    TypedValue filterValue = queryFilter.getValue();

    if (filterValue == null && queryFilter.getValueExpression() != null) {
      return new TypedValueFilter(queryFilter.getField(), FilterOperator.get(queryFilterOperator), queryFilter.getValueExpression());
    }

    // The operator is compared by symbol string, so only the exact IN and NOT_IN symbols trigger
    // null removal.
    if (FilterOperator.IN.getSymbol().equals(queryFilterOperator) || FilterOperator.NOT_IN.getSymbol().equals(queryFilterOperator)) {
      // For IN/NOT_IN, non-empty list values are rebuilt without their nulls.
      if (filterValue != null) {
        Object value = filterValue.getValue();
        Long filterValueTypeId = filterValue.getInstanceType();
        // The cast to Object[] depends on list values being stored as object arrays, and the
        // rebuild is skipped for empty lists. For example, a list holding 1, null and 3 becomes a
        // two-element list holding 1 and 3. A list of only nulls becomes an empty list of the same
        // type.
        if (Type.getType(filterValueTypeId).isListType() && ((Object[]) value).length > 0) {
          Object[] valuesWithoutNulls = Arrays.stream((Object[]) value).filter(Objects::nonNull).toArray();

          Type filterValueListType = Type.getType(filterValueTypeId);
          // typeOf gives the element type, whose storage builds the new array.
          Type filterValueScalarType = filterValueListType.typeOf();

          // Copy the non-null values into new array storage of the scalar type.
          final StorageArray arrayStorage = filterValueScalarType.getStorage().getArrayStorage();
          int length = valuesWithoutNulls.length;
          Object typedValueStorageArray = filterValueScalarType.getStorage().newArrayTypedValueStorage(filterValueScalarType,
              length);

          for (int i = 0; i < length; i++) {
            arrayStorage.setElementAtTypedValueStorage(typedValueStorageArray, i, valuesWithoutNulls[i]);
          }
          // The original list type id is kept, so only the contents change.
          filterValue = new TypedValue(filterValueTypeId, typedValueStorageArray);
        }
      }
    }
    // Every literal value passes through normalization, so an IN list of timestamps with timezone
    // first loses its nulls and is then cast to a plain timestamp list.
    return new TypedValueFilter(queryFilter.getField(), FilterOperator.get(queryFilterOperator), normalizeFilterValue(filterValue));
  }

  public List<Filter<TypedValue>> convertToFilterBeanList(PortableTypedValue typedValue,
                                                          Function<TypedValue, QueryFilter> queryFilterCreator) {
    // The typed value must convert to a Record array. Each record is turned back into a TypedValue
    // of its own type, and the caller-supplied creator turns that into a QueryFilter. The results
    // keep the record order, and a null QueryFilter from the creator becomes a null element.
    Record[] filterRecords = (Record[]) API.typedValueToCore(typedValue);
    return Arrays.stream(filterRecords).map(filterRecord -> {
      Type filterType = filterRecord.getType();
      TypedValue typedValueFilter = (TypedValue) filterType.toTypedValue(filterRecord);
      QueryFilter filterCdt = queryFilterCreator.apply(typedValueFilter);
      return QueryCdtToBeanConverterImpl.this.convertToFilterBean(filterCdt);
    }).collect(Collectors.toList());
  }

  private TypedValue normalizeFilterValue(TypedValue filterValue) {
    if (filterValue == null) {
      return null;
    }
    // The type is looked up by the value's type reference id, and only the four timezone types in
    // the map are cast. For example, a DATE_WITH_TZ value is recast in the default session and
    // returned as a DATE typed value. Any other type is returned as the same object.
    final Type filterValueType = Type.getType(filterValue.getTypeRef().getId());
    final Value vFilterValue = API.typedValueToValue(filterValue);
    if (filterValueTypeConversionMap.containsKey(filterValueType)) {
      final Type toType = filterValueTypeConversionMap.get(filterValueType);
      return (TypedValue) API.coreToTypedValue(toType.getTypeId(), toType.castStorage(vFilterValue, DefaultSession.getDefaultSession()));
    }
    return filterValue;
  }

  /*~~~~~~~~~~~
   * Paging Info
   *~~~~~~~~~~~*/

  private PagingInfo convertToPagingInfoBean(com.torneno.type.cdt.PagingInfo pagingInfo) {
    if (pagingInfo == null) {
      // Missing paging info is an error here rather than being replaced by a default.
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_NULL_PAGING_INFO);
    }
    List<com.torneno.type.cdt.SortInfo> sorts = pagingInfo.getSort();
    // A null sort list stays null rather than becoming empty. Null sort entries are dropped, and
    // the others keep their order.
    List<com.torneno.suiteapi.common.paging.SortInfo> sortInfos = sorts == null ?
        null : sorts.stream().filter(Objects::nonNull).map(this::convertToSortInfo).collect(Collectors.toList());
    return new PagingInfo(pagingInfo.getStartIndex(), pagingInfo.getBatchSize(), sortInfos);
  }

  public com.torneno.suiteapi.common.paging.SortInfo convertToSortInfo(com.torneno.type.cdt.SortInfo sort) {
    // Copies only the field and the ascending flag.
    return new com.torneno.suiteapi.common.paging.SortInfo(sort.getField(), sort.isAscending());
  }
}

package com.torneno.common.query;

import com.torneno.common.dml.Dml;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.AppianScriptEngine;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Expression;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.IdChain;
import com.torneno.core.expr.Lex;
import com.torneno.core.expr.discovery.Discovery;
import com.torneno.core.expr.discovery.TopLevelDiscoveryBindings;
import com.torneno.core.expr.portable.ReadOnlyPropertyDescriptor;
import com.torneno.core.expr.portable.ReadOnlyType;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;
import com.torneno.expr.server.ServerAPI;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.HiddenFromJavadocs;
import com.torneno.suiteapi.common.HiddenType;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.config.xsd.XsdDatatypeConstants;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.tempo.util.FeatureContext;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.commons.collections4.CollectionUtils;
import org.eclipse.emf.ecore.xml.type.internal.DataValue;

/**
 * A validator for {@link TypedValueQuery}s.
 * <br><b>NOT thread safe.</b> It is expected in use, a validator is instantiated
 * with a specific context and a fixed set of record fields, and then used to
 * validate one or more queries.
 */
@NotThreadSafe
public class TypedValueQueryValidator implements ValidatesFilterProperties, ValidatesSortInfo {
  /**
   * Class key passed to FeatureContext.beginMethod so the validate and getValue calls are tracked
   * under this validator.
   */
  protected static final Class FEATURE_CONTEXT_CLASS = TypedValueQueryValidator.class;
  private static final Domain DEFAULT_DOMAIN = Domain.RECORD_FIELD;

  // records/record types
  protected final ImmutableList<ReadOnlyPropertyDescriptor> properties;
  // for discovery
  private final ServiceContext serviceContext;
  /**
   * One Id per known property, in the same order as properties, in the record-field domain;
   * discovery resolves field expressions against these.
   */
  private final Id[] definedIds;
  private final TypedValueCriteriaValidatorProvider criteriaValidatorProvider;

  /**
   * If true, this validator supports sorting by multiple columns;
   * otherwise, only one sort field is supported.
   */
  private final boolean isMultiColumnSortSupported;

  /**
   * Whether field references are supported.
   */
  @HiddenFromJavadocs(type = HiddenType.FIELD)
  protected boolean supportsFieldReferences = false;

  public TypedValueQueryValidator(ServiceContext serviceContext, ImmutableList<ReadOnlyPropertyDescriptor> properties) {
    this(serviceContext, properties, true);
  }

  public TypedValueQueryValidator(
      ServiceContext serviceContext, 
      ImmutableList<ReadOnlyPropertyDescriptor> properties, 
      TypedValueCriteriaValidatorProvider criteriaValidatorProvider) {
    
    this(serviceContext, properties, criteriaValidatorProvider, true);
  }

  /**
   * @param serviceContext the service context
   * @param properties     the record properties that may be referenced by queries passed to this instance
   */
  public TypedValueQueryValidator(ServiceContext serviceContext, ImmutableList<ReadOnlyPropertyDescriptor> properties, boolean isMultiColumnSortSupported) {
    this(serviceContext, properties, new TypedValueCriteriaValidatorProvider(), isMultiColumnSortSupported);
  }

  /**
   * @param serviceContext the service context
   * @param properties     the record properties that may be referenced by queries passed to this instance
   */
  private TypedValueQueryValidator(
      ServiceContext serviceContext, 
      ImmutableList<ReadOnlyPropertyDescriptor> properties, 
      TypedValueCriteriaValidatorProvider criteriaValidatorProvider, 
      boolean isMultiColumnSortSupported) {
    
    this.serviceContext = serviceContext;
    this.properties = properties;
    this.criteriaValidatorProvider = criteriaValidatorProvider;
    this.isMultiColumnSortSupported = isMultiColumnSortSupported;
    
    int length = properties.size();
    this.definedIds = new Id[length];
    for (int i = 0; i < length; i++) {
      // Each property name becomes a top-level identifier in the record-field domain, so only
      // expressions built on these names resolve during discovery.
      this.definedIds[i] = new Id(DEFAULT_DOMAIN, properties.get(i).getName());
    }
  }

  public Query<TypedValue> validate(Query<TypedValue> query) {
    // by default, the default sort is applied
    return validate(query, false);
  }

  /**
   * Use this method when default sortby must not be applied to not modify original query
   *
   * @param query
   * @param noDefaultSort determines if the default sortby should not be applied when no sort field is specified
   */
  public Query<TypedValue> validate(Query<TypedValue> query, boolean noDefaultSort) {
    FeatureContext.beginMethod(FEATURE_CONTEXT_CLASS, "validate");
    try {
      // Resets per-query state so one instance can validate several queries in turn; aliases,
      // their positions and cast types from a previous call must not leak into this one.
      aliasCounter = 0;
      aliases.clear();
      aggregationCastMap.clear();

      @SuppressWarnings("unchecked")
      Query.Builder<TypedValue> builder = (Query.Builder) TypedValueQuery.builder();
      builder.supportsFieldReferences(query.supportsFieldReferences());
      builder.fetchTotalCount(query.fetchTotalCount());
      builder.doBatchConvertRows(query.doBatchConvertRows());

      PagingInfo pagingInfo = query.getPagingInfo();
      if (null == pagingInfo) {
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_NULL_PAGING_INFO);
      }

      // A negative start index is rejected here; the batch size is passed on unchecked.
      int startIndex = pagingInfo.getStartIndex();
      if (startIndex < 0) {
        throw new AppianRuntimeException(ErrorCode.PAGING_CONFIGURATION_START_INDEX_TOO_SMALL, startIndex, 0);
      }

      builder.page(startIndex, pagingInfo.getBatchSize());

      // A grouping query carries an Aggregation as its projection and a plain query carries a
      // Selection; the casts below rely on isGrouping matching the projection's actual class.
      boolean grouping = query.isGrouping();
      if (grouping) {
        Aggregation aggregation = (Aggregation) query.getProjection();
        validateGrouping(builder, aggregation, pagingInfo, query.isAggregationQueryWithoutGroupings());
      } else {
        Selection selection = (Selection) query.getProjection();
        // A null selection is treated like an empty one, which makes validateSelection select
        // every visible property.
        List<Column> columns = null != selection ? selection.getColumns() : new ArrayList<>();
        if (skipSelectionValidation()) {
          // preserve original query projection and sort info
          builder.select(columns).sortBy(pagingInfo.getSort());
        } else {
          validateSelection(builder, columns, pagingInfo, query.supportsFieldReferences(), noDefaultSort);
        }
      }

      if (skipCriteriaValidation()) {
        builder.criteria(query.getCriteria());
      } else {
        builder.criteria(validateCriteria(query.getCriteria()));
      }

      // Set again after the projection steps, so the final query keeps the caller's flag whatever
      // the earlier builder calls did to it.
      builder.supportsFieldReferences(query.supportsFieldReferences());

      return builder.build();
    } finally {
      FeatureContext.endMethod();
    }
  }

  /**
   * Checks whether criteria validations should be skipped.
   *
   * @return should criteria validation be skipped.
   */
  protected boolean skipCriteriaValidation() {
    return false;
  }

  /**
   * Checks whether columns validations should be skipped. This is the complement to {@link #skipCriteriaValidation()}
   *
   * @return should selection validation be skipped.
   * @see #skipCriteriaValidation()
   */
  protected boolean skipSelectionValidation() {
    return false;
  }

  /**
   * Returns a map for the alias position of each column involved in the query.
   * Used for aggregation or projections.
   */
  public Map<String, Integer> getAliasesPosition() {
    return aliases;
  }

  public String[][] getAliasDotNotation() {
    return aliasDotNotation;
  }

  /**
   * Returns a map for the aggregation column to expected type, for column
   * type casting when necessary.
   */
  public Map<String, ReadOnlyType> getAggregationCastMap() {
    return aggregationCastMap;
  }

  // group by, sorting, aggregation, selection fields
  protected IdChain[] columnsIdChains;
  // dot-notation for the group by, were each position
  // corresponds to a field in the aggregation
  protected String[][] aliasDotNotation; // group by, sorting
  /**
   * Maps each alias to its column position, in insertion order; the first key serves as the
   * default grouping sort, and each value indexes columnsIdChains, aliasDotNotation and fields.
   */
  protected final Map<String, Integer> aliases = new LinkedHashMap<>();
  private String[] fields;
  /**
   * Counts generated aliases within one validation; validate resets it so names start again at
   * alias_0.
   */
  protected int aliasCounter = 0;
  private static final char CHAR = '_';
  private static final String ALIAS_PREFIX = "alias" + CHAR;

  // map of alias columns to the types they need to be cast to
  protected final Map<String, ReadOnlyType> aggregationCastMap = new HashMap<>();

  /**
   * Initialize arrays of the given size for storing the necessary data
   * for the grouping, selection, sorting, for the validation process.
   *
   * @param size
   */
  protected void initializeArrays(int size) {
    // The three arrays run parallel to the alias positions and must be sized before any
    // validateAlias call writes into them at those positions.
    columnsIdChains = (IdChain[]) Dml.take(size, IdChain.class);
    aliasDotNotation = (String[][]) Dml.take(size, String[].class);
    fields = (String[]) Dml.take(size, String.class);
  }

  /**
   * Allows to expand any of the arrays involved in the querying validator handling,
   * based on possible changes in the validation during a query processing.
   */
  private void growArraysByOne() {
    // grow columnsIdChains
    int size = columnsIdChains.length + 1;
    // Grows all three parallel arrays together so the next alias position, aliases.size(), stays
    // in range; e.g. length 2 becomes 3 and the existing entries are copied over.
    IdChain[] idChainsTemp = columnsIdChains;
    columnsIdChains = (IdChain[]) Dml.take(size, IdChain.class);
    Dml.copy(idChainsTemp, columnsIdChains);
    // grow aliasDotNotation
    String[][] aliasDotNotTemp = aliasDotNotation;
    aliasDotNotation = (String[][]) Dml.take(size, String[].class);
    Dml.copy(aliasDotNotTemp, aliasDotNotation);
    // grow aliases
    // aliases is by definition the same size as fields, and will grow with it
    // grow fields
    String[] fieldsTemp = fields;
    fields = (String[]) Dml.take(size, String.class);
    Dml.copy(fieldsTemp, fields);
  }

  protected void validateGrouping(
      Query.Builder builder,
      Aggregation aggregation,
      PagingInfo pagingInfo, boolean isValidMeasuresWithoutGrouping) {
    // Aggregation must have at least 1 grouping column
    // Grouping columns must have field names

    List<AggregationColumn> aggregationColumns = aggregation.getColumns();
    // aggregation.getColumns() is dereferenced before the null check below, so a null list fails
    // here with a NullPointerException rather than the no-group-by error.
    int size = aggregationColumns.size();
    // Arrays are sized to the column count before aliases are validated, since every column,
    // grouping or not, takes one alias position.
    initializeArrays(size);

    if (null == aggregationColumns || 0 >= aggregationColumns.size()) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_NO_GROUP_BY_FIELDS);
    }

    int groupingCount = 0;
    for (AggregationColumn aggregationColumn : aggregationColumns) {
      // Nil-ness is captured before validateAlias, which may produce a generated alias; when the
      // caller gave none, the column is rebuilt so it carries the alias actually used.
      boolean isAliasNull = isStringNil(aggregationColumn.getAlias());
      if (aggregationColumn.isGrouping()) {
        groupingCount++;
        // validateAlias must run before the field check, because field validation stores the
        // discovered IdChain at this alias's position.
        String alias = validateAlias(aggregationColumn.getAlias(), aggregationColumn.getField());
        validateFieldDefinitionForGrouping(
            alias,
            aggregationColumn.getField(),
            aggregationColumn.getGroupingFunction(),
            ErrorCode.QUERY_VALIDATOR_INVALID_OPERATION_GROUPING);
        if (isAliasNull) {
          aggregationColumn =
              TypedValueQuery.TypedValueBuilder.Aggregator.group(
                  aggregationColumn.getField(),
                  alias,
                  aggregationColumn.getGroupingFunction(),
                  aggregationColumn.isVisible());
        }
        builder.aggregate(new AggregationColumn[] {aggregationColumn});
      } else {
        String alias = validateAlias(aggregationColumn.getAlias(), aggregationColumn.getField());
        validateFieldDefinitionForAggregation(
            alias,
            aggregationColumn.getField(),
            ErrorCode.QUERY_VALIDATOR_INVALID_OPERATION_AGGREGATION,
                aggregationColumn.getFunction(),
            aggregationColumn.getGroupingFunction());
        if (isAliasNull) {
          aggregationColumn =
              TypedValueQuery.TypedValueBuilder.Aggregator.aggregation(
                  aggregationColumn.getField(),
                  alias,
                  aggregationColumn.isVisible(),
                  aggregationColumn.getFunction());
        }
        builder.aggregate(new AggregationColumn[] {aggregationColumn});
      }
    }

    // At least one column must group; an aggregation made only of measures is rejected even though
    // the columns list is not empty.
    if (0 == groupingCount) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_NO_GROUP_BY_FIELDS);
    }

    List<SortInfo> sortInfo = pagingInfo.getSort();

    if (null == sortInfo || sortInfo.isEmpty()) {
      // With no sort given, grouped results sort ascending by the first recorded alias, which is
      // the first column's alias.
      String cAlias = aliases.keySet().iterator().next();
      builder.sortBy(new SortInfo[] {TypedValueQuery.TypedValueBuilder.Order.asc(cAlias)});
    } else {
      validateSortInfoForGrouping(sortInfo);
      builder.sortBy(sortInfo);
    }
  }

  /**
   * Types on which AVG and SUM are allowed, compared by foundation type; MAX and MIN additionally
   * accept boolean, date and time types.
   */
  private static final Type[] VALID_AVG_SUM = {Type.INTEGER, Type.DOUBLE, Type.INTERVAL_D_S};
  private static final Type[] VALID_MAX_MIN =
      {Type.INTEGER, Type.DOUBLE, Type.INTERVAL_D_S, Type.BOOLEAN, Type.DATE, Type.DATE_WITH_TZ, Type.TIMESTAMP,
          Type.TIMESTAMP_WITH_TZ, Type.TIME};

  /**
   * Validate that the aggregation function can be applied to the field referred to by the IdChain.
   * Additionally, the type is placed within a map under the alias for later casting.
   * <p>
   * See {@link #VALID_AVG_SUM} and {@link #VALID_MAX_MIN} for predefined lists of valid types.
   *
   * @param aggregationFunction proposed aggregation function to apply to the field in the corresponding IdChain
   * @param t                   <code>ReadOnlyType</code> of the field referred to by the IdChain
   * @param idChain             IdChain of the field to which the aggregation function will be applied
   * @param alias               name of the aggregation result column
   *
   * @throws InvalidTypeException if the foundation type of the field cannot be resolved
   */
  @VisibleForTesting
  void validateAggregationFunction(AggregationFunction aggregationFunction, ReadOnlyType t, IdChain idChain, String alias)
      throws InvalidTypeException {
    Type[] validTypes = null;
    // COUNT and DISTINCT_COUNT accept any scalar type and need no cast entry; the interval
    // functions always throw here. Any other function leaves validTypes null, which reaches Dml.in
    // below.
    switch (aggregationFunction) {
      case AVG:
      case SUM:
        validTypes = VALID_AVG_SUM;
        break;
      case MAX:
      case MIN:
        validTypes = VALID_MAX_MIN;
        break;
      case COUNT:
      case DISTINCT_COUNT:
        return;
      case INTERVAL_DAY:
      case INTERVAL_HOUR:
      case INTERVAL_MINUTE:
      case INTERVAL_WEEK:
        // If more aggregations with special semantics are added, this should be updated to include more information about which aggregations are supported
        throw new IllegalArgumentException(
            "The aggregation function " + aggregationFunction + "is only supported for queries against the search server.");
    }

    // The check uses the foundation type, so a type derived from an allowed base type also passes.
    ReadOnlyType type = t.getFoundation();
    boolean valid = Dml.in(type, validTypes);
    if (!valid) {
      throw new AppianRuntimeException(
          ErrorCode.QUERY_VALIDATOR_INVALID_AGGREGATION_HEURISTIC,
          aggregationFunction,
          idChain.getVariableName(),
          Arrays.toString(validTypes));
    }
    // should cast if necessary, unless AVG
    if (AggregationFunction.AVG != aggregationFunction) {
      // MAX, MIN and SUM results are recorded for a cast back to the field's own type; AVG is left
      // out, since an average need not have the field's type.
      aggregationCastMap.put(alias, t);
    }
  }

  /**
   * GroupBy is only valid against date and time types.
   */
  private static final Type[] VALID_TIME_GROUPBY = {Type.DATE, Type.TIMESTAMP, Type.TIME};

  /**
   * Validate the {@link GroupingFunction} can be applied to the field referred to by the IdChain.
   * The field must be of a date or time type (e.g. date, datetime).
   *
   * @param groupingFunction proposed grouping function to apply to the field in the corresponding IdChain
   * @param t                <code>ReadOnlyType</code> of the field referred to by the IdChain
   * @param chain            IdChain of the field to which the grouping function will be applied
   *
   * @throws InvalidTypeException if the foundation type of the field cannot be resolved
   */
  private void validateGroupingFunction(GroupingFunction groupingFunction, ReadOnlyType t,
      IdChain chain) throws InvalidTypeException {
    ReadOnlyType type = t.getFoundation();
    // Grouping functions are allowed only when the field's foundation type is date, timestamp or
    // time.
    boolean valid = Dml.in(type, VALID_TIME_GROUPBY);
    if (!valid) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_GROUPBY_FIELD, groupingFunction,
          chain.getVariableName());
    }
  }

  /**
   * Get a list of all properties that are visible.
   *
   * @return the visible properties
   */
  protected ImmutableList<ReadOnlyPropertyDescriptor> getAllVisibleProperties() {
    return properties;
  }

  /**
   * Validate the list of columns to be selected.
   * Each column in the selection must have a field name.
   * If no columns to be selected are specified by the query,
   * all visible fields in the type will be included.
   * If no sort is specified, the builder is set to sort by the first sortable selected field.
   *
   * @param builder
   * @param columns
   * @param pagingInfo
   * @param supportsFieldReferences
   * @param noDefaultSort           determines if default sort is applied if sort info doesn't have any columns to
   *                                sort by.
   */
  private final void validateSelection(
      Query.Builder builder,
      List<Column> columns,
      PagingInfo pagingInfo,
      boolean supportsFieldReferences,
      boolean noDefaultSort) {

    // run the custom validator defined in the subclasses
    columns = validateColumns(columns);

    // No columns means "select everything visible"; the order depends on supportsFieldReferences,
    // which in turn decides the default sort column below.
    List<Column> cols;
    if (null == columns || 0 == columns.size()) {
      ImmutableList<ReadOnlyPropertyDescriptor> properties = getAllVisibleProperties();
      int size = properties.size();
      cols = Lists.newArrayListWithCapacity(size);
      initializeArrays(size);
      if (supportsFieldReferences) {
        for (int i = 0; i < properties.size(); i++) {
          ReadOnlyPropertyDescriptor property = properties.get(i);
          cols.add(getColumn(property));
        }
      } else {
        // properties are added in reverse order
        int i = properties.size();
        // Post-decrement walks indexes size-1 down to 0, so the last property comes first; with
        // three properties the order is 2, 1, 0.
        while (i-- > 0) {
          ReadOnlyPropertyDescriptor property = properties.get(i);
          cols.add(getColumn(property));
        }
      }

      // Reached only when getAllVisibleProperties returned an empty list.
      if (cols.isEmpty()) {
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_NO_FIELDS);
      }
    } else {
      int size = columns.size();
      cols = Lists.newArrayListWithExpectedSize(size);
      initializeArrays(size);
      for (Column column :
          columns) {
        boolean isAliasNull = isStringNil(column.getAlias());
        String alias = validateAlias(column.getAlias(), column.getField());
        validateFieldDefinitionWithComplexTypeSupportForSelection(alias, column.getField());
        if (isAliasNull) {
          column =
              TypedValueQuery.TypedValueBuilder.Selector.column(column.getField(), alias, column.isVisible());
        }
        cols.add(column);
      }
    }

    builder.select(cols);

    // Null lists and null entries are both dropped, so a sort list holding only nulls counts as no
    // sort.
    List<SortInfo> sortInfoList =
        CollectionUtils.emptyIfNull(pagingInfo.getSort())
            .stream()
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

    if (sortInfoList.isEmpty() && !noDefaultSort) {
      // No sort was specified, so use the first sortable column
      // of the selection as the default sort.
      SortInfo sortInfo = null;
      String field = null;
      int i = 0;
      // columnsIdChains is filled at alias positions, in the same order as cols, so counter i
      // keeps the chain and its column aligned.
      for (IdChain idChain : columnsIdChains) {
        try {
          // Recorded before validation so the error below can name the last field that was tried.
          field = idChain.getVariableExpression();
          validateFieldDefinitionWithIdChainForSorting(idChain);
          // Runs only after the column has passed the sortability check.
          Column c = cols.get(i);
          // sort by the alias of the selected column
          sortInfo = new SortInfo(c.getAlias(), true);
          break;
        } catch (Exception e) {
          // move to the next column
          i++;
        }
      }

      // There must be a valid field. If there isn't this will throw and the user will be informed.
      if (null == sortInfo) {
        // Thrown when no selected column can be sorted; field holds the last field that was tried,
        // or null if there were no columns.
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_INVALID_OPERATION_SORTING, field);
      }
      builder.sortBy(new SortInfo[] {sortInfo});
    } else {
      // Validate the requested sort info.
      builder.sortBy(validateSortInfoForSelection(builder, sortInfoList));
    }
  }

  /**
   * Returns a column for the property, with a validated alias.
   */
  private Column getColumn(ReadOnlyPropertyDescriptor property) {
    String cName = property.getName();
    // A null alias makes the property name the alias, or a generated one if that name is already
    // taken.
    String alias = validateAlias(null, property.getName());
    validateFieldDefinitionWithComplexTypeSupportForSelection(alias, cName);
    return TypedValueQuery.TypedValueBuilder.Selector.column(cName, alias);
  }

  /**
   * User provided custom validation method to validate columns in selection query.
   *
   * @param columns columns to be validated
   * @return a list of validated columns
   */
  protected List<Column> validateColumns(List<Column> columns) {
    return columns;
  }

  /**
   * Do not use this API until it is officially implemented
   */
  @Override
  public void validateSortInfo(List<SortInfo> sorts) {
    throw new UnsupportedOperationException(
        "This API is not used outside of synced record contexts,so it is not yet implemented");
  }

  /**
   * Ensures that the sort info is valid on the grouping.
   *
   * @param sortInfos
   */
  protected void validateSortInfoForGrouping(List<SortInfo> sortInfos) {
    // make sure this isn't multi-sort and we support it
    if (!isMultiColumnSortSupported && 1 < sortInfos.size()) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_CANNOT_SORT_BY_MULTIPLE_FIELDS);
    }
    for (SortInfo sortInfo : sortInfos) {
      // Grouped queries may sort only by an alias that already exists; unlike a selection, no
      // hidden column is added for another field.
      if (!doesAliasExist(sortInfo.getField())) {
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_SORTING_INVALID_FIELD_GROUPING,
            sortInfo.getField());
      }
    }
  }

  /**
   * Ensures that the sort info is valid on the selection.
   * If the alias does not exist for the sorting field, the field is validated,
   * a new alias is generated for it, and it is added to the selection as a
   * non-visible column.
   *
   * @param sortInfoList
   * @return the sort info, with the sort field replaced by the new alias where one was added.
   */
  private List<SortInfo> validateSortInfoForSelection(
      Query.Builder builder,
      List<SortInfo> sortInfoList) {
    // make sure this isn't multi-sort and we support it
    if (!isMultiColumnSortSupported && 1 < sortInfoList.size()) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_CANNOT_SORT_BY_MULTIPLE_FIELDS);
    }
    List<SortInfo> sortInfos = Lists.newArrayListWithCapacity(sortInfoList.size());
    for (SortInfo sortInfo : sortInfoList) {
      String field = sortInfo.getField();
      // Check if the column already exists on the aliases list since all columns
      // are validated upon adding it to the aliases list
      if (doesAliasExist(field)) {
        // column already exists
        Integer idx = aliases.get(field);
        // The alias already has a discovered IdChain at its position, so only sortability has to
        // be checked, not the expression.
        validateFieldDefinitionWithIdChainForSorting(columnsIdChains[idx]);
        sortInfos.add(sortInfo);
      } else {
        // at this point there's a Field specified in sort info that does not exist
        // as a column yet in the query. Make its alias, validate its field, and then
        // add it to the select call, flagged as not visible.
        // fields and columnIdChains are parallel arrays, increase
        // both of them as there will be more columns to add
        growArraysByOne();
        String alias = validateAlias(null, field);
        validateFieldDefinitionForSortInfo(alias, field, ErrorCode.QUERY_VALIDATOR_INVALID_OPERATION_SORTING);
        // The sort field is added as a hidden column so the query can order by it without
        // returning it, and the sort then points at its alias.
        builder.select(new Column[] {TypedValueQuery.TypedValueBuilder.Selector.column(field, alias, false)});
        sortInfos.add(new SortInfo(alias, sortInfo.isAscending()));
      }
    }
    return sortInfos;
  }

  protected boolean isStringNil(String str) {
    return null == str || str.isEmpty();
  }

  private boolean doesAliasExist(String alias) {
    // Null or empty aliases never count as existing, even though the map could technically hold
    // such a key.
    return isStringNil(alias) ? false : aliases.containsKey(alias);
  }

  /**
   * Makes sure the alias follows the basic main rules.
   *
   * @param alias
   */
  protected void validateAliasInner(String alias) {
    // Reserved instance-property names pass even if they are not valid NCNames; any other alias
    // must be a valid XML NCName.
    if (!XsdDatatypeConstants.INSTANCE_PROPERTY_RESERVED_NAMES.contains(alias)
        && !DataValue.XMLChar.isValidNCName(alias)) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_INVALID_ALIAS_NAME, alias);
    }
  }

  private String generateAlias() {
    // Post-increment: the first generated alias is alias_0, the next alias_1.
    return ALIAS_PREFIX + aliasCounter++;
  }

  /**
   * Keeps track of the appearance of an alias if necessary for e.g. aggregation.
   * Called when the field and alias have already been validated.
   * Similar to {@link #validateAlias(String, String)}
   */
  private void recordAliasDotNotation(Integer nextIndex, String field) {
    // generate the dot notation
    List<String> props = Lex.getProperties(field);
    // Splits the field or alias into its dot-path parts with Lex, e.g. a path of two properties
    // becomes a two-element array at this alias's position.
    this.aliasDotNotation[nextIndex] = props.toArray(new String[props.size()]);
  }

  /**
   * Validates the alias, and returns it if it is valid.
   * Validation will fail if:
   * <ul>
   * <li>
   * The alias violates the conditions from
   * {@link #validateAliasInner(String)}.
   * </li>
   * <li>An explicitly provided alias already exists.</li>
   * </ul>
   * If no alias is provided, the field is used as the alias; if that alias is already taken,
   * a new alias will be generated and returned.
   *
   * @param alias
   * @param field
   * @return the validated alias
   */
  protected String validateAlias(String alias, String field) {
    // With no field there is nothing to register: no alias position is used and the arrays stay
    // untouched.
    if (isStringNil(field)) {
      // An alias is not required if the field is null
      return alias;
    }

    // The new alias takes the next free position, so positions run 0, 1, 2 in the order aliases
    // are accepted.
    Integer nextIndex = this.aliases.size();
    if (isStringNil(alias)) {
      // If no alias is provided, then alias will be the field provided
      alias = field;
      // The field name is checked as an alias before a duplicate is detected, so an invalid field
      // name fails even when it would have been replaced.
      validateAliasInner(alias);

      // Check if the alias is the same as a field
      if (this.aliases.containsKey(alias)) {
        // Since the field is exactly the same field provided by the user,
        // then regenerate the alias with a prefix
        alias = generateAlias();
      }
      recordAliasDotNotation(nextIndex, field);
      this.aliases.put(alias, nextIndex);
    } else {
      // An alias is explicitly provided, so check if it's
      // a valid value
      validateAliasInner(alias);
      Integer idx;
      // put stores the entry before the duplicate check; on a clash it has already replaced the
      // old position, which no longer matters because the exception ends this validation.
      if (null != (idx = this.aliases.put(alias, nextIndex))) {
        String fieldName = getFieldDisplayName(fields[idx]);
        String duplicateFieldName = getFieldDisplayName(field);
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_ALIAS_NOT_UNIQUE, alias, Arrays.toString(new String[] {fieldName, duplicateFieldName}));
      }
      // For an explicit alias the dot notation comes from the alias, not the field, unlike the
      // implicit case above.
      recordAliasDotNotation(nextIndex, alias);
    }
    // Remembers which field this position belongs to, so a later duplicate alias can name both
    // fields in its error.
    this.fields[nextIndex] = field;
    return alias;
  }

  /**
   * Retrieve, if any, the top-level variable {@link ReadOnlyType type} for the
   * specified variable name ({@code varName}) by matching it against the name of each
   * {@link ReadOnlyPropertyDescriptor property descriptor} of the set of known {@link #properties}.
   *
   * @param varName the key / name / alias of the variable sought
   * @return the associated type, if present; otherwise, {@code null}
   */
  private ReadOnlyType getVariableType(String varName) {

    int length = properties.size();

    for (int i = 0; i < length; i++) {

      // Only top-level properties are matched, by exact and case-sensitive name; nested names
      // resolve in validateDependenciesInner.
      if (varName.equals(properties.get(i)
          .getName())) {

        return properties.get(i)
            .getType();
      }

    }
    return null;
  }

  /**
   * Executes a "deep" validation of the field's expression for a selection. The expression must not be
   * null/empty, and a list may not be indexed by a property name. Complex field types are allowed.
   *
   * @param alias
   * @param expr
   * @throws AppianRuntimeException when the expression is invalid or a list is indexed by a property name
   */

  private void validateFieldDefinitionWithComplexTypeSupportForSelection(String alias, String expr) {

    // Selections may reference complex or record fields, so disallowComplexFieldType is false and
    // only indexing a list by property name is rejected.
    validateFieldDefinitionInner(alias, false, expr, ErrorCode.QUERY_VALIDATOR_NULL_OR_EMPTY_EXPRESSION, null,
        ErrorCode.QUERY_VALIDATOR_INVALID_INDEXING_MULTIPLE, null, null);
  }

  /**
   * Executes a "deep" validation of the field's expression to ensure required fields are valid, including
   * the expression is not null/empty and the field type is not a list or a complex type.
   *
   * @param alias
   * @param expr
   * @throws AppianRuntimeException when the field type is either a list or a complex type
   */
  private void validateFieldDefinitionForSortInfo(String alias, String expr, ErrorCode complexTypeErrorCode) {

    validateFieldDefinitionInner(alias, true, expr, ErrorCode.QUERY_VALIDATOR_SORTING_BLANK_FIELD, complexTypeErrorCode,
        complexTypeErrorCode, null, null);
  }

  /**
   * Executes a "deep" validation of the field's expression to ensure required fields are valid, including
   * the expression is not null/empty and the field type is not a list or a complex type.
   *
   * @param alias
   * @param expr
   * @param groupingFunction the {@link GroupingFunction} specified by the grouping column
   * @throws AppianRuntimeException when the field type is either a list or a complex type
   */
  private void validateFieldDefinitionForGrouping(
      String alias, String expr, GroupingFunction groupingFunction, ErrorCode complexTypeErrorCode) {

    validateFieldDefinitionInner(alias, true, expr, ErrorCode.QUERY_VALIDATOR_NULL_OR_EMPTY_EXPRESSION, complexTypeErrorCode,
        complexTypeErrorCode, null, groupingFunction);
  }

  /**
   * Executes a "deep" validation of the field's expression to ensure required fields are valid, including
   * the expression is not null/empty and the field type is not a list or a complex type.
   *
   * @param alias
   * @param expr             the unique identifier of the field
   * @param af               the proposed {@link AggregationFunction} for said field
   * @param groupingFunction the {@link GroupingFunction} specified by the grouping column
   * @throws AppianRuntimeException when the field type is either a list or a complex type
   */
  private void validateFieldDefinitionForAggregation(
      String alias, String expr, ErrorCode complexTypeErrorCode, AggregationFunction af,
      GroupingFunction groupingFunction) {
    validateFieldDefinitionInner(alias, true, expr, ErrorCode.QUERY_VALIDATOR_NULL_OR_EMPTY_EXPRESSION, complexTypeErrorCode,
        complexTypeErrorCode, af, groupingFunction);
  }

  /**
   * Validates that the field referred to by the IdChain can be sorted on.
   *
   * @param idChain the identifier pointing to a variable within a given record structure.
   */
  protected void validateFieldDefinitionWithIdChainForSorting(IdChain idChain) {
    // The null alias keeps the IdChain from being stored again; the chain passed in comes from an
    // earlier validation.
    validateFieldDefinitionWithIdChain(null, true, idChain, ErrorCode.QUERY_VALIDATOR_INVALID_OPERATION_SORTING,
        ErrorCode.QUERY_VALIDATOR_INVALID_OPERATION_SORTING, null, null);
  }

  /**
   * Similar to validateFieldDefinition, but does not accept possible complex field types because Filter can only
   * accept filters against scalar values. Aliases are not allowed as filter fields.
   *
   * @param field
   * @return the type of the field
   */
  @Override
  public ReadOnlyType getValidatedFieldTypeForFilter(String field) {
    try {
      return validateFieldDefinitionInner(null, true, field, ErrorCode.QUERY_VALIDATOR_FILTER_BLANK_FIELD_NAME,
          ErrorCode.QUERY_VALIDATOR_FILTER_INVALID_FIELD_TYPE, ErrorCode.QUERY_VALIDATOR_FILTER_INVALID_FIELD_TYPE, null,
          null);
    } catch (AppianRuntimeException e) {
      // A filter on a name that only exists as an alias gets a dedicated error, since filters must
      // use real fields.
      if (ErrorCode.QUERY_VALIDATOR_INVALID_FIELD == e.getErrorCode() && doesAliasExist(field)) {
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_ALIAS_NOT_ALLOWED);
      } else {
        throw e;
      }
    }
  }

  /**
   * Executes a "deep" validation of the field, its expression, whether simple or not.
   *
   * @param     alias                     unique identifier for the field
   * @param     disallowComplexFieldType  determines whether the field type must not be either a list or a complex type
   * @param     expr                      the unique identifier of the field
   * @param     nullFieldErrorCode        the error to apply when the expression is either null or empty
   * @param     complexTypeErrorCode      the error to apply when a complex type field is disallowed
   * @param     indexOnMultipleErrorCode  the error to apply when a string index is applied to a list
   * @param     aggregationFunction       the proposed aggregation function only applied to aggregation fields
   * @param     groupingFunction          the grouping function only applied to grouping fields
   *
   * @see       #validateDependenciesInner
   */
  protected ReadOnlyType validateFieldDefinitionInner(
      String alias,
      boolean disallowComplexFieldType,
      String expr,
      ErrorCode nullFieldErrorCode,
      ErrorCode complexTypeErrorCode,
      ErrorCode indexOnMultipleErrorCode,
      AggregationFunction aggregationFunction,
      GroupingFunction groupingFunction) {

    // Blank expressions are reported with the caller's own error code, so each use reports its own
    // blank-field error.
    if (isStringNil(expr)) {
      throw new AppianRuntimeException(nullFieldErrorCode);
    }

    try {
      // discovery runs with a session using the user's locale and time zone
      Session session = new SessionImpl(serviceContext.getLocale(), serviceContext.getTimeZone());

      // Discovery parses the expression against the known property ids; an expression built on
      // unknown names does not yield a usable chain.
      TopLevelDiscoveryBindings discoveryBindings = Discovery.discover(session, DEFAULT_DOMAIN, definedIds, new String[] {expr});

      Set<IdChain> idChains = discoveryBindings.getIdChains();
      // Expressions that reference no record variable, or several, such as combining two fields,
      // are rejected.
      if (idChains.size() != 1) {
        // the expression must reference exactly one record variable
        throw new AppianRuntimeException(ErrorCode.EXPRESSION_INVALID, expr, "Unexpected count of record variables");
      }
      IdChain idChain = idChains.iterator().next();

      // The alias must already be registered by validateAlias, otherwise idx is null and unboxing
      // fails, which ends up reported as an invalid expression.
      if (!isStringNil(alias)) {
        Integer idx = this.aliases.get(alias);
        // Stores the chain at the alias position, where the default sort and later sort checks
        // read it.
        this.columnsIdChains[idx] = idChain;
      }

      return validateFieldDefinitionWithIdChain(
          alias, disallowComplexFieldType, idChain, complexTypeErrorCode,
          indexOnMultipleErrorCode, aggregationFunction, groupingFunction);
    } catch (AppianRuntimeException e) {
      // We don't want to grotesquely wrap AppianExceptions.
      throw e;
    } catch (Exception e) {
      // any other failure is reported as an invalid expression
      throw new AppianRuntimeException(ErrorCode.EXPRESSION_INVALID, expr, e.getMessage());
    }
  }

  /**
   * Executes a "deep" validation for field types, only accepting scalar types as these can be aggregated and compared
   * to other values.
   *
   * @param    disallowComplexFieldType        determines whether the field type must not be either a list or a complex type
   * @param    alias                           unique identifier for the field
   * @param    idChain                         the identifier pointing to a variable within a given record structure.
   * @param    complexTypeErrorCode            the error to apply when a complex type field is disallowed
   * @param    indexOnMultipleErrorCode        the error to apply when a string index is applied to a list
   * @param    aggregationFunction
   * @param    groupingFunction
   * @return   the associated {@link ReadOnlyType} of the field.
   * @see      #validateDependenciesInner
   */
  protected ReadOnlyType validateFieldDefinitionWithIdChain(
      String alias, boolean disallowComplexFieldType, IdChain idChain,
      ErrorCode complexTypeErrorCode,
      ErrorCode indexOnMultipleErrorCode, AggregationFunction aggregationFunction,
      GroupingFunction groupingFunction) throws InvalidTypeException {

    Id[] chain = idChain.getChain();

    int length = chain.length;

    // An empty chain passes with no type, and every type check is skipped.
    if (0 == length) {
      return null;
    }

    // Grouping functions apply only to top-level fields; a nested path such as one through a
    // record-type field is rejected.
    if (groupingFunction != null && length > 1) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_GROUPBY_FIELD, groupingFunction, idChain.getVariableName());
    }

    String var = chain[0].getOriginalKey();

    ReadOnlyType type = getVariableType(var);

    if (null == type) {
      // the original key is not a known top-level variable
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_INVALID_FIELD, idChain.getVariableName());
    }

    // If this field is a top level variable, then we must dig through it to ensure we resolve all
    // nested dependencies. And if the field in question is a top level variable of a non-complex type,
    // then we return that type quickly.

    return validateDependenciesInner(
        alias, disallowComplexFieldType, aggregationFunction, type, complexTypeErrorCode,
        indexOnMultipleErrorCode, (Id[]) Dml.drop(1, chain), idChain, groupingFunction);
  }

  /**
   * Ensure all nested dependencies are valid and retrieve the associated {@link ReadOnlyType type} of the final or
   * dependent field.
   *
   * @param      disallowComplexFieldType   determines whether the field type must not be either a list or a complex type
   * @param      currentType                the {@link ReadOnlyType type} of the variable in question
   * @param      complexTypeErrorCode       the error to apply when a complex type field is disallowed
   * @param      indexOnMultipleErrorCode   the error to apply when a string index is applied to a list
   * @param      chain                      the nested IDs of the field in question
   * @param      idChain                    the {@link IdChain} associated to the field in question
   * @param      groupingFunction           the grouping function specified by TVQ
   * @return     the {@link ReadOnlyType type} of the dependent field.
   */
  private ReadOnlyType validateDependenciesInner(
      String alias,
      boolean disallowComplexFieldType,
      AggregationFunction aggregationFunction,
      ReadOnlyType currentType,
      ErrorCode complexTypeErrorCode,
      ErrorCode indexOnMultipleErrorCode,
      Id[] chain, IdChain idChain, GroupingFunction groupingFunction) throws InvalidTypeException {

    int length = chain.length;

    // End of the path: currentType is the field's type, and the scalar and function checks apply
    // only here.
    if (0 == length) {

      if (disallowComplexFieldType) {
        // Records and lists are rejected when a scalar is needed, as for sorting, grouping,
        // aggregation and filters.
        if (currentType.isRecordType() || currentType.isListType()) {
          throw new AppianRuntimeException(complexTypeErrorCode, idChain.getVariableName());
        } else {
          /*
           * validate that the aggregation and grouping functions can be applied to the current type - if specified.
           */
          if (null != aggregationFunction) {
            validateAggregationFunction(aggregationFunction, currentType, idChain, alias);
          }
          if (null != groupingFunction) {
            validateGroupingFunction(groupingFunction, currentType, idChain);
          }
        }
      }

      return currentType;
    }

    Id nextId = chain[0];
    String oName = nextId.getOriginalKey();

    if (currentType.isRecordType()) {

      // Path steps are resolved by property name on record types; -1 means the type has no such
      // property.
      int idx = currentType.getInstancePropertyIndex(oName);

      if (-1 == idx) {
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_INVALID_FIELD, idChain.getVariableName());
      }
      ReadOnlyPropertyDescriptor pd = currentType.getInstanceProperties()[idx];
      // advance to the next ID, and set the current value to the value of the property for the
      // current ID in the chain
      Id[] drop = (Id[]) Dml.drop(1, chain);
      return validateDependenciesInner(alias, disallowComplexFieldType, aggregationFunction,
          pd.getType(), complexTypeErrorCode, indexOnMultipleErrorCode, drop, idChain, groupingFunction);

    } else if (currentType.isListType()) {
      // A list cannot be walked by a property name, so this uses the caller's indexing error and
      // names the property.
      throw new AppianRuntimeException(indexOnMultipleErrorCode, idChain.getVariableName(), oName);
    } else {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_INVALID_FIELD, idChain.getVariableName());
    }
  }

  public Criteria validateCriteria(Criteria criteria) {
    return CriteriaValidator.validateCriteria(criteriaValidatorProvider , this, criteria);
  }

  @Override
  public TypedValue getValue(Filter filterToValidate) {
    FeatureContext.beginMethod(FEATURE_CONTEXT_CLASS, "getValue");
    try {
      // A literal value takes precedence; the value expression is evaluated only when no value is
      // set.
      TypedValue value = (TypedValue)filterToValidate.getValue();
      if(null == value){
        value = evaluateValueExpression(filterToValidate.getValueExpression());
      }
      return value;
    } finally {
      FeatureContext.endMethod();
    }
  }

  @Override
  public String getFieldDisplayName(String fieldNameOrUuid) {
    return fieldNameOrUuid;
  }

  /**
   * One shared engine for all instances, obtained when the class loads.
   */
  private static AppianScriptEngine appianScriptEngine = AppianScriptEngine.get();
  
  /**
   * Returns the evaluated {@link TypedValue value} of the supplied expression.
   *
   * @param valueExpression the expression to evaluate, if any
   * @return the corresponding value, or {@code null} if {@code valueExpression} is {@code null} or empty
   */
  @VisibleForTesting
  TypedValue evaluateValueExpression(String valueExpression){
    if(isStringNil(valueExpression)){
      return null;
    }
    try {
      // Evaluated in the caller's service context, so the expression runs with that user's
      // context.
      AppianScriptContext scriptContext = AppianScriptContextBuilder.init().serviceContext(serviceContext).build();
      Value<?> value = appianScriptEngine.eval(Expression.fromStoredForm(valueExpression), scriptContext);
      TypedValue expressionResult = ServerAPI.valueToTypedValue(value);
      return expressionResult;
    } catch (Exception e) {
      throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_INVALID_EXPRESSION, e.getMessage());
    }
  }

  /**
   * Used by the QueryValidator as a hook to validate any field names as needed. By default this method returns
   * the field unchanged but can be overridden to support column/field mappings.
   *
   * @param field
   *          The field provided by the end-user
   * @return the field name to use
   */
  @Override
  public String validateFieldName(String field) {
    return field;
  }
}

/*
 * Resolves each projected column of a query against the entity's Appian datatype and EMF class,
 * and records what a converter needs for it: the column rewritten to its full dotted path, whether
 * it carries the entity identity, the EMF raw type, whether it is multi-valued and the Appian
 * result type. The static factory uses the aggregation constructor for grouping queries and the
 * plain-column constructor otherwise. For plain projections it appends a hidden identity column
 * when the query did not select one. The result converter later reads these fields to turn raw row
 * values into typed values keyed by alias or field path.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.emf.EmfUtils;
import com.torneno.common.query.AggregationColumn;
import com.torneno.common.query.AggregationFunction;
import com.torneno.common.query.Column;
import com.torneno.common.query.GenericQuery;
import com.torneno.common.query.GroupingFunction;
import com.torneno.common.query.Query;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.config.xsd.XmlSchemaTypeMappings;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;

/**
 * The expected result of a given Hibernate projection.
 */
class ProjectionField {
  /**
   * Aggregations whose output type differs from the source field; for example AVG over an integer
   * field yields DOUBLE. A function not listed here keeps the field's own leaf type.
   */
  private static final Map<AggregationFunction, Long> AGGREGATION_RESULT_TYPES = ImmutableMap
      .<AggregationFunction, Long> builder()
      .put(AggregationFunction.AVG, AppianTypeLong.DOUBLE)
      .put(AggregationFunction.COUNT, AppianTypeLong.INTEGER)
      .put(AggregationFunction.DISTINCT_COUNT, AppianTypeLong.INTEGER)
      .build();

  /**
   * Rebuilt from the resolved full path rather than taken as given, so the result key and later
   * lookups see the dotted path.
   */
  private final Column column;
  private final boolean isIdentifier;
  /**
   * EMF type used to wrap the raw value before conversion; for aggregations it is derived from the
   * result type, not from the source feature.
   */
  private final EClassifier rawType;
  private final boolean isList;
  private final Datatype resultType;

  /*
   * Resolves a Column.
   */
  private ProjectionField(Column column, boolean isIdentifier, Datatype appianRoot, EClass emfRoot, TypeService typeService) throws AppianException {
    // Aggregation columns must go through the other constructor; passing one here fails with
    // IllegalArgumentException.
    Preconditions.checkArgument(!(column instanceof AggregationColumn));

    // The field string is resolved against both the Appian root type and the EMF root class,
    // giving the feature, its multiplicity and its Appian leaf type.
    EmfFieldRef emfFieldRef = new EmfFieldRef(typeService, appianRoot, emfRoot, column.getField());

    // Ensure that the column field being projected is using dot notation (e.g. 'originalModel.number')
    // instead of the abbreviated accessor name (e.g. 'model.number').
    this.column = TypedValueQuery.TypedValueBuilder.Selector.column(emfFieldRef.getFullPath(), column.getAlias(), column.isVisible());
    this.isIdentifier = isIdentifier;
    this.rawType = emfFieldRef.getFeature().getEType();
    this.isList = emfFieldRef.isMany();
    this.resultType = emfFieldRef.getAppianLeafType();
  }

  /*
   * Resolves an AggregateColumn.
   */
  private ProjectionField(AggregationColumn column, Datatype appianRoot, EClass emfRoot, TypeService typeService)
      throws AppianException {
    EmfFieldRef emfFieldRef = new EmfFieldRef(typeService, appianRoot, emfRoot, column.getField());

    // Result type may not be the same as the source type.
    if (column.isGrouping()) {
      // The grouping function (possibly null) travels with the rebuilt column so the query can
      // group by a date part rather than the raw value.
      this.column = GenericQuery.GenericBuilder.Aggregator.group(emfFieldRef.getFullPath(), column.getAlias(), column.getGroupingFunction(), column.isVisible());
    } else {
      this.column = GenericQuery.GenericBuilder.Aggregator.aggregation(emfFieldRef.getFullPath(), column.getAlias(), column.isVisible(), column.getFunction());
    }

    this.isIdentifier = false;

    // Grouping or aggregating a multi-valued field, or one whose type is a class rather than a
    // data type, is rejected before any result type is chosen.
    if (emfFieldRef.isMany() || !(emfFieldRef.getFeature().getEType() instanceof EDataType)) {
      Object[] args = { column.getField() };

      // The error code reports which operation was refused, grouping or aggregation, with the
      // field name as its argument.
      ErrorCode code = column.isGrouping() ? ErrorCode.QUERY_VALIDATOR_INVALID_OPERATION_GROUPING : ErrorCode.QUERY_VALIDATOR_INVALID_OPERATION_AGGREGATION;

      throw new AppianException(code, args);
    }

    // Always false at this point, since multi-valued fields were rejected above.
    this.isList = emfFieldRef.isMany();

    // A non-null function marks an aggregation; otherwise the column groups. Example: COUNT over a
    // text field looks up INTEGER in the map, so the result is an integer, not text.
    if (column.getFunction() != null) {
      Long aggregationFuncResultTypeId = AGGREGATION_RESULT_TYPES.get(column.getFunction());
      if (aggregationFuncResultTypeId != null) {
        this.resultType = DatatypeUtils.getDatatype(aggregationFuncResultTypeId);
      } else {
        this.resultType = emfFieldRef.getAppianLeafType();
      }
    } else {
      // A null return means a plain group-by, which keeps the source field's type.
      Long groupingFuncResultTypeId = groupByResultType(column.getGroupingFunction());
      if(groupingFuncResultTypeId!=null) {
        this.resultType = DatatypeUtils.getDatatype(groupingFuncResultTypeId);
      }
      else {
        this.resultType = emfFieldRef.getAppianLeafType();
      }
    }

    // Map the result type to its built-in EMF data type.
    QName emfQName = XmlSchemaTypeMappings.getXsType(this.resultType.getId());
    // The raw EMF type follows the result type through its XML schema type, so an INTEGER count is
    // wrapped as an integer value even when the source field was text.
    this.rawType = EmfUtils.getBuiltInEDataType(emfQName.getLocalPart());
  }

  /**
   * Returns appian type id for the defined {@link GroupingFunction}
   * @param groupingFunction Grouping function.
   * @return appian type id.
   */
  public Long groupByResultType(GroupingFunction groupingFunction) {
      // No grouping function means the caller falls back to the field's own type.
      if(groupingFunction == null) {
          return null;
      }
      // Every listed date part yields an integer; any other function throws
      // IllegalArgumentException, so a new grouping function needs a case here.
      switch (groupingFunction) {
          case MONTH:
          case YEAR:
          case MONTH_OF_YEAR:
          case DAY_OF_MONTH:
          case HOUR_OF_DAY:
          case MINUTE_OF_HOUR:
              return AppianTypeLong.INTEGER;
          default:
              throw new IllegalArgumentException("Unknown groupingFunction: " + groupingFunction);
      }
  }

  /**
   * Returns one field per projected column in projection order, with an identity field appended
   * last when a plain projection lacks it.
   */
  public static List<ProjectionField> fromTypedValueQuery(Query query, Datatype entityDatatype, EClass entityType, String identityPropertyName, TypeService typeService) throws AppianException {
    List<ProjectionField> pfs = Lists.newArrayList();

    // Grouping queries never flag an identifier field.
    if(query.isGrouping()) {
      List<AggregationColumn> columns = query.getProjection().getColumns();
      for (AggregationColumn ac : columns) {
        pfs.add(new ProjectionField(ac, entityDatatype, entityType, typeService));
      }
    }
    else {
      // We need to ensure that the identity property is added as a column, since it is used as the
      // identifier when returning the results of a query.
      boolean foundIdentifier = false;
      List<Column> columns = query.getProjection().getColumns();
      for (Column c : columns) {
        String p = c.getField();
        // Matches the column's field string exactly against the identity property name; the alias
        // plays no part.
        boolean isIdentifier = (identityPropertyName != null && p.equals(identityPropertyName));
        pfs.add(new ProjectionField(c, isIdentifier, entityDatatype, entityType, typeService));

        foundIdentifier |= isIdentifier;
      }

      // The appended column is hidden but flagged as identifier, so identifiers can still be read
      // when the user did not select that column.
      if (identityPropertyName != null && !foundIdentifier) {
        Column c = TypedValueQuery.TypedValueBuilder.Selector.column(identityPropertyName, false);
        pfs.add(new ProjectionField(c, true, entityDatatype, entityType, typeService));
      }
    }

    return pfs;
  }

  public Column getColumn() {
    return column;
  }

  public String getResultKey() {
    // The alias wins when present; with no alias and field 'model.number' the key is
    // 'model.number'.
    return null != column.getAlias() ?  column.getAlias() : column.getField();
  }

  public boolean isIdentifier() {
    return isIdentifier;
  }

  public EClassifier getRawType() {
    return rawType;
  }

  public boolean isList() {
    return isList;
  }

  public Datatype getResultType() {
    return resultType;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(getClass())
        .add("column", column)
        .add("resultKey", getResultKey())
        .toString();
  }

  /**
   * Used with Iterables.filter to pick out the identity field from a projection list.
   */
  public static final Predicate<ProjectionField> isIdentifierPredicate = new Predicate<ProjectionField>() {
    @Override
    public boolean apply(ProjectionField input) {
      return input.isIdentifier();
    }
  };
}

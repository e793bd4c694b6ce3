/*
 * Converts query CDT values, built from raw field arrays through the type service, into
 * TypedValueQuery beans and validates them with QueryEntityQueryValidator against a list of entity
 * fields. The first test traces the selection, an "in" filter, paging and sort through conversion.
 * It then shows validation passing for a known field and failing for an unknown one, and
 * conversion failing with a specific error code when paging is missing. The second test builds a
 * year grouping and a sum directly and checks that the grouping function survives validation.
 */
package com.torneno.common.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.xml.namespace.QName;

import org.junit.Test;

import com.google.common.collect.ImmutableList;
import com.torneno.WebApp;
import com.torneno.core.expr.portable.PropertyDescriptor;
import com.torneno.core.expr.portable.ReadOnlyPropertyDescriptor;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.CdtModelFactory;

public class QueryCdtConversionTest {
  /**
   * Namespace in which typeId resolves the built-in query types.
   */
  private static final String NS = "http://www.appian.com/ae/types/2009";
  /**
   * The true value of the boolean fields in the raw CDT arrays, given as a Long.
   */
  private static final Long TRUE = 1L;

  @Test
  public void aQueryCdtBecomesATypedValueQueryThatValidatesAgainstTheFieldsOfItsEntity() throws Exception {
    WebApp.start();
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    QueryCdtToBeanConverterImpl converter = QueryCdtToBeanConverterImpl.getInstance();

    // a!query(selection: a!querySelection(columns: a!queryColumn(field: "field")),
    //   filter: a!queryFilter(field: "field", operator: "in", value: {"a", null, "b"}),
    //   pagingInfo: a!pagingInfo(startIndex: 11, batchSize: 10, sort: a!sortInfo(field: "field", ascending: true)))
    Object[] selection = {new Object[] {new Object[] {"field", "field", TRUE}}};
    // The filter's fields in order are field, operator, value and a fourth left null; the value is
    // a typed list of strings with a null in the middle.
    Object[] filter = {"field", "in", new TypedValue(AppianTypeLong.LIST_OF_STRING, new String[] {"a", null, "b"}), null};
    // The paging fields are start index 11, batch size 10, and a one-entry sort list whose entry
    // holds the field and the ascending flag.
    Object[] paging = {11L, 10L, new Object[] {new Object[] {"field", TRUE}}};
    // With only one filter given, the converted criteria is a single Filter rather than a logical
    // expression, which the cast below relies on.
    TypedValueQuery query = converter.convert(queryCdt(ts, selection, filter, paging));

    assertEquals("field", ((Selection) query.getProjection()).getColumns().get(0).getField());
    Filter<TypedValue> f = (Filter<TypedValue>) query.getCriteria();
    assertEquals(FilterOperator.IN, f.getOperator());
    // the nulls of an "in" list are dropped
    assertEquals(Arrays.asList("a", "b"), Arrays.asList((Object[]) f.getValue().getValue()));
    // The start index stays 11 exactly as given; it is not moved to a multiple of the batch size
    // 10.
    assertEquals(11, query.getPagingInfo().getStartIndex());
    assertEquals("field", query.getPagingInfo().getSort().get(0).getField());
    assertTrue(query.getPagingInfo().getSort().get(0).isAscending());

    // validated against the fields of an entity type (here the SortInfo type: field, ascending)
    ImmutableList.Builder<ReadOnlyPropertyDescriptor> fields = ImmutableList.builder();
    // The instance properties of the SortInfo type are used as the entity's fields, so "field" is
    // a known column and "nope" is not.
    for (NamedTypedValue field : ts.getType(typeId(ts, "SortInfo")).getInstanceProperties()) {
      fields.add(new PropertyDescriptor(field.getName(), field.getInstanceType()));
    }
    // One validator, built from the administrator service context and this field list, is used for
    // both the valid query and the invalid one below.
    QueryEntityQueryValidator validator = new QueryEntityQueryValidator(ServiceLocator.getAdministratorServiceContext(), fields.build());
    // Validation returns a query whose criteria still filters on "field".
    Query<TypedValue> valid = validator.validate(query);
    assertEquals("field", ((Filter<?>) valid.getCriteria()).getField());

    // The same filter and paging, but selecting a field named "nope", which SortInfo doesn't have.
    Object[] unknown = {new Object[] {new Object[] {"nope", "nope", TRUE}}};
    try {
      // Only the exception's type is checked here; its error code is not, unlike in the paging
      // case below.
      validator.validate(converter.convert(queryCdt(ts, unknown, filter, paging)));
      fail("a query of a field that the entity doesn't have was valid");
    } catch (AppianRuntimeException expected) {
    }

    // paging info is required
    try {
      // Conversion itself fails when paging is null, before any validation runs.
      converter.convert(queryCdt(ts, selection, filter, null));
      fail("a query without paging info was converted");
    } catch (AppianRuntimeException e) {
      assertEquals(ErrorCode.QUERY_VALIDATOR_NULL_PAGING_INFO, e.getErrorCode());
    }
  }

  @Test
  public void aGroupingByTheYearOfADateKeepsItsGroupingFunctionThroughValidation() throws Exception {
    WebApp.start();
    // Built with the builder rather than from a CDT: a group on "placed" by year with the alias
    // "year", and a sum of "amount" with the alias "total", on a first page of 10.
    Query<TypedValue> query = TypedValueQuery.builder()
        .aggregate(new AggregationColumn[] {
            TypedValueQuery.TypedValueBuilder.Aggregator.group("placed", "year", GroupingFunction.YEAR, true),
            TypedValueQuery.TypedValueBuilder.Aggregator.aggregation("amount", "total", true, AggregationFunction.SUM)})
        .page(0, 10).build();
    // The entity fields are given directly, with "placed" as a date and "amount" as an integer.
    QueryEntityQueryValidator validator = new QueryEntityQueryValidator(ServiceLocator.getAdministratorServiceContext(),
        ImmutableList.of(new PropertyDescriptor("placed", AppianTypeLong.DATE), new PropertyDescriptor("amount", AppianTypeLong.INTEGER)));
    // The first projected column is the grouping; the cast holds because both columns were created
    // as aggregation columns.
    AggregationColumn year = (AggregationColumn) validator.validate(query).getProjection().getColumns().get(0);
    assertEquals("year", year.getAlias());
    assertEquals(GroupingFunction.YEAR, year.getGroupingFunction());
  }

  private static com.torneno.type.cdt.Query queryCdt(TypeService ts, Object[] selection, Object[] filter, Object[] paging) {
    // The Query CDT has six fields in order: selection is first, filter fourth and paging sixth,
    // and the others are left null.
    Object[] query = {selection, null, null, filter, null, paging};
    // CdtModelFactory wraps the typed value in the generated Query class.
    return CdtModelFactory.create(new TypedValue(typeId(ts, "Query"), query), ts);
  }

  private static Long typeId(TypeService ts, String localPart) {
    // Resolves a type id by its local name within NS.
    return ts.getTypeByQualifiedName(new QName(NS, localPart)).getId();
  }
}

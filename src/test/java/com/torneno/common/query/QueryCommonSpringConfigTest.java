/*
 * Builds an AggregationFilter typed value by hand and converts it with the root context's
 * QueryValueCdtToBeanConverter as the administrator. It then checks that the target, the target
 * type, and the nested logical expression with its single equality filter all come through into
 * the bean.
 */
package com.torneno.common.query;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.core.API;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

public class QueryCommonSpringConfigTest {

  @Test
  public void theRootContextsConverterTurnsAnAggregationFilterValueIntoItsBean() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    // The id of the AggregationFilter type, looked up by qualified name among the built-in types.
    Long aggregationFilter = ts.getTypeByQualifiedName(new QName("http://www.appian.com/ae/types/2009", "AggregationFilter")).getId();

    // the open orders of a related record type: filters a!queryLogicalExpression(operator: "AND",
    //   filters: a!queryFilter(field: "status", operator: "=", value: "open"))
    Object[] open = {"status", "=", new TypedValue(AppianTypeLong.STRING, "open"), null};
    // The logical expression's fields are the operator, a null second field, the array of filters
    // and a null fourth field.
    Object[] filters = {"AND", null, new Object[] {open}, null};
    // The aggregation filter's fields are the target as a typed string, the target type and the
    // logical expression.
    TypedValue value = new TypedValue(aggregationFilter,
        new Object[] {new TypedValue(AppianTypeLong.STRING, "orders"), "RELATIONSHIP", filters});
    // The converter takes CDT values, so the typed value is first turned into a value with
    // API.typedValueToValue and wrapped as a single AggregationFilter CDT.
    QueryValueCdtToBeanConverter converter = root.getBean(QueryValueCdtToBeanConverter.class);
    // the type service behind it answers a signed-in user
    List<AggregationFilter> beans = SpringSecurityContextHelper.runAsAdmin(() -> converter.convertToAggregationFilterBeans(
        Collections.singletonList(new com.torneno.type.cdt.value.AggregationFilter(API.typedValueToValue(value)))));

    AggregationFilter bean = beans.get(0);
    assertEquals("orders", bean.getFilterTarget());
    assertEquals("RELATIONSHIP", bean.getFilterTargetType());
    assertEquals(LogicalOperator.AND, bean.getFilters().getOperator());
    Filter<?> status = (Filter<?>) bean.getFilters().getConditions().get(0);
    assertEquals("status", status.getField());
    // The CDT's "=" operator becomes FilterOperator.EQUALS in the bean.
    assertEquals(FilterOperator.EQUALS, status.getOperator());
  }
}

/*
 * Builds a GenericQuery from literal filters and paging info, then narrows it with one more
 * condition. It checks that the paging survives and that the nested AND is flattened into a single
 * AND of three conditions in their original order.
 */
package com.torneno.common.query;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.torneno.common.query.GenericQuery.GenericBuilder.FilterOpLiteral;
import com.torneno.common.query.GenericQuery.GenericBuilder.LogicalOp;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;

public class QueryModelTest {

  @Test
  public void aFeedQueryBuiltAsTempoBuildsItKeepsItsCriteriaAndPagingAndFlattensNesting() {
    Criteria categories = FilterOpLiteral.in("category", Arrays.asList(1, 2));
    Criteria open = FilterOpLiteral.isNull("closedTime");
    Query<Object> q = GenericQuery.builder()
        .criteria(LogicalOp.and(categories, open))
        .page(new PagingInfo(20, 10, SortInfo.asc("id")))
        .build();
    // PagingInfo(20, 10, ...) gives a start index of 20 and a batch size of 10, read back
    // unchanged.
    assertEquals(20, q.getPagingInfo().getStartIndex());
    assertEquals(10, q.getPagingInfo().getBatchSize());

    // AND(AND(category, closedTime), feed) is built as AND(category, closedTime, feed).
    Criteria feed = FilterOpLiteral.eq("feed", 5L);
    // builder(q) starts from q's criteria and paging, and and(feed) adds to the existing AND
    // instead of wrapping it in a new one.
    Query<Object> narrowed = GenericQuery.builder(q).and(feed).build();
    LogicalExpression<?> c = (LogicalExpression<?>) narrowed.getCriteria();
    assertEquals(LogicalOperator.AND, c.getOperator());
    // Order is kept: the two original conditions first, then the added one, compared by equality.
    assertEquals(Arrays.asList(categories, open, feed), c.getConditions());
    assertEquals(FilterOperator.IN, ((Filter<?>) c.getConditions().get(0)).getOperator());
  }
}

package com.appian.data.client;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A query of the data server: the objects of a search space that pass every filter, with the
 * projected attributes. The search space is an attribute: the objects that have a value for it.
 * Without a projection, every attribute of the objects is returned.
 */
public final class Query {
  private final Object searchSpace;
  private final List<Filter> filters = new ArrayList<>();
  private final List<String> projection = new ArrayList<>();
  private boolean projectAll;

  private Query(Object searchSpace) {
    this.searchSpace = Preconditions.checkNotNull(searchSpace);
  }

  public static Query searchSpace(Object searchSpace) {
    return new Query(searchSpace);
  }

  /**
   * Adds a filter; an object must pass all of them.
   */
  public Query filter(Filter filter) {
    filters.add(Preconditions.checkNotNull(filter));
    return this;
  }

  /**
   * Adds an attribute to the result.
   */
  public Query project(String attr) {
    projection.add(Preconditions.checkNotNull(attr));
    return this;
  }

  /**
   * Returns every attribute of the objects, the nested objects as they are stored. The projection
   * names the nested objects that the caller reads; it is not sent, as a query without a
   * projection already returns them all as stored.
   */
  public Query projectAll(Object projection) {
    Preconditions.checkNotNull(projection);
    this.projectAll = true;
    return this;
  }

  /**
   * The request that the client sends for this query, with the refs resolved to names.
   */
  Map<String, Object> toRequest(AliasResolver aliasResolver) {
    Map<String, Object> request = new LinkedHashMap<>();
    request.put("searchSpace", aliasResolver.resolve(searchSpace));
    List<Map<String, Object>> filterRequests = new ArrayList<>();
    for (Filter filter : filters) {
      Map<String, Object> filterRequest = new LinkedHashMap<>();
      filterRequest.put("op", filter.op);
      filterRequest.put("attr", aliasResolver.resolve(filter.attr));
      filterRequest.put("value", filter.values());
      filterRequests.add(filterRequest);
    }
    request.put("filters", filterRequests);
    if (!projectAll && !projection.isEmpty()) {
      request.put("projection", new ArrayList<>(projection));
    }
    return request;
  }

  @Override
  public String toString() {
    return "Query[searchSpace=" + searchSpace + ", filters=" + filters + ", projection="
        + (projectAll ? "all" : projection) + "]";
  }

  /**
   * A condition on one attribute, for example {@code op("in", "id", ids)}.
   */
  public static final class Filter {
    private final String op;
    private final Object attr;
    private final Object value;

    private Filter(String op, Object attr, Object value) {
      this.op = Preconditions.checkNotNull(op);
      this.attr = Preconditions.checkNotNull(attr);
      this.value = value;
    }

    /**
     * @param op the operator, such as "in"
     * @param attr the attribute, by name or by ref
     * @param value the value; for "in" an array or collection of values
     */
    public static Filter op(String op, Object attr, Object value) {
      return new Filter(op, attr, value);
    }

    private List<Object> values() {
      if (value instanceof Object[]) {
        return Arrays.asList((Object[]) value);
      }
      if (value instanceof Collection) {
        return new ArrayList<Object>((Collection<?>) value);
      }
      return Collections.singletonList(value);
    }

    @Override
    public String toString() {
      return attr + " " + op + " " + values();
    }
  }
}

/*
 * Builds an ORDER BY term from an SQL expression. Each {property} placeholder is replaced by the
 * column that the criteria query maps that property to, and asc or desc is appended after it.
 * toString gives the expression without the replacement, for logs.
 */
package com.torneno.rdbms.hb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Order;

/**
 * An order by an SQL expression, in which each property written as <code>{property}</code> stands
 * for its column, such as <code>min({name})</code>.
 */
public class NativeSQLOrder extends Order {
  private static final long serialVersionUID = 1L;
  private static final Pattern PROPERTY = Pattern.compile("\\{([^}]+)\\}");

  private final String expression;
  private final boolean ascending;

  protected NativeSQLOrder(String expression, boolean ascending) {
    // The superclass gets the whole expression as its property name. This class overrides
    // toSqlString, so the SQL it builds does not come from that name.
    super(expression, ascending);
    this.expression = expression;
    this.ascending = ascending;
  }

  public static NativeSQLOrder asc(String expression) {
    return new NativeSQLOrder(expression, true);
  }

  public static NativeSQLOrder desc(String expression) {
    return new NativeSQLOrder(expression, false);
  }

  @Override
  public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) {
    Matcher m = PROPERTY.matcher(expression);
    StringBuffer sql = new StringBuffer();
    while (m.find()) {
      // quoteReplacement keeps a $ or a backslash in the column text literal, and only the first
      // column of the property is used. For example, min({name}), with name mapped to this_.name,
      // gives min(this_.name) asc.
      m.appendReplacement(sql, Matcher.quoteReplacement(criteriaQuery.getColumnsUsingProjection(criteria, m.group(1))[0]));
    }
    m.appendTail(sql);
    return sql.append(ascending ? " asc" : " desc").toString();
  }

  @Override
  public String toString() {
    return expression + (ascending ? " asc" : " desc");
  }
}

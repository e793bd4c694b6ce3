package com.torneno.common.lucene;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Filter;
import com.torneno.common.query.FilterOperator;
import com.torneno.common.query.LogicalExpression;
import com.torneno.common.query.Query;
import com.torneno.common.query.Search;
import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.en.EnglishAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.MatchNoDocsQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.util.Version;

/**
 * Turns a query over an entity's fields into a Lucene query over the entity's index.
 * <p>
 * A field holds a number when its type (from the field types) is a number class, else text; a
 * field not in the field types is text. A null value is indexed as the null value term, and an
 * enum as its name. Equality on a number field matches the value indexed either as a number or as
 * text. A search criteria parses its text over its field, or over the full-text fields when it
 * names none. Sorting follows the paging info, by the fields' types (a field sorts on its doc
 * values: a number field as a number, any other as text).
 */
public class QueryLuceneBridge {
  private final Version version;
  private final ImmutableMap<String, Class<?>> fieldTypes;
  private final String nullValue;
  private final ImmutableList<String> fullTextFields;

  public QueryLuceneBridge(Version version, Map<String, Class<?>> fieldTypes, String nullValue,
      List<String> fullTextFields) {
    this.version = version;
    // Copied, so later changes to the caller's map or list do not change how fields are handled;
    // ImmutableMap.copyOf and ImmutableList.copyOf reject null entries.
    this.fieldTypes = ImmutableMap.copyOf(fieldTypes);
    this.nullValue = nullValue;
    this.fullTextFields = ImmutableList.copyOf(fullTextFields);
  }

  /**
   * The analyzer of the indexed text and of the search text: the standard one, with the English
   * stop words.
   */
  public static StandardAnalyzer newAnalyzer(Version version) {
    // The same analyzer must be used for indexing and searching, or the parsed terms will not
    // match the indexed ones.
    StandardAnalyzer analyzer = new StandardAnalyzer(EnglishAnalyzer.ENGLISH_STOP_WORDS_SET);
    analyzer.setVersion(version);
    return analyzer;
  }

  /**
   * @return the Lucene query, or null if the query cannot match anything (for example a filter
   *   for a value in an empty list)
   */
  public LuceneQueryData internalizeQuery(Query<?> query) {
    // With no criteria every document matches, and paging still applies.
    org.apache.lucene.search.Query luceneQuery = query.getCriteria() == null
        ? new MatchAllDocsQuery()
        : toLucene(query.getCriteria());
    if (luceneQuery == null) {
      return null;
    }
    PagingInfo pagingInfo = query.getPagingInfo();
    return new LuceneQueryData(luceneQuery, toSort(pagingInfo), pagingInfo.getStartIndex(), pagingInfo.getBatchSize());
  }

  /** Null means that nothing matches. */
  private org.apache.lucene.search.Query toLucene(Criteria criteria) {
    if (criteria instanceof Filter) {
      return toLucene((Filter<?>) criteria);
    }
    if (criteria instanceof Search) {
      Search search = (Search) criteria;
      // A search naming no field looks for its words in all the full-text fields at once.
      return parse(search.getSearchQuery(), search.getField() == null ? fullTextFields : ImmutableList.of(search.getField()));
    }
    if (criteria instanceof LogicalExpression) {
      LogicalExpression<?> le = (LogicalExpression<?>) criteria;
      List<org.apache.lucene.search.Query> conditions = new ArrayList<>();
      // A condition that can match nothing is dropped from the list, but it still decides the
      // result of an AND.
      boolean anyNoMatch = false;
      for (Criteria c : le.getConditions()) {
        org.apache.lucene.search.Query q = toLucene(c);
        if (q == null) {
          anyNoMatch = true;
        } else {
          conditions.add(q);
        }
      }
      switch (le.getOperator()) {
        case OR:
          // An OR ignores the conditions that match nothing, and it matches nothing only when none
          // of them is left.
          return conditions.isEmpty() ? null : join(conditions, Occur.SHOULD);
        case NOT:
          // None of the conditions may match; one that matches nothing excludes nothing.
          return not(conditions);
        default:
          // Any other operator is an AND: one condition that matches nothing makes the whole match
          // nothing, and an empty list matches everything.
          return anyNoMatch ? null : conditions.isEmpty() ? new MatchAllDocsQuery() : join(conditions, Occur.MUST);
      }
    }
    throw new UnsupportedOperationException("Criteria of class " + criteria.getClass().getName() + " is not supported");
  }

  private org.apache.lucene.search.Query toLucene(Filter<?> filter) {
    String field = filter.getField();
    Object value = filter.getValue();
    boolean numeric = isNumeric(field);
    FilterOperator op = filter.getOperator();
    switch (op) {
      case EQUALS:
        return eq(field, value, numeric);
      case NOT_EQUALS:
        // With a null value, eq falls back to isNull, so this works as NOT_NULL.
        return not(ImmutableList.of(eq(field, value, numeric)));
      case IN:
        return in(field, value, numeric);
      case NOT_IN: {
        org.apache.lucene.search.Query in = in(field, value, numeric);
        // NOT IN an empty or null list excludes nothing, so every document matches.
        return in == null ? new MatchAllDocsQuery() : not(ImmutableList.of(in));
      }
      case IS_NULL:
        return isNull(field, numeric);
      case NOT_NULL:
        return not(ImmutableList.of(isNull(field, numeric)));
      case GREATER_THAN:
        // An open end is passed as null, and range widens it to the extreme value.
        return range(field, value, null, false, true, numeric);
      case GREATER_EQUALS_THAN:
        return range(field, value, null, true, true, numeric);
      case LESS_THAN:
        return range(field, null, value, true, false, numeric);
      case LESS_EQUALS_THAN:
        return range(field, null, value, true, true, numeric);
      case BETWEEN: {
        // The inclusive pair may come as a collection or an array; null gives an empty list and
        // fails the size check.
        List<?> bounds = asList(value);
        if (bounds.size() != 2) {
          throw new IllegalArgumentException("A between filter needs two values: " + filter);
        }
        return range(field, bounds.get(0), bounds.get(1), true, true, numeric);
      }
      case STARTS_WITH:
        // The value is not analyzed, so it has to match the indexed term as it is stored.
        return new PrefixQuery(new Term(field, toText(value)));
      case NOT_STARTS_WITH:
        return not(ImmutableList.of(new PrefixQuery(new Term(field, toText(value)))));
      case ENDS_WITH:
        // A leading wildcard makes Lucene check every term of the field.
        return new WildcardQuery(new Term(field, "*" + toText(value)));
      case NOT_ENDS_WITH:
        return not(ImmutableList.of(new WildcardQuery(new Term(field, "*" + toText(value)))));
      case INCLUDES:
        return new WildcardQuery(new Term(field, "*" + toText(value) + "*"));
      case NOT_INCLUDES:
        return not(ImmutableList.of(new WildcardQuery(new Term(field, "*" + toText(value) + "*"))));
      case SEARCH:
        // Unlike a Search criteria, this always parses over the filter's own field.
        return parse(toText(value), ImmutableList.of(field));
      default:
        throw new UnsupportedOperationException("Filter operator " + op + " is not supported");
    }
  }

  private boolean isNumeric(String field) {
    Class<?> type = fieldTypes.get(field);
    // A field missing from the types, or one of a non-number class, is treated as text.
    return type != null && Number.class.isAssignableFrom(type);
  }

  private org.apache.lucene.search.Query eq(String field, Object value, boolean numeric) {
    if (value == null) {
      return isNull(field, numeric);
    }
    TermQuery term = new TermQuery(new Term(field, toText(value)));
    if (!numeric) {
      return term;
    }
    // A value that is neither a Number nor numeric text throws NumberFormatException.
    Long n = toLong(value);
    // A number may have been indexed as a point or as a text term, so either one matches. For
    // example, 42 matches the term "42" or the point 42.
    return join(ImmutableList.of(term, LongPoint.newExactQuery(field, n)), Occur.SHOULD);
  }

  /** Null when the list is empty. */
  private org.apache.lucene.search.Query in(String field, Object values, boolean numeric) {
    // Each element goes through eq, so a null element matches the null value term.
    List<org.apache.lucene.search.Query> eqs = new ArrayList<>();
    for (Object value : asList(values)) {
      eqs.add(eq(field, value, numeric));
    }
    // Null means that nothing matches; NOT_IN relies on this.
    return eqs.isEmpty() ? null : join(eqs, Occur.SHOULD);
  }

  /**
   * A text field is null when it holds the null value term; a number field also when it has no
   * number.
   */
  private org.apache.lucene.search.Query isNull(String field, boolean numeric) {
    TermQuery nullTerm = new TermQuery(new Term(field, nullValue));
    if (!numeric) {
      return nullTerm;
    }
    // The full long range finds every document that has a point, and not() inverts it, so a number
    // field without a point counts as null.
    return join(ImmutableList.of(nullTerm, not(ImmutableList.of(LongPoint.newRangeQuery(field, Long.MIN_VALUE, Long.MAX_VALUE)))),
        Occur.SHOULD);
  }

  private org.apache.lucene.search.Query range(String field, Object lower, Object upper, boolean includeLower,
      boolean includeUpper, boolean numeric) {
    if (numeric) {
      // Numbers become an inclusive LongPoint range, and an open end takes the extreme long value.
      long from = lower == null ? Long.MIN_VALUE : toLong(lower);
      long to = upper == null ? Long.MAX_VALUE : toLong(upper);
      if (lower != null && !includeLower) {
        // An exclusive bound shifts by one, so > 5 becomes [6, MAX]. Nothing lies above
        // Long.MAX_VALUE, so that case matches nothing instead of overflowing.
        if (from == Long.MAX_VALUE) {
          return new MatchNoDocsQuery();
        }
        from++;
      }
      // Likewise, < 5 becomes [MIN, 4], and < Long.MIN_VALUE matches nothing.
      if (upper != null && !includeUpper) {
        if (to == Long.MIN_VALUE) {
          return new MatchNoDocsQuery();
        }
        to--;
      }
      return LongPoint.newRangeQuery(field, from, to);
    }
    // Text ranges compare terms as strings, so "10" sorts before "9"; a null end leaves that side
    // open.
    return TermRangeQuery.newStringRange(field, lower == null ? null : toText(lower), upper == null ? null : toText(upper),
        includeLower, includeUpper);
  }

  private org.apache.lucene.search.Query parse(String text, List<String> fields) {
    // Built the same way as the indexing analyzer, and a new one is made for each parse.
    StandardAnalyzer analyzer = newAnalyzer(version);
    QueryParser parser = fields.size() == 1
        ? new QueryParser(fields.get(0), analyzer)
        : new MultiFieldQueryParser(fields.toArray(new String[fields.size()]), analyzer);
    try {
      return parser.parse(text);
    } catch (ParseException e) {
      // Text that is not valid query syntax is searched for as plain words.
      try {
        // If the escaped text also fails, the error surfaces as IllegalArgumentException, with the
        // ParseException kept as its cause.
        return parser.parse(QueryParser.escape(text));
      } catch (ParseException e2) {
        throw new IllegalArgumentException("Unable to parse the search text: " + text, e2);
      }
    }
  }

  private Sort toSort(PagingInfo pagingInfo) {
    // Null paging info or no sort leaves the hits in relevance order.
    if (pagingInfo == null || !pagingInfo.hasSort()) {
      return null;
    }
    List<SortField> sortFields = new ArrayList<>();
    for (com.torneno.suiteapi.common.paging.SortInfo sortInfo : pagingInfo.getSort()) {
      Class<?> type = fieldTypes.get(sortInfo.getField());
      // Any other type, including a field with no type, sorts as a string. Short and Byte sort as
      // INT, and Float sorts as DOUBLE.
      SortField.Type sortType = SortField.Type.STRING;
      if (type == Long.class) {
        sortType = SortField.Type.LONG;
      } else if (type == Integer.class || type == Short.class || type == Byte.class) {
        sortType = SortField.Type.INT;
      } else if (type == Double.class || type == Float.class) {
        sortType = SortField.Type.DOUBLE;
      }
      // SortField's reverse flag is the opposite of ascending.
      sortFields.add(new SortField(sortInfo.getField(), sortType, !sortInfo.isAscending()));
    }
    return new Sort(sortFields.toArray(new SortField[sortFields.size()]));
  }

  private static BooleanQuery join(List<org.apache.lucene.search.Query> queries, Occur occur) {
    BooleanQuery.Builder bq = new BooleanQuery.Builder();
    for (org.apache.lucene.search.Query q : queries) {
      bq.add(q, occur);
    }
    return bq.build();
  }

  /** Every document that none of the queries matches. */
  private static BooleanQuery not(List<org.apache.lucene.search.Query> queries) {
    BooleanQuery.Builder bq = new BooleanQuery.Builder();
    // A BooleanQuery that has only MUST_NOT clauses matches nothing, so match-all supplies the
    // documents to exclude from.
    bq.add(new MatchAllDocsQuery(), Occur.MUST);
    for (org.apache.lucene.search.Query q : queries) {
      bq.add(q, Occur.MUST_NOT);
    }
    return bq.build();
  }

  private String toText(Object value) {
    if (value == null) {
      // Null becomes the null value term, the same one that isNull looks for.
      return nullValue;
    }
    return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
  }

  private static Long toLong(Object value) {
    // longValue truncates fractions, so 2.7 becomes 2.
    return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
  }

  /**
   * A collection is copied and an array is wrapped. Any other single value becomes a one-element
   * list, so a scalar IN behaves like EQUALS.
   */
  private static List<?> asList(Object value) {
    if (value == null) {
      return Collections.emptyList();
    }
    if (value instanceof Collection) {
      return new ArrayList<Object>((Collection<?>) value);
    }
    if (value instanceof Object[]) {
      return Arrays.asList((Object[]) value);
    }
    return Collections.singletonList(value);
  }
}

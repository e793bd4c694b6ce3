/*
 * Models a data query as a projection of columns, a filter criteria tree and paging with sort, and
 * provides a staged builder that assembles those parts. The projection is either a plain Selection
 * or a grouping Aggregation. Subclasses decide how criteria are stored through setCriteria and
 * getCriteria, and equality, hashing and printing all read criteria through getCriteria. The
 * nested Builder collects columns, criteria, paging and sorts over chained calls. Its build()
 * picks the projection type, simplifies the criteria tree with removeRedundantNesting and hands
 * the pieces to the subclass factory newQuery.
 */
package com.torneno.common.query;

import com.appian.core.base.ToStringFunction;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * XML access is NONE, so only the explicitly annotated projection and paging fields are bound, and
 * the transient class contributes those fields to its subclasses' mappings instead of being mapped
 * itself.
 */
@Hidden
@XmlAccessorType(XmlAccessType.NONE)
@XmlTransient
@Preview
@GwtCompatible
public abstract class Query<T> {
  protected static final String XML_ROOT_ELEMENT = "query";
  public static final String LOCAL_PART = "Query";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  /**
   * The element name records which projection kind was stored: a Selection is written as selection
   * and an Aggregation as aggregation, and reading picks the class from that name.
   */
  @XmlElements({
      @XmlElement(name = "selection", namespace = "http://www.appian.com/ae/types/2009", type = Selection.class),
      @XmlElement(name = "aggregation", namespace = "http://www.appian.com/ae/types/2009", type = Aggregation.class) }
  )
  private final Projection<? extends Column> projection;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final PagingInfo pagingInfo;

  //for XML
  protected Query() {
    // Leaves projection and paging null for the XML binder to fill; the null checks on pagingInfo
    // in toString and in the builder's copy constructor cover objects made this way.
    super();
    this.projection = null;
    this.pagingInfo = null;
  }

  protected Query(Projection<? extends Column> projection, Criteria criteria, PagingInfo pagingInfo) {
    super();
    this.projection = projection;
    // Criteria storage is handed to the subclass through setCriteria. Projection may be null,
    // meaning no columns were chosen, but a null pagingInfo throws NullPointerException from
    // checkNotNull.
    this.setCriteria(criteria);
    this.pagingInfo = Preconditions.checkNotNull(pagingInfo);
  }

  public Projection getProjection() {
    return this.projection;
  }

  public PagingInfo getPagingInfo() {
    return this.pagingInfo;
  }

  public abstract Criteria getCriteria();

  protected abstract void setCriteria(Criteria criteria);

  public boolean hasSort() {
    return pagingInfo.hasSort();
  }

  public boolean isGrouping() {
    // A query groups exactly when its projection is an Aggregation; a null projection or a
    // Selection counts as non-grouping.
    return projection instanceof Aggregation;
  }

  public boolean hasSearch() {
    return hasSearch(getCriteria());
  }

  /**
   * Walks the criteria tree depth-first and returns true at the first Search, whether it is at the
   * top or nested in LogicalExpressions at any depth; other criteria kinds are leaves. For example
   * AND(x, OR(y, s)) with s a Search visits x, then y, then returns true at s.
   */
  private static boolean hasSearch(Criteria c) {
    if (null == c) {
      return false;
    } else if (c instanceof Search) {
      return true;
    } else {
      if (c instanceof LogicalExpression) {
        LogicalExpression<?> le = (LogicalExpression<?>) c;
        for (Criteria condition: le.getConditions()) {
          boolean hasSearch = hasSearch(condition);
          if (hasSearch)
            return true;
        }
      }
      return false;
    }
  }

  /**
   * Returns the first column in projection order whose alias matches ignoring case. It returns
   * null when the alias, projection or column list is null or nothing matches; a column reporting
   * a null alias never matches, since equalsIgnoreCase(null) is false.
   */
  public Column getColumnIgnoreCase(String alias) {
    if (null == alias)
      return null;
    if (null == projection)
      return null;
    List<? extends Column> columns = projection.getColumns();
    if (null == columns)
      return null;
    for (Column c: columns) {
      if (alias.equalsIgnoreCase(c.getAlias()))
        return c;
    }
    return null;
  }

  private StringBuilder appendCriteria(StringBuilder sb) {
    return sb.append("criteria[").append(getCriteria()).append("]");
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(LOCAL_PART).append("[");
    // A projection with no columns is treated as absent, so only the criteria, if any, is printed
    // in its place.
    if (null != projection && null != projection.getColumns() && 0 < projection.getColumns().size()) {
      if (sb.length() > (LOCAL_PART.length() + 1)) {
        sb.append(", ");
      }
      // Selection queries print the projection before the criteria, aggregation queries print the
      // criteria first. For example a selection with criteria x and paging p gives
      // Query[<projection>, criteria[x], p].
      if (projection instanceof Selection) {
        if (null == getCriteria()) {
          sb.append(projection);
        } else {
          appendCriteria(sb.append(projection).append(", "));
        }
      } else {
        if (null == getCriteria()) {
          sb.append(projection);
        } else {
          appendCriteria(sb).append(", ").append(projection);
        }
      }
    } else if (null != getCriteria()) {
      appendCriteria(sb);
    }
    if (null != pagingInfo) {
      // The length test adds a comma only if something was already written after the opening
      // Query[; with neither columns nor criteria the result is Query[p].
      if (sb.length() > (LOCAL_PART.length() + 1)) {
        sb.append(", ");
      }
      sb.append(pagingInfo);
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Follows the same ordering rules as toString but puts each part on its own line indented by two
   * spaces. An aggregation with criteria x and paging p yields Query[\n  criteria[x]\n
   * <projection>\n  p\n].
   */
  public String toStringMultiline() {
    StringBuilder sb = new StringBuilder();

    sb.append(LOCAL_PART).append("[");

    if (null != projection && null != projection.getColumns() && 0 < projection.getColumns().size()) {
      sb.append("\n  ");
      if (projection instanceof Selection) {
        if (null == getCriteria()) {
          sb.append(projection);
        } else {
          appendCriteria(sb.append(projection).append("\n  "));
        }
      } else {
        if (null == getCriteria()) {
          sb.append(projection);
        } else {
          appendCriteria(sb).append("\n  ").append(projection);
        }
      }
    } else if (null != getCriteria()) {
      appendCriteria(sb.append("\n  "));
    }

    if (null != pagingInfo) {
      sb.append("\n  ").append(pagingInfo);
    }

    // The closing bracket moves to its own line only when some part was written; an empty query
    // prints as Query[].
    sb.append(sb.length() > (LOCAL_PART.length() + 1) ? "\n]" : "]");

    return sb.toString();
  }

  public static ToStringFunction<Query<?>> multilineToString(final int indent) {
    // Adapts toStringMultiline to the ToStringFunction type so queries can be printed by code that
    // takes such a function.
    return new ToStringFunction<Query<?>>() {
      @Override
      protected String doToString(Query<?> t) {
        return t.toStringMultiline();
      }
    };
  }

  @Override
  public final int hashCode() {
    // Hashes the same three values that equals compares, keeping the two consistent.
    return Objects.hashCode(projection, getCriteria(), pagingInfo);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Query<?>)) {
      return false;
    }
    Query<?> rhs = (Query<?>) obj;
    return (Objects.equal(projection, rhs.projection)
        && Objects.equal(getCriteria(), rhs.getCriteria())
        && Objects.equal(pagingInfo, rhs.pagingInfo)
    );
  }

  /**
   * Mutable collector behind the staged QueryBuilder interfaces: every stage method records into
   * the fields below and returns this, so the stage types only limit which calls the compiler
   * offers next. Lists start null and are created on first use, and each call appends, so calling
   * select twice keeps the columns from both calls.
   */
  public static abstract class Builder<T> implements
      QueryBuilder<T>,
      QueryBuilder.Selecting<T>,
      QueryBuilder.Filtering<T>,
      QueryBuilder.FilteringCriteria<T>,
      QueryBuilder.Grouping<T>,
      QueryBuilder.Aggregating<T>,
      QueryBuilder.Paging<T>,
      QueryBuilder.Sorting<T>
  {
    /**
     * Null until a select call; it becomes the projection only when aggregation is still null.
     */
    private List<Column> selection;
    /**
     * Null until groupBy or aggregate; when set it takes priority over selection in build().
     */
    private List<AggregationColumn> aggregation;
    /**
     * Start and batch size default to 0 when page is never called and are passed unchanged to
     * PagingInfo.
     */
    private int startIndex = 0;
    private int batchSize = 0;
    /**
     * Null until sortBy or page(PagingInfo) sets it; passed as-is to PagingInfo in build().
     */
    private List<SortInfo> sortInfo;
    private Criteria criteria;

    protected Builder() {
    }

    /**
     * Seeds the builder from an existing query so it can be changed and rebuilt; a null query
     * gives an empty builder. Columns go back into aggregation or selection by projection type,
     * criteria is taken as the same object, and start, batch size and sorts are copied from the
     * paging.
     */
    protected Builder(Query query) {
      if (null != query) {
        Projection p = query.projection;
        if (null != p && null != p.getColumns()) {
          if (p instanceof Aggregation) {
            this.aggregation = Lists.newArrayList(p.getColumns());
          } else {
            this.selection = Lists.newArrayList(p.getColumns());
          }
        }
        this.criteria = query.getCriteria();
        PagingInfo pi = query.pagingInfo;
        if (null != pi) {
          this.sortInfo = Lists.newArrayList(pi.getSort());
          this.startIndex = pi.getStartIndex();
          this.batchSize = pi.getBatchSize();
        }
      }
    }

    /**
     * Subclass factory called last by build(), with the projection possibly null and the criteria
     * already simplified.
     */
    protected abstract Query<T> newQuery(Projection<? extends Column> projection, Criteria criteria, PagingInfo pagingInfo);

    // Selecting
    @Override
    public QueryBuilder.Filtering<T> select(String...c) {
      // The list is sized from the first batch; later calls append to the same list.
      if (null == this.selection)
        this.selection = Lists.newArrayListWithCapacity(c.length);
      for (String s: c)
          this.selection.add(QueryBuilderTools.Selector.column(s));
      return this;
    }

    @Override
    public QueryBuilder.Filtering<T> select(ColumnAlias...alias) {
      if (null == this.selection)
        this.selection = Lists.newArrayListWithCapacity(alias.length);
      for (ColumnAlias a: alias)
          this.selection.add(QueryBuilderTools.Selector.column(a));
      return this;
    }

    @Override
    public QueryBuilder.Filtering<T> select(Column... c) {
      if (null == this.selection)
        this.selection = Lists.newArrayListWithCapacity(c.length);
      for (Column cc: c)
        this.selection.add(cc);
      return this;
    }

    @Override
    public QueryBuilder.Filtering<T> select(List<Column> c) {
      if (null == this.selection)
        this.selection = Lists.newArrayListWithCapacity(c.size());
      this.selection.addAll(c);
      return this;
    }


    // FilteringCriteria
    @Override
    public QueryBuilder.Grouping<T> criteria(Criteria criteria) {
      // The first non-null criteria is stored as-is, each later non-null one is combined as
      // AND(current, new), and a null argument is ignored. Three calls with a, b and c give
      // AND(AND(a, b), c), which build() flattens to AND(a, b, c).
      if (this.criteria == null) {
        this.criteria = criteria;
      } else if (criteria != null) {
        List<Criteria> newConditions = Lists.newArrayList(this.criteria);
        newConditions.add(criteria);
        this.criteria = newLogicalOperation(LogicalOperator.AND, newConditions);
      }
      return this;
    }

    // Grouping and Aggregating
    @Override
    public QueryBuilder.Aggregating<T> groupBy(String...c) {
      // Each field, alias or column becomes a grouping AggregationColumn with no function and
      // joins the same list that aggregate fills, so groupings and aggregations keep call order.
      if (null == this.aggregation)
        this.aggregation = Lists.newArrayListWithCapacity(c.length);
      for (String a: c)
          this.aggregation.add(QueryBuilderTools.Aggregator.group(a));
      return this;
    }

    @Override
    public QueryBuilder.Aggregating<T> groupBy(ColumnAlias... alias) {
      if (null == this.aggregation)
        this.aggregation = Lists.newArrayListWithCapacity(alias.length);
      for (ColumnAlias a: alias)
        this.aggregation.add(QueryBuilderTools.Aggregator.group(a));
      return this;
    }

    @Override
    public QueryBuilder.Aggregating<T> groupBy(Column... c) {
      if (null == this.aggregation)
        this.aggregation = Lists.newArrayListWithCapacity(c.length);
      for (Column cc: c)
        this.aggregation.add(QueryBuilderTools.Aggregator.group(cc));
      return this;
    }

    @Override
    public QueryBuilder.Grouping<T> aggregate(AggregationColumn... a) {
      if (null == this.aggregation)
          this.aggregation = Lists.newArrayListWithCapacity(a.length);
      for (AggregationColumn ai: a)
          this.aggregation.add(ai);
      return this;
    }

    @Override
    public QueryBuilder.Grouping<T> aggregate(List<AggregationColumn> a) {
        if (null == this.aggregation)
            this.aggregation = Lists.newArrayListWithCapacity(a.size());
        this.aggregation.addAll(a);
        return this;
    }

    // Paging
    @Override
    public QueryBuilder.Sorting<T> page(int startIndex, int batchSize) {
      // Sets only start and batch size; sorts added before or after are kept.
      this.startIndex = startIndex;
      this.batchSize = batchSize;
      return this;
    }

    @Override
    public QueryBuilder<T> page(PagingInfo pagingInfo) {
      // A null PagingInfo leaves the builder unchanged. Otherwise start, batch size and the sort
      // list all replace the current values, dropping sorts added earlier by sortBy.
      if (null != pagingInfo) {
        this.startIndex = pagingInfo.getStartIndex();
        this.batchSize = pagingInfo.getBatchSize();
        this.sortInfo = pagingInfo.getSort();
      }
      return this;
    }

    // Sorting
    @Override
    public QueryBuilder<T> sortBy(SortInfo... s) {
      // Appends to any sorts already present, including those taken from page(PagingInfo) or from
      // a copied query.
      if (null == this.sortInfo)
        this.sortInfo = Lists.newArrayListWithCapacity(s.length);
      for (SortInfo ss: s)
        this.sortInfo.add(ss);
      return this;
    }

    @Override
    public QueryBuilder<T> sortBy(List<SortInfo> s) {
        if (null == this.sortInfo)
            this.sortInfo = Lists.newArrayListWithCapacity(s.size());
        this.sortInfo.addAll(s);
        return this;
    }

    @Override
    public Query<T> build() {
      // When both lists were filled only the aggregation columns are used, and with neither the
      // projection stays null. A list that exists but is empty, as after select() with no
      // arguments, still yields a projection.
      Projection<? extends Column> p = null;
      if (aggregation != null)
        p = new Aggregation(aggregation);
      else if (selection != null)
        p = new Selection(selection);
      // Simplification runs once here, so criteria from repeated criteria calls reach newQuery
      // with same-operator nesting merged one level.
      Criteria c = removeRedundantNesting(criteria);
      return newQuery(p, c, new PagingInfo(startIndex, batchSize, sortInfo));
    }

    /**
     * Remove redundant logical expressions and goes through logical expressions one level
     * before a criteria and removes logical expressions that only have one criteria and not
     * a not expressions.
     * Also removes a double NOT around a single criteria.
     *
     * @param c criteria to remove redundant expressions from
     * @return criteria
     */
    private Criteria removeRedundantNesting(Criteria c){
        Criteria resultCriteria = c;
        // Non-logical criteria, such as a Search, and null pass through unchanged.
        if(!(resultCriteria instanceof LogicalExpression<?>)) return resultCriteria;
        LogicalExpression<?> le = (LogicalExpression<?>)resultCriteria;
        // NOT(NOT(x)) cancels to x, which is then simplified in turn; any other NOT falls through
        // to the rebuild below.
        if(le.getOperator()==LogicalOperator.NOT && le.getConditions().size()==1 &&
                le.getConditions().get(0) instanceof LogicalExpression<?>){
            LogicalExpression<?> nestedLe = (LogicalExpression<?>)le.getConditions().get(0);
            if(nestedLe.getOperator()==LogicalOperator.NOT && nestedLe.getConditions().size()==1) {
                return removeRedundantNesting(nestedLe.getConditions().get(0));
            }
        }
        // A NOT, or any expression whose condition count is not exactly one, is rebuilt. An AND or
        // OR with a single condition is replaced by that condition, so AND(x) becomes x.
        if(le.getOperator()==LogicalOperator.NOT || le.getConditions().size()!=1) {
            List<Criteria> newConditions = Lists.newArrayList();
            for (Criteria cond : le.getConditions()) {
                if(cond instanceof LogicalExpression<?>) {
                    LogicalExpression<?> nestedLe = (LogicalExpression<?>)cond;
                    // A child with the same non-NOT operator as its parent is merged by lifting
                    // its conditions, so OR(a, OR(b, c)) becomes OR(a, b, c). Lifted conditions
                    // are simplified separately but not merged into this parent again, so
                    // AND(AND(AND(a, b), c), d) becomes AND(AND(a, b), c, d).
                    if (nestedLe.getOperator()!=LogicalOperator.NOT && nestedLe.getOperator()==le.getOperator()){
                        for(Criteria nestedCond:nestedLe.getConditions()){
                            newConditions.add(removeRedundantNesting(nestedCond));
                        }
                    } else {
                        // Children with a different operator stay as their own node but are
                        // simplified recursively. Under a NOT parent every logical child takes
                        // this path, since no operator other than NOT can equal the parent's.
                        newConditions.add(removeRedundantNesting(nestedLe));
                    }
                } else {
                    newConditions.add(cond);
                }
            }
            // A new expression is always built here through the subclass factory, even when
            // nothing changed; an expression with no conditions is rebuilt with an empty list.
            LogicalExpression<?> newLe = newLogicalOperation(le.getOperator(), newConditions);
            resultCriteria =  newLe;
        } else {
            resultCriteria =  removeRedundantNesting(le.getConditions().get(0));
        }
        return resultCriteria;
    }

    /**
     * Subclass factory for logical nodes, used both by criteria() to combine filters and by
     * removeRedundantNesting to rebuild them.
     */
    protected abstract LogicalExpression<?> newLogicalOperation(LogicalOperator type, List<Criteria> conditions);

  }
}

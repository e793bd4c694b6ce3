/*
 * Models an immutable query made of an optional column projection, optional filter criteria held
 * by a subclass, and required paging with sorting, plus settings that tell an executor whether to
 * fetch a total count, allow field references and batch-convert rows. The nested Builder gathers
 * selected or grouped columns, criteria, a page range and sort keys through chained calls. Its
 * build() wraps them into a Selection or Aggregation and a PagingInfo, flattens redundant criteria
 * nesting, and hands everything to the subclass factory newQuery. Criteria storage is left to
 * subclasses through setCriteria and getCriteria, which the constructor, equality, hashing and
 * string forms all go through. Only the projection and paging fields carry XML bindings.
 */
package com.torneno.common.query;

import com.appian.core.base.ToStringFunction;
import com.torneno.suiteapi.common.HiddenFromJavadocs;
import com.torneno.suiteapi.common.HiddenType;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.ReadOnlySortInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * <p>
 * An object representing a Query which contains a {@link Projection} optionally filtered by {@link Criteria} and paged
 * and sorted by {@link PagingInfo}.
 * <p>
 * 
 * @see QueryBuilder
 */
@Hidden
@XmlAccessorType(XmlAccessType.NONE)
@XmlTransient
@Preview
@GwtCompatible
@HiddenFromJavadocs(type = HiddenType.IMPLEMENTED_INTERFACE)
public abstract class Query<T> implements SupportsRecordQuery {
    /**
     * Names that identify the query type in XML; LOCAL_PART is the local part of QNAME.
     */
    protected static final String XML_ROOT_ELEMENT = "query";
    public static final String LOCAL_PART = "Query";
    public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

    /**
     * JAXB writes the projection as a selection element or an aggregation element depending on its
     * runtime class, and reads either element back into this field.
     */
    @XmlElements({
        @XmlElement(name = "selection", namespace = "http://www.appian.com/ae/types/2009", type = Selection.class),
        @XmlElement(name = "aggregation", namespace = "http://www.appian.com/ae/types/2009", type = Aggregation.class) })
    private final Projection<? extends Column> projection;

    @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
    private final PagingInfo pagingInfo;

    /**
     * These four settings have no XML annotation, so under XmlAccessType.NONE they are neither
     * written to nor read from XML; they also play no part in equals or hashCode.
     */
    private final boolean supportsFieldReferences;
    private final boolean fetchTotalCount;
    private final boolean doBatchConvertRows;
    private final QuerySourceRule querySourceRule;

    /**
     * No-argument constructor: projection and paging start null, criteria is not set, and the
     * settings take the same defaults as the three-argument constructor (total count and batch
     * conversion on, field references off, no source rule).
     */
    protected Query() {
        this.projection = null;
        this.pagingInfo = null;
        this.fetchTotalCount = true;
        this.supportsFieldReferences = false;
        this.doBatchConvertRows = true;
        this.querySourceRule = null;
    }

    /**
     * Convenience form that fixes fetchTotalCount=true, supportsFieldReferences=false,
     * doBatchConvertRows=true and no query source rule.
     */
    protected Query(final Projection<? extends Column> projection, final Criteria criteria, final PagingInfo pagingInfo) {
        this(projection, criteria, pagingInfo, true, false, true, null);
    }

    @HiddenFromJavadocs(type = HiddenType.CONSTRUCTOR)
    protected Query(final Projection<? extends Column> projection,
            final Criteria criteria,
            final PagingInfo pagingInfo,
            final boolean fetchTotalCount,
            final boolean supportsFieldReferences,
            final boolean doBatchConvertRows,
            final QuerySourceRule querySourceRule) {
        this.projection = projection;
        // This class has no criteria field, so the subclass stores it here; getCriteria must
        // return it afterwards because equals, hashCode, toString and hasSearch all read criteria
        // through that method.
        this.setCriteria(criteria);
        // Paging is mandatory: a null PagingInfo throws NullPointerException, while a null
        // projection or criteria is accepted.
        this.pagingInfo = Preconditions.checkNotNull(pagingInfo);
        this.fetchTotalCount = fetchTotalCount;
        this.supportsFieldReferences = supportsFieldReferences;
        this.doBatchConvertRows = doBatchConvertRows;
        this.querySourceRule = querySourceRule;
    }

    /**
     * A {@code Projection} containing the columns in the SELECT statement of the query.
     */
    public Projection getProjection() {
        return this.projection;
    }

    /**
     * The {@code PagingInfo} to apply.
     */
    public PagingInfo getPagingInfo() {
        return this.pagingInfo;
    }

    /**
     * The {@link Criteria} that make up this Query, if any
     */
    public abstract Criteria getCriteria();

    /**
     * Called in constructor to set the Criteria
     */
    protected abstract void setCriteria(final Criteria criteria);

    /**
     * Convenience method to test if this Query sorts records
     */
    public boolean hasSort() {
        return this.pagingInfo.hasSort();
    }

    /**
     * Convenience method to determine whether this Query is grouping records
     */
    public boolean isGrouping() {
        // A query groups exactly when its projection is an Aggregation; a null projection or a
        // Selection gives false.
        return this.projection instanceof Aggregation;
    }

    /**
     * The Query contains a SEARCH expression
     */
    public boolean hasSearch() {
        return hasSearch(this.getCriteria());
    }

    /**
     * Walks the criteria tree depth first: a Search anywhere returns true, a logical expression is
     * searched condition by condition and stops at the first hit, and null or any other criteria
     * type counts as no search. For example AND(eq, OR(eq, search)) returns true from inside the
     * nested OR.
     */
    static boolean hasSearch(final Criteria c) {
        if (c == null) {
            return false;
        } else if (c instanceof Search) {
            return true;
        } else if (c instanceof LogicalExpression) {
            LogicalExpression<?> le = (LogicalExpression) c;
            for (final Criteria condition : le.getConditions()) {
                // check if there's any search in here
                boolean hasSearch = hasSearch(condition);
                if (hasSearch) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The {@link Column} of the projection whose alias matches the given {@code alias}, ignoring case.
     * Returns {@code null} if the {@code alias} is {@code null}, there is no projection, the projection doesn't have
     * any columns, or a column for the specified {@code alias} could not be found.
     *
     * @param alias the alias of the column to get from the projection
     * @return the column from the projection or null if unable to find the given alias
     *
     */
    public Column getColumnIgnoreCase(String alias) {
        // Each missing piece short-circuits to null rather than throwing: first a null alias, then
        // a null projection, then a null column list.
        if (null == alias) {
            return null;
        }

        if (null == this.projection) {
            return null;
        }

        List<? extends Column> columns = this.projection.getColumns();

        if (null == columns) {
            return null;
        }

        // Columns are scanned in projection order and the first case-insensitive match wins, so
        // with aliases Name and NAME a lookup of name returns the Name column. A column whose
        // alias is null never matches, since equalsIgnoreCase returns false for null.
        for (Column c : columns) {
            if (alias.equalsIgnoreCase(c.getAlias())) {
                return c;
            }
        }

        return null;
    }

    /*
     * Ignores whether a projection is a Selection or an Aggregation.
     */
    public boolean isProjection() {
        // True only when a projection exists and its column list is both non-null and non-empty.
        return null != this.projection && null != this.projection.getColumns() && !this.projection.getColumns().isEmpty();
    }

    /**
     * Returns whether or not the Query supports referencing fields outside of the data type.
     */
    @HiddenFromJavadocs(type = HiddenType.METHOD)
    @Override
    public boolean supportsFieldReferences() {
        return this.supportsFieldReferences;
    }

    /**
     * Returns whether or not the executer of the Query should fetch the total number of records.
     */
    @HiddenFromJavadocs(type = HiddenType.METHOD)
    @Override
    public boolean fetchTotalCount() {
        return this.fetchTotalCount;
    }

    /**
     * Returns whether or not each row's data should be batch converted, if rows are converted at all.
     */
    @HiddenFromJavadocs(type = HiddenType.METHOD)
    public boolean doBatchConvertRows() {
        return this.doBatchConvertRows;
    }

    /**
     * Returns the QuerySourceRule.
     */
    @HiddenFromJavadocs(type = HiddenType.METHOD)
    @Override
    public QuerySourceRule getQuerySourceRule() {
        return this.querySourceRule;
    }

    /**
     * Example: columns [count(x), sum(y)] with no grouping give true; adding a group column on a
     * gives false, and so do a null projection or an empty column list.
     */
    @HiddenFromJavadocs(type = HiddenType.METHOD)
    @Override
    public boolean isAggregationQueryWithoutGroupings() {
        // Return true only if all columns are AggregationColumns and none are marked as IsGrouping=true
        if (this.projection != null
                && !this.projection.getColumns().isEmpty()
                && this.projection.getColumns().stream().allMatch(col -> col instanceof AggregationColumn)
        ) {
            // The cast relies on the allMatch check above having confirmed that every column is an
            // AggregationColumn.
            List<AggregationColumn> columnsList = (List<AggregationColumn>) this.projection.getColumns();
            return columnsList.stream().allMatch(col -> !col.isGrouping());
        }
        return false;
    }

    /**
     * Besides opening the output, the prefix length is the baseline that toString and
     * toStringMultiline compare against to tell whether anything has been appended yet.
     */
    private static final String QUERY_PREFIX = "Query" + "[";

    /**
     * Renders the subclass's criteria as criteria[...] using the criteria's own toString.
     */
    private StringBuilder appendCriteria(final StringBuilder sb) {
        return sb.append("criteria").append("[").append(getCriteria()).append("]");
    }

    /**
     * Parts are comma-separated inside Query[...]; a projection prints only if it has columns, a
     * Selection prints before the criteria and an Aggregation after it. For example a selection
     * with criteria c and paging p renders as Query[<selection>, criteria[c], <p>].
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(QUERY_PREFIX);
        if (this.projection != null && null != this.projection.getColumns() && 0 < this.projection.getColumns().size()) {
            if (sb.length() > QUERY_PREFIX.length()) {
                sb.append(", ");
            }

            if (this.projection instanceof Selection) {
                if (null == this.getCriteria()) {
                    sb.append(this.projection);
                } else {
                    appendCriteria(sb.append(this.projection).append(", "));
                }
            } else {
                if (null == this.getCriteria()) {
                    sb.append(this.projection);
                } else {
                    appendCriteria(sb).append(", ").append(this.projection);
                }
            }

        } else {
            if (null != this.getCriteria()) {
                appendCriteria(sb);
            }
        }
        // A separator is added only when something already follows the prefix, so a query with
        // nothing but paging renders as Query[<paging>].
        if (this.pagingInfo != null) {
            if (sb.length() > QUERY_PREFIX.length()) {
                sb.append(", ");
            }
            sb.append(this.pagingInfo);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same ordering rules as toString, but each part starts on its own line indented two spaces,
     * and the closing bracket gets its own line whenever anything was written; a query with no
     * columns, criteria or paging prints Query[].
     */
    public String toStringMultiline() {
        final StringBuilder sb = new StringBuilder();
        sb.append(QUERY_PREFIX);
        if (this.projection != null && null != this.projection.getColumns() && 0 < this.projection.getColumns().size()) {
            sb.append("\n  ");

            if (this.projection instanceof Selection) {
                if (null == this.getCriteria()) {
                    sb.append(this.projection);
                } else {
                    appendCriteria(sb.append(this.projection).append("\n  "));
                }
            } else {
                if (null == this.getCriteria()) {
                    sb.append(this.projection);
                } else {
                    appendCriteria(sb).append("\n  ").append(this.projection);
                }
            }

        } else {
            if (null != this.getCriteria()) {
                appendCriteria(sb.append("\n  "));
            }
        }
        if (this.pagingInfo != null) {
            sb.append("\n  ").append(this.pagingInfo);
        }
        sb.append((QUERY_PREFIX.length() < sb.length()) ? "\n]" : "]");
        return sb.toString();
    }

    /**
     * Adapts toStringMultiline to a ToStringFunction so queries can be formatted through that
     * interface.
     */
    public static ToStringFunction<Query<?>> multilineToString(int indent) {
        return new ToStringFunction<Query<?>>() {
            @Override
            protected String doToString(final Query<?> t) {
                return t.toStringMultiline();
            }
        };
    }

    /**
     * Hashing and equality use only projection, criteria and paging; the four settings are
     * ignored, so queries differing only in fetchTotalCount or source rule are equal. Both methods
     * are final, so every subclass shares this rule.
     */
    @Override
    public final int hashCode() {
        return Objects.hashCode(this.projection, this.getCriteria(), this.pagingInfo);
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Only instanceof Query is checked, so instances of two different subclasses are equal
        // when their three parts match.
        if (!(obj instanceof Query)) {
            return false;
        }
        Query rhs = (Query) obj;
        return Objects.equal(this.projection, rhs.projection) && Objects.equal(this.getCriteria(), rhs.getCriteria()) &&
                Objects.equal(this.pagingInfo, rhs.pagingInfo);
    }

    /**
     * The implementation of the {@link QueryBuilder}.
     *
     * @param <T> the type of the object the query is built for
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T> implements QueryBuilder<T>,
            QueryBuilder.Selecting<T>,
            QueryBuilder.Filtering<T>,
            QueryBuilder.FilteringCriteria<T>,
            QueryBuilder.Grouping<T>,
            QueryBuilder.Aggregating<T>,
            QueryBuilder.Paging<T>,
            QueryBuilder.Sorting<T> {
        /**
         * Supplies the criteria merging used by and/or and the nesting removal applied at build
         * time.
         */
        private final CriteriaService criteriaService;

        /**
         * Columns from select calls and from groupBy/aggregate calls are kept apart; when both are
         * set, build uses only the aggregation list.
         */
        private List<Column> selection;
        private List<AggregationColumn> aggregation;
        /**
         * The range defaults to start 0 and batch size 0, and sortInfo stays null until a sort or
         * paging info is given; build passes all three to PagingInfo unchanged.
         */
        private int startIndex;
        private int batchSize;
        private List<SortInfo> sortInfo;
        private Criteria criteria;
        private boolean fetchTotalCount;
        private boolean doBatchConvertRows;
        private QuerySourceRule querySourceRule;

        @HiddenFromJavadocs(type = HiddenType.FIELD)
        protected boolean supportsFieldReferences;

        /**
         * Defaults mirror Query's: total count and batch row conversion on, field references off,
         * no source rule, no columns and no criteria.
         */
        protected Builder() {
            this.startIndex = 0;
            this.batchSize = 0;
            this.criteriaService = new CriteriaService();
            this.supportsFieldReferences = false;
            this.fetchTotalCount = true;
            this.doBatchConvertRows = true;
        }

        /**
         * Loads a query's parts into builder state so it can be altered and rebuilt; a null query
         * leaves the defaults. Columns go to the aggregation list for an Aggregation and to the
         * selection list otherwise, each in a fresh list so later select or groupBy calls append
         * without touching the original projection's list.
         */
        protected Builder(final Query query) {
            this();
            if (null != query) {
                Projection p = query.projection;
                if (null != p) {
                    if (null != p.getColumns()) {
                        if (p instanceof Aggregation) {
                            this.aggregation = Lists.newArrayList(p.getColumns());
                        } else {
                            this.selection = Lists.newArrayList(p.getColumns());
                        }
                    }
                }

                this.criteria = query.getCriteria();

                PagingInfo pi = query.pagingInfo;
                if (null != pi) {
                    this.sortInfo = Lists.newArrayList(pi.getSort());
                    this.startIndex = pi.getStartIndex();
                    this.batchSize = pi.getBatchSize();
                }

                this.supportsFieldReferences = query.supportsFieldReferences();
                this.fetchTotalCount = query.fetchTotalCount();
                this.doBatchConvertRows = query.doBatchConvertRows();
                this.querySourceRule = query.getQuerySourceRule();
            }
        }

        /**
         * Creates a new Query whose criteria has redundant nesting removed.
         */
        final protected Query<T> newQuerySimplified(
            final Projection<? extends Column> projection, final Criteria criteria, final PagingInfo pagingInfo) {
            // Uses the source rule held by the builder.
            return newQuerySimplified(projection, criteria, pagingInfo, querySourceRule);
        }

        @HiddenFromJavadocs(type = HiddenType.METHOD)
        final protected Query<T> newQuerySimplified(
            final Projection<? extends Column> projection, final Criteria criteria, final PagingInfo pagingInfo,
                final QuerySourceRule querySourceRule) {
            // Criteria is flattened before the subclass builds the query; newLogicalOperation is
            // passed so any logical expression rebuilt during simplification has the subclass's
            // concrete type. The builder supplies the three settings, while the source rule comes
            // from the argument.
            final Criteria simplifiedCriteria = this.criteriaService.removeRedundantNesting(criteria, this::newLogicalOperation);
            return newQuery(
                    projection,
                    simplifiedCriteria,
                    pagingInfo,
                    this.fetchTotalCount,
                    this.supportsFieldReferences,
                    this.doBatchConvertRows,
                    querySourceRule
            );
        }

        /**
         * These setters return the full Builder so they can be chained at any stage; their values
         * are read when build runs.
         */
        @HiddenFromJavadocs(type = HiddenType.METHOD)
        public Builder<T> supportsFieldReferences(final boolean supportsFieldReferences) {
            this.supportsFieldReferences = supportsFieldReferences;
            return this;
        }

        @HiddenFromJavadocs(type = HiddenType.METHOD)
        public Builder<T> fetchTotalCount(final boolean fetchTotalCount) {
            this.fetchTotalCount = fetchTotalCount;
            return this;
        }

        @HiddenFromJavadocs(type = HiddenType.METHOD)
        public Builder<T> doBatchConvertRows(final boolean doBatchConvertRows) {
            this.doBatchConvertRows = doBatchConvertRows;
            return this;
        }

        @HiddenFromJavadocs(type = HiddenType.METHOD)
        public Builder<T> setQuerySourceRule(final QuerySourceRule querySourceRule) {
            this.querySourceRule = querySourceRule;
            return this;
        }

        /**
         * Subclass factory for the concrete query type; newQuerySimplified calls it with criteria
         * that has already been simplified.
         */
        @HiddenFromJavadocs(type = HiddenType.METHOD)
        protected abstract Query<T> newQuery(final Projection<? extends Column> projection, final Criteria criteria,
                final PagingInfo pagingInfo,
                final boolean fetchTotalCount,
                final boolean supportsFieldReferences,
                final boolean doBatchConvertRows,
                final QuerySourceRule querySourceRule);

        /**
         * Each select overload appends to the current selection, creating the list sized for the
         * first batch on first use, so select(a) then select(b) selects a then b; names and
         * aliases are wrapped as columns through the selector helper.
         */
        @Override
        public QueryBuilder.Filtering<T> select(final String... c) {
            if (null == this.selection) {
                this.selection = Lists.newArrayListWithCapacity(c.length);
            }
            for (String s : c) {
                this.selection.add(QueryBuilderTools.Selector.column(s));
            }
            return this;
        }

        @Override
        public QueryBuilder.Filtering<T> select(final Collection<String> c) {
            if (null == this.selection) {
                this.selection = Lists.newArrayListWithCapacity(c.size());
            }
            for (String s : c) {
                this.selection.add(QueryBuilderTools.Selector.column(s));
            }
            return this;
        }

        /**
         * Inserts the column ahead of any already selected: after select(b, c), selectFirst(a)
         * yields [a, b, c].
         */
        public QueryBuilder.Filtering<T> selectFirst(final String column) {
            if (null == this.selection) {
                this.selection = Lists.newArrayListWithCapacity(1);
            }
            this.selection.add(0, QueryBuilderTools.Selector.column(column));

            return this;
        }

        @Override
        public QueryBuilder.Filtering<T> select(final ColumnAlias... alias) {
            if (null == this.selection) {
                this.selection = Lists.newArrayListWithCapacity(alias.length);
            }
            for (ColumnAlias a : alias) {
                this.selection.add(QueryBuilderTools.Selector.column(a));
            }
            return this;
        }

        @Override
        public QueryBuilder.Filtering<T> select(final Column... c) {
            if (null == this.selection) {
                this.selection = Lists.newArrayListWithCapacity(c.length);
            }
            for (Column cc : c) {
                this.selection.add(cc);
            }
            return this;
        }

        @Override
        public QueryBuilder.Filtering<T> select(final List<Column> c) {
            if (null == this.selection) {
                this.selection = Lists.newArrayListWithCapacity(c.size());
            }
            this.selection.addAll(c);
            return this;
        }

        /**
         * Replaces rather than appends: the selection's column list becomes the builder's list,
         * discarding earlier select calls.
         */
        @Override
        public QueryBuilder.Filtering<T> project(final Selection s) {
            this.selection = s.getColumns();
            return this;
        }

        @Override
        public QueryBuilder.Grouping<T> criteria(final Criteria criteria) {
            // Replaces any existing criteria, including one built by earlier and/or calls; null
            // clears it.
            this.criteria = criteria;
            return this;
        }

        @Override
        public QueryBuilder.Grouping<T> and(final Criteria... criteria) {
            // The existing criteria and the arguments are merged into one condition list, and only
            // a non-empty list replaces criteria with a new AND over it; otherwise criteria stays
            // as it was. Nesting produced by repeated calls is removed later by build.
            List<Criteria> conditions = this.criteriaService.mergeNonNullCriteria(this.criteria, criteria);
            if (!conditions.isEmpty()) {
                this.criteria = newLogicalOperation(LogicalOperator.AND, conditions);
            }
            return this;
        }

        @Override
        public QueryBuilder.Grouping<T> or(final Criteria... criteria) {
            // Same merge as and, but the conditions are wrapped in OR, so calling or after and ORs
            // the whole earlier AND with the new criteria.
            List<Criteria> conditions = this.criteriaService.mergeNonNullCriteria(this.criteria, criteria);
            if (!conditions.isEmpty()) {
                this.criteria = newLogicalOperation(LogicalOperator.OR, conditions);
            }
            return this;
        }

        /**
         * Subclass factory for its concrete logical expression type, used by and, or and criteria
         * simplification.
         */
        protected abstract LogicalExpression<?> newLogicalOperation(final LogicalOperator operator, final List<Criteria> conditions);

        /**
         * The groupBy overloads append to the same list that aggregate fills, wrapping each name,
         * alias or column as a group column, so group and aggregate columns keep the order of the
         * calls.
         */
        @Override
        public QueryBuilder.Aggregating<T> groupBy(final String... c) {
            if (null == this.aggregation) {
                this.aggregation = Lists.newArrayListWithCapacity(c.length);
            }
            for (String a : c) {
                this.aggregation.add(QueryBuilderTools.Aggregator.group(a));
            }
            return this;
        }

        @Override
        public QueryBuilder.Aggregating<T> groupBy(final ColumnAlias... alias) {
            if (null == this.aggregation) {
                this.aggregation = Lists.newArrayListWithCapacity(alias.length);
            }
            for (ColumnAlias a : alias) {
                this.aggregation.add(QueryBuilderTools.Aggregator.group(a));
            }
            return this;
        }

        @Override
        public QueryBuilder.Aggregating<T> groupBy(final Column... c) {
            if (null == this.aggregation) {
                this.aggregation = Lists.newArrayListWithCapacity(c.length);
            }
            for (Column cc : c) {
                this.aggregation.add(QueryBuilderTools.Aggregator.group(cc));
            }
            return this;
        }

        /**
         * Aggregation columns are added unchanged, after any group columns from earlier calls.
         */
        @Override
        public QueryBuilder.Grouping<T> aggregate(final AggregationColumn... a) {
            if (null == this.aggregation) {
                this.aggregation = Lists.newArrayListWithCapacity(a.length);
            }
            for (AggregationColumn ai : a) {
                this.aggregation.add(ai);
            }
            return this;
        }

        @Override
        public QueryBuilder.Grouping<T> aggregate(final List<AggregationColumn> a) {
            if (null == this.aggregation) {
                this.aggregation = Lists.newArrayListWithCapacity(a.size());
            }
            this.aggregation.addAll(a);
            return this;
        }

        /**
         * Replaces the whole aggregation list with the given aggregation's columns, discarding
         * earlier groupBy and aggregate calls.
         */
        @Override
        public QueryBuilder.Grouping<T> project(final Aggregation a) {
            this.aggregation = a.getColumns();
            return this;
        }

        /**
         * Sets only the range; any sort already given is kept, and the values are not checked
         * here.
         */
        @Override
        public QueryBuilder.Sorting<T> page(final int startIndex, final int batchSize) {
            this.startIndex = startIndex;
            this.batchSize = batchSize;
            return this;
        }

        @Override
        public QueryBuilder<T> page(final PagingInfo pagingInfo) {
            // A null paging info is ignored; otherwise start index, batch size and sort all come
            // from it, replacing earlier sortBy calls.
            if (null != pagingInfo) {
                this.startIndex = pagingInfo.getStartIndex();
                this.batchSize = pagingInfo.getBatchSize();
                this.sortInfo = pagingInfo.getSort();
            }
            return this;
        }

        @Override
        public QueryBuilder<T> sortBy(final SortInfo... sortInfos) {
            // Sort keys accumulate across calls in call order, so the first key given is the
            // primary sort.
            if (null == this.sortInfo) {
                this.sortInfo = Lists.newArrayListWithCapacity(sortInfos.length);
            }
            for (SortInfo sortInfo : sortInfos) {
                this.sortInfo.add(sortInfo);
            }
            return this;
        }

        @Override
        public QueryBuilder<T> sortBy(final List<SortInfo> sortInfos) {
            if (null == this.sortInfo) {
                this.sortInfo = Lists.newArrayListWithCapacity(sortInfos.size());
            }
            this.sortInfo.addAll(sortInfos);
            return this;
        }

        @Override
        public QueryBuilder<T> sortBy(final ReadOnlySortInfo... sortInfos) {
            if (null == this.sortInfo) {
                this.sortInfo = Lists.newArrayListWithCapacity(sortInfos.length);
            }
            for (ReadOnlySortInfo sortInfo : sortInfos) {
                // Read-only sort infos are copied into new SortInfo objects with the same field
                // and direction.
                this.sortInfo.add(new SortInfo(sortInfo.getField(), sortInfo.isAscending()));
            }
            return this;
        }

        @Override
        public QueryBuilder<T> sortBy(final ImmutableList<ReadOnlySortInfo> sortInfos) {
            if (null == this.sortInfo) {
                this.sortInfo = Lists.newArrayListWithCapacity(sortInfos.size());
            }
            for (ReadOnlySortInfo sortInfo : sortInfos) {
                this.sortInfo.add(new SortInfo(sortInfo.getField(), sortInfo.isAscending()));
            }
            return this;
        }

        @Override
        public Query<T> build() {

            // Aggregation wins over selection: select(a) followed by groupBy(b) builds an
            // Aggregation holding only the group on b and drops a. With neither list set, the
            // projection is null.
            Projection<? extends Column> p = null;
            if (null != this.aggregation) {
                p = new Aggregation(this.aggregation);
            } else if (null != this.selection) {
                p = new Selection(this.selection);
            }
            // A PagingInfo is built even if page and sortBy were never called, in which case it
            // gets start 0, batch size 0 and a null sort.
            return newQuerySimplified(p, this.criteria, new PagingInfo(this.startIndex, this.batchSize, this.sortInfo));
        }
    }
    //end Builder
}

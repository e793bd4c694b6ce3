package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Filter;
import com.torneno.common.query.Query;
import com.torneno.rdbms.hb.AliasProvider;
import com.torneno.rdbms.hb.query.CriterionFactory;
import com.torneno.type.external.QueryOptions;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;

/**
 * This class manages building the Teneo Criteria object.
 */
abstract class CriteriaBuilder {

    protected final Session session;
    protected final Query query;
    protected final QueryOptions queryOptions;
    protected final QueryContext context;
    protected final AliasProvider aliasProvider;

    /**
     * Stores metadata about associations that are filtered or sorted on. Maps from {@literal association path -> metadata}.
     */
    protected final Map<String, AssociationMetadata> associationMetadata = Maps.newHashMap();

    /**
     * Helper for building the Criterion object for a Teneo criteria.
     */
    protected final CriterionBuilderTeneoHelper helper;
    private final CriterionFactory<Object> criterionFactory;


    /**
     * The alias provider, helper and criterion factory are built per builder, so aliases and
     * association metadata are never shared between queries.
     */
    public CriteriaBuilder(Session session, Query query, QueryOptions queryOptions, QueryContext context) {
        this.session = session;
        this.query = query;
        this.queryOptions = queryOptions;
        this.context = context;
        this.aliasProvider = new AliasProvider();
        // The helper writes into this builder's associationMetadata map, which
        // isFilteringOnRelatedEntity later reads.
        this.helper = new CriterionBuilderTeneoHelper(this.associationMetadata, this.aliasProvider);
        this.criterionFactory = new CriterionFactory<>(new FilterToCriterionConverterTeneoImpl(context, helper));
    }


    /**
     * Build the Criteria to execute, including offset & limit.
     *
     * @return a Criteria, or Optional.absent if the operation results should be empty (i.e. limit = 0)
     */
    public abstract Optional<Criteria> getExecuteCriteria();

    /**
     * @return A count-only Criteria, used for determination of the row count when running a query without
     * paging params.
     */
    public Optional<Criteria> getCountCriteria() {
        Optional<Criteria> criteria = createCriteria();
        if(!criteria.isPresent()) {
            return criteria;
        }
        configure(criteria.get(), queryOptions);
        // Counting distinct ids keeps joined child rows from inflating the count; paging is not
        // applied here.
        criteria.get().setProjection(Projections.countDistinct(context.idPropertyName));
        return criteria;
    }

    public Criterion createCriterion (Criteria criteria, com.torneno.common.query.Criteria queryCriteria) {
        return criterionFactory.createCriterion(criteria, queryCriteria);
    }

    /**
     * Create the root criteria for the filters.
     */
    protected Optional<Criteria> createCriteria() {
        // Without query criteria the root criteria matches every row of the target entity.
        Criteria criteria = session.createCriteria(context.targetEntityName);
        // add criterion if there is one.  if no criterion, will just get all records
        if (query.getCriteria() != null) {
            Criterion criterion = createCriterion(criteria, query.getCriteria());
            if (criterion != null) {
                criteria.add(criterion);
            }
        }
        return Optional.of(criteria);
    }

    private void configure(Criteria criteria, QueryOptions opts) {
        int t = opts.getQueryTimeout();
        // A timeout of zero or less leaves the Hibernate default in place.
        if (t > 0) {
            criteria.setTimeout(t);
        }
    }

    /**
     * Performs configuration on a read-only Criteria
     * that is intended to be executed (i.e. converted to
     * a list).
     * */
    protected void configureForExecute (Criteria criteria) {
        configure(criteria, queryOptions);
        criteria.setReadOnly(true);
        // Joins on associations can repeat a root entity, so results are made distinct by root.
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
    }

    /**
     * Return a Criteria that has been modified to include the paging limit & offset.
     *
     * @param opt An existing Optional that will be added to.
     * @return The input Optional with limit & offset applied, or an absent optional.
     */
    protected Optional<Criteria> addPaging (Optional<Criteria> opt) {
        int startIndex = query.getPagingInfo().getStartIndex();
        int batchSize = query.getPagingInfo().getBatchSize();

        // The batch size check comes before the presence check, so a zero batch size always gives
        // an empty result.
        if (batchSize == 0) {
            // operation results should be empty.
            return Optional.absent();
        }
        if (!opt.isPresent()) {
            return opt;
        }

        Criteria criteria = opt.get();
        // A negative batch size sets no maximum, returning all rows from the start index onward.
        if (startIndex > 0) {
            criteria.setFirstResult(startIndex);
        }
        if (batchSize > 0) {
            criteria.setMaxResults(batchSize);
        }

        return Optional.of(criteria);
    }

    protected String getAliasedPath(String dotNotation, Criteria criteria) {
        // This will throw an exception if dotNotation does not exist in our map.
        List<String> path = context.dotNotationToFieldMetadata.get(dotNotation).getFieldPathAsList();
        return this.helper.getAliasedPath(path, criteria);
    }

    /**
     * Return whether or not we are applying any filters
     * against attributes of related entities.
     *
     * @return true if at least 1 filter exists on an associated entity.
     */
    public boolean isFilteringOnRelatedEntity() {
        Map<String, AssociationMetadata> metadata = this.associationMetadata;
        // For our purposes, an empty association path means top-level attribute
        Predicate<Map.Entry<String, AssociationMetadata>> isFilterOnRelatedEntity = new Predicate<Map.Entry<String, AssociationMetadata>>() {
            @Override
            public boolean apply(Map.Entry<String, AssociationMetadata> e) {
                // Entries for top-level attributes are skipped, so only filters under an
                // association path count.
                if (Strings.isNullOrEmpty(e.getKey())) {
                    return false;
                }
                return !e.getValue().filters.isEmpty();
            }
        };
        // Sort-only associations do not count, since only non-empty filter lists match.
        return Iterables.any(metadata.entrySet(), isFilterOnRelatedEntity);
    }

    public static class AssociationMetadata {
        public final List<? extends Filter<Object>> filters;
        public final List<String> sortFieldNames;


        @SuppressWarnings("unchecked")
        public AssociationMetadata(List filters, List<String> sortFieldNames) {
            this.filters = Preconditions.checkNotNull(filters);
            this.sortFieldNames = Preconditions.checkNotNull(sortFieldNames);
        }

        /**
         * Filters and sort fields are concatenated existing first; duplicates are kept.
         */
        public static AssociationMetadata combine(AssociationMetadata existingMetadata, AssociationMetadata newMetadata) {
            Preconditions.checkNotNull(existingMetadata);
            Preconditions.checkNotNull(newMetadata);

            List<Filter<Object>> filters = ImmutableList.copyOf(Iterables.concat(
                    existingMetadata.filters, newMetadata.filters));

            List<String> sortFieldNames = ImmutableList.copyOf(Iterables.concat(
                    existingMetadata.sortFieldNames, newMetadata.sortFieldNames));

            return new AssociationMetadata(filters, sortFieldNames);
        }

    }
}

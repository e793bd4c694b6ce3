/*
 * Builds Hibernate criteria for an entity query in two stages. The first is a paged query that
 * returns only grouped identifiers. The second loads full rows restricted to a list of those
 * identifiers. Both stages start from createOrderedCriteria, which adds the query's sort fields.
 * For the identifier stage it also adds an ascending order on the id property. createCriteria,
 * configureForExecute, addPaging, helper, query and context are inherited from CriteriaBuilder.
 * When createCriteria yields nothing, the absent value is returned with no further setup.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Query;
import com.torneno.rdbms.hb.HibernateUtils;
import com.torneno.rdbms.hb.NativeSQLOrder;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.type.external.QueryOptions;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

public class EntityCriteriaBuilder extends CriteriaBuilder{

    public EntityCriteriaBuilder(Session session, Query query, QueryOptions queryOptions, QueryContext context) {
        super(session, query, queryOptions, context);
    }

    public Optional<Criteria> getPagedIdentifiersCriteria() {
        // Ordering is applied before paging, and the result is checked only after addPaging.
        Optional<Criteria> optCriteria = createOrderedCriteria(true);
        optCriteria = addPaging(optCriteria);
        if (!optCriteria.isPresent()) { return optCriteria; }

        Criteria criteria = optCriteria.get();

        configureForExecute(criteria);
        
        criteria.setProjection(Projections.id());
        // Grouping by the id property gives one row per entity even when joins added for sort
        // fields repeat it; this is why the sort expressions in this query are aggregates.
        criteria.setProjection(Projections.groupProperty(context.idPropertyName));

        return optCriteria;
    }

    public Optional<Criteria> getPagedCriteria(List<?> identifiers){
        // With no identifiers no query is built, so the IN constraint is never empty.
        if (identifiers == null || identifiers.isEmpty()) {
            return Optional.absent();
        }
        Optional<Criteria> criteria = getExecuteCriteria();
        if(null != identifiers && !identifiers.isEmpty()){
            // Restricts the unpaged, ordered query to the page's identifiers; for example, ids [4,
            // 9] add "id in (4, 9)".
            criteria.get().add(HibernateUtils.createInConstraint(context.idPropertyName, identifiers));
        }
        return criteria;
    }

    @Override
    public Optional<Criteria> getExecuteCriteria() {
        Optional<Criteria> criteria = createOrderedCriteria(false);
        if(criteria.isPresent()){
            configureForExecute(criteria.get());
        }
        return criteria;
    }

    private Optional<Criteria> createOrderedCriteria(boolean getIdentifiersOnly) {
        //Create without paging
        Optional<Criteria> criteria = createCriteria();
        if (!criteria.isPresent()) { return criteria; }

        setOrderingOnCriteria(criteria.get(), getIdentifiersOnly);

        //If this is a quick fetch for PK only then also order by PK
        if(getIdentifiersOnly){
            // The id order comes after every sort field, so rows that tie on all sort fields still
            // come back in a fixed order from page to page.
            criteria.get().addOrder(Order.asc(context.idPropertyName));
        }

        return criteria;
    }

	private void setOrderingOnCriteria(Criteria criteria, boolean isIdentifierQuery) {
        // A null sort list adds no ordering; null entries and blank field names are skipped.
        List<SortInfo> sort = this.query.getPagingInfo().getSort();
        if(null == sort){
            return;
        }
        for(SortInfo si : sort){
            if( si == null ) { continue; }
            String field = si.getField();
            if(StringUtils.isBlank(field)) { continue; }

            // The dot-notation field is looked up in context.dotNotationToFieldMetadata, so it
            // must be a key there; the helper then turns its path into an aliased path on this
            // criteria.
            List<String> path = this.context.dotNotationToFieldMetadata.get(field).getFieldPathAsList();
            field = this.helper.getAliasedPath(path, criteria);
            
            Order orderToAdd;
            if (si.isAscending()) {
                // In the grouped identifier query each sort column is wrapped in min for ascending
                // or max for descending, written as native SQL with braces around the aliased
                // path, so an entity joined to several values sorts by its smallest or largest
                // value.
                if (isIdentifierQuery) {
                    orderToAdd = NativeSQLOrder.asc("min({" + field + "})");
                } else {
                orderToAdd = Order.asc(field);
            }
            } else {
                if (isIdentifierQuery) {
                    orderToAdd = NativeSQLOrder.desc("max({" + field + "})");
                } else {
                orderToAdd = Order.desc(field);
            }
            }
            criteria.addOrder(orderToAdd);
            //If this is a field that requires a join, apply the join
            AssociationMetadata md = new AssociationMetadata(ImmutableList.<String> of(), ImmutableList.<String> of(field));

            //Register the sort field under its parent path
            List<String> basePath = path.subList(0, path.size() - 1);
            // The base path is the field path without its last element; for example, [address,
            // city] registers under [address], and a top-level field registers under an empty
            // list.
            this.helper.addAssociationMetadata(basePath, md);
        }
    }
}

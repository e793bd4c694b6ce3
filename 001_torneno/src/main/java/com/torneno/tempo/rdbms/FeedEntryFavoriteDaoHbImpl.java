/*
 * Implements favorite-entry persistence with Hibernate, using the session and entity name from the
 * generic base built on a DaoContext. Reads use Criteria queries and copy results into HashSets,
 * so duplicate rows collapse. Deletes build HQL bulk delete statements run with executeUpdate, and
 * they return without touching the database when given an empty collection.
 */
package com.torneno.tempo.rdbms;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.user.User;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class FeedEntryFavoriteDaoHbImpl
        extends GenericDaoHbImpl<FeedEntryFavorite, FeedEntryFavorite.Id>
        implements FeedEntryFavoriteDao {

    public FeedEntryFavoriteDaoHbImpl(DaoContext daoContext) {
        super(daoContext);
    }

    @Override
    public Set<FeedEntryFavorite> getFavoritesForUser(User user) {
        List<FeedEntryFavorite> favs = getListByProperty("user", Collections.singleton(user));
        return new HashSet<FeedEntryFavorite>(favs);
    }

    @Override
    public Set<FeedEntryFavorite> getFavoritesWithEntriesForUser(User user) {
        Session s = getSession();
        Criteria c = s.createCriteria(getEntityName());
        c.add(Restrictions.eq("user", user));
        // The join fetch loads each favorite's feed entry in the same query, so reading it later
        // needs no extra select per favorite.
        c.setFetchMode("feedEntry", FetchMode.JOIN);
        List<FeedEntryFavorite> favs = c.list();
        return new HashSet<FeedEntryFavorite>(favs);
    }

    @Override
    public void delete(Set<FeedEntryFavorite.Id> ids) {
        // The early return is required: with no ids the loop appends nothing, and cutting four
        // characters would turn "where " into broken HQL.
        if (ids.isEmpty()) {
            return;
        }
        final FeedEntryFavorite.Id[] idsArr = ids.toArray(new FeedEntryFavorite.Id[] {});
        StringBuilder hqlSb = new StringBuilder("delete "+getEntityName()+" f where ");
        // Each composite id adds one numbered parameter pair; for two ids the statement becomes
        // delete E f where (f.id.feedEntryId = (:eid0) and f.id.userId = (:uid0)) or
        // (f.id.feedEntryId = (:eid1) and f.id.userId = (:uid1)).
        for (int i = 0; i < idsArr.length; i++) {
            hqlSb.append("(f.id.feedEntryId = (:eid"+i+") and ");
            hqlSb.append("f.id.userId = (:uid"+i+"))");
            hqlSb.append(" or ");
        }
        // drop the trailing " or "
        String hql = hqlSb.substring(0, hqlSb.length() - 4);
        Session s = getSession();
        Query q = s.createQuery(hql);
        // Binding walks the same array in the same order as the loop above, so eid0/uid0 always
        // belong to the same id.
        for (int i = 0; i < idsArr.length; i++) {
            q.setParameter("eid"+i, idsArr[i].getFeedEntryId());
            q.setParameter("uid"+i, idsArr[i].getUserId());
        }
        q.executeUpdate();
    }

    @Override
    public void deleteFavoritesForEntries(Collection<Long> entryIds) {
      // Skips the query entirely when there is nothing to delete.
      if (entryIds.isEmpty()) {
        return;
      }
      Session s = getSession();
      String hql = "delete " + this.getEntityName() + " f where " + 
      "f.id.feedEntryId in (:eids)";
      Query query = s.createQuery(hql);
      query.setParameterList("eids", entryIds);
      query.executeUpdate();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getUsersWithStarredEntry(EventFeedEntry eventFeedEntry) {
      Session s = super.getSession();
      Criteria favCriteria = s.createCriteria(super.getEntityName());
      favCriteria.setReadOnly(true);
      favCriteria.add(Restrictions.eq("feedEntry", eventFeedEntry));
      final String USER_ALIAS = "userAlias";
      // The inner join onto user plus the username projection makes the query return strings
      // rather than favorite entities.
      Criteria userCriteria = favCriteria.createCriteria("user", USER_ALIAS, CriteriaSpecification.INNER_JOIN);
      userCriteria.setProjection(Projections.property(USER_ALIAS + ".username"));
      List<String> listUsers = userCriteria.list();
      Set<String> rtnUsers = new HashSet<String>(listUsers);
      return rtnUsers;
    }
}

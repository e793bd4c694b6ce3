/*
 * Loads, groups, deletes and counts comment rows through Hibernate, keyed by parentId, the id of
 * the feed entry a comment belongs to. populateCommentsOnEntries builds on
 * getAllCommentsForEntries, so a whole batch of entries needs one query, and it writes each
 * entry's comments and non-hazard comment authors back onto it. getCommentStats combines
 * per-category counts with author counts from the generic DAO base class.
 */
package com.torneno.tempo.rdbms;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.rdbms.hb.HibernateCriteriaBuilder;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefImpl;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class CommentDaoHbImpl extends GenericDaoHbImpl<Comment, Long> implements CommentDao {

    public CommentDaoHbImpl(DaoContext context) {
        super(context);
    }


    /**
     * Results go into the set from Comment.newSortedSet, so their order comes from that set and
     * not from the query; a parent with no comments gives an empty set.
     */
    public SortedSet<Comment> getAllCommentsForEntry(Long parentId) {
        SortedSet<Comment> s = Comment.newSortedSet();
        Criteria q = this.getSession().createCriteria(Comment.class);
        q.add(Restrictions.eq("parentId", parentId));
        for (Object o : q.list()) {
            s.add((Comment) o);
        }
        return s;
    }

    /**
     * One query fetches the comments for all the parent ids, and they are then bucketed by
     * parentId: comments on parents 1, 1 and 2 give {1: two comments, 2: one comment}. A parent
     * with no comments gets no key at all, not an empty set.
     */
    public Map<Long,SortedSet<Comment>> getAllCommentsForEntries(Collection<Long> parentIds) {
        List<Comment> comments = new HibernateCriteriaBuilder(getSession(), getEntityName())
            .property("parentId")
            .parameters(parentIds)
            .getList();
        Map<Long,SortedSet<Comment>> map = new HashMap<Long, SortedSet<Comment>>();
        for (Comment c : comments) {
            SortedSet<Comment> s = map.get(c.getParentId());
            if (s == null) {
                map.put(c.getParentId(), s = Comment.newSortedSet());
            }
            s.add(c);
        }
        return map;
    }
    
    @SuppressWarnings("unchecked")
    public void populateCommentsOnEntries(Collection<EventFeedEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        // Entries are indexed by id so that query results can be routed back to them; if two
        // entries share an id, only the later one is kept and updated.
        Map<Long, EventFeedEntry> entriesMap = new HashMap<Long,EventFeedEntry>();
        for (EventFeedEntry e : entries) {
            entriesMap.put(e.getId(), e);
        }
        Map<Long,SortedSet<Comment>> commentsByEntry = getAllCommentsForEntries(entriesMap.keySet());
        Set<UserRef> commenters; 
        SortedSet<Comment> comments;
        // Only entries with at least one comment are touched; the others keep whatever comments
        // and comment authors they already had.
        for (Long entryId : commentsByEntry.keySet()) {
            comments = commentsByEntry.get(entryId);
            entriesMap.get(entryId).setComments(comments);
            // Hazard comments are dropped and the authors are mapped in sorted comment order. The
            // filtered views are then copied into a LinkedHashSet, which keeps first-seen order.
            commenters = Sets.newLinkedHashSet(
                    Collections2.transform(Sets.filter(comments, Predicates.not(Comment.isHazard)),
                            Comment.selectAuthorRdbmsRef));
            entriesMap.get(entryId).setCommentAuthorRdbmsRefs(commenters);
        }
    }

    public void deleteAllCommentsForEntry(Long parentId) {
        Session s = getSession();
        // Comments are loaded and deleted one at a time through the session rather than by a bulk
        // statement, and nothing is flushed here.
        List<Comment> comments = super.getListByProperty("parentId", Collections.singleton(parentId));
        for (Comment comment : comments) {
            s.delete(comment);            
        }
    }


    /**
     * Unlike populateCommentsOnEntries, only the COMMENT category counts here and only the author
     * column is projected. Each ref is rebuilt from the author id with a null second argument.
     */
    public Set<UserRef> getCommenterRefsForEntry(Long parentId) {
        Set<UserRef> refs = Sets.newLinkedHashSet();
        
        Criteria q = this.getSession().createCriteria(Comment.class);
        q.add(Restrictions.eq("parentId", parentId));
        q.add(Restrictions.eq("categoryCode", FeedEntryCategory.COMMENT.getCode()));
        q.setProjection(Projections.property("author"));
        for (Object o : q.list()) {
            refs.add(new UserRefImpl(((UserRef)o).getId(), null));
        }
        return refs;
    }


    @SuppressWarnings("unchecked")
    public CommentStats getCommentStats() {
        long totalComments = 0;
        long hazards = 0;
        long uniqueCommentAuthors = 0;
        long maxCommentsBySingleAuthor = 0;
            
        // The total sums every category's count, while hazards keeps just the HAZARD count, or
        // zero if that category is absent: {COMMENT: 7, HAZARD: 2} gives a total of 9 and hazards
        // of 2.
        LinkedHashMap<Byte, Long> results = getCountsGroupedByByteProperty("categoryCode");
        //cycle through categories
        for (Byte label : results.keySet()) {
            if (label.equals(FeedEntryCategory.HAZARD.getCode())) {
                hazards = results.get(label);
                totalComments += hazards;
            }
            else {
                totalComments += results.get(label);
            }            
        }
        
        uniqueCommentAuthors = countDistinct("author");
        
        maxCommentsBySingleAuthor = getCountOfMostCommonValue("author");
                        
        CommentStats commentStats = new CommentStats(totalComments, hazards, uniqueCommentAuthors, maxCommentsBySingleAuthor);
        return commentStats;
    }
}

package com.torneno.tempo.rdbms;

import com.torneno.common.persistence.GenericDao;
import com.torneno.type.refs.UserRef;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public interface CommentDao extends GenericDao<Comment, Long> {
    /**
     * Get all comments for specified parent entityId.
     * Returns sorted set of all comments for parent entity id.
     * 
     * NOTE: Don't make parentId a Ref, because it is the parent record's id
     * and is a Long, not a Ref.
     * 
     * @param parentId - the id of the comment's parent entity
     * @return ordered set of comments
     */
    SortedSet<Comment> getAllCommentsForEntry(Long parentId);
    /**
     * Returns one sorted set per parent id that has comments; a parent with no comments has no key
     * in the map rather than an empty set.
     */
    Map<Long,SortedSet<Comment>> getAllCommentsForEntries(Collection<Long> parentIds);
    /**
     * Sets comments and comment author refs on each entry that has comments; entries without
     * comments are left untouched.
     */
    void populateCommentsOnEntries(Collection<EventFeedEntry> entries);
    void deleteAllCommentsForEntry(Long parentId);
    /**
     * Only COMMENT-category comments count here, so hazard entries never add their authors.
     */
    Set<UserRef> getCommenterRefsForEntry(Long parentId);
    CommentStats getCommentStats();
}

/*
 * A mutable holder for one message's place in a threaded discussion: its own id, its parent's id
 * and its depth, the author and an anonymity flag, the posting time, subject, body and body
 * location, rating figures, and the ids and allowed action codes of its enclosing thread and
 * forum. Each accessor reads or writes one field directly with no checks, so any value, null
 * included, is stored exactly as given. Array fields are stored and returned by reference, so
 * later changes to a passed array show through the getter. Nothing ties related fields together; a
 * setter changes one value and leaves the others as they were.
 */
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.GlobalId;

import java.sql.Timestamp;

/**
 * Represents a <code>Message</code> within a <code>ConversationThread</code>.
 * A <code>ThreadedMessage</code> retains information about its parent <code>ThreadedMessage</code>
 * (if it has one) and depth within its <code>ConversationThread</code>.
 *
 * @see ConversationThread
 */
@Deprecated
public class ThreadedMessage {
    /**
     * Sort codes 0 through 8, one per sortable property, for callers choosing how a list of
     * messages is ordered; no method in this class reads them.
     */
    public static final Integer SORT_BY_DEPTH = new Integer(0);
    public static final Integer SORT_BY_AUTHOR = new Integer(1);
    public static final Integer SORT_BY_ANONYMOUS_AUTHOR = new Integer(2);
    public static final Integer SORT_BY_DATE_POSTED = new Integer(3);
    public static final Integer SORT_BY_SUBJECT = new Integer(4);
    public static final Integer SORT_BY_AVERAGE_RATING = new Integer(5);
    public static final Integer SORT_BY_RATING_COUNT = new Integer(6);
    public static final Integer SORT_BY_BODY_LOCATION = new Integer(7);
    public static final Integer SORT_BY_SPONSORED = new Integer(8);

    /**
     * Id of this message; the thread and forum ids below are kept separately and set on their own.
     */
    private GlobalId _id;
    /**
     * Id of the message this one replies to; it is set independently of the depth, so the two can
     * disagree if only one is updated.
     */
    private GlobalId _parentId;
    /**
     * Nesting level within the thread, stored as given with no range check.
     */
    private int _depth;
    private String _author;
    /**
     * Flag stored next to the author name; setting it does not alter the author field.
     */
    private boolean _anonymousAuthor;
    private Timestamp _dateposted;
    private String _subject;
    private String _body;
    /**
     * Average rating, kept apart from the rating count; updating one does not recompute the other.
     */
    private double _rating;
    private int _ratingCount;
    /**
     * Backs the body-location accessors, separate from the body text itself.
     */
    private String _filename;
    /**
     * Action codes allowed on this message, held by reference as passed in.
     */
    private Integer[] _allowedMessageActions;
    private GlobalId _threadId; // convenience: id of the parent thread
    private boolean _sponsored;
    private Integer[] _allowedThreadActions; // convenience: list of allowed actions on the parent thread
    private GlobalId _forumId; // convenience: id of the parent forum
    private Integer[] _allowedForumActions; // convenience: list of allowed actions on the parent forum

    public GlobalId getMessageId() {
        return _id;
    }

    public void setMessageId(GlobalId messageId_) {
        _id = messageId_;
    }

    public GlobalId getParentId() {
        return _parentId;
    }

    public void setParentId(GlobalId parentId_) {
        _parentId = parentId_;
    }

    public int getDepth() {
        return _depth;
    }

    public void setDepth(int depth_) {
        _depth = depth_;
    }

    public String getAuthor() {
        return _author;
    }

    public void setAuthor(String author_) {
        _author = author_;
    }

    public boolean isAnonymousAuthor() {
        return _anonymousAuthor;
    }

    public void setAnonymousAuthor(boolean anonymous_) {
        _anonymousAuthor = anonymous_;
    }

    public Timestamp getDatePosted() {
        return _dateposted;
    }

    public void setDatePosted(Timestamp time_) {
        _dateposted = time_;
    }

    public String getSubject() {
        return _subject;
    }

    public void setSubject(String subject_) {
        _subject = subject_;
    }

    public String getBody() {
        return _body;
    }

    public void setBody(String body_) {
        _body = body_;
    }

    public double getAverageRating() {
        return _rating;
    }

    public void setAverageRating(double rating_) {
        _rating = rating_;
    }

    public int getRatingCount() {
        return _ratingCount;
    }

    public void setRatingCount(int ratingCount_) {
        _ratingCount = ratingCount_;
    }

    /**
     * Returns the value stored in the file-name field.
     */
    public String getBodyLocation() {
        return _filename;
    }

    public void setBodyLocation(String filename_) {
        _filename = filename_;
    }

    public GlobalId getThreadId() {
        return _threadId;
    }

    public void setThreadId(GlobalId threadId_) {
        _threadId = threadId_;
    }

    public boolean isSponsored() {
        return _sponsored;
    }

    public void setSponsored(boolean sponsored_) {
        _sponsored = sponsored_;
    }

    public GlobalId getForumId() {
        return _forumId;
    }

    public void setForumId(GlobalId forumId_) {
        _forumId = forumId_;
    }

    public Integer[] getAllowedForumActions() {
        return _allowedForumActions;
    }

    public void setAllowedForumActions(Integer[] allowedForumActions_) {
        _allowedForumActions = allowedForumActions_;
    }

    public Integer[] getAllowedMessageActions() {
        return _allowedMessageActions;
    }

    public void setAllowedMessageActions(Integer[] allowedMessageActions_) {
        _allowedMessageActions = allowedMessageActions_;
    }

    public Integer[] getAllowedThreadActions() {
        return _allowedThreadActions;
    }

    public void setAllowedThreadActions(Integer[] allowedThreadActions_) {
        _allowedThreadActions = allowedThreadActions_;
    }
}

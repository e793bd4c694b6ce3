package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.GlobalId;
import com.torneno.suiteapi.common.RemoteId;

import java.sql.Timestamp;

/**
 * A Message is the main data object in the Forums type. A Message represents either a Thread (the first in the discussion) or a Reply
 * (a discussion posting that is responding to another posting).
 */

@DiscussionMessageDataType
@Deprecated
public class Message
    implements GlobalId
{
    /**
     * Message sort constants use their own numbering; 0 to 10 mean different fields here than in
     * the forum classes.
     */
    public static final Integer SORT_BY_ID = 0;
    public static final Integer SORT_BY_PARENT_ID = 1;
    public static final Integer SORT_BY_AUTHOR = 2;
    public static final Integer SORT_BY_DATE_POSTED = 3;
    public static final Integer SORT_BY_THREAD_ID = 4;
    public static final Integer SORT_BY_SUBJECT = 5;
    public static final Integer SORT_BY_BODY_LOCATION = 6;
    public static final Integer SORT_BY_DEPTH = 7;
    public static final Integer SORT_BY_AVERAGE_RATING = 8;
    public static final Integer SORT_BY_RATING_COUNT = 9;
    public static final Integer SORT_BY_ANONYMOUS_AUTHOR = 10;

    /**
     * Retrieves whether this message is anonymous. Anonymous messages do not display the name of the author.
     * 
     * @return True if the message is anonymous to other users, false if they can see who the author is.
     */
    public boolean isAnonymousAuthor() {
        return _anonymousAuthor;
    }

    public void setAnonymousAuthor(boolean anonymous_) {
        _anonymousAuthor = anonymous_;
    }

    /**
     * Returns the User ID of the person who posted the message.
     * 
     * @return The ID of the user who posted the message.
     */
    public String getAuthor() {
        return _author;
    }

    /**
     * Sets the User ID of the person who posted the message.
     * 
     * @param author_
     *            The ID of the user who posted the message.
     */
    public void setAuthor(String author_) {
        _author = author_;
    }

    /**
     * Returns the average rating for the message.
     * 
     * @return The average rating for the message.
     */
    public double getAverageRating() {
        return _averageRating;
    }

    /**
     * Sets the average rating for the message.
     * 
     * @param averageRating_
     *            The average rating for the message.
     */
    public void setAverageRating(double averageRating_) {
        _averageRating = averageRating_;
    }

    /**
     * Returns the main body of the message.
     * 
     * @return The body of the message.
     */
    public String getBody() {
        return _body;
    }

    /**
     * Sets the main body of the message.
     * 
     * @param body_
     *            The main body of the message.
     */
    public void setBody(String body_) {
        _body = body_;
    }

    /**
     * Returns when the message was posted originally.
     * 
     * @return The date the message was posted.
     */
    public Timestamp getDatePosted() {
        return _datePosted;
    }

    /**
     * Sets the date the message was posted.
     * 
     * @param time_
     *            The date the message was posted.
     */
    public void setDatePosted(Timestamp time_) {
        _datePosted = time_;
    }

    /**
     * Returns the indent depth of the message. The first thread message is depth zero. All replies to that message have a depth of 1. A
     * message that is a reply to a reply of the root message would have depth 2, and so forth.
     * 
     * @return The depth of the message in the thread, zero-based.
     */
    public int getDepth() {
        // Depth is set by callers and not checked against the parent chain, so it must be kept
        // consistent with parentId.
        return _depth;
    }

    /**
     * Sets the depth of the message in a thread.
     * 
     * @param depth_
     *            The depth of the message in a thread.
     */
    public void setDepth(int depth_) {
        _depth = depth_;
    }

    /**
     * Returns the relative file reference of this message.
     * 
     * @return The relative file location of the message body.
     */
    public String getBodyLocation() {
        // The body location is stored under the field name _filename; the getter and setter names
        // differ from the field.
        return _filename;
    }

    /**
     * Sets the relative file reference of this message.
     * 
     * @param filename_
     *            The relative file location of the message body.
     */
    public void setBodyLocation(String filename_) {
        _filename = filename_;
    }

    /**
     * Returns the ID of this message in the Forum.
     * 
     * @return The ID of the message in the Forum.
     */
    @Override
    public Long getId() {
        return _id;
    }

    @Override
    public void setId(Long id_) {
        _id = id_;
    }

    /**
     * Returns the message this message is a reply to, or null if this message is the first in the thread.
     * 
     * @return The ID of the message this message is a reply to, or null if it is the first in the thread.
     */
    public Long getParentId() {
        // A null parent marks the root message of a thread, which should also have depth zero.
        return _parentId;
    }

    /**
     * Sets the ID of this message's parent message.
     * 
     * @param parentId_
     *            The ID of this message's parent message.
     */
    public void setParentId(Long parentId_) {
        _parentId = parentId_;
    }

    /**
     * Returns the number of ratings for this message.
     * 
     * @return The number of ratings for this message.
     */
    public int getRatingCount() {
        return _ratingCount;
    }

    /**
     * Sets the number of ratings for this message.
     * 
     * @param ratingCount_
     *            The number of ratings for this message.
     */
    public void setRatingCount(int ratingCount_) {
        _ratingCount = ratingCount_;
    }

    @Override
    public RemoteId getRemoteId() {
        return _remoteId;
    }

    /**
     * Sets the remote ID of the message.
     * 
     * @param remoteId_
     *            The remote ID of the message.
     */
    @Override
    public void setRemoteId(RemoteId remoteId_) {
        _remoteId = remoteId_;
    }

    /**
     * Returns the subject of the message. This is typically a short, descriptive title of the post.
     * 
     * @return The subject title of the message.
     */
    public String getSubject() {
        return _subject;
    }

    /**
     * Sets the subject of the message.
     * 
     * @param subject_
     *            The subject title of the message.
     */
    public void setSubject(String subject_) {
        _subject = subject_;
    }

    /**
     * Returns the thread ID for this message.
     * 
     * @return The ID of the thread this message belongs to in the Forum.
     */
    public Long getThreadId() {
        return _threadId;
    }

    /**
     * Sets the thread ID for this message.
     * 
     * @param threadId_
     *            The ID of the thread this message belongs to in the Forum.
     */
    public void setThreadId(Long threadId_) {
        _threadId = threadId_;
    }

    public Integer[] getAllowedActions() {
        return _allowedActions;
    }

    public void setAllowedActions(Integer[] allowedActions_) {
        _allowedActions = allowedActions_;
    }

    private Long _id;
    private RemoteId _remoteId;
    private String _author;
    /**
     * Defaults to false, so messages are attributed to their author unless marked anonymous.
     */
    private boolean _anonymousAuthor;
    private Timestamp _datePosted;
    private String _subject;

    private String _body;
    private int _depth;

    /**
     * Average rating and rating count are stored independently; neither setter recomputes the
     * other.
     */
    private double _averageRating;
    private int _ratingCount;

    /**
     * Parent and thread ids are boxed so that null can mean "none" for a root message.
     */
    private Long _parentId;
    private Long _threadId;

    private String _filename;

    /**
     * Allowed actions stay null until set, and the array is held without copying.
     */
    private Integer[] _allowedActions;
}

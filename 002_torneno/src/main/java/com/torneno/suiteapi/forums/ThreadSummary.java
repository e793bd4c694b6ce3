package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.GlobalId;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The ThreadSummary represents an overview of a distinct thread of discussion, and does not contain the full message data. It holds
 * information about the person who created the thread, the number of messages in the thread, and general data about when and what
 * the thread has been about, so that listings of threads can be shown.
 */

@Deprecated
public class ThreadSummary implements Serializable
{
    /**
     * Sort numbering here starts with anonymous creator at 0 and is unrelated to the Message and
     * forum sort values.
     */
    public static final Integer SORT_BY_ANONYMOUS_CREATOR = new Integer(0);
    public static final Integer SORT_BY_CREATOR = new Integer(1);
    public static final Integer SORT_BY_ROOT_SUBJECT = new Integer(2);
    public static final Integer SORT_BY_LAST_MODIFIED = new Integer(3);
    public static final Integer SORT_BY_MESSAGE_COUNT = new Integer(4);
    public static final Integer SORT_BY_FORUM_NAME = new Integer(5);
    public static final Integer SORT_BY_LAST_MESSAGE_TIME = new Integer(6);

    /**
     * Returns the ID of this thread.
     * 
     * @return The ID of the thread.
     */
    public GlobalId getThreadId() {
        return _id;
    }

    /**
     * Sets the ID of this thread.
     * 
     * @param id_
     *            The ID of the thread.
     */
    public void setThreadId(GlobalId id_) {
        _id = id_;
    }

    /**
     * Returns whether the thread's creator is anonymous to users.
     * 
     * @return True if the thread's creator is anonymous, false if the user's ID is known.
     */
    public boolean isAnonymousCreator() {
        return _anonymousCreator;
    }

    /**
     * Sets whether the thread's creator is anonymous to users.
     * 
     * @param anonymous_
     *            True if the thread was posted anonymously, false if the thread's creator is known.
     */
    public void setAnonymousCreator(boolean anonymous_) {
        _anonymousCreator = anonymous_;
    }

    /**
     * Returns the user who created the thread.
     * 
     * @return The userid of the user who created the thread.
     */
    public String getCreator() {
        return _creator;
    }

    /**
     * Sets the user who created the thread.
     * 
     * @param creator_
     *            The userid of the user who created the thread.
     */
    public void setCreator(String creator_) {
        _creator = creator_;
    }

    /**
     * Returns the root message ID of the thread.
     * 
     * @return The ID of the message at the top of the thread.
     */
    public GlobalId getRootMessageId() {
        // The root message id is held as a GlobalId, unlike Message, which uses a plain Long for
        // its ids.
        return _firstMessageId;
    }

    /**
     * Sets the root message ID of the thread.
     * 
     * @param rootMessageId_
     *            The ID of the message at the top of the thread.
     */
    public void setRootMessageId(GlobalId rootMessageId_) {
        _firstMessageId = rootMessageId_;
    }

    /**
     * Returns the subject of the first message in the Thread.
     * 
     * @return The subject of the root message.
     */
    public String getRootSubject() {
        return _firstSubject;
    }

    /**
     * Sets the subject of the first message in the thread.
     * 
     * @param rootSubject_
     *            The subject of the thread's root message.
     */
    public void setRootSubject(String rootSubject_) {
        _firstSubject = rootSubject_;
    }

    /**
     * Returns the last time the thread was modified.
     * 
     * @return The timestamp of the thread's last modification.
     */
    public Timestamp getLastModified() {
        return _lastModified;
    }

    /**
     * Sets the last time the thread was modified.
     * 
     * @param time_
     *            The timestamp of the thread's last modification.
     */
    public void setLastModified(Timestamp time_) {
        _lastModified = time_;
    }

    /**
     * Returns the message count of the thread.
     * 
     * @return The number of messages in the thread.
     */
    public int getMessageCount() {
        return _messageCount;
    }

    /**
     * Sets the message count of the thread.
     * 
     * @param messageCount_
     *            The number of messages in the thread.
     */
    public void setMessageCount(int messageCount_) {
        _messageCount = messageCount_;
    }

    /**
     * Returns the parent forum of this thread.
     * 
     * @return The ForumID of the forum this thread belongs to.
     */
    public GlobalId getForumId() {
        return _forumId;
    }

    /**
     * Sets the parent forum of this thread.
     * 
     * @param forumId_
     *            The ForumID of the forum this thread belongs to.
     */
    public void setForumId(GlobalId forumId_) {
        _forumId = forumId_;
    }

    public String getForumName() {
        return _forumName;
    }

    public void setForumName(String forumName_) {
        _forumName = forumName_;
    }
    
    private GlobalId _id;
    private String _firstSubject;
    private int _messageCount;
    private Timestamp _lastModified;
    private String _creator;

    private boolean _anonymousCreator;

    private GlobalId _firstMessageId;
    private GlobalId _forumId;

    private String _forumName;

    /**
     * Resources start as an empty array, but setResources stores whatever is passed, including
     * null.
     */
    private Attachment[] _resources = new Attachment[] {};
    /**
     * Sponsored and subscribed flags default to false.
     */
    private boolean _sponsored;
    private boolean _userSubscribed;

    /**
     * Allowed actions default to null, unlike resources.
     */
    private Integer[] _allowedActions;
    public Integer[] getAllowedActions()
    {
        return _allowedActions;
    }

    public void setAllowedActions(Integer[] allowedActions_)
    {
        _allowedActions = allowedActions_;
    }

    public Message getLastMessage() {
        return _lastMessage;
    }

    public void setLastMessage(Message lastMessage_) {
        _lastMessage = lastMessage_;
    }

    public boolean isSponsored() {
        return _sponsored;
    }

    public void setSponsored(boolean sponsored_) {
        _sponsored = sponsored_;
    }

    public Attachment[] getResources() {
        return _resources;
    }

    public void setResources(Attachment[] attachments_) {
        _resources = attachments_;
    }

    public boolean isUserSubscribed() {
        return _userSubscribed;
    }

    public void setUserSubscribed(boolean userSubscribed_) {
        _userSubscribed = userSubscribed_;
    }

    private Message _lastMessage;

	/**
	 * Throws NullPointerException when no thread id has been set, because it dereferences
	 * getThreadId directly.
	 */
	public Long getId() {
		return getThreadId().getId();
	}
}

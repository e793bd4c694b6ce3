package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.GlobalId;

import java.io.Serializable;

/**
 * A ForumSummary provides an overview of a forum, intended to be displayed in a list of forums. ForumSummary includes information
 * about the forum's name, the number of messages that have been posted (as well as how many today), and information about the most
 * recently posted message.
 */

@Deprecated
public class ForumSummary
    implements Serializable
{
    /**
     * These values overlap with Forum's sort constants for 0 to 8, but only this class defines
     * SORT_NO_SORT as 9.
     */
    public static final Integer SORT_BY_ID = new Integer(0);
    public static final Integer SORT_BY_NAME = new Integer(1);
    public static final Integer SORT_BY_REPLICATED = new Integer(2);
    public static final Integer SORT_BY_RELATEDS = new Integer(3);
    public static final Integer SORT_BY_REMOTE_ID = new Integer(4);
    public static final Integer SORT_BY_THREAD_COUNT = new Integer(5);
    public static final Integer SORT_BY_MESSAGE_COUNT = new Integer(6);
    public static final Integer SORT_BY_LAST_MESSAGE_TIME = new Integer(7);
    public static final Integer SORT_BY_MESSAGE_COUNT_TODAY = new Integer(8);
    public static final Integer SORT_NO_SORT = new Integer(9);

    /**
     * Retrieves the name of the forum.
     * 
     * @return The forum's name.
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the name of the forum.
     * 
     * @param name_
     *            The forum's name.
     */
    public void setName(String name_) {
        _name = name_;
    }

    /**
     * Retrieves the number of messages that have been posted to the forum.
     * 
     * @return The number of messages in the forum.
     */
    public int getMessageCount() {
        return _messages;
    }

    /**
     * Sets the number of messages posted to the forum.
     * 
     * @param messages_
     *            The number of messages in the forum.
     */
    public void setMessageCount(int messages_) {
        _messages = messages_;
    }

    /**
     * Retrieves the number of messages that have been posted to the forum that day.
     * 
     * @return The number of messages posted today.
     */
    public int getMessageCountToday() {
        return _messagesToday;
    }

    /**
     * Sets the number of messages posted today to the forum.
     * 
     * @param messagesToday_
     *            The number of messages posted today.
     */
    public void setMessageCountToday(int messagesToday_) {
        _messagesToday = messagesToday_;
    }

    /**
     * Retrieves the subject of most recently posted thread.
     * 
     * @return The subject of the most recently posted thread.
     */
    public String getMostRecentThreadSubject() {
        return _mostRecentThreadSubject;
    }

    /**
     * Sets the subject of most recently posted thread.
     * 
     * @param mostRecentThreadSubject_
     *            The subject of the most recently posted thread.
     */
    public void setMostRecentThreadSubject(String mostRecentThreadSubject_) {
        _mostRecentThreadSubject = mostRecentThreadSubject_;
    }


    /**
     * Returns the global id of the forum.
     *
     * @return The global forum id
     */
    public GlobalId getForumId() {
        return _id;
    }

    /**
     * Sets the global id of the forum.
     *
     * @param id_ The GlobalId of the forum.
     */
    public void setForumId(GlobalId id_) {
        _id = id_;
    }

    /**
     * Throws NullPointerException if no forum id has been set, since it dereferences the GlobalId
     * directly.
     */
    public Long getId() {
        return getForumId().getId();
    }

    public Integer[] getAllowedActions() {
        return _allowedActions;
    }

    public void setAllowedActions(Integer[] allowedActions_) {
        _allowedActions = allowedActions_;
    }

    /**
     * Returns the thread count in this forum.
     * 
     * @return The number of threads on this forum.
     */
    public int getThreadCount() {
        return _threadCount;
    }

    /**
     * Sets the thread count on this forum.
     * 
     * @param threadCount_
     *            The number of threads on this forum.
     */
    public void setThreadCount(int threadCount_) {
        _threadCount = threadCount_;
    }

    /**
     * Returns the last message posted to this forum
     * 
     * @return The last message posted to this forum.
     */
    public Message getLastMessage() {
        return _lastMessage;
    }

    /**
     * Sets the last message posted to this forum
     * 
     * @param lastMessage_
     *            The last message posted to this forum.
     */
    public void setLastMessage(Message lastMessage_) {
        _lastMessage = lastMessage_;
    }

	/**
	 * Counts default to 0 and all references to null; the setters store arrays and messages
	 * without copying.
	 */
	private GlobalId _id;
    private String _name;
    /**
     * Message counts are plain ints, so a forum summary can never report an unknown count distinct
     * from zero.
     */
    private int _messages;
    private int _messagesToday;
    private String _mostRecentThreadSubject;
    private Message _lastMessage;
    private int _threadCount;
    private Integer[] _allowedActions;
}

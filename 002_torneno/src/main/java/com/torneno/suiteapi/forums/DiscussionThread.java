package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.GlobalId;
import com.torneno.suiteapi.common.RemoteId;

import java.sql.Timestamp;

/**
 * Represents a discussion thread.  Thread aggregates a group of {@link com.torneno.suiteapi.forums.Message}s, and 
 * contains typical thread-matter information.
 * 
 * Each thread may have one or many {@link Message}s associated with it.  There can be any number of threads
 * in a {@link Forum}.
 * 
 *
 */
@DiscussionThreadDataType
@Deprecated
public class DiscussionThread implements GlobalId {

  /**
   * The int literals 0 to 6 are autoboxed through Integer.valueOf, which returns cached instances
   * for this range. Still compare sort codes with equals, as the action codes in
   * DiscussionMetadataCoreService are built with new Integer.
   */
  public static final Integer SORT_BY_ID = 0;
  public static final Integer SORT_BY_ROOT_MESSAGE_ID = 1;
  public static final Integer SORT_BY_MESSAGE_COUNT = 2;
  public static final Integer SORT_BY_DATE_CREATED = 3;
  public static final Integer SORT_BY_CREATOR = 4;
  public static final Integer SORT_BY_SPONSORED = 5;
  public static final Integer SORT_BY_DATE_MODIFIED = 6;

  private Long _id;
  private RemoteId _remoteId;
  /**
   * The parent forum is held as a GlobalId rather than a Long, so it carries both a local ID and a
   * RemoteId.
   */
  private GlobalId _forumId;

  private String _creator; // username
  private Timestamp _dateCreated;
  private Timestamp _dateModified;
  /**
   * The primitive boolean defaults to false, so a new thread reads as not sponsored until
   * setSponsored is called.
   */
  private boolean _sponsored;

  /**
   * Get the creator's username, as it appears in the authorization system.
   * 
   * @return the creator's username.
   */
  public String getCreator() {
    return _creator;
  }

  /**
   * Sets the creator's username.
   * 
   * @param creator_ the creator.
   */
  public void setCreator(String creator_) {
    _creator = creator_;
  }

  /**
   * Gets the date/time at which this entity was created.
   * 
   * @return the creation date/time.
   */
  public Timestamp getDateCreated() {
    return _dateCreated;
  }

  /**
   * Sets the date/time at which this entity was created.
   * 
   * @param time_ the creation date/time.
   * 
   */
  public void setDateCreated(Timestamp time_) {
    _dateCreated = time_;
  }

  /**
   * Gets the date/time at which this entity was last modified.
   * 
   * @return the last modified date/time.
   */
  public Timestamp getDateModified() {
    return _dateModified;
  }

  /**
   * Sets the date/time at which this entity was last modified.
   * 
   * @param time_ the modification date/time.
   */
  public void setDateModified(Timestamp time_) {
    _dateModified = time_;
  }

  /**
   * Gets the unique ID for the {@link Forum} containing this Thread.  This Thread is a member of the parent Forum.
   * 
   * @return the parent's ID.
   */
  public GlobalId getForumId() {
    return _forumId;
  }

  /**
   * Sets the unique ID for the {@link Forum} containing this Thread.
   * 
   * @param forumId_ the parent's ID.
   */
  public void setForumId(GlobalId forumId_) {
    _forumId = forumId_;
  }

  /**
   * Gets the unique ID for this Thread.
   * 
   * @return the ID for this Thread.
   * @see #setId(Long)
   */
  @Override
  public Long getId() {
    return _id;
  }

  /**
   * Sets the unique ID for this Thread.
   * 
   * @param id_ the ID for this Thread.
   * @see #getId()
   */
  @Override
  public void setId(Long id_) {
    _id = id_;
  }

  /**
   * Gets the unique identifier for this object.
   * 
   * @return the remote ID for this object.
   */
  @Override
  public RemoteId getRemoteId() {
    return _remoteId;
  }

  /**
   * Sets the unique identifier for this object.
   * 
   * @param remoteId_ the remote ID for this object.
   */
  @Override
  public void setRemoteId(RemoteId remoteId_) {
    _remoteId = remoteId_;
  }

  /**
   * Shows whether or not this Discussion Thread is "Sponsored".
   * 
   * @return <code>true</code> if the thread is Sponsored, <code>false</code> otherwise.
   */
  public boolean isSponsored() {
    return _sponsored;
  }

  /**
   * This is a setter for whether or not this is a Sponsored Discussion Thread.
   * 
   * @param sponsored_ is this a sponsored topic?.
   */
  public void setSponsored(boolean sponsored_) {
    _sponsored = sponsored_;
  }

  /**
   * This returns the stored array itself, with no copy. Changing an element through the result
   * changes this thread's resources.
   */
  public Attachment[] getResources() {
    return _resources;
  }

  /**
   * The array is stored by reference. Passing null replaces the empty default, so getResources
   * will then return null.
   */
  public void setResources(Attachment[] attachments_) {
    _resources = attachments_;
  }

  /**
   * The initializer runs at construction even though the field is declared after its accessors, so
   * a new thread never reports null resources unless null is set.
   */
  private Attachment[] _resources = new Attachment[0]; // defaults to an empty array

  /**
   * This field has no initializer, so unlike _resources, getAllowedActions returns null until
   * setAllowedActions is called.
   */
  private Integer[] _allowedActions; // what actions we can perform

  public Integer[] getAllowedActions() {
    return _allowedActions;
  }

  public void setAllowedActions(Integer[] allowedActions_) {
    _allowedActions = allowedActions_;
  }
}

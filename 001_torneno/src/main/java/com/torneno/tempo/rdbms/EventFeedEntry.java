package com.torneno.tempo.rdbms;

import com.torneno.rdbms.common.StringsSerializer;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.security.acl.Roles;
import com.torneno.security.user.User;
import com.torneno.tempo.common.AbstractFeedEntry;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.type.refs.DocumentRef;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.GroupRefs;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.UserOrGroup;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefs;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * A top-level news entry (table tp_feed_entry): an event, a custom event, a broadcast, a post, a
 * kudos or a social task. Who may see it is kept in its role map ({@link #ROLE_VIEWER}); an
 * unsecured entry is visible to everyone.
 * <p>
 * Users are stored as users of the primary data source (the "rdbms refs"); while the entry travels
 * outside it, the author and the recipient are held as usernames ({@link #getSingleAuthor()},
 * {@link #getRecipientUsername()}) and the role map holds usernames and group ids. The comments,
 * the commenters, the attachments, the related records, the favorite flag and the subscription type
 * are not columns of the entry: the data source fills them in.
 */
public class EventFeedEntry extends AbstractFeedEntry {

  private static final long serialVersionUID = 1L;

  /** The role of the users and groups who may see the entry. */
  public static final Role ROLE_VIEWER = Roles.TEMPO_FEED_ENTRY_VIEWER;

  // ---- stored ----
  private User author;
  private User recipient;
  private Feed feed;
  private boolean unsecured;
  private boolean roleMapLocked;
  private Long closedTime;
  private String source;
  private String associatedGroupUuid;
  private String associatedData;
  private String actionProcessModelUuid;
  private String actionSummary;
  private List<UserOrGroup> originalRecipients;
  private Set<RoleMapEntry> roleMapEntries;
  private List<FeedEntryLinkedObject> linkedObjects;

  // ---- filled in by the data source ----
  private RoleMap roleMap;
  private String recipientUsername;
  /**
   * This starts as an empty sorted set, and setComments keeps it non-null, so addComment and the
   * text and copy code need no null check.
   */
  private SortedSet<Comment> comments = Comment.newSortedSet();
  /**
   * This holds id-only references made by Comment.selectAuthorRdbmsRef, in the order each was
   * first added.
   */
  private Set<UserRef> commentAuthorRdbmsRefs = new LinkedHashSet<UserRef>();
  private List<DocumentRef> fileAttachments;
  private List<DocumentRef> fileAttachmentsForEntryAndComments;
  private List<RecordReferenceRef> relatedRecords;
  private boolean favorite;
  private FeedSubscription.Type subscriptionType;
  private boolean hasFollowedLinkedObjects;

  protected EventFeedEntry() {
    // Casting null picks the category constructor over the copy constructor. The category stays
    // null until setEntryType or setCategory sets it.
    super((FeedEntryCategory) null);
  }

  /**
   * A new entry by the user (a username), published at the given time, which is also its first
   * modified time.
   */
  public EventFeedEntry(FeedEntryCategory category, String author, String bodyText, Timestamp publishedTime,
    boolean unsecured, RoleMap roleMap) {
    super(category);
    setSingleAuthor(author);
    setBodyText(bodyText);
    setPublishedTime(publishedTime);
    // A new entry starts with its modified time and its sync modified time equal to its published
    // time.
    setModifiedTime(publishedTime);
    setModifiedTimeForSync(publishedTime);
    this.unsecured = unsecured;
    // Going through setRoleMap also fills roleMapEntries, the form that is stored.
    setRoleMap(roleMap);
  }

  /** A copy of the other entry; the comments and the lists are copied, their elements shared. */
  public EventFeedEntry(EventFeedEntry other) {
    super(other);
    this.author = other.author;
    this.recipient = other.recipient;
    this.feed = other.feed;
    this.unsecured = other.unsecured;
    this.roleMapLocked = other.roleMapLocked;
    this.closedTime = other.closedTime;
    this.source = other.source;
    this.associatedGroupUuid = other.associatedGroupUuid;
    this.associatedData = other.associatedData;
    this.actionProcessModelUuid = other.actionProcessModelUuid;
    this.actionSummary = other.actionSummary;
    this.originalRecipients = copy(other.originalRecipients);
    // getRoleMap builds the other entry's map from its stored entries if needed; the copy then
    // shares that map instance.
    this.roleMap = other.getRoleMap();
    // The entry set is copied, so changes to the copy's stored entries do not reach the original.
    this.roleMapEntries = other.roleMapEntries == null ? null : new HashSet<RoleMapEntry>(other.roleMapEntries);
    this.linkedObjects = copy(other.linkedObjects);
    this.recipientUsername = other.recipientUsername;
    // A new set with the same ordering, so adding a comment to the copy leaves the original's
    // comments as they were.
    this.comments = Comment.newSortedSet();
    this.comments.addAll(other.getComments());
    this.commentAuthorRdbmsRefs = new LinkedHashSet<UserRef>(other.getCommentAuthorRdbmsRefs());
    this.fileAttachments = copy(other.fileAttachments);
    this.fileAttachmentsForEntryAndComments = copy(other.fileAttachmentsForEntryAndComments);
    this.relatedRecords = copy(other.relatedRecords);
    this.favorite = other.favorite;
    this.subscriptionType = other.subscriptionType;
    this.hasFollowedLinkedObjects = other.hasFollowedLinkedObjects;
  }

  private static <T> List<T> copy(List<T> list) {
    return list == null ? null : new ArrayList<T>(list);
  }

  /** @return the ids of the entries, in order */
  public static List<Long> getIds(List<EventFeedEntry> entries) {
    // The list must not be null. An entry without an id adds a null at its position, so positions
    // match the input.
    List<Long> ids = new ArrayList<Long>(entries.size());
    for (EventFeedEntry e : entries) {
      ids.add(e.getId());
    }
    return ids;
  }

  /** @return the ids of the feeds of the entries, without repeats; entries without a feed add none */
  public static Set<Long> getFeedIds(List<EventFeedEntry> entries) {
    Set<Long> ids = new LinkedHashSet<Long>();
    for (EventFeedEntry e : entries) {
      Long feedId = e.getFeedId();
      if (feedId != null) {
        ids.add(feedId);
      }
    }
    return ids;
  }

  /** The user as stored: the reference itself when it is a stored user, else a user with its id. */
  static User toUser(UserRef ref) {
    if (ref == null) {
      return null;
    }
    // A stored User is returned as the same object; any other reference is wrapped in a new User.
    return ref instanceof User ? (User) ref : new User(ref);
  }

  /**
   * Checks the entry before it is stored.
   *
   * @throws com.torneno.tempo.common.InvalidFeedDataException if it is not valid
   */
  public void validateForInsert() {
    FeedEntryCategory cat = getCategory();
    Validations.validateAuthor(cat, getSingleAuthor());
    Validations.validateBodyText(cat, getBodyText());
    Validations.validateSource(cat, source);
    Validations.validateActionSummary(cat, actionSummary);
    if (getPublishedTime() != null) {
      Validations.validateTimestamp(getPublishedTime());
    }
    // Only a social task needs a recipient, and it is checked by username since that is what the
    // entry holds before storing.
    if (cat == FeedEntryCategory.SOCIAL_TASK) {
      Validations.validateSocialTaskRecipient(recipientUsername);
    }
  }

  // ---------------- comments ----------------

  public SortedSet<Comment> getComments() {
    return comments;
  }

  public void setComments(SortedSet<Comment> comments) {
    // Null resets to an empty set in published order; a set that is passed in is kept as is, with
    // its own ordering.
    this.comments = comments == null ? Comment.newSortedSet() : comments;
  }

  public void addComment(Comment comment) {
    comments.add(comment);
    // Hazard authors do not count as commenters. A comment without a database author is still kept
    // in the comments but adds no commenter.
    if (!comment.isHazard() && comment.getAuthorRdbmsRef() != null) {
      commentAuthorRdbmsRefs.add(Comment.selectAuthorRdbmsRef.apply(comment));
    }
  }

  /** @return the body text and the texts of the comments, for full-text search */
  public String getBodyAndCommentsText() {
    StringBuilder sb = new StringBuilder();
    if (getBodyText() != null) {
      sb.append(getBodyText());
    }
    for (Comment c : comments) {
      if (c.getBodyText() != null) {
        // Each comment text follows a newline. Body "Hi" with comments "a" and "b" gives
        // "Hi\na\nb"; with no body the result starts with "\n".
        sb.append('\n').append(c.getBodyText());
      }
    }
    return sb.toString();
  }

  /** @return the commenters (but not those who flagged hazards), as users of the primary data source */
  public Set<UserRef> getCommentAuthorRdbmsRefs() {
    return commentAuthorRdbmsRefs;
  }

  public void setCommentAuthorRdbmsRefs(Set<UserRef> commentAuthorRdbmsRefs) {
    // Null becomes an empty set, so addComment can always add to it.
    this.commentAuthorRdbmsRefs = commentAuthorRdbmsRefs == null ? new LinkedHashSet<UserRef>() : commentAuthorRdbmsRefs;
  }

  // ---------------- users ----------------

  public UserRef getAuthorRdbmsRef() {
    return author;
  }

  public void setAuthorRdbmsRef(UserRef author) {
    this.author = toUser(author);
  }

  public UserRef getRecipientRdbmsRef() {
    return recipient;
  }

  public void setRecipientRdbmsRef(UserRef recipient) {
    this.recipient = toUser(recipient);
  }

  /** @return the username of the kudos' or the social task's recipient, or null */
  public String getRecipientUsername() {
    return recipientUsername;
  }

  public void setRecipientUsername(String recipientUsername) {
    this.recipientUsername = recipientUsername;
  }

  /** @return the users and groups that the author addressed the entry to (the author is not one of them) */
  public List<UserOrGroup> getOriginalRecipients() {
    return originalRecipients;
  }

  public void setOriginalRecipients(List<UserOrGroup> originalRecipients) {
    this.originalRecipients = originalRecipients;
  }

  /** @return whether the author addressed the entry to some users or groups */
  public boolean isTargeted() {
    return originalRecipients != null && !originalRecipients.isEmpty();
  }

  // ---------------- security ----------------

  /** @return who may see the entry and in which role; null for a new entry given none */
  public RoleMap getRoleMap() {
    // The map is built from the stored entries on first use and then cached. After
    // replaceRoleMap(null) it is rebuilt from the stored entries on the next call.
    if (roleMap == null && roleMapEntries != null) {
      roleMap = RoleMap.builder().entries(roleMapEntries).build();
    }
    return roleMap;
  }

  /** Sets the role map, and the role map entries that are stored with the entry. */
  public void setRoleMap(RoleMap roleMap) {
    this.roleMap = roleMap;
    // The entries are copied into a new set, so this entry's stored entries do not change when the
    // given map's entry set does.
    this.roleMapEntries = roleMap == null ? null : new HashSet<RoleMapEntry>(roleMap.getEntries());
  }

  /** Sets the role map that the entry shows, leaving the stored role map entries as they are. */
  public void replaceRoleMap(RoleMap roleMap) {
    // What is stored stays as it was; only getRoleMap and the viewer methods see the new map.
    this.roleMap = roleMap;
  }

  /** @return the users and groups in the viewer role, groups first */
  public List<UserOrGroup> getViewers() {
    RoleMap rm = getRoleMap();
    if (rm == null) {
      return Collections.emptyList();
    }
    // Groups are listed first, then users, each in the order the role map gives them.
    List<UserOrGroup> viewers = Lists.newArrayList(Iterables.transform(rm.getGroups(ROLE_VIEWER), UserOrGroup.fromGroup));
    Iterables.addAll(viewers, Iterables.transform(rm.getUsers(ROLE_VIEWER), UserOrGroup.fromUser));
    return viewers;
  }

  /** @return the usernames in the viewer role */
  public Set<String> getViewerUsernames() {
    RoleMap rm = getRoleMap();
    if (rm == null) {
      return Collections.emptySet();
    }
    // The LinkedHashSet drops repeated usernames and keeps first-seen order.
    return new LinkedHashSet<String>(Lists.newArrayList(Iterables.transform(rm.getUsers(ROLE_VIEWER), UserRefs.selectUsername)));
  }

  /** @return the uuids of the groups in the viewer role */
  public Set<String> getViewerGroupUuids() {
    RoleMap rm = getRoleMap();
    if (rm == null) {
      return Collections.emptySet();
    }
    // A group that appears twice gives one uuid.
    return new LinkedHashSet<String>(Lists.newArrayList(GroupRefs.getGroupUuids(rm.getGroups(ROLE_VIEWER))));
  }

  public boolean isUnsecured() {
    return unsecured;
  }

  public boolean isRoleMapLocked() {
    return roleMapLocked;
  }

  // ---------------- feed ----------------

  public Feed getFeed() {
    return feed;
  }

  public void setFeed(Feed feed) {
    this.feed = feed;
  }

  public Long getFeedId() {
    return feed == null ? null : feed.getId();
  }

  public FeedSubscription.Type getSubscriptionType() {
    return subscriptionType;
  }

  /** The caller's subscription to the entry's feed; null for none. */
  public void setSubscriptionType(FeedSubscription.Type subscriptionType) {
    this.subscriptionType = subscriptionType;
  }

  @Override
  public boolean isFavorite() {
    return favorite;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  // ---------------- social tasks ----------------

  /** @return when the social task was closed, in ms; null while it is open */
  public Long getClosedTime() {
    return closedTime;
  }

  public void setClosedTime(Long closedTime) {
    this.closedTime = closedTime;
  }

  public boolean isClosed() {
    return closedTime != null;
  }

  // ---------------- event data ----------------

  /** @return the name of what posted a custom event */
  public String getSource() {
    return source;
  }

  public String getAssociatedGroupUuid() {
    return associatedGroupUuid;
  }

  public String getActionProcessModelUuid() {
    return actionProcessModelUuid;
  }

  public String getActionSummary() {
    return actionSummary;
  }

  // ---------------- linked objects ----------------

  /** @return the stored links to records and documents */
  public List<FeedEntryLinkedObject> getLinkedObjects() {
    return linkedObjects;
  }

  public void setLinkedObjects(List<FeedEntryLinkedObject> linkedObjects) {
    this.linkedObjects = linkedObjects;
  }

  public List<RecordReferenceRef> getRelatedRecords() {
    return relatedRecords;
  }

  public void setRelatedRecords(List<RecordReferenceRef> relatedRecords) {
    this.relatedRecords = relatedRecords;
  }

  /** @return the documents attached to the entry itself */
  public List<DocumentRef> getFileAttachments() {
    return fileAttachments;
  }

  public void setFileAttachments(List<DocumentRef> fileAttachments) {
    this.fileAttachments = fileAttachments;
  }

  /** @return the documents attached to the entry and to its comments */
  public List<DocumentRef> getFileAttachmentsForEntryAndComments() {
    return fileAttachmentsForEntryAndComments;
  }

  public void setFileAttachmentsForEntryAndComments(List<DocumentRef> fileAttachmentsForEntryAndComments) {
    this.fileAttachmentsForEntryAndComments = fileAttachmentsForEntryAndComments;
  }

  public boolean isHasFollowedLinkedObjects() {
    return hasFollowedLinkedObjects;
  }

  /** Whether the entry links to a record that the caller follows. */
  public void setHasFollowedLinkedObjects(boolean hasFollowedLinkedObjects) {
    this.hasFollowedLinkedObjects = hasFollowedLinkedObjects;
  }

  // ---------------- stored forms ----------------

  /** The category as stored (its code). */
  @SuppressWarnings("unused")
  private byte getEntryType() {
    return getCategory().getCode();
  }

  @SuppressWarnings("unused")
  private void setEntryType(byte code) {
    setCategory(FeedEntryCategory.valueOf(code));
  }

  /**
   * The original recipients as stored: their database ids, "g" before a group's and "u" before a
   * user's.
   */
  @SuppressWarnings("unused")
  private String getOriginalRecipientsStr() {
    if (originalRecipients == null) {
      // Null stays null, so it is stored apart from an empty list.
      return null;
    }
    List<String> ids = new ArrayList<String>();
    for (UserOrGroup uog : originalRecipients) {
      Object ref = uog.getValue();
      // A group with id 7 and a user with id 42 give "g7" and "u42". A value that is neither a
      // group nor a user is left out.
      if (ref instanceof GroupRef) {
        ids.add("g" + ((GroupRef) ref).getId());
      } else if (ref instanceof UserRef) {
        ids.add("u" + ((UserRef) ref).getId());
      }
    }
    return StringsSerializer.serialize(ids);
  }

  @SuppressWarnings("unused")
  private void setOriginalRecipientsStr(String str) {
    if (str == null) {
      this.originalRecipients = null;
      return;
    }
    Set<GroupRef> groups = new LinkedHashSet<GroupRef>();
    Set<UserRef> users = new LinkedHashSet<UserRef>();
    // A token without a "g" or "u" prefix is skipped, and a non-numeric rest makes Long.valueOf
    // throw NumberFormatException.
    for (String id : StringsSerializer.deserialize(str)) {
      if (id.startsWith("g")) {
        groups.add(GroupRefs.fromGroupId.apply(Long.valueOf(id.substring(1))));
      } else if (id.startsWith("u")) {
        users.add(UserRefs.fromRdbmsId.apply(Long.valueOf(id.substring(1))));
      }
    }
    // Groups and users are gathered into separate sets, so repeats collapse and the stored order
    // between groups and users is not kept.
    this.originalRecipients = UserOrGroup.joinRefs(groups, users);
  }

  @Override
  public String toString() {
    // Only the number of comments and the author's id are printed, not the comments or the whole
    // user.
    return "EventFeedEntry [id=" + id + ", category=" + category + ", authors=" + authors + ", author="
      + (author == null ? null : author.getId()) + ", recipient=" + recipientUsername + ", feed=" + getFeedId()
      + ", unsecured=" + unsecured + ", published=" + pubTime + ", modified=" + modTime + ", closed=" + closedTime
      + ", roleMap=" + roleMap + ", originalRecipients=" + originalRecipients + ", comments=" + comments.size()
      + ", linkedObjects=" + linkedObjects + ", body=" + bodyText + "]";
  }
}

/*
 * Turns feed events (new entries, added participants, new comments and closed social tasks) into
 * portal notifications. Each observer callback chooses notification type strings from the entry's
 * category, builds an attribute map of entry id, text, display names and audience, and passes
 * recipients to the send helpers. Those helpers may drop users who lack the viewer role on a
 * secured entry before calling the portal notification service with users, groups and excluded
 * users. Services are either injected through the package-private constructor or looked up per
 * call when the field is null. All user and group names go through the DisplayNameResolver.
 */
package com.torneno.tempo.rdbms;

import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.Roles;
import com.torneno.security.authz.AuthorizationException;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.type.refs.GroupRefs;
import com.torneno.type.refs.UserOrGroup;
import com.torneno.type.refs.UserRefs;
import com.torneno.util.BundleUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NotificationSender implements FeedObserver {
  private static final Logger LOG = Logger.getLogger(NotificationSender.class);

  /**
   * Resource bundle keys, looked up through BundleUtils in the caller's locale to build audience
   * strings and placeholders.
   */
  static final String KEY_GROUP_NAME_NOT_AVAILABLE = "groupNameNotAvailable";
  static final String KEY_EVERYONE = "everyone";
  static final String KEY_YOU = "you";
  static final String KEY_YOU_AND_OTHERS = "youAndOthers";

  /** These are keys for the map properties for notifications */
  static final String ENTRY_ID_KEY = "feedEntryId";
  /**
   * TEXT_KEY carries the entry body for top-level alerts and the comment body for comment alerts;
   * ORIGINAL_TEXT_KEY carries the entry body only in comment alerts.
   */
  static final String TEXT_KEY = "text";
  static final String ORIGINAL_TEXT_KEY = "originalText";
  /**
   * Slack for truncateStringWithEllipses: a cut may move forward to the next space only if that
   * space lies at most this many characters past the limit.
   */
  private static final int EXTRA_CHARS_FOR_WORD_TRUNC = 10;
  /**
   * Limit applied to entry and comment text in comment attributes; top-level attributes keep the
   * full text.
   */
  private static final int TRUNC_LEN_FOR_MESSAGE = 500;
  public static final String ELLIPSES = "\u2026";
  @VisibleForTesting
  public static final String ENTRY_AUTHOR_KEY = "originalAuthor";
  static final String COMMENT_AUTHOR_KEY = "commentAuthor";
  static final String ENTRY_RECIPIENT_KEY = "recipient";
  static final String ACTOR_KEY = "actor";
  @VisibleForTesting
  public static final String AUDIENCE_KEY = "audience";
  static final String SHORT_AUDIENCE_KEY = "shortAudience";
  static final String SOURCE_KEY = "source";
  @VisibleForTesting
  static final String PARTICIPANT_SUMMARY_KEY = "summaryKey";
  @VisibleForTesting
  static final String KEY_PARTICIPANT_SINGULAR = "Summary.1";
  @VisibleForTesting
  static final String KEY_PARTICIPANT_PLURAL = "Summary.2";

  /**
   * These three services stay null with the public constructor, and the getters below then look
   * them up on every call.
   */
  private PortalNotificationService notificationService;
  private UserService userService;
  private RdbmsFeedSource rdbmsFeedSource;
  /**
   * Never null after construction, because the constructor falls back to the built-in resolver.
   */
  private final DisplayNameResolver dnr;

  /**
   * Passing nulls makes every service come from runtime lookup and names come from
   * DisplayNameResolverImpl.
   */
  public NotificationSender() {
    this(null, null, null, null);
  }

  NotificationSender(final PortalNotificationService notificationService, final UserService userService,
      final RdbmsFeedSource rdbmsFeedSource, final DisplayNameResolver dnr) {
    this.notificationService = notificationService;
    this.userService = userService;
    this.rdbmsFeedSource = rdbmsFeedSource;
    this.dnr = dnr == null ? new DisplayNameResolverImpl() : dnr;
  }

  /**
   * Notifies the added participants and, unless the author added them, the original author of the entry.
   * Notifications for the participants of a newly created post are sent in newEntry.
   */
  @Override
  public void addParticipants(EventFeedEntry e, List<UserOrGroup> participants, ServiceContext sc) {
    // Adding participants reuses the same types a new post sends to its viewers.
    String notifTypeUsr = "PARTICIPANT_ADDED";
    String notifTypeGrp = "GROUP_PARTICIPANT_ADDED";
    String actor = sc.getName();
    Map<String, Object> attributes = getParticipantAttributes(e, sc, actor);
    // The entry author, not the actor, is left out of the audience alerts.
    notifyAudience(e.getSingleAuthor(), sc, notifTypeUsr, notifTypeGrp, participants, attributes);
    // Sends nothing when the actor is the entry author, since the author then made the change.
    notifyOriginalAuthorParticipantsWereAdded(e, sc, participants);
  }

  @Override
  public void newEntry(EventFeedEntry e, ServiceContext sc) {
    // Only messages and posts go to their whole viewer list; the other categories below alert a
    // single user.
    if (e.getCategory() == FeedEntryCategory.MESSAGE ||
        e.getCategory() == FeedEntryCategory.POST) {
      String notifTypeUsr;
      String notifTypeGrp;
      Map<String, Object> attributes;
      if (e.getCategory() == FeedEntryCategory.POST) {
        notifTypeUsr = "PARTICIPANT_ADDED";
        notifTypeGrp = "GROUP_PARTICIPANT_ADDED";

        // Attributes are: text, actor, source and participant summary key
        attributes = getParticipantAttributes(e, sc, e.getSingleAuthor());
      } else {
        notifTypeUsr = "MESSAGE_POSTED";
        notifTypeGrp = "GROUP_MESSAGE_POSTED";
        attributes = getTopLevelAttributes(e, sc);
      }
      // Viewers play the role of participants, so a new post alerts everyone it was shared with
      // except the author.
      notifyAudience(
          e.getSingleAuthor(), sc, notifTypeUsr, notifTypeGrp, e.getViewers(), attributes);
    } else if (e.getCategory() == FeedEntryCategory.BUSINESS_EVENT) {
      Map<String, Object> attributes = getTopLevelAttributes(e, sc);
      // Business events alert only their author, with no entry passed, so no role filtering runs.
      sendToTempoApp(
          e.getSingleAuthor(),
          "POST_ATTRIBUTED_TO_YOU",
          attributes,
          sc,
          null);
    } else if (e.getCategory() == FeedEntryCategory.KUDOS) {
      Map<String, Object> attributes = getTopLevelAttributes(e, sc);
      sendToTempoApp(
          e.getRecipientUsername(),
          "RECEIVED_KUDOS",
          attributes,
          sc,
          null);
    } else if (e.getCategory() == FeedEntryCategory.SOCIAL_TASK
        && !e.getSingleAuthor().equals(e.getRecipientUsername())) {
      Map<String, Object> attributes = getTopLevelAttributes(e, sc);
      attributes.put("isLegacy", false);
      attributes.put("isSocial", true);
      // The task name is the first five words of the body, capped at 60 characters by
      // getSubjectFromMessage.
      attributes.put("taskName", (getSubjectFromMessage(e.getBodyText(), 5)));
      attributes.put("dateAssigned", new Timestamp(e.getPublishedTimeLong()));

      // Sent under the "Process" application rather than the default one used by sendToTempoApp.
      send(e.getRecipientUsername(), "NEW_TASK_ME", "Process", attributes, sc, null);
    }
  }

  /**
   * Create alerts for the audience: the groups and the users among the participants,
   * never the author.
   * @param sc
   * @param participants
   */
  private void notifyAudience(
      String author,
      ServiceContext sc,
      String notifTypeUsr,
      String notifTypeGrp,
      List<UserOrGroup> participants,
      Map<String, Object> attributes) {
    // When I add participants, all of the participants get an alert
    // except me.
    // Get the groups to alert and the users. Remove the author from
    // the list of users.
    Set<String> viewerGroupUuids = Sets.newLinkedHashSet(GroupRefs.getGroupUuids(UserOrGroup.getGroups(participants)));
    Set<String> usernameSet = Sets.newLinkedHashSet(UserRefs.getUsernames(UserOrGroup.getUsers(participants)));
    usernameSet.remove(author);
    String[] usernames = usernameSet.toArray(new String[] {});
    // Display names come back index-aligned with usernames, so the joined audience follows
    // participant order.
    String[] userDisplayNames = getUserDisplayName(usernames, sc);
    Joiner joiner = Joiner.on(", ");
    String audience = joiner.join(userDisplayNames);

    // If the new entry has a group, alert the group
    boolean toJustOneUser = viewerGroupUuids.isEmpty() && usernames.length == 1;
    if (!viewerGroupUuids.isEmpty()) {
      String[] groupUuids = viewerGroupUuids.toArray(new String[viewerGroupUuids.size()]);

      Long[] groupIds;
      try {
        // If any uuid fails to resolve, the method returns here, so the users below get no alert
        // either.
        groupIds = resolveGroupIds(groupUuids, sc);
      } catch (UnresolvedException exception) {
        LOG.warn("Invalid group uuid [" + Arrays.toString(groupUuids) + "]");
        return;
      }

      Collection<String> groupNames = getGroupNames(groupIds, sc);
      // The resolver returns an empty list when group lookup fails, which also ends the method
      // before user alerts.
      if (groupNames.isEmpty()) {
        return;
      }
      String groupAudience = joiner.join(groupNames);
      // With users "Ann Lee" and "Bo Ng" and group "Sales", audience becomes "Ann Lee, Bo Ng,
      // Sales".
      audience = audience.length() == 0 ? groupAudience : joiner.join(audience, groupAudience);
      // The recipient could be a user or a group, so make a union
      attributes.put(AUDIENCE_KEY, audience);
      // The author and every individually named user are excluded from the group alert, so a user
      // who is both named and in the group gets only the user alert below.
      String[] excludedUsers = Lists.asList(author, usernames).toArray(new String[] {});
      sendToTempoAppWithExcludedUsers(new String[] {}, groupIds, excludedUsers, notifTypeGrp, attributes, sc);
    }

    // send alerts to users
    if (usernames.length != 0) {
      // Example: one user and no groups gives the "you" text; two users, or one user plus a group,
      // gives "you and others".
      String shortAudienceKey = toJustOneUser ? KEY_YOU : KEY_YOU_AND_OTHERS;
      String shortAudience = BundleUtils.getText(getClass(), sc.getLocale(), shortAudienceKey);
      if (toJustOneUser) {
        audience = shortAudience;
        // Only participant attributes hold this key; top-level attributes for messages are left
        // without it.
        if (attributes.containsKey(PARTICIPANT_SUMMARY_KEY)) {
          attributes.put(PARTICIPANT_SUMMARY_KEY, KEY_PARTICIPANT_SINGULAR);
        }
      }
      // Overwrites the audience set for the group alert; the attribute map is shared, so the group
      // send above must happen first.
      attributes.put(AUDIENCE_KEY, audience);
      attributes.put(SHORT_AUDIENCE_KEY, shortAudience);
      // The author is also passed as excluded, even though it was already taken out of usernames.
      sendToTempoAppWithExcludedUsers(usernames, new Long[] {}, new String[] { author }, notifTypeUsr, attributes, sc);
    }
  }

  @VisibleForTesting
  String getSubjectFromMessage(String fullMessage, int wordCount) {
    // Newlines become spaces and whitespace runs collapse so split(" ") yields words. Example:
    // "Fix the  login\npage now please" with wordCount 5 gives "Fix the login page now...",
    // because there were six words.
    fullMessage = fullMessage.replaceAll("\\n", " ");
    fullMessage = fullMessage.replaceAll("\\s+", " ");
    String[] words = fullMessage.split(" ");
    String result = "";
    for (int i = 0, limit = Math.min(wordCount, words.length); i < limit; i++) {
      result += words[i];
      if (i < (limit - 1)) {
        result += " ";
      }
    }
    if (words.length > wordCount) {
      result += "...";
    }
    // Caps the subject at 60 characters: 57 kept plus "...".
    if (result.length() > 60) {
      result = result.substring(0, 57);
      result += "...";
    }
    return result;
  }

  @Override
  public void newComment(EventFeedEntry e, Comment c, ServiceContext sc) {
    // Get the entry type.
    FeedEntryCategory entryCategory = e.getCategory();

    // If it is a message, notify the author if the replier is not the
    // author and notify confirmation to people who have added comments
    // to the event.
    if (entryCategory == FeedEntryCategory.MESSAGE) {
      // Messages, posts and kudos alert the author only when someone else commented.
      if(!e.getSingleAuthor().equals(c.getSingleAuthor())) {
        String notifType = "COMMENT_ON_MESSAGE_TO_GROUP";
        notifyOriginalAuthor(e, c, notifType, sc);
      }

      notifyPreviousCommentAuthors(e, c, "COMMENT_ON_MESSAGE_COMMENTED_ON", sc);

    } else if (entryCategory == FeedEntryCategory.POST) {

      if(!e.getSingleAuthor().equals(c.getSingleAuthor())) {
        String notifType = "COMMENT_ON_POST_TO_FOLLOWERS";
        notifyOriginalAuthor(e, c, notifType, sc);
      }

      notifyPreviousCommentAuthors(e, c, "COMMENT_ON_MESSAGE_COMMENTED_ON", sc);

    } else if (entryCategory == FeedEntryCategory.BUSINESS_EVENT) {
      // Hazard comments alert the author even when the author wrote them.
      if (c.isHazard()) {
        notifyOriginalAuthor(e, c, "HAZARD_ON_POST", sc);
      } else {
        if(!e.getSingleAuthor().equals(c.getSingleAuthor())) {
          notifyOriginalAuthor(e, c, "COMMENT_ON_POST", sc);
        }
      }

      // Previous commenters still get an alert here, with a hazard-specific type when the new
      // comment is a hazard.
      notifyPreviousCommentAuthorsForEvent(e, c, sc);

    } else if (entryCategory.isSystemEvent()) {
      notifyPreviousCommentAuthorsForEvent(e, c, sc);

    } else if (entryCategory == FeedEntryCategory.KUDOS) {
      if (!e.getSingleAuthor().equals(c.getSingleAuthor())) {
        String notifType = "COMMENT_ON_GIVEN_KUDOS";
        notifyOriginalAuthor(e, c, notifType, sc);
      }

      // Kudos also alert their recipient, unless the recipient wrote the comment.
      if (!e.getRecipientUsername().equals(c.getSingleAuthor())) {
        String notifType = "COMMENT_ON_RECEIVED_KUDOS";
        notifyRecipient(e, c, notifType, sc);
      }

      notifyPreviousCommentAuthors(e, c, "COMMENT_ON_KUDOS_COMMENTED_ON", sc);

    } else if (entryCategory == FeedEntryCategory.SOCIAL_TASK) {
      // Don't send a new alert to a user that sends a task to themself
      if (!e.getSingleAuthor().equals(e.getRecipientUsername())) {
        if (e.getSingleAuthor().equals(c.getSingleAuthor())) {
          notifyRecipient(e, c, "COMMENT_ON_SOCIAL_TASK_SENT_TO_YOU", "Tasks", sc);
        } else {
          notifyOriginalAuthor(e, c, "COMMENT_ON_SOCIAL_TASK_SENT_BY_YOU", "Tasks", sc);
        }
      }

    }
    // Runs for every category; categories outside the switch in the called method return there
    // without sending.
    notifyUsersWithStarredThisEntry(e, c, sc);
  }

  private void notifyUsersWithStarredThisEntry(EventFeedEntry e, Comment c, ServiceContext sc) {
    String notifType;
    switch (e.getCategory()) {
      case MESSAGE:
      case POST:
        notifType = "COMMENT_ON_MESSAGE_COMMENTED_ON";
        break;
      case BUSINESS_EVENT:
        // Comparing the enum with compareTo == 0 is an equality check on the comment's category.
        if (c.getCategory().compareTo(FeedEntryCategory.HAZARD) == 0) {
          notifType = "HAZARD_ON_POST_COMMENTED_ON";
        } else {
          notifType = "COMMENT_ON_POST_COMMENTED_ON";
        }
        break;
      case KUDOS:
        notifType = "COMMENT_ON_KUDOS_COMMENTED_ON";
        break;
      case SYSTEM_EVENT:
        if (c.getCategory().compareTo(FeedEntryCategory.HAZARD) == 0) {
          notifType = "HAZARD_ON_SYSTEM_POST_COMMENTED_ON";
        } else {
          notifType = "COMMENT_ON_SYSTEM_POST_COMMENTED_ON";
        }
        break;
      default:
        return;
    }

    RdbmsFeedSource rdbmsFeedSource = getRdbmsFeedSource();
    // The returned set is changed in place below, so it must be mutable.
    Set<String> users = rdbmsFeedSource.getUsersWithStarredEntry(e, sc);
    if (users.isEmpty()) {
      return;
    }
    // Remove the authors of non-hazard comments from the users list.
    for (Comment comment : e.getComments()) {
      if (!comment.isHazard()) {
        String commentAuthor = comment.getSingleAuthor();
        users.remove(commentAuthor);
      }
    }

    // Filter out the original author and the recipient
    if (!e.getCategory().isSystemEvent()) {
      String entryAuthor = e.getSingleAuthor();
      users.remove(entryAuthor);
      String entryRecipient = e.getRecipientUsername();
      users.remove(entryRecipient);
    }

    Map<String, Object> attributes = getCommentAttributes(e, c, true, true, sc);
    String[] usersStringArray = users.toArray(new String[users.size()]);
    // The entry is passed, so send applies the viewer-role filter to these users.
    sendToTempoApp(usersStringArray, notifType, attributes, sc, e);
  }

  @Override
  public void socialTaskClosed(EventFeedEntry entry, Comment comment, ServiceContext sc) {
    // Don't send a new alert to a user that sends a task to themself
    if (!entry.getSingleAuthor().equals(entry.getRecipientUsername())) {
      // Decides by who is closing the task: if the sender closes it the recipient is told,
      // otherwise the sender is.
      if (entry.getSingleAuthor().equals(sc.getIdentity().getIdentity())) {
        notifyRecipient(entry, comment, "SOCIAL_TASK_SENT_TO_YOU_CLOSED", "Tasks", sc);
      } else {
        notifyOriginalAuthor(entry, comment, "SOCIAL_TASK_SENT_BY_YOU_CLOSED", "Tasks", sc);
      }
    }
  }

  private void notifyRecipient(EventFeedEntry e, Comment c, String notifType, ServiceContext sc) {
    // The four-argument overloads default the application name to "Tempo".
    notifyRecipient(e, c, notifType, "Tempo", sc);
  }

  private void notifyRecipient(EventFeedEntry e, Comment c, String notifType, String notifApp, ServiceContext sc) {
    String recipient = e.getRecipientUsername();
    if (!Strings.isNullOrEmpty(recipient)) {
      // The recipient is not included, since the recipient is the one being notified.
      Map<String, Object> attributes = getCommentAttributes(e, c, /* including Original Author */true, false, sc);
      send(recipient, notifType, notifApp, attributes, sc, e);
    }
  }

  private void notifyOriginalAuthor(EventFeedEntry e, Comment c, String notifType, ServiceContext sc) {
    notifyOriginalAuthor(e, c, notifType, "Tempo", sc);
  }

  private void notifyOriginalAuthor(EventFeedEntry e, Comment c, String notifType, String notifApp, ServiceContext sc) {
    // The three-argument form asks for the recipient's display name, so ENTRY_RECIPIENT_KEY is set
    // when the entry has one.
    Map<String, Object> attributes = getCommentAttributes(e, c, /* without Original Author */false, sc);
    String author = e.getSingleAuthor();

    // Add the audience only to message comments
    if (e.getCategory() == FeedEntryCategory.MESSAGE) {
      String audience = getAudience(e, sc);
      attributes.put(AUDIENCE_KEY, audience);
    }
    // With the entry passed, send can drop the author if the author lacks the viewer role on a
    // secured entry.
    send(author, notifType, notifApp, attributes, sc, e);
  }

  private void notifyOriginalAuthorParticipantsWereAdded(EventFeedEntry e, ServiceContext sc, List<UserOrGroup> participants) {
    String notifType = "PARTICIPANT_ADDED_TO_YOUR_ENTRY";
    String notifApp = "Tempo";
    String originalAuthor = e.getSingleAuthor();
    String actor = sc.getName();

    Set<String> groupUuids = Sets.newLinkedHashSet(GroupRefs.getGroupUuids(UserOrGroup.getGroups(participants)));
    Set<String> users = Sets.newLinkedHashSet(UserRefs.getUsernames(UserOrGroup.getUsers(participants)));
    // Both sets are built before this check, but nothing is sent when the entry author added the
    // participants.
    if (actor.equals(originalAuthor)) {
      return;
    }

    Map<String, Object> attributes = getParticipantAttributes(e, sc, actor);
    // The audience lists only the newly added users and groups, minus the entry author.
    String audience = getAudience(e, sc, originalAuthor, users, groupUuids);
    attributes.put(AUDIENCE_KEY, audience);
    // users has already lost the entry author inside getAudience, so adding the author plus one
    // other user counts as singular.
    if (users.size() == 1 && groupUuids.isEmpty()) {
      attributes.put(PARTICIPANT_SUMMARY_KEY, KEY_PARTICIPANT_SINGULAR);
    }
    send(originalAuthor, notifType, notifApp, attributes, sc, e);
  }

  // Picks the notification type for previous commenters on business and system events
  private void notifyPreviousCommentAuthorsForEvent(EventFeedEntry e, Comment c, ServiceContext sc) {
    String notifType;
    if (e.getCategory().isSystemEvent()) {
      notifType = c.isHazard() ? "HAZARD_ON_SYSTEM_POST_COMMENTED_ON" : "COMMENT_ON_SYSTEM_POST_COMMENTED_ON";
    } else {
      notifType = c.isHazard() ? "HAZARD_ON_POST_COMMENTED_ON" : "COMMENT_ON_POST_COMMENTED_ON";
    }
    notifyPreviousCommentAuthors(e, c, notifType, sc);
  }

  private void notifyPreviousCommentAuthors(EventFeedEntry e, Comment c, String notifType, ServiceContext sc) {
    // Returns early when no earlier commenter remains after filtering.
    String[] authors = getCommentAuthors(e, c);
    if (authors.length == 0) {
      return;
    }
    Map<String, Object> attributes = getCommentAttributes(e, c, /*
        * unless it's a system event, include the original author in
        * the attributes
        */!e.getCategory().isSystemEvent(), sc);
    // As in notifyOriginalAuthor, only messages show the audience.
    if (e.getCategory() == FeedEntryCategory.MESSAGE) {
      String audience = getAudience(e, sc);
      attributes.put(AUDIENCE_KEY, audience);
    }
    sendToTempoApp(authors, notifType, attributes, sc, e);
  }

  private String[] getCommentAuthors(EventFeedEntry e, Comment newComment) {
    Set<String> authors = new HashSet<>();
    for (Comment oldComment : e.getComments()) {
      // Stops at the new comment, so only comments listed before it count; if its id is absent,
      // every comment is scanned.
      if (oldComment.getId().equals(newComment.getId())) {
        break;
      }
      // People who only posted hazards are not treated as commenters.
      if (!oldComment.isHazard()) {
        authors.add(oldComment.getSingleAuthor());
      }
    }
    // Filter out the original author and the recipient
    if (!e.getCategory().isSystemEvent()) {
      authors.remove(e.getSingleAuthor());
      authors.remove(e.getRecipientUsername());
    }
    // A hazard author is not removed, so a user with earlier plain comments still gets the alert
    // for their own hazard.
    if (!newComment.isHazard()) {
      authors.remove(newComment.getSingleAuthor());
    }
    return authors.toArray(new String[authors.size()]);
  }

  /**
   * Attributes for top-level entries: the text and the author's display name.
   */
  private Map<String, Object> getTopLevelAttributes(EventFeedEntry e, ServiceContext sc) {
    Map<String, Object> m = getBaseAttributes(e);
    // Top-level text is not truncated, unlike the comment attributes.
    m.put(TEXT_KEY, e.getBodyText());
    String author = e.getSingleAuthor();
    author = getUserDisplayName(author, sc);
    m.put(ENTRY_AUTHOR_KEY, author);
    return m;
  }

  private Map<String, Object> getParticipantAttributes(EventFeedEntry e, ServiceContext sc, String actor) {
    Map<String, Object> m = getBaseAttributes(e);
    m.put(TEXT_KEY, e.getBodyText());
    String originalAuthor = getUserDisplayName(e.getSingleAuthor(), sc);
    m.put(ACTOR_KEY, getUserDisplayName(actor, sc));
    // System events name their source; other entries show the author's display name.
    m.put(SOURCE_KEY, e.getCategory().isSystemEvent() ? e.getSource() : originalAuthor);
    // Plural by default; notifyAudience and notifyOriginalAuthorParticipantsWereAdded switch it to
    // singular for a single user.
    m.put(PARTICIPANT_SUMMARY_KEY, KEY_PARTICIPANT_PLURAL);
    return m;
  }

  private Map<String, Object> getCommentAttributes(EventFeedEntry e, Comment c, boolean includeOriginalAuthor, ServiceContext sc) {
    return getCommentAttributes(e, c, includeOriginalAuthor, true, sc);
  }

  /**
   * Attributes for a comment notification, including the display names of the people involved.
   */
  private Map<String, Object> getCommentAttributes(
      EventFeedEntry e,
      Comment c,
      boolean includeOriginalAuthor,
      boolean includeRecipient,
      ServiceContext sc) {
    Map<String, Object> m = getBaseAttributes(e);
    // Both texts are cut to about 500 characters at a word boundary; see
    // truncateStringWithEllipses.
    m.put(ORIGINAL_TEXT_KEY, truncateStringWithEllipses(e.getBodyText(), TRUNC_LEN_FOR_MESSAGE));
    m.put(TEXT_KEY, truncateStringWithEllipses(c.getBodyText(), TRUNC_LEN_FOR_MESSAGE));
    if (e.getCategory().isSystemEvent()) {
      m.put(SOURCE_KEY, e.getSource());
    }

    boolean includeCommentAuthor = !c.isHazard();
    // Display names are resolved only when at least one of them will be stored.
    if (includeOriginalAuthor || includeCommentAuthor) {
      // Fixed positions in one resolver call: 0 is the entry author, 1 the comment author and 2
      // the recipient when added.
      List<String> names = Lists.newArrayList(new String[] { e.getSingleAuthor(), c.getSingleAuthor() });
      String recipient = e.getRecipientUsername();
      if (includeRecipient && !Strings.isNullOrEmpty(recipient)) {
        names.add(recipient);
      }

      String[] arrNames = getUserDisplayName(names.toArray(new String[names.size()]), sc);
      if (includeOriginalAuthor) {
        m.put(ENTRY_AUTHOR_KEY, arrNames[0]);
      }
      if (includeCommentAuthor) {
        m.put(COMMENT_AUTHOR_KEY, arrNames[1]);
      }
      // The array has three names only when the recipient was appended above.
      if (arrNames.length > 2) {
        m.put(ENTRY_RECIPIENT_KEY, arrNames[2]);
      }
    }
    return m;
  }

  private Map<String, Object> getBaseAttributes(EventFeedEntry e) {
    Map<String, Object> m = Maps.newHashMap();
    // Every attribute map starts with the entry id in the form the category produces.
    m.put(ENTRY_ID_KEY, e.getCategory().createUniqueId(e.getId()));
    return m;
  }

  private void sendToTempoApp(String[] users, String notifType, Map attributes, ServiceContext sc, EventFeedEntry entry) {
    send(users, notifType, "Tempo", attributes, sc, entry);
  }

  private void sendToTempoApp(String user, String notifType, Map attributes, ServiceContext sc, EventFeedEntry entry) {
    sendToTempoApp(new String[] { user }, notifType, attributes, sc, entry);
  }

  private void send(String user, String notifType, String notifApp, Map attributes, ServiceContext sc, EventFeedEntry entry) {
    send(new String[] { user }, notifType, notifApp, attributes, sc, entry);
  }

  private void send(String[] users, String notifType, String notifApp, Map attributes, ServiceContext sc, EventFeedEntry entry) {
    // An empty user array makes no service call.
    if (users.length > 0) {
      // Role filtering applies only to secured entries with a role map; otherwise all given users
      // are passed with nothing excluded.
      if (entry != null && entry.getRoleMap() != null && !entry.isUnsecured()) {
        Map<String, Set<Long>> usersWithGroups = Maps.newHashMapWithExpectedSize(users.length);
        for (String user : users) {
          Set<Long> groupIds;
          try {
            // Each user's groups are read through a context created for that user, so the role
            // check sees that user's memberships.
            groupIds = getCachedGroupsForUser(user);
          } catch (InvalidUserException iue) {
            // An unknown user counts as a member of no groups.
            groupIds = ImmutableSet.of();
          } catch (AppianRuntimeException are) {
            // Only exceptions wrapping an AuthorizationException are tolerated, as no groups; any
            // other failure propagates to the caller.
            if (!are.isDelegateInstanceOf(AuthorizationException.class)) {
              throw are;
            }
            LOG.debug("Unable to get cached groups for user [user: " + user + "]", are);
            groupIds = ImmutableSet.of();
          }
          usersWithGroups.put(user, groupIds);
        }
        // Remove unauthorized users
        Set<String> excludedUsers = entry.getRoleMap().usersWithoutAnyOfRoles(usersWithGroups, new Role[] { Roles.TEMPO_FEED_ENTRY_VIEWER });

        // Also exclude author
        excludedUsers.remove(entry.getSingleAuthor());
        // The full user list is still passed; the excluded list is what removes users who lack the
        // viewer role.
        sendWithExcludedUsers(users, new Long[] {}, excludedUsers.toArray(new String[] {}), notifType, notifApp, attributes, sc);
      } else {
        sendWithExcludedUsers(users, new Long[] {}, new String[] {}, notifType, notifApp, attributes, sc);
      }
    }
  }

  private Set<Long> getCachedGroupsForUser(String username) {
    // Blank or null names fail with NullPointerException, which the catches in send do not handle.
    if (username == null || username.trim().length() == 0) {
      throw new NullPointerException("Invalid null user name argument.");
    }
    ServiceContext sc = ServiceContextFactory.getServiceContext(username);
    GroupService gs = ServiceLocator.getGroupService(sc);
    Credentials c = gs.getCachedCredentials();
    return c.getMemberGroups();
  }

  private void sendToTempoAppWithExcludedUsers(String[] users, Long[] groups, String[] excludedUsers, String notifType, Map attributes,
      ServiceContext sc) {
    sendWithExcludedUsers(users, groups, excludedUsers, notifType, "Tempo", attributes, sc);
  }

  private void sendWithExcludedUsers(
      String[] users,
      Long[] groups,
      String[] excludedUsers,
      String notifType,
      String notifApp,
      Map attributes,
      ServiceContext sc) {
    // The service is fetched per call when none was injected.
    PortalNotificationService pns = getNotificationService(sc);
    try {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Tempo notification: [" + notifType + "]");
      }
      pns.notifyWithExcludedUsers(users, groups, excludedUsers, notifApp, notifType, attributes);
    } catch (InvalidNotificationTypeException e) {
      LOG.error("Invalid notification type: [" + notifType + "]", e);
    }
  }

  /**
   * The looked-up service is not stored, so each call repeats the lookup.
   */
  private PortalNotificationService getNotificationService(ServiceContext sc) {
    if (notificationService == null) {
      return ServiceLocator.getPortalNotificationService(sc);
    }
    return notificationService;
  }

  private UserService getUserService(ServiceContext sc) {
    if (userService == null) {
      return ServiceLocator.getUserService(sc);
    }
    return userService;
  }

  private RdbmsFeedSource getRdbmsFeedSource() {
    if (rdbmsFeedSource == null) {
      return RdbmsFeedSourceFactory.getFeedSource();
    }
    return rdbmsFeedSource;
  }

  private String getUserDisplayName(String username, ServiceContext sc) {
    // Wraps the array form and returns its only element.
    return dnr.getUserDisplayName(new String[] { username }, sc)[0];
  }

  @VisibleForTesting
  String[] getUserDisplayName(String[] usernames, ServiceContext sc) {
    return dnr.getUserDisplayName(usernames, sc);
  }

  /**
   * @param sc
   * @return The string representation of the audience
   */
  @VisibleForTesting
  String getAudience(EventFeedEntry e, ServiceContext sc) {
    String author = e.getSingleAuthor();

    // Original recipients may be null or empty, giving empty sets and so the "everyone" text.
    List<UserOrGroup> originalUserOrGroupRecipients = e.getOriginalRecipients();
    Set<String> originalUsersSet = getOriginalUsersSet(originalUserOrGroupRecipients);
    Set<String> originalGroupUuids = getOriginalGroupSet(originalUserOrGroupRecipients);

    return getAudience(e, sc, author, originalUsersSet, originalGroupUuids);
  }

  private Set<String> getOriginalUsersSet(List<UserOrGroup> originalUserOrGroupRecipients) {
    if (originalUserOrGroupRecipients == null || originalUserOrGroupRecipients.isEmpty()) {
      return Sets.newLinkedHashSet();
    }
    Set<String> originalNameSet = Sets.newLinkedHashSet(UserOrGroup.getUsernames(originalUserOrGroupRecipients));
    return originalNameSet;
  }

  private Set<String> getOriginalGroupSet(List<UserOrGroup> originalUserOrGroupRecipients) {
    if (originalUserOrGroupRecipients == null || originalUserOrGroupRecipients.isEmpty()) {
      return Sets.newLinkedHashSet();
    }
    Set<String> viewerGroupUuids = Sets.newLinkedHashSet(GroupRefs.getGroupUuids(UserOrGroup.getGroups(originalUserOrGroupRecipients)));
    return viewerGroupUuids;
  }

  private String getAudience(EventFeedEntry e, ServiceContext sc, String author, Set<String> originalUsersSet, Set<String> originalGroupUuids) {
    // Map the usernames to display names.
    originalUsersSet.remove(e.getSingleAuthor());
    String[] usernames = originalUsersSet.toArray(new String[originalUsersSet.size()]);
    String[] userDisplayNames = getUserDisplayName(usernames, sc);
    Joiner joiner = Joiner.on(", ");
    String audience = joiner.join(userDisplayNames);
    if (!originalGroupUuids.isEmpty()) {
      String[] groupUuids = originalGroupUuids.toArray(new String[originalGroupUuids.size()]);
      // Group names are looked up in a context built for author, and the locale is used only for
      // the placeholder when lookup fails.
      String groupAudience = joiner.join(getGroupNames(groupUuids, author, sc.getLocale()));
      audience = audience.length() == 0 ? groupAudience : joiner.join(audience, groupAudience);
    } else if (usernames.length == 0) {
      audience = BundleUtils.getText(getClass(), sc.getLocale(), KEY_EVERYONE);
    }
    return audience;
  }

  /**
   * Seam for name lookups, so tests can replace the user and group service calls.
   */
  interface DisplayNameResolver {
    String[] getUserDisplayName(String[] usernames, ServiceContext sc);

    Collection<String> getGroupNames(String[] groupUuids, String user, Locale locale);

    Collection<String> getGroupNames(Long[] groupIds, ServiceContext sc);
  }

  class DisplayNameResolverImpl implements DisplayNameResolver {

    @Override
    public String[] getUserDisplayName(String[] usernames, ServiceContext sc) {
      String[] displayNames = new String[usernames.length];

      // When the default user visibility setting is off, usernames are returned unchanged instead
      // of looked up.
      boolean isEnabled = ((AdminSecurityConfiguration) ConfigurationFactory.getConfiguration(AdminSecurityConfiguration.class))
          .getDefaultUserVisibility();

      if (isEnabled) {
        UserService us = getUserService(sc);
        // Result codes run parallel to usernames, but results hold only the found users, so j
        // advances only on a hit. Example: codes [1, 0, 1] map results[0] to name 0, keep username
        // 1 as is and map results[1] to name 2.
        ResultList r = us.getUsersList(usernames);
        int j = 0;
        for (int i = 0; i < usernames.length; i++) {
          if (r.getResultCodes()[i] == 1) {
            User u = (User) r.getResults()[j++];
            displayNames[i] = u.getFirstName() + " " + u.getLastName();
          } else {
            displayNames[i] = usernames[i];
          }
        }
      } else {
        System.arraycopy(usernames, 0, displayNames, 0, usernames.length);
      }

      return displayNames;
    }

    @Override
    public Collection<String> getGroupNames(String[] groupUuids, String user, Locale locale) {
      ServiceContext sc = ServiceContextFactory.getServiceContext(user);
      Long[] ids;
      try {
        // Locale settings are filled in before resolving.
        ServiceContextFactory.populateServiceContextI18nSettings(sc);
        ids = resolveGroupIds(groupUuids, sc);
      } catch (Exception e) {
        LOG.debug("Unable to resolve group name [group uuid: " + Arrays.toString(groupUuids) + "]", e);
        String notAvailable = BundleUtils.getText(NotificationSender.this.getClass(), locale, KEY_GROUP_NAME_NOT_AVAILABLE);
        return Collections.singletonList(notAvailable);
      }
      Collection<String> groupNames = getGroupNames(ids, sc);
      // Because an empty list also becomes the placeholder, this overload never returns an empty
      // collection.
      if (groupNames.isEmpty()) {
        String notAvailable = BundleUtils.getText(NotificationSender.this.getClass(), locale, KEY_GROUP_NAME_NOT_AVAILABLE);
        return Collections.singletonList(notAvailable);
      }
      return groupNames;
    }

    @Override
    public Collection<String> getGroupNames(Long[] groupIds, ServiceContext sc) {
      try {
        Collection<Group> g = Lists.newArrayList(ServiceLocator.getGroupService(sc).getGroups(groupIds));
        // Collections2.transform gives a lazy view, so selectGroupName runs when callers iterate,
        // such as in Joiner.join.
        Collection<String> gn = Collections2.transform(g, selectGroupName);
        return Collections.unmodifiableCollection(gn);
      } catch (Exception e) {
        // Any failure is logged and gives an empty list, which notifyAudience treats as a reason
        // to send nothing.
        LOG.warn("Unable to resolve group name [group id: " + Arrays.toString(groupIds) + "]", e);
      }
      return Collections.emptyList();
    }
  }

  private Long[] resolveGroupIds(String[] uuid, ServiceContext sc) throws UnresolvedException {
    // The binder result is cast to Long[]; an unresolvable uuid raises UnresolvedException to the
    // caller.
    return (Long[]) new BinderFacade(sc).getIdsFromUuids(Type.GROUP, uuid);
  }

  private static final Function<Group, String> selectGroupName = new Function<Group, String>() {
    @Override
    public String apply(@Nullable Group input) {
      // Null groups map to null names instead of failing the transform.
      return input == null ? null : input.getGroupName();
    }
  };

  private Collection<String> getGroupNames(Long[] groupIds, ServiceContext sc) {
    return dnr.getGroupNames(groupIds, sc);
  }

  private Collection<String> getGroupNames(String[] groupUuids, String user, Locale locale) {
    return dnr.getGroupNames(groupUuids, user, locale);
  }

  @SuppressWarnings("javadoc")
  protected static String truncateStringWithEllipses(String strIn, int truncLen) {
    String returnVal = null;
    int len = StringUtils.length(strIn);
    if (len <= truncLen) { // No truncation
      returnVal = strIn;
    } else {
      int placeToTruncate = StringUtils.indexOf(strIn, ' ', truncLen);
      if (placeToTruncate == -1) { // No space after truncLen. Cut at truncLen only if that removes
        // more than EXTRA_CHARS_FOR_WORD_TRUNC characters
        if (len > (truncLen + EXTRA_CHARS_FOR_WORD_TRUNC)) {
          returnVal = StringUtils.left(strIn, truncLen) + ELLIPSES;
        } else {
          returnVal = strIn; // No truncation
        }
      } else {
        if (placeToTruncate > (truncLen + EXTRA_CHARS_FOR_WORD_TRUNC)) {
          returnVal = StringUtils.left(strIn, truncLen) + ELLIPSES;
        } else {
          returnVal = StringUtils.left(strIn, placeToTruncate) + ELLIPSES;
        }
      }
    }

    return returnVal;
  }
}

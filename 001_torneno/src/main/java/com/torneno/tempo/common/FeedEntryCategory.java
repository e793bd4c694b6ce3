/*
 * Lists the feed entry categories, each with display text, a one-letter category string and a byte
 * code; the id prefix is the letter followed by "-". Predicate methods decide what each category
 * allows, such as children, targeting, subscription or favorites. createUniqueId builds ids like
 * "t-42", and fromEntryId with extractNumericId parses them back by reading the two-character
 * prefix and then the number. The code, text and prefix lookups scan values() and throw
 * IllegalArgumentException when nothing matches.
 */
package com.torneno.tempo.common;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public enum FeedEntryCategory {
  /** category of business events */
  BUSINESS_EVENT("Business Event", "e", (byte)1),
  /** category of comments */
  COMMENT("Comment", "c", (byte)2),
  /** category of hazards */
  HAZARD("Hazard", "h", (byte)3),
  /** category of tasks */
  TASK("Task", "t", (byte)4),
  /** category of messages */
  MESSAGE("Broadcast", "b", (byte)5),
  /** category of custom events */
  SYSTEM_EVENT("Custom", "x", (byte)6),
  /** category of posts */
  POST("Followers", "f", (byte)7),
  /** category of kudos */
  KUDOS("Kudos", "k", (byte)8),
  /** category of social tasks */
  SOCIAL_TASK("Social Task", "s", (byte)9),
  /** category of closed social tasks comments */
  SOCIAL_TASK_CLOSED_SYSTEM_COMMENT("Social Task Closed System Comment", "z", (byte)10);

  /** categories that are top-level entries */
  public static final Set<FeedEntryCategory> TOP_LEVEL = 
    ImmutableSet.of(TASK, BUSINESS_EVENT, SYSTEM_EVENT, MESSAGE, POST, KUDOS, SOCIAL_TASK);

  /** categories that support subscription */
  public static final Set<FeedEntryCategory> SUPPORT_SUBSCRIPTION =
    ImmutableSet.of(BUSINESS_EVENT, SYSTEM_EVENT);

  /**
   * Read only by isSupportsParticipants.
   */
  private static final Set<FeedEntryCategory> SUPPORT_PARTICIPANTS =
      ImmutableSet.of(BUSINESS_EVENT, SYSTEM_EVENT, MESSAGE, POST, KUDOS);

  private final byte code; // numeric code
  private final String text; // for display
  private final String idPrefix; // prefix of unique ids
  private final String category; // short category text

  /**
   * The argument order is text, category letter, then code; the prefix is derived, e.g. "t"
   * becomes "t-".
   */
  FeedEntryCategory(String text, String category, byte code) {
    this.text = text;
    this.code = code;
    this.category = category;
    this.idPrefix = category + "-";
  }
  
  public String getText() {
    return text;
  }

  public String getIdPrefix() {
    return idPrefix;
  }
  
  public byte getCode() {
    return code;
  }
  
  public String getCategory() {
    return category;
  }

  public boolean isSupportsChildren() {
    // TASK, COMMENT, HAZARD and SOCIAL_TASK_CLOSED_SYSTEM_COMMENT are the four categories without
    // children.
    return this == BUSINESS_EVENT || this == SYSTEM_EVENT || this == MESSAGE || this == POST || this == KUDOS || this == SOCIAL_TASK;
  }

  public boolean isCommentOrHazard() {
    return this == COMMENT || this == HAZARD || this == SOCIAL_TASK_CLOSED_SYSTEM_COMMENT;
  }

  public boolean isSupportsTargeting() {
    return this == BUSINESS_EVENT || this == SYSTEM_EVENT || this == MESSAGE || this == KUDOS || this == SOCIAL_TASK;
  }

  /** does this category require a feed target? */
  public boolean requiresFeed() {
    return this == BUSINESS_EVENT || this == SYSTEM_EVENT;
  }

  public boolean isSupportsSubscription() {
    return SUPPORT_SUBSCRIPTION.contains(this);
  }
  
  public boolean isSupportsParticipants() {
    return SUPPORT_PARTICIPANTS.contains(this);
  }

  public boolean isSupportsEventData() {
    return this == BUSINESS_EVENT || this == SYSTEM_EVENT;
  }

  public boolean isSupportsActionProcess() {
    return this == BUSINESS_EVENT || this == SYSTEM_EVENT;
  }
  
  public boolean isSupportsFavorites() {
    // True for every category except the three comment-like ones matched by isCommentOrHazard.
    return !isCommentOrHazard();
  }
  
  public boolean isTask() {
    return this == TASK;
  }

  public boolean isSocialTask() {
    return this == SOCIAL_TASK;
  }

  public boolean isSystemEvent() {
    return this == SYSTEM_EVENT;
  }

  public boolean requiresBodyText() {
    return this != SOCIAL_TASK_CLOSED_SYSTEM_COMMENT; // ok to not provide body text when system generated
  }

  public boolean isSupportsAuthorAsViewer() {
    return this == BUSINESS_EVENT || this == SYSTEM_EVENT;
  }
  
  /** combine category header with id */
  public String createUniqueId(Long numericId) {
    // For example, KUDOS with 7 gives "k-7"; a null id gives null rather than "k-null".
    if (numericId == null)
      return null;
    StringBuilder s = new StringBuilder();
    s.append(idPrefix);
    s.append(numericId);
    return s.toString();
  }
  
  /** extract the numeric id quickly from a uniqueId. */
  public Long extractNumericId(String uniqueId) {
    if (uniqueId == null)
      return null;
    // ids of another category yield null
    if (!uniqueId.startsWith(idPrefix))
      return null;
    // For example, TASK turns "t-15" into 15 and "c-15" into null; a non-numeric remainder such as
    // "t-x" throws NumberFormatException.
    return Long.parseLong(uniqueId.substring(idPrefix.length()));
  }

  public boolean isSamePrefix(String uniqueId) {
    // Unlike extractNumericId, a null uniqueId throws NullPointerException here.
    return uniqueId.startsWith(getIdPrefix());
  }

  // --------------------------------------------------------

  /** locate the category that matches the code. */
  public static FeedEntryCategory valueOf(byte code) {
    // Linear scan over the ten constants, e.g. code 5 gives MESSAGE and code 0 throws.
    for (FeedEntryCategory c : values()) {
      if (c.getCode() == code)
        return c;
    }
    throw new IllegalArgumentException("unknown category code [" + code + "]");
  }
  
  public static FeedEntryCategory fromText(String text) {
    for (FeedEntryCategory c : values()) {
      // Matches the display text exactly, so "Broadcast" gives MESSAGE while "Message" throws.
      if (c.getText().equals(text))
        return c;
    }
    throw new IllegalArgumentException("unknown category name [" + text + "]");
  }

  /**
   * A trailing "-" is added when missing, so "t" and "t-" both give TASK.
   */
  public static FeedEntryCategory fromIdPrefix(String prefix) { if (!prefix.endsWith("-")) prefix += "-";
    for (FeedEntryCategory c : values()) {
      if (c.getIdPrefix().equals(prefix))
        return c;
    }
    throw new IllegalArgumentException("unknown category prefix [" + prefix + "]");
  }
  
  public static FeedEntryCategory fromEntryId(String entryId) { // e-34 -> 0,2 = e-
    // Supports only one-character prefixes: "e-34" passes the check and "e-" gives BUSINESS_EVENT.
    // A string shorter than two characters throws StringIndexOutOfBoundsException instead of
    // IllegalArgumentException.
    if (entryId.charAt(1) != '-')
      throw new IllegalArgumentException("invalid entry id [" + entryId + "]");
    return fromIdPrefix(entryId.substring(0, 2));
  }
  
  public static List<Byte> getCodes(Collection<FeedEntryCategory> c) {
    // Codes follow the collection's iteration order, and duplicates are kept.
    List<Byte> codes = new ArrayList<Byte>();
    for (FeedEntryCategory feedEntryCategory : c) {
      codes.add(feedEntryCategory.getCode());
    }
    return codes;
  }
  
  /** extract the numeric id quickly from a uniqueId. */
  public static Long getNumericId(String stringId) {
    // For example, "s-9" resolves to SOCIAL_TASK and then 9. Because the category comes from the
    // same prefix, the result is null only when the id itself is null, and a null id fails in
    // fromEntryId before that.
    return fromEntryId(stringId).extractNumericId(stringId);
  }

  public static List<Long> getNumericIds(Collection<String> stringIds) {
    // Each id goes through the same parsing as getNumericId; the first malformed id throws and no
    // partial list is returned.
    List<Long> numericIds = new ArrayList<>(stringIds.size());
    for (final String stringId : stringIds) {
      Long id = FeedEntryCategory.fromEntryId(stringId).extractNumericId(stringId);
      numericIds.add(id);
    }
    return numericIds;
  }
}

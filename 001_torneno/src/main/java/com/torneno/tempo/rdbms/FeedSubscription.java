package com.torneno.tempo.rdbms;

import com.torneno.security.user.User;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A user's choice about one feed (table tp_feed_subscription): opted out of it, or subscribed to
 * it in a personalized way. The type is stored as its byte value ("typeByteValue").
 */
public class FeedSubscription implements Serializable {

  private static final long serialVersionUID = 1L;

  /** The kinds of subscription, each stored as a byte. */
  public enum Type {
    /**
     * These bytes are what is stored. Changing one would reinterpret the rows already saved with
     * it.
     */
    OPT_OUT((byte) 0),
    OPT_IN_PERSONALIZED((byte) 1);

    private final byte byteValue;

    Type(byte byteValue) {
      this.byteValue = byteValue;
    }

    /**
     * Boxed, to match the nullable typeByteValue column.
     */
    public Byte getByteValue() {
      return byteValue;
    }

    /** @return the type stored as this byte, or null */
    public static Type valueOf(Byte byteValue) {
      for (Type t : values()) {
        // The null check runs before the comparison unboxes the Byte. A null byte matches no type,
        // and the result is null.
        if (byteValue != null && t.byteValue == byteValue) {
          return t;
        }
      }
      return null;
    }
  }

  /** The composite key: the feed's id and the user's id. */
  public static class Id implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long feedId;
    private Long userId;

    public Id() {
    }

    public Id(Long feedId, Long userId) {
      this.feedId = feedId;
      this.userId = userId;
    }

    public Id(Feed feed, User user) {
      this(feed.getId(), user.getId());
    }

    public Long getFeedId() {
      return feedId;
    }

    public void setFeedId(Long feedId) {
      this.feedId = feedId;
    }

    public Long getUserId() {
      return userId;
    }

    public void setUserId(Long userId) {
      this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o)
        return true;
      if (!(o instanceof Id))
        return false;
      Id other = (Id) o;
      // Both parts are compared, and null equals null, so keys built separately match.
      return (feedId == null ? other.feedId == null : feedId.equals(other.feedId))
        && (userId == null ? other.userId == null : userId.equals(other.userId));
    }

    @Override
    public int hashCode() {
      // For example, feed 2 and user 3 give 2 * 31 + 3 = 65.
      return (feedId == null ? 0 : feedId.hashCode()) * 31 + (userId == null ? 0 : userId.hashCode());
    }

    @Override
    public String toString() {
      return "feed " + feedId + ", user " + userId;
    }
  }

  private Id id;
  private Feed feed;
  private User user;
  private Byte typeByteValue;

  public FeedSubscription() {
  }

  public FeedSubscription(Feed feed, User user, Type type) {
    this.id = new Id(feed, user);
    this.feed = feed;
    this.user = user;
    // A null type is stored as a null byte.
    setType(type);
  }

  /** @return the ids of the feeds with a subscription of the given type */
  public static Set<Long> getFeedIds(Collection<FeedSubscription> subs, Type type) {
    // Passing null collects subscriptions whose byte is null or matches no type.
    Set<Long> ids = new HashSet<Long>();
    for (FeedSubscription s : subs) {
      if (s.getType() == type) {
        ids.add(s.getId().getFeedId());
      }
    }
    return ids;
  }

  /** @return the subscriptions by the id of their feed */
  public static Map<Long,FeedSubscription> getFeedIdToSubscriptionMap(Collection<FeedSubscription> subs) {
    // Only one subscription per feed is kept, the last in iteration order. With several users'
    // subscriptions in the collection, the others are lost.
    Map<Long,FeedSubscription> byFeedId = new HashMap<Long,FeedSubscription>();
    for (FeedSubscription s : subs) {
      byFeedId.put(s.getId().getFeedId(), s);
    }
    return byFeedId;
  }

  public Id getId() {
    return id;
  }

  public void setId(Id id) {
    this.id = id;
  }

  public Feed getFeed() {
    return feed;
  }

  public void setFeed(Feed feed) {
    this.feed = feed;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public Type getType() {
    return Type.valueOf(typeByteValue);
  }

  public void setType(Type type) {
    // The byte is stored, not the enum, so getType reads it back through Type.valueOf.
    this.typeByteValue = type == null ? null : type.getByteValue();
  }

  public Byte getTypeByteValue() {
    return typeByteValue;
  }

  /**
   * Any byte is accepted. Values that match no type make getType return null.
   */
  public void setTypeByteValue(Byte typeByteValue) {
    this.typeByteValue = typeByteValue;
  }
}

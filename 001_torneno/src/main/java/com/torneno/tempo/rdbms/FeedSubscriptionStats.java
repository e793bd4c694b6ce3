/*
 * Holds four subscription counts that are set once in the constructor and only read afterwards,
 * since every field is final. The constructor takes all four as positional longs, so a caller that
 * swaps two of them still compiles and silently mixes up the counts.
 */
package com.torneno.tempo.rdbms;

/**
 * Immutable snapshot of feed subscription counts: opt-outs and personalized (opt-in)
 * subscriptions, and the users who have them.
 */
public class FeedSubscriptionStats {

  private final long totalOptOutCount;
  private final long personalizedSubscriptionCount;
  private final long uniqueUsersWhoHaveOptedOut;
  private final long uniqueUsersWithPersonalizedSubscriptions;

  /**
   * Arguments are, in order: total opt-outs, personalized subscriptions, users who opted out, and
   * users with personalized subscriptions; nothing rejects negatives or checks that the counts
   * agree.
   */
  public FeedSubscriptionStats(long totalOptOutCount, long personalizedSubscriptionCount, long uniqueUsersWhoHaveOptedOut,
    long uniqueUsersWithPersonalizedSubscriptions) {
    this.totalOptOutCount = totalOptOutCount;
    this.personalizedSubscriptionCount = personalizedSubscriptionCount;
    this.uniqueUsersWhoHaveOptedOut = uniqueUsersWhoHaveOptedOut;
    this.uniqueUsersWithPersonalizedSubscriptions = uniqueUsersWithPersonalizedSubscriptions;
  }

  public long getTotalOptOutCount() {
    return totalOptOutCount;
  }

  public long getPersonalizedSubscriptionCount() {
    return personalizedSubscriptionCount;
  }

  public long getUniqueUsersWhoHaveOptedOut() {
    return uniqueUsersWhoHaveOptedOut;
  }

  public long getUniqueUsersWithPersonalizedSubscriptions() {
    return uniqueUsersWithPersonalizedSubscriptions;
  }

  @Override
  public String toString() {
    return "FeedSubscriptionStats [totalOptOutCount=" + totalOptOutCount + "; personalizedSubscriptionCount="
      + personalizedSubscriptionCount + "; uniqueUsersWhoHaveOptedOut=" + uniqueUsersWhoHaveOptedOut
      + "; uniqueUsersWithPersonalizedSubscriptions=" + uniqueUsersWithPersonalizedSubscriptions + "]";
  }
}

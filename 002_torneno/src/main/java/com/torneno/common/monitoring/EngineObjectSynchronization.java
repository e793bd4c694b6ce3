package com.torneno.common.monitoring;

/**
 * What one engine (or one shard of a sharded engine) holds of the objects that must be the same
 * on every engine: users, rules and types, as counts and, when asked for, as lists of names or
 * uuids. The shards of a sharded engine are chained through {@link #getNext()}.
 */
public class EngineObjectSynchronization {
  /**
   * The fields to ask an engine for when only the counts are wanted, not the lists.
   */
  public static final String[] BASIC_COUNTS = {"userCount", "userWithoutUuidCount", "ruleCount", "typeCount"};

  /**
   * Tells which shard of the engine these numbers come from.
   */
  private int shardId;
  private int userCount;
  private int userWithoutUuidCount;
  private int ruleCount;
  private int typeCount;
  /**
   * A null list means it was not asked for, not that it is empty; the counts default to 0.
   */
  private String[] userList;
  private String[] userWithoutUuidList;
  private String[] ruleList;
  /**
   * Null ends the chain of shards.
   */
  private EngineObjectSynchronization next;

  public int getShardId() {
    return shardId;
  }

  public void setShardId(int shardId) {
    this.shardId = shardId;
  }

  public int getUserCount() {
    return userCount;
  }

  public void setUserCount(int userCount) {
    this.userCount = userCount;
  }

  public int getUserWithoutUuidCount() {
    return userWithoutUuidCount;
  }

  public void setUserWithoutUuidCount(int userWithoutUuidCount) {
    this.userWithoutUuidCount = userWithoutUuidCount;
  }

  public int getRuleCount() {
    return ruleCount;
  }

  public void setRuleCount(int ruleCount) {
    this.ruleCount = ruleCount;
  }

  public int getTypeCount() {
    return typeCount;
  }

  public void setTypeCount(int typeCount) {
    this.typeCount = typeCount;
  }

  /**
   * @return The usernames, or null if they were not asked for.
   */
  public String[] getUserList() {
    return userList;
  }

  public void setUserList(String[] userList) {
    this.userList = userList;
  }

  /**
   * @return The usernames of the users that have no uuid, or null if they were not asked for.
   */
  public String[] getUserWithoutUuidList() {
    return userWithoutUuidList;
  }

  public void setUserWithoutUuidList(String[] userWithoutUuidList) {
    this.userWithoutUuidList = userWithoutUuidList;
  }

  /**
   * @return The rule uuids, or null if they were not asked for.
   */
  public String[] getRuleList() {
    return ruleList;
  }

  public void setRuleList(String[] ruleList) {
    this.ruleList = ruleList;
  }

  /**
   * @return The next shard of the same engine, or null after the last one.
   */
  public EngineObjectSynchronization getNext() {
    return next;
  }

  public void setNext(EngineObjectSynchronization next) {
    this.next = next;
  }

  @Override
  public String toString() {
    // Leaves out the user-without-uuid count and the lists, so the line stays short however many
    // users there are.
    return "EngineObjectSynchronization{shardId=" + shardId + ", userCount=" + userCount + ", ruleCount=" + ruleCount
        + ", typeCount=" + typeCount + "}";
  }
}

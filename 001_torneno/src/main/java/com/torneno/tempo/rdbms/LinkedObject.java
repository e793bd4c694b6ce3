package com.torneno.tempo.rdbms;

import java.io.Serializable;
import java.util.Comparator;

/**
 * An object that another stored object links to: the link's set (what kind of link it is, as a
 * byte key), the target's type and the target's id, both kept as strings. Links of one owner are
 * kept in order; {@link #getOrderIdx()} is the position.
 */
public abstract class LinkedObject implements Serializable {

  private static final long serialVersionUID = 1L;

  private Long id;
  private Integer orderIdx;
  /**
   * This is 0 after the no-argument constructor. FeedEntryLinkedObject has no set with key 0, so
   * getObjectSet returns null until the key is set.
   */
  private byte objectSetKey;
  private String targetTypeStr;
  private String targetIdStr;
  /**
   * Never null: the field starts with a value and the setter replaces null.
   */
  private AuditInfo auditInfo = new AuditInfo();

  protected LinkedObject() {
  }

  protected LinkedObject(byte objectSetKey, String targetTypeStr, String targetIdStr) {
    this.objectSetKey = objectSetKey;
    this.targetTypeStr = targetTypeStr;
    this.targetIdStr = targetIdStr;
  }

  /**
   * Holds no state, so a single instance is shared.
   */
  private static final Comparator<LinkedObject> ORDER_IDX_COMPARATOR = new Comparator<LinkedObject>() {
    @Override
    public int compare(LinkedObject a, LinkedObject b) {
      // Links without a position sort first. For example, positions null, 2, 0 sort as null, 0, 2.
      int c = compareNullsFirst(a.getOrderIdx(), b.getOrderIdx());
      // the id breaks ties, so that two distinct links never compare as equal
      return c != 0 ? c : compareNullsFirst(a.getId(), b.getId());
    }
  };

  /** @return orders links by their position, then by their id */
  public static Comparator<LinkedObject> orderIdxComparator() {
    return ORDER_IDX_COMPARATOR;
  }

  private static <T extends Comparable<T>> int compareNullsFirst(T a, T b) {
    if (a == null) {
      return b == null ? 0 : -1;
    }
    return b == null ? 1 : a.compareTo(b);
  }

  /** @return whether this link is in the given set and points at the given target */
  public boolean has(byte objectSetKey, String targetTypeStr, String targetIdStr) {
    // The key is compared by value and the strings by equals, with null matching only null.
    return this.objectSetKey == objectSetKey && eq(this.targetTypeStr, targetTypeStr) && eq(this.targetIdStr, targetIdStr);
  }

  protected static boolean eq(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Integer getOrderIdx() {
    return orderIdx;
  }

  public void setOrderIdx(Integer orderIdx) {
    this.orderIdx = orderIdx;
  }

  public byte getObjectSetKey() {
    return objectSetKey;
  }

  public void setObjectSetKey(byte objectSetKey) {
    this.objectSetKey = objectSetKey;
  }

  public String getTargetTypeStr() {
    return targetTypeStr;
  }

  public void setTargetTypeStr(String targetTypeStr) {
    this.targetTypeStr = targetTypeStr;
  }

  public String getTargetIdStr() {
    return targetIdStr;
  }

  public void setTargetIdStr(String targetIdStr) {
    this.targetIdStr = targetIdStr;
  }

  public AuditInfo getAuditInfo() {
    return auditInfo;
  }

  public void setAuditInfo(AuditInfo auditInfo) {
    // A null argument is replaced with a fresh AuditInfo, so getAuditInfo never returns null.
    this.auditInfo = auditInfo == null ? new AuditInfo() : auditInfo;
  }
}

package com.torneno.common.config.persistence;

import com.torneno.type.refs.UserRef;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One property stored in the primary database (table config, Config.hbm.xml): its
 * namespace-qualified key, its value, whether it is set to its default (then it has no value), and
 * who last changed it, when. The user is kept by its primary data source id and the time in
 * milliseconds, the forms that ConfigDaoJpaImpl's bulk update writes; the fields bear the names of
 * the properties that its HQL uses.
 */
public class Config implements Serializable {
  private static final long serialVersionUID = 1L;

  private String prop_key;
  private String prop_value;
  private boolean is_default;
  private Long updated_by;
  private Long updated_ts;

  /**
   * The no-argument constructor that Hibernate uses to build instances when it loads rows.
   */
  protected Config() {
  }

  public Config(String key, String value) {
    this.prop_key = key;
    this.prop_value = value;
  }

  public String getKey() {
    return prop_key;
  }

  public String getValue() {
    return prop_value;
  }

  public void setValue(String value) {
    this.prop_value = value;
  }

  public boolean getIsDefault() {
    return is_default;
  }

  public void setIsDefault(boolean isDefault) {
    this.is_default = isDefault;
  }

  public void setUpdatedBy(UserRef user) {
    // The user's id must be a Long, or the cast throws ClassCastException. A null user clears the
    // field.
    this.updated_by = user == null ? null : (Long) user.getId();
  }

  public void setUpdatedTs(Timestamp ts) {
    // Kept as epoch milliseconds, so one second after the epoch is stored as 1000. A null
    // timestamp clears the field.
    this.updated_ts = ts == null ? null : ts.getTime();
  }
}

package com.torneno.suiteapi.process.events;

import com.torneno.suiteapi.common.JSONCacheable;

import java.io.Serializable;
import java.util.HashSet;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Base type for process events. The numeric type codes below split events into triggers (below 10)
 * and producers (10 and above), and the return converters dispatch on that split.
 */
public class Event implements JSONCacheable, Serializable {
  /**
   * Type codes are compared with equals() in the factories, so callers must pass a Long of the
   * same value, not an Integer.
   */
  public static final Long                      MESSAGE_EVENT_TRIGGER      = new Long(0);
  public static final Long                      TIMER_EVENT_TRIGGER        = new Long(2);
  public static final Long                      ERROR_EVENT_TRIGGER        = new Long(3);
  public static final Long                      RULE_EVENT_TRIGGER         = new Long(4);
  public static final Long                      MESSAGE_EVENT_PRODUCER     = new Long(10);
  public static final Long                      TERMINATE_EVENT_PRODUCER   = new Long(15);
  /**
   * Sort keys for event listings; a value of 1 is not defined here.
   */
  public static final Integer                   SORT_BY_ID                 = new Integer(0);
  public static final Integer                   SORT_BY_NAME               = new Integer(2);
  public static final Integer                   SORT_BY_DESC               = new Integer(3);
  private Long                                  _id;
  private Long                                  _type;
  private String                                _name;
  private String                                _desc;
  /**
   * The persistent UUID value for the object.
   */
  private String _persistentId;

  
  /**
   * @return the persistentId
   */
  public String getPersistentId()
  {
    return _persistentId;
  }

  
  /**
   * @param persistentId the persistentId to set
   */
  public void setPersistentId(String persistentId)
  {
    this._persistentId = persistentId;
  }
  
  /**
	 * @return Returns the id.
	 */
	public Long getId() {
		return _id;
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(Long id) {
		_id = id;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * @return Returns the type.
	 */
	public Long getType() {
		return _type;
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(Long type) {
		_type = type;
	}

  /**
   * @return Returns the desc.
   */
  public String getDesc() {
    return _desc;
  }

  /**
   * @param desc The desc to set.
   */
  public void setDesc(String desc) {
    _desc = desc;
  }

  /**
   * Only id, type and name are printed; desc and persistentId are left out.
   */
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
      append("id", _id).
      append("type", _type).
      append("name", _name).toString();
  }

  /**
   * No attributes are hidden for events; callers must accept a null set.
   */
  public HashSet getHiddenAttributes() {
    return null;
  }
  
  /**
   * Unboxes the argument, so a null type throws NullPointerException. Example: 10 and 15 are
   * producers.
   */
  public static boolean isProducerType(Long type) {
    return type >= 10;
  }
  
  /**
   * Exact complement of isProducerType, so every non-null code is either a trigger or a producer.
   * Example: 0, 2, 3 and 4 are triggers.
   */
  public static boolean isTriggerType(Long type) {
    return type < 10;
  }
}

/*
 * Serializable bean for one notification: id, application, type, timestamp, renderer names, icons,
 * an attribute map and a read flag. Static helpers turn a sort column name into a SORT_BY code and
 * pull the ids out of an array of notifications.
 */
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

@Deprecated
public class Notification implements Serializable {
	/**
	 * The codes are boxed Integer values, and getSortProperty unboxes them into its int result.
	 */
	public static final Integer SORT_BY_READ = new Integer(0);
	public static final Integer SORT_BY_ID = new Integer(1);
	public static final Integer SORT_BY_TIMESTAMP = new Integer(2);
	public static final Integer SORT_BY_ATTRIBUTES = new Integer(3);
	public static final Integer SORT_BY_APPLICATION = new Integer(4);
	public static final Integer SORT_BY_NOTIFICATION_TYPE = new Integer(5);
	public static final Integer SORT_BY_STRING_RENDERER = new Integer(6);
	public static final Integer SORT_BY_PAGE_RENDERER = new Integer(7);
	public static final Integer SORT_BY_APPLICATION_ICON = new Integer(8);
	public static final Integer SORT_BY_TYPE_ICON = new Integer(9);
	
	private Long id;
	private String application;
	private String notificationType;
	private Timestamp timestamp;
	private String stringRenderer;
	private String pageRenderer;
	private String applicationIcon;
	private String typeIcon;
	/**
	 * Stored by reference; setAttributes keeps the caller's map rather than a copy.
	 */
	private Map attributes;

	public Notification() {
  }
	
	public void setId(Long id) {
	  this.id = id;
  }
	public Long getId() {
	  return id;
  }
	
	public void setApplication(String application) {
	  this.application = application;
  }
	public String getApplication() {
	  return application;
  }
	public void setNotificationType(String notificationType) {
	  this.notificationType = notificationType;
  }
	public String getNotificationType() {
	  return notificationType;
  }
	
	public void setTimestamp(Timestamp timestamp) {
	  this.timestamp = timestamp;
  }
	public Timestamp getTimestamp() {
	  return timestamp;
  }
	
	public void setStringRenderer(String stringRenderer) {
	  this.stringRenderer = stringRenderer;
  }
	public String getStringRenderer() {
	  return stringRenderer;
  }
	
	public void setPageRenderer(String pageRenderer) {
	  this.pageRenderer = pageRenderer;
  }
	public String getPageRenderer() {
	  return pageRenderer;
  }
	
	public void setApplicationIcon(String applicationIcon) {
	  this.applicationIcon = applicationIcon;
  }
	public String getApplicationIcon() {
	  return applicationIcon;
  }
	
	public void setTypeIcon(String typeIcon) {
	  this.typeIcon = typeIcon;
  }
	public String getTypeIcon() {
	  return typeIcon;
  }
	
	public void setAttributes(Map attributes) {
	  this.attributes = attributes;
  }
	public Map getAttributes() {
	  return attributes;
  }
	
	/**
	 * A new notification starts unread.
	 */
	private boolean read = false;
	
	public void setRead(boolean read) {
	  this.read = read;
  }
	public boolean getRead() {
	  return read;
  }
	
	/**
	 * Matches are case-sensitive, and equals is called on the literal, so null is safe. "read"
	 * gives 0, "application" gives 4, and "timestamp", null or any other text such as "Read" gives
	 * 2.
	 */
	public static int getSortProperty(String attribute) {
    if ("read".equals(attribute)) {
      return Notification.SORT_BY_READ;
    } 
    else if ("application".equals(attribute)) {
      return Notification.SORT_BY_APPLICATION;
    }
    else if ("timestamp".equals(attribute)) {
    	return Notification.SORT_BY_TIMESTAMP;
    }
    else {
      return Notification.SORT_BY_TIMESTAMP;
    }    
	}
	
	public static Long[] getIds(Notification[] notifs) {
		// notifs and each of its elements must be non-null. Ids keep the array's order, a null id
		// is copied as null, and an empty array gives an empty result.
		int numNotifs = notifs.length;
		Long[] ids = new Long[numNotifs];
		for (int i = 0; i < numNotifs; i++) { 
			ids[i] = notifs[i].getId();
		}
		return ids;
	}
	
}

package com.torneno.tempo.rdbms;

import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.security.acl.Roles;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A news feed (table tp_feed): a named channel that entries are posted to, with a role map of who
 * administers and edits it. System feeds are created by the product and never deleted.
 */
@FeedDataType
@XmlType(namespace = FeedDataType.NAMESPACE)
public class Feed implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final QName QNAME = new QName(FeedDataType.NAMESPACE, FeedDataType.LOCAL_PART);

  /** The roles of a feed's role map, from the most to the least privileged. */
  public static final Role[] ALL_ROLES = new Role[] { Roles.TEMPO_FEED_ADMIN, Roles.TEMPO_FEED_EDITOR };

  private Long id;
  private String uuid;
  private String name;
  private String description;
  private boolean systemFeed;
  private boolean showInCatalog = true;
  private Map<Role,RoleMapEntry> roleMap = new HashMap<Role,RoleMapEntry>();

  public Feed() {
  }

  /** Copies the other feed's fields; the role map is shared. */
  protected Feed(Feed other) {
    this.id = other.id;
    this.uuid = other.uuid;
    this.name = other.name;
    this.description = other.description;
    this.systemFeed = other.systemFeed;
    this.showInCatalog = other.showInCatalog;
    this.roleMap = other.roleMap;
  }

  /** @return the ids of the feeds, in order, without repeats */
  public static Set<Long> getIds(Collection<? extends Feed> feeds) {
    Set<Long> ids = new LinkedHashSet<Long>();
    for (Feed f : feeds) {
      ids.add(f.getId());
    }
    return ids;
  }

  /** @return the feeds by their id, in order */
  public static Map<Long,Feed> getMapKeyedById(Collection<? extends Feed> feeds) {
    Map<Long,Feed> byId = new LinkedHashMap<Long,Feed>();
    for (Feed f : feeds) {
      byId.put(f.getId(), f);
    }
    return byId;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean isSystemFeed() {
    return systemFeed;
  }

  public void setSystemFeed(boolean systemFeed) {
    this.systemFeed = systemFeed;
  }

  /** @return whether users may find the feed in the catalog of feeds to subscribe to */
  public boolean isShowInCatalog() {
    return showInCatalog;
  }

  @JsonIgnore
  public Map<Role,RoleMapEntry> getRoleMap() {
    return roleMap;
  }

  public void setRoleMap(Map<Role,RoleMapEntry> roleMap) {
    this.roleMap = roleMap;
  }

  @Override
  public String toString() {
    return "Feed [id=" + id + ", uuid=" + uuid + ", name=" + name + ", systemFeed=" + systemFeed + "]";
  }
}

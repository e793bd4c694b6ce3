package com.torneno.ix.xml.adapters;

import com.torneno.suiteapi.common.RoleMap;
import com.torneno.suiteapi.content.ContentRoleMap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a content role map, which is a map, as a list of roles, each with the usernames and the
 * group ids in it; reads it back.
 */
public class ContentRoleMapAdapter extends XmlAdapter<ContentRoleMapAdapter.RoleMapXml, ContentRoleMap> {

  /**
   * The XML form of a content role map.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class RoleMapXml {
    @XmlElement(name = "role")
    List<RoleXml> roles = new ArrayList<>();
  }

  /**
   * The XML form of one role of a role map.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class RoleXml {
    @XmlAttribute
    String name;
    @XmlElement(name = "user")
    List<String> users = new ArrayList<>();
    @XmlElement(name = "group")
    List<Long> groups = new ArrayList<>();
  }

  @Override
  public ContentRoleMap unmarshal(RoleMapXml v) {
    // A null XML form reads as null; a form with no roles reads as an empty role map.
    if (v == null) {
      return null;
    }
    ContentRoleMap crm = new ContentRoleMap();
    for (RoleXml role : v.roles) {
      // Users and groups are set separately, each as an array of its actor type.
      crm.setActorsInRole(role.name, RoleMap.TYPE_USER, role.users.toArray(new String[0]));
      crm.setActorsInRole(role.name, RoleMap.TYPE_GROUP, role.groups.toArray(new Long[0]));
    }
    return crm;
  }

  @Override
  public RoleMapXml marshal(ContentRoleMap v) {
    if (v == null) {
      return null;
    }
    RoleMapXml xml = new RoleMapXml();
    // Only the roles in ALL_ROLES are written; actors of any other role in the map are not.
    for (String roleName : ContentRoleMap.ALL_ROLES) {
      RoleXml role = new RoleXml();
      role.name = roleName;
      for (Object user : v.getActorsInRole(roleName, RoleMap.TYPE_USER)) {
        // Usernames are cast to String and group ids to Long; an actor of any other class throws
        // ClassCastException.
        role.users.add((String) user);
      }
      for (Object group : v.getActorsInRole(roleName, RoleMap.TYPE_GROUP)) {
        role.groups.add((Long) group);
      }
      // A role with no users and no groups is not written, so reading back does not set that role
      // at all.
      if (!role.users.isEmpty() || !role.groups.isEmpty()) {
        xml.roles.add(role);
      }
    }
    return xml;
  }
}

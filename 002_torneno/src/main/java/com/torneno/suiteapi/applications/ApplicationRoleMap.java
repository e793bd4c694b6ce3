/*
 * Exposes a ContentRoleMap under application role names and forwards every getter and setter to
 * the wrapped map. Editors are its authors, viewers are its readers and deny is its deny-readers,
 * while administrators keep their name. Each role has a username array and a group id array. The
 * proxy getters are XmlTransient, so XML output carries the role data only through the
 * contentRoleMap property and its adapter.
 */
package com.torneno.suiteapi.applications;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.ix.xml.adapters.ContentRoleMapAdapter;
import com.torneno.suiteapi.content.ContentRoleMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class is a thin wrapper for a {@link ContentRoleMap} (crm). It proxies calls to the crm but adds
 * the JAXB annotations.
 */
@XmlType(propOrder = { "contentRoleMap" })
public class ApplicationRoleMap {

  private ContentRoleMap crm;

  public ApplicationRoleMap() {
    crm = new ContentRoleMap();
  }

  // Stores the given map itself, so changes made through this wrapper are visible to other holders
  // of that map, and the other way round.
  public ApplicationRoleMap(ContentRoleMap securityRoleMap) {
    crm = securityRoleMap;
  }

  @XmlTransient
  public String[] getAdministrators() {
    return crm.getAdministrators();
  }

  @XmlTransient
  public Long[] getAdministratorGroups() {
    return crm.getAdministratorGroups();
  }

  public void setAdministrators(String[] usernames) {
    crm.setAdministrators(usernames);
  }

  public void setAdministratorGroups(Long[] groupIds) {
    crm.setAdministratorGroups(groupIds);
  }

  @XmlTransient
  public String[] getEditors() {
    return crm.getAuthors();
  }

  public void setEditors(String[] usernames) {
    crm.setAuthors(usernames);
  }

  @XmlTransient
  public Long[] getEditorGroups() {
    return crm.getAuthorGroups();
  }

  public void setEditorGroups(Long[] groupIds) {
    crm.setAuthorGroups(groupIds);
  }

  @XmlTransient
  public String[] getViewers() {
    return crm.getReaders();
  }

  @XmlTransient
  public Long[] getViewerGroups() {
    return crm.getReaderGroups();
  }

  public void setViewers(String[] usernames) {
    crm.setReaders(usernames);
  }

  public void setViewerGroups(Long[] groupIds) {
    crm.setReaderGroups(groupIds);
  }

  public void setDeny(String[] usernames) {
    crm.setDenyReaders(usernames);
  }

  @XmlTransient
  public String[] getDeny() {
    return crm.getDenyReaders();
  }

  public void setDenyGroups(Long[] groupIds) {
    crm.setDenyReaderGroups(groupIds);
  }

  @XmlTransient
  public Long[] getDenyGroups() {
    return crm.getDenyReaderGroups();
  }

  @XmlElement
  @XmlJavaTypeAdapter(ContentRoleMapAdapter.class)
  @HasForeignKeys(breadcrumb=BreadcrumbText.SKIP) //don't need breadcrumb text for this object because individual users and groups have breadcrumbs
  public ContentRoleMap getContentRoleMap() {
    return crm;
  }

  // Replaces the wrapped map, so every proxy call after this goes to the new one. toString is the
  // only member that handles a null map; the proxies dereference it.
  public void setContentRoleMap(ContentRoleMap crm) {
    this.crm = crm;
  }

  @Override
  public String toString() {
    return crm == null ? "crm=null" : crm.toString();
  }
}

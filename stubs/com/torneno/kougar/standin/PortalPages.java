/*
 * Stands in for the portal engine server's pages and portlets: keeps the pages and portlets it is
 * given in memory. Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidZoneException;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageRoleMap;
import com.torneno.suiteapi.portal.Portlet;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The functions of the portal engine's page and portlet services that the program calls. A page
 * starts as a new draft; publishing it submits it for approval where it requires approval, else
 * publishes it, and approving it publishes it.
 */
public class PortalPages {
  private final Map<Long, Page> pages = new LinkedHashMap<>();
  private final Map<String, Long> pageIdsByUuid = new HashMap<>();
  private final Map<Long, Portlet> portlets = new HashMap<>();
  private long lastId;

  private Page page(Long pageId) throws InvalidPageException {
    Page p = pageId == null ? null : pages.get(pageId);
    if (p == null) {
      throw new InvalidPageException("No page with the id " + pageId);
    }
    return p;
  }

  public synchronized Long createPage(Page newPage) {
    Page kept = Copies.copy(newPage);
    if (kept.getUuid() == null) {
      kept.setUuid(UUID.randomUUID().toString());
    }
    kept.setId(++lastId);
    kept.setState(Page.STATE_NEW_DRAFT);
    pages.put(kept.getId(), kept);
    pageIdsByUuid.put(kept.getUuid(), kept.getId());
    return kept.getId();
  }

  public synchronized Page getPage(Long pageId) throws InvalidPageException {
    return Copies.copy(page(pageId));
  }

  /**
   * @return the id of the page with the uuid, or null
   */
  public synchronized Long getSystemPageId(String systemPageUuid) {
    return pageIdsByUuid.get(systemPageUuid);
  }

  public synchronized void setRoleMapForPage(Long pageId, PageRoleMap roleMap) throws InvalidPageException {
    page(pageId).setRoleMap(Copies.copy(roleMap));
  }

  public synchronized void publishDraft(Long pageId) throws InvalidPageException {
    Page p = page(pageId);
    p.setState(p.isApprovalRequired() ? Page.STATE_SUBMITTED : Page.STATE_PUBLISHED);
  }

  public synchronized void approveDraft(Long pageId) throws InvalidPageException {
    page(pageId).setState(Page.STATE_PUBLISHED);
  }

  public synchronized Long createPortlet(Portlet portlet) {
    Portlet kept = Copies.copy(portlet);
    kept.setId(++lastId);
    portlets.put(kept.getId(), kept);
    return kept.getId();
  }

  /**
   * Puts the portlet into the zone of the page at the location (at the zone's end where the
   * location is past it).
   */
  public synchronized void addPortlet(Long pageId, Long portletId, Integer zone, int location)
      throws InvalidPageException, InvalidPortletException, InvalidZoneException {
    Page p = page(pageId);
    Portlet portlet = portletId == null ? null : portlets.get(portletId);
    if (portlet == null) {
      throw new InvalidPortletException("No portlet with the id " + portletId);
    }
    if (zone == null || zone < 0 || zone >= p.getZoneCount()) {
      throw new InvalidZoneException("The page " + pageId + " has no zone " + zone);
    }
    Portlet[][] zones = new Portlet[p.getZoneCount()][];
    for (int z = 0; z < zones.length; z++) {
      Portlet[][] old = p.getPortlets();
      zones[z] = old != null && z < old.length && old[z] != null ? old[z] : new Portlet[0];
    }
    Portlet[] inZone = zones[zone];
    int at = Math.min(Math.max(location, 0), inZone.length);
    Portlet[] added = new Portlet[inZone.length + 1];
    System.arraycopy(inZone, 0, added, 0, at);
    added[at] = Copies.copy(portlet);
    System.arraycopy(inZone, at, added, at + 1, inZone.length - at);
    zones[zone] = added;
    p.setPortlets(zones);
  }
}

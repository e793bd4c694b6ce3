package com.torneno.ap2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The portal's view of a servlet request: the page and the portlet that the request is for, and
 * the states of the user's portlets, which live in the user's session. The portal keeps it as an
 * attribute of the servlet request.
 */
public class PortalRequest {

  /** The request attribute that holds the portal request. */
  public static final String ATTRIBUTE = PortalRequest.class.getName();
  /** The session attribute that holds the states of the user's portlets, by portlet id. */
  public static final String PORTLET_STATES = PortalRequest.class.getName() + ".portletStates";

  private final HttpServletRequest request;
  private final boolean userPortalAdmin;
  private final String currentPageId;
  private final Long currentPortletId;
  private final boolean currentPortletControlled;

  public PortalRequest(HttpServletRequest request, boolean userPortalAdmin, String currentPageId, Long currentPortletId,
      boolean currentPortletControlled) {
    this.request = request;
    this.userPortalAdmin = userPortalAdmin;
    this.currentPageId = currentPageId;
    this.currentPortletId = currentPortletId;
    this.currentPortletControlled = currentPortletControlled;
  }

  /**
   * @return the portal request of the servlet request, or null if the request did not come
   *         through the portal
   */
  public static PortalRequest retrievePortalRequest(HttpServletRequest request) {
    // An attribute of another type under this name gives null, not a ClassCastException.
    Object pq = request.getAttribute(ATTRIBUTE);
    return pq instanceof PortalRequest ? (PortalRequest) pq : null;
  }

  public HttpSession getSession() {
    // getSession() makes a session when there is none, so portlet states always have one to live
    // in.
    return request.getSession();
  }

  public boolean isUserPortalAdmin() {
    return userPortalAdmin;
  }

  public String getCurrentPageId() {
    return currentPageId;
  }

  public Long getCurrentPortletId() {
    return currentPortletId;
  }

  public boolean isCurrentPortletControlled() {
    return currentPortletControlled;
  }

  /**
   * @return the state of the portlet in the user's session, made when the portlet has none yet
   */
  @SuppressWarnings("unchecked")
  public PortletState getPortletState(Long portletId) {
    HttpSession session = getSession();
    Map<Long, PortletState> states;
    // Locking on the session makes requests of one session agree on a single map. Without the
    // lock, two of them could each set a map, and the states in one would be lost.
    synchronized (session) {
      states = (Map<Long, PortletState>) session.getAttribute(PORTLET_STATES);
      if (states == null) {
        // The map is concurrent so that computeIfAbsent makes only one state per portlet, even
        // when requests of the session run at once.
        states = new ConcurrentHashMap<>();
        session.setAttribute(PORTLET_STATES, states);
      }
    }
    // The map made here is a ConcurrentHashMap, which rejects a null id with NullPointerException.
    // A request without a current portlet therefore can't ask for its state.
    return states.computeIfAbsent(portletId, id -> new PortletState());
  }

  public PortletState getCurrentPortletState() {
    return getPortletState(currentPortletId);
  }
}

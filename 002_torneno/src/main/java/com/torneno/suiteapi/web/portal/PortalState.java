/*
 * Wraps the PortalRequest found in a servlet request and exposes the user, the admin flag, and
 * portlet and page data from it. Construction succeeds even when no PortalRequest is found. Every
 * public method first calls guard, which throws IllegalStateException in that case. The current
 * page ID is parsed once and then cached per instance.
 */
package com.torneno.suiteapi.web.portal;

import com.torneno.ap2.PortalRequest;
import com.torneno.suiteapi.personalization.User;

import javax.servlet.http.HttpServletRequest;

public class PortalState {

    public PortalState(HttpServletRequest q_) {
        pq = PortalRequest.retrievePortalRequest(q_);
    }

    public User getUser() {
        guard();
        // Reads the session attribute named upfs and casts it to User, so a value of another type
        // fails with ClassCastException.
        return (User) pq.getSession().getAttribute("upfs");
    }

    public boolean isUserPortalAdmin() {
        guard();
        return pq.isUserPortalAdmin();
    }

    public Long getCurrentPortletId() {
        guard();
        return pq.getCurrentPortletId();
    }

    public PortletSession getPortletSession(Long portletId_) {
        guard();
        // Each call builds a new PortletSession wrapper around the portlet's state.
        return new PortletSession(pq.getPortletState(portletId_));
    }

    public PortletSession getCurrentPortletSession() {
        guard();
        return new PortletSession(pq.getCurrentPortletState());
    }

    public boolean isCurrentPortletControlled() {
        guard();
        return pq.isCurrentPortletControlled();
    }

    public Long getCurrentPageId() {
        guard();

        // The cache is marked by a flag rather than a null check, so that a null result is
        // remembered too.
        if (currentPageIdCached) {
            return currentPageId;
        }

        try {
            return initCurrentPageIdCache(Long.valueOf(pq.getCurrentPageId()));
        } catch (NumberFormatException e) {
            return initCurrentPageIdCache(null);
        }
    }

    private Long initCurrentPageIdCache(Long pageId_) {
        currentPageIdCached = true;
        currentPageId = pageId_;
        return pageId_;
    }

    private void guard() {
        if (pq == null) {
            throw new IllegalStateException("Initializing HttpServletRequest did not include necessary data");
        }
    }

    private PortalRequest pq;
    private boolean currentPageIdCached = false;
    private Long currentPageId;
}

package com.torneno.suiteapi.portal.portlets.discussionthreads;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.forums.Forum;

/**
 * A Service for manipulating a Discussion Portlet
 *
 */
@Deprecated
public interface DiscussionPortletService extends ContextSensitiveService {

    /**
     * Interface fields are implicitly public static final. Each flag sits beside the method it
     * names and is true for the methods that add, set or remove links.
     */
    public boolean addForumForDiscussionPortlet$UPDATES = true;

    /**
     * Create the link between a Discussion Portlet and a Forum
     *
     * @param portletId Portlet ID
     * @param forumId Forum ID
     */
    void addForumForDiscussionPortlet(Long portletId, Long forumId) throws IllegalArgumentException, InvalidPortletException;

    /**
     * False because this method only reads links.
     */
    public boolean getForumsForDiscussionPortlet$UPDATES = false;

    /**
     * Get all the Forums that a Discussion Portlet is linked to
     *
     * @param portletId Portlet ID
     * @return All Forums that this Discussion might contain (will contain a subset)
     * @throws IllegalArgumentException
     * @throws InvalidPortletException If this is not a Discussion Portlet, or has
     *             not been created yet
     */
    Forum[] getForumsForDiscussionPortlet(Long portletId) throws IllegalArgumentException, InvalidPortletException;

    /**
     * Takes the whole set in one call. Forums linked before the call but left out of forumIds are
     * unlinked.
     */
    public boolean setForumsForDiscussionPortlet$UPDATES = true;

    /**
     * Set the links between a Discussion Portlet and a Forum. Forums previously
     * linked to the Portlet that are given as an empty list will be unlinked
     *
     * @param portletId A Discussion Portlet ID
     * @param forumIds All IDs from the entire Community that may be part of this
     *            Discussion
     * @throws IllegalArgumentException If any parameter is invalid (null, wrong
     *             type, etc)
     * @throws InvalidPortletException If this is not a Discussion Portlet, or has
     *             not been created yet
     */
    void setForumsForDiscussionPortlet(Long portletId, Long[] forumIds) throws IllegalArgumentException, InvalidPortletException;

    public boolean removeForumForDiscussionPortlet$UPDATES = true;

    /**
     * Remove the link between a Discussion Portlet and a Forum
     *
     * @param portletId Portlet ID
     * @param forumId Forum ID
     */
    void removeForumForDiscussionPortlet(Long portletId, Long forumId) throws IllegalArgumentException, InvalidPortletException;

    /**
     * @return The IDs of all Forums that are reachable by non-employee and non-guest Users
     */
    public boolean getPublicForums$UPDATES = false;
    /**
     * Returns forum IDs, not the Forum objects that getForumsForDiscussionPortlet returns.
     */
    public Long[] getPublicForums();

    public boolean getApplicationName$UPDATES = false;
    public String getApplicationName();

    public boolean getWorkspace$UPDATES = false;
    public String[] getWorkspace();

}

/*
 * Answers GET "broadcast-targets" with a JSON list of groups the current user may address with a
 * broadcast, each as a title and href map. The candidates are the direct member groups of a system
 * parent group, found by UUID through an administrator context. Each is kept only if the user's
 * own group service reports result code 1 for it. The list is sorted by title, and a localized
 * "Everyone" entry with an empty href goes first when the user is in the global message authors
 * group or is a system administrator. Both system group ids are resolved once and cached in
 * fields. The group services are either injected or located on each call.
 */
package com.torneno.tempo.api;

import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.util.BundleUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.json.JsonWriter;

public class TempoGroupsServlet extends AbstractTempoApiServlet {

  private static final Logger LOG = Logger.getLogger(TempoGroupsServlet.class);

  /**
   * System group UUIDs, resolved to numeric ids on first use by the getters below.
   */
  private static final String BROADCAST_TARGETS_PARENT_GROUP_UUID = "SYSTEM_GROUP_TEMPO_BROADCAST_TARGETS";
  private static final String GLOBAL_MESSAGE_AUTHORS_GROUP_UUID = "SYSTEM_GROUP_TEMPO_GLOBAL_MESSAGE_AUTHORS";
  private static final String KEY_EVERYONE_GROUP_NAME = "EveryoneGroupName";
  private static final String TITLE = "title";
  private static final String HREF = "href";

  private final GroupService groupService;
  private final GroupService groupAdminService;
  /**
   * Null until the first successful lookup, then reused for the life of this servlet instance.
   */
  private Long broadcastTargetsParentGroupId;
  private Long globalMessageAuthorsGroupId;

  /**
   * Case-insensitive, so "alpha" sorts before "Beta".
   */
  private static final Comparator<Map<String, String>> GROUP_BY_TITLE_COMPARATOR = new Comparator<Map<String, String>>() {
    public int compare(Map<String, String> o1, Map<String, String> o2) {
      return o1.get(TITLE).compareToIgnoreCase(o2.get(TITLE));
    }
  };

  public TempoGroupsServlet() {
    this(null, null);
  }

  @VisibleForTesting
  TempoGroupsServlet(GroupService groupService, GroupService groupAdminService) {
    this.groupService = groupService;
    this.groupAdminService = groupAdminService;
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    String path = req.getPathInfo();
    String[] args = splitPath(path);
    try {
      // Only the "broadcast-targets" component is handled; any other first component gets a 400
      // with the path as message.
      if (args[0].equals("broadcast-targets")) {
        byte[] json = new JsonWriter().write(getTempoBroadcastTargetGroups(req)).getBytes(Charsets.UTF_8);
        resp.setContentLength(json.length);
        resp.setContentType("application/json");
        resp.getOutputStream().write(json);
        return;
      }
    } catch (Exception e) {
      LOG.debug("internal error on " + path, e);
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }
    resp.sendError(HttpServletResponse.SC_BAD_REQUEST, path);
  }

  // get the lists of groups suitable for sending tempo broadcast messages
  List<Map<String, String>> getTempoBroadcastTargetGroups(final HttpServletRequest request) throws Exception {
    // get children of tempo broadcast targets parent group
    Long groupId = getBroadcastTargetsParentGroupId();
    // Child groups are listed with the administrator service so that all of them are found, then
    // checked one by one with the user's service.
    Group[] groups = getGroupAdminService().getMemberGroupsDirect(groupId);
    ResultList groupsList = getGroupService().getGroupsList(Group.getIds(groups));
    Integer[] resultCodes = groupsList.getResultCodes();
    List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
    // resultCodes runs in parallel to groups, e.g. groups [A,B,C] with codes [1,0,1] keeps A and
    // C.
    for (int i = 0; i < groups.length; i++) {
      if (1 == resultCodes[i]) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put(TITLE, groups[i].getGroupName());
        // The href is a fixed URN prefix followed by the numeric group id.
        map.put(HREF, "urn:appian:tempo:group:" + groups[i].getId());
        maps.add(map);
      }
    }

    // determine if the user has permissions to send tempo broadcasts to
    // everyone
    boolean canPostToEveryone = getGroupService().isMemberOfGroups(new Long[] { getTempoGlobalMessageAuthorsGroupId() })[0];

    // sort groups by title
    Collections.sort(maps, GROUP_BY_TITLE_COMPARATOR);

    // always put the Everyone group at the start of the list
    if (canPostToEveryone || (getUser() != null && getUser().getUserTypeId().equals(UserProfile.USER_TYPE_SYS_ADMIN))) {
      Map<String, String> map = new LinkedHashMap<String, String>();
      // The title comes from the class's resource bundle for the request locale; the empty href
      // sets this entry apart from real groups.
      map.put(TITLE, BundleUtils.getText(TempoGroupsServlet.class, getLocale(request), KEY_EVERYONE_GROUP_NAME));
      map.put(HREF, "");
      maps.add(0, map);
    }

    return maps;
  }

  /**
   * Resolves the UUID with an administrator context on first call and caches it. A failed lookup
   * throws UnresolvedException and leaves the field null for a later retry.
   */
  Long getTempoGlobalMessageAuthorsGroupId() throws UnresolvedException {
    if (globalMessageAuthorsGroupId == null) {
      BinderFacade bf = new BinderFacade(ServiceLocator.getAdministratorServiceContext());
      globalMessageAuthorsGroupId = (Long)bf.getIdFromUuid(Type.GROUP, GLOBAL_MESSAGE_AUTHORS_GROUP_UUID);
    }
    return globalMessageAuthorsGroupId;
  }

  /**
   * Same lazy resolve and cache as above, for the parent of the broadcast target groups.
   */
  Long getBroadcastTargetsParentGroupId() throws UnresolvedException {
    if (broadcastTargetsParentGroupId == null) {
      BinderFacade bf = new BinderFacade(ServiceLocator.getAdministratorServiceContext());
      broadcastTargetsParentGroupId = (Long)bf.getIdFromUuid(Type.GROUP, BROADCAST_TARGETS_PARENT_GROUP_UUID);
    }
    return broadcastTargetsParentGroupId;
  }

  /**
   * An injected service wins; otherwise a service is located for the current request's context on
   * every call.
   */
  private GroupService getGroupService() {
    if (groupService != null) {
      return groupService;
    }
    return ServiceLocator.getGroupService(getServiceContext());
  }

  /**
   * An injected service wins; otherwise a service bound to the administrator context is located on
   * every call.
   */
  private GroupService getGroupAdminService() {
    if (groupAdminService != null) {
      return groupAdminService;
    }
    return ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext());
  }
}

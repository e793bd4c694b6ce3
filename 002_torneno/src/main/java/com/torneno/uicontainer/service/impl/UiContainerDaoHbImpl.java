package com.torneno.uicontainer.service.impl;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.query.Query;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.changelog.EntityRoleMapUpdateResult;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.refs.GroupRef;
import com.torneno.uicontainer.UiContainer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Restrictions;

/**
 * The Hibernate DAO of the UI containers (mapping UiContainer.hbm.xml). The role maps are loaded
 * whole with their containers, so that they can still be read once a container is detached.
 */
public class UiContainerDaoHbImpl extends GenericDaoHbImpl<UiContainer, Long> implements UiContainerDao {

  public UiContainerDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  /**
   * A blank uuid is replaced with a random one; a given uuid is kept. The container and its role
   * map are written at once, so that the service may detach it right after.
   */
  @Override
  public Long create(UiContainer c) {
    // Blank covers null, empty and whitespace-only text.
    if (StringUtils.isBlank(c.getUuid())) {
      c.setUuid(UUID.randomUUID().toString());
    }
    Long id = super.create(c);
    flush();
    return id;
  }

  @Override
  public UiContainer get(Long id) {
    UiContainer c = super.get(id);
    if (c != null) {
      // The role map is read while the container is still in the session.
      loadRoleMap(c);
    }
    return c;
  }

  @Override
  public List<UiContainer> getWithContext(Set<Long> ids) {
    return withContext(get(ids));
  }

  @Override
  public List<UiContainer> getAllWithContext() {
    return withContext(getAll());
  }

  @Override
  public UiContainer getByUrlStub(String urlStub) {
    // uniqueResult throws if more than one container has the stub.
    UiContainer c = (UiContainer) getSession().createCriteria(getEntityName())
        .add(Restrictions.eq("urlStub", urlStub))
        .uniqueResult();
    if (c != null) {
      withContext(c);
    }
    return c;
  }

  /**
   * Stores the changes of a container but keeps its stored role map: a container's role map
   * changes only through {@link #setRoleMap(UiContainer, RoleMap)}.
   */
  @Override
  public UiContainer createOrUpdate(UiContainer c) {
    // super.get skips loading the role map; it is loaded further down.
    UiContainer stored = c.getId() == null ? null : super.get(c.getId());
    if (stored == null) {
      // A new container is stored with its role map as given. The caller's object is returned, now
      // carrying its id and uuid.
      create(c);
      return c;
    }
    // The id, the uuid and the role map stay as stored.
    stored.setName(c.getName());
    stored.setDescription(c.getDescription());
    stored.setUrlStub(c.getUrlStub());
    stored.setUiExpr(c.getUiExpr());
    stored.setTempoReport(c.isTempoReport());
    stored.setTaskReport(c.isTaskReport());
    loadRoleMap(stored);
    return stored;
  }

  @Override
  public EntityRoleMapUpdateResult setRoleMap(UiContainer c, RoleMap roleMap) {
    EntityRoleMapUpdateResult result = new EntityRoleMapUpdateResult();
    RoleMap previous = c.getRoleMap();
    // A change from null to a map, or from a map to null, counts as a change, and two nulls do
    // not. Two maps are compared by their data, so an equivalent map writes nothing and reports
    // hasUpdated false.
    boolean changed = previous == null || roleMap == null ? previous != roleMap
        : !RoleMap.equalDataCheck().equivalent(previous, roleMap);
    result.setPreviousRoleMap(previous);
    result.setNewRoleMap(roleMap);
    result.setHasUpdated(changed);
    if (changed) {
      c.setRoleMap(roleMap);
      // The update is flushed at once, like create.
      getSession().update(getEntityName(), c);
      flush();
    }
    return result;
  }

  /**
   * Not offered: the containers are read whole, by id, URL stub or all of them.
   */
  @Override
  public PropertiesSubset getColumnsByUuid(Role requiredRole, Set<Role> allRoles, Set<String> uuids,
      PagingInfo pagingInfo, List<String> propertyNames) {
    throw new UnsupportedOperationException("UI containers are not read by columns");
  }

  /**
   * Not offered: the containers are read whole, by id, URL stub or all of them.
   */
  @Override
  public PropertiesSubset query(Role requiredRole, Set<Role> allRoles, Query query) {
    throw new UnsupportedOperationException("UI containers are not queried");
  }

  private List<UiContainer> withContext(List<UiContainer> containers) {
    for (UiContainer c : containers) {
      withContext(c);
    }
    return containers;
  }

  /**
   * Sets the current user's role on the container: the first of its roles (the most privileged
   * first) that the user holds, directly or through a group; none if the user holds none.
   */
  private void withContext(UiContainer c) {
    loadRoleMap(c);
    SecurityContext sc = getSecurityContext();
    // A context with no user gives a null user id; a user id is expected to be a Long.
    Long userId = sc.getUserRef() == null ? null : (Long) sc.getUserRef().getId();
    Set<Long> groupIds = new HashSet<Long>();
    for (GroupRef group : sc.getMemberGroupRefs()) {
      groupIds.add(group.getId());
    }
    // The role is cleared first, so one from an earlier read does not remain when the user has no
    // role.
    c.setUserRoleName(null);
    RoleMap roleMap = c.getRoleMap();
    if (roleMap == null) {
      return;
    }
    // getRoles runs from most to least privileged, so the user gets the highest role held.
    for (Role role : c.getRoles()) {
      if (roleMap.isInRole(userId, groupIds, role)) {
        c.setUserRoleName(role.getName());
        return;
      }
    }
  }

  /**
   * Reads the users and groups of the role map while the container is in the session.
   */
  private static void loadRoleMap(UiContainer c) {
    if (c.getRoleMap() != null) {
      // The results are discarded; the calls are made only to read the users and groups while in
      // the session.
      c.getRoleMap().getUserIds();
      c.getRoleMap().getGroupIds();
    }
  }
}

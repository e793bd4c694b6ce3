/*
 * Resolves group uuids to the engine's group ids, one binding lookup per uuid, through a facade
 * built with the administrator's service context.
 */
package com.torneno.security.auth;

import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.services.ServiceContextFactory;

/**
 * Looks the groups up through the groups' binding service, as the administrator.
 */
public class GroupServiceHelperImpl implements GroupServiceHelper {

  @Override
  public Long[] getGroupIds(String[] groupUuids) {
    BinderFacade binderFacade = new BinderFacade(ServiceContextFactory.getAdministratorServiceContext());
    Long[] groupIds = new Long[groupUuids.length];
    for (int i = 0; i < groupUuids.length; i++) {
      try {
        groupIds[i] = binderFacade.getIdFromUuid(Type.GROUP, groupUuids[i]);
      } catch (UnresolvedException e) {
        // An unresolved uuid leaves null at its index, so the result stays aligned with the input.
        groupIds[i] = null;
      }
    }
    return groupIds;
  }
}

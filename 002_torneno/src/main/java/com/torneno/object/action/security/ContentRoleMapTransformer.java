package com.torneno.object.action.security;

import com.torneno.suiteapi.content.ContentRoleMap;

/**
 * Turns a role map definition into the role map of a content object.
 */
public class ContentRoleMapTransformer {

  /**
   * Each call builds a fresh map, so no two callers ever share one content role map.
   */
  public ContentRoleMap toContentRoleMap(RoleMapDefinitionFacade facade) {
    ContentRoleMap contentRoleMap = new ContentRoleMap();
    contentRoleMap.mergeWith(facade.getRoleMap());
    return contentRoleMap;
  }
}

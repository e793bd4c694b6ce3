/*
 * Object type handler for data store content that adds deletion and role-map writing to the shared
 * content security behaviour. Both write paths finish the base operation first and then clear the
 * published version cache, so no cached config or viewer set remains after a deletion or
 * permission change.
 */
package com.torneno.type.external.config.content;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.content.ExtendedContentService;
import com.torneno.object.action.delete.DeleteResult;
import com.torneno.object.action.delete.ObjectDeleteSupport;
import com.torneno.object.action.security.ContentRoleMapTransformer;
import com.torneno.object.action.security.ObjectSecuritySupport;
import com.torneno.object.action.security.RoleMapDefinitionFacade;
import com.torneno.object.action.security.RoleMapWriteResult;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.object.type.ContentDeleteSupport;
import com.torneno.object.type.ContentObjectTypeSecuritySupport;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.util.Collection;
import java.util.Collections;

public class DataStoreObjectType extends ContentObjectTypeSecuritySupport implements ObjectDeleteSupport, ObjectSecuritySupport {

  private final DataStoreConfigPublishedVersionCache versionCache;

  public DataStoreObjectType(LegacyServiceProvider legacyServiceProvider, ContentRoleMapTransformer contentRoleMapTransformer,
      DataStoreConfigPublishedVersionCache versionCache) {
    super(legacyServiceProvider, contentRoleMapTransformer);
    this.versionCache = versionCache;
  }

  @Override
  public DeleteResult delete(TypedValue id) {
    ExtendedContentService ecs = legacyServiceProvider.getExtendedContentService();
    DeleteResult deleteResult = ContentDeleteSupport.delete(id, ecs);
    // The cache is cleared whenever delete returns, whatever the DeleteResult reports, and the
    // result is passed back unchanged.
    versionCache.clear();
    return deleteResult;
  }

  @Override
  public RoleMapWriteResult setRoleMap(Collection<TypedValue> identifiers, RoleMapDefinitionFacade facade)
      throws AppianObjectActionException {
    RoleMapWriteResult roleMapWriteResult = super.setRoleMap(identifiers, facade);
    // If super.setRoleMap throws, this line is never reached and the cache keeps its entries.
    versionCache.clear();
    return roleMapWriteResult;
  }

  @Override
  public Collection<Long> getTypeIds() {
    // Ties this handler to the data store type id alone.
    return Collections.singleton(AppianTypeLong.DATA_STORE);
  }

}

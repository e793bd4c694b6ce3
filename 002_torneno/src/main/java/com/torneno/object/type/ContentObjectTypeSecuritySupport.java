/*
 * Sets role maps on design objects stored as content objects. The definition is turned once into a
 * content role map, which is then written to each identified content object in turn through the
 * extended content service. Subclasses supply their type ids. The first failing write stops the
 * loop and is rethrown with that object's id, so the objects written before it keep the new role
 * map.
 */
package com.torneno.object.type;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.object.action.security.ContentRoleMapTransformer;
import com.torneno.object.action.security.RoleMapDefinitionFacade;
import com.torneno.object.action.security.RoleMapWriteResult;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.type.TypedValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The security of an object type whose objects are stored as content objects: their role maps are
 * the content objects' role maps.
 */
public abstract class ContentObjectTypeSecuritySupport {

  protected final LegacyServiceProvider legacyServiceProvider;
  private final ContentRoleMapTransformer contentRoleMapTransformer;

  protected ContentObjectTypeSecuritySupport(LegacyServiceProvider legacyServiceProvider,
      ContentRoleMapTransformer contentRoleMapTransformer) {
    this.legacyServiceProvider = legacyServiceProvider;
    this.contentRoleMapTransformer = contentRoleMapTransformer;
  }

  /**
   * @return the ids of the types of the objects this object type covers
   */
  public abstract Collection<Long> getTypeIds();

  public RoleMapWriteResult setRoleMap(Collection<TypedValue> identifiers, RoleMapDefinitionFacade facade)
      throws AppianObjectActionException {
    // Built once before the loop, so every object gets the same role map.
    ContentRoleMap roleMap = contentRoleMapTransformer.toContentRoleMap(facade);
    List<Long> updatedIds = new ArrayList<>();
    for (TypedValue identifier : identifiers) {
      // Each identifier must hold a number, the content id: a long 42 becomes 42L, and any other
      // value type throws ClassCastException.
      Long id = ((Number) identifier.getValue()).longValue();
      try {
        legacyServiceProvider.getExtendedContentService().setRoleMap(id, roleMap, false);
      } catch (AppianException e) {
        AppianObjectActionException failure = new AppianObjectActionException(e.getErrorCode(), id);
        failure.initCause(e);
        throw failure;
      }
      // An id is recorded only after its write succeeds, so the result lists only the objects
      // actually written.
      updatedIds.add(id);
    }
    return new RoleMapWriteResult(updatedIds);
  }
}

package com.torneno.ix.binding;

import com.torneno.services.ContextSensitiveService;

/**
 * The engine's binding of the objects of one type (see {@link com.torneno.ix.Type}): the ids on
 * this server of the objects with the given uuids, and back. The service of a type is had from
 * {@link BindingServiceManager#getBindingService(String)}.
 */
public interface BindingService extends ContextSensitiveService {

  // Per-method flags telling whether a call updates state
  boolean getIdsFromUuids$UPDATES = false;
  /**
   * Both flags are false, so both lookups are marked as changing no state.
   */
  boolean getUuidsFromIds$UPDATES = false;

  /**
   * @param uuids the uuids, as an array of the type's uuid class
   * @return the id of the object with each uuid, at the uuid's position; null where the engine
   *         holds no object with the uuid
   */
  Object[] getIdsFromUuids(Object[] uuids);

  /**
   * @param ids the ids, as an array of the type's id class
   * @return the uuid of the object with each id, at the id's position; null where the engine holds
   *         no object with the id
   */
  Object[] getUuidsFromIds(Object[] ids);
}

package com.torneno.uicontainer.service;

import com.torneno.common.service.EntityService;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.UiContainerList;

/**
 * The UI containers of every kind, kept in the primary database.
 */
public interface UiContainerService extends EntityService<UiContainer, Long> {

  /**
   * @throws ObjectNotFoundException when no container has the URL stub
   * @throws InsufficientPrivilegesException when the user may not see the container
   */
  UiContainer findByUrlStub(String urlStub) throws ObjectNotFoundException, InsufficientPrivilegesException;

  /**
   * @return the containers that the current user may see, each with the user's role on it
   */
  UiContainerList getAllUiContainers();
}

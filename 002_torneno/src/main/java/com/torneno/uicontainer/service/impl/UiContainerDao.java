package com.torneno.uicontainer.service.impl;

import com.torneno.common.persistence.GenericDaoWithRoleMap;
import com.torneno.common.persistence.SpringDao;
import com.torneno.uicontainer.UiContainer;

import java.util.List;

/**
 * The UI containers in the primary database. The containers that it returns with context carry
 * the current user's role on them.
 */
public interface UiContainerDao extends GenericDaoWithRoleMap<UiContainer, Long>, SpringDao {

  /**
   * The container with the URL stub, with the current user's role on it; null if there is none.
   */
  UiContainer getByUrlStub(String urlStub);

  /**
   * All containers, each with the current user's role on it.
   */
  List<UiContainer> getAllWithContext();
}

package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;

import org.apache.struts.action.ActionForm;

/**
 * Data source of a grid that shows a whole list at once: the grid asks for all the rows, then
 * sorts and pages them itself.
 */
public abstract class GridListData {

  /**
   * @param sc the service context of the current user
   * @param f the form of the action showing the grid
   * @return the rows of the grid
   */
  public abstract Object[] getList(ServiceContext sc, ActionForm f) throws WebComponentException;
}

package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts.action.ActionForm;

/**
 * Data source of a grid that shows a whole list at once: the grid asks for all the rows, then
 * sorts and pages them itself.
 */
public abstract class GridListData {

  /**
   * One map per data source, and it is not synchronized.
   */
  private final Map<String, Object> configParams = new HashMap<>();

  /**
   * @return the parameters that the grid's configuration gives its data source (for instance
   *         which subset of the rows to show); the grid fills them in
   */
  public Map<String, Object> getConfigParams() {
    // Returns the live map, not a copy, so the grid's entries are visible to getList.
    return configParams;
  }

  /**
   * @param sc the service context of the current user
   * @param f the form of the action showing the grid
   * @return the rows of the grid
   */
  public abstract Object[] getList(ServiceContext sc, ActionForm f) throws WebComponentException;
}

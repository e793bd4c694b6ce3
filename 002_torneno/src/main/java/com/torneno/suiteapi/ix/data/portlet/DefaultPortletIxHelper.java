/*
 * Concrete PortletIxHelper whose two replacement methods return without reading or changing the
 * parameter map or binder, and whose implicit public constructor lets getInstance create it.
 */
package com.torneno.suiteapi.ix.data.portlet;

import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.Map;

public final class DefaultPortletIxHelper extends PortletIxHelper {

  @Override
  public void replaceIdsWithUuids(final Map<String, Object> portletParamsMap, final PortletIxHelper.ExportBinder binder) throws AppianException {
    // Not implemented
  }

  @Override
  public void replaceUuidsWithIds(final Map<String, Object> portletParamsMap, final PortletIxHelper.ImportBinder binder) throws AppianException {
    // Not implemented
  }


}

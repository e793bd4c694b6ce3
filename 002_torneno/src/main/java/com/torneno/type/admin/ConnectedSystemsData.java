/*
 * Lists the current versions of connected systems for a paged grid, in two steps. First an object
 * selection collects the ids of connected systems whose version number is the current one. Then
 * the content service fetches those versions and pages them in name order.
 */
package com.torneno.type.admin;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.common.query.Filter;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.portable.Type;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.AppianObjectSelection;
import com.torneno.object.AppianObjectSelectionSelectorImpl;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectContext;
import com.torneno.object.selector.SelectType;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;

public class ConnectedSystemsData extends GridPageData {

  /**
   * Matches objects whose version number equals VERSION_CURRENT. It is built once and shared by
   * every call.
   */
  private static final Filter LATEST_VERSION_FILTER = TypedValueQuery.TypedValueBuilder.FilterOpLiteral.eq(ObjectPropertyName.VERSION_NUMBER.getParameterName(), new TypedValue(AppianTypeLong.INTEGER, ContentConstants.VERSION_CURRENT));
  
  public ResultPage getPage(ServiceContext serviceContext, ActionForm form, ColumnSortAttribute sort, boolean ascending, int startIndex, int batchSize) throws WebComponentException {

    // Get connected systems
    AppianScriptContext scriptContext = AppianScriptContextBuilder.init().serviceContext(serviceContext).build();
    AppianObjectSelection selection = new AppianObjectSelectionSelectorImpl(LATEST_VERSION_FILTER, new SelectContext(scriptContext), new Select[] { new SelectType(Type.CONNECTED_SYSTEM) });
    // getAll takes every match at once. The grid's start index and batch size are applied later,
    // by getVersionsPaging.
    Object[] results = selection.getAll(ObjectPropertyName.ID).getResultPage().getResults();
    List<Long> ids = new ArrayList<Long>(results.length);
    for(Object dictionaryObject : results) {
      Dictionary dict = (Dictionary) dictionaryObject;
      // Each row is a Dictionary whose ID entry holds an Integer, which is widened to long for the
      // content service.
      Integer id = (Integer) dict.getAtKey(ObjectPropertyName.ID.getParameterName());
      ids.add(id.longValue());
    }

    // Page results
    try {
      // The sort and ascending arguments are not used, so the order is always by name, ascending.
      return ServiceLocator.getContentService(serviceContext).getVersionsPaging(ids.toArray(new Long[ids.size()]), ContentConstants.VERSION_CURRENT, startIndex, batchSize, ContentConstants.COLUMN_NAME, Constants.SORT_ORDER_ASCENDING);
    } catch (InvalidContentException | InvalidVersionException | PrivilegeException e) {
      // All three checked exceptions are reported as one WebComponentException with a fixed
      // message.
      throw new WebComponentException("Could not retrieve Connected Systems");
    }
  }
}

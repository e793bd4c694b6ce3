/*
 * Supplies one page of applications to a grid, in name order, with the system home application
 * removed from both the results and the available-item count.
 */
package com.torneno.type.admin;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.apache.struts.action.ActionForm;

public class ApplicationsData extends GridPageData {
  

  public ResultPage getPage(ServiceContext sc, ActionForm f, ColumnSortAttribute sort, boolean ascending, int startIndex, int batchSize) throws WebComponentException {
    // The sort column and direction passed in are not used. The service is always asked for name
    // order, ascending.
    ResultPage  apps = ServiceLocator.getApplicationService(sc).getApplicationsPaging(startIndex, batchSize, ContentConstants.COLUMN_NAME, Constants.SORT_ORDER_ASCENDING, true);
    removeHomeAppFromResults(apps, sc);
    return apps;
  }

  /**
   * Rewrites the page in place. Example: a page of 10 that holds the home application becomes 9
   * results, and an available count of 42 becomes 41.
   */
  private void removeHomeAppFromResults(ResultPage rp, ServiceContext sc) {
    Content[] results = (Content[]) rp.getResults();
    List<Content> c = Lists.newArrayList(Arrays.asList(results));
    for (int i=0; i<c.size(); i++) {
      Application app = (Application) c.get(i);
      if (app.getUuid().equals("SYSTEM_APPLICATIONS_HOME")) {
        c.remove(i);
        rp.setAvailableItems(rp.getAvailableItems()-1);
        // Stops after the first match, so at most one entry is removed and the count drops by at
        // most one.
        break;
      }
    }
    rp.setResults(c.toArray(new Application[c.size()]));
  }
}

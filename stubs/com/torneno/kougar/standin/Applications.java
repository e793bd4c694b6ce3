/*
 * Stands in for the application functions of the content engine server (ApplicationService) that
 * read the applications, over the items that the content engine stand-in keeps. Part of the engine
 * stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The applications of the content engine, one by its id or a page at a time. The stand-in keeps no
 * role maps of the applications, so every caller counts as an administrator of each.
 */
public class Applications {

  /**
   * @return the applications sorted by the column (the id, or the name), a page of them from the
   *         start index; a negative size is the rest
   */
  public ResultPage getApplicationsPaging(int pagingStart, int pagingSize, Integer sortField, Integer sortDirection,
      boolean ascending) {
    List<Application> apps = new ArrayList<>();
    for (List<Content> v : content().allVersions()) {
      Content c = v.get(v.size() - 1);
      if (isApplication(c)) {
        apps.add((Application) Copies.copy(c));
      }
    }
    Comparator<Application> order = ContentConstants.COLUMN_NAME.equals(sortField)
        ? Comparator.comparing(Application::getName, Comparator.nullsFirst(String::compareToIgnoreCase))
        : Comparator.comparing(Application::getId);
    if (Constants.SORT_ORDER_DESCENDING.equals(sortDirection)) {
      order = order.reversed();
    }
    apps.sort(order);
    int from = Math.min(Math.max(pagingStart, 0), apps.size());
    int to = pagingSize < 0 ? apps.size() : Math.min(apps.size(), from + pagingSize);
    ResultPage page = new ResultPage();
    page.setResults(apps.subList(from, to).toArray(new Application[0]));
    page.setAvailableItems(apps.size());
    return page;
  }

  /**
   * @return the application with the id, as the content engine keeps its latest version
   */
  public Application getApplication(Long applicationId) throws ApplicationNotFoundException {
    Content c;
    try {
      c = content().getContent(applicationId);
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(applicationId);
    }
    if (!isApplication(c)) {
      throw new ApplicationNotFoundException(applicationId);
    }
    return (Application) c;
  }

  private static ContentEngine content() {
    ContentEngine content = InMemoryEngines.engine("content", ContentEngine.class);
    if (content == null) {
      throw new IllegalStateException("The content engine stand-in is missing");
    }
    return content;
  }

  private static boolean isApplication(Content c) {
    return c instanceof Application && c.getType() != null && c.getType() == ContentConstants.TYPE_APPLICATION;
  }
}

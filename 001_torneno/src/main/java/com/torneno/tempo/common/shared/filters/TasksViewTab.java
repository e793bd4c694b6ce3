/*
 * Models one task list tab, whose rel selects one of three named filters or, failing those, a task
 * report. The constructor rebuilds the given REST link through a URI template: TASKS_SORTED_CLIENT
 * for the named filters and TASKS_REPORT otherwise. getLinkUrl re-expands the stored url with a
 * SORT_BY value for filter tabs. getSuffix returns the filter's tab name or, for reports, the
 * report key read back out of the url. Filter tabs compare and hash by rel alone, while report
 * tabs also need equal urls.
 */
package com.torneno.tempo.common.shared.filters;

import com.torneno.tempo.common.Constants;
import com.torneno.tempo.common.TempoUris;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class TasksViewTab implements ViewTab {
  public enum Tabs {
    MY_TASKS(Constants.LinkRel.FILTER_MY_TASKS, "assignedtome"),
    SENT_BY_ME(Constants.LinkRel.FILTER_SENT_BY_ME, "sentbyme"),
    FAVORITES(Constants.LinkRel.FILTER_FAVORITES, "starred"),
    /**
     * The null tab name marks report tabs; isMatchingTabName never selects it, and getSuffix reads
     * the name from the url instead.
     */
    OTHER_TAB(Constants.LinkRel.TASK_REPORT_PREFIX, null);

    private final Constants.LinkRel rel;
    private final String tabName;

    Tabs(Constants.LinkRel rel, String tabName) {
      this.rel = rel;
      this.tabName = tabName;
    }

    public Constants.LinkRel getRel() { return rel; }
    public String getTabName() { return tabName; }

    public boolean isMatchingRel(String stringRel) {
      return stringRel != null && stringRel.startsWith(rel.toString());
    }

    public boolean isMatchingTabName(String tabName) {
      // The extra this.tabName check lets OTHER_TAB answer false instead of throwing.
      return tabName != null && this.tabName != null && this.tabName.equals(tabName);
    }

    public static Tabs getTabByRel(String stringRel) {
      for (Tabs tab : Tabs.values()) {
        if (tab.isMatchingRel(stringRel)) {
          return tab;
        }
      }
      // Any rel that matches none of the constants, including null, is treated as a report tab.
      return OTHER_TAB;
    }

    public static Tabs getTabByName(String tabName) {
      for (Tabs tab : Tabs.values()) {
        if (tab.isMatchingTabName(tabName)) {
          return tab;
        }
      }
      return OTHER_TAB;
    }
  }

  private final String rel;
  private final String url;

  public TasksViewTab(String restLinkToTab, String rel) {
    this.rel = rel;
    this.url = getUrl(rel, restLinkToTab);
  }

  private static String getUrl(String rel, String restLinkToTab) {
    Map<String, Object> params;
    // Match then expand turns the link into a map of template values and builds the stored url
    // from those values.
    if (Tabs.getTabByRel(rel) == Tabs.OTHER_TAB) {
      params = TempoUris.Templates.TASKS_REPORT.match(restLinkToTab);
      return TempoUris.Templates.TASKS_REPORT.expand(params);
    }

    params = TempoUris.Templates.TASKS_SORTED_CLIENT.match(restLinkToTab);
    return TempoUris.Templates.TASKS_SORTED_CLIENT.expand(params);
  }

  @Override
  public ViewTab[] getViewTabs() {
    throw new UnsupportedOperationException("Static views not supported for Tasks");
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public String getLinkUrl(ImmutableMap<Parameter, String> parameters) {
    String linkUrl;
    // Sorting applies only to filter tabs with a non-null SORT_BY; report tabs, and filter tabs
    // with no sort, return the stored url unchanged.
    if (Tabs.getTabByRel(rel) != Tabs.OTHER_TAB && parameters.get(Parameter.SORT_BY) != null) {
      Map<String, Object> params = TempoUris.Templates.TASKS_SORTED_CLIENT.match(url);
      // The sort value is put into the values matched from the stored url before expanding, so the
      // other template values carry over.
      params.put(TempoUris.Key.SORT_BY.getKey(), parameters.get(Parameter.SORT_BY));
      linkUrl = TempoUris.Templates.TASKS_SORTED_CLIENT.expand(params);
    } else {
      linkUrl = url;
    }
    return linkUrl;
  }

  @Override
  public String getRel() {
    return rel;
  }

  @Override
  public String getSuffix() {
    String suffix = Tabs.getTabByRel(rel).getTabName();
    // Only OTHER_TAB has a null tab name, so this branch runs just for report tabs.
    if (suffix == null) {
      Map<String, Object> params = TempoUris.Templates.TASKS_REPORT.match(url);
      suffix = (String) params.get(TempoUris.Key.TASK_REPORT.getKey());
    }
    return suffix;
  }

  @Override
  public boolean equals(Object that) {
    if (that instanceof TasksViewTab) {
      if (Tabs.getTabByRel(rel) != Tabs.OTHER_TAB) {
        return this.rel.equals(((TasksViewTab) that).rel);
      }
      return this.url.equals(((TasksViewTab) that).url) &&
          this.rel.equals(((TasksViewTab) that).rel);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // These branches mirror equals, so tabs that are equal by rel alone also get equal hashes.
    if (Tabs.getTabByRel(rel) != Tabs.OTHER_TAB) {
      return Objects.hashCode(this.rel);
    }
    return Objects.hashCode(
        this.url,
        this.rel);
  }
}

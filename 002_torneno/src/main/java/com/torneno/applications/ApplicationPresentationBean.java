package com.torneno.applications;

import java.io.Serializable;
import java.util.List;

/**
 * An application as a client shows it in its list of actions: its name, the link to it, its uuid
 * and the actions of it that the user may start.
 */
public class ApplicationPresentationBean implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final String href;
  private final String uuid;
  private final List<ApplicationActionPresentationBean> actions;

  public ApplicationPresentationBean(String name, String href, String uuid, List<ApplicationActionPresentationBean> actions) {
    this.name = name;
    this.href = href;
    this.uuid = uuid;
    // The list is kept as given, not copied, so later changes by the caller show through
    // getActions.
    this.actions = actions;
  }

  public String getName() {
    return name;
  }

  public String getHref() {
    return href;
  }

  public String getUuid() {
    return uuid;
  }

  public List<ApplicationActionPresentationBean> getActions() {
    return actions;
  }
}

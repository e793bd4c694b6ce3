/*
 * Pairs an application action with what a client needs to show it: the action's own uuids, label
 * and description, plus the process model id, the form, start and click-through links, and the
 * favorite and offline flags. The constructor copies only those four action properties; everything
 * else starts unset for the setters to fill.
 */
package com.torneno.applications;

import com.torneno.suiteapi.applications.ApplicationActionBean;

/**
 * An action of an application as a client shows it: the action's label, description and uuids, with
 * the process model behind it and the links to start it, open its form, click through to it and
 * star it.
 */
public class ApplicationActionPresentationBean extends ApplicationActionBean {
  private static final long serialVersionUID = 1L;

  /**
   * A boxed Long, so it stays null until a process model id is set.
   */
  private Long processModelId;
  private String formHref;
  private String initiateActionHref;
  private String clickThroughHref;
  /**
   * Whether the action is starred; favoriteLink holds the separate link used to star it.
   */
  private boolean favorite;
  private String favoriteLink;
  private boolean offlineEnabled;

  /**
   * Copies the action uuid, process model uuid, display label and description from the given
   * action; the id, the links and the flags stay null or false.
   */
  public ApplicationActionPresentationBean(ApplicationActionBean action) {
    setActionUuid(action.getActionUuid());
    setProcessModelUuid(action.getProcessModelUuid());
    setDisplayLabel(action.getDisplayLabel());
    setDescription(action.getDescription());
  }

  public Long getProcessModelId() {
    return processModelId;
  }

  public void setProcessModelId(Long processModelId) {
    this.processModelId = processModelId;
  }

  public String getFormHref() {
    return formHref;
  }

  public void setFormHref(String formHref) {
    this.formHref = formHref;
  }

  public String getInitiateActionHref() {
    return initiateActionHref;
  }

  public void setInitiateActionHref(String initiateActionHref) {
    this.initiateActionHref = initiateActionHref;
  }

  public String getClickThroughHref() {
    return clickThroughHref;
  }

  public void setClickThroughHref(String clickThroughHref) {
    this.clickThroughHref = clickThroughHref;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  public String getFavoriteLink() {
    return favoriteLink;
  }

  public void setFavoriteLink(String favoriteLink) {
    this.favoriteLink = favoriteLink;
  }

  public boolean isOfflineEnabled() {
    return offlineEnabled;
  }

  public void setOfflineEnabled(boolean offlineEnabled) {
    this.offlineEnabled = offlineEnabled;
  }
}

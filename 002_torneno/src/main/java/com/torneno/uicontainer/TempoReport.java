package com.torneno.uicontainer;

/**
 * A UI container shown as a Tempo report in the admin grid; it reads through to the container it wraps,
 * so later changes to the container show in it.
 */
public class TempoReport {

  private final UiContainer uiContainer;

  /**
   * No values are copied; every getter reads the container when it is called.
   */
  public TempoReport(UiContainer uiContainer) {
    this.uiContainer = uiContainer;
  }

  public Long getId() {
    return uiContainer.getId();
  }

  public String getName() {
    return uiContainer.getName();
  }

  public String getDescription() {
    return uiContainer.getDescription();
  }

  public String getUrlStub() {
    return uiContainer.getUrlStub();
  }

  public String getUserRoleName() {
    return uiContainer.getUserRoleName();
  }
}

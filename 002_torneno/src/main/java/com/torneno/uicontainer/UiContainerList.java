package com.torneno.uicontainer;

import java.util.List;

/**
 * The UI containers that a user may see, in the order the service gave them.
 */
public class UiContainerList {

  private final List<UiContainer> uiContainers;

  public UiContainerList(List<UiContainer> uiContainers) {
    // The list is kept as given, not copied, so later changes to it show through the getter.
    this.uiContainers = uiContainers;
  }

  public List<UiContainer> getUiContainers() {
    return uiContainers;
  }
}

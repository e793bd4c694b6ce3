package com.torneno.uicontainer.service;

/**
 * Makes URL stubs that no UI container has yet, checking candidates against the container service.
 */
public class UiContainerUniqueUrlStubGenerator {

  private final UiContainerService uiContainerService;

  public UiContainerUniqueUrlStubGenerator(UiContainerService uiContainerService) {
    // Candidate URL stubs are checked against this service.
    this.uiContainerService = uiContainerService;
  }
}
